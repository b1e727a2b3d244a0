/*
 * Shows four picked photos in a fixed layout over a background image and lets the user restyle,
 * reorder and edit them. onCreateView inflates the layout, wires each slot in initViews, then
 * fills the slots from imageUris and applies the background resource held in
 * CollageEditingActivity. Each slot keeps its URI in its view tag, and imageUris, shared with
 * ImagePickerActivity, holds the same URIs in slot order; clicks, drops and edit results keep both
 * in step. The margin, rotation and corner setters act on live views, so they can only be called
 * after onCreateView. Editing passes through static fields of CollageEditingActivity: onClick
 * records the slot and URI, and onActivityResult reads them back.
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
 * Implements CollageOperations so the hosting screen can drive styling through the same setters
 * the other four-photo fragment offers, and handles click and drag events for its own four slots.
 */
public class Collage4Fragment19 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;

    LinearLayout container;
    ImageView backgroundView;

    TouchImageView image1, image2, image3, image4;
    GradientDrawable frameShape1, frameShape2, frameShape3, frameShape4;

    /**
     * Static, so every instance of this class sees one list; initViews replaces it with the
     * picker's list each time a view is created, so the empty starting list only stands until
     * then.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to its parent
        // itself.
        rootView = inflater.inflate(R.layout.fragment_collage_4_19, container, false);
        // initViews must run first: loadImages reads imageUris and the slot views it assigns, and
        // setBackgroundImage needs backgroundView.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This shares the picker's list object rather than copying it, so later set calls here are
        // also seen through ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each slot gets its own drawable so the four backgrounds are separate objects;
        // setCornerRadius later gives all four the same value. A radius of 0 gives square corners.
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

        // setContainerMargin casts this view's layout params to FrameLayout.LayoutParams, so its
        // parent in the layout must be a FrameLayout.
        container = (LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = (ImageView)rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView)rootView.findViewById(R.id.iv_Image1);
        // Long press starts a drag, a tap opens the editor, and every slot is also a drop target,
        // so any slot can be dropped on any other.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frameShape1);
        // The outline defaults to the background drawable's shape, so clipping to it makes the
        // photo follow frameShape1's corner radius.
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
     * Half of lr goes on each side; for example lr 30 gives 15 px all round, and an odd 31 also
     * gives 15 because of integer division.
     */
    public void setContainerMargin(int lr) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(lr/2, lr/2, lr/2, lr/2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Every image gets value/2 on each side, and neighbouring margins add up in a LinearLayout, so
     * photos end up value apart while the outer edge gets half: value 30 gives 15 px at the edge
     * and 30 px between photos. These margins and the ones from setImageRotation overwrite each
     * other, so the last call wins.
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
     * Turns every slot by value degrees and sets a margin of the absolute value in pixels so
     * turned corners have room; for example -10 gives a 10 px margin and a -10 degree turn.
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
     * Each shape is its slot's background and the slot clips to it, so a new radius rounds the
     * photos' corners as well as the frames.
     */
    public void setCornerRadius(int value) {
        frameShape1.setCornerRadius(value);
        frameShape2.setCornerRadius(value);
        frameShape3.setCornerRadius(value);
        frameShape4.setCornerRadius(value);
    }

    /**
     * Reads indexes 0 to 3, so imageUris must hold at least four entries or get throws
     * IndexOutOfBoundsException. Each chain is given a File built from the URI's string form and
     * ends with the slot it fills.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        // Tagging each slot with its URI lets onClick and onDrag find a slot's image directly from
        // the view instead of by list position.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
    }

    @Override
    public void onClick(View v) {
        // Keys img1 to img4 correspond to imageUris indexes 0 to 3 in onActivityResult; the key
        // and URI go into static fields because the Intent carries no extras. Request code 20 is
        // the only one onActivityResult acts on.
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
        // Only a successful result for request code 20 is applied, and only while
        // CollageEditingActivity.isImageEdited is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // The key picks the slot that gets the edited URI; it is reset to "" after
                        // use, and "" matches no branch, so a later result cannot reach a slot
                        // again without a new click.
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
                        // Cleared even when the key matched no slot, so one edit is applied at
                        // most once.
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
        // Only ACTION_DROP is handled; returning true for every event, including
        // ACTION_DRAG_STARTED, keeps each slot receiving the events that follow in the drag.
        switch (ev.getAction()) {
            case DragEvent.ACTION_DROP:
                // v is the slot dropped on; the source slot comes from the DragPayload set in
                // DragStartListener, not from the ClipData.
                ImageView targetImage = (ImageView) v;
                ImageView sourceImage = (ImageView) ((DragPayload)ev.getLocalState()).view;
                Drawable sourceDrawable = sourceImage.getDrawable();
                sourceImage.setImageDrawable(targetImage.getDrawable());
                targetImage.setImageDrawable(sourceDrawable);
                // Tags and imageUris are swapped with the drawables so each slot's tag still names
                // what it shows. For example, dropping image1 on image3 swaps imageUris entries 2
                // and 0. Dropping a slot on itself finds the same index twice and changes nothing.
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
     * Drag local state: carries the view that began the drag to onDrag, which only works for drags
     * within this process.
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
            // The ClipData is empty because the drop handler needs only the source view, which
            // travels as local state.
            ClipData currentClipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder currentDragShadow= new View.DragShadowBuilder(view);
            // Flag 0 keeps the drag within this app; returning true consumes the long press so no
            // click fires after it.
            view.startDrag(currentClipData, currentDragShadow, new DragPayload(view), 0);
            return true;
        }
    }
}
