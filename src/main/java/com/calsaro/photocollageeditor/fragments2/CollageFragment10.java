/*
 * Shows a six-slot collage: inflates the layout, gives each slot view a transparent rectangular
 * background that it clips to, loads the first six URIs from the picker's shared list into the
 * slots, and tags each slot with its URI. The editing screen changes the look through the public
 * setters for background, container margin, slot margins, rotation and corner radius. Tapping a
 * slot stores its key and URI in static fields of CollageEditingActivity and opens
 * ImageEditingActivity, and the result writes an edited URI back into the slot, its tag and the
 * list. Long-pressing starts a drag, and dropping on another slot swaps images, tags and list
 * entries.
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

public class CollageFragment10 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    /**
     * Inflated layout root; setupViews looks every child up through it, so it must be set before
     * setupViews runs.
     */
    private View rootView;
    /**
     * Parent of the slots; setContainerMargin casts its layout params to FrameLayout.LayoutParams,
     * so it must sit directly inside a FrameLayout.
     */
    LinearLayout container;
    ImageView backgroundImage;
    /**
     * Slot views one to six; setImageMargins and setImageRotation cast their params to
     * LinearLayout.LayoutParams, so each needs a LinearLayout parent. Each slot's tag holds the
     * Uri it currently shows.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;

    /**
     * Static, so it outlives this fragment; setupViews points it at
     * ImagePickerActivity.selectedImageUris itself rather than a copy, so every set() here also
     * changes the picker's list. Index i belongs to slot i+1.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * One drawable per slot, used as that slot's background; because the slot clips to its
     * outline, changing a drawable's corner radius also rounds the visible image.
     */
    GradientDrawable slotBackground1, slotBackground2, slotBackground3, slotBackground4, slotBackground5, slotBackground6;
    /**
     * Builds the view in a fixed order: setupViews must assign imageUris and the slot fields that
     * loadImages reads, and find backgroundImage before setBackgroundImage uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_collage_6_9, container, false);
        setupViews();
        loadImages();
        // Uses the background resource id held statically by CollageEditingActivity, so a fragment
        // whose view is rebuilt shows the current choice.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }
    private void setupViews() {
        // Shares the picker's list reference; loadImages then needs at least six entries, or get()
        // throws IndexOutOfBoundsException.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each slot starts as a transparent, square-cornered rectangle, the shape whose radius
        // setCornerRadius later changes.
        slotBackground1 = new GradientDrawable();
        slotBackground1.setShape(GradientDrawable.RECTANGLE);
        slotBackground1.setCornerRadius(0f);
        slotBackground1.setColor(getResources().getColor(R.color.transpernt));

        slotBackground2 = new GradientDrawable();
        slotBackground2.setShape(GradientDrawable.RECTANGLE);
        slotBackground2.setCornerRadius(0f);
        slotBackground2.setColor(getResources().getColor(R.color.transpernt));

        slotBackground3 = new GradientDrawable();
        slotBackground3.setShape(GradientDrawable.RECTANGLE);
        slotBackground3.setCornerRadius(0f);
        slotBackground3.setColor(getResources().getColor(R.color.transpernt));

        slotBackground4 = new GradientDrawable();
        slotBackground4.setShape(GradientDrawable.RECTANGLE);
        slotBackground4.setCornerRadius(0f);
        slotBackground4.setColor(getResources().getColor(R.color.transpernt));

        slotBackground5 = new GradientDrawable();
        slotBackground5.setShape(GradientDrawable.RECTANGLE);
        slotBackground5.setCornerRadius(0f);
        slotBackground5.setColor(getResources().getColor(R.color.transpernt));

        slotBackground6 = new GradientDrawable();
        slotBackground6.setShape(GradientDrawable.RECTANGLE);
        slotBackground6.setCornerRadius(0f);
        slotBackground6.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        this.backgroundImage = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // A long press begins a drag, a tap opens the editor, and this fragment also handles drops
        // on the slot; each slot gets its own long-click listener instance, though it holds no
        // state.
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(slotBackground1);
        // Clipping to the outline of the background set just above makes later corner-radius
        // changes visible on the image itself.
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

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new ImageLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(slotBackground5);
        image5.setClipToOutline(true);

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new ImageLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(slotBackground6);
        image6.setClipToOutline(true);
    }
    /**
     * Replaces the collage backdrop with a drawable resource id; called at creation and available
     * to the editing screen.
     */
    public void setBackgroundImage(int image_id) {
        backgroundImage.setImageResource(image_id);
    }
    /**
     * Splits the margin in half on all four sides with integer division, e.g. 15 gives 7 on each
     * side, so odd values lose one pixel in total per side pair.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(containerLayoutParams);
    }
    /**
     * Halves the margin for every slot the same way, e.g. 10 gives 5 per side, so two neighbouring
     * slots end up 10 apart. These margins are overwritten by setImageRotation, and vice versa,
     * whichever runs last.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams imageLayoutParams1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageLayoutParams1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(imageLayoutParams1);

        LinearLayout.LayoutParams imageLayoutParams2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageLayoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(imageLayoutParams2);

        LinearLayout.LayoutParams imageLayoutParams3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageLayoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(imageLayoutParams3);

        LinearLayout.LayoutParams imageLayoutParams4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageLayoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(imageLayoutParams4);

        LinearLayout.LayoutParams imageLayoutParams5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        imageLayoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(imageLayoutParams5);

        LinearLayout.LayoutParams imageLayoutParams6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        imageLayoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(imageLayoutParams6);

    }
    /**
     * Rotates each slot by the given degrees and sets all four margins to the absolute angle, e.g.
     * -12 gives rotation -12 and margins of 12, so the slot shrinks as the angle grows. Any
     * margins from setImageMargins are replaced.
     */
    public void setImageRotation(int rotation) {
        int margin = Math.abs(rotation);
        LinearLayout.LayoutParams imageLayoutParams1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageLayoutParams1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(imageLayoutParams1);
        image1.setRotation(rotation);

        LinearLayout.LayoutParams imageLayoutParams2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageLayoutParams2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(imageLayoutParams2);
        image2.setRotation(rotation);

        LinearLayout.LayoutParams imageLayoutParams3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageLayoutParams3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(imageLayoutParams3);
        image3.setRotation(rotation);

        LinearLayout.LayoutParams imageLayoutParams4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageLayoutParams4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(imageLayoutParams4);
        image4.setRotation(rotation);

        LinearLayout.LayoutParams imageLayoutParams5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        imageLayoutParams5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(imageLayoutParams5);
        image5.setRotation(rotation);

        LinearLayout.LayoutParams imageLayoutParams6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        imageLayoutParams6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(imageLayoutParams6);
        image6.setRotation(rotation);
    }
    /**
     * Rounds all six slots at once by mutating the drawables set as their backgrounds in
     * setupViews; each slot clips to its outline, so the image corners follow. Before setupViews
     * runs these fields are null.
     */
    public void setCornerRadius(int radius) {
        slotBackground1.setCornerRadius(radius);
        slotBackground2.setCornerRadius(radius);
        slotBackground3.setCornerRadius(radius);
        slotBackground4.setCornerRadius(radius);
        slotBackground5.setCornerRadius(radius);
        slotBackground6.setCornerRadius(radius);
    }
    /**
     * Fills slots one to six from entries 0 to 5 of imageUris, treating each URI's string form as
     * a file path, then tags each slot with its URI so clicks, drops and edits know what it shows.
     * Entries past the sixth are ignored.
     */
    private void loadImages() {
        // Image loader: load file, resize to 700x700, placeholder and error drawable, into the view
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image1);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image2);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image3);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image4);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image5);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image6);

        // Tags are the per-slot record of the current URI; onClick reads them, and onDrag and
        // onActivityResult keep them in step with imageUris.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));

    }
    /**
     * Maps the tapped slot's id to its key "img1" to "img6", stores that key and the slot's tagged
     * URI in CollageEditingActivity's static fields, and starts ImageEditingActivity with request
     * code 20. Clicks from views with other ids match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey  = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey  = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey  = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey  = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey  = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey  = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }
    /**
     * Acts only when the result is RESULT_OK, the request code is 20 and
     * CollageEditingActivity.isImageEdited is set. The stored key picks the slot, e.g. "img3"
     * writes the new URI to index 2, shows it in image3 and retags it; the key is then emptied so
     * it cannot match again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20: {
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1") ) {
                            imageUris.set(0,CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1,CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2,CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img4") ) {
                            imageUris.set(3,CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4,CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5,CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Reset even when the key matched no slot, so one edit is applied at most
                        // once.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    /**
     * Returns true for every event, which keeps each slot receiving events after
     * ACTION_DRAG_STARTED and so lets ACTION_DROP arrive; only the drop does any work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                ImageView targetImage = (ImageView) v;
                // The local state is the DragData built in onLongClick, so the dragged slot is
                // known without reading the clip data.
                ImageView sourceImage = (ImageView) ((DragData) event.getLocalState()).view;
                Drawable targetImageDrawable = targetImage.getDrawable();
                Drawable sourceImageDrawable = sourceImage.getDrawable();
                sourceImage.setImageDrawable(targetImageDrawable);
                // Dropping a slot on itself swaps its drawable and tag with themselves, leaving
                // everything unchanged.
                targetImage.setImageDrawable(sourceImageDrawable);

                Uri tempUri = (Uri) targetImage.getTag();
                targetImage.setTag(sourceImage.getTag());
                sourceImage.setTag(tempUri);
                // Written from the already-swapped tags, e.g. dragging slot 1 onto slot 4 puts
                // slot 1's old URI at index 3 and slot 4's old URI at index 0.
                imageUris.set(slotIndex(targetImage), (Uri) targetImage.getTag());
                imageUris.set(slotIndex(sourceImage), (Uri) sourceImage.getTag());
                break;
        }
        return true;
    }
    /**
     * Finds a slot's index in imageUris by identity; any view that is not image1 to image5 yields
     * 5, which is also image6's index.
     */
    private int slotIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        if (v == image4) return 3;
        if (v == image5) return 4;
        return 5;
    }
    /**
     * Starts a drag from the pressed slot with empty plain-text clip data, a shadow drawn from the
     * view and a DragData holding the view as local state; returning true consumes the long press,
     * so no click follows on release.
     */
    private final class ImageLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragData(v), 0);
            return true;
        }
    }
    // Local state of a drag: the view being dragged
    class DragData {
        /**
         * Set once by the constructor; onDrag casts it to ImageView as the source side of the
         * swap.
         */
        View view;
        DragData(View view) {
            this.view = view;
        }
    }
}
