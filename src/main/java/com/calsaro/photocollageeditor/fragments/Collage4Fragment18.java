/*
 * Shows a four-photo collage from layout fragment_collage_4_18, filling four TouchImageView slots
 * over a background image with the images picked in ImagePickerActivity. onCreateView binds the
 * views, loads the images and applies CollageEditingActivity.backgroundResId, after which the
 * CollageOperations setters adjust margins, rotation and corner radius on the live views. Tapping
 * a slot hands its key and Uri to ImageEditingActivity through static fields of
 * CollageEditingActivity, and onActivityResult puts the edited Uri back into that slot and the
 * shared imageUris list. A long press starts a drag, and a drop on another slot swaps their
 * drawables, tags and list entries.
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
 * One fragment instance listens for clicks and drags on all slots, telling them apart by view id
 * or by the view passed in.
 */
public class Collage4Fragment18 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Inflated layout; every child is found through it, so it must be set before initViews.
     */
    private View rootView;
    ImageView backgroundView;
    /**
     * image(n+1) shows entry n of imageUris, and each slot's tag holds the Uri currently shown in
     * it.
     */
    TouchImageView image1, image2, image3, image4;
    LinearLayout imageContainer;
    /**
     * Each slot's background is kept in a field so setCornerRadius can reach it later.
     */
    GradientDrawable background1, background2, background3, background4;

    /**
     * This is static and outlives this instance. initViews points it at ImagePickerActivity.selectedImageUris, so
     * set() in onActivityResult changes that same list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false since the framework attaches the returned view to container.
        rootView = inflater.inflate(R.layout.fragment_collage_4_18, container, false);
        // initViews must run first: it assigns imageUris, the slots and backgroundView, which the
        // next two calls need.
        initViews();
        loadImages();
        // The static background id is read only here; later changes go through setBackgroundImage.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // Reassigned on every onCreateView, so a rebuilt view uses the list ImagePickerActivity
        // holds at that time.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Every slot starts as a transparent rectangle with square corners until setCornerRadius
        // changes it.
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

        // The setters cast imageContainer's params to FrameLayout params and each slot's to
        // LinearLayout params, so the layout must nest the views that way or a ClassCastException
        // follows.
        imageContainer = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        // clipToOutline lets the background's outline clip the photo, so rounding the background
        // rounds the image as well.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(background1);
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(background2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(background3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(background4);
        image4.setClipToOutline(true);
    }

    /**
     * Sets the picture behind all slots from a drawable resource id.
     */
    public void setBackgroundImage(int id) {
        backgroundView.setImageResource(id);
    }

    /**
     * Half the value goes on each side: 30 gives 15 per side, and 31 gives 15 too because of
     * integer division.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageContainer.setLayoutParams(lp);
    }

    /**
     * Each slot gets margin/2 per side, so neighbouring slots are about margin apart: 20 gives 10
     * each, 10 + 10 between. setImageRotation later overwrites these margins.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image1.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) image2.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) image3.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) image4.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(lp);
    }

    /**
     * All slots turn by the same angle in degrees, and each slot's margins become the angle's
     * absolute value, so -10 and 10 both set margins of 10 and replace those from setImageMargins.
     */
    public void setImageRotation(int rotation) {
        int r = Math.abs(rotation);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image1.getLayoutParams();
        lp.setMargins(r, r, r, r);
        image1.setLayoutParams(lp);
        image1.setRotation(rotation);

        lp = (LinearLayout.LayoutParams) image2.getLayoutParams();
        lp.setMargins(r, r, r, r);
        image2.setLayoutParams(lp);
        image2.setRotation(rotation);

        lp = (LinearLayout.LayoutParams) image3.getLayoutParams();
        lp.setMargins(r, r, r, r);
        image3.setLayoutParams(lp);
        image3.setRotation(rotation);

        lp = (LinearLayout.LayoutParams) image4.getLayoutParams();
        lp.setMargins(r, r, r, r);
        image4.setLayoutParams(lp);
        image4.setRotation(rotation);
    }

    /**
     * Rounds all four backgrounds, and through clipToOutline the photos with them; 0 gives square
     * corners again.
     */
    public void setCornerRadius(int radius) {

        background1.setCornerRadius(radius);
        background2.setCornerRadius(radius);
        background3.setCornerRadius(radius);
        background4.setCornerRadius(radius);

    }

    /**
     * Needs at least four entries in imageUris, indices 0 to 3 for image1 to image4; fewer make
     * get throw IndexOutOfBoundsException. Each Uri's string form serves as a file path.
     */
    private void loadImages() {

        // load each picked image into its slot at 700x700, with R.drawable.image as placeholder and error image
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);

        // The tags record each slot's Uri; onClick reads them and onDrag swaps them.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
    }


    /**
     * No extras go with the Intent; the slot reaches the editor only through the static key and
     * Uri set before starting it.
     */
    @Override
    public void onClick(View view) {
        // onActivityResult matches the key written to CollageEditingActivity.selectedImageKey to find the slot to
        // update. Request code 20 must equal the case there.
        switch (view.getId()) {
            case R.id.iv_Image1:
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                startActivityForResult(intent, 20);
                break;

            case R.id.iv_Image2:
                Intent intent1 = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(intent1, 20);
                break;

            case R.id.iv_Image3:
                Intent intent2 = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(intent2, 20);
                break;

            case R.id.iv_Image4:
                Intent intent3 = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(intent3, 20);
                break;
        }
    }

    /**
     * Only RESULT_OK with request code 20 does anything; a cancelled result or another code leaves
     * slots, key and isImageEdited as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 20:
                    // Work happens only when CollageEditingActivity.isImageEdited is set. It is reset
                    // afterwards even if no slot key matched.
                    if (CollageEditingActivity.isImageEdited) {

                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {

                            // List entry, shown image and tag change together so later clicks and
                            // drags use the edited Uri; the cleared key then matches no slot.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // setImageURI decodes straight into the view, without loadImages'
                            // 700x700 sizing.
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

                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returning true for every event, ACTION_DRAG_STARTED included, keeps drag events, and so the
     * drop, coming to this view; only ACTION_DROP acts.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP: {
                // swap images and their uri tags between the dragged view and the drop target
                ImageView imageReceiver = (ImageView) v;
                // The local state is the DragState from LongClickDragStarter, giving the dragged
                // view without reading clip data.
                DragState state = (DragState) event.getLocalState();
                ImageView imageSubmitter = (ImageView) state.view;

                Drawable drawableSubmitter = imageSubmitter.getDrawable();
                Drawable drawableReceiver = imageReceiver.getDrawable();

                // A drop onto the same slot swaps every value with itself and changes nothing.
                imageSubmitter.setImageDrawable(drawableReceiver);
                imageReceiver.setImageDrawable(drawableSubmitter);

                // Drawables, tags and imageUris entries are exchanged.
                Uri tagReceiver = (Uri) v.getTag();
                v.setTag(imageSubmitter.getTag());
                imageSubmitter.setTag(tagReceiver);
                // indexOf turns the views into list positions: dragging image2 onto image3 swaps
                // entries 1 and 2. Both are found since only the four slots have this listener.
                List<View> slots = Arrays.asList(image1, image2, image3, image4);
                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(imageSubmitter));
            }
            break;
        }
        return true;
    }

    /**
     * Begins a drag from the long-pressed slot; returning true consumes the press so onClick does
     * not also open the editor.
     */
    private final class LongClickDragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip stays empty because onDrag uses only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
            v.startDrag(data, shadow, new DragState(v), 0);
            return true;
        }
    }

    /**
     * Carries the drag's source view as startDrag's local state; onDrag reads it back as the
     * submitter.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
