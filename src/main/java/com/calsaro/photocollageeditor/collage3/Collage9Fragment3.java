/*
 * Shows nine photos in one collage layout, one per TouchImageView tile, and lets the user restyle,
 * edit and rearrange them. onCreateView inflates the layout, initViews binds the tiles and points
 * pickedUris at the picker's list, loadImages fills tile N from list entry N-1 and stores that Uri
 * as the tile's tag, and the background image is set last. Tapping a tile records its key and Uri
 * in static fields of CollageEditingActivity and opens ImageEditingActivity; onActivityResult
 * reads those same fields back to replace one tile. Long-pressing a tile starts a drag, and
 * dropping it on another tile swaps their images, tags and list entries. The public setters change
 * spacing, rotation, corner radius and background for all nine tiles at once.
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
import java.util.Collections;

public class Collage9Fragment3 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Set only in onCreateView; initViews looks up every view inside it, so it must be inflated
     * before any lookup runs.
     */
    private View rootView;

    /**
     * Static, so one list is seen by every instance of this class; entry i belongs to tile i+1,
     * which loadImages, onActivityResult and onDrag all rely on.
     */
    public static ArrayList<Uri> pickedUris = new ArrayList<>();

    //views
    LinearLayout container;
    /**
     * Draws the whole-collage background from a drawable resource id given to setBackgroundImage.
     */
    ImageView backgroundView;
    /**
     * photoView1 to photoView9 map in order to indices 0 to 8 of pickedUris and of the array in
     * tileIndex.
     */
    TouchImageView photoView1;
    TouchImageView photoView2;
    TouchImageView photoView3;
    TouchImageView photoView4;
    TouchImageView photoView5;
    TouchImageView photoView6;
    TouchImageView photoView7;
    TouchImageView photoView8;
    TouchImageView photoView9;

    //gradientDrawables
    GradientDrawable cellBackground1;
    /**
     * Each tile gets its own drawable, cellBackground1 through cellBackground9, so setCornerRadius
     * can edit them in place; the tiles clip to the outline these backgrounds give.
     */
    GradientDrawable cellBackground2;
    GradientDrawable cellBackground3;
    GradientDrawable cellBackground4;
    GradientDrawable cellBackground5;
    GradientDrawable cellBackground6;
    GradientDrawable cellBackground7;
    GradientDrawable cellBackground8;
    GradientDrawable cellBackground9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_9_4, container, false);

        // Order matters: initViews assigns pickedUris and every view field that loadImages and
        // setBackgroundImage read, so it must run first.
        initViews();
        loadImages();
        // The background resource id is read from a static field of CollageEditingActivity each
        // time the view is created.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    //initializing views
    private void initViews() {

        // This shares the list object rather than copying it. Later set() calls in
        // onActivityResult write straight into ImagePickerActivity.selectedImageUris.
        pickedUris = ImagePickerActivity.selectedImageUris;

        //gradient drawables for rounded corners
        cellBackground1 = new GradientDrawable();
        // Radius starts at 0, so tiles are square until setCornerRadius is called.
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

        // setContainerMargin casts this view's layout params to FrameLayout.LayoutParams, so the
        // layout must give it a FrameLayout parent or that cast throws ClassCastException.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        // Every tile is wired the same way: its own DragStartListener for long presses, this
        // fragment for taps and drops, its own background drawable, and outline clipping.
        photoView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        photoView1.setOnLongClickListener(new DragStartListener());
        photoView1.setOnClickListener(this);
        photoView1.setOnDragListener(this);
        photoView1.setBackground(cellBackground1);
        // With the outline taken from the background drawable, the photo is cropped to that shape,
        // so rounded corners set later also round the image.
        photoView1.setClipToOutline(true);

        photoView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        photoView2.setOnLongClickListener(new DragStartListener());
        photoView2.setOnClickListener(this);
        photoView2.setOnDragListener(this);
        photoView2.setBackground(cellBackground2);
        photoView2.setClipToOutline(true);

        photoView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        photoView3.setOnLongClickListener(new DragStartListener());
        photoView3.setOnClickListener(this);
        photoView3.setOnDragListener(this);
        photoView3.setBackground(cellBackground3);
        photoView3.setClipToOutline(true);

        photoView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        photoView4.setOnLongClickListener(new DragStartListener());
        photoView4.setOnClickListener(this);
        photoView4.setOnDragListener(this);
        photoView4.setBackground(cellBackground4);
        photoView4.setClipToOutline(true);

        photoView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        photoView5.setOnLongClickListener(new DragStartListener());
        photoView5.setOnClickListener(this);
        photoView5.setOnDragListener(this);
        photoView5.setBackground(cellBackground5);
        photoView5.setClipToOutline(true);

        photoView6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        photoView6.setOnLongClickListener(new DragStartListener());
        photoView6.setOnClickListener(this);
        photoView6.setOnDragListener(this);
        photoView6.setBackground(cellBackground6);
        photoView6.setClipToOutline(true);

        photoView7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        photoView7.setOnLongClickListener(new DragStartListener());
        photoView7.setOnClickListener(this);
        photoView7.setOnDragListener(this);
        photoView7.setBackground(cellBackground7);
        photoView7.setClipToOutline(true);

        photoView8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        photoView8.setOnLongClickListener(new DragStartListener());
        photoView8.setOnClickListener(this);
        photoView8.setOnDragListener(this);
        photoView8.setBackground(cellBackground8);
        photoView8.setClipToOutline(true);

        photoView9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        photoView9.setOnLongClickListener(new DragStartListener());
        photoView9.setOnClickListener(this);
        photoView9.setOnDragListener(this);
        photoView9.setBackground(cellBackground9);
        photoView9.setClipToOutline(true);
    }

    //setting background image
    public void setBackgroundImage(int value) {

        // Needs initViews to have run, since backgroundView is null before that.
        backgroundView.setImageResource(value);
    }

    //setting Layout margins
    public void setContainerMargin(int value) {
        // Each side gets half the value by integer division, so a value of 9 gives 4 pixels on
        // each side, not 4.5.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        container.setLayoutParams(layoutParams);
    }

    //setting layout images margins
    public void setImageMargins(int value) {

        // Each tile gets value/2 on all four sides, so two neighbours end up 2*(value/2) apart: 10
        // gives 5 each and a 10-pixel gap, while 7 gives 3 each and a 6-pixel gap. Tiles at the
        // outer edge get only their own value/2 from the container.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoView1.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        photoView1.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) photoView2.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        photoView2.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) photoView3.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        photoView3.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) photoView4.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        photoView4.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) photoView5.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        photoView5.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) photoView6.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        photoView6.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) photoView7.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        photoView7.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) photoView8.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        photoView8.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) photoView9.getLayoutParams();
        layoutParams.setMargins(value / 2, value / 2, value / 2, value / 2);
        photoView9.setLayoutParams(layoutParams);
    }

    //setting images side rotation
    public void setImageRotation(int value) {
        // The margin is the rotation's size, so -15 turns each tile 15 degrees counter-clockwise
        // and gives it a 15-pixel margin. These are the same layout params setImageMargins writes,
        // so whichever of the two runs last decides the margins.
        int margin = Math.abs(value);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoView1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView1.setLayoutParams(params);
        // Rotation turns each tile on its own, around its pivot, not the whole grid.
        photoView1.setRotation(value);

        params = (LinearLayout.LayoutParams) photoView2.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView2.setLayoutParams(params);
        photoView2.setRotation(value);

        params = (LinearLayout.LayoutParams) photoView3.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView3.setLayoutParams(params);
        photoView3.setRotation(value);

        params = (LinearLayout.LayoutParams) photoView4.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView4.setLayoutParams(params);
        photoView4.setRotation(value);

        params = (LinearLayout.LayoutParams) photoView5.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView5.setLayoutParams(params);
        photoView5.setRotation(value);

        params = (LinearLayout.LayoutParams) photoView6.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView6.setLayoutParams(params);
        photoView6.setRotation(value);

        params = (LinearLayout.LayoutParams) photoView7.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView7.setLayoutParams(params);
        photoView7.setRotation(value);

        params = (LinearLayout.LayoutParams) photoView8.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView8.setLayoutParams(params);
        photoView8.setRotation(value);

        params = (LinearLayout.LayoutParams) photoView9.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView9.setLayoutParams(params);
        photoView9.setRotation(value);
    }

    //setting round corners
    public void setCornerRadius(int cornerRadiusValue) {

        // The value is in pixels and applies to all nine backgrounds alike; 0 gives square corners
        // again.
        cellBackground1.setCornerRadius(cornerRadiusValue);
        cellBackground2.setCornerRadius(cornerRadiusValue);
        cellBackground3.setCornerRadius(cornerRadiusValue);
        cellBackground4.setCornerRadius(cornerRadiusValue);
        cellBackground5.setCornerRadius(cornerRadiusValue);
        cellBackground6.setCornerRadius(cornerRadiusValue);
        cellBackground7.setCornerRadius(cornerRadiusValue);
        cellBackground8.setCornerRadius(cornerRadiusValue);
        cellBackground9.setCornerRadius(cornerRadiusValue);
    }

    //loading photos from imagePickerActivity into layout
    private void loadImages() {

        // Each chain builds a File from the Uri's string form, passes the numbers 700 and 700 and
        // R.drawable.image twice, and ends with the target tile. pickedUris must hold at least
        // nine entries, or get throws IndexOutOfBoundsException.
        r.a(getActivity()).a(new File(pickedUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView1);

        r.a(getActivity()).a(new File(pickedUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView2);

        r.a(getActivity()).a(new File(pickedUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView3);

        r.a(getActivity()).a(new File(pickedUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView4);

        r.a(getActivity()).a(new File(pickedUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView5);

        r.a(getActivity()).a(new File(pickedUris.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView6);

        r.a(getActivity()).a(new File(pickedUris.get(6).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView7);

        r.a(getActivity()).a(new File(pickedUris.get(7).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView8);

        r.a(getActivity()).a(new File(pickedUris.get(8).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(photoView9);

        // Tags hold each tile's current Uri. onClick reads them, and onDrag and onActivityResult
        // keep them in step with what the tile shows.
        photoView1.setTag(pickedUris.get(0));
        photoView2.setTag(pickedUris.get(1));
        photoView3.setTag(pickedUris.get(2));
        photoView4.setTag(pickedUris.get(3));
        photoView5.setTag(pickedUris.get(4));
        photoView6.setTag(pickedUris.get(5));
        photoView7.setTag(pickedUris.get(6));
        photoView8.setTag(pickedUris.get(7));
        photoView9.setTag(pickedUris.get(8));
    }

    @Override
    public void onClick(View view) {

        // All nine tiles share this listener, so the view id picks the branch; a click from any
        // other view matches no case and does nothing.
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The key string must match exactly the one onActivityResult compares, or the
                // edited image is never put back into this tile.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) photoView1.getTag();
                // Request code 20 is the only one onActivityResult acts on.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) photoView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) photoView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) photoView4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) photoView5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) photoView6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) photoView7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) photoView8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image9:
                CollageEditingActivity.selectedImageKey = "img9";
                CollageEditingActivity.selectedImageUri = (Uri) photoView9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    //getting back the edited image from image editing activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes unless the editor returned RESULT_OK with request 20 and
        // CollageEditingActivity.isImageEdited is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // selectedImageKey must be non-null here, since equals is called on it;
                        // the key set in onClick picks which of the nine tiles to update.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The list entry, the tile image and the tag all take the edited Uri
                            // together, so a later tap or drag sees the edited photo. setImageURI
                            // loads it directly, without the 700 by 700 chain used in loadImages.
                            pickedUris.set(0, CollageEditingActivity.selectedImageUri);
                            photoView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result with no new tap matches no
                            // branch and changes no tile.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            pickedUris.set(1, CollageEditingActivity.selectedImageUri);
                            photoView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            pickedUris.set(2, CollageEditingActivity.selectedImageUri);
                            photoView3.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            pickedUris.set(3, CollageEditingActivity.selectedImageUri);
                            photoView4.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            pickedUris.set(4, CollageEditingActivity.selectedImageUri);
                            photoView5.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            pickedUris.set(5, CollageEditingActivity.selectedImageUri);
                            photoView6.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            pickedUris.set(6, CollageEditingActivity.selectedImageUri);
                            photoView7.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            pickedUris.set(7, CollageEditingActivity.selectedImageUri);
                            photoView8.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img9")) {
                            pickedUris.set(8, CollageEditingActivity.selectedImageUri);
                            photoView9.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView9.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // The flag is cleared even when the key matched no tile, so each edit is
                        // applied at most once.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {

        // Only ACTION_DROP does any work; every other action skips the switch and reaches the
        // final return.
        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DROP:
                Uri value;
                ImageView destination = (ImageView) view;
                // The local state is the DragState that DragStartListener passed to startDrag,
                // which names the tile being dragged.
                ImageView source = (ImageView) ((DragState) dragEvent.getLocalState()).dragView;

                Drawable bottom = source.getDrawable();
                Drawable top = destination.getDrawable();

                // Drawables are swapped rather than reloaded, so any edited image moves as it is.
                // Dropping a tile onto itself sets each drawable back, so nothing changes.
                source.setImageDrawable(top);
                destination.setImageDrawable(bottom);

                // Tags are swapped along with the images so that a later tap opens the photo now
                // shown. The matching pickedUris entries are swapped too, so entry N-1 stays the
                // Uri that tile N shows.
                value = (Uri) destination.getTag();
                destination.setTag(source.getTag());
                source.setTag(value);
                // Example: dragging tile 2 onto tile 7 gives sourceIndex 1 and destinationIndex 6,
                // and Collections.swap exchanges entries 1 and 6. A drop onto the same tile swaps
                // one index with itself, which leaves the list as it was.
                int sourceIndex = tileIndex(source);
                int destinationIndex = tileIndex(destination);
                Collections.swap(pickedUris, sourceIndex, destinationIndex);

                break;
        }

        // Returning true for ACTION_DRAG_STARTED is what makes Android send this view the later
        // drag events, including the drop.
        return true;
    }

    /**
     * Finds a view's 0-based position among the nine tiles by reference comparison, in the same
     * order as pickedUris, and returns -1 when the view is not one of them.
     */
    private int tileIndex(View view) {
        View[] tiles = {photoView1, photoView2, photoView3, photoView4, photoView5, photoView6, photoView7, photoView8, photoView9};
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the view a drag began from. It is passed as the drag's local state, so onDrag can find
     * the source tile without reading the ClipData, which here carries only empty text.
     */
    class DragState {
        View dragView;

        DragState(View view) {
            this.dragView = view;
        }
    }

    /**
     * Starts a drag from the long-pressed tile. That same view is given to startDrag as the shadow
     * source and, wrapped in DragState, as the drag source.
     */
    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View shadowBuilder) {

            // The ClipData has an empty label and empty text because the drop handler reads only
            // the local state. Flags of 0 keep the drag inside this app's window.
            shadowBuilder.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(shadowBuilder), new DragState(shadowBuilder), 0);

            // Returning true consumes the long press, so the tile's click listener does not also
            // fire and open the editor.
            return true;
        }
    }
}
