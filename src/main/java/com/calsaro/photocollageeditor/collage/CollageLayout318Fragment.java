/*
 * Places three picked photos in the fragment_collage_3_18 layout over a background image and
 * supports editing, styling and reordering them. onCreateView binds the views, fills slots 1 to 3
 * from the first three entries of the picker's shared URI list, and tags each slot with its URI.
 * Tapping a slot puts its key and URI into static fields of CollageEditingActivity before
 * ImageEditingActivity opens. onActivityResult then uses those fields to update that slot.
 * Long-pressing starts a drag, and dropping on another slot exchanges both slots' images, tags and
 * list positions, which keeps tag i and imageUris entry i equal.
 */
package com.calsaro.photocollageeditor.collage;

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

public class CollageLayout318Fragment extends Fragment implements CollageOperations, View.OnClickListener,View.OnDragListener {

    private View rootView;

    /**
     * This static field is shared by all instances. initViews points it at the picker's list,
     * which needs at least three URIs before loadImages reads it.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    ImageView backgroundView;
    FrameLayout container;

    TouchImageView slotImage1;
    TouchImageView slotImage2;
    TouchImageView slotImage3;

    /**
     * These are the slot backgrounds. They are held as fields so setCornerRadius can change their
     * corners once the views exist.
     */
    GradientDrawable slotDrawable1, slotDrawable2, slotDrawable3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collage_3_18, container, false);
        // The order matters: loadImages uses imageUris and the slot views, and setBackgroundImage
        // uses backgroundView, all of which initViews sets.
        initViews();
        loadImages();

        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {
        // A plain assignment, so imageUris and ImagePickerActivity.selectedImageUris are the same list. The set
        // calls in onActivityResult change both.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each slot gets a separate rectangular drawable with radius 0 and the transparent color,
        // so each one can be reshaped on its own.
        slotDrawable1 = new GradientDrawable();
        slotDrawable1.setShape(GradientDrawable.RECTANGLE);
        slotDrawable1.setCornerRadius(0);
        slotDrawable1.setColor(getResources().getColor(R.color.transpernt));

        slotDrawable2 = new GradientDrawable();
        slotDrawable2.setShape(GradientDrawable.RECTANGLE);
        slotDrawable2.setCornerRadius(0);
        slotDrawable2.setColor(getResources().getColor(R.color.transpernt));

        slotDrawable3 = new GradientDrawable();
        slotDrawable3.setShape(GradientDrawable.RECTANGLE);
        slotDrawable3.setCornerRadius(0);
        slotDrawable3.setColor(getResources().getColor(R.color.transpernt));

        container = (FrameLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        slotImage1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot has its own long-press DragStartListener and reports taps and drops to this
        // fragment, so it can serve as both source and target of a drag.
        slotImage1.setOnLongClickListener(new DragStartListener());
        slotImage1.setOnClickListener(this);

        slotImage1.setOnDragListener(this);
        slotImage1.setBackground(slotDrawable1);
        // clipToOutline takes the outline from the background drawable, so the photo is clipped to
        // slotDrawable1's corners.
        slotImage1.setClipToOutline(true);

        slotImage2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        slotImage2.setOnLongClickListener(new DragStartListener());
        slotImage2.setOnClickListener(this);

        slotImage2.setOnDragListener(this);
        slotImage2.setBackground(slotDrawable2);
        slotImage2.setClipToOutline(true);

        slotImage3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        slotImage3.setOnLongClickListener(new DragStartListener());
        slotImage3.setOnClickListener(this);

        slotImage3.setOnDragListener(this);
        slotImage3.setBackground(slotDrawable3);
        slotImage3.setClipToOutline(true);
    }


    public void setBackgroundImage(int resID) {
        backgroundView.setImageResource(resID);
    }

    /**
     * The margin is halved with integer division, so 9 gives 4 on every side. The container's
     * layout params must be FrameLayout ones for the cast.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Slot 1 must sit in a FrameLayout and slots 2 and 3 in a LinearLayout, as the casts require.
     * Every side gets margin / 2, so 12 gives 6.
     */
    public void setImageMargins(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slotImage1.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage1.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) slotImage2.getLayoutParams();
        layoutParams1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage2.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) slotImage3.getLayoutParams();
        layoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage3.setLayoutParams(layoutParams2);
    }

    /**
     * Slots 2 and 3 are turned by rotation degrees and given a uniform margin equal to its
     * absolute value: -20 and 20 both give margins of 20. Slot 1 is untouched, and any margins
     * setImageMargins set on slots 2 and 3 are replaced.
     */
    public void setImageRotation(int rotation) {
        int marginLeft = Math.abs(rotation);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slotImage2.getLayoutParams();
        layoutParams.setMargins(marginLeft, marginLeft, marginLeft, marginLeft);
        slotImage2.setLayoutParams(layoutParams);

        slotImage2.setRotation(rotation);


        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) slotImage3.getLayoutParams();
        layoutParams1.setMargins(marginLeft, marginLeft, marginLeft, marginLeft);
        slotImage3.setLayoutParams(layoutParams1);

        slotImage3.setRotation(rotation);
    }

    /**
     * Only the drawables change. Because the slots clip to their background outlines, the photos
     * follow the new radius.
     */
    public void setCornerRadius(int cornerRadius) {
        slotDrawable1.setCornerRadius(cornerRadius);
        slotDrawable2.setCornerRadius(cornerRadius);
        slotDrawable3.setCornerRadius(cornerRadius);
    }


    /**
     * imageUris needs three or more entries here, or get throws IndexOutOfBoundsException. Each
     * chain builds a File from the URI's string form and ends with the slot view.
     */
    private void loadImages() {

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage1);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage2);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage3);

        // Each tag holds the URI its slot currently shows. onClick reads it, and onDrag and
        // onActivityResult keep it in step with imageUris.
        slotImage1.setTag(imageUris.get(0));
        slotImage2.setTag(imageUris.get(1));
        slotImage3.setTag(imageUris.get(2));

    }


    @Override
    public void onClick(View v) {
        // The key and URI must be stored before the editor starts, because onActivityResult reads
        // them to pick the slot. It only handles request code 20.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";

                CollageEditingActivity.selectedImageUri = (Uri) slotImage1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";

                CollageEditingActivity.selectedImageUri = (Uri) slotImage2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";

                CollageEditingActivity.selectedImageUri = (Uri) slotImage3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, or CollageEditingActivity.isImageEdited being false, leaves all
        // slots as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // Only the keyed slot updates: its list entry, displayed image and tag all
                        // take the edited URI. Emptying the key means a stale result cannot match
                        // a slot.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            slotImage1.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            slotImage2.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            slotImage3.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Cleared even if no key matched, so only a new edit sets it again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does any work. Returning true for all events, including
        // ACTION_DRAG_STARTED, lets the slot go on receiving events until the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:

                ImageView target = (ImageView) v;
                // The local state is the DragData made in DragStartListener, holding the view that
                // started the drag.
                View view = ((CollageLayout318Fragment.DragData) event.getLocalState()).view;
                ImageView source = (ImageView) view;

                // The drawables are swapped directly, without reloading either image.
                Drawable temp = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(temp);


                Uri ui = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(ui);


                // Example: dropping slot 2 onto slot 3 gives indices 2 and 1, so [A, B, C] becomes
                // [A, C, B], in line with the swapped tags. Both views must be slots of this
                // fragment, because indexOf returns -1 otherwise and swap throws. Dropping a slot
                // onto itself leaves everything unchanged.
                List<View> slots = Arrays.asList(slotImage1, slotImage2, slotImage3);


                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(source));


                break;
        }

        return true;
    }

    /**
     * Begins a drag on long press. The clip data is an empty plain-text item, so the source slot
     * is passed only through the local state.
     */
    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            CollageLayout318Fragment.DragData dragData = new CollageLayout318Fragment.DragData(v);

            v.startDrag(data, shadowBuilder, dragData, 0);

            // Returning true consumes the long press.
            return true;
        }


    }

    /**
     * Holds the drag's source view so onDrag can read it from DragEvent.getLocalState().
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }


}
