/*
 * Shows a five-picture collage, loading the picked pictures into five touch image views over a
 * background and letting the host restyle them through margin, rotation, radius and background
 * setters. onCreateView inflates the layout, initViews binds the views and gives each its own
 * background drawable, loadImages fills them from the shared images list and tags each view with
 * its Uri, and the background is applied last; each later step uses the views and list set by
 * initViews, so this order is required. A tap stores the slot key and Uri in static fields on
 * CollageEditingActivity and opens ImageEditingActivity with request 20, and onActivityResult
 * reads those fields back to replace that slot's picture and list entry. A long press starts a
 * drag whose drop swaps pictures, tags and list entries between two slots.
 */
package com.calsaro.photocollageeditor.collagefragments;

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

public class CollageLayout52Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * Static, so every instance of this fragment shares it; slot n of the collage uses entry n-1,
     * indexes 0 to 4.
     */
    public static ArrayList<Uri> images = new ArrayList<Uri>();
    LinearLayout container;
    ImageView background;

    /**
     * Each view's tag holds the Uri of the picture it currently shows; onClick reads it, onDrag
     * swaps it and onActivityResult replaces it.
     */
    TouchImageView image1, image2, image3, image4, image5;
    /**
     * One background drawable per slot, so setCornerRadius can reshape each slot by editing its
     * drawable in place.
     */
    GradientDrawable frameBg1, frameBg2, frameBg3, frameBg4, frameBg5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_5_2, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    /**
     * Must run before loadImages and setBackgroundImage, which use the list and the views assigned
     * here.
     */
    private void initViews() {
        // This is a reference assignment, not a copy, so later images.set calls write into the
        // same list that ImagePickerActivity.selectedImageUris refers to.
        images = ImagePickerActivity.selectedImageUris;
        // Image 1
        frameBg1 = new GradientDrawable();
        // Each drawable starts as a rectangle with radius 0, so corners are square until
        // setCornerRadius is called.
        frameBg1.setShape(GradientDrawable.RECTANGLE);
        frameBg1.setCornerRadius(0f);
        frameBg1.setColor(getResources().getColor(R.color.transpernt));
        // Image 2
        frameBg2 = new GradientDrawable();
        frameBg2.setShape(GradientDrawable.RECTANGLE);
        frameBg2.setCornerRadius(0f);
        frameBg2.setColor(getResources().getColor(R.color.transpernt));
        // Image 3
        frameBg3 = new GradientDrawable();
        frameBg3.setShape(GradientDrawable.RECTANGLE);
        frameBg3.setCornerRadius(0f);
        frameBg3.setColor(getResources().getColor(R.color.transpernt));
        // Image 4
        frameBg4 = new GradientDrawable();
        frameBg4.setShape(GradientDrawable.RECTANGLE);
        frameBg4.setCornerRadius(0f);
        frameBg4.setColor(getResources().getColor(R.color.transpernt));
        // Image 5
        frameBg5 = new GradientDrawable();
        frameBg5.setShape(GradientDrawable.RECTANGLE);
        frameBg5.setCornerRadius(0f);
        frameBg5.setColor(getResources().getColor(R.color.transpernt));


        // The cast must match the container type in fragment_collage_5_2, or it throws
        // ClassCastException.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets a new DragStartListener for long presses, and this fragment for taps and
        // drops. The same five calls repeat for every slot.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frameBg1);
        // Clipping to the outline makes the picture take the rounded shape of its GradientDrawable
        // background once a radius is set.
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(frameBg2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(frameBg3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(frameBg4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(frameBg5);
        image5.setClipToOutline(true);
    }

    public void setBackgroundImage(int resId) {
        background.setImageResource(resId);
    }

    public void setContainerMargin(int margin) {
        // The cast assumes the container's parent is a FrameLayout. The margin is halved with
        // integer division: 10 gives 5 px on each side, and 7 gives 3.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    public void setImageMargins(int margin) {
        // Each slot gets half the margin on all four sides, so neighbouring slots end up a full
        // margin apart (12 gives 6 + 6). This overwrites margins set by setImageRotation, and
        // setImageRotation overwrites these in turn.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(params);
    }

    public void setImageRotation(int angle) {
        // The rotation angle is reused as the margin on every side. Angle -15 turns each slot 15
        // degrees anticlockwise and gives it 15 px margins; +15 gives the same margins with a
        // clockwise turn.
        int margin = Math.abs(angle);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params);
        image1.setRotation(angle);

        params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params);
        image2.setRotation(angle);

        params = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params);
        image3.setRotation(angle);

        params = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params);
        image4.setRotation(angle);

        params = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params);
        image5.setRotation(angle);

    }

    public void setCornerRadius(int cornerRadius) {
        // The views hold these drawables as their backgrounds, so changing the radius in place
        // reshapes every slot without setting the backgrounds again.
        frameBg1.setCornerRadius(cornerRadius);
        frameBg2.setCornerRadius(cornerRadius);
        frameBg3.setCornerRadius(cornerRadius);
        frameBg4.setCornerRadius(cornerRadius);
        frameBg5.setCornerRadius(cornerRadius);
    }

    /**
     * Reads indexes 0 to 4, so the list must hold at least five entries, or images.get throws
     * IndexOutOfBoundsException before any tag is set. Each Uri's string form is used as a file
     * path.
     */
    private void loadImages() {

        r.a(getActivity())
                .a(new File(images.get(0).toString()))
                .a(700, 700)  // Resize image
                .a(R.drawable.image) // Placeholder
                .b(R.drawable.image) // Used for error placeholder
                .a(image1);

        r.a(getActivity())
                .a(new File(images.get(1).toString()))
                .a(700, 700)  // Resize image
                .a(R.drawable.image) // Placeholder
                .b(R.drawable.image) // Used for error placeholder
                .a(image2);

        r.a(getActivity())
                .a(new File(images.get(2).toString()))
                .a(700, 700)  // Resize image
                .a(R.drawable.image) // Placeholder
                .b(R.drawable.image) // Used for error placeholder
                .a(image3);

        r.a(getActivity())
                .a(new File(images.get(3).toString()))
                .a(700, 700)  // Resize image
                .a(R.drawable.image) // Placeholder
                .b(R.drawable.image) // Used for error placeholder
                .a(image4);

        r.a(getActivity())
                .a(new File(images.get(4).toString()))
                .a(700, 700)  // Resize image
                .a(R.drawable.image) // Placeholder
                .b(R.drawable.image) // Used for error placeholder
                .a(image5);

        // The tags set here are the only record of which Uri each slot shows.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
        image5.setTag(images.get(4));
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the five slot ids react, and any other view passed here
        // is ignored.
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot name written to CollageEditingActivity.selectedImageKey is what onActivityResult
                // matches to pick the view to update.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                // Request code 20 is the value onActivityResult checks. The intent carries no
                // extras, so the Uri travels only through the static field set just above.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is applied only for RESULT_OK, request 20 and CollageEditingActivity.isImageEdited set;
        // anything else leaves every slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // A RESULT_OK without this flag set changes nothing.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // images is indexed by slot; a drag swap swaps its entries too, so the
                            // list order follows the on-screen order.
                            images.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result without a new tap matches no
                            // slot.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            images.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            images.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            images.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            images.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset after every result that reaches this point, even one whose key
                        // matched no slot.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returning true from onLongClick consumes the long press, so releasing the finger does not
     * also fire the tap that opens the editor.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {

            // The clip is empty because the drop handler takes the source view from the local
            // state, not from the clip.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            DragState dragState = new DragState(v);
            // The DragState passed here is what event.getLocalState returns to each slot's onDrag
            // during this drag.
            v.startDrag(data, shadowBuilder, dragState, 0);
            return true;
        }
    }

    /**
     * Carries the view a drag started from to the drop target.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does any work, but every action returns true. Returning true to
        // ACTION_DRAG_STARTED is what lets a slot receive the later drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView destImage = (ImageView) v;
                DragState dragState = (DragState) event.getLocalState();
                ImageView srcImage = (ImageView) dragState.view;
                Drawable srcDrawable = srcImage.getDrawable();
                // Drawables are swapped without reloading files. A slot dropped on itself gets its
                // own picture back.
                srcImage.setImageDrawable(destImage.getDrawable());
                destImage.setImageDrawable(srcDrawable);

                // Tags move with the drawables, so a later click edits the picture now in this
                // slot. The images list is swapped the same way.
                Uri destTag = (Uri) v.getTag();
                v.setTag(srcImage.getTag());
                srcImage.setTag(destTag);
                // Slot positions come from view identity: dragging image4 onto image2 gives
                // indexes 1 and 3, so those two entries of images trade places along with the
                // pictures.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5);
                Collections.swap(images, slots.indexOf(v), slots.indexOf(srcImage));

                break;
        }

        return true;
    }
}
