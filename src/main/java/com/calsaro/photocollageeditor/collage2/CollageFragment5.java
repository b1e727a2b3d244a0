/*
 * Shows eight picked photos in one collage layout and lets the user restyle, edit and rearrange
 * them. onCreateView inflates the layout, wires every cell, loads cell N from entry N-1 of the
 * shared static URI list, and sets the background from CollageEditingActivity.backgroundResId. The
 * public setters change margins, tilt and corner radius across all eight cells. A tap stores the
 * cell's key and URI in static fields of CollageEditingActivity and opens ImageEditingActivity;
 * onActivityResult reads those fields back to replace that cell. A long press starts a drag, and
 * the drop swaps pictures, tags and list entries between the two cells.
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
import java.util.Collections;
import java.util.List;

public class CollageFragment5 extends Fragment implements CollageOperations,
        View.OnClickListener, View.OnDragListener {

    /**
     * This is static, so every instance shares it. initViews points it at
     * ImagePickerActivity.selectedImageUris, so both names refer to the same list and set() calls
     * here change the picker's list too.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Inflated layout root. It is set in onCreateView and read by initViews, so initViews must not
     * run before it is set.
     */
    private View rootView;
    /**
     * Holds the cells. setContainerMargin casts its layout params to FrameLayout.LayoutParams, so
     * its parent in the layout must be a FrameLayout.
     */
    LinearLayout container;
    ImageView backgroundView;
    /**
     * The eight cells in slot order: imageN shows imageUris entry N-1. onDrag relies on this order
     * when it maps a cell to a list index.
     */
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8;
    /**
     * One background per cell, each its own instance, so setCornerRadius can reshape all of them.
     * Clip-to-outline is on for every cell, so each background's outline also clips the photo
     * drawn over it.
     */
    GradientDrawable cellBackground1, cellBackground2, cellBackground3, cellBackground4, cellBackground5, cellBackground6,cellBackground7,cellBackground8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        rootView = inflater.inflate(R.layout.fragment_collage_8_5, container, false);

        // Order matters. initViews binds imageUris and the cell fields that loadImages reads, and
        // it finds backgroundView, which setBackgroundImage needs.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // Rebinds the static field to the picker's list on every view creation, so any list it
        // held before is dropped.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Every background starts square-cornered and filled with R.color.transpernt;
        // setCornerRadius rounds them later.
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

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        // Each cell gets the same wiring: a long press starts a drag, a tap opens the editor, and
        // the cell accepts drops from any other cell.
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cellBackground1);
        // Clipping to the background outline is what lets setCornerRadius round the photo itself,
        // not only the background.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cellBackground2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cellBackground3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cellBackground4);
        image4.setClipToOutline(true);

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(cellBackground5);
        image5.setClipToOutline(true);

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(cellBackground6);
        image6.setClipToOutline(true);

        image7 = rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(cellBackground7);
        image7.setClipToOutline(true);

        image8 = rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(cellBackground8);
        image8.setClipToOutline(true);

    }

    /**
     * Takes a drawable resource id; onCreateView passes CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int drawable) {
        backgroundView.setImageResource(drawable);
    }

    /**
     * Integer halving applies to all four sides: margin 15 gives 7 px each, and margin 1 gives 0.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(lp);
    }

    /**
     * Each cell gets half the value on every side, so two neighbouring cells end up margin apart:
     * margin 10 gives 5 + 5 = 10 between them. Odd values lose one to integer division, so 11 also
     * gives 5 + 5. This overwrites any margins that setImageRotation set, and setImageRotation
     * overwrites these in turn.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image1.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        lp2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        lp3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        lp4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        lp5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        lp6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        lp7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image7.setLayoutParams(lp7);

        LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        lp8.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image8.setLayoutParams(lp8);

    }

    /**
     * Turns every cell by angle degrees about its centre and replaces its margins with |angle| px
     * on each side: angle -12 gives 12 px all round. Margins from setImageMargins are lost until
     * that method is called again.
     */
    public void setImageRotation(int angle) {
        // Margin grows with the tilt so rotated cells stay inside their slots
        int margin = Math.abs(angle);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image1.getLayoutParams();
        lp.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(lp);
        image1.setRotation(angle);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        lp2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(lp2);
        image2.setRotation(angle);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        lp3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(lp3);
        image3.setRotation(angle);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        lp4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(lp4);
        image4.setRotation(angle);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        lp5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(lp5);
        image5.setRotation(angle);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        lp6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(lp6);
        image6.setRotation(angle);

        LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        lp7.setMargins(margin, margin, margin, margin);
        image7.setLayoutParams(lp7);
        image7.setRotation(angle);

        LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        lp8.setMargins(margin, margin, margin, margin);
        image8.setLayoutParams(lp8);
        image8.setRotation(angle);

    }

    /**
     * Only the per-cell backgrounds change. Because each cell clips to its background outline, the
     * photos take the same rounded corners. The value is in pixels, and 0 restores square corners.
     */
    public void setCornerRadius(int cornerValue) {
        cellBackground1.setCornerRadius(cornerValue);
        cellBackground2.setCornerRadius(cornerValue);
        cellBackground3.setCornerRadius(cornerValue);
        cellBackground4.setCornerRadius(cornerValue);
        cellBackground5.setCornerRadius(cornerValue);
        cellBackground6.setCornerRadius(cornerValue);
        cellBackground7.setCornerRadius(cornerValue);
        cellBackground8.setCornerRadius(cornerValue);
    }

    /**
     * Needs at least eight entries in imageUris, since it reads indexes 0 to 7 and List.get throws
     * IndexOutOfBoundsException otherwise. Each chain passes r a File built from the URI's string
     * form, the numbers 700 and 700, R.drawable.image twice, and finally the cell.
     */
    private void loadImages() {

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

        // Each cell's tag holds its current URI. onClick hands the tag to the editor, and onDrag
        // swaps it along with the photo, so tag, picture and list entry stay in step.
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
     * The view id selects the cell. Every branch uses request code 20, which onActivityResult
     * matches.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:

                // These static fields carry the choice to ImageEditingActivity and back. The key
                // "imgN" names cell N, which is list index N-1.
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
     * CollageEditingActivity.isImageEdited is set. A cancelled or unedited return leaves the cell
     * as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {

                        // The key picks the cell, and selectedImageUri goes into the shared list,
                        // the cell's picture and its tag. For example, key "img3" updates index 2
                        // and image3. The key is then cleared so a later result cannot hit the
                        // same cell.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // setImageURI shows the image directly, not through the r chain that
                            // loadImages uses.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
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
                        } else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7, CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // The flag is cleared even when the key matched no cell, so the next edit
                        // starts from false.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for every action, including ACTION_DRAG_STARTED. A listener that returned false
     * there would get no further events for that drag, so no drop would arrive.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and their URIs between the dragged cell and the drop target
                ImageView dropTarget = (ImageView) v;
                // The local state is the DragItem that DragStartListener passed to startDrag, and
                // its view is the cell the drag began on.
                ImageView dragSource = (ImageView) ((DragItem) event.getLocalState()).view;
                Drawable dropImage = dropTarget.getDrawable();
                Drawable dragImage = dragSource.getDrawable();
                dragSource.setImageDrawable(dropImage);
                dropTarget.setImageDrawable(dragImage);

                // Tags are swapped too, so a later tap on either cell opens the picture it now
                // shows.
                Uri targetUri = (Uri) v.getTag();
                v.setTag(dragSource.getTag());
                dragSource.setTag(targetUri);
                // Slot order matches list order, so indexOf gives the list index: dropping image2
                // onto image5 swaps entries 1 and 4. Dropping a cell on itself swaps an index with
                // itself and changes nothing. Because imageUris is the picker's list, the picker
                // also sees the new order.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6, image7, image8);
                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(dragSource));

                break;
        }
        return true;
    }

    /**
     * Each cell gets its own instance, although the listener keeps no state.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty; onDrag reads only the local state.
            String text = "";
            ClipData dragData = ClipData.newPlainText(text, text);
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            // Flags are 0. DragEvent.getLocalState returns the DragItem only to listeners in this
            // app's process, which is where onDrag reads the source cell.
            view.startDrag(dragData, myShadow, new DragItem(view), 0);
            // Returning true consumes the long press, so the cell's click listener does not also
            // fire and open the editor.
            return true;
        }
    }

    /**
     * Carries the view a drag began on, from onLongClick to onDrag.
     */
    class DragItem {
        View view;

        DragItem(View iv) {
            view = iv;
        }
    }

}
