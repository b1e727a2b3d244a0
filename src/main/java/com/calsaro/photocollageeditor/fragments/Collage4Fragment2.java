/*
 * Lays out four picked photos over a background image and lets the user change spacing, tilt and
 * corners, swap photos by dragging, and open one for editing. onCreateView inflates the layout,
 * initViews wires the four slots, then loadImages fills them from imageUris and the background
 * resource from CollageEditingActivity is applied. Every slot stores its URI as its view tag while
 * imageUris, the same list object ImagePickerActivity holds, keeps those URIs by slot position;
 * drops and edit results update both. The styling setters touch views created in onCreateView and
 * cannot run before it. Static fields on CollageEditingActivity carry the chosen slot from onClick
 * to onActivityResult.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The styling setters come from CollageOperations, matching the other four-photo fragment, while
 * the click and drag listener roles serve this fragment's own slots.
 */
public class Collage4Fragment2 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;

    LinearLayout container;
    ImageView backgroundView;

    TouchImageView image1, image2, image3, image4;
    GradientDrawable frameShape1, frameShape2, frameShape3, frameShape4;

    /**
     * One list for all instances of this class; initViews points it at the picker's list whenever
     * a view is built, so the empty list created here only lasts until then.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment system to attach the returned
        // view.
        rootView = inflater.inflate(R.layout.fragment_collage_4_2, container, false);
        // Order matters: loadImages uses imageUris and the slot views set up here, and
        // setBackgroundImage uses backgroundView.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This is the same list object as ImagePickerActivity.selectedImageUris, not a copy, so updates here
        // change it there too.
        imageUris = ImagePickerActivity.selectedImageUris;

        // One GradientDrawable per slot keeps each background a separate object; all start with
        // square corners (radius 0) and setCornerRadius changes the four together.
        frameShape1 = new GradientDrawable();
        frameShape1.setShape(GradientDrawable.RECTANGLE);
        frameShape1.setCornerRadius(0);
        frameShape1.setColor(getResources().getColor(R.color.transpernt));

        frameShape2 = new GradientDrawable();
        frameShape2.setShape(GradientDrawable.RECTANGLE);
        frameShape2.setCornerRadius(0);
        frameShape2.setColor(getResources().getColor(R.color.transpernt));

        frameShape3 = new GradientDrawable();
        frameShape3.setShape(GradientDrawable.RECTANGLE);
        frameShape3.setCornerRadius(0);
        frameShape3.setColor(getResources().getColor(R.color.transpernt));

        frameShape4 = new GradientDrawable();
        frameShape4.setShape(GradientDrawable.RECTANGLE);
        frameShape4.setCornerRadius(0);
        frameShape4.setColor(getResources().getColor(R.color.transpernt));

        // Its layout params are cast to FrameLayout.LayoutParams in setContainerMargin, which
        // requires a FrameLayout parent.
        container = (LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = (ImageView)rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView)rootView.findViewById(R.id.iv_Image1);
        // Each slot answers a long press by starting a drag, a tap by opening the editor, and a
        // drop by swapping with the dragged slot.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frameShape1);
        // The default outline follows the background drawable, so the photo is clipped to
        // frameShape1 and picks up its corner radius.
        image1.setClipToOutline(true);
        image2 = (TouchImageView)rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(frameShape2);
        image2.setClipToOutline(true);
        image3 = (TouchImageView)rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(frameShape3);
        image3.setClipToOutline(true);
        image4 = (TouchImageView)rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(frameShape4);
        image4.setClipToOutline(true);
    }

    public void setBackgroundImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    /**
     * Each side gets lr/2 with integer division: lr 20 gives 10 px, and lr 21 gives 10 px too.
     */
    public void setContainerMargin(int lr) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(lr/2, lr/2, lr/2, lr/2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Each image gets value/2 per side; in a LinearLayout the margins of two neighbours add, so
     * value 20 leaves 20 px between photos and 10 px at the outer edge. setImageRotation writes
     * the same margins, so whichever of the two runs last decides them.
     */
    public void setImageMargins(int value) {
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        layoutParams1.setMargins(value/2, value/2, value/2, value/2);
        image1.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        layoutParams2.setMargins(value/2, value/2, value/2, value/2);
        image2.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        layoutParams3.setMargins(value/2, value/2, value/2, value/2);
        image3.setLayoutParams(layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        layoutParams4.setMargins(value/2, value/2, value/2, value/2);
        image4.setLayoutParams(layoutParams4);
    }

    /**
     * Turns all four slots by value degrees and gives each a margin of the absolute value in
     * pixels, so the turned corners have room: value 15 or -15 both give 15 px margins, with
     * opposite turns.
     */
    public void setImageRotation(int value) {
        // margins use the magnitude, rotation keeps the sign
        int margin = Math.abs(value);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        layoutParams1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(layoutParams1);
        image1.setRotation(value);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        layoutParams2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(layoutParams2);
        image2.setRotation(value);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        layoutParams3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(layoutParams3);
        image3.setRotation(value);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        layoutParams4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(layoutParams4);
        image4.setRotation(value);
    }

    /**
     * Because each shape is its slot's background and the slot clips to its outline, the radius
     * rounds the photos too.
     */
    public void setCornerRadius(int value) {
        frameShape1.setCornerRadius(value);
        frameShape2.setCornerRadius(value);
        frameShape3.setCornerRadius(value);
        frameShape4.setCornerRadius(value);
    }

    /**
     * imageUris must hold at least four entries, since indexes 0 to 3 are read and a shorter list
     * throws IndexOutOfBoundsException. Each chain starts from a File made of the URI's string and
     * ends with the target slot.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        // The tags let onClick and onDrag read a slot's URI from the view itself.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
    }

    @Override
    public void onClick(View v) {
        // The key img1 to img4 tells onActivityResult which imageUris index, 0 to 3, to replace;
        // key and URI travel in static fields since the Intent has no extras. Code 20 is the only
        // request code onActivityResult handles.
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
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only when it is RESULT_OK for request 20 and
        // CollageEditingActivity.isImageEdited is set.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // The stored key chooses the slot; resetting it to "", which matches no
                        // branch, stops a later result landing in a slot without a new click.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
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
                        }
                        // The flag is cleared even if no key matched, so one edit result is
                        // applied once at most.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent ev) {
        // Only ACTION_DROP does any work; returning true for all events, ACTION_DRAG_STARTED
        // included, keeps every slot registered for the rest of the drag.
        switch (ev.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView targetImage = (ImageView) v;
                // The target is v; the source view comes from the DragPayload attached as local
                // state when the drag began.
                ImageView sourceImage = (ImageView) ((DragPayload)ev.getLocalState()).view;
                Drawable sourceDrawable = sourceImage.getDrawable();
                sourceImage.setImageDrawable(targetImage.getDrawable());
                targetImage.setImageDrawable(sourceDrawable);
                // The tags and imageUris entries follow the drawables.
                Uri sourceUri = (Uri) v.getTag();
                v.setTag(sourceImage.getTag());
                sourceImage.setTag(sourceUri);
                List<View> slots = Arrays.asList(image1, image2, image3, image4);
                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(sourceImage));
                break;
        }
        return true;
    }

    /**
     * Local state for a drag: holds the view that started it so onDrag can swap with it.
     */
    class DragPayload {
        View view;
        DragPayload(View view) {
            this.view = view;
        }
    }

    private final  class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // No data goes in the ClipData; the source view passed as local state is all the drop
            // needs.
            ClipData currentClipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder currentDragShadow= new View.DragShadowBuilder(view);
            // Flag 0 starts an app-local drag; returning true consumes the long press so onClick
            // does not fire as well.
            view.startDrag(currentClipData, currentDragShadow, new DragPayload(view), 0);
            return true;
        }
    }
}
