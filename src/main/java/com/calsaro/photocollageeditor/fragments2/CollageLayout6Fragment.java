/*
 * Shows a collage of six picture slots, fills them from the list of Uris chosen in the picker, and
 * lets the user restyle, reorder and edit those pictures. onCreateView builds the views in
 * initViews, loads the six pictures, then applies the background that
 * CollageEditingActivity.backgroundResId names. The margin, rotation and corner setters work only
 * after that, because they use the views and drawables that initViews creates. A drag from one
 * slot to another swaps the two slots' pictures, tags and list entries. A click records the slot
 * in static fields of CollageEditingActivity and opens ImageEditingActivity, and onActivityResult
 * reads those fields back to put the edited picture into the same slot.
 */
package com.calsaro.photocollageeditor.fragments2;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsaro.photocollageeditor.Activities.CollageEditingActivity;
import com.calsaro.photocollageeditor.Activities.CollageOperations;
import com.calsaro.photocollageeditor.Activities.ImageEditingActivity;
import com.calsaro.photocollageeditor.Activities.TouchImageView;
import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Acts as the click and drag listener for all six slots, so onClick and onDrag work out which slot
 * fired from the view they are given.
 */
public class CollageLayout6Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Set once in onCreateView; initViews looks up every child view through it.
     */
    private View rootView;
    LinearLayout containerLayout;
    ImageView backgroundView;
    /**
     * Static, so every instance shares it. initViews points it at
     * ImagePickerActivity.selectedImageUris, so both names then refer to the same list, and a set()
     * here also changes the picker's list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Each slot's tag always holds the Uri it shows: loadImages sets it, drops swap it and edits
     * replace it, and onClick reads it to tell the editor which picture to open.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;
    /**
     * One drawable per slot, used as that slot's background, so setCornerRadius can reshape all
     * six slots later without touching the views.
     */
    GradientDrawable imageBackground1, imageBackground2, imageBackground3, imageBackground4, imageBackground5, imageBackground6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain the six slot ids, the container and the background view, because
        // initViews casts each lookup without a null check.
        rootView = inflater.inflate(R.layout.fragment_collage_6_5, container, false);
        // Must run before loadImages, which reads imageUris and the slot views that initViews
        // assigns.
        initViews();
        loadImages();
        // The background resource comes from a static field of the editing activity, so a new
        // instance of this fragment picks up whatever background was last chosen there.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    /**
     * Sets up each slot the same way. A long press starts a drag, a tap opens the editor, and the
     * slot also accepts drops. A transparent, square-cornered background is what gives the slot
     * its outline.
     */
    private void initViews() {
        // Binds the shared static list to the picker's selection. From here on, swaps and edits in
        // this fragment reorder or replace entries in that same list.
        imageUris = ImagePickerActivity.selectedImageUris;
        // A radius of 0 gives square corners until setCornerRadius changes it. The transparent
        // fill means only the shape matters, not the colour.
        imageBackground1 = new GradientDrawable();
        imageBackground1.setShape(GradientDrawable.RECTANGLE);
        imageBackground1.setCornerRadius(0);
        imageBackground1.setColor(getResources().getColor(R.color.transpernt));

        imageBackground2 = new GradientDrawable();
        imageBackground2.setShape(GradientDrawable.RECTANGLE);
        imageBackground2.setCornerRadius(0);
        imageBackground2.setColor(getResources().getColor(R.color.transpernt));

        imageBackground3 = new GradientDrawable();
        imageBackground3.setShape(GradientDrawable.RECTANGLE);
        imageBackground3.setCornerRadius(0);
        imageBackground3.setColor(getResources().getColor(R.color.transpernt));

        imageBackground4 = new GradientDrawable();
        imageBackground4.setShape(GradientDrawable.RECTANGLE);
        imageBackground4.setCornerRadius(0);
        imageBackground4.setColor(getResources().getColor(R.color.transpernt));

        imageBackground5 = new GradientDrawable();
        imageBackground5.setShape(GradientDrawable.RECTANGLE);
        imageBackground5.setCornerRadius(0);
        imageBackground5.setColor(getResources().getColor(R.color.transpernt));

        imageBackground6 = new GradientDrawable();
        imageBackground6.setShape(GradientDrawable.RECTANGLE);
        imageBackground6.setCornerRadius(0);
        imageBackground6.setColor(getResources().getColor(R.color.transpernt));

        // The container's layout params are later cast to FrameLayout.LayoutParams, so its parent
        // in the layout must be a FrameLayout.
        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // With clipToOutline set, the view's outline comes from this background, so a rounded
        // radius also clips the picture's corners, not just the background.
        image1.setBackground(imageBackground1);
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageBackground5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(imageBackground6);
        image6.setClipToOutline(true);
    }

    /**
     * Only swaps the backdrop image. The slots and their pictures stay as they are.
     */
    public void setBackgroundImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    /**
     * Each side gets half the value through integer division. For example, margin 10 gives 5 on
     * every side, and margin 5 gives 2, losing the odd pixel.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(params);
    }

    /**
     * Each slot takes half the margin on every side, so two neighbouring slots end up one full
     * margin apart. For example, 10 gives 5 + 5 = 10 between slots and 5 at the outer edges.
     * Calling this replaces any margins that setImageRotation set.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(params6);
    }

    /**
     * Rotates every slot by the same angle and sets each slot's margin to the angle's size in
     * pixels. This shrinks the slot so its tilted corners have room. It overwrites the margins
     * from setImageMargins, and a later setImageMargins call overwrites these margins while
     * keeping the rotation.
     */
    public void setImageRotation(int rotation) {
        // The absolute value makes a tilt either way get the same padding. For example, rotation
        // -15 gives a margin of 15 on each side while the view turns -15 degrees.
        int x = Math.abs(rotation);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(x, x, x, x);
        image1.setLayoutParams(params1);
        image1.setRotation(rotation);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(x, x, x, x);
        image2.setLayoutParams(params2);
        image2.setRotation(rotation);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(x, x, x, x);
        image3.setLayoutParams(params3);
        image3.setRotation(rotation);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(x, x, x, x);
        image4.setLayoutParams(params4);
        image4.setRotation(rotation);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(x, x, x, x);
        image5.setLayoutParams(params5);
        image5.setRotation(rotation);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(x, x, x, x);
        image6.setLayoutParams(params6);
        image6.setRotation(rotation);
    }

    /**
     * Changes the six background drawables in place. Each slot clips to its outline, so the new
     * radius also rounds the visible picture.
     */
    public void setCornerRadius(int radius) {
        imageBackground1.setCornerRadius(radius);
        imageBackground2.setCornerRadius(radius);
        imageBackground3.setCornerRadius(radius);
        imageBackground4.setCornerRadius(radius);
        imageBackground5.setCornerRadius(radius);
        imageBackground6.setCornerRadius(radius);
    }

    /**
     * Expects imageUris to hold at least six entries. Index i goes to slot i+1, and with fewer
     * entries get() throws IndexOutOfBoundsException and the view is never created.
     */
    private void loadImages() {

        // Each slot's request is built from the Uri's string form wrapped in a File. The same
        // chain of arguments is repeated for all six slots.
        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image6);

        // The tags are the Uris themselves, not the loaded pictures. Drops and clicks rely on
        // these objects to know which picture each slot holds.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
    }

    /**
     * Every slot gets its own instance. The listener keeps no state, so the view it is handed is
     * the only thing that tells it which slot was pressed.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the drop handler does not read it. The real payload
            // is the DragState local state, which carries the source view to whichever slot
            // receives the drop.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragState(view), 0);
            // Returning true consumes the long press, so the tap that opens the editor does not
            // also fire when the user starts a drag.
            return true;
        }
    }

    /**
     * Returns true for every event, including ACTION_DRAG_STARTED, which keeps each slot
     * registered to receive the later ACTION_DROP. Events other than a drop change nothing.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Dropping a slot on itself swaps it with itself, so the pictures, tags and list order all
        // stay as they were.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                ImageView dropImageView = (ImageView) v;
                // The source view comes from the local state set in DragStartListener, not from
                // the event's clip data.
                ImageView dragImageView = (ImageView) ((DragState) event.getLocalState()).view;
                Drawable drawable = dragImageView.getDrawable();
                dragImageView.setImageDrawable(dropImageView.getDrawable());
                dropImageView.setImageDrawable(drawable);

                // Tags swap along with the drawables, so each slot's tag still names the picture
                // it shows. imageUris is reordered the same way, so the list order still follows
                // the slots.
                Uri dropImageTag = (Uri) v.getTag();
                v.setTag(dragImageView.getTag());
                dragImageView.setTag(dropImageTag);
                Collections.swap(imageUris, slotIndex(v), slotIndex(dragImageView));

                break;
        }
        // Returning true on ACTION_DROP reports the drop as handled to the drag framework.
        return true;
    }

    /**
     * Gives 0 to 5 for image1 to image6. The two views that onDrag passes are always among these
     * six, because only they have this drag listener, so the result used for the swap is never -1.
     */
    private int slotIndex(View v) {
        return Arrays.asList(image1, image2, image3, image4, image5, image6).indexOf(v);
    }

    /**
     * Holds the view where a drag began, so the drop target can find its source.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }

    /**
     * Hands over the chosen slot through static fields, not through the intent. This relies on
     * CollageEditingActivity.selectedImageKey still naming the slot when onActivityResult runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                // The tag reflects any earlier swap or edit, so the editor gets the picture this
                // slot shows now, not the one it was first loaded with.
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent i1 = new Intent(getActivity(), ImageEditingActivity.class);
                // Request code 20 is the only one that onActivityResult acts on. Starting the
                // activity from the fragment routes the result back to this fragment.
                startActivityForResult(i1, 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                Intent i2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i2, 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                Intent i3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i3, 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                Intent i4 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i4, 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                Intent i5 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i5, 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                Intent i6 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i6, 20);
                break;
        }
    }

    /**
     * Acts only on RESULT_OK with request code 20, and only when
     * CollageEditingActivity.isImageEdited is true. Any other result leaves the slots and the
     * static fields unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 20:
                        // Replace the edited slot's image with the result of the editor
                        if (CollageEditingActivity.isImageEdited) {
                            // The key set in onClick picks the slot. The picture shown is whatever
                            // CollageEditingActivity.selectedImageUri holds when the result comes
                            // back, and an empty or unknown key matches no branch.
                            if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                                // The edited Uri is written into imageUris at the slot's index,
                                // which swaps keep in step with the slot's picture.
                                imageUris.set(0, CollageEditingActivity.selectedImageUri);
                                image1.setImageURI(CollageEditingActivity.selectedImageUri);
                                image1.setTag(CollageEditingActivity.selectedImageUri);
                                // Clearing the key means a later result cannot be applied to this
                                // slot again by mistake.
                                CollageEditingActivity.selectedImageKey = "";
                            } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                                imageUris.set(1, CollageEditingActivity.selectedImageUri);
                                image2.setImageURI(CollageEditingActivity.selectedImageUri);
                                image2.setTag(CollageEditingActivity.selectedImageUri);
                                CollageEditingActivity.selectedImageKey = "";
                            } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                                imageUris.set(2, CollageEditingActivity.selectedImageUri);
                                image3.setImageURI(CollageEditingActivity.selectedImageUri);
                                image3.setTag(CollageEditingActivity.selectedImageUri);
                                CollageEditingActivity.selectedImageKey = "";
                            } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                                imageUris.set(3, CollageEditingActivity.selectedImageUri);
                                image4.setImageURI(CollageEditingActivity.selectedImageUri);
                                image4.setTag(CollageEditingActivity.selectedImageUri);
                                CollageEditingActivity.selectedImageKey = "";
                            } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                                imageUris.set(4, CollageEditingActivity.selectedImageUri);
                                image5.setImageURI(CollageEditingActivity.selectedImageUri);
                                image5.setTag(CollageEditingActivity.selectedImageUri);
                                CollageEditingActivity.selectedImageKey = "";
                            } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                                imageUris.set(5, CollageEditingActivity.selectedImageUri);
                                image6.setImageURI(CollageEditingActivity.selectedImageUri);
                                image6.setTag(CollageEditingActivity.selectedImageUri);
                                CollageEditingActivity.selectedImageKey = "";
                            }
                            // Reset whether or not a key matched, so the next editor round starts
                            // with no edit pending.
                            CollageEditingActivity.isImageEdited = false;
                        }
                        break;
                }
                break;
        }
    }
}
