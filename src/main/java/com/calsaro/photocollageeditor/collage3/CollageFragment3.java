/*
 * Shows a nine-cell photo collage inside a fragment and lets the user edit, restyle and rearrange
 * the cells. onCreateView inflates the layout, then initViews wires the nine TouchImageView cells
 * and points imageUris at the picker's shared list, and loadImages fills each cell from entries 0
 * to 8 and tags the cell with its Uri. The public setters change the background, margins, rotation
 * and corner radius of all nine cells at once. A tap passes the cell's Uri to ImageEditingActivity
 * through static fields of CollageEditingActivity, and onActivityResult writes the edited Uri
 * back. A long-press drag swaps two cells' drawables, tags and list entries, so within this class
 * each cell's tag matches its list entry.
 */
package com.calsaro.photocollageeditor.collage3;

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
 * Acts as its own click and drag listener for all nine cells, so onClick and onDrag tell the cells
 * apart by view id or by position in the nine-cell list.
 */
public class CollageFragment3 extends Fragment implements CollageOperations, View.OnClickListener,View.OnDragListener{
     /**
      * Holds the inner grid. setContainerMargin casts its layout params to
      * FrameLayout.LayoutParams, so its parent in the layout must be a FrameLayout or that cast
      * throws ClassCastException.
      */
     LinearLayout container;
     /**
      * The nine cells. The numeric suffix maps to list index suffix minus one, for example image5
      * to imageUris index 4, and onClick, onActivityResult and onDrag all rely on that mapping.
      */
     TouchImageView image1, image2, image3, image4,image5, image6, image7, image8, image9;
     ImageView backgroundImage;
    /**
     * One background per cell, kept as fields so setCornerRadius can change the shapes after they
     * are attached. Because each cell clips to its outline, the corner radius also trims the photo
     * itself.
     */
    GradientDrawable cellBackground1, cellBackground2, cellBackground3, cellBackground4, cellBackground5, cellBackground6, cellBackground7, cellBackground8, cellBackground9;
    /**
     * Static and shared. initViews points it at ImagePickerActivity.selectedImageUris, so both names
     * refer to one list, and set() calls here change the picker's list too. It must hold at least
     * nine entries before loadImages runs.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Set in onCreateView before initViews runs, because every findViewById call below reads from
     * it.
     */
    private View rootView;
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching, since the fragment machinery adds the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_9_6, container, false);
        // The order matters: loadImages reads the cell fields and the aliased imageUris that
        // initViews sets, and setBackgroundImage needs backgroundImage, so initViews must run
        // first.
        initViews();
        loadImages();
        // The background resource comes from a static field of CollageEditingActivity, so it must
        // hold a valid drawable id before this fragment's view is created.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    /**
     * Builds the nine backgrounds, finds every view and attaches the same listeners to each cell.
     * It does no image loading; that is left to loadImages.
     */
    private void initViews () {
        // This assigns a reference, not a copy. Every later change to imageUris is visible through
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;


        // Each background starts as a transparent rectangle with radius 0, so a cell shows no
        // frame or colour until setCornerRadius changes it.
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
        cellBackground7 = new GradientDrawable();
        cellBackground7.setShape(GradientDrawable.RECTANGLE);
        cellBackground7.setCornerRadius(0);
        cellBackground7.setColor(getResources().getColor(R.color.transpernt));
        cellBackground8 = new GradientDrawable();
        cellBackground8.setShape(GradientDrawable.RECTANGLE);
        cellBackground8.setCornerRadius(0);
        cellBackground8.setColor(getResources().getColor(R.color.transpernt));
        cellBackground9 = new GradientDrawable();
        cellBackground9.setShape(GradientDrawable.RECTANGLE);
        cellBackground9.setCornerRadius(0);
        cellBackground9.setColor(getResources().getColor(R.color.transpernt));





        // Looks up the grid and the full-size background view that setContainerMargin and
        // setBackgroundImage later adjust.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage    = rootView.findViewById(R.id.iv_Background);
        image1    = rootView.findViewById(R.id.iv_Image1);
        // Each cell gets its own long-click listener instance but shares this fragment for clicks
        // and drops, so every cell can be both a drag source and a drop target.
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cellBackground1);
        // With clipping on, the cell is cut to the outline of its GradientDrawable background,
        // which is what makes the rounded corners visible on the photo.
        image1.setClipToOutline(true);

        image2    = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cellBackground2);
        image2.setClipToOutline(true);

        image3    = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cellBackground3);
        image3.setClipToOutline(true);

        image4    = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cellBackground4);
        image4.setClipToOutline(true);

        image5    = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(cellBackground5);
        image5.setClipToOutline(true);

        image6    = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongClickDragListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(cellBackground6);
        image6.setClipToOutline(true);

        image7    = rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new LongClickDragListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(cellBackground7);
        image7.setClipToOutline(true);

        image8    = rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new LongClickDragListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(cellBackground8);
        image8.setClipToOutline(true);


        image9    = rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new LongClickDragListener());
        image9.setOnClickListener(this);
        image9.setOnDragListener(this);
        image9.setBackground(cellBackground9);
        image9.setClipToOutline(true);

    }
    
    /**
     * Swaps the picture behind the grid and leaves the cells as they are.
     */
    public void setBackgroundImage(int resId){
        backgroundImage.setImageResource(resId);
    }

    /**
     * Gives the grid an equal inset on all four sides relative to its FrameLayout parent.
     */
    public void setContainerMargin(int size){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Each side gets half the size through integer division; size 7 gives 3 per side and size
        // 1 gives 0.
        params.setMargins(
                size / 2,
                size / 2,
                size / 2,
                size / 2
        );
        container.setLayoutParams(params);
    }

    /**
     * Uses half the size on every side of every cell, so two neighbouring cells end up a full size
     * apart. For example, size 10 gives 5 on each cell and 10 between cells. setImageRotation
     * writes the same margin fields, so whichever of the two runs last decides the spacing.
     */
    public void setImageMargins(int size){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        // As in setContainerMargin, the value is halved with integer division, so odd sizes lose
        // one pixel.
        params.setMargins(size / 2, size / 2, size / 2, size / 2);
        image1.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(size / 2, size / 2, size / 2, size / 2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(size / 2, size / 2, size / 2, size / 2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(size / 2, size / 2, size / 2, size / 2);
        image4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(size / 2, size / 2, size / 2, size / 2);
        image5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(size / 2, size / 2, size / 2, size / 2);
        image6.setLayoutParams(params6);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(size / 2, size / 2, size / 2, size / 2);
        image7.setLayoutParams(params7);

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(size / 2, size / 2, size / 2, size / 2);
        image8.setLayoutParams(params8);

        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) image9.getLayoutParams();
        params9.setMargins(size / 2, size / 2, size / 2, size / 2);
        image9.setLayoutParams(params9);




    }

    /**
     * Rotates every cell by the same angle and replaces each cell's margins with the absolute
     * angle in pixels. For example, -15 degrees sets margins of 15 on every side and overwrites
     * any value set earlier by setImageMargins.
     */
    public void setImageRotation(int degrees){

        // margins grow with the rotation angle so rotated cells stay inside their slot
        int margin = Math.abs(degrees);
        // Each cell's layout params are cast to LinearLayout.LayoutParams, so every cell's parent
        // must be a LinearLayout. The same holds in setImageMargins.
        LinearLayout.LayoutParams imageParams  = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageParams.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(imageParams);
        // The rotation is applied after the margins and turns the view around its own centre. The
        // margin change only affects the cell's slot in the layout.
        image1.setRotation(degrees);


        LinearLayout.LayoutParams imageParams2  = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageParams2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(imageParams2);
        image2.setRotation(degrees);

        LinearLayout.LayoutParams imageParams3  = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageParams3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(imageParams3);
        image3.setRotation(degrees);

        LinearLayout.LayoutParams imageParams4  = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageParams4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(imageParams4);
        image4.setRotation(degrees);


        LinearLayout.LayoutParams imageParams5  = (LinearLayout.LayoutParams) image5.getLayoutParams();
        imageParams5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(imageParams5);
        image5.setRotation(degrees);

        LinearLayout.LayoutParams imageParams6  = (LinearLayout.LayoutParams) image6.getLayoutParams();
        imageParams6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(imageParams6);
        image6.setRotation(degrees);

        LinearLayout.LayoutParams imageParams7  = (LinearLayout.LayoutParams) image7.getLayoutParams();
        imageParams7.setMargins(margin, margin, margin, margin);
        image7.setLayoutParams(imageParams7);
        image7.setRotation(degrees);

        LinearLayout.LayoutParams imageParams8  = (LinearLayout.LayoutParams) image8.getLayoutParams();
        imageParams8.setMargins(margin, margin, margin, margin);
        image8.setLayoutParams(imageParams8);
        image8.setRotation(degrees);

        LinearLayout.LayoutParams imageParams9  = (LinearLayout.LayoutParams) image9.getLayoutParams();
        imageParams9.setMargins(margin, margin, margin, margin);
        image9.setLayoutParams(imageParams9);
        image9.setRotation(degrees);

    }

    /**
     * Changes only the shared background drawables; no cell is re-laid-out. The clip outline
     * follows the background, so the photos get the same rounding. A value of 0 restores square
     * corners.
     */
    public void setCornerRadius(int corner){
        cellBackground1.setCornerRadius(corner);
        cellBackground2.setCornerRadius(corner);
        cellBackground3.setCornerRadius(corner);
        cellBackground4.setCornerRadius(corner);
        cellBackground5.setCornerRadius(corner);
        cellBackground6.setCornerRadius(corner);
        cellBackground7.setCornerRadius(corner);
        cellBackground8.setCornerRadius(corner);
        cellBackground9.setCornerRadius(corner);

    }


    /**
     * Requires imageUris to hold at least nine entries, because indexes 0 to 8 are read with
     * get(), which throws IndexOutOfBoundsException on a shorter list. Each Uri is turned into a
     * File from its string form, so the entries are expected to be plain file paths.
     */
    private void loadImages () {
        // The same call chain runs once per cell with the matching list index, the values 700 and
        // 700 and R.drawable.image passed twice, ending with the target cell.
        r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);
        r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        r.a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);
        r.a(getActivity())
                .a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image6);
        r.a(getActivity())
                .a(new File(imageUris.get(6).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image7);

        r.a(getActivity())
                .a(new File(imageUris.get(7).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image8);

        r.a(getActivity())
                .a(new File(imageUris.get(8).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image9);

       // Each cell's tag starts as its Uri. onClick reads these tags, and onActivityResult and
       // onDrag keep them in step with imageUris.
       image1.setTag(imageUris.get(0));
       image2.setTag(imageUris.get(1));
       image3.setTag(imageUris.get(2));
       image4.setTag(imageUris.get(3));
       image5.setTag(imageUris.get(4));
       image6.setTag(imageUris.get(5));
       image7.setTag(imageUris.get(6));
       image8.setTag(imageUris.get(7));
       image9.setTag(imageUris.get(8));

    }

    /**
     * Records which cell was tapped and hands its current Uri to the editor through static fields
     * of CollageEditingActivity rather than through Intent extras. The matching result comes back
     * in onActivityResult.
     */
    @Override
    public void onClick (View v) {
        // Only the nine cell ids are matched; any other view passed here does nothing.
        switch (v.getId()) {
            case R.id.iv_Image1: {
                // The key is "img" plus the cell number. onActivityResult compares against these
                // exact strings, so the two methods must be changed together.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                // Request code 20 must match the case in onActivityResult, or the edited image is
                // never applied.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            }
            case R.id.iv_Image2: {
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            }
            case R.id.iv_Image3: {
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            }
            case R.id.iv_Image4: {
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            }
            case R.id.iv_Image5: {
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            }
            case R.id.iv_Image6: {
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            }
            case R.id.iv_Image7: {
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            }
            case R.id.iv_Image8: {
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            }
            case R.id.iv_Image9: {
                CollageEditingActivity.selectedImageKey = "img9";
                CollageEditingActivity.selectedImageUri = (Uri) image9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),
                        20);
                break;
            }
        }
    }

    /**
     * Applies the editor's output to the cell named by selectedImageKey. It updates three things
     * together: the list entry, the displayed image and the tag.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only when the editor returned RESULT_OK and
        // CollageEditingActivity.isImageEdited is true. Any other result leaves the cell
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20: {
                    // isImageEdited is read here and cleared at the end of this block. If the
                    // result is not OK, the key is not reset and keeps its last value until the
                    // next tap overwrites it.
                    if (CollageEditingActivity.isImageEdited) {
                        // Key "imgN" maps to list index N minus one; for example, "img1" updates
                        // index 0. A key that matches none of the nine branches changes nothing,
                        // but the edited flag is still cleared.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0,CollageEditingActivity.selectedImageUri);
                            // The edited Uri is shown directly with setImageURI instead of the
                            // chain used in loadImages, so it is not given the 700 by 700 values
                            // or the placeholder drawable.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result cannot be applied to this cell
                            // again unless the cell is tapped again.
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
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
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
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6,CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7,CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img9")) {
                            imageUris.set(8,CollageEditingActivity.selectedImageUri);
                            image9.setImageURI(CollageEditingActivity.selectedImageUri);
                            image9.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset after every result in this block, so the next editor session
                        // starts with the flag false.
                        CollageEditingActivity.isImageEdited = false;
                    }
                }
            }
        }
    }

    /**
     * Starts a drag from the long-pressed cell and carries the source view as local state for
     * onDrag.
     */
    private final class LongClickDragListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick (View v) {
            // The clip data is empty plain text. onDrag never reads it and takes the source view
            // from the local state instead.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            // The DragData object becomes the drag's local state and is returned by getLocalState
            // in every drag event. Flags 0 give a drag that stays within this app.
            v.startDrag(clipData, dragShadowBuilder, new DragData(v), 0);

            // Returning true consumes the long press, so releasing the finger afterwards does not
            // also trigger onClick and open the editor.
            return true;
        }
    }

    /**
     * Returns true for every event type, including ACTION_DRAG_STARTED, so each cell keeps
     * receiving events for the drag and can take the drop. Only ACTION_DROP changes anything.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {

        // Events other than ACTION_DROP are ignored apart from the true return.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap the images and their uri tags between the dragged view and the drop target
                ImageView dropTarget = (ImageView) view;
                // The local state is assumed to be a DragData from LongClickDragListener, so a
                // drag started anywhere else would fail this cast.
                ImageView draggedImageView = (ImageView) ((DragData) event.getLocalState()).view;
                Drawable dropTargetDrawable = dropTarget.getDrawable();
                // The drop target's drawable is saved first so the two cells can exchange images
                // without losing either one. Dropping a cell on itself leaves it unchanged.
                dropTarget.setImageDrawable(draggedImageView.getDrawable());
                draggedImageView.setImageDrawable(dropTargetDrawable);
                // The tags are swapped the same way so each cell keeps the Uri of the image it now
                // shows, which onClick later hands to the editor.
                Uri uri = (Uri) view.getTag();
                view.setTag(draggedImageView.getTag());
                draggedImageView.setTag(uri);
                // The fixed order of this list gives each cell's index in imageUris; for example,
                // image3 is at index 2.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6, image7, image8, image9);
                // Swapping the list entries keeps imageUris aligned with the swapped tags. Because
                // imageUris is the picker's own list, the picker sees the new order too. For
                // example, dragging image1 onto image4 swaps indexes 0 and 3.
                Collections.swap(imageUris, slots.indexOf(view), slots.indexOf(draggedImageView));


                break;
        }


        // Signals that the event was handled, which is also what keeps the cell eligible as a drop
        // target.
        return true;
    }


    /**
     * Wraps the drag source so onDrag can get it back from the event's local state.
     */
    class DragData {
        /**
         * The cell where the drag began. onDrag reads it to swap the drawables and tags with the
         * drop target.
         */
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
