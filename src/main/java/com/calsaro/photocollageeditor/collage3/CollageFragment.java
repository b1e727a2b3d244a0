/*
 * Shows nine chosen photos as a collage grid and lets the user edit, swap and restyle the cells.
 * onCreateView inflates the layout, then initViews wires each cell's listeners and its own
 * GradientDrawable background, and loadImages fills the cells from the shared uri list and tags
 * each cell with its Uri. Tapping a cell writes its key and Uri into static fields of
 * CollageEditingActivity and opens ImageEditingActivity; onActivityResult reads the same statics
 * back to replace that cell. A long press starts a drag, and a drop swaps the two cells'
 * drawables, tags and list entries. The public setters use fields that stay null until
 * onCreateView has run.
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

import com.squareup.picasso.Picasso;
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
 * Acts as its own click and drag listener for all nine cells, so each callback tells the cells
 * apart by view id or by position in a fixed list.
 */
public class CollageFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Inflated layout; every findViewById in initViews searches it, so it must be set before
     * initViews runs.
     */
    private View rootView;
    LinearLayout containerLayout;
    ImageView backgroundView;
    TouchImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9;
    /**
     * Cell N shows entry N-1, both when loading and when edits or drops write back. loadImages
     * reads indices 0 to 8, so the list needs at least nine entries or get() throws
     * IndexOutOfBoundsException.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Each cell has its own drawable, so one cell's outline can change without touching the
     * others. setClipToOutline takes the clip shape from this background, so its corner radius is
     * what rounds the cell's image.
     */
    GradientDrawable cellBackground1,cellBackground2, cellBackground3, cellBackground4, cellBackground5, cellBackground6, cellBackground7, cellBackground8, cellBackground9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_9_3, container, false);
        // Order matters: initViews assigns imageUris and the view fields that loadImages and
        // setBackgroundImage then use.
        initViews();
        loadImages();
        // Starts with the background resource id currently held in the static field of
        // CollageEditingActivity.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This assigns a reference to the same list, not a copy, so the set() calls in
        // onActivityResult also change the list held by ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Each background starts transparent with radius 0, so the cells begin square and show no
        // fill of their own.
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
        // setContainerMargin later casts this view's layout params to FrameLayout.LayoutParams, so
        // its parent in the layout must be a FrameLayout.
        containerLayout = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        // All nine cells are wired the same way: a long press starts a drag, a tap opens the
        // editor, the drag listener accepts drops, and the background gives the clip outline.
        imageView1 = rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(cellBackground1);
        imageView1.setClipToOutline(true);
        imageView2 = rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(cellBackground2);
        imageView2.setClipToOutline(true);
        imageView3 = rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(cellBackground3);
        imageView3.setClipToOutline(true);
        imageView4 = rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(cellBackground4);
        imageView4.setClipToOutline(true);
        imageView5 = rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new DragStartListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(cellBackground5);
        imageView5.setClipToOutline(true);
        imageView6 = rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new DragStartListener());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        imageView6.setBackground(cellBackground6);
        imageView6.setClipToOutline(true);
        imageView7 = rootView.findViewById(R.id.iv_Image7);
        imageView7.setOnLongClickListener(new DragStartListener());
        imageView7.setOnClickListener(this);
        imageView7.setOnDragListener(this);
        imageView7.setBackground(cellBackground7);
        imageView7.setClipToOutline(true);
        imageView8 = rootView.findViewById(R.id.iv_Image8);
        imageView8.setOnLongClickListener(new DragStartListener());
        imageView8.setOnClickListener(this);
        imageView8.setOnDragListener(this);
        imageView8.setBackground(cellBackground8);
        imageView8.setClipToOutline(true);
        imageView9 = rootView.findViewById(R.id.iv_Image9);
        imageView9.setOnLongClickListener(new DragStartListener());
        imageView9.setOnClickListener(this);
        imageView9.setOnDragListener(this);
        imageView9.setBackground(cellBackground9);
        imageView9.setClipToOutline(true);
    }

    /**
     * Replaces the picture behind the grid; it needs backgroundView, so call it only after
     * initViews.
     */
    public void setBackgroundImage(int resourceId) {
        backgroundView.setImageResource(resourceId);
    }

    /**
     * Splits the margin evenly over the four sides with integer division. For example, 10 gives 5
     * on each side, and 7 gives 3 on each side, losing one pixel on each.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(params);
    }

    /**
     * Each cell gets half the margin on every side, so two neighbouring cells are a full margin
     * apart (10 gives 5 + 5). Outer edges get only half, plus whatever setContainerMargin adds.
     * The casts need each cell's parent to be a LinearLayout.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        params1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        params2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        params3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView3.setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        params4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView4.setLayoutParams(params4);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        params5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView5.setLayoutParams(params5);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        params6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView6.setLayoutParams(params6);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) imageView7.getLayoutParams();
        params7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView7.setLayoutParams(params7);
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) imageView8.getLayoutParams();
        params8.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView8.setLayoutParams(params8);
        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) imageView9.getLayoutParams();
        params9.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView9.setLayoutParams(params9);
    }

    /**
     * setRotation sets an absolute angle in degrees rather than adding to the current one, so
     * repeated calls with 15 leave each cell at 15. Each cell turns about its own pivot, which by
     * default is its centre.
     */
    public void setImageRotation(int rotation) {
        imageView1.setRotation(rotation);
        imageView2.setRotation(rotation);
        imageView3.setRotation(rotation);
        imageView4.setRotation(rotation);
        imageView5.setRotation(rotation);
        imageView6.setRotation(rotation);
        imageView7.setRotation(rotation);
        imageView8.setRotation(rotation);
        imageView9.setRotation(rotation);
    }

    /**
     * Changes only the shared background drawables. The cells clip their images to those outlines,
     * which is how the rounding reaches the photos.
     */
    public void setCornerRadius(int corenerRadius) {
        cellBackground1.setCornerRadius(corenerRadius);
        cellBackground2.setCornerRadius(corenerRadius);
        cellBackground3.setCornerRadius(corenerRadius);
        cellBackground4.setCornerRadius(corenerRadius);
        cellBackground5.setCornerRadius(corenerRadius);
        cellBackground6.setCornerRadius(corenerRadius);
        cellBackground7.setCornerRadius(corenerRadius);
        cellBackground8.setCornerRadius(corenerRadius);
        cellBackground9.setCornerRadius(corenerRadius);
    }

    /**
     * Each Uri's string form is used as a file path. Picasso loads asynchronously and decodes to
     * 700x700, shows the placeholder until it finishes, and shows the same drawable if the load
     * fails.
     */
    private void loadImages() {
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView7);
        Picasso.with(getActivity()).load(new File(imageUris.get(7).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView8);
        Picasso.with(getActivity()).load(new File(imageUris.get(8).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView9);

        // Tags are set at once, without waiting for Picasso, so taps and drops see the right Uri
        // even while images are still loading.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));
        imageView6.setTag(imageUris.get(5));
        imageView7.setTag(imageUris.get(6));
        imageView8.setTag(imageUris.get(7));
        imageView9.setTag(imageUris.get(8));
    }

    /**
     * Hands the chosen cell over through static fields rather than intent extras. The key "imgN"
     * is what onActivityResult later matches to find the cell.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                // Request code 20 must match the case in onActivityResult, or the result is
                // ignored.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) imageView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) imageView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";

                // Same steps as the other cells; the blank line above has no effect.
                CollageEditingActivity.selectedImageUri = (Uri) imageView4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) imageView5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) imageView6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) imageView7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) imageView8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image9:
                CollageEditingActivity.selectedImageKey = "img9";
                CollageEditingActivity.selectedImageUri = (Uri) imageView9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }

    }

    /**
     * Acts only when the result is RESULT_OK for request 20 and isImageEdited is true. The key
     * picks the slot: for "img4", index 3 of imageUris and imageView4 get the Uri that is in
     * selectedImageUri now.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {

                        // The list, the view and the tag are all updated so that a later load, tap
                        // or drop sees the edited image. Clearing the key means a repeated result
                        // without a new tap matches no branch.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // setImageURI decodes on the calling thread and skips Picasso's
                            // 700x700 resize, so an edited cell shows the image at its decoded
                            // size.
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            imageView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            imageView3.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            imageView4.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            imageView5.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            imageView6.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            imageView7.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7, CollageEditingActivity.selectedImageUri);
                            imageView8.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img9")) {
                            imageUris.set(8, CollageEditingActivity.selectedImageUri);
                            imageView9.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView9.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset even when no key matched, so a later result without a fresh edit
                        // does not apply a stale Uri.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for every event. A true answer to ACTION_DRAG_STARTED is what registers the
     * cell to get the later drop, and only ACTION_DROP is acted on.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the images and their uri tags between the dragged view and the drop target
                ImageView targetView = (ImageView) view;
                // The local state is the DragItem built in DragStartListener. It holds the view
                // where the drag began, and it is the only place this handler learns the source.
                DragItem dragItem = (DragItem) dragEvent.getLocalState();
                ImageView sourceView = (ImageView) dragItem.view;
                // Holds the source's image while the two drawables are swapped.
                Drawable background = sourceView.getDrawable();
                sourceView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(background);
                // Drawables, tags and imageUris entries move together. onClick reads the
                // tag, so the swapped tag is what the edit screen gets. Dropping a cell on itself
                // swaps it with itself and changes nothing.
                Uri u = (Uri) view.getTag();
                view.setTag(sourceView.getTag());
                sourceView.setTag(u);
                // List order matches imageUris order, so indexOf turns a view into its list index.
                // For example, dropping cell 2 onto cell 7 swaps indices 1 and 6.
                List<View> slots = Arrays.asList(imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9);
                // imageUris is the same list object as the picker's, so the swap is also seen
                // through ImagePickerActivity.selectedImageUris.
                Collections.swap(imageUris, slots.indexOf(view), slots.indexOf(sourceView));
                break;
        }
        return true;
    }

    /**
     * Carries the dragged view from onLongClick to onDrag as the drag's local state.
     */
    class DragItem {
        View view;

        DragItem(View imageView) {
            view = imageView;
        }
    }

    /**
     * Turns a long press on a cell into a drag of that cell. Returning true consumes the press, so
     * the tap handler does not also open the editor when the finger lifts.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because onDrag never reads it; the source view travels in the
            // DragItem.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            DragItem dragItem = new DragItem(v);
            // The shadow is drawn from the pressed view itself, and flags 0 requests no extra drag
            // options.
            v.startDrag(data, shadowBuilder, dragItem, 0);
            return true;
        }
    }
}
