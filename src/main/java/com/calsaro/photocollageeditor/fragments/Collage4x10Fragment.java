/*
 * Shows four picked photos in one collage layout, each in a TouchImageView over a background
 * image, and lets the user restyle, edit and rearrange them. onCreateView inflates the layout and
 * then calls initViews, which sets up listeners and per-slot backgrounds. It then calls loadImages
 * to fill the four slots from the shared Uri list, and that order matters because loading needs
 * the list and views that initViews assigns. A tap stores the slot's key and Uri in static fields
 * of CollageEditingActivity and opens ImageEditingActivity; onActivityResult reads those same
 * fields back to update one slot. A long press starts a drag, and the drop swaps drawables, tags
 * and list entries between two slots, so each view's tag keeps matching its index in selectedUris.
 */
package com.calsaro.photocollageeditor.fragments;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fragment itself is the click and drag listener for all four image views, so onClick tells
 * slots apart by view id and onDrag by view identity.
 */
public class Collage4x10Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    /**
     * initViews() replaces this with ImagePickerActivity.selectedImageUris before any use.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * Each image view's tag holds the Uri it currently shows; onClick reads the tag, while edits
     * and drops rewrite it.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    /**
     * One drawable per image view, set as its background in initViews; because each view clips to
     * its outline, changing these radii rounds the photos.
     */
    GradientDrawable background1, background2, background3, background4;
    ImageView backgroundView;
    /**
     * setContainerMargin casts its layout params to FrameLayout.LayoutParams, so this view's
     * parent in the layout must be a FrameLayout.
     */
    LinearLayout container;
    private View rootView;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        // attachToRoot is false because the view is returned from this method and the framework
        // attaches it itself.
        this.rootView = layoutInflater.inflate(R.layout.fragment_collage_4_10, viewGroup, false);
        initViews();
        // Must follow initViews, which points selectedUris at the picker's list and finds the
        // image views that loading fills.
        loadImages();
        // The background comes from a static field on CollageEditingActivity, so it reflects
        // whatever value that field holds when the view is created.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return this.rootView;
    }

    private void initViews() {
        // Both names now point to one list, so set() in onActivityResult() also changes
        // ImagePickerActivity.selectedImageUris.
        selectedUris = ImagePickerActivity.selectedImageUris;

        // Each background starts as a rectangle with radius 0 filled with R.color.transpernt;
        // setCornerRadius later changes only the radius.
        background1 = new GradientDrawable();
        background1.setShape(GradientDrawable.RECTANGLE);
        background1.setCornerRadius(0);
        background1.setColor(getResources().getColor(R.color.transpernt));

        background2 = new GradientDrawable();
        background2.setShape(GradientDrawable.RECTANGLE);
        background2.setCornerRadius(0);
        background2.setColor(getResources().getColor(R.color.transpernt));

        background3 = new GradientDrawable();
        background3.setShape(GradientDrawable.RECTANGLE);
        background3.setCornerRadius(0);
        background3.setColor(getResources().getColor(R.color.transpernt));

        background4 = new GradientDrawable();
        background4.setShape(GradientDrawable.RECTANGLE);
        background4.setCornerRadius(0);
        background4.setColor(getResources().getColor(R.color.transpernt));

        container = this.rootView.findViewById(R.id.fl_Container_Fragment);
        this.backgroundView = this.rootView.findViewById(R.id.iv_Background);

        this.image1 = this.rootView.findViewById(R.id.iv_Image1);
        // Each view gets its own DragStartListener, so a long press starts a drag of the pressed
        // view.
        this.image1.setOnLongClickListener(new DragStartListener());
        this.image1.setOnClickListener(this);
        this.image1.setOnDragListener(this);
        image1.setBackground(background1);
        // The outline comes from the background shape, so the photo is clipped to the rounded
        // rectangle.
        image1.setClipToOutline(true);

        this.image2 = this.rootView.findViewById(R.id.iv_Image2);
        this.image2.setOnLongClickListener(new DragStartListener());
        this.image2.setOnClickListener(this);
        this.image2.setOnDragListener(this);
        image2.setBackground(background2);
        image2.setClipToOutline(true);

        this.image3 = this.rootView.findViewById(R.id.iv_Image3);
        this.image3.setOnLongClickListener(new DragStartListener());
        this.image3.setOnClickListener(this);
        this.image3.setOnDragListener(this);
        image3.setBackground(background3);
        image3.setClipToOutline(true);

        this.image4 = this.rootView.findViewById(R.id.iv_Image4);
        this.image4.setOnLongClickListener(new DragStartListener());
        this.image4.setOnClickListener(this);
        this.image4.setOnDragListener(this);
        image4.setBackground(background4);
        image4.setClipToOutline(true);


    }

    public void setBackgroundImage(int drawableResId) {
        backgroundView.setImageResource(drawableResId);
    }

    /**
     * Integer halving on every side: a margin of 9 gives 4 pixels per side and 10 gives 5.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Each image gets half the margin on every side, so neighbouring images end up the full margin
     * apart: margin 10 gives 5 + 5. These margins overwrite any set by setImageRotation, and the
     * reverse is also true.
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
    }

    /**
     * The absolute angle doubles as the margin so the tilted images get room: angle -15 gives
     * margins of 15 on every side and a rotation of -15 degrees.
     */
    public void setImageRotation(int angle) {
        int margin = Math.abs(angle);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params1);
        image1.setRotation(angle);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);
        image2.setRotation(angle);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);
        image3.setRotation(angle);


        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params4);
        image4.setRotation(angle);
    }

    /**
     * Only the background drawables change; the images follow because they clip to their
     * background outline.
     */
    public void setCornerRadius(int radius) {
        background1.setCornerRadius(radius);
        background2.setCornerRadius(radius);
        background3.setCornerRadius(radius);
        background4.setCornerRadius(radius);
    }

    /**
     * Requires at least four entries in selectedUris; get(3) throws IndexOutOfBoundsException when
     * there are fewer. Each Uri's string form is wrapped in a File.
     */
    private void loadImages() {
        // Each picked image is loaded at 700x700 with R.drawable.image as placeholder and error image
        com.d.a.r.a(getActivity())
                .a(new File(Collage4x10Fragment.selectedUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);
        com.d.a.r.a(getActivity())
                .a(new File(Collage4x10Fragment.selectedUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);
        com.d.a.r.a(getActivity())
                .a(new File(Collage4x10Fragment.selectedUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);
        com.d.a.r.a(getActivity())
                .a(new File(Collage4x10Fragment.selectedUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        // Tags are taken from the same list entries, so onClick and onDrag start from the Uri that
        // each slot loaded.
        this.image1.setTag(selectedUris.get(0));
        this.image2.setTag(selectedUris.get(1));
        this.image3.setTag(selectedUris.get(2));
        this.image4.setTag(selectedUris.get(3));
    }

    @Override
    public void onClick(View view) {
        // Only the four image ids act; a tap on any other view falls through and returns. Each
        // branch stores the slot key and tagged Uri before starting the editor, because
        // onActivityResult uses those static fields, not the returned Intent, to find the slot.
        int id = view.getId();
        if (id != R.id.iv_Image1) {
            if (id != R.id.iv_Image2) {
                if (id != R.id.iv_Image3) {
                    if (id == R.id.iv_Image4) {
                        CollageEditingActivity.selectedImageKey = "img4";
                        CollageEditingActivity.selectedImageUri = (Uri) this.image4.getTag();
                        // Request code 20 is the one case that onActivityResult handles.
                        startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                        return;
                    }
                    return;
                }
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) this.image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                return;
            }
            CollageEditingActivity.selectedImageKey = "img2";
            CollageEditingActivity.selectedImageUri = (Uri) this.image2.getTag();
            startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
            return;
        }
        CollageEditingActivity.selectedImageKey = "img1";
        CollageEditingActivity.selectedImageUri = (Uri) this.image1.getTag();
        startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
    }


    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK; a cancelled or other result leaves everything unchanged.
        if (i2 == -1) {
            switch (i) {
                case 20:
                    // Nothing changes unless CollageEditingActivity.isImageEdited is true. The key
                    // chooses the slot: "img3" replaces index 2 of the list, plus the picture and
                    // tag of image3.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            selectedUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result with no new tap matches no
                            // branch.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            selectedUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            selectedUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            selectedUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // The flag is reset even when the key matched none of the four slots.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // 3 is DragEvent.ACTION_DROP. Every other event returns true, which also keeps this view
        // receiving the rest of the drag's events.
        if (dragEvent.getAction() != 3) {
            return true;
        }
        ImageView imageView = (ImageView) view;
        // The source view comes from the DragState passed as local state in onLongClick, not from
        // the clip data.
        ImageView imageView2 = (ImageView) ((DragState) dragEvent.getLocalState()).dragView;
        Drawable drawable = imageView2.getDrawable();
        // Drawables are exchanged directly, so nothing is reloaded from file.
        imageView2.setImageDrawable(imageView.getDrawable());
        imageView.setImageDrawable(drawable);


        // Tags are swapped next so each view's tag names the picture it now shows.
        Uri tempUri = (Uri) view.getTag();
        view.setTag(imageView2.getTag());
        imageView2.setTag(tempUri);
        List<View> slots = Arrays.asList(image1, image2, image3, image4);
        // indexOf maps each view to its slot: dropping image1 onto image3 swaps entries 0 and 2.
        // Dropping a view onto itself swaps an entry with itself and changes nothing.
        Collections.swap(selectedUris, slots.indexOf(view), slots.indexOf(imageView2));

        return true;
    }

    private final class DragStartListener implements View.OnLongClickListener {
        private DragStartListener() {
        }


        @Override
        public boolean onLongClick(View view) {
            // The DragState carries the pressed view to onDrag. Returning true consumes the long
            // press, so no click follows it.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragState(view), 0);
            return true;
        }
    }

    /**
     * Holds the dragged view; a new one is made per drag in onLongClick and read back in onDrag.
     */
    class DragState {
        View dragView;

        DragState(View view) {
            this.dragView = view;
        }
    }
}
