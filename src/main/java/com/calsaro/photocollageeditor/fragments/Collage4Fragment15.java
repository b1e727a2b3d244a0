/*
 * Lays out a four-slot photo collage: it builds the view, fills each slot from the shared
 * picked-image list and lets the host restyle margins, rotation, corner radius and background
 * through the setters. Tapping a slot records its key and URI in static fields of
 * CollageEditingActivity and starts ImageEditingActivity with request code 20, and
 * onActivityResult reads those same fields back to replace that slot's image. Long-pressing a slot
 * starts a drag whose local state names the source view, and dropping it on another slot swaps the
 * drawables, the tags and the list entries. Each slot's tag always holds the URI it currently
 * shows.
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

public class Collage4Fragment15 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    /**
     * Static and reassigned in initViews to the picker's list object, so every write here changes
     * ImagePickerActivity.selectedImageUris as well; index i belongs to slot i+1.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    TouchImageView image1, image2, image3, image4;
    /**
     * One drawable per slot, kept as fields so setCornerRadius can reshape them after the views
     * are laid out.
     */
    GradientDrawable slotBackground1, slotBackground2, slotBackground3, slotBackground4;
    LinearLayout container;
    ImageView backgroundView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_4_15, container, false);
        // The order matters: initViews fills the view fields and selectedImages, which loadImages
        // and setBackgroundImage then read; run the other way round they would find null fields.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    /**
     * Binds the four slots to the same click, long-click and drag handlers and gives each slot its
     * own rectangular drawable with corner radius 0.
     */
    private void initViews() {
        selectedImages = ImagePickerActivity.selectedImageUris;
        slotBackground1 = new GradientDrawable();
        slotBackground1.setShape(GradientDrawable.RECTANGLE);
        slotBackground1.setCornerRadius(0);
        slotBackground1.setColor(getResources().getColor(R.color.transpernt));
        slotBackground2 = new GradientDrawable();
        slotBackground2.setShape(GradientDrawable.RECTANGLE);
        slotBackground2.setCornerRadius(0);
        slotBackground2.setColor(getResources().getColor(R.color.transpernt));
        slotBackground3 = new GradientDrawable();
        slotBackground3.setShape(GradientDrawable.RECTANGLE);
        slotBackground3.setCornerRadius(0);
        slotBackground3.setColor(getResources().getColor(R.color.transpernt));
        slotBackground4 = new GradientDrawable();
        slotBackground4.setShape(GradientDrawable.RECTANGLE);
        slotBackground4.setCornerRadius(0);
        slotBackground4.setColor(getResources().getColor(R.color.transpernt));
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(slotBackground1);
        // Clipping to the outline lets a later corner radius on the background also round the
        // image itself, since the default outline follows the background drawable.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(slotBackground2);
        image2.setClipToOutline(true);
        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(slotBackground3);
        image3.setClipToOutline(true);
        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(slotBackground4);
        image4.setClipToOutline(true);
    }

    public void setBackgroundImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    /**
     * The margin is halved with integer division, so 9 gives 4 pixels on each side of the
     * container.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Each slot gets half the margin on every side, so two neighbours end up about the full margin
     * apart; for example 10 gives 5 each, 10 between them. These params are the same objects
     * setImageRotation rewrites, so whichever runs last decides the margin.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(params);
    }

    /**
     * Rotation -15 sets a 15-pixel margin on all four sides of every slot, replacing any margin
     * from setImageMargins, then turns each slot by -15 degrees.
     */
    public void setImageRotation(int rotation) {
        // the margin grows with the angle so rotated images stay inside their slots
        int margin = Math.abs(rotation);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params);
        image1.setRotation(rotation);
        params = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params);
        image2.setRotation(rotation);
        params = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params);
        image3.setRotation(rotation);
        params = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params);
        image4.setRotation(rotation);
    }

    /**
     * Only the backgrounds change here; the images follow because initViews turned on outline
     * clipping for each slot.
     */
    public void setCornerRadius(int radius) {
        slotBackground1.setCornerRadius(radius);
        slotBackground2.setCornerRadius(radius);
        slotBackground3.setCornerRadius(radius);
        slotBackground4.setCornerRadius(radius);
    }

    /**
     * Needs at least four entries in selectedImages, or get throws IndexOutOfBoundsException. Each
     * chain takes the activity, a File made from the URI string, 700 by 700, the image drawable
     * twice and finally the slot view.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image)
                .a(image1);
        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image)
                .a(image2);
        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image)
                .a(image3);
        com.d.a.r.a(getActivity()).a(new File(selectedImages.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image)
                .a(image4);
        // Tags mirror the list so onClick and onDrag can read a slot's URI straight from the view.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
    }

    @Override
    public void onClick(View v) {
        // The key and URI must be set before the activity starts, since onActivityResult finds the
        // slot only through them.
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 20, the one onClick uses, is handled; other
        // results leave the slots unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // When isImageEdited is set, the key picks the slot: the list entry, the shown
                    // image and the tag all take the edited URI, and the key is cleared.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            selectedImages.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            selectedImages.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            selectedImages.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            selectedImages.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // The flag is cleared even when the key matches no slot, so a stale edit
                        // cannot be applied on a later result.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does work, yet true is returned for every event; returning true for the
        // drag-start event is what makes the view keep getting drag events, the drop included.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView dropTarget = (ImageView) v;
                // The local state is the DragData the long-click listener passed to startDrag, so
                // dragDate.view is the slot where the drag began.
                DragData dragDate = (DragData) event.getLocalState();
                ImageView droppedImageView = (ImageView) dragDate.view;
                Drawable drawtemp = droppedImageView.getDrawable();
                droppedImageView.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(drawtemp);
                //Swap uris too
                Uri dropedUri = (Uri) v.getTag();
                v.setTag(droppedImageView.getTag());
                droppedImageView.setTag(dropedUri);
                // Keep the list in step with the slots so edits replace the right entry.
                selectedImages.set(slotIndex(v), (Uri) v.getTag());
                selectedImages.set(slotIndex(droppedImageView), dropedUri);
                break;
        }
        return true;
    }

    /**
     * Maps a slot view to its list index by identity; any view that is not image1, image2 or
     * image3 falls through to 3.
     */
    private int slotIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        return 3;
    }

    /**
     * Carries the view a drag started from, handed over as drag local state.
     */
    class DragData {
        View view;

        DragData(View v) {
            this.view = v;
        }
    }

    private final class ImageLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; the source view is passed only through the DragData local
            // state.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(clipData, dragShadowBuilder, new DragData(v), 0);
            // Returning true consumes the long press, so the click listener does not also open the
            // editor.
            return true;
        }
    }
}
