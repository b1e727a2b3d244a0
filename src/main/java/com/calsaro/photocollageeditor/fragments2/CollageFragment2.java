/*
 * Shows six photos in a collage layout and lets the user tap a photo to edit it in
 * ImageEditingActivity, long-press and drag one photo onto another to swap them, and change
 * margins, rotation, corner radius and background. onCreateView inflates the layout, initViews
 * wires every slot, and loadImages fills the slots from the first six URIs of the picker's list.
 * Each slot's view tag holds the URI it currently shows, and the static imageUris list is kept in
 * the same order as the slots. State is shared through static fields: imageUris, which is the same
 * list as ImagePickerActivity.selectedImageUris, and the selection fields of
 * CollageEditingActivity. The public setters use fields that are only assigned in onCreateView, so
 * they must be called after it.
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
import java.util.List;

/**
 * The fragment is the click and drag listener for all six slots, so onClick and onDrag branch on
 * which slot view fired.
 */
public class CollageFragment2 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    private View rootView;
    LinearLayout containerLayout;
    /**
     * Slot N pairs with index N-1 in imageUris and with the key "imgN" used in onClick and
     * onActivityResult.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;
    ImageView backgroundView;
    /**
     * Static, so every instance of this fragment sees the same list; initViews replaces the
     * reference on each view creation.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * One drawable per slot, each used as the background of its image view; setCornerRadius
     * changes all six together.
     */
    GradientDrawable background1, background2, background3, background4, background5, background6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain every id that initViews looks up, or the casts and
        // listener calls there fail.
        rootView = inflater.inflate(R.layout.fragment_collage_6_13, container, false);

        // initViews has to run first because loadImages and setBackgroundImage use the views and
        // list it assigns.
        initViews();
        loadImages();
        // The starting background comes from the static CollageEditingActivity.backgroundResId.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {
        // This assigns the list reference without copying it. imageUris and ImagePickerActivity.selectedImageUris
        // then share one list, so the set() calls in onActivityResult are seen through both.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each background starts as a square-cornered rectangle with the colour
        // R.color.transpernt; the six blocks below are identical.
        background1 = new GradientDrawable();
        background1.setShape(GradientDrawable.RECTANGLE);
        background1.setCornerRadius(0);
        background1.setColor(getResources().getColor(R.color.transpernt));

        background2 = new GradientDrawable();
        background2.setShape(GradientDrawable.RECTANGLE);
        background2.setCornerRadius(0);
        background2.setColor(getResources().getColor(R.color.transpernt));

        background3 = new GradientDrawable();
        background3.setShape(GradientDrawable.RECTANGLE);
        background3.setCornerRadius(0);
        background3.setColor(getResources().getColor(R.color.transpernt));

        background4 = new GradientDrawable();
        background4.setShape(GradientDrawable.RECTANGLE);
        background4.setCornerRadius(0);
        background4.setColor(getResources().getColor(R.color.transpernt));

        background5 = new GradientDrawable();
        background5.setShape(GradientDrawable.RECTANGLE);
        background5.setCornerRadius(0);
        background5.setColor(getResources().getColor(R.color.transpernt));

        background6 = new GradientDrawable();
        background6.setShape(GradientDrawable.RECTANGLE);
        background6.setCornerRadius(0);
        background6.setColor(getResources().getColor(R.color.transpernt));

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        // Every slot is wired the same way: a long click starts a drag, a click opens the editor,
        // the drag listener handles drops, and clipping to the outline cuts the photo to its
        // background's shape, which is how setCornerRadius reaches the image.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(background1);
        image1.setClipToOutline(true);
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(background2);
        image2.setClipToOutline(true);
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(background3);
        image3.setClipToOutline(true);
        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(background4);
        image4.setClipToOutline(true);
        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new ImageLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(background5);
        image5.setClipToOutline(true);
        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new ImageLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(background6);
        image6.setClipToOutline(true);
    }

    public void setBackgroundImage(int backgroundImageId) {
        // Replaces the image under the collage with the given drawable resource.
        backgroundView.setImageResource(backgroundImageId);
    }

    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Half of the value goes on each side through integer division, so a margin of 5 gives 2
        // on all four sides.
        containerParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(containerParams);
    }

    public void setImageMargins(int mainMargin) {
        // Each image gets half the value on every side, so two neighbours are mainMargin apart: 10
        // gives 5 plus 5 between images and 5 at the container edge, and an odd 7 gives 3 plus 3.
        LinearLayout.LayoutParams image1Params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        image1Params.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
        image1.setLayoutParams(image1Params);

        LinearLayout.LayoutParams image2Params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        image2Params.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
        image2.setLayoutParams(image2Params);

        LinearLayout.LayoutParams image3Params = (LinearLayout.LayoutParams) image3.getLayoutParams();
        image3Params.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
        image3.setLayoutParams(image3Params);

        LinearLayout.LayoutParams image4Params = (LinearLayout.LayoutParams) image4.getLayoutParams();
        image4Params.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
        image4.setLayoutParams(image4Params);

        LinearLayout.LayoutParams image5Params = (LinearLayout.LayoutParams) image5.getLayoutParams();
        image5Params.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
        image5.setLayoutParams(image5Params);

        LinearLayout.LayoutParams image6Params = (LinearLayout.LayoutParams) image6.getLayoutParams();
        image6Params.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
        image6.setLayoutParams(image6Params);
    }

    public void setImageRotation(int rotationAmount) {
        // The margin equals the angle's magnitude, so -15 gives 15 on every side and a rotation of
        // -15 degrees. These margins overwrite whatever setImageMargins set last, and the reverse
        // is also true.
        int m = Math.abs(rotationAmount);
        LinearLayout.LayoutParams image1Params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        image1Params.setMargins(m, m, m, m);
        image1.setLayoutParams(image1Params);
        image1.setRotation(rotationAmount);

        LinearLayout.LayoutParams image2Params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        image2Params.setMargins(m, m, m, m);
        image2.setLayoutParams(image2Params);
        image2.setRotation(rotationAmount);

        LinearLayout.LayoutParams image3Params = (LinearLayout.LayoutParams) image3.getLayoutParams();
        image3Params.setMargins(m, m, m, m);
        image3.setLayoutParams(image3Params);
        image3.setRotation(rotationAmount);

        LinearLayout.LayoutParams image4Params = (LinearLayout.LayoutParams) image4.getLayoutParams();
        image4Params.setMargins(m, m, m, m);
        image4.setLayoutParams(image4Params);
        image4.setRotation(rotationAmount);

        LinearLayout.LayoutParams image5Params = (LinearLayout.LayoutParams) image5.getLayoutParams();
        image5Params.setMargins(m, m, m, m);
        image5.setLayoutParams(image5Params);
        image5.setRotation(rotationAmount);

        LinearLayout.LayoutParams image6Params = (LinearLayout.LayoutParams) image6.getLayoutParams();
        image6Params.setMargins(m, m, m, m);
        image6.setLayoutParams(image6Params);
        image6.setRotation(rotationAmount);
    }

    public void setCornerRadius(int cornerRadius) {
        // Only the background drawables change; the photos follow them because initViews turned on
        // clipping to the outline.
        background1.setCornerRadius(cornerRadius);
        background2.setCornerRadius(cornerRadius);
        background3.setCornerRadius(cornerRadius);
        background4.setCornerRadius(cornerRadius);
        background5.setCornerRadius(cornerRadius);
        background6.setCornerRadius(cornerRadius);
    }

    private void loadImages() {
        // Requires at least six entries in imageUris, or get throws IndexOutOfBoundsException.
        // Each URI's string form is used as a file path, and each call chain receives 700, 700,
        // R.drawable.image twice and the target slot.
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image5);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image6);

        // The tags record which URI each slot shows, so onClick can hand the right URI to the
        // editor and onDrag can swap them.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
    }

    @Override
    public void onClick(View view) {
        // Before launching, the selection is written into CollageEditingActivity's static fields;
        // request code 20 is the one onActivityResult checks for.
        switch (view.getId()) {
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
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit changes nothing. The result is applied only when
        // CollageEditingActivity.isImageEdited is also true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // After a match, selectedImageKey picks the slot, and selectedImageUri becomes
                    // that slot's list entry, shown image and tag, so later taps and drags use the
                    // edited photo.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // The edited photo is set directly with ImageView.setImageURI, not
                            // through the call chain loadImages uses.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a repeated result cannot be applied to the
                            // same slot a second time.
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
                        // Reset even when the key matched no slot, so the flag never carries over
                        // to the next edit.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Starts a drag of the long-pressed slot, using a DragData object as the local state so onDrag
     * can find the source view.
     */
    private final class ImageLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the drop handler reads only the local state, not the
            // clip.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The default shadow builder draws a copy of the pressed view under the finger.
            view.startDrag(data, shadowBuilder, new DragData(view), 0);
            // Returning true consumes the long press, so the click listener does not also open the
            // editor.
            return true;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Only ACTION_DROP is handled; every other event action falls through to the return below.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                ImageView target = (ImageView) view;
                // The local state is expected to be the DragData set by ImageLongClickListener,
                // whose view is the slot being dragged.
                DragData data = (DragData) event.getLocalState();
                ImageView source = (ImageView) data.view;

                Drawable d_source = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(d_source);

                // The tags are swapped along with the drawables so that clicks keep opening the
                // photo that is actually shown. imageUris is swapped the same way.
                Uri temp = (Uri) view.getTag();
                view.setTag(source.getTag());
                source.setTag(temp);
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6);
                // Views are found by identity in the slot list. Dragging image2 onto image5 swaps
                // list indices 4 and 1; dropping a slot on itself gives two equal indices, so the
                // swap leaves the list unchanged.
                Collections.swap(imageUris, slots.indexOf(view), slots.indexOf(source));
                break;
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot
        // registered as a possible drop target for the whole drag.
        return true;
    }

    /**
     * Holds the view where the drag began, passed from onLongClick to onDrag through the drag's
     * local state.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
