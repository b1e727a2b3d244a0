/*
 * Shows a four-slot collage from the first four Uris of the picker's shared list, one
 * TouchImageView per slot, over a background image from CollageEditingActivity. After onCreateView
 * binds everything, the host adjusts the background, margins, rotation and corner radius through
 * the public setters. Tapping a slot writes its key and tagged Uri into static
 * CollageEditingActivity fields before opening ImageEditingActivity, and onActivityResult uses
 * those fields to put the edited Uri into the view, its tag and the list. Long-press dragging one
 * slot onto another exchanges their drawables and tags, keeping each tag in step with the picture
 * displayed.
 */
package com.calsaro.photocollageeditor.fragments;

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

public class Collage4Fragment25 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;

    /**
     * Shared by all instances of this class. After initViews it is the same list object as
     * ImagePickerActivity.selectedImageUris, so writes through either name are visible to both.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    /**
     * The views' tags carry the Uri behind each displayed picture; clicks, drops and edit results
     * depend on them.
     */
    TouchImageView image1View, image2View, image3View, image4View;
    /**
     * Each view keeps one of these backgrounds, so setCornerRadius can reshape all four views
     * through these references.
     */
    GradientDrawable image1Shape, image2Shape, image3Shape, image4Shape;
    ImageView backgroundView;
    FrameLayout containerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_4_25, container, false);
        // initViews must run first: it fills the fields that loadImages and setBackgroundImage
        // dereference.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // Both names now refer to one list, so loadImages reads whatever the picker left there.
        imageUris = ImagePickerActivity.selectedImageUris;

        // set image shape
        image1Shape = new GradientDrawable();
        image1Shape.setShape(GradientDrawable.RECTANGLE);
        image1Shape.setCornerRadius(0f);
        // The shape starts transparent with zero radius, so the slots look square until
        // setCornerRadius is called.
        image1Shape.setColor(getResources().getColor(R.color.transpernt));

        image2Shape = new GradientDrawable();
        image2Shape.setShape(GradientDrawable.RECTANGLE);
        image2Shape.setCornerRadius(0f);
        image2Shape.setColor(getResources().getColor(R.color.transpernt));

        image3Shape = new GradientDrawable();
        image3Shape.setShape(GradientDrawable.RECTANGLE);
        image3Shape.setCornerRadius(0f);
        image3Shape.setColor(getResources().getColor(R.color.transpernt));

        image4Shape = new GradientDrawable();
        image4Shape.setShape(GradientDrawable.RECTANGLE);
        image4Shape.setCornerRadius(0f);
        image4Shape.setColor(getResources().getColor(R.color.transpernt));

        containerLayout = (FrameLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1View = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // The four slots share this fragment as their click and drag listener, with a separate
        // LongClickStarter for each.
        image1View.setOnLongClickListener(new LongClickStarter());
        image1View.setOnClickListener(this);
        image1View.setOnDragListener(this);
        image1View.setBackground(image1Shape);
        // With outline clipping on, the image content is cut to the background's rounded outline
        // instead of drawing past the corners.
        image1View.setClipToOutline(true);
        image2View = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2View.setOnLongClickListener(new LongClickStarter());
        image2View.setOnClickListener(this);
        image2View.setOnDragListener(this);
        image2View.setBackground(image2Shape);
        image2View.setClipToOutline(true);
        image3View = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3View.setOnLongClickListener(new LongClickStarter());
        image3View.setOnClickListener(this);
        image3View.setOnDragListener(this);
        image3View.setBackground(image3Shape);
        image3View.setClipToOutline(true);
        image4View = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4View.setOnLongClickListener(new LongClickStarter());
        image4View.setOnClickListener(this);
        image4View.setOnDragListener(this);
        image4View.setBackground(image4Shape);
        image4View.setClipToOutline(true);
    }

    /**
     * onCreateView calls this with CollageEditingActivity.backgroundResId, which must hold a valid
     * drawable id by then.
     */
    public void setBackgroundImage(int resource) {
        backgroundView.setImageResource(resource);
    }

    /**
     * Applies margin / 2 to each side with integer division; for example, 7 gives 3 pixels per
     * side.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Every view gets half the margin per side, so adjacent slots are separated by the full value;
     * for example, 12 gives 6 and a 12-pixel gap. The first cast needs image1's parent to be a
     * FrameLayout and the others need LinearLayout parents, or a ClassCastException is thrown.
     */
    public void setImageMargins(int margin) {
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) image1View.getLayoutParams();
        layoutParams1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1View.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image2View.getLayoutParams();
        layoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2View.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) image3View.getLayoutParams();
        layoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3View.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) image4View.getLayoutParams();
        layoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4View.setLayoutParams(layoutParams4);

    }

    /**
     * image1 is left alone. Image2 to image4 are rotated by the given degrees and get margins
     * equal to the absolute value on all sides. For example, 20 and -20 both give 20-pixel margins
     * but opposite tilts.
     */
    public void setImageRotation(int rotation) {
        int Margin = Math.abs(rotation);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image2View.getLayoutParams();
        layoutParams2.setMargins(Margin, Margin, Margin, Margin);
        image2View.setLayoutParams(layoutParams2);
        image2View.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) image3View.getLayoutParams();
        layoutParams3.setMargins(Margin, Margin, Margin, Margin);
        image3View.setLayoutParams(layoutParams3);
        image3View.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) image4View.getLayoutParams();
        layoutParams4.setMargins(Margin, Margin, Margin, Margin);
        image4View.setLayoutParams(layoutParams4);
        image4View.setRotation(rotation);

    }

    /**
     * All four slots receive the same radius, and their outline clips follow it.
     */
    public void setCornerRadius(int radius) {
        image1Shape.setCornerRadius((float) radius);
        image2Shape.setCornerRadius((float) radius);
        image3Shape.setCornerRadius((float) radius);
        image4Shape.setCornerRadius((float) radius);
    }

    /**
     * Needs at least four list entries; indices 0 to 3 are read, and a shorter list makes
     * ArrayList.get throw. Each Uri's string form is used as a File path.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1View);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2View);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3View);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4View);
        // The tags start in list order, so entry 0 belongs to image1 and so on, until drops move
        // them.
        image1View.setTag(imageUris.get(0));
        image2View.setTag(imageUris.get(1));
        image3View.setTag(imageUris.get(2));
        image4View.setTag(imageUris.get(3));
    }

    @Override
    public void onClick(View view) {
        // The key records which slot is being edited, and the tag gives the Uri currently
        // displayed there, which after a drop may be another slot's original entry.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1View.getTag();
                // onActivityResult handles only this request code, 20.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4View.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing here, so isImageEdited and selectedImageKey keep
        // their values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // If isImageEdited is false, the view, tag and list stay as they were.
                    if ((CollageEditingActivity.isImageEdited == true)) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The index is looked up from the view's current tag, not the slot, so
                            // after a swap this entry still matches the picture shown.
                            imageUris.set(imageUris.indexOf(image1View.getTag()), CollageEditingActivity.selectedImageUri);
                            image1View.setImageURI(CollageEditingActivity.selectedImageUri);
                            // The tag is rewritten only after the list lookup above has used the
                            // old tag; doing it earlier would make indexOf search for the new Uri
                            // and return -1.
                            image1View.setTag(CollageEditingActivity.selectedImageUri);
                            // Cleared only for a matched slot; a key other than img1 to img4 stays
                            // set.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            // Example: after image2 and image4 swap, image2's tag is entry 3, so
                            // this edit replaces entry 3 and leaves entry 1 alone.
                            imageUris.set(imageUris.indexOf(image2View.getTag()), CollageEditingActivity.selectedImageUri);
                            image2View.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2View.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(imageUris.indexOf(image3View.getTag()), CollageEditingActivity.selectedImageUri);
                            image3View.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3View.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(imageUris.indexOf(image4View.getTag()), CollageEditingActivity.selectedImageUri);
                            image4View.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4View.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                    }
                    // Reset for every OK result with code 20, edited or not.
                    CollageEditingActivity.isImageEdited = false;
                    break;
            }
        }
    }

    /**
     * True is returned for all actions, which includes accepting ACTION_DRAG_STARTED so this view
     * also gets ACTION_DROP; only the drop is acted on.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView bag = (ImageView) v;

                // The local state is the DragState from LongClickStarter, naming the source view;
                // a drop onto the source itself has no effect.
                DragState state = (DragState) event.getLocalState();
                ImageView bagv = (ImageView) state.view;

                // Swap images
                Drawable mydrawable = bagv.getDrawable();
                // The drawables swap via a temporary, with no reload and no change to the list.
                bagv.setImageDrawable(bag.getDrawable());
                bag.setImageDrawable(mydrawable);

                // The tags are swapped the same way, so each tag still matches its picture and
                // later edits find the right list entry.
                Uri uri = (Uri) v.getTag();
                v.setTag(bagv.getTag());
                bagv.setTag(uri);

                break;
        }
        // Returning true here also tells the framework the drop was accepted.
        return true;
    }

    /**
     * Begins a drag on long press and returns true, so the long press is consumed and no click
     * follows it.
     */
    private final class LongClickStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip carries empty text; the source view travels only in the local state, which
            // only same-activity drop targets can see.
            ClipData clip = ClipData.newPlainText("", "");
            // Create a new View.DragShadowBuilder
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // Start the drag
            view.startDrag(clip, shadowBuilder, new DragState(view), 0);
            return true;
        }
    }

    /**
     * Carries the view where the drag began to onDrag, which casts it to ImageView.
     */
    class DragState {
        View view;

        DragState(View view) {
            super();
            this.view = view;
        }

    }
}
