/*
 * Shows an eight-cell photo collage whose cells can be restyled, swapped by dragging, and replaced
 * after editing. onCreateView inflates the layout and then calls setupViews, loadImages and
 * setBackgroundImage in that order, because each step reads fields the step before it set. The
 * static imageUris list, each cell's tag and the static fields of CollageEditingActivity together
 * track which uri each cell shows. A tap records the cell in those static fields before opening
 * ImageEditingActivity, and onActivityResult reads them back. The margin, rotation and corner
 * setters change all eight cells at once.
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
import java.util.Arrays;

/**
 * One instance serves as the click listener and the drag listener for all eight cells. Each cell
 * gets its own DragStartListener for long clicks.
 */
public class CollageFragment3 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Inflated layout root, kept so setupViews can look up the cells after onCreateView has
     * created it.
     */
    private View rootView;

    ImageView backgroundView;
    /**
     * The layout that holds the cells; setContainerMargin changes its margins.
     */
    LinearLayout container;

    /**
     * The eight collage cells. Index i in imageUris belongs to image(i+1), and cellIndex maps a
     * cell back to that index.
     */
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8;

    /**
     * One background drawable per cell. With clip-to-outline on, the cell content is clipped to
     * this shape, so setCornerRadius rounds the visible picture.
     */
    GradientDrawable frameBackground1, frameBackground2, frameBackground3, frameBackground4, frameBackground5, frameBackground6, frameBackground7, frameBackground8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because onCreateView returns the view and the framework adds it to
        // the container.
        rootView = inflater.inflate(R.layout.fragment_collage_8_3, container, false);

        // setupViews must run first: it assigns imageUris and the cell fields that loadImages
        // reads.
        setupViews();
        loadImages();
        // Reads a static value on CollageEditingActivity, so the background shown is whatever that
        // field holds when the view is created.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    /**
     * Static, so it is shared by every instance of this fragment. setupViews replaces it with
     * ImagePickerActivity.selectedImageUris, so the initial empty list is only seen before the
     * first onCreateView.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * Starts a drag when a cell is long-pressed. The dragged cell travels as local state, not in
     * the ClipData.
     */
    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The ClipData is empty. onDrag takes the source cell only from the DragData local
            // state.
            ClipData data = ClipData.newPlainText("","");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            DragData dragData = new DragData(v);
            // Flags 0 gives a drag local to this app, and getLocalState on the drop side returns
            // this same DragData.
            v.startDrag(data,shadowBuilder, dragData,0);

            // Returning true consumes the long press, so the cell's click handler does not also
            // open the editor.
            return true;
        }
    }

    /**
     * Wraps the cell that started a drag, so onDrag can reach it through DragEvent.getLocalState.
     */
    class DragData {
        View view;

        DragData(View view ){
            this.view = view;
        }
    }

    private void setupViews() {

        // This assigns a reference, so both names point to the same list object. Every later
        // imageUris.set in this class also changes ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        // 8 images fragment

        frameBackground1 = new GradientDrawable();
        // Every cell starts with square corners and the R.color.transpernt fill; setCornerRadius
        // later changes only the radius.
        frameBackground1.setShape(GradientDrawable.RECTANGLE);
        frameBackground1.setCornerRadius(0f);
        frameBackground1.setColor(getResources().getColor(R.color.transpernt));

        frameBackground2 = new GradientDrawable();
        frameBackground2.setShape(GradientDrawable.RECTANGLE);
        frameBackground2.setCornerRadius(0f);
        frameBackground2.setColor(getResources().getColor(R.color.transpernt));

        frameBackground3 = new GradientDrawable();
        frameBackground3.setShape(GradientDrawable.RECTANGLE);
        frameBackground3.setCornerRadius(0f);
        frameBackground3.setColor(getResources().getColor(R.color.transpernt));

        frameBackground4 = new GradientDrawable();
        frameBackground4.setShape(GradientDrawable.RECTANGLE);
        frameBackground4.setCornerRadius(0f);
        frameBackground4.setColor(getResources().getColor(R.color.transpernt));

        frameBackground5 = new GradientDrawable();
        frameBackground5.setShape(GradientDrawable.RECTANGLE);
        frameBackground5.setCornerRadius(0f);
        frameBackground5.setColor(getResources().getColor(R.color.transpernt));

        frameBackground6 = new GradientDrawable();
        frameBackground6.setShape(GradientDrawable.RECTANGLE);
        frameBackground6.setCornerRadius(0f);
        frameBackground6.setColor(getResources().getColor(R.color.transpernt));

        frameBackground7 = new GradientDrawable();
        frameBackground7.setShape(GradientDrawable.RECTANGLE);
        frameBackground7.setCornerRadius(0f);
        frameBackground7.setColor(getResources().getColor(R.color.transpernt));

        frameBackground8 = new GradientDrawable();
        frameBackground8.setShape(GradientDrawable.RECTANGLE);
        frameBackground8.setCornerRadius(0f);
        frameBackground8.setColor(getResources().getColor(R.color.transpernt));


        // Lookups must follow inflation in onCreateView, because rootView is null before then.
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // Each cell gets a fresh DragStartListener, while the click and drag listeners are this
        // fragment.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frameBackground1);
        // Makes the cell clip its drawing to the outline of frameBackground1, so a nonzero corner
        // radius shows as rounded corners.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(frameBackground2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(frameBackground3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(frameBackground4);
        image4.setClipToOutline(true);

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(frameBackground5);
        image5.setClipToOutline(true);

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(frameBackground6);
        image6.setClipToOutline(true);

        image7 = rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(frameBackground7);
        image7.setClipToOutline(true);

        image8 = rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(frameBackground8);
        image8.setClipToOutline(true);
    }

    /**
     * backgroundValue must be a drawable resource id.
     */
    public void setBackgroundImage(int backgroundValue) {
        backgroundView.setImageResource(backgroundValue);
    }

    public void setContainerMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout. Each side gets half the
        // value by integer division, so 9 gives 4 on every side.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Each cell's parent must be a LinearLayout for these casts. Each side gets margin / 2, so
     * neighbouring cells end up a full margin apart, e.g. 10 gives 5 on each side and 10 between
     * two cells.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        layoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        layoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        layoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        layoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        layoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        layoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image7.setLayoutParams(layoutParams7);

        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        layoutParams8.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image8.setLayoutParams(layoutParams8);

    }

    /**
     * The same value sets the rotation in degrees and the margin in pixels, e.g. -15 rotates each
     * cell 15 degrees counterclockwise with 15 on every side. This overwrites any margins set by
     * setImageMargins, and later calls to setImageMargins overwrite these.
     */
    public void setImageRotation(int rotation) {
        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(layoutParams);
        image1.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        layoutParams2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(layoutParams2);
        image2.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        layoutParams3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(layoutParams3);
        image3.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        layoutParams4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(layoutParams4);
        image4.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        layoutParams5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(layoutParams5);
        image5.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        layoutParams6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(layoutParams6);
        image6.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        layoutParams7.setMargins(margin, margin, margin, margin);
        image7.setLayoutParams(layoutParams7);
        image7.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        layoutParams8.setMargins(margin, margin, margin, margin);
        image8.setLayoutParams(layoutParams8);
        image8.setRotation(rotation);
    }

    /**
     * Only the radius of each background drawable changes. Clip-to-outline from setupViews makes
     * the cell contents follow the new corners.
     */
    public void setCornerRadius(int cellCornerRadius) {

        frameBackground1.setCornerRadius(cellCornerRadius);
        frameBackground2.setCornerRadius(cellCornerRadius);
        frameBackground3.setCornerRadius(cellCornerRadius);
        frameBackground4.setCornerRadius(cellCornerRadius);
        frameBackground5.setCornerRadius(cellCornerRadius);
        frameBackground6.setCornerRadius(cellCornerRadius);
        frameBackground7.setCornerRadius(cellCornerRadius);
        frameBackground8.setCornerRadius(cellCornerRadius);
    }

    /**
     * Requires imageUris to hold at least eight entries. For index 0 to 7, get throws
     * IndexOutOfBoundsException otherwise.
     */
    private void loadImages() {
        // The same chain runs once per cell with the same arguments, except for the file and the
        // target. The file is built from the uri's string form, and the cell is passed last.
        r
                .a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        r
                .a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);
        r
                .a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);
        r
                .a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);
        r
                .a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);
        r
                .a(getActivity())
                .a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image6);
        r
                .a(getActivity())
                .a(new File(imageUris.get(6).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image7);
        r
                .a(getActivity())
                .a(new File(imageUris.get(7).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image8);


        // Each cell's tag starts as its uri. onClick, onActivityResult and onDrag all read or swap
        // these tags, so the tag and the list entry at the cell's index stay in step.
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
     * Records which cell was tapped as "img1" to "img8" and its current uri in
     * CollageEditingActivity's static fields, then opens ImageEditingActivity with request code
     * 20. onActivityResult depends on both values still being set when the result returns.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_Image1:

                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                // Calling the fragment's own startActivityForResult sends the result to this
                // fragment's onActivityResult rather than only to the host activity.
                startActivityForResult(intent, 20);

                break;
            case R.id.iv_Image2:

                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri =  (Uri) image2.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent1, 20);

                break;
            case R.id.iv_Image3:

                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri =  (Uri) image3.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent2, 20);

                break;
            case R.id.iv_Image4:

                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri =  (Uri) image4.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent3, 20);

                break;
            case R.id.iv_Image5:

                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri =  (Uri) image5.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent4, 20);

                break;
            case R.id.iv_Image6:

                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri =  (Uri) image6.getTag();
                Intent intent5 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent5, 20);

                break;
            case R.id.iv_Image7:

                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri =  (Uri) image7.getTag();

                Intent intent6 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent6, 20);

                break;
            case R.id.iv_Image8:

                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri =  (Uri) image8.getTag();
                Intent intent7 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent7, 20);

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, or that have a request code other than 20, are ignored,
        // and the static flags are left untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:

                    // A result is applied only while CollageEditingActivity.isImageEdited is true. It is
                    // cleared below, so a later result needs it set again.
                    if (CollageEditingActivity.isImageEdited) {

                        // The key set in onClick picks the cell. That cell's list entry, displayed
                        // image and tag all take the value CollageEditingActivity.selectedImageUri
                        // holds at this point. The image is set with setImageURI rather than the
                        // chain used in loadImages.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Resetting the key to an empty string makes it match no branch. A
                            // repeated result without a new tap changes no cell.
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
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7, CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Cleared even when the key matched no cell, so such a result is dropped.
                        CollageEditingActivity.isImageEdited = false;
                    }

                    break;
            }
        }
    }

    /**
     * Returning true for every event means each cell accepts the drag from the start, and so it
     * receives ACTION_DROP. Only the drop case changes any state.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()){
            case DragEvent.ACTION_DROP:
                // Swap the images and their uri tags between the dragged view and the drop target
                ImageView receiverView = (ImageView) v;
                // The source cell comes from the DragData that DragStartListener stored as local
                // state.
                ImageView senderView = (ImageView) ((DragData) event.getLocalState()).view;

                // Swaps the drawables without reloading anything. Dropping a cell on itself leaves
                // it unchanged.
                Drawable senderDrawable = senderView.getDrawable();
                senderView.setImageDrawable(receiverView.getDrawable());
                receiverView.setImageDrawable(senderDrawable);

                // For example, dragging image2 onto image5: v is image5 and senderView is image2.
                // Afterwards image5 holds image2's old tag, stored at index 4, and image2 holds
                // image5's old tag, stored at index 1.
                Uri senderTag = (Uri) v.getTag();
                // Tags are swapped along with the drawables, so each cell's tag keeps naming the
                // image it now shows. The imageUris list is swapped to match.
                v.setTag(senderView.getTag());
                senderView.setTag(senderTag);
                // Both indices come from cellIndex. Drags are started only from the eight cells,
                // so both values fall in 0 to 7.
                imageUris.set(cellIndex(v), (Uri) v.getTag());
                imageUris.set(cellIndex(senderView), senderTag);

        }

        return true;
    }

    private int cellIndex(View cell) {
        // Looks the view up in a list of the eight cells by equality, which for views is identity.
        // It returns 0 for image1 up to 7 for image8, and -1 for any other view.
        return Arrays.asList(image1, image2, image3, image4, image5, image6, image7, image8).indexOf(cell);
    }
}
