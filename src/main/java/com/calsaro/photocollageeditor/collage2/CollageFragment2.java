/*
 * Shows an eight-cell photo collage: onCreateView inflates fragment_collage_8_2, initViews binds
 * each cell and gives it its own GradientDrawable background, loadImages fills the cells from the
 * first eight entries of the shared imageUris list, and the background comes from
 * CollageEditingActivity.backgroundResId. Every cell carries its current Uri as its view tag, and
 * the cell order image1 to image8 matches list indexes 0 to 7, so clicks, drops and edit results
 * keep tag and list in step. A tap stores the cell's key and Uri in static fields of
 * CollageEditingActivity and opens ImageEditingActivity with request code 20, and onActivityResult
 * reads those same statics back. A long press starts a drag whose local state names the source
 * cell, and a drop swaps drawables, tags and list entries between two cells. The public setters
 * for margins, rotation and corner radius restyle all eight cells at once.
 */
package com.calsaro.photocollageeditor.collage2;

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

/**
 * A simple {@link Fragment} subclass.
 */
public class CollageFragment2 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * The eight collage cells; their order, image1 to image8, is the order used for imageUris
     * indexes 0 to 7 in loadImages, onActivityResult and cellIndex.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    TouchImageView image6;
    TouchImageView image7;
    TouchImageView image8;

    /**
     * Fills the background of the collage; set from CollageEditingActivity.backgroundResId on
     * creation and replaceable through setBackgroundImage.
     */
    ImageView backgroundImage;
    /**
     * Layout holding the cells; setContainerMargin casts its layout params to
     * FrameLayout.LayoutParams, so its parent in fragment_collage_8_2 must be a FrameLayout.
     */
    LinearLayout container;

    /**
     * Root of the inflated layout; initViews looks every view up in it, so it must be set before
     * initViews runs.
     */
    private View rootView;
    /**
     * Static, so every instance of this fragment shares it. initViews rebinds it to
     * ImagePickerActivity.selectedImageUris, so set() calls in onActivityResult write into that same list object.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * One background per cell, each set once in initViews; because the cells clip to their
     * outline, changing these objects in setCornerRadius changes the visible shape of the cells.
     */
    GradientDrawable border1;
    GradientDrawable border2;
    GradientDrawable border3;
    GradientDrawable border4;
    GradientDrawable border5;
    GradientDrawable border6;
    GradientDrawable border7;
    GradientDrawable border8;


    /**
     * Order matters here: initViews binds imageUris and the cell fields that loadImages then
     * reads, and setBackgroundImage needs backgroundImage already bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_8_2, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    /**
     * Wires every cell the same way: a long press starts a drag, a tap opens the editor, and the
     * cell accepts drops from any other cell.
     */
    private void initViews() {

        // Runs before loadImages so the get calls there read the picker's current selection.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each border starts as a square-cornered rectangle filled with R.color.transpernt;
        // setCornerRadius later changes all eight together.
        border1 = new GradientDrawable();
        border1.setShape(GradientDrawable.RECTANGLE);
        border1.setCornerRadius(0);
        border1.setColor(getResources().getColor(R.color.transpernt));

        border2 = new GradientDrawable();
        border2.setShape(GradientDrawable.RECTANGLE);
        border2.setCornerRadius(0);
        border2.setColor(getResources().getColor(R.color.transpernt));

        border3 = new GradientDrawable();
        border3.setShape(GradientDrawable.RECTANGLE);
        border3.setCornerRadius(0);
        border3.setColor(getResources().getColor(R.color.transpernt));

        border4 = new GradientDrawable();
        border4.setShape(GradientDrawable.RECTANGLE);
        border4.setCornerRadius(0);
        border4.setColor(getResources().getColor(R.color.transpernt));

        border5 = new GradientDrawable();
        border5.setShape(GradientDrawable.RECTANGLE);
        border5.setCornerRadius(0);
        border5.setColor(getResources().getColor(R.color.transpernt));

        border6 = new GradientDrawable();
        border6.setShape(GradientDrawable.RECTANGLE);
        border6.setCornerRadius(0);
        border6.setColor(getResources().getColor(R.color.transpernt));

        border7 = new GradientDrawable();
        border7.setShape(GradientDrawable.RECTANGLE);
        border7.setCornerRadius(0);
        border7.setColor(getResources().getColor(R.color.transpernt));

        border8 = new GradientDrawable();
        border8.setShape(GradientDrawable.RECTANGLE);
        border8.setCornerRadius(0);
        border8.setColor(getResources().getColor(R.color.transpernt));

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        // setClipToOutline(true) makes the cell's drawing follow the outline of its border
        // background, which is what lets a corner radius show on the image itself.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(border1);
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(border2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(border3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(border4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(border5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(border6);
        image6.setClipToOutline(true);

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(border7);
        image7.setClipToOutline(true);

        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(border8);
        image8.setClipToOutline(true);
    }

    /**
     * Takes a drawable resource id; onCreateView passes CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int image){
        backgroundImage.setImageResource(image);
    }

    /**
     * The margin is split between sides: margin 10 gives 5 on every edge of the container, and an
     * odd value loses its remainder to integer division, so 9 gives 4.
     */
    public void setContainerMargin(int margin){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(lp);
    }

    /**
     * Each cell gets margin / 2 on all four sides, so two neighbouring cells end up margin apart:
     * margin 12 gives 6 per side and a 12 gap. The cast needs each cell's parent to be a
     * LinearLayout. These are the same params setImageRotation overwrites, so whichever of the two
     * runs last decides the margins.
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

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image7.setLayoutParams(params7);

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image8.setLayoutParams(params8);

    }

    /**
     * Tilts every cell by rotation degrees and pads it by the absolute value: rotation -15 gives a
     * rotation of -15 and a margin of 15 on each side, and rotation 0 resets margins to 0. It
     * writes the full value, not half as setImageMargins does, and replaces any margins set there.
     */
    public void setImageRotation(int rotation) {
        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params1);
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

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(margin, margin, margin, margin);
        image8.setLayoutParams(params8);
        image8.setRotation(rotation);
    }

    /**
     * Changes the border objects in place rather than the views; with clipping turned on in
     * initViews the rounding applies to the images too. Radius 0 restores square corners.
     */
    public void setCornerRadius(int radius) {
        border1.setCornerRadius(radius);
        border2.setCornerRadius(radius);
        border3.setCornerRadius(radius);
        border4.setCornerRadius(radius);
        border5.setCornerRadius(radius);
        border6.setCornerRadius(radius);
        border7.setCornerRadius(radius);
        border8.setCornerRadius(radius);
    }

    /**
     * Reads indexes 0 to 7 of imageUris, so the list must hold at least eight entries or get
     * throws IndexOutOfBoundsException before any tag is set. Each Uri's toString() is used as the
     * path for new File.
     */
    private void loadImages() {

        // The same chain runs once per cell with that cell's File, the pair 700, 700 and
        // R.drawable.image twice, and ends on that cell.
        r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700,700)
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
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image8);
        // Tags hold the Uri itself, not the File; onClick, onDrag and onActivityResult read and
        // swap these tags to know what each cell currently shows.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
        image8.setTag(imageUris.get(7));
    }

    /**
     * Records which cell was tapped in CollageEditingActivity's static fields before starting
     * ImageEditingActivity; onActivityResult relies on selectedImageKey still naming that cell
     * when request 20 returns. A click on any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                // The tag, not imageUris, supplies the Uri, so after a drag the image now shown in
                // the cell is the one opened.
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
        }
    }

    /**
     * Acts only when the result is RESULT_OK, the request code is 20 and
     * CollageEditingActivity.isImageEdited is true; in every other case nothing here changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 20 :
                    if(CollageEditingActivity.isImageEdited) {
                        // The key picks the cell and the list slot: key img3 writes the new Uri to
                        // index 2 and to image3. selectedImageKey must be non-null for equals;
                        // onClick sets it before each launch.
                        if(CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0,CollageEditingActivity.selectedImageUri);
                            // The edited image is shown with setImageURI directly, not through the
                            // chain used in loadImages.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result cannot change this cell again
                            // without a new tap.
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if(CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1,CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if(CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2,CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if(CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3,CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if(CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4,CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if(CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5,CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if(CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6,CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if(CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7,CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset whether or not any key matched, so an unmatched key, such as the
                        // empty string left by an earlier result, leaves every cell as it was and
                        // still consumes the edit flag.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for every event, which keeps each cell receiving the drag sequence through to
     * ACTION_DROP; only the drop itself does any work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap image and tag between the dragged view and the drop target
                ImageView targetView = (ImageView)v;
                // The local state must be a DragItem from DragStartListener; a drag whose local
                // state is not one fails here.
                ImageView sourceView = (ImageView)((DragItem) event.getLocalState()).view;
                Drawable drawableSource = sourceView.getDrawable();

                // Example: dragging image2 onto image5 puts image5's drawable and Uri in image2
                // and image2's in image5; dropping a cell on itself swaps it with itself and
                // changes nothing.
                sourceView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(drawableSource);
                Uri target = (Uri) v.getTag();
                v.setTag(sourceView.getTag());
                sourceView.setTag(target);
                // Keep the shared list in step with what each cell now shows.
                imageUris.set(cellIndex(v), (Uri) v.getTag());
                imageUris.set(cellIndex(sourceView), (Uri) sourceView.getTag());
        }
        return true;
    }

    /**
     * Maps a view to its list index by identity, checking the cells in order image1 to image8;
     * returns -1 for any view that is not one of them, which set would reject.
     */
    private int cellIndex(View v) {
        View[] cells = {image1, image2, image3, image4, image5, image6, image7, image8};
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts a drag from the pressed cell. The ClipData is empty; the source view travels only as
     * the DragItem local state, which onDrag reads back on drop.
     */
    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragItem(view), 0);
            // Returning true consumes the long press, so the cell's click listener does not also
            // fire and open the editor.
            return true;
        }
    }

    /**
     * Carries the source view of a drag from onLongClick to onDrag.
     */
    class DragItem {
        View view;

        DragItem(View view) {
            this.view = view;
        }
    }
}
