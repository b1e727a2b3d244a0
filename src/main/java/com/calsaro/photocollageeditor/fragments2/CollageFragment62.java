/*
 * Shows a six-cell photo collage whose cells display the first six URIs of the image picker's
 * shared selection. A cell can be tapped to edit it, or long-pressed and dragged onto another cell
 * to swap the two. onCreateView inflates the layout, wires each cell in initViews, fills the cells
 * in loadImages and then applies the background; the public setters adjust spacing, rotation and
 * corner rounding afterwards. Each cell's tag holds the URI it shows, and selectedUris, which is
 * the picker's own list, is kept in cell order whenever a cell changes. Editing passes through
 * static fields of CollageEditingActivity: onClick records the chosen cell and URI, and
 * onActivityResult reads them back to update that cell.
 */
package com.calsaro.photocollageeditor.fragments2;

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

/**
 * Acts as the click and drag listener for all six cells, so onClick tells cells apart by view id
 * and cellIndex by object identity.
 */
public class CollageFragment62 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Inflated layout root; initViews looks up every view through it, so it must be set before
     * initViews runs.
     */
    private View rootView;

    /**
     * Parent of the cells; setContainerMargin casts its layout params to FrameLayout params, so it
     * must sit directly inside a FrameLayout.
     */
    LinearLayout container;
    ImageView background;
    /**
     * The six cells, in the same order as indices 0 to 5 of selectedUris; loadImages and cellIndex
     * both depend on that pairing.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;
    /**
     * Static, so every instance of this fragment shares it. initViews points it at the picker's
     * list object itself, so swaps and edits made here also change that list.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * One background per cell; with clipping to outline switched on, their corner radius also
     * shapes the visible image.
     */
    GradientDrawable cellBackground1, cellBackground2, cellBackground3, cellBackground4, cellBackground5, cellBackground6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_6_4, container, false);
        // initViews must run first because it sets selectedUris and finds the cells and background
        // view that the next two calls use.
        initViews();
        loadImages();
        // The background resource id comes from a static field of CollageEditingActivity, so it
        // reflects whatever was chosen there before this view was created.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        selectedUris = ImagePickerActivity.selectedImageUris;

        // Every cell background starts as a transparent rectangle with square corners;
        // setCornerRadius later changes these same objects in place.
        cellBackground1 = new GradientDrawable();
        cellBackground1.setShape(GradientDrawable.RECTANGLE);
        cellBackground1.setCornerRadius(0);
        cellBackground1.setColor(getResources().getColor(R.color.transpernt));

        cellBackground2 = new GradientDrawable();
        cellBackground2.setShape(GradientDrawable.RECTANGLE);
        cellBackground2.setCornerRadius(0);
        cellBackground2.setColor(getResources().getColor(R.color.transpernt));

        cellBackground3 = new GradientDrawable();
        cellBackground3.setShape(GradientDrawable.RECTANGLE);
        cellBackground3.setCornerRadius(0);
        cellBackground3.setColor(getResources().getColor(R.color.transpernt));

        cellBackground4 = new GradientDrawable();
        cellBackground4.setShape(GradientDrawable.RECTANGLE);
        cellBackground4.setCornerRadius(0);
        cellBackground4.setColor(getResources().getColor(R.color.transpernt));

        cellBackground5 = new GradientDrawable();
        cellBackground5.setShape(GradientDrawable.RECTANGLE);
        cellBackground5.setCornerRadius(0);
        cellBackground5.setColor(getResources().getColor(R.color.transpernt));

        cellBackground6 = new GradientDrawable();
        cellBackground6.setShape(GradientDrawable.RECTANGLE);
        cellBackground6.setCornerRadius(0);
        cellBackground6.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        background = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag, a tap opens the editor, and the cell also accepts drops
        // coming from other cells.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cellBackground1);
        // Clipping to the background's outline is what makes setCornerRadius round the image
        // itself, not only the background behind it.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cellBackground2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cellBackground3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cellBackground4);
        image4.setClipToOutline(true);

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(cellBackground5);
        image5.setClipToOutline(true);

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(cellBackground6);
        image6.setClipToOutline(true);

    }

    /**
     * Replaces the full-collage background; bg must be a drawable resource id.
     */
    public void setBackgroundImage(int bg) {
        background.setImageResource(bg);
    }

    /**
     * Half the requested margin goes on each side, e.g. 10 gives 5 per side, and 7 gives 3 after
     * integer division.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Each cell gets half the margin on every side, so two neighbouring cells end up a full margin
     * apart: 12 gives 6 on each, leaving a gap of 12 between them. setImageRotation writes these
     * same layout params, so whichever of the two runs last decides the margins.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(params6);
    }

    /**
     * Rotates every cell by angle degrees about its centre and sets all four margins to the
     * angle's magnitude, e.g. angle -15 gives margins of 15 and a rotation of -15. This overwrites
     * any margins set earlier by setImageMargins.
     */
    public void setImageRotation(int angle) {

        // Margins grow with the magnitude of the angle; the rotation keeps its sign
        int margin = Math.abs(angle);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params1);
        image1.setRotation(angle);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);
        image2.setRotation(angle);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);
        image3.setRotation(angle);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params4);
        image4.setRotation(angle);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params5);
        image5.setRotation(angle);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(params6);
        image6.setRotation(angle);
    }

    /**
     * Updates the six background drawables in place. Because each cell clips to its background
     * outline, radius 0 keeps the cells square and larger values round the image corners.
     */
    public void setCornerRadius(int radius) {

        cellBackground1.setCornerRadius(radius);
        cellBackground2.setCornerRadius(radius);
        cellBackground3.setCornerRadius(radius);
        cellBackground4.setCornerRadius(radius);
        cellBackground5.setCornerRadius(radius);
        cellBackground6.setCornerRadius(radius);

    }

    /**
     * Requires at least six entries in selectedUris, or get throws IndexOutOfBoundsException. Each
     * URI's string form is used as a file path, and the fixed values 700, 700 and R.drawable.image
     * are passed along for that cell.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(selectedUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(selectedUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(selectedUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(selectedUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        com.d.a.r.a(getActivity()).a(new File(selectedUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image5);
        com.d.a.r.a(getActivity()).a(new File(selectedUris.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image6);

        // Tags record the URI each cell shows; onClick, onDrag and onActivityResult read and
        // rewrite these tags rather than looking the URI up in the list by position.
        image1.setTag(selectedUris.get(0));
        image2.setTag(selectedUris.get(1));
        image3.setTag(selectedUris.get(2));
        image4.setTag(selectedUris.get(3));
        image5.setTag(selectedUris.get(4));
        image6.setTag(selectedUris.get(5));
    }

    @Override
    public void onClick(View v) {
        // Only the six cells use this listener. Each branch stores a key naming the cell, plus
        // that cell's current URI, in CollageEditingActivity's static fields before launching the
        // editor. onActivityResult reads the key back to find which cell to update, and request
        // code 20 must match the case checked there.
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
        }

    }

    /**
     * Acts only when the result is RESULT_OK (-1), the request code is 20 and
     * CollageEditingActivity.isImageEdited is set. The new URI then replaces the chosen cell's
     * entry in selectedUris, its displayed image and its tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {

                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            selectedUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means no later result can match a cell until
                            // onClick sets the key again.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            selectedUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            selectedUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            selectedUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            selectedUris.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            selectedUris.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = ""; 
                        }
                        // Resetting the flag keeps a later result that edited nothing from
                        // reapplying this URI.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Every cell is its own drop target. On a drop, the dragged cell and the target exchange
     * drawables, tags and list entries, so all three stay matched. For example, dragging cell 2
     * onto cell 5 puts cell 5's old URI at index 1 and cell 2's old URI at index 4. Dropping a
     * cell on itself leaves everything unchanged.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Only drop events are handled.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // v is the cell that received the drop; the dragged cell is found through the
                // DragState built in DragStartListener.
                ImageView targetView = (ImageView) v;

                // Get the dragged view from the local state object.
                DragState state = (DragState) event.getLocalState();
                ImageView dragView = (ImageView) state.view;

                // Swap the drawables
                Drawable targetDrawable = targetView.getDrawable();
                // Both drawables are read before either is set; otherwise the second read would
                // return the drawable that had just been swapped in.
                Drawable dragDrawable = dragView.getDrawable();
                dragView.setImageDrawable(targetDrawable);
                targetView.setImageDrawable(dragDrawable);

                // Swap the image URIs kept in the tags
                Uri targetUri = (Uri) v.getTag();
                Uri dragUri = (Uri) dragView.getTag();
                v.setTag(dragUri);
                dragView.setTag(targetUri);

                // Keep the shared list in the same order as the cells
                int targetIndex = cellIndex(v);
                int dragIndex = cellIndex(dragView);
                // The indices come from cell identity, not from the tags, so list positions always
                // follow the fixed cell order.
                selectedUris.set(targetIndex, dragUri);
                selectedUris.set(dragIndex, targetUri);
                break;

            default:
                break;


        }
        // true means we want to keep getting events.
        return true;
    }

    // Position in selectedUris of the image shown by the given cell, or -1 if it is not a cell.
    private int cellIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        if (v == image4) return 3;
        if (v == image5) return 4;
        if (v == image6) return 5;
        return -1;
    }

    // Holds the view being dragged.
    class DragState {

        /**
         * The view whose long press started the drag; onDrag casts it to ImageView.
         */
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

    /**
     * Installed as the long-click listener on each cell. The drop handler never reads the clip
     * data, because the dragged view travels in the DragState local state instead. Returning true
     * consumes the long press, so lifting the finger afterwards does not also fire onClick and
     * open the editor.
     */
    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {

            ClipData data = ClipData.newPlainText("", "");

            // Instantiates the drag shadow builder.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            // Passes the dragged view to the drop target
            DragState state = new DragState(view);

            // Starts the drag
            view.startDrag(data  // the data to be dragged
                    , shadowBuilder //
                    , state      // local state object
                    , 0          // flags
            );

            // Indicate that the long-click was handled.
            return true;
        }
    }
}
