/*
 * Builds a two-photo collage from its layout resource, keeping two TouchImageView slots and the
 * shared URI list in step. onCreateView runs initViews, then loadImages, then sets the background.
 * The CollageOperations setters adjust the container margin, image spacing, rotation and corner
 * radius on the slots and their GradientDrawable backgrounds. Tapping a slot stores its key and
 * URI in static fields of CollageEditingActivity before opening ImageEditingActivity, and
 * onActivityResult writes the edited URI back. Dragging one slot onto the other swaps their
 * drawables, tags and list entries.
 */
package com.calsaro.photocollageeditor.fragment;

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

/**
 * As its own click and drag listener, the fragment handles both slots in one onClick and one
 * onDrag.
 */
public class CollageTwoImageFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    LinearLayout imageContainer;
    ImageView backgroundView;
    TouchImageView image1, image2;
    GradientDrawable image1Background, image2Background;
    /**
     * Static and shared across instances. initViews rebinds it to the picker's list whenever a
     * view is created.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_collage_2_6, container, false);
        // initViews must come first, because loadImages and setBackgroundImage use the fields it
        // fills.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId); //Set Default Background Image
        return rootView;
    }

    private void initViews() {
        // This assigns a reference, so from here selectedImages and ImagePickerActivity.selectedImageUris are the
        // same list object, and the set calls in onActivityResult write into it. The list needs at
        // least two entries, or loadImages throws IndexOutOfBoundsException.
        selectedImages = ImagePickerActivity.selectedImageUris;
        // Giving each slot its own GradientDrawable lets setCornerRadius reshape both. The radius
        // starts at 0, which gives square corners.
        image1Background = new GradientDrawable();
        image1Background.setShape(GradientDrawable.RECTANGLE);
        image1Background.setCornerRadius(0f);
        image1Background.setColor(getResources().getColor(R.color.transpernt));
        image2Background = new GradientDrawable();
        image2Background.setShape(GradientDrawable.RECTANGLE);
        image2Background.setCornerRadius(0f);
        image2Background.setColor(getResources().getColor(R.color.transpernt));
        imageContainer = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(image1Background);
        // The clip follows the outline that the background drawable provides, so the photo takes
        // the drawable's rounded corners.
        image1.setClipToOutline(true);
        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(image2Background);
        image2.setClipToOutline(true);
    }

    public void setBackgroundImage(int backgroundID) {
        backgroundView.setImageResource(backgroundID);

    }

    /**
     * Halves the value per side with integer division, so 7 gives 3 pixels. It needs
     * FrameLayout.LayoutParams on the container, or the cast throws ClassCastException.
     */
    public void setContainerMargin(int value) {
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
        frameParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        imageContainer.setLayoutParams(frameParams);
    }

    /**
     * Each image gets value / 2 pixels per side, so the two images sit about value apart when both
     * are in one LinearLayout. Both need LinearLayout.LayoutParams.
     */
    public void setImageMargins(int value) {
        LinearLayout.LayoutParams image1Params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        image1Params.setMargins(value / 2, value / 2, value / 2, value / 2);
        image1.setLayoutParams(image1Params);
        LinearLayout.LayoutParams image2Params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        image2Params.setMargins(value / 2, value / 2, value / 2, value / 2);
        image2.setLayoutParams(image2Params);
    }

    /**
     * The absolute angle in degrees becomes the margin in pixels, so -12 turns both images 12
     * degrees counter-clockwise with 12-pixel margins. This and setImageMargins overwrite each
     * other's margins.
     */
    public void setImageRotation(int value) {
        int margin = Math.abs(value);
        LinearLayout.LayoutParams image1Params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        image1Params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(image1Params);
        image1.setRotation(value);
        LinearLayout.LayoutParams image2Params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        image2Params.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(image2Params);
        image2.setRotation(value);
    }

    /**
     * The photos' corners follow because each slot clips to its background's outline. 0 restores
     * square corners.
     */
    public void setCornerRadius(int value) {
        image1Background.setCornerRadius(value);
        image2Background.setCornerRadius(value);
    }

    /**
     * Needs at least two entries. Each entry's string form is wrapped in a File and passed with
     * its slot through the r call chain, and the Uri objects become the tags that onClick and
     * onDrag cast back.
     */
    private void loadImages() {

        r.a(getActivity())
                .a(new File(selectedImages.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);
        r.a(getActivity())
                .a(new File(selectedImages.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
    }

    @Override
    public void onClick(View clickedView) {
        // Only the two slot ids do anything.
        switch (clickedView.getId()) {
            case R.id.iv_Image1:
                // onActivityResult reads the key and Uri back from these static fields, so they
                // are set before launching with request code 20.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // selectedImageKey must not be null because equals is called on it. Keys other
                    // than img1 and img2 change nothing here.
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
                        }
                        // Cleared even when no key matched, so each edit result is applied at most
                        // once.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {

            // Swap the images and their URI tags between the drop target and the dragged view
            case DragEvent.ACTION_DROP:
                ImageView targetImageView = (ImageView) view;
                // The cast expects the DragPayload from ImageLongClickListener, which holds the
                // long-pressed slot.
                ImageView draggedImageView = (ImageView) ((DragPayload) event.getLocalState()).view;
                Drawable targetDrawable = targetImageView.getDrawable();
                Drawable draggedImageDrawable = draggedImageView.getDrawable();
                draggedImageView.setImageDrawable(targetDrawable);
                // Both drawables are read before either is set. Dropping a slot on itself changes
                // nothing.
                targetImageView.setImageDrawable(draggedImageDrawable);

                Uri targetImage = (Uri) view.getTag();
                Uri draggedImage = (Uri) draggedImageView.getTag();
                view.setTag(draggedImage);
                draggedImageView.setTag(targetImage);
                List<View> slots = Arrays.asList(image1, image2);
                // indexOf turns each slot into its list index: image1 is 0, image2 is 1, so
                // dropping image1 on image2 swaps entries 1 and 0. A view outside the list would
                // give -1, which Collections.swap rejects, but only these two slots carry this
                // listener.
                Collections.swap(selectedImages, slots.indexOf(view), slots.indexOf(draggedImageView));
                break;
        }
        return true;
    }

    /**
     * Carried as the drag's local state so onDrag can find the source slot. Local state reaches
     * only views in the same activity.
     */
    class DragPayload {

        View view;

        DragPayload(View dragView) {
            view = dragView;
        }
    }

    private final class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The clip data stays empty because only the local state is read on drop.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // Flags 0 keep the drag inside the app's window. Returning true consumes the long
            // press, so onClick does not fire as well.
            view.startDrag(data, shadowBuilder, new DragPayload(view), 0);
            return true;
        }
    }
}
