/*
 * Shows seven photos in the fragment_collage_7_8 layout and lets the user edit, rearrange and
 * restyle them. onCreateView runs initViews, which points the static photoUris list at
 * ImagePickerActivity.selectedImageUris and wires each TouchImageView to click, long-click and
 * drag handlers, then loadImages, which tags each slot with its URI. A click stores the slot key
 * and URI in static fields of CollageEditingActivity and opens ImageEditingActivity, and
 * onActivityResult reads those fields back to replace that slot. A long click starts a drag whose
 * drop swaps drawables, tags and list entries between two slots, and the public setters change
 * margins, rotation, corner radius and background for all seven slots at once.
 */
package com.calsaro.photocollageeditor.fragments3;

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

public class CollageImageFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Static, so every instance of this fragment shares it. Index 0 belongs to image1 through
     * index 6 for image7, and onActivityResult and onDrag keep that order in step with the views'
     * tags.
     */
    public static ArrayList<Uri> photoUris = new ArrayList<>();
    private View rootView;
    TouchImageView image1, image2, image3, image4, image5, image6, image7;
    ImageView backgroundImage;
    LinearLayout container;
    /**
     * One drawable per slot, each set as its slot's background; with clipping to the outline
     * enabled, the slot's visible shape follows its drawable's corner radius.
     */
    GradientDrawable imageBackground1, imageBackground2, imageBackground3, imageBackground4, imageBackground5,imageBackground6,imageBackground7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_7_8, container, false);
        // initViews must run first: it assigns photoUris and finds the views that loadImages and
        // setBackgroundImage use.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {

        // Plain reference assignment, so photoUris and ImagePickerActivity.selectedImageUris
        // become the same list object, and the set and swap calls below change the picker's list
        // too.
        photoUris = ImagePickerActivity.selectedImageUris;

        // Each background starts transparent with radius 0, so slots have square corners until
        // setCornerRadius is called.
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

        imageBackground7 = new GradientDrawable();
        imageBackground7.setShape(GradientDrawable.RECTANGLE);
        imageBackground7.setCornerRadius(0);
        imageBackground7.setColor(getResources().getColor(R.color.transpernt));

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener, while this fragment handles clicks and drops
        // for all seven slots.
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        // Clips the image content to the background's outline, which is what lets a rounded
        // GradientDrawable round the photo itself.
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);


        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);


        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new ImageLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageBackground5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new ImageLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(imageBackground6);
        image6.setClipToOutline(true);

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new ImageLongClickListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(imageBackground7);
        image7.setClipToOutline(true);
    }

    /**
     * Takes a drawable resource id; onCreateView passes CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int drawable) {
        backgroundImage.setImageResource(drawable);
    }


    /**
     * The cast requires the container's parent to be a FrameLayout.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Integer halving, so an odd value rounds down: a margin of 9 gives 4 on each side.
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(params);
    }

    /**
     * Every slot gets half the margin on each side, so two neighbouring slots end up the full
     * margin apart: 10 gives 5 plus 5. The casts require each image's parent to be a LinearLayout.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        image1.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin/2, margin/2, margin/2, margin/2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin/2, margin/2, margin/2, margin/2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin/2, margin/2, margin/2, margin/2);
        image4.setLayoutParams(params4);


        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin/2, margin/2, margin/2, margin/2);
        image5.setLayoutParams(params5);


        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin/2, margin/2, margin/2, margin/2);
        image6.setLayoutParams(params6);


        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(margin/2, margin/2, margin/2, margin/2);
        image7.setLayoutParams(params7);

    }

    /**
     * The margin grows with the size of the angle, so -12 gives a margin of 12 on every side and a
     * turn of -12 degrees about the view's centre. These margins replace those from
     * setImageMargins, and the setImageMargins values replace these in turn, so whichever method
     * runs last wins.
     */
    public void setImageRotation(int rotation) {
        int margin = Math.abs(rotation);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params);
        image1.setRotation(rotation);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);
        image2.setRotation(rotation);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);
        image3.setRotation(rotation);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params4);
        image4.setRotation(rotation);


        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params5);
        image5.setRotation(rotation);


        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(params6);
        image6.setRotation(rotation);


        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(margin, margin, margin, margin);
        image7.setLayoutParams(params7);
        image7.setRotation(rotation);


    }

    /**
     * Only the background drawables change; because each slot clips to its outline, the photos
     * themselves show the new rounded corners.
     */
    public void setCornerRadius(int radious) {
        imageBackground1.setCornerRadius(radious);
        imageBackground2.setCornerRadius(radious);
        imageBackground3.setCornerRadius(radious);
        imageBackground4.setCornerRadius(radious);
        imageBackground5.setCornerRadius(radious);
        imageBackground6.setCornerRadius(radious);
        imageBackground7.setCornerRadius(radious);

    }

    /**
     * Returns true to consume the long press, so the slot's click handler does not also open the
     * editor.
     */
    private final class ImageLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {

            // The clip carries nothing used here; onDrag reads only the local state.
            ClipData data = ClipData.newPlainText("", "");

            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            // The DragPayload is passed as local state, which Android hands only to drag listeners
            // in the same activity. Flags 0 keep the drag inside this app's window.
            view.startDrag(data, shadowBuilder, new DragPayload(view), 0);

            return true;
        }
    }
    /**
     * Wraps the view being dragged so onDrag can find the source slot when something is dropped.
     */
    class DragPayload {
        View view;

        DragPayload(View view) {
            this.view = view;
        }
    }
    /**
     * Needs at least seven entries in photoUris; with fewer, get throws IndexOutOfBoundsException.
     * Each chain is given a File built from the URI's string form.
     */
    private void loadImages() {

        r.a(getActivity()).a(new File(photoUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        r.a(getActivity()).a(new File(photoUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        r.a(getActivity()).a(new File(photoUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        r.a(getActivity()).a(new File(photoUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        r.a(getActivity()).a(new File(photoUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image5);
        r.a(getActivity()).a(new File(photoUris.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image6);
        r.a(getActivity()).a(new File(photoUris.get(6).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image7);
        // The tags record which URI each slot shows; onClick reads them to pick the image to edit,
        // and onDrag swaps them along with the drawables.
        image1.setTag(photoUris.get(0));
        image2.setTag(photoUris.get(1));
        image3.setTag(photoUris.get(2));
        image4.setTag(photoUris.get(3));
        image5.setTag(photoUris.get(4));
        image6.setTag(photoUris.get(5));
        image7.setTag(photoUris.get(6));
    }


    @Override
    public void onClick(View v) {
        // ImageEditingActivity gets no extras in its intent, so the slot key and URI must be
        // written to CollageEditingActivity's static fields before the activity starts. Every slot
        // uses request code 20, and the key string tells onActivityResult which slot to update.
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
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, and in that case selectedImageKey
        // keeps its last value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // Runs only when isImageEdited is true. The key picks the slot: for "img3",
                    // entry 2 of photoUris, image3's picture and image3's tag all become the new
                    // URI, so the list, display and tag agree again.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            photoUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result cannot match this slot again
                            // without a new click.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            photoUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            photoUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            photoUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            photoUris.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            photoUris.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            photoUris.set(6, CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset after any handled edit so the next result does not apply a stale
                        // change.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }
    @Override
    public boolean onDrag(View receivingView, DragEvent dragEvent) {
        // Only ACTION_DROP does any work. Returning true for every action, including
        // ACTION_DRAG_STARTED, is what keeps this view receiving the rest of the drag's events,
        // including the drop.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap the images and their URI tags between the dragged view and the drop target
                ImageView receivingImageView = ((ImageView) receivingView);
                // Assumes the drag was started by ImageLongClickListener, so the local state is a
                // DragPayload holding one of the seven slots.
                ImageView sourceView = ((ImageView) ((DragPayload) dragEvent.getLocalState()).view);
                Drawable oldDrawable = sourceView.getDrawable();

                // The source's drawable is saved first, so the two images can be exchanged without
                // losing one.
                sourceView.setImageDrawable(receivingImageView.getDrawable());
                receivingImageView.setImageDrawable(oldDrawable);
                Uri t = (Uri) receivingView.getTag();
                receivingView.setTag(sourceView.getTag());
                sourceView.setTag(t);
                // A slot's index in this list equals its index in photoUris, so dragging image2
                // onto image5 swaps entries 1 and 4. Dropping a slot on itself swaps an index with
                // itself and changes nothing.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6, image7);
                Collections.swap(photoUris, slots.indexOf(receivingView), slots.indexOf(sourceView));
                break;
        }

        return true;
    }
}
