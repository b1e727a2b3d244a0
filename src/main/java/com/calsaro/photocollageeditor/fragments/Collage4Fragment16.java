/*
 * Shows four photos in a collage layout, fills each slot from the shared picked-image list and
 * lets the host change margins, rotation, corner radius and background through the setters. A tap
 * stores the slot's key and URI in static fields of CollageEditingActivity and starts
 * ImageEditingActivity with request code 20; onActivityResult reads those fields to put the edited
 * image into the right slot. A long press starts a drag carrying the source view as local state,
 * and a drop on another slot swaps the two drawables, tags and list entries. Slot tags and list
 * positions stay matched, slot i+1 to index i.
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
import java.util.Collections;

public class Collage4Fragment16 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    /**
     * Static, and in initViews bound to the very list the picker holds, so changes here are seen
     * through ImagePickerActivity.selectedImageUris too.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    TouchImageView image1, image2, image3, image4;
    /**
     * Kept per slot so setCornerRadius can change each background after layout.
     */
    GradientDrawable slotBackground1, slotBackground2, slotBackground3, slotBackground4;
    LinearLayout container;
    ImageView backgroundView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_4_16, container, false);
        // initViews must come first: it sets the view fields and selectedImages, which loadImages
        // and setBackgroundImage rely on.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    /**
     * Gives all four slots the same click, long-click and drag handlers and a separate rectangular
     * drawable with corner radius 0.
     */
    private void initViews() {
        selectedImages = ImagePickerActivity.selectedImageUris;
        slotBackground1 = new GradientDrawable();
        slotBackground1.setShape(GradientDrawable.RECTANGLE);
        slotBackground1.setCornerRadius(0);
        slotBackground1.setColor(getResources().getColor(R.color.transpernt));
        slotBackground2 = new GradientDrawable();
        slotBackground2.setShape(GradientDrawable.RECTANGLE);
        slotBackground2.setCornerRadius(0);
        slotBackground2.setColor(getResources().getColor(R.color.transpernt));
        slotBackground3 = new GradientDrawable();
        slotBackground3.setShape(GradientDrawable.RECTANGLE);
        slotBackground3.setCornerRadius(0);
        slotBackground3.setColor(getResources().getColor(R.color.transpernt));
        slotBackground4 = new GradientDrawable();
        slotBackground4.setShape(GradientDrawable.RECTANGLE);
        slotBackground4.setCornerRadius(0);
        slotBackground4.setColor(getResources().getColor(R.color.transpernt));
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(slotBackground1);
        // Clipping to the outline lets the background's corner radius round the picture too, since
        // the default outline comes from the background drawable.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(slotBackground2);
        image2.setClipToOutline(true);
        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(slotBackground3);
        image3.setClipToOutline(true);
        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(slotBackground4);
        image4.setClipToOutline(true);
    }

    public void setBackgroundImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    /**
     * Integer halving: a margin of 7 leaves 3 pixels on each side of the container.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Half the margin on each side of every slot gives roughly the full margin between neighbours,
     * for example 12 gives 6 each. setImageRotation writes the same params, so the later call
     * wins.
     */
    public void setImageMargins(int margin) {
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
    }

    /**
     * A rotation of 20 or -20 both give a 20-pixel margin on each side of every slot, overwriting
     * the one from setImageMargins, before each slot is turned by the signed angle.
     */
    public void setImageRotation(int rotation) {
        // the margin grows with the angle so rotated images stay inside their slots
        int margin = Math.abs(rotation);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params);
        image1.setRotation(rotation);
        params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params);
        image2.setRotation(rotation);
        params = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params);
        image3.setRotation(rotation);
        params = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params);
        image4.setRotation(rotation);
    }

    /**
     * Rounding applies to the pictures only through the outline clipping set up in initViews.
     */
    public void setCornerRadius(int radius) {
        slotBackground1.setCornerRadius(radius);
        slotBackground2.setCornerRadius(radius);
        slotBackground3.setCornerRadius(radius);
        slotBackground4.setCornerRadius(radius);
    }

    /**
     * Expects four or more URIs in selectedImages; fewer make get throw IndexOutOfBoundsException.
     * Each chain is given the activity, a File built from the URI string, 700 by 700, the image
     * drawable twice and the slot to fill.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image)
                .a(image1);
        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image)
                .a(image2);
        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image)
                .a(image3);
        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image)
                .a(image4);
        // The tags copy the list entries so later handlers can read a slot's URI from the view
        // itself.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
    }

    @Override
    public void onClick(View v) {
        // Both static fields are written before the editor starts because they are the only link
        // back to the slot in onActivityResult.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 20, the code onClick uses, is acted on.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // With isImageEdited set, the key chooses the slot whose list entry, shown
                    // image and tag take the new URI, and the key is then emptied.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            selectedImages.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            selectedImages.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            selectedImages.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            selectedImages.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset whether or not any key matched, so an old edit is not applied to a
                        // later result.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // True is returned for every event; on the drag-start event that keeps the slot receiving
        // drag events, so drops reach it.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView dropTarget = (ImageView) v;
                // The local state is the DragData built in the long-click listener, naming the
                // slot the drag started from.
                DragData dragDate = (DragData) event.getLocalState();
                ImageView droppedImageView = (ImageView) dragDate.view;
                Drawable drawtemp = droppedImageView.getDrawable();
                droppedImageView.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(drawtemp);
                //Swap uris too
                Uri dropedUri = (Uri) v.getTag();
                v.setTag(droppedImageView.getTag());
                droppedImageView.setTag(dropedUri);
                // Swapping by slot index keeps the list in step with the swapped tags, provided
                // list and tags matched before. Example: dropping slot 2 on slot 4 swaps indices 3
                // and 1; dropping a slot on itself swaps an index with itself and changes nothing.
                Collections.swap(selectedImages, slotIndex(dropTarget), slotIndex(droppedImageView));
                break;
        }
        return true;
    }

    /**
     * Identity match of a slot view to its index; anything other than image1, image2 or image3
     * maps to 3.
     */
    private int slotIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        return 3;
    }

    /**
     * Holds the drag's source view, handed to startDrag as local state.
     */
    class DragData {
        View view;

        DragData(View v) {
            this.view = v;
        }
    }

    private final class ImageLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // No data goes in the clip; the drop handler finds the source view through the local
            // state alone.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(clipData, dragShadowBuilder, new DragData(v), 0);
            // Consuming the long press keeps the slot's click handler from starting the editor as
            // well.
            return true;
        }
    }
}
