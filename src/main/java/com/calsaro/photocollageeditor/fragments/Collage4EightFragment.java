/*
 * Shows four photos from a shared Uri list in four touch image views over a background image, and
 * keeps the list, the views and each view's tag in the same slot order. onCreateView finds and
 * wires the views, then loads the first four Uris into them, then sets the background. The layout
 * methods change margins, rotation and corner radius on views and drawables that live as long as
 * the view. A click opens ImageEditingActivity with the slot passed through static fields of
 * CollageEditingActivity, and onActivityResult writes an edited Uri back. Long-press drag and drop
 * between slots swaps the images, their tags and their list entries.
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
import java.util.Collections;

/**
 * The fragment itself is the click and drag listener for all four slots, so onClick tells slots
 * apart by view id and onDrag tells them apart by view identity.
 */
public class Collage4EightFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    private View rootView;
    /**
     * Slot order holds everywhere: imageView1 to imageView4 match imageUris indexes 0 to 3 and the
     * keys "img1" to "img4".
     */
    TouchImageView imageView1, imageView2, imageView3, imageView4;
    ImageView backgroundView;
    /**
     * Static, and reassigned in initViews to ImagePickerActivity.selectedImageUris. That makes it the same list
     * object, so changes made in onActivityResult show up under both names.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Each slot has its own drawable, kept as a field so that setCornerRadius can change it after
     * the views are built.
     */
    GradientDrawable slotBackground1, slotBackground2, slotBackground3, slotBackground4;
    /**
     * setContainerMargin edits this view's layout params as FrameLayout params.
     */
    LinearLayout container;

    public Collage4EightFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadImages and setBackgroundImage, because both of them use
        // the views it finds.
        rootView = inflater.inflate(R.layout.fragment_collage_4_8, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // The field is re-pointed each time the view is created, so the picker's list must already
        // hold at least four Uris before loadImages reads indexes 0 to 3.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Every slot starts with a transparent fill and radius 0, which gives square corners until
        // setCornerRadius is called.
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

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Long-press starts a drag, a click opens the editor, and the same view also accepts drops
        // from the other slots.
        imageView1.setOnLongClickListener(new Collage4EightFragment.DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(slotBackground1);
        // The clip follows the outline of the GradientDrawable background, so any corner radius
        // set later also rounds the image.
        imageView1.setClipToOutline(true);

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new Collage4EightFragment.DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(slotBackground2);
        imageView2.setClipToOutline(true);

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new Collage4EightFragment.DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(slotBackground3);
        imageView3.setClipToOutline(true);

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new Collage4EightFragment.DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(slotBackground4);
        imageView4.setClipToOutline(true);
    }

    /**
     * Expects a drawable resource id. At creation it is given CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int image) {
        backgroundView.setImageResource(image);
    }

    public void setContainerMargin(int margin) {
        // The cast works only while the container sits in a FrameLayout. Any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half of the margin goes on every side, using integer division. For example, 10 gives 5
        // on each side and 7 gives 3.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);
    }

    public void setImageMargins(int margin) {
        // Each image gets half the margin on every side, so two neighbours end up about a full
        // margin apart: 10 gives 5 plus 5. These are the same params that setImageRotation
        // overwrites, so whichever of the two methods runs last sets the margins.
        LinearLayout.LayoutParams img1Params = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        img1Params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(img1Params);

        LinearLayout.LayoutParams img2Params = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        img2Params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(img2Params);

        LinearLayout.LayoutParams img3Params = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        img3Params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView3.setLayoutParams(img3Params);

        LinearLayout.LayoutParams img4Params = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        img4Params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView4.setLayoutParams(img4Params);
    }

    public void setImageRotation(int rotation) {
        // The margin grows with the size of the angle in either direction. For example, -15 gives
        // a 15 pixel margin on each side and a rotation of -15 degrees.
        int marginRotation = Math.abs(rotation);
        LinearLayout.LayoutParams img1Params = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        img1Params.setMargins(marginRotation, marginRotation, marginRotation, marginRotation);
        imageView1.setLayoutParams(img1Params);
        imageView1.setRotation(rotation);

        LinearLayout.LayoutParams img2Params = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        img2Params.setMargins(marginRotation, marginRotation, marginRotation, marginRotation);
        imageView2.setLayoutParams(img2Params);
        imageView2.setRotation(rotation);

        LinearLayout.LayoutParams img3Params = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        img3Params.setMargins(marginRotation, marginRotation, marginRotation, marginRotation);
        imageView3.setLayoutParams(img3Params);
        imageView3.setRotation(rotation);

        LinearLayout.LayoutParams img4Params = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        img4Params.setMargins(marginRotation, marginRotation, marginRotation, marginRotation);
        imageView4.setLayoutParams(img4Params);
        imageView4.setRotation(rotation);
    }

    public void setCornerRadius(int cornerRadius) {
        // Only the radius changes. The new corners show on the images through the outline clipping
        // set up in initViews.
        slotBackground1.setCornerRadius(cornerRadius);
        slotBackground2.setCornerRadius(cornerRadius);
        slotBackground3.setCornerRadius(cornerRadius);
        slotBackground4.setCornerRadius(cornerRadius);
    }

    private void loadImages() {
        // The chain receives a File built from the Uri's string form, then the pair 700, 700, then
        // R.drawable.image twice, and last the target view. The same pattern repeats for slots 1
        // to 3.
        com.d.a.r.a(getActivity())
                .a(new File((imageUris.get(0)).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView1);

        com.d.a.r.a(getActivity())
                .a(new File((imageUris.get(1)).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView2);

        com.d.a.r.a(getActivity())
                .a(new File((imageUris.get(2)).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView3);

        com.d.a.r.a(getActivity())
                .a(new File((imageUris.get(3)).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView4);

        // Tags keep each view's current Uri. onClick and onDrag read them, and a tag moves with
        // its image when two slots swap.
        imageView1.setTag((imageUris.get(0)));
        imageView2.setTag((imageUris.get(1)));
        imageView3.setTag((imageUris.get(2)));
        imageView4.setTag((imageUris.get(3)));
    }

    @Override
    public void onClick(View v) {
        // onActivityResult reads back the slot key put in CollageEditingActivity.selectedImageKey and the Uri put
        // in CollageEditingActivity.selectedImageUri. Request code 20 has to match the case handled there.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                // Calling startActivityForResult on the fragment sends the result back to this
                // fragment's onActivityResult.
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
                CollageEditingActivity.selectedImageUri = (Uri) imageView4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes unless the result is RESULT_OK, the request code is 20 and
        // CollageEditingActivity.isImageEdited is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // The stored key picks the slot to update. For example, "img3" writes list
                        // index 2, imageView3 and its tag.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result with no new click matches none
                            // of the branches.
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
                        }
                        // The flag is reset even when no key matched, so a later result changes
                        // nothing until the editor sets the flag again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }

    }

    /**
     * Returning true from onLongClick consumes the long press, so the click listener does not also
     * fire for it.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The ClipData carries empty text. The source view travels only as local state in a
            // DragPayload, which onDrag reads back.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new Collage4EightFragment.DragPayload(view), 0);
            return true;
        }
    }

    /**
     * Wraps the view being dragged, so the drop target can reach both its drawable and its tag.
     */
    class DragPayload {
        View view;

        DragPayload(View view) {
            this.view = view;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does any work. Returning true for every action, ACTION_DRAG_STARTED
        // included, keeps this view eligible to receive the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and their Uri tags between the dragged view and the drop target
                ImageView dropTarget = (ImageView) v;
                // The cast assumes the drag was started by DragStartListener. Any other local
                // state throws ClassCastException.
                Collage4EightFragment.DragPayload payload = (Collage4EightFragment.DragPayload) event.getLocalState();
                ImageView droppedView = (ImageView) payload.view;
                // Holding the source drawable in temp lets the two views trade images without
                // losing either one.
                Drawable temp = droppedView.getDrawable();
                droppedView.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(temp);

                Uri tempUri = (Uri) v.getTag();
                v.setTag(droppedView.getTag());
                droppedView.setTag(tempUri);
                // Swapping the list entries keeps list order matching the slots. For example,
                // dragging slot 1 onto slot 3 swaps indexes 0 and 2. A drop onto the view it
                // started from swaps an index with itself, so nothing changes.
                Collections.swap(imageUris, slotIndex(v), slotIndex(droppedView));
                break;
        }
        return true;
    }

    /**
     * Matches by object identity, and any view other than the first three maps to index 3.
     */
    private int slotIndex(View view) {
        if (view == imageView1) return 0;
        if (view == imageView2) return 1;
        if (view == imageView3) return 2;
        return 3;
    }
}
