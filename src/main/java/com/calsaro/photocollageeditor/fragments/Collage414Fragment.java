/*
 * Lays out a four-cell collage whose image views each show one of the first four Uris in the
 * shared images list, with that Uri copied into the view's tag. A click stores the cell's key and
 * Uri in static fields of CollageEditingActivity and then starts ImageEditingActivity.
 * onActivityResult later reads those fields to swap in the edited Uri. Long-pressing one cell and
 * dropping it on another exchanges their drawables and tags, then rewrites both list slots from
 * the new tags. The public setters for background, margins, rotation and corner radius use views
 * and shapes created in onCreateView, so they need it to have run.
 */
package com.calsaro.photocollageeditor.fragments;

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

public class Collage414Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    private View rootView;
    LinearLayout container;
    ImageView backgroundView;
    /**
     * The four cells; cellIndex gives their list positions 0, 1, 2 and 3 in this order.
     */
    TouchImageView image1, image2, image3, image4;
    /**
     * Backgrounds of the four cells, which also serve as their clip outlines, so their corner
     * radius sets how each picture is rounded.
     */
    GradientDrawable shape1,shape2, shape3, shape4;
    /**
     * Shared by every instance of this fragment because it is static. initViews points it at
     * ImagePickerActivity's list, so the list created here is used only until then.
     */
    public static ArrayList<Uri> images = new ArrayList<>();


    public Collage414Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the parent; the returned view is added by the fragment manager.
        rootView = inflater.inflate(R.layout.fragment_collage_4_14, container, false);

        // Order matters: loadImages uses the list and cells that initViews sets up, and
        // setBackgroundImage uses backgroundView.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }


    private void initViews() {
        // After this, images and ImagePickerActivity.selectedImageUris refer to the same list object, so the set
        // calls in onActivityResult change it for both.
        images = ImagePickerActivity.selectedImageUris;

        // Each shape starts with radius 0 and an R.color.transpernt fill, so corners are square
        // until setCornerRadius runs.
        shape1 = new GradientDrawable();
        shape1.setShape(GradientDrawable.RECTANGLE);
        shape1.setCornerRadius(0);
        shape1.setColor(getResources().getColor(R.color.transpernt));

        shape2 = new GradientDrawable();
        shape2.setShape(GradientDrawable.RECTANGLE);
        shape2.setCornerRadius(0);
        shape2.setColor(getResources().getColor(R.color.transpernt));

        shape3 = new GradientDrawable();
        shape3.setShape(GradientDrawable.RECTANGLE);
        shape3.setCornerRadius(0);
        shape3.setColor(getResources().getColor(R.color.transpernt));

        shape4 = new GradientDrawable();
        shape4.setShape(GradientDrawable.RECTANGLE);
        shape4.setCornerRadius(0);
        shape4.setColor(getResources().getColor(R.color.transpernt));


        // setContainerMargin casts this view's params to FrameLayout.LayoutParams, so its parent
        // in the layout must be a FrameLayout.
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // Long press begins a drag; each cell listens for drags itself, so it can accept a drop
        // from any other cell.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(shape1);
        // Clipping to the outline of shape1 makes the picture follow that shape's corners.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(shape2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(shape3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(shape4);
        image4.setClipToOutline(true);

    }


    public void setBackgroundImage(int ResId) {
        backgroundView.setImageResource(ResId);
    }


    /**
     * Each side gets margin / 2 with integer division, e.g. 9 gives 4 px per side.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }


    /**
     * Half the value goes on each side of every cell, so adjacent cells are separated by twice
     * that half: 8 gives 8, but 9 also gives 8.
     */
    public void setImageMargins(int marginValue) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(marginValue / 2, marginValue / 2, marginValue / 2, marginValue / 2);
        image1.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params.setMargins(marginValue / 2, marginValue / 2, marginValue / 2, marginValue / 2);
        image2.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params.setMargins(marginValue / 2, marginValue / 2, marginValue / 2, marginValue / 2);
        image3.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params.setMargins(marginValue / 2, marginValue / 2, marginValue / 2, marginValue / 2);
        image4.setLayoutParams(params);
    }


    /**
     * All cells turn by angle degrees and get margins equal to its absolute value; e.g. 20 turns
     * them 20 degrees clockwise with 20 px margins on each side. This replaces margins from
     * setImageMargins, and they replace these in turn.
     */
    public void setImageRotation(int angle) {
        int value = Math.abs(angle);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(value, value, value, value);
        image1.setLayoutParams(params);
        image1.setRotation(angle);

        params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params.setMargins(value, value, value, value);
        image2.setLayoutParams(params);
        image2.setRotation(angle);

        params = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params.setMargins(value, value, value, value);
        image3.setLayoutParams(params);
        image3.setRotation(angle);

        params = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params.setMargins(value, value, value, value);
        image4.setLayoutParams(params);
        image4.setRotation(angle);
    }


    /**
     * The radius reaches the cells through these shapes, which are both their backgrounds and
     * their clip outlines.
     */
    public void setCornerRadius(int radius) {
        shape1.setCornerRadius(radius);
        shape2.setCornerRadius(radius);
        shape3.setCornerRadius(radius);
        shape4.setCornerRadius(radius);
    }


    /**
     * Requires four or more entries in images, or get throws IndexOutOfBoundsException. Each Uri
     * is turned into a File through its string form.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity())
                .a(new File(images.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        com.d.a.r.a(getActivity())
                .a(new File(images.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        com.d.a.r.a(getActivity())
                .a(new File(images.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        com.d.a.r.a(getActivity())
                .a(new File(images.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);


        // Each tag records the Uri its cell shows; clicks, drops and edit results all depend on it
        // matching images.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
    }



    @Override
    public void onClick(View v) {
        // onActivityResult identifies the cell only through selectedImageKey, so the key and Uri
        // are stored before the editor is started.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();

                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                // 20 is the one request code onActivityResult handles.
                startActivityForResult(intent, 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();

                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();

                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();

                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing changes unless the result is RESULT_OK and CollageEditingActivity.isImageEdited is set.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 20: {
                    // Whether an edit happened is read from CollageEditingActivity; the data
                    // intent is not used.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The same edited Uri goes into the list slot, the cell and its tag,
                            // keeping all three in step for later clicks and drags.
                            images.set(0, CollageEditingActivity.selectedImageUri);

                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);

                            // With the key cleared, a result that arrives without a new click
                            // matches no branch.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            images.set(1, CollageEditingActivity.selectedImageUri);

                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            images.set(2, CollageEditingActivity.selectedImageUri);

                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            images.set(3, CollageEditingActivity.selectedImageUri);

                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Cleared whether or not a key matched, so the flag cannot affect the next
                        // result.
                        CollageEditingActivity.isImageEdited = false;
                    }
                }
                break;
            }
        }
    }


    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Work happens only on ACTION_DROP. Returning true for every action, including
        // ACTION_DRAG_STARTED, keeps each cell receiving events for the rest of the drag.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap drawables and uri tags between the dragged view and the drop target
                ImageView image_v = (ImageView) view;

                // This is the DragData that DragStartListener passed as local state, holding the
                // long-pressed view.
                DragData data = (DragData)event.getLocalState();
                ImageView image_dragged = (ImageView)data.view;

                // temp saves the dragged cell's drawable before the next line replaces it.
                Drawable temp = image_dragged.getDrawable();
                image_dragged.setImageDrawable(image_v.getDrawable());
                image_v.setImageDrawable(temp);

                Uri temp_tag = (Uri) view.getTag();
                view.setTag(image_dragged.getTag());
                image_dragged.setTag(temp_tag);
                // After the tag swap, each cell's new tag is written into its own slot. For
                // example, dragging image1 (showing A) onto image3 (showing C) leaves image3
                // tagged A and image1 tagged C, so slot 2 becomes A and slot 0 becomes C.
                images.set(cellIndex(view), (Uri) view.getTag());
                images.set(cellIndex(image_dragged), (Uri) image_dragged.getTag());

                break;
        }
        return true;
    }

    /**
     * Finds a cell's slot in images by reference identity; any view other than image1, image2 or
     * image3 falls through to 3.
     */
    private int cellIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        return 3;
    }

    /**
     * Begins a drag from the pressed cell, with empty clip data since the target reads the source
     * view from the local state.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            DragData dragData = new DragData(view);
            // Flags 0 keep the drag inside this app's views, where the local state is available.
            view.startDrag(data, shadowBuilder, dragData, 0);
            // Returning true consumes the long press, so it does not also fire onClick.
            return true;
        }
    }

    /**
     * Carries the dragged view as the drag's local state.
     */
    class DragData {
        DragData(View view) {
            this.view = view;
        }
        View view;
    }
}
