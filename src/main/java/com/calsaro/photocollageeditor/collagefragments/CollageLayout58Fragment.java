/*
 * Shows a five-photo collage built from the shared list of picked image Uris and lets the user
 * edit, restyle and rearrange the photos. onCreateView inflates the layout, then setupViews wires
 * each of the five photo views to this fragment's click and drag handlers and gives each a
 * transparent rectangle background. loadImages then fills the views and tags each one with its
 * Uri; setupViews must run first, since loadImages reads the views and the list it assigns. A tap
 * stores the slot key and Uri in static fields of CollageEditingActivity and opens
 * ImageEditingActivity, and on return the edited Uri replaces that slot. A long press starts a
 * drag whose drop swaps two photos, their tags and their list entries, so view, tag and list index
 * stay in step.
 */
package com.calsaro.photocollageeditor.collagefragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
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

import com.d.a.r;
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
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class CollageLayout58Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * The five photo slots. Slot n pairs with index n-1 of pickedImages, with borderDrawable n and
     * with the click key "imgn".
     */
    TouchImageView photoView1;
    TouchImageView photoView2;
    TouchImageView photoView3;
    TouchImageView photoView4;
    TouchImageView photoView5;
    /**
     * Shows the resource id passed to setBackgroundImage; onCreateView first sets it from
     * CollageEditingActivity.backgroundResId.
     */
    ImageView backgroundView;
    /**
     * Holds the photo views. setContainerMargin casts its layout params to
     * FrameLayout.LayoutParams, so its parent must be a FrameLayout.
     */
    LinearLayout container;
    private View rootView;
    /**
     * Static, so every instance of this class shares it. setupViews points it at
     * ImagePickerActivity.selectedImageUris itself, so the set and swap calls below change that
     * list as well.
     */
    public static ArrayList<Uri> pickedImages = new ArrayList<>();
    /**
     * One background per slot. Because each slot clips to its outline, changing a drawable's
     * corner radius also rounds the visible photo.
     */
    GradientDrawable borderDrawable1;
    GradientDrawable borderDrawable2;
    GradientDrawable borderDrawable3;
    GradientDrawable borderDrawable4;
    GradientDrawable borderDrawable5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; returning it lets the framework attach it to container.
        rootView = inflater.inflate(R.layout.fragment_collage_5_8, container, false);

        // Must come before loadImages, which uses the views found here and the list assigned here.
        setupViews();

        loadImages();

        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }


    private void setupViews() {
        // Rebinds the shared list each time the view is created, so it follows the picker's
        // current selection.
        pickedImages = ImagePickerActivity.selectedImageUris;
        // Each drawable starts as a square-cornered rectangle filled with R.color.transpernt.
        // setCornerRadius later changes these same objects.
        borderDrawable1 = new GradientDrawable();
        borderDrawable1.setShape(GradientDrawable.RECTANGLE);
        borderDrawable1.setCornerRadius(0);
        borderDrawable1.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable2 = new GradientDrawable();
        borderDrawable2.setShape(GradientDrawable.RECTANGLE);
        borderDrawable2.setCornerRadius(0);
        borderDrawable2.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable3 = new GradientDrawable();
        borderDrawable3.setShape(GradientDrawable.RECTANGLE);
        borderDrawable3.setCornerRadius(0);
        borderDrawable3.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable4 = new GradientDrawable();
        borderDrawable4.setShape(GradientDrawable.RECTANGLE);
        borderDrawable4.setCornerRadius(0);
        borderDrawable4.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable5 = new GradientDrawable();
        borderDrawable5.setShape(GradientDrawable.RECTANGLE);
        borderDrawable5.setCornerRadius(0);
        borderDrawable5.setColor(getResources().getColor(R.color.transpernt));


        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        // A long press starts a drag, a tap opens the editor, and this fragment handles drops. The
        // same wiring repeats for all five slots.
        photoView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        photoView1.setOnLongClickListener(new LongPressDragListener());
        photoView1.setOnClickListener(this);
        photoView1.setOnDragListener(this);
        photoView1.setBackground(borderDrawable1);
        // Clipping to the outline taken from the background drawable is what lets the corner
        // radius shape the photo itself.
        photoView1.setClipToOutline(true);

        photoView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        photoView2.setOnLongClickListener(new LongPressDragListener());
        photoView2.setOnClickListener(this);
        photoView2.setOnDragListener(this);
        photoView2.setBackground(borderDrawable2);
        photoView2.setClipToOutline(true);

        photoView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        photoView3.setOnLongClickListener(new LongPressDragListener());
        photoView3.setOnClickListener(this);
        photoView3.setOnDragListener(this);
        photoView3.setBackground(borderDrawable3);
        photoView3.setClipToOutline(true);

        photoView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        photoView4.setOnLongClickListener(new LongPressDragListener());
        photoView4.setOnClickListener(this);
        photoView4.setOnDragListener(this);
        photoView4.setBackground(borderDrawable4);
        photoView4.setClipToOutline(true);

        photoView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        photoView5.setOnLongClickListener(new LongPressDragListener());
        photoView5.setOnClickListener(this);
        photoView5.setOnDragListener(this);
        photoView5.setBackground(borderDrawable5);
        photoView5.setClipToOutline(true);

    }

    public void setBackgroundImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    /**
     * Sets an equal margin on all four sides of the container, equal to half of size rounded down
     * by integer division; size 7 gives 3 on each side.
     */
    public void setContainerMargin(int size) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(size / 2, size / 2, size / 2, size / 2);
        container.setLayoutParams(params);
    }

    /**
     * Sets each photo's margin to size/2 on every side, so two facing margins add up to about
     * size. Size 10 gives 5 per photo and a gap of 10 between neighbours. Each cast needs the
     * photo's parent to be a LinearLayout.
     */
    public void setImageMargins(int size) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoView1.getLayoutParams();
        params.setMargins(size / 2, size / 2, size / 2, size / 2);
        photoView1.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) photoView2.getLayoutParams();
        params2.setMargins(size / 2, size / 2, size / 2, size / 2);
        photoView2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) photoView3.getLayoutParams();
        params3.setMargins(size / 2, size / 2, size / 2, size / 2);
        photoView3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) photoView4.getLayoutParams();
        params4.setMargins(size / 2, size / 2, size / 2, size / 2);
        photoView4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) photoView5.getLayoutParams();
        params5.setMargins(size / 2, size / 2, size / 2, size / 2);
        photoView5.setLayoutParams(params5);
    }

    /**
     * Rotates every photo by angle degrees and sets its margins to the absolute angle, replacing
     * any margins from setImageMargins. An angle of -15 gives a rotation of -15 and 15 on each
     * side, so a larger tilt leaves more room around each photo.
     */
    public void setImageRotation(int angle) {
        int size = java.lang.Math.abs(angle);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoView1.getLayoutParams();
        params.setMargins(size, size, size, size);
        photoView1.setLayoutParams(params);
        photoView1.setRotation(angle);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) photoView2.getLayoutParams();
        params2.setMargins(size, size, size, size);
        photoView2.setLayoutParams(params2);
        photoView2.setRotation(angle);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) photoView3.getLayoutParams();
        params3.setMargins(size, size, size, size);
        photoView3.setLayoutParams(params3);
        photoView3.setRotation(angle);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) photoView4.getLayoutParams();
        params4.setMargins(size, size, size, size);
        photoView4.setLayoutParams(params4);
        photoView4.setRotation(angle);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) photoView5.getLayoutParams();
        params5.setMargins(size, size, size, size);
        photoView5.setLayoutParams(params5);
        photoView5.setRotation(angle);
    }

    /**
     * Updates the five background drawables in place. With clip-to-outline set in setupViews, the
     * photo corners follow; radius 0 brings back square corners.
     */
    public void setCornerRadius(int radius) {
        borderDrawable1.setCornerRadius(radius);
        borderDrawable2.setCornerRadius(radius);
        borderDrawable3.setCornerRadius(radius);
        borderDrawable4.setCornerRadius(radius);
        borderDrawable5.setCornerRadius(radius);
    }


    /**
     * Reads indexes 0 to 4, so it throws IndexOutOfBoundsException if pickedImages holds fewer
     * than five Uris. Each Uri's string form is wrapped in a File, and the slot view is passed at
     * the end of the chain.
     */
    private void loadImages() {
        r.a(getActivity()).a(new File(pickedImages.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView1);
        r.a(getActivity()).a(new File(pickedImages.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView2);
        r.a(getActivity()).a(new File(pickedImages.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView3);
        r.a(getActivity()).a(new File(pickedImages.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView4);
        r.a(getActivity()).a(new File(pickedImages.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView5);

        // Each tag holds the slot's Uri. onClick reads it to tell the editor which image to open,
        // and onDrag swaps tags along with drawables.
        photoView1.setTag(pickedImages.get(0));
        photoView2.setTag(pickedImages.get(1));
        photoView3.setTag(pickedImages.get(2));
        photoView4.setTag(pickedImages.get(3));
        photoView5.setTag(pickedImages.get(4));
    }

    @Override
    public void onClick(View v) {
        // Slots are told apart by view id. Only the five photo ids have cases, so clicks on any
        // other view do nothing.
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The key and Uri pass through static fields of CollageEditingActivity rather than
                // the intent. onActivityResult reads the key back to find the slot to update.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) photoView1.getTag();
                // Request code 20 is the only one onActivityResult acts on.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) photoView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) photoView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) photoView4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) photoView5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing changes unless the editor returned RESULT_OK for request 20 and set
        // CollageEditingActivity.isImageEdited.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:

                    if (CollageEditingActivity.isImageEdited) {

                        // The key chosen in onClick picks the slot. The list entry, the displayed
                        // image and the tag are all replaced, so later clicks and drags use the
                        // edited Uri.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            pickedImages.set(0, CollageEditingActivity.selectedImageUri);
                            photoView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView1.setTag(CollageEditingActivity.selectedImageUri);

                            // Clearing the key means a later result with no new tap matches no
                            // slot.
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            pickedImages.set(1, CollageEditingActivity.selectedImageUri);
                            photoView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView2.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            pickedImages.set(2, CollageEditingActivity.selectedImageUri);
                            photoView3.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView3.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            pickedImages.set(3, CollageEditingActivity.selectedImageUri);
                            photoView4.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView4.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            pickedImages.set(4, CollageEditingActivity.selectedImageUri);
                            photoView5.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView5.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";

                        }

                        // Reset even when the key matched no slot, so the next edit must set the
                        // flag again.
                        CollageEditingActivity.isImageEdited = false;

                    }

                    break;
            }
        }

    }


    /**
     * Runs on the view under the drag. Here dragView is the drop target, and the event's local
     * state holds the view being dragged.
     */
    @Override
    public boolean onDrag(View dragView, DragEvent event) {
        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DROP:
                ImageView dropView = (ImageView) dragView;
                // Drags reaching these views must come from LongPressDragListener, whose
                // DragPayload carries the dragged view.
                ImageView dragValuePassed =
                        (ImageView) ((DragPayload) event.getLocalState()).view;

                // Swap the images
                Drawable tempDrawable = dragValuePassed.getDrawable();
                // Swapping drawables instead of views keeps each view's position, margins and
                // rotation while the photos trade places.
                dragValuePassed.setImageDrawable(dropView.getDrawable());
                dropView.setImageDrawable(tempDrawable);

                // For swapping the tags
                Uri tempUri = (Uri) dragView.getTag();
                // Tags are swapped as well, so each slot's tag still names the image it now shows
                // and onClick edits the right one.
                dragView.setTag(dragValuePassed.getTag());
                dragValuePassed.setTag(tempUri);
                // Maps each view to its slot index. Dragging slot 1 onto slot 4 swaps indexes 0
                // and 3; dropping a photo onto itself swaps an index with itself and leaves the
                // list unchanged.
                List<View> slots = Arrays.asList(photoView1, photoView2, photoView3, photoView4, photoView5);
                Collections.swap(pickedImages, slots.indexOf(dragView), slots.indexOf(dragValuePassed));
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps the view receiving
        // drag events, so ACTION_DROP reaches it.
        return true;
    }

    /**
     * Starts a drag from a long-pressed photo. The clip data is only a plain-text placeholder; the
     * dragged view travels as local state, which only this app sees.
     */
    private final class LongPressDragListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {

            // Create an empty ClipData.Item
            ClipData.Item item = new ClipData.Item("");

            // Create a plain text ClipData with an empty label and the empty item
            ClipData dragData = new ClipData("",
                    new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                    item);

            // Instantiates the drag shadow builder.
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

            // Wraps the dragged view so the drop target can swap with it.
            DragPayload myPayload = new DragPayload(v);

            // Starts the drag

            v.startDrag(dragData,   // the data to be dragged
                    myShadow,           // the drag shadow builder
                    myPayload,             // local state carrying the dragged view
                    0                   // no flags
            );

            // Reports the long press as handled, so no click follows it and the editor does not
            // open.
            return true;
        }
    }

    //Custom Class created for passing the whole view to drop view to swap it with drag view.
    class DragPayload {

        /**
         * The view being dragged, read by onDrag when the drop happens.
         */
        View view;

        DragPayload(View v) {
            view = v;
        }

    }
}
