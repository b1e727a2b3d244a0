/*
 * Shows nine images from the picker's shared list in a fixed grid of TouchImageView cells over a
 * background image, with public setters for spacing, tilt and corner rounding. onCreateView
 * inflates the layout, wires every cell, fills the nine cells and sets the background, in that
 * order, since each later step reads fields the earlier one assigned. Tapping a cell stores its
 * key and URI in static fields of CollageEditingActivity and opens ImageEditingActivity;
 * onActivityResult reads those same fields back to replace that one cell. Long-pressing a cell
 * starts a drag, and dropping it on another cell swaps their pictures, tags and list entries.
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
 * The fragment itself is the click listener and drag listener for all nine cells, so onClick tells
 * cells apart by view id while onDrag works on whichever view it is handed.
 */
public class Collage9Fragment2 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Kept after inflation because initViews looks up every child view through it.
     */
    private View rootView;

    /**
     * Static, so every instance of this fragment sees one list. initViews points it at
     * ImagePickerActivity.selectedImageUris, so set and swap calls here change that same list
     * object. Entry i belongs to cell image(i+1).
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * The numbering fixes the slot order: image1 is index 0 through image9 at index 8, the same
     * order used by loadImages, onActivityResult and the slot list in onDrag.
     */
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;

    /**
     * Each one is the background of the cell with the same number. They are kept as fields so
     * setCornerRadius can reshape all of them after setup.
     */
    GradientDrawable cellBackground1, cellBackground2, cellBackground3, cellBackground4, cellBackground5, cellBackground6,
            cellBackground7, cellBackground8, cellBackground9;

    ImageView backgroundView;
    LinearLayout containerLayout;

    public Collage9Fragment2() {
        // Required empty public constructor
    }


    /**
     * initViews must come first because loadImages and setBackgroundImage use the cell, list and
     * background fields it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_9_2, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    /**
     * Must run after rootView is inflated, since every findViewById here goes through it.
     */
    private void initViews() {

        // Plain reference assignment: no copy is made, so both classes share one list from here
        // on.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Each background starts as a rectangle with radius 0 in the transpernt color, so cells
        // have square corners until setCornerRadius is called.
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

        // This view is later cast to FrameLayout.LayoutParams in setContainerMargin, so its parent
        // in the layout must be a FrameLayout or that cast throws ClassCastException.
        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        // Every cell is wired the same way: long press starts a drag, a tap opens the editor, the
        // drag listener makes it a drop target, and its own background drawable is set.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cellBackground1);
        // Clipping to the outline means the picture is cut to the shape of the GradientDrawable
        // background, so a nonzero corner radius rounds the picture too.
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cellBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cellBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cellBackground4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(cellBackground5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongClickDragListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(cellBackground6);
        image6.setClipToOutline(true);

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new LongClickDragListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(cellBackground7);
        image7.setClipToOutline(true);

        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new LongClickDragListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(cellBackground8);
        image8.setClipToOutline(true);

        image9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new LongClickDragListener());
        image9.setOnClickListener(this);
        image9.setOnDragListener(this);
        image9.setBackground(cellBackground9);
        image9.setClipToOutline(true);
    }

    /**
     * Takes a drawable resource id; onCreateView passes CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int image) {
        backgroundView.setImageResource(image);
    }

    /**
     * Each side gets half the value with integer division, so a margin of 5 gives 2 on every side.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        containerLayout.setLayoutParams(params);
    }

    /**
     * Each cell gets half the value on every side, so two neighbouring cells sit a full margin
     * apart: 10 gives 5 per side and a 10 gap between cells, while the outer cells get only 5 from
     * the grid edge.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin/2, margin/2, margin/2, margin/2);
        image1.setLayoutParams(params1);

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

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(margin/2, margin/2, margin/2, margin/2);
        image8.setLayoutParams(params8);

        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) image9.getLayoutParams();
        params9.setMargins(margin/2, margin/2, margin/2, margin/2);
        image9.setLayoutParams(params9);

    }

    /**
     * Sets every cell's margin on all four sides to the absolute value, then rotates the cell by
     * the raw value in degrees; for -15 every margin becomes 15 and each cell tilts by -15. These
     * margins replace any set earlier by setImageMargins.
     */
    public void setImageRotation(int value) {
        int r = (int) Math.abs(value);

        LinearLayout.LayoutParams imageRotation1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageRotation1.setMargins(r,r,r,r);
        image1.setLayoutParams(imageRotation1);
        // Rotation turns the view around its pivot, which is the view's centre unless a pivot is
        // set.
        image1.setRotation(value);

        LinearLayout.LayoutParams imageRotation2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageRotation2.setMargins(r,r,r,r);
        image2.setLayoutParams(imageRotation2);
        image2.setRotation(value);

        LinearLayout.LayoutParams imageRotation3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageRotation3.setMargins(r,r,r,r);
        image3.setLayoutParams(imageRotation3);
        image3.setRotation(value);

        LinearLayout.LayoutParams imageRotation4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageRotation4.setMargins(r,r,r,r);
        image4.setLayoutParams(imageRotation4);
        image4.setRotation(value);

        LinearLayout.LayoutParams imageRotation5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        imageRotation5.setMargins(r,r,r,r);
        image5.setLayoutParams(imageRotation5);
        image5.setRotation(value);

        LinearLayout.LayoutParams imageRotation6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        imageRotation6.setMargins(r,r,r,r);
        image6.setLayoutParams(imageRotation6);
        image6.setRotation(value);

        LinearLayout.LayoutParams imageRotation7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        imageRotation7.setMargins(r,r,r,r);
        image7.setLayoutParams(imageRotation7);
        image7.setRotation(value);

        LinearLayout.LayoutParams imageRotation8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        imageRotation8.setMargins(r,r,r,r);
        image8.setLayoutParams(imageRotation8);
        image8.setRotation(value);

        LinearLayout.LayoutParams imageRotation9 = (LinearLayout.LayoutParams) image9.getLayoutParams();
        imageRotation9.setMargins(r,r,r,r);
        image9.setLayoutParams(imageRotation9);
        image9.setRotation(value);
    }

    /**
     * Only the nine shared background drawables change; because each cell clips to its outline,
     * the visible picture corners follow the new radius.
     */
    public void setCornerRadius(int value) {
        cellBackground1.setCornerRadius(value);
        cellBackground2.setCornerRadius(value);
        cellBackground3.setCornerRadius(value);
        cellBackground4.setCornerRadius(value);
        cellBackground5.setCornerRadius(value);
        cellBackground6.setCornerRadius(value);
        cellBackground7.setCornerRadius(value);
        cellBackground8.setCornerRadius(value);
        cellBackground9.setCornerRadius(value);
    }

    /**
     * Reads indexes 0 to 8 of imageUris, so the list must hold at least nine entries or
     * ArrayList.get throws IndexOutOfBoundsException. Each URI's string form is wrapped in a File
     * before being passed on.
     */
    private void loadImages() {
        r.a(getActivity())
                .a (new File (imageUris.get (0).toString ()))
                .a(700, 700)
                .a (R.drawable.image)
                .b (R.drawable.image)
                .a (image1);

        r.a(getActivity())
                .a (new File (imageUris.get (1).toString ()))
                .a(700, 700)
                .a (R.drawable.image)
                .b (R.drawable.image)
                .a (image2);
        r.a(getActivity())
                .a (new File (imageUris.get (2).toString ()))
                .a(700, 700)
                .a (R.drawable.image)
                .b (R.drawable.image)
                .a (image3);
        r.a(getActivity())
                .a (new File (imageUris.get (3).toString ()))
                .a(700, 700)
                .a (R.drawable.image)
                .b (R.drawable.image)
                .a (image4);
        r.a(getActivity())
                .a (new File (imageUris.get (4).toString ()))
                .a(700, 700)
                .a (R.drawable.image)
                .b (R.drawable.image)
                .a (image5);
        r.a(getActivity())
                .a (new File (imageUris.get (5).toString ()))
                .a(700, 700)
                .a (R.drawable.image)
                .b (R.drawable.image)
                .a (image6);
        r.a(getActivity())
                .a (new File (imageUris.get (6).toString ()))
                .a(700, 700)
                .a (R.drawable.image)
                .b (R.drawable.image)
                .a (image7);
        r.a(getActivity())
                .a (new File (imageUris.get (7).toString ()))
                .a(700, 700)
                .a (R.drawable.image)
                .b (R.drawable.image)
                .a (image8);
        r.a(getActivity())
                .a (new File (imageUris.get (8).toString ()))
                .a(700, 700)
                .a (R.drawable.image)
                .b (R.drawable.image)
                .a (image9);

        // The tag is how each cell remembers its current URI: onClick reads it to pick what to
        // edit, and onDrag moves it along with the picture.
        image1.setTag(imageUris.get (0));
        image2.setTag(imageUris.get (1));
        image3.setTag(imageUris.get (2));
        image4.setTag(imageUris.get (3));
        image5.setTag(imageUris.get (4));
        image6.setTag(imageUris.get (5));
        image7.setTag(imageUris.get (6));
        image8.setTag(imageUris.get (7));
        image9.setTag(imageUris.get (8));

    }

    /**
     * Sets the key "img1" to "img9" and the cell's tagged URI on CollageEditingActivity before
     * launching the editor, so the result handler knows which cell to update. Ids outside the nine
     * cells fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                // Request code 20 is the one value onActivityResult handles.
                startActivityForResult(new Intent(getActivity (), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity (), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity (), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity (), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity (), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity (), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity (), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity (), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image9:
                CollageEditingActivity.selectedImageKey = "img9";
                CollageEditingActivity.selectedImageUri = (Uri) image9.getTag();
                startActivityForResult(new Intent(getActivity (), ImageEditingActivity.class), 20);
                break;
        }
    }

    /**
     * Only acts on RESULT_OK for request 20, and only when the editor set
     * CollageEditingActivity.isImageEdited. Any other result leaves every cell unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called first so the base Fragment handling still runs for every result.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // The key chain tries "img1" to "img9" in order; an empty or unknown key
                    // matches none, so no cell changes, but the edited flag below is still
                    // cleared.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The list entry, the displayed picture and the tag are all updated
                            // together so later taps, drags and list readers agree on what this
                            // cell shows.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);

                            // Clearing the key means a later result with the flag set cannot
                            // update this cell again unless a new tap sets the key.
                            CollageEditingActivity.selectedImageKey = "";
                        } else {
                            if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                                imageUris.set(1, CollageEditingActivity.selectedImageUri);
                                image2.setImageURI(CollageEditingActivity.selectedImageUri);
                                image2.setTag(CollageEditingActivity.selectedImageUri);

                                CollageEditingActivity.selectedImageKey = "";
                            } else {
                                if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                                    imageUris.set(2, CollageEditingActivity.selectedImageUri);
                                    image3.setImageURI(CollageEditingActivity.selectedImageUri);
                                    image3.setTag(CollageEditingActivity.selectedImageUri);

                                    CollageEditingActivity.selectedImageKey = "";
                                } else {
                                    if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                                        imageUris.set(3, CollageEditingActivity.selectedImageUri);
                                        image4.setImageURI(CollageEditingActivity.selectedImageUri);
                                        image4.setTag(CollageEditingActivity.selectedImageUri);

                                        CollageEditingActivity.selectedImageKey = "";
                                    } else {
                                        if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                                            image5.setTag(CollageEditingActivity.selectedImageUri);

                                            CollageEditingActivity.selectedImageKey = "";
                                        } else {
                                            if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                                                imageUris.set(5, CollageEditingActivity.selectedImageUri);
                                                image6.setImageURI(CollageEditingActivity.selectedImageUri);
                                                image6.setTag(CollageEditingActivity.selectedImageUri);

                                                CollageEditingActivity.selectedImageKey = "";
                                            } else {
                                                if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                                                    imageUris.set(6, CollageEditingActivity.selectedImageUri);
                                                    image7.setImageURI(CollageEditingActivity.selectedImageUri);
                                                    image7.setTag(CollageEditingActivity.selectedImageUri);

                                                    CollageEditingActivity.selectedImageKey = "";

                                                } else {
                                                    if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                                                        imageUris.set(7, CollageEditingActivity.selectedImageUri);
                                                        image8.setImageURI(CollageEditingActivity.selectedImageUri);
                                                        image8.setTag(CollageEditingActivity.selectedImageUri);

                                                        CollageEditingActivity.selectedImageKey = "";
                                                    } else {
                                                        if (CollageEditingActivity.selectedImageKey.equals("img9")) {
                                                            imageUris.set(8, CollageEditingActivity.selectedImageUri);
                                                            image9.setImageURI(CollageEditingActivity.selectedImageUri);
                                                            image9.setTag(CollageEditingActivity.selectedImageUri);

                                                            CollageEditingActivity.selectedImageKey = "";

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reset after every handled edit so the next result for request 20 only
                        // acts if the editor sets the flag again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Only ACTION_DROP does any work; every other drag action passes straight through to the
     * return.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction ()) {
            case DragEvent.ACTION_DROP:
                {
                    // v is the cell under the drop; the dragged cell comes from the DragState that
                    // onLongClick passed as local state.
                    ImageView target = (ImageView) v;
                    ImageView source = (ImageView) ((DragState) event.getLocalState()).view;
                    // The source drawable is held first because the next line overwrites it with
                    // the target's.
                    Drawable temp = source.getDrawable ();
                    source.setImageDrawable (target.getDrawable ());
                    target.setImageDrawable (temp);

                    // The tags move with the pictures, so a later tap edits the image now shown.
                    // imageUris is swapped the same way.
                    Uri uri = (Uri) v.getTag();
                    v.setTag (source.getTag ());
                    source.setTag (uri);
                    // Listed in the same order as imageUris, so a cell's position here is its
                    // index in that list.
                    List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6, image7, image8, image9);
                    // Dropping image2 onto image5 swaps list entries 4 and 1. Dropping a cell on
                    // itself gives the same index twice, and swapping an entry with itself leaves
                    // the list unchanged.
                    Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(source));
                    break;
                }
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, is what keeps this view
        // receiving later drag events such as ACTION_DROP.
        return true;
    }

    /**
     * One new instance is attached to each of the nine cells in initViews; each only needs the
     * view it is handed.
     */
    private final class LongClickDragListener
            implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty text; the DragState holding the pressed view is the local
            // state onDrag reads back to find the drop's source, and the shadow is drawn from that
            // view.
            v.startDrag (ClipData.newPlainText ("", ""), new View.DragShadowBuilder (v), new DragState (v), 0);
            // Returning true consumes the long press, so releasing the finger does not also fire
            // the cell's click handler.
            return true;
        }
    }

    /**
     * Carries the dragged view from onLongClick to onDrag as the drag's local state, which the
     * system hands back unchanged within the same activity.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }


}
