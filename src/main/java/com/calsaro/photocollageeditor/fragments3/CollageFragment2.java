/*
 * Shows a seven-cell photo collage and lets the user edit, reorder and restyle its cells.
 * onCreateView inflates the layout, wires each TouchImageView to the click, long-click and drag
 * handlers, loads the first seven picked URIs into the cells and sets the background picture. A
 * tap stores the cell's key and URI in static fields of CollageEditingActivity and opens
 * ImageEditingActivity; on return, the result handler reads those same fields to put the edited
 * picture back into that cell. A long press starts a drag, and the drop swaps pictures, tags and
 * list entries between two cells. The public setters change spacing, rotation and corner rounding
 * of all cells at once.
 */
package com.calsaro.photocollageeditor.fragments3;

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
 * The fragment is its own click and drag listener, so a single handler serves every cell. onClick
 * tells cells apart by view id, and onDrag tells them apart by the view object itself.
 */
public class CollageFragment2 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * Cells 1 to 7 line up with indices 0 to 6 of imageUris. The same order is used for the slot
     * lookup in onDrag and for the "img1" to "img7" keys.
     */
    TouchImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7;
    ImageView backgroundView;
    LinearLayout containerLayout;
    /**
     * Static, so every instance of this fragment shares it. After initViews it is the same list
     * object as ImagePickerActivity.selectedImageUris, so the set and swap calls below change that
     * list too.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * Each cell has its own background drawable. The fields are kept so that setCornerRadius can
     * change every radius after the views are built.
     */
    GradientDrawable cellBackground1, cellBackground2, cellBackground3, cellBackground4, cellBackground5, cellBackground6, cellBackground7;


    public CollageFragment2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_7_2, container, false);
        // initViews must run first: loadImages and setBackgroundImage use the views it looks up,
        // and loadImages reads the imageUris it assigns.
        initViews();
        loadImages();
        // The background resource is read from CollageEditingActivity only when the view is
        // created; later changes come through setBackgroundImage.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {

        // Only the reference is copied, so both classes then work on one list.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Each cell starts with a square, transparent background. Corner radius 0 matches the
        // unrounded start before setCornerRadius is called.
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

        // The container's layout params are later cast to FrameLayout.LayoutParams, so this layout
        // must sit directly inside a FrameLayout.
        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every cell gets the same wiring: long press starts a drag, a tap opens the editor, it
        // accepts drops, and its own background drawable serves as its clip outline.
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(cellBackground1);
        // With clipping on, the picture is cut to the background's outline, which is what makes
        // setCornerRadius round the visible image.
        imageView1.setClipToOutline(true);

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(cellBackground2);
        imageView2.setClipToOutline(true);

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(cellBackground3);
        imageView3.setClipToOutline(true);

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new ImageLongClickListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(cellBackground4);
        imageView4.setClipToOutline(true);

        imageView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new ImageLongClickListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(cellBackground5);
        imageView5.setClipToOutline(true);

        imageView6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new ImageLongClickListener());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        imageView6.setBackground(cellBackground6);
        imageView6.setClipToOutline(true);

        imageView7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        imageView7.setOnLongClickListener(new ImageLongClickListener());
        imageView7.setOnClickListener(this);
        imageView7.setOnDragListener(this);
        imageView7.setBackground(cellBackground7);
        imageView7.setClipToOutline(true);
    }

    /**
     * Only valid after onCreateView has run; before that backgroundView is still null.
     */
    public void setBackgroundImage(int backgroundResource) {
        backgroundView.setImageResource(backgroundResource);
    }

    /**
     * Puts half the margin on each side of the container. For example, margin 10 gives 5 px on
     * every side, and an odd margin 7 gives 3 because of integer division.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        linearLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(linearLayoutParams);
    }

    /**
     * Each cell gets half the margin on every side, so two neighbouring cells are separated by the
     * full value. With margin 10 that is 5 + 5 between cells. Called with the same value as
     * setContainerMargin, the outer edge also totals 5 + 5, so spacing is even. Each cast requires
     * the cell's parent to be a LinearLayout.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        imageView1.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        layoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        imageView2.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        layoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        imageView3.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        layoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        imageView4.setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        layoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        imageView5.setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        layoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        imageView6.setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) imageView7.getLayoutParams();
        layoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        imageView7.setLayoutParams(layoutParams7);


    }

    /**
     * The rotation is in degrees and its absolute value is reused as a pixel margin, so tilted
     * cells keep some room. For example, -12 gives a 12 px margin on every side and a -12° tilt.
     * This overwrites the margins from setImageMargins, so whichever setter runs last wins.
     */
    public void setImageRotation(int rotation) {
        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);

        imageView1.setLayoutParams(layoutParams);
        imageView1.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        layoutParams2.setMargins(margin, margin, margin, margin);

        imageView2.setLayoutParams(layoutParams2);
        imageView2.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        layoutParams3.setMargins(margin, margin, margin, margin);

        imageView3.setLayoutParams(layoutParams3);
        imageView3.setRotation(rotation);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        layoutParams4.setMargins(margin, margin, margin, margin);

        imageView4.setLayoutParams(layoutParams4);
        imageView4.setRotation(rotation);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        layoutParams5.setMargins(margin, margin, margin, margin);

        imageView5.setLayoutParams(layoutParams5);
        imageView5.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        layoutParams6.setMargins(margin, margin, margin, margin);

        imageView6.setLayoutParams(layoutParams6);
        imageView6.setRotation(rotation);
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) imageView7.getLayoutParams();
        layoutParams7.setMargins(margin, margin, margin, margin);

        imageView7.setLayoutParams(layoutParams7);
        imageView7.setRotation(rotation);


    }

    /**
     * The drawables are already the cells' backgrounds, so changing the radius takes effect on the
     * shown cells without setting them again.
     */
    public void setCornerRadius(int cornerRadius) {
        cellBackground1.setCornerRadius(cornerRadius);
        cellBackground2.setCornerRadius(cornerRadius);
        cellBackground3.setCornerRadius(cornerRadius);
        cellBackground4.setCornerRadius(cornerRadius);
        cellBackground5.setCornerRadius(cornerRadius);
        cellBackground6.setCornerRadius(cornerRadius);
        cellBackground7.setCornerRadius(cornerRadius);
    }

    /**
     * Needs at least seven entries in imageUris, because get throws IndexOutOfBoundsException for
     * a missing index. Each cell's request starts from its URI's string form wrapped in a File.
     */
    private void loadImages() {

        r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView1);
        r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView2);
        r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView3);
        r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView4);
        r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView5);
        r.a(getActivity()).a(new File(imageUris.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView6);
        r.a(getActivity()).a(new File(imageUris.get(6).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView7);


        // The tag holds the URI each cell currently shows. onClick reads it, onActivityResult
        // replaces it after an edit, and onDrag swaps it between cells.
        imageView1.setTag(imageUris.get(0));

        imageView2.setTag(imageUris.get(1));

        imageView3.setTag(imageUris.get(2));

        imageView4.setTag(imageUris.get(3));

        imageView5.setTag(imageUris.get(4));

        imageView6.setTag(imageUris.get(5));

        imageView7.setTag(imageUris.get(6));

    }

    @Override
    public void onClick(View v) {
        // Each case records the cell as "imgN" together with its tagged URI before the editor
        // starts. onActivityResult relies on that key to find which cell to update.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditingActivity.class);
                // Request code 20 is the only code onActivityResult handles. Because the fragment
                // starts the activity itself, the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent1, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) imageView2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent2, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) imageView3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent3, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) imageView4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent4, 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) imageView5.getTag();
                Intent intent5 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent5, 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) imageView6.getTag();
                Intent intent6 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent6, 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) imageView7.getTag();
                Intent intent7 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent7, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cell is updated only when the result is RESULT_OK, the request code is 20 and the
        // editor has set isImageEdited. Any other result leaves the cells and the static fields
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:

                    if (CollageEditingActivity.isImageEdited) {
                        // The key picks the slot. For example, "img3" writes the edited URI to
                        // index 2 and shows it in imageView3. A key matching no case, such as the
                        // empty string, changes no cell; only the flag below is reset.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // The edited picture is set directly from its URI, not through the
                            // request chain used in loadImages.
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
                        }
                        // Reset after every edited result, so the next RESULT_OK without an edit
                        // does not reapply an old change.
                        CollageEditingActivity.isImageEdited = false;
                    }

                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and their URIs between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // The dragged cell is recovered from the local state attached by
                // ImageLongClickListener; the ClipData carries nothing.
                ImageView view2 = (ImageView) ((DragSource)event.getLocalState()).view;

                // The current drawables are swapped as they are, so nothing is reloaded.
                Drawable imgOne = view2.getDrawable();
                Drawable imgTwo = view.getDrawable();
                view2.setImageDrawable(imgTwo);
                view.setImageDrawable(imgOne);

                // Swaps the tags as well as the drawables, so a later tap on either cell edits the
                // picture it now shows. imageUris is swapped the same way.
                Uri uri1 = (Uri) v.getTag();
                Uri uri2 = (Uri) ((DragSource) event.getLocalState()).view.getTag();

                v.setTag(uri2);
                ((DragSource) event.getLocalState()).view.setTag(uri1);
                // The list order matches the imageUris indices. For example, dropping cell 2 onto
                // cell 5 swaps indices 1 and 4. Dropping a cell onto itself gives equal indices,
                // so the swap changes nothing.
                List<View> slots = Arrays.asList(imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7);
                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(((DragSource) event.getLocalState()).view));
                break;

            default:
                break;
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, is what makes Android
        // keep sending the later events of the drag, ACTION_DROP among them, to this view.
        return true;
    }

    /**
     * Starts a drag from the pressed cell. One instance is created per cell, and none of them
     * holds state.
     */
    private final class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            // The clip data is empty: the drop handler reads only the local state, never the clip.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            // The DragSource passed as local state is what onDrag uses to find the source cell.
            // Android hands local state only to views in the same activity.
            v.startDrag(clipData, shadowBuilder, new DragSource(v), 0);
            // Returning true consumes the long press, so releasing the finger does not also fire
            // onClick and open the editor.
            return true;
        }
    }

    /**
     * Holds the view the drag started from, so onDrag can reach it through the event's local
     * state.
     */
    class DragSource {
        View view;

        DragSource(View view) {
            this.view = view;
        }
    }
}
