/*
 * Shows nine picture cells filled from the first nine Uris of the shared selection list, and keeps
 * each cell's drawable, its tag and its position in that list pointing at the same picture.
 * onCreateView inflates the layout, then initViews wires the listeners and per-cell backgrounds,
 * loadImages fills the cells and their tags, and the background resource is applied last. A tap
 * stores the cell's label and tag in static fields of CollageEditingActivity and launches
 * ImageEditingActivity, and onActivityResult reads those fields back to update that one cell. A
 * long press starts a drag whose local state names the source cell, and a drop swaps drawables,
 * tags and list entries between the source and the target. The margin, rotation and corner methods
 * restyle all nine cells at once through their layout params and background drawables.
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
 * Fragment that lays out nine picture cells from the first nine entries of ImagePickerActivity.selectedImageUris.
 * Each cell opens ImageEditingActivity on a tap, and a long press drags it to swap with another
 * cell.
 */
public class Collage9Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Static, so every instance of this fragment shares one reference. initViews points it at
     * ImagePickerActivity.selectedImageUris each time a view is created, and positions 0 to 8 map
     * to image1 to image9 in that order.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    private View rootView;
    /**
     * Draws the collage background behind the cells. It is set through setBackgroundImage, both at
     * creation and on later calls.
     */
    ImageView backgroundView;
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    /**
     * One GradientDrawable per cell, each set as that cell's background in initViews, so
     * setCornerRadius can reshape all nine outlines. They start as transparent rectangles with
     * square corners.
     */
    GradientDrawable cellBackground1;
    GradientDrawable cellBackground2;
    GradientDrawable cellBackground3;
    GradientDrawable cellBackground4;
    GradientDrawable cellBackground5;
    GradientDrawable cellBackground6;
    GradientDrawable cellBackground7;
    GradientDrawable cellBackground8;
    GradientDrawable cellBackground9;
    /**
     * Holds the cells. setContainerMargin casts its layout params to FrameLayout.LayoutParams, so
     * its parent in the layout must be a FrameLayout, or that cast throws ClassCastException.
     */
    LinearLayout container;
    TouchImageView image4;
    TouchImageView image5;
    TouchImageView image6;
    TouchImageView image7;
    TouchImageView image8;
    TouchImageView image9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_9_1, container, false);
        // initViews must run first. It sets imageUris and the image fields that loadImages reads,
        // and it sets backgroundView, which setBackgroundImage uses.
        initViews();
        loadImages();
        // The background is read from CollageEditingActivity.backgroundResId each time the view is
        // recreated. A value passed to setBackgroundImage later lasts only until the next
        // onCreateView.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;

    }

    private void initViews() {
        // This copies the reference, not the list. The imageUris.set calls in onActivityResult
        // therefore change ImagePickerActivity.selectedImageUris's list as well.
        imageUris = ImagePickerActivity.selectedImageUris;

        // All nine cell backgrounds are built the same way: transparent rectangles with corner
        // radius 0. Cells therefore start square until setCornerRadius changes them.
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

        // Both ids must exist in fragment_collage_9_1. A missing id returns null, and the later
        // calls on container or backgroundView then throw NullPointerException.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        // Each cell gets three roles. A long press starts a drag, a tap opens the editor, and the
        // drag listener lets the cell accept drops from any other cell. The background is the
        // cell's own GradientDrawable, and clipping to the outline trims the picture to that
        // background's shape, which is how setCornerRadius rounds the pictures.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cellBackground1);
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cellBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cellBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cellBackground4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(cellBackground5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(cellBackground6);
        image6.setClipToOutline(true);

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(cellBackground7);
        image7.setClipToOutline(true);

        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(cellBackground8);
        image8.setClipToOutline(true);

        image9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new DragStartListener());
        image9.setOnClickListener(this);
        image9.setOnDragListener(this);
        image9.setBackground(cellBackground9);
        image9.setClipToOutline(true);
    }

    /**
     * backgroundImage must be a drawable resource id. onCreateView passes
     * CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int backgroundImage) {
        backgroundView.setImageResource(backgroundImage);
    }

    /**
     * Puts half the value on each side of the container through integer division. For example,
     * margin 9 gives 4 pixels on every side, so odd values lose one pixel.
     */
    public void setContainerMargin(int margin) {

        final ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) container.getLayoutParams();

        FrameLayout.LayoutParams txn = (FrameLayout.LayoutParams) marginLayoutParams;
        txn.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        // setLayoutParams makes the view request a new layout. Editing the params object alone
        // would not cause the new margins to be laid out.
        container.setLayoutParams(txn);
    }

    /**
     * Gives every cell margin/2 on each side, so two neighbouring cells end up about margin pixels
     * apart. For example, margin 10 gives 5 per side and a 10 pixel gap. Each cell's params must
     * be LinearLayout.LayoutParams. setImageRotation writes the same params, so whichever of the
     * two runs last decides the margins.
     */
    public void setImageMargins(int margin) {

        final ViewGroup.MarginLayoutParams marginLayoutParams1 =
                (ViewGroup.MarginLayoutParams) image1.getLayoutParams();

        LinearLayout.LayoutParams txn1 = (LinearLayout.LayoutParams) marginLayoutParams1;
        txn1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(txn1);

        final ViewGroup.MarginLayoutParams marginLayoutParams2 =
                (ViewGroup.MarginLayoutParams) image2.getLayoutParams();

        LinearLayout.LayoutParams txn2 = (LinearLayout.LayoutParams) marginLayoutParams2;
        txn2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(txn2);

        final ViewGroup.MarginLayoutParams marginLayoutParams3 =
                (ViewGroup.MarginLayoutParams) image3.getLayoutParams();

        LinearLayout.LayoutParams txn3 = (LinearLayout.LayoutParams) marginLayoutParams3;
        txn3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(txn3);

        final ViewGroup.MarginLayoutParams marginLayoutParams4 =
                (ViewGroup.MarginLayoutParams) image4.getLayoutParams();

        LinearLayout.LayoutParams txn4 = (LinearLayout.LayoutParams) marginLayoutParams4;
        txn4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(txn4);

        final ViewGroup.MarginLayoutParams marginLayoutParams5 =
                (ViewGroup.MarginLayoutParams) image5.getLayoutParams();

        LinearLayout.LayoutParams txn5 = (LinearLayout.LayoutParams) marginLayoutParams5;
        txn5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(txn5);


        final ViewGroup.MarginLayoutParams marginLayoutParams6 =
                (ViewGroup.MarginLayoutParams) image6.getLayoutParams();

        LinearLayout.LayoutParams txn6 = (LinearLayout.LayoutParams) marginLayoutParams6;
        txn6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(txn6);


        final ViewGroup.MarginLayoutParams marginLayoutParams7 =
                (ViewGroup.MarginLayoutParams) image7.getLayoutParams();

        LinearLayout.LayoutParams txn7 = (LinearLayout.LayoutParams) marginLayoutParams7;
        txn7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image7.setLayoutParams(txn7);

        final ViewGroup.MarginLayoutParams marginLayoutParams8 =
                (ViewGroup.MarginLayoutParams) image8.getLayoutParams();

        LinearLayout.LayoutParams txn8 = (LinearLayout.LayoutParams) marginLayoutParams8;
        txn8.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image8.setLayoutParams(txn8);

        final ViewGroup.MarginLayoutParams marginLayoutParams9 =
                (ViewGroup.MarginLayoutParams) image9.getLayoutParams();

        LinearLayout.LayoutParams txn9 = (LinearLayout.LayoutParams) marginLayoutParams9;
        txn9.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image9.setLayoutParams(txn9);
    }

    public void setImageRotation(int rotation) {
        // The margin is the absolute rotation, so -12 and 12 degrees both give 12 pixels on each
        // side of every cell. This replaces whatever setImageMargins set, and rotation 0 resets
        // both the margins and the rotation to zero.
        int radius = Math.abs(rotation);

        final ViewGroup.MarginLayoutParams marginLayoutParams1 =
                (ViewGroup.MarginLayoutParams) image1.getLayoutParams();

        LinearLayout.LayoutParams txn1 = (LinearLayout.LayoutParams) marginLayoutParams1;
        txn1.setMargins(radius, radius, radius, radius);
        image1.setLayoutParams(txn1);
        // View.setRotation takes degrees and turns the cell about its pivot, which by default is
        // the view's centre. The same margin-then-rotate pair repeats for cells 2 to 9.
        image1.setRotation(rotation);

        final ViewGroup.MarginLayoutParams marginLayoutParams2 =
                (ViewGroup.MarginLayoutParams) image2.getLayoutParams();

        LinearLayout.LayoutParams txn2 = (LinearLayout.LayoutParams) marginLayoutParams2;
        txn2.setMargins(radius, radius, radius, radius);
        image2.setLayoutParams(txn2);
        image2.setRotation(rotation);

        final ViewGroup.MarginLayoutParams marginLayoutParams3 =
                (ViewGroup.MarginLayoutParams) image3.getLayoutParams();

        LinearLayout.LayoutParams txn3 = (LinearLayout.LayoutParams) marginLayoutParams3;
        txn3.setMargins(radius, radius, radius, radius);
        image3.setLayoutParams(txn3);
        image3.setRotation(rotation);

        final ViewGroup.MarginLayoutParams marginLayoutParams4 =
                (ViewGroup.MarginLayoutParams) image4.getLayoutParams();

        LinearLayout.LayoutParams txn4 = (LinearLayout.LayoutParams) marginLayoutParams4;
        txn4.setMargins(radius, radius, radius, radius);
        image4.setLayoutParams(txn4);
        image4.setRotation(rotation);

        final ViewGroup.MarginLayoutParams marginLayoutParams5 =
                (ViewGroup.MarginLayoutParams) image5.getLayoutParams();

        LinearLayout.LayoutParams txn5 = (LinearLayout.LayoutParams) marginLayoutParams5;
        txn5.setMargins(radius, radius, radius, radius);
        image5.setLayoutParams(txn5);
        image5.setRotation(rotation);


        final ViewGroup.MarginLayoutParams marginLayoutParams6 =
                (ViewGroup.MarginLayoutParams) image6.getLayoutParams();

        LinearLayout.LayoutParams txn6 = (LinearLayout.LayoutParams) marginLayoutParams6;
        txn6.setMargins(radius, radius, radius, radius);
        image6.setLayoutParams(txn6);
        image6.setRotation(rotation);


        final ViewGroup.MarginLayoutParams marginLayoutParams7 =
                (ViewGroup.MarginLayoutParams) image7.getLayoutParams();

        LinearLayout.LayoutParams txn7 = (LinearLayout.LayoutParams) marginLayoutParams7;
        txn7.setMargins(radius, radius, radius, radius);
        image7.setLayoutParams(txn7);
        image7.setRotation(rotation);

        final ViewGroup.MarginLayoutParams marginLayoutParams8 =
                (ViewGroup.MarginLayoutParams) image8.getLayoutParams();

        LinearLayout.LayoutParams txn8 = (LinearLayout.LayoutParams) marginLayoutParams8;
        txn8.setMargins(radius, radius, radius, radius);
        image8.setLayoutParams(txn8);
        image8.setRotation(rotation);

        final ViewGroup.MarginLayoutParams marginLayoutParams9 =
                (ViewGroup.MarginLayoutParams) image9.getLayoutParams();

        LinearLayout.LayoutParams txn9 = (LinearLayout.LayoutParams) marginLayoutParams9;
        txn9.setMargins(radius, radius, radius, radius);
        image9.setLayoutParams(txn9);
        image9.setRotation(rotation);
    }

    /**
     * Changes the radius of the nine background drawables in place. Each cell clips to its
     * background outline, so the corners of the pictures round too. The value is in pixels, and 0
     * restores square corners.
     */
    public void setCornerRadius(int cornerRadius) {
        cellBackground1.setCornerRadius(cornerRadius);
        cellBackground2.setCornerRadius(cornerRadius);
        cellBackground3.setCornerRadius(cornerRadius);
        cellBackground4.setCornerRadius(cornerRadius);
        cellBackground5.setCornerRadius(cornerRadius);
        cellBackground6.setCornerRadius(cornerRadius);
        cellBackground7.setCornerRadius(cornerRadius);
        cellBackground8.setCornerRadius(cornerRadius);
        cellBackground9.setCornerRadius(cornerRadius);
    }


    /**
     * imageUris must hold at least nine entries. get(8) on a shorter list throws
     * IndexOutOfBoundsException before any tag is set. Each Uri's string form is used as a File
     * path, so the entries are expected to hold plain file paths.
     */
    private void loadImages() {

        // Load each picked image at 700x700 with a placeholder and an error image
        r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        // Cells 2 to 9 use the same chain. Each cell reads the list position one below its number,
        // so image2 reads position 1.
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

        // The tags hold the same Uri objects as the list. onClick passes a tag to the editor and
        // onDrag swaps tags, so a cell's tag names the picture it currently shows.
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

    @Override
    public void onClick(View v) {
        // Each case stores a label for the cell in CollageEditingActivity.selectedImageKey and the cell's current
        // tag in CollageEditingActivity.selectedImageUri. onActivityResult uses the label to pick the cell it
        // updates. Request code 20 must match the case there.
        switch (v.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                // The editor gets the tag, so it receives the picture now shown in this cell even
                // after drag swaps.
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

            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image9:
                CollageEditingActivity.selectedImageKey = "img9";
                CollageEditingActivity.selectedImageUri = (Uri) image9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results are applied only when the result is RESULT_OK, the request code is 20, and
        // CollageEditingActivity.isImageEdited is true.
        if (resultCode == Activity.RESULT_OK) {
            // Any other request code is ignored. A non-OK result leaves
            // CollageEditingActivity.isImageEdited and CollageEditingActivity.selectedImageKey as
            // they were.
            switch (requestCode) {

                case 20:
                    // The flag is cleared at the end of this branch. A later result is then
                    // ignored unless the flag is set again.
                    if (CollageEditingActivity.isImageEdited) {

                        // CollageEditingActivity.selectedImageKey must not be null here; onClick always sets it
                        // before launching. If it matches no label, no cell changes, but u is
                        // still reset below.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The list is written by cell position. A drop swaps the list entries
                            // with the drawables and tags, so the position and the tag refer to
                            // the same picture.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // setImageURI decodes the new Uri directly on the view, unlike
                            // loadImages, which passes a File built from the Uri's string.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the label means that a second result arriving without a new
                            // tap matches no branch.
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            // Branches img2 to img9 follow the same pattern. Label imgN writes
                            // list position N-1, then sets the drawable and tag of imageN.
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

                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7, CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img9")) {
                            imageUris.set(8, CollageEditingActivity.selectedImageUri);
                            image9.setImageURI(CollageEditingActivity.selectedImageUri);
                            image9.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        CollageEditingActivity.isImageEdited = false;
                    }

                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {

        // Only ACTION_DROP changes anything; the other actions fall through to return true.
        // Returning true for ACTION_DRAG_STARTED is what keeps this view receiving the rest of the
        // drag, including the drop.
        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DRAG_ENDED:
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                break;

            case DragEvent.ACTION_DRAG_STARTED:
                break;

            case DragEvent.ACTION_DROP:
                // Swap the drawables and tags of the drop target and the dragged view
                ImageView firstImageView = (ImageView) view;
                ImageView secondImageView = (ImageView) ((DragData) dragEvent.getLocalState()).view;

                // Despite its name, firstDrawable holds the dragged cell's picture. It is saved
                // before the dragged cell is overwritten with the target's picture, then given to
                // the target.
                Drawable firstDrawable = secondImageView.getDrawable();
                secondImageView.setImageDrawable(firstImageView.getDrawable());

                firstImageView.setImageDrawable(firstDrawable);

                // The tags swap in the same save-then-swap order. The target's Uri is saved, the
                // target takes the dragged cell's Uri, and then the dragged cell takes the saved
                // one.
                Uri firstPath = (Uri) view.getTag();
                view.setTag(secondImageView.getTag());

                secondImageView.setTag(firstPath);
                // The order image1 to image9 maps each cell to its imageUris position. For
                // example, dropping image2 onto image5 finds indices 4 and 1 and swaps list
                // entries 4 and 1, matching the swapped tags. Dropping a cell on itself swaps an
                // index with itself, leaving the list unchanged. Because imageUris is the
                // selectedImageUris list, that list changes as well.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6, image7, image8, image9);
                Collections.swap(imageUris, slots.indexOf(view), slots.indexOf(secondImageView));
                break;
        }

        // True is returned for every action, so every cell stays registered for the whole drag.
        return true;
    }


    /**
     * Starts the drag for whichever cell was long-pressed, with the cell itself as the shadow. It
     * keeps no state, so each cell's separate instance behaves the same.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // Instantiate the drag shadow builder.
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

            // The clip data is empty because the drop handler reads only the local state. Local
            // state is delivered only to views in the activity that started the drag.
            ClipData dragData = ClipData.newPlainText("", "");

            // Start the drag
            view.startDrag(dragData,  // The data to be dragged
                    myShadow,  // The drag shadow builder
                    new DragData(view),      // Local state carrying the dragged view
                    0          // Flags
            );

            // Returning true consumes the long press, so the cell's click listener does not also
            // fire and open the editor when the finger lifts.
            return true;
        }
    }

    /**
     * Carries the dragged view as drag local state. onDrag casts getLocalState to this type on
     * every drop, so a drag with other local state dropped on a cell here would throw
     * ClassCastException.
     */
    class DragData {
        View view;

        DragData(View v) {
            view = v;
        }
    }

}
