/*
 * Shows six picked photos in a collage layout and lets the user restyle, edit and rearrange them.
 * onCreateView inflates the layout, wires the six TouchImageView slots, loads imageUris entries 0
 * to 5 into slots image1 to image6 and tags each slot with its Uri. The public setters change
 * margins, rotation or corner radius of all six slots at once. A tap passes the slot's key and Uri
 * to ImageEditingActivity through static fields of CollageEditingActivity, and onActivityResult
 * writes the edited Uri back. A long press starts a drag, and a drop swaps drawables, tags and
 * list entries between two slots, so image N keeps showing imageUris index N-1.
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
 * One instance serves as click listener and drag listener for all six slots, telling them apart by
 * view id or by position in the slot list.
 */
public class CollageFragment5 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * This is static and shared by every instance. initViews() points it at
     * ImagePickerActivity.selectedImageUris itself, not a copy, so the set() calls in onActivityResult
     * also change the picker's list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Root of the slot rows. setContainerMargin casts its layout params to
     * FrameLayout.LayoutParams, so its parent in the layout must be a FrameLayout.
     */
    LinearLayout container;
    ImageView backgroundView;
    /**
     * Each slot's tag holds the Uri it currently shows; onClick reads it and onDrag swaps it, so a
     * tag must always match the drawable in the same view.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;

    /**
     * One background per slot. Because each slot clips to its outline, changing these corner radii
     * rounds the visible photo, not just the background.
     */
    GradientDrawable imageShape1, imageShape2, imageShape3, imageShape4, imageShape5, imageShape6;

    private View rootView; // Inflated layout root

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the fragment's
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_6_16,container,false);

        // Order matters: initViews sets imageUris and finds the views that loadImages and
        // setBackgroundImage then use, so either call before it fails on null views.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    /**
     * Builds a transparent square-cornered background for each slot, then finds each view and
     * gives it the long-press drag starter, the tap handler, the drop handler and its background.
     */
    private void initViews() {

        // From here imageUris must hold at least six entries, because loadImages reads indexes 0
        // to 5.
        imageUris = ImagePickerActivity.selectedImageUris;

        imageShape1 = new GradientDrawable();
        imageShape1.setShape(GradientDrawable.RECTANGLE);
        imageShape1.setCornerRadius(0);
        imageShape1.setColor(getResources().getColor(R.color.transpernt));

        imageShape2 = new GradientDrawable();
        imageShape2.setShape(GradientDrawable.RECTANGLE);
        imageShape2.setCornerRadius(0);
        imageShape2.setColor(getResources().getColor(R.color.transpernt));


        imageShape3 = new GradientDrawable();
        imageShape3.setShape(GradientDrawable.RECTANGLE);
        imageShape3.setCornerRadius(0);
        imageShape3.setColor(getResources().getColor(R.color.transpernt));

        imageShape4 = new GradientDrawable();
        imageShape4.setShape(GradientDrawable.RECTANGLE);
        imageShape4.setCornerRadius(0);
        imageShape4.setColor(getResources().getColor(R.color.transpernt));


        imageShape5 = new GradientDrawable();
        imageShape5.setShape(GradientDrawable.RECTANGLE);
        imageShape5.setCornerRadius(0);
        imageShape5.setColor(getResources().getColor(R.color.transpernt));


        imageShape6 = new GradientDrawable();
        imageShape6.setShape(GradientDrawable.RECTANGLE);
        imageShape6.setCornerRadius(0);
        imageShape6.setColor(getResources().getColor(R.color.transpernt));


        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own listener object; the listener keeps no state, it only starts a
        // drag from whichever view it is called with.
        image1.setOnLongClickListener(new CollageFragment5.LongPressDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageShape1);
        // The outline comes from the background drawable, so the photo is cut to the rounded
        // rectangle that setCornerRadius sets.
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new CollageFragment5.LongPressDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageShape2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new CollageFragment5.LongPressDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageShape3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new CollageFragment5.LongPressDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageShape4);
        image4.setClipToOutline(true);


        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new CollageFragment5.LongPressDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageShape5);
        image5.setClipToOutline(true);


        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new CollageFragment5.LongPressDragListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(imageShape6);
        image6.setClipToOutline(true);

    }

    /**
     * resourceId must be a drawable resource. CollageEditingActivity.backgroundResId supplies
     * it on creation.
     */
    public void setBackgroundImage(int resourceId) {

        backgroundView.setImageResource(resourceId);
    }

    /**
     * Each side gets half the value by integer division: 10 gives 5 pixels per side, 7 gives 3.
     */
    public void setContainerMargin(int margin) {

        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(containerLayoutParams);


    }

    /**
     * Each side of each slot gets margin / 2, so two neighbouring slots sit margin / 2 + margin /
     * 2 apart: 10 gives a 10 pixel gap between them. This replaces any margins set earlier by
     * setImageRotation.
     */
    public void setImageMargins(int margin) {

        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(imageLayoutParams);

        imageLayoutParams = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(imageLayoutParams);

        imageLayoutParams = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(imageLayoutParams);

        imageLayoutParams = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(imageLayoutParams);

        imageLayoutParams = (LinearLayout.LayoutParams) image5.getLayoutParams();
        imageLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(imageLayoutParams);

        imageLayoutParams = (LinearLayout.LayoutParams) image6.getLayoutParams();
        imageLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(imageLayoutParams);

    }

    /**
     * The absolute angle is used as a pixel margin on every side, so the slots shrink as they tilt
     * either way: -12 gives a 12 pixel margin and a -12 degree turn. This overwrites the margins
     * set by setImageMargins.
     */
    public void setImageRotation(int rotation) {

        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageLayoutParams.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(imageLayoutParams);
        image1.setRotation(rotation);

        imageLayoutParams = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageLayoutParams.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(imageLayoutParams);
        image2.setRotation(rotation);

        imageLayoutParams = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageLayoutParams.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(imageLayoutParams);
        image3.setRotation(rotation);

        imageLayoutParams = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageLayoutParams.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(imageLayoutParams);
        image4.setRotation(rotation);

        imageLayoutParams = (LinearLayout.LayoutParams) image5.getLayoutParams();
        imageLayoutParams.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(imageLayoutParams);
        image5.setRotation(rotation);

        imageLayoutParams = (LinearLayout.LayoutParams) image6.getLayoutParams();
        imageLayoutParams.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(imageLayoutParams);
        image6.setRotation(rotation);

    }

    /**
     * The radius is in pixels and applies to all six backgrounds; with clip-to-outline on, the
     * photos are rounded by the same amount.
     */
    public void setCornerRadius(int radius) {

        imageShape1.setCornerRadius(radius);
        imageShape2.setCornerRadius(radius);
        imageShape3.setCornerRadius(radius);
        imageShape4.setCornerRadius(radius);
        imageShape5.setCornerRadius(radius);
        imageShape6.setCornerRadius(radius);
    }

    /**
     * Reads imageUris indexes 0 to 5 with get, so a list shorter than six throws
     * IndexOutOfBoundsException. Each Uri's string form is used as a file path.
     */
    private void loadImages() {

        // Each picked image is loaded at 700x700 with R.drawable.image as placeholder and error image
        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image6);

        //Set Tags

        image1.setTag(imageUris.get(0));
        // Tags are the Uri objects from the list, not paths, since onClick and onDrag cast them
        // back to Uri.
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));

    }

    @Override
    public void onClick(View v) {

        // Every case sends the same request code 20 and uses the static key, not the code, to
        // remember which slot was tapped.
        switch (v.getId()) {

            case R.id.iv_Image1:

                // These static fields hand the choice to ImageEditingActivity and back to
                // onActivityResult; the key string must match one of the six branches there.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            case R.id.iv_Image2:

                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;

            case R.id.iv_Image3:

                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;

            case R.id.iv_Image4:

                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);

                break;

            case R.id.iv_Image5:

                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;

            case R.id.iv_Image6:

                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed edit leaves every slot and list entry unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {

            case 20:
                // Even with RESULT_OK nothing changes unless the editor set isImageEdited to true.
                if (CollageEditingActivity.isImageEdited) {
                    if (CollageEditingActivity.selectedImageKey.equals("img1")) {

                        // List entry, drawable and tag change together so they stay aligned;
                        // clearing the key stops a later result from being written into this slot
                        // again.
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
                    // Reset even when the key matched no branch, so the next edit starts from
                    // false.
                    CollageEditingActivity.isImageEdited = false;
                }
                break;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            // Only the drop is acted on; every other drag event falls through to return true.
            case DragEvent.ACTION_DROP:
                // Gets a reference to our drag target view
                ImageView mTargetView = (ImageView) v;

                // Gets a reference to the DragPayload that was passed to this view
                DragPayload payload = (DragPayload) event.getLocalState();

                // Set a reference to the dropped view
                ImageView droppedView = (ImageView) payload.view;

                // Drawables swap through a temporary; dropping a slot on itself swaps it with
                // itself and changes nothing.
                Drawable temp = droppedView.getDrawable();
                droppedView.setImageDrawable(mTargetView.getDrawable());
                mTargetView.setImageDrawable(temp);

                // Tags swap the same way, keeping each view's Uri with the drawable it now shows.
                Uri tempUri = (Uri) v.getTag();

                v.setTag(droppedView.getTag());
                droppedView.setTag(tempUri);
                // Maps views to list indexes in slot order: dragging image2 onto image5 swaps
                // imageUris entries 1 and 4. A drop on the same slot gives equal indexes, so the
                // list stays as it was.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6);
                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(droppedView));

                break;
        }

        // Returning true for ACTION_DRAG_STARTED tells the framework this view wants the rest of
        // the drag, including ACTION_DROP.
        return true;
    }


    /**
     * Turns a long press on a slot into a drag whose local state carries that slot.
     */
    private final class LongPressDragListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because the drop handler only reads the local state; local
            // state is visible only inside this activity, so drops from elsewhere carry no
            // payload.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragPayload(view), 0);

            // Returning true consumes the long press, so the slot's tap handler does not also open
            // the editor.
            return true;
        }
    }

    /**
     * Drag local state holding the view the drag started from
     */
    class DragPayload {
        /**
         * The slot the drag started from; onDrag casts it to ImageView and swaps with the drop
         * target.
         */
        View view;

        DragPayload(View view) {
            this.view = view;
        }
    }

}
