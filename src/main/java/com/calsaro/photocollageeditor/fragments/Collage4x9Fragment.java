/*
 * Displays four chosen photos in a second collage layout, each in a TouchImageView above a
 * background image, with styling, per-photo editing and drag-to-swap. onCreateView inflates the
 * layout, then initViews links the shared Uri list, builds one background per slot and registers
 * listeners, and only then does loadImages fill the slots. A tap records which slot was chosen in
 * static fields of CollageEditingActivity before opening ImageEditingActivity, and
 * onActivityResult uses those fields to write the edited Uri into the list, view and tag of that
 * slot. A drop exchanges the pictures and tags of two slots and then writes both tags back into
 * selectedUris through slotOf, so list order follows the views.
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

/**
 * Serves as click and drag listener for its own four image views; onClick matches view ids and
 * onDrag and slotOf match view identity.
 */
public class Collage4x9Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    /**
     * Every image view's tag stores the Uri it displays; this is the value onClick hands to the
     * editor and onDrag swaps.
     */
    TouchImageView image1, image2, image3, image4;
    /**
     * Each drawable backs one image view; since the views clip to their outline, radius changes on
     * these round the photos.
     */
    GradientDrawable background1, background2, background3, background4;
    ImageView backgroundView;
    /**
     * setContainerMargin casts this view's layout params to FrameLayout.LayoutParams, which needs
     * a FrameLayout parent.
     */
    LinearLayout container;
    private View rootView;
    /**
     * initViews() replaces this with ImagePickerActivity.selectedImageUris, so the initial empty list is never
     * used once the view is created.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();


    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        // attachToRoot is false since the framework attaches the view this method returns.
        this.rootView = layoutInflater.inflate(R.layout.fragment_collage_4_9, viewGroup, false);
        initViews();
        // Runs after initViews because it reads the list and image fields that initViews assigns.
        loadImages();
        // The background resource is read from a static field of CollageEditingActivity at
        // creation time.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return this.rootView;
    }

    private void initViews() {
        // From here on, both names refer to the same list, so set() in onActivityResult() is also
        // visible through ImagePickerActivity.selectedImageUris.
        selectedUris = ImagePickerActivity.selectedImageUris;

        // Every slot starts as a square-cornered rectangle filled with R.color.transpernt;
        // setCornerRadius alters only the radius later.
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

        container = (LinearLayout) this.rootView.findViewById(R.id.fl_Container_Fragment);
        this.backgroundView = (ImageView) this.rootView.findViewById(R.id.iv_Background);

        this.image1 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image1);
        // A separate DragStartListener per view lets a long press start dragging the pressed view.
        this.image1.setOnLongClickListener(new DragStartListener());
        this.image1.setOnClickListener(this);
        this.image1.setOnDragListener(this);
        image1.setBackground(background1);
        // The outline follows the background drawable, so the photo is cut to its shape.
        image1.setClipToOutline(true);

        this.image2 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image2);
        this.image2.setOnLongClickListener(new DragStartListener());
        this.image2.setOnClickListener(this);
        this.image2.setOnDragListener(this);
        image2.setBackground(background2);
        image2.setClipToOutline(true);

        this.image3 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image3);
        this.image3.setOnLongClickListener(new DragStartListener());
        this.image3.setOnClickListener(this);
        this.image3.setOnDragListener(this);
        image3.setBackground(background3);
        image3.setClipToOutline(true);

        this.image4 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image4);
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
     * The margin is halved with integer division: 7 gives 3 pixels on every side.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Half the margin goes on each side of each image, so two neighbours sit one full margin
     * apart: 12 gives 6 + 6. This replaces margins from setImageRotation, and that method replaces
     * these.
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
     * The absolute angle is reused as margin to leave room for the tilt: angle 20 gives margins of
     * 20 and a 20-degree rotation, and -20 gives the same margins with the opposite tilt.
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
     * The images pick up the new radius through clipping to these backgrounds.
     */
    public void setCornerRadius(int radius) {
        background1.setCornerRadius(radius);
        background2.setCornerRadius(radius);
        background3.setCornerRadius(radius);
        background4.setCornerRadius(radius);
    }

    /**
     * Requires selectedUris to hold at least four entries, or get(3) throws
     * IndexOutOfBoundsException. Each Uri's string is treated as a file path.
     */
    private void loadImages() {
        // Each picked image is loaded at 700x700 with R.drawable.image as placeholder and error image
        com.d.a.r.a(getActivity())
                .a(new File(Collage4x9Fragment.selectedUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);
        com.d.a.r.a(getActivity())
                .a(new File(Collage4x9Fragment.selectedUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);
        com.d.a.r.a(getActivity())
                .a(new File(Collage4x9Fragment.selectedUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);
        com.d.a.r.a(getActivity())
                .a(new File(Collage4x9Fragment.selectedUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        // Tags are set from the same entries used for loading, so tags and list start in step.
        this.image1.setTag(selectedUris.get(0));
        this.image2.setTag(selectedUris.get(1));
        this.image3.setTag(selectedUris.get(2));
        this.image4.setTag(selectedUris.get(3));
    }

    @Override
    public void onClick(View view) {
        // Taps on views other than the four images do nothing. Each branch saves the slot key and
        // its tagged Uri first, since onActivityResult identifies the slot from those fields
        // instead of from the result Intent.
        int id = view.getId();
        if (id != R.id.iv_Image1) {
            if (id != R.id.iv_Image2) {
                if (id != R.id.iv_Image3) {
                    if (id == R.id.iv_Image4) {
                        CollageEditingActivity.selectedImageKey = "img4";
                        CollageEditingActivity.selectedImageUri = (Uri) this.image4.getTag();
                        // 20 is the request code that onActivityResult checks.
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
        // -1 is Activity.RESULT_OK; any other result code is ignored.
        if (i2 == -1) {
            switch (i) {
                case 20:
                    // Updates happen only while CollageEditingActivity.isImageEdited is true. The
                    // key selects the slot: "img2" writes index 1 and the picture and tag of
                    // image2.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            selectedUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // With the key cleared, a stray later result cannot update this slot
                            // again.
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
                        // Reset whether or not any key matched, so the next edit must set the flag
                        // again.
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
        // 3 is DragEvent.ACTION_DROP; every other event returns true so the view keeps receiving
        // events for the drag.
        if (dragEvent.getAction() != 3) {
            return true;
        }
        ImageView imageView = (ImageView) view;
        // The dragged view is read from the DragState given as local state in onLongClick; the
        // clip data is not used.
        ImageView imageView2 = (ImageView) ((DragState) dragEvent.getLocalState()).dragView;
        Drawable drawable = imageView2.getDrawable();
        // Swapping drawables moves the pictures without reloading them.
        imageView2.setImageDrawable(imageView.getDrawable());
        imageView.setImageDrawable(drawable);


        // Tags are exchanged so each view's tag names the picture it now shows.
        Uri tempUri = (Uri) view.getTag();
        view.setTag(imageView2.getTag());
        imageView2.setTag(tempUri);
        // Keep the shared Uri list in the same order as the views.
        selectedUris.set(slotOf(view), (Uri) view.getTag());
        // Dropping image4 onto image2 sets index 1 to image2's new tag and index 3 to image4's new
        // tag; a self-drop rewrites one entry with its own value.
        selectedUris.set(slotOf(imageView2), (Uri) imageView2.getTag());

        return true;
    }

    /**
     * Compares by identity; any view that is not image1, image2 or image3 maps to index 3.
     */
    private int slotOf(View view) {
        if (view == image1) return 0;
        if (view == image2) return 1;
        if (view == image3) return 2;
        return 3;
    }

    private final class DragStartListener implements View.OnLongClickListener {
        private DragStartListener() {
        }


        @Override
        public boolean onLongClick(View view) {
            // The DragState passes the pressed view to onDrag. Returning true consumes the long
            // press, so no click follows it.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragState(view), 0);
            return true;
        }
    }

    /**
     * Wraps the view being dragged; one is made per drag and read back on drop.
     */
    class DragState {
        View dragView;

        DragState(View view) {
            this.dragView = view;
        }
    }
}
