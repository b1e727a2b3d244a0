/*
 * Shows six user-picked photos in one collage layout and lets the user restyle, edit and rearrange
 * them. onCreateView inflates the layout, then initViews wires the six image views, loadImages
 * fills them from the shared Uri list, and the background is applied; that order matters because
 * loading needs both the views and the list. Each view's tag holds the Uri it shows. A click sends
 * that Uri to the editing screen through static fields on CollageEditingActivity, and
 * onActivityResult writes the edited Uri back. A long press starts a drag, and a drop swaps the
 * pictures and tags of two cells.
 */
package com.calsaro.photocollageeditor.fragments2;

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

/**
 * Acts as its own click and drag listener for all six cells, so both onClick and onDrag must tell
 * the cells apart by the view passed in.
 */
public class Collage6Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Carries the dragged view from startDrag to the drop handler, which reads it back with
     * getLocalState to find the drag source.
     */
    class DragLocalState {

        View view;

        DragLocalState(View view1) {
            view = view1;
        }
    }


    /**
     * Starts a drag from any cell on long press; each cell gets its own instance, but the
     * instances hold no state.
     */
    private final class LongClickDragListener implements View.OnLongClickListener {
        private LongClickDragListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the drop handler only reads the local state. The
            // shadow is drawn from the pressed view itself.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragLocalState(v), 0);
            // Returning true consumes the long press, so the same gesture does not also count as a
            // click and open the editor.
            return true;
        }
    }

    private View rootView;
    ImageView background;
    /**
     * Static and shared with ImagePickerActivity after initViews. A set() here is therefore also
     * seen through ImagePickerActivity.selectedImageUris and by any other fragment reading this
     * field.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<Uri>();
    /**
     * Each view's tag holds the Uri it currently shows, and onClick, onActivityResult and onDrag
     * read or swap that tag.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;
    /**
     * One drawable per cell, used as the view's background. With clipping to the outline turned
     * on, this drawable's shape and corner radius decide how the picture is clipped.
     */
    GradientDrawable imageBackground1, imageBackground2, imageBackground3, imageBackground4, imageBackground5, imageBackground6;
    /**
     * Parent of the image cells. setContainerMargin casts its layout params to
     * FrameLayout.LayoutParams, so its own parent in the layout must be a FrameLayout.
     */
    LinearLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_6_10, container, false);
        initViews();
        loadImages();
        // The background resource is read from a static field on CollageEditingActivity, so a
        // rebuilt view picks up the last chosen background.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // Assigns the reference, not a copy, so both classes share one list from here on.
        selectedImages = ImagePickerActivity.selectedImageUris;

        // Each background starts as a transparent rectangle with radius 0, so cells begin
        // square-cornered until setCornerRadius is called.
        imageBackground1 = new GradientDrawable();
        imageBackground1.setShape(GradientDrawable.RECTANGLE);
        imageBackground1.setCornerRadius(0);
        imageBackground1.setColor(getResources().getColor(R.color.transpernt));

        imageBackground2 = new GradientDrawable();
        imageBackground2.setShape(GradientDrawable.RECTANGLE);
        imageBackground2.setCornerRadius(0);
        imageBackground2.setColor(getResources().getColor(R.color.transpernt));

        imageBackground3 = new GradientDrawable();
        imageBackground3.setShape(GradientDrawable.RECTANGLE);
        imageBackground3.setCornerRadius(0);
        imageBackground3.setColor(getResources().getColor(R.color.transpernt));

        imageBackground4 = new GradientDrawable();
        imageBackground4.setShape(GradientDrawable.RECTANGLE);
        imageBackground4.setCornerRadius(0);
        imageBackground4.setColor(getResources().getColor(R.color.transpernt));

        imageBackground5 = new GradientDrawable();
        imageBackground5.setShape(GradientDrawable.RECTANGLE);
        imageBackground5.setCornerRadius(0);
        imageBackground5.setColor(getResources().getColor(R.color.transpernt));

        imageBackground6 = new GradientDrawable();
        imageBackground6.setShape(GradientDrawable.RECTANGLE);
        imageBackground6.setCornerRadius(0);
        imageBackground6.setColor(getResources().getColor(R.color.transpernt));

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        // Clips the photo to the background drawable's outline; without this, a larger corner
        // radius would round only the invisible background and not the picture.
        image1.setClipToOutline(true);


        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageBackground5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongClickDragListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(imageBackground6);
        image6.setClipToOutline(true);

    }

    public void setBackgroundImage(int resourceId) {
        background.setImageResource(resourceId);
    }

    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half the requested value goes on each side, using integer division: 9 gives 4 px per
        // side and 1 gives 0.
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Applies half the margin to every side of each cell, so two neighbouring cells together leave
     * about the full value between them (10 gives 5 + 5). The casts require each cell's parent to
     * be a LinearLayout.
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
     * Rotates every cell by the same number of degrees. It also sets each margin to the rotation's
     * absolute value, which replaces any margin set by setImageMargins; for example, -15 gives a
     * 15 px margin on all sides and a -15° tilt.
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

    }

    /**
     * Only the background drawables change. The visible rounding follows because each view clips
     * to the outline that its background supplies.
     */
    public void setCornerRadius(int radius) {
        imageBackground1.setCornerRadius(radius);
        imageBackground2.setCornerRadius(radius);
        imageBackground3.setCornerRadius(radius);
        imageBackground4.setCornerRadius(radius);
        imageBackground5.setCornerRadius(radius);
        imageBackground6.setCornerRadius(radius);
    }


    /**
     * Needs at least six entries in selectedImages, since indices 0 to 5 are read; a shorter list
     * throws IndexOutOfBoundsException. Cell n gets entry n-1 in both the load chain and the tag.
     */
    private void loadImages() {

        // Each chain builds a File from the Uri's string form, passes 700, 700 and
        // R.drawable.image twice, and ends by passing the target cell.
        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(0).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image)
                .a(image1);

        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(1).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image)
                .a(image2);


        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(2).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image)
                .a(image3);

        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(3).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image)
                .a(image4);

        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(4).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image)
                .a(image5);

        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(5).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image)
                .a(image6);

        // Tags are set from the same list entries used for loading, so each cell's tag starts as
        // the Uri it was filled from.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
        image5.setTag(selectedImages.get(4));
        image6.setTag(selectedImages.get(5));
    }

    /**
     * Hands the tapped cell's key ("img1" to "img6") and its current Uri to the editor through
     * static fields, then starts the editor with request code 20, which onActivityResult matches.
     */
    @Override
    public void onClick(View v) {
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
     * Acts only on RESULT_OK with request code 20, and only when the static isImageEdited flag is
     * true; otherwise the cell keeps its picture and tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // The key stored by onClick picks which cell gets the edited image. If the key
                    // is "" or unknown, no branch runs, but the flag is still cleared.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // Finds the old entry by the cell's tag rather than by cell number,
                            // because drag swaps move tags between cells without reordering the
                            // list.
                            selectedImages.set(selectedImages.indexOf(image1.getTag()), CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result cannot update the same cell
                            // again by mistake.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            selectedImages.set(selectedImages.indexOf(image2.getTag()), CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            selectedImages.set(selectedImages.indexOf(image3.getTag()), CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            selectedImages.set(selectedImages.indexOf(image4.getTag()), CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            selectedImages.set(selectedImages.indexOf(image5.getTag()), CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            selectedImages.set(selectedImages.indexOf(image6.getTag()), CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Reset so the next editor session has to set the flag again before a
                        // result changes anything.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for every event type. Accepting the drag-started event is what lets each cell
     * go on to receive the drop.
     */
    @Override
    public boolean onDrag(View v, DragEvent e) {
        Drawable temp1;
        switch (e.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap drawables and tags between the drop target and the dragged view
                ImageView target = (ImageView) v;

                // The local state is the DragLocalState built in LongClickDragListener, so the
                // source is whichever cell was long-pressed.
                DragLocalState state = (DragLocalState) e.getLocalState();
                ImageView source = (ImageView) state.view;


                // Moves the already-loaded drawables between the two views without reloading them;
                // dropping a cell on itself swaps it with itself and leaves it unchanged.
                temp1 = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(temp1);

                // Tags are swapped along with the pictures, so a later click on either cell opens
                // the Uri it now shows. The order of selectedImages is left unchanged.
                Uri temp_uri = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(temp_uri);

                break;
        }
        return (true);

    }
}
