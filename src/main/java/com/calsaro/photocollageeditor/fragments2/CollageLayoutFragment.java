/*
 * Shows six photos in a collage inflated from fragment_collage_6_1, each in a TouchImageView slot
 * over a background image, and lets the user edit, rearrange and restyle them. onCreateView wires
 * the views, fills the slots from the first six entries of the shared selectedImages list and
 * applies the background resource from CollageEditingActivity. A tap hands the slot's Uri to
 * ImageEditingActivity through static fields of CollageEditingActivity, and onActivityResult
 * writes the edited Uri back; a long press starts a drag whose drop swaps two slots. Each slot's
 * view tag holds its current Uri, and selectedImages is kept in slot order, so the view, its tag
 * and the list entry must change together.
 */
package com.calsaro.photocollageeditor.fragments2;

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
 * The fragment is itself the click and drag listener for all six slots, so onClick and onDrag tell
 * slots apart by view id rather than by separate listener objects.
 */
public class CollageLayoutFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    ImageView backgroundImage;
    TouchImageView imageView1;
    TouchImageView imageView2;
    TouchImageView imageView3;
    TouchImageView imageView4;
    TouchImageView imageView5;
    TouchImageView imageView6;
    /**
     * Static, so every instance shares one list. Index i, for i from 0 to 5, belongs to slot i+1,
     * and loadImages, onActivityResult and onDrag all rely on that mapping.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    LinearLayout container;
    /**
     * One drawable per slot, kept as fields so setCornerRadius can change them after they are
     * attached as backgrounds without calling setBackground again.
     */
    GradientDrawable slotBackground1, slotBackground2, slotBackground3, slotBackground4, slotBackground5, slotBackground6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_6_1, container, false);
        // initViews must run first: loadImages reads the selectedImages reference and the slot
        // views that initViews assigns, and setBackgroundImage needs backgroundImage to be found.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This assigns a reference, not a copy. The set() calls in onActivityResult therefore
        // change the same list object that ImagePickerActivity.selectedImageUris refers to.
        selectedImages = ImagePickerActivity.selectedImageUris;

        // Each slot background starts as a transparent rectangle with radius 0, so slots are
        // square until setCornerRadius is called.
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

        slotBackground5 = new GradientDrawable();
        slotBackground5.setShape(GradientDrawable.RECTANGLE);
        slotBackground5.setCornerRadius(0);
        slotBackground5.setColor(getResources().getColor(R.color.transpernt));

        slotBackground6 = new GradientDrawable();
        slotBackground6.setShape(GradientDrawable.RECTANGLE);
        slotBackground6.setCornerRadius(0);
        slotBackground6.setColor(getResources().getColor(R.color.transpernt));

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every slot is both a drag source, through its own DragStartListener, and a drop target,
        // through this fragment, so any slot can be swapped with any other.
        imageView1.setOnLongClickListener(new CollageLayoutFragment.DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(slotBackground1);
        imageView1.setClipToOutline(true);

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new CollageLayoutFragment.DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(slotBackground2);
        imageView2.setClipToOutline(true);

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new CollageLayoutFragment.DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(slotBackground3);
        imageView3.setClipToOutline(true);

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new CollageLayoutFragment.DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(slotBackground4);
        imageView4.setClipToOutline(true);

        imageView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new CollageLayoutFragment.DragStartListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(slotBackground5);
        imageView5.setClipToOutline(true);

        imageView6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new CollageLayoutFragment.DragStartListener());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        imageView6.setBackground(slotBackground6);
        imageView6.setClipToOutline(true);
    }

    public void setBackgroundImage(int image) {
        // Takes a drawable resource id; onCreateView passes CollageEditingActivity.backgroundResId
        // on each view creation.
        backgroundImage.setImageResource(image);
    }

    public void setContainerMargin(int margin) {
        // The cast assumes the container's parent is a FrameLayout; any other parent's layout
        // params would throw ClassCastException here.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Half the value goes on each side using integer division, so margin 10 gives 5 per side
        // and margin 7 gives 3.
        p.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(p);
    }

    public void setImageMargins(int margin) {
        // Each slot gets margin/2 on every side, so two neighbouring slots end up margin apart.
        // With setContainerMargin called on the same value, e.g. 10, the outer edge also gets 5 +
        // 5 = 10.
        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        p1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(p1);

        LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        p2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(p2);

        LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        p3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView3.setLayoutParams(p3);

        LinearLayout.LayoutParams p4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        p4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView4.setLayoutParams(p4);

        LinearLayout.LayoutParams p5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        p5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView5.setLayoutParams(p5);

        LinearLayout.LayoutParams p6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        p6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView6.setLayoutParams(p6);
    }

    public void setImageRotation(int rotation) {
        // The margin equals the absolute angle, so -15 and 15 both give 15 on each side. This
        // writes the same layout params as setImageMargins, so whichever of the two runs last
        // decides the slot margins.
        int m = Math.abs(rotation);

        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        p1.setMargins(m,m,m,m);
        imageView1.setLayoutParams(p1);
        // Rotation is applied to the view as a whole, in degrees about its pivot, with the same
        // angle for all six slots.
        imageView1.setRotation(rotation);

        LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        p2.setMargins(m,m,m,m);
        imageView2.setLayoutParams(p2);
        imageView2.setRotation(rotation);

        LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        p3.setMargins(m,m,m,m);
        imageView3.setLayoutParams(p3);
        imageView3.setRotation(rotation);

        LinearLayout.LayoutParams p4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        p4.setMargins(m,m,m,m);
        imageView4.setLayoutParams(p4);
        imageView4.setRotation(rotation);

        LinearLayout.LayoutParams p5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        p5.setMargins(m,m,m,m);
        imageView5.setLayoutParams(p5);
        imageView5.setRotation(rotation);

        LinearLayout.LayoutParams p6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        p6.setMargins(m,m,m,m);
        imageView6.setLayoutParams(p6);
        imageView6.setRotation(rotation);
    }

    public void setCornerRadius(int cornerRadius) {
        // Only the backgrounds created in initViews change. Because those drawables are already
        // attached to the slot views, the new radius shows without reassigning them.
        slotBackground1.setCornerRadius(cornerRadius);
        slotBackground2.setCornerRadius(cornerRadius);
        slotBackground3.setCornerRadius(cornerRadius);
        slotBackground4.setCornerRadius(cornerRadius);
        slotBackground5.setCornerRadius(cornerRadius);
        slotBackground6.setCornerRadius(cornerRadius);
    }

    private void loadImages() {
        // Index 0 to 5 are read without a size check, so the list must hold at least six entries
        // when the view is created. The Uri's string form is used as a file path for each slot.
        File img1 = new File(selectedImages.get(0).toString());
        com.d.a.r.a(getActivity()).a(img1).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView1);

        File img2 = new File(selectedImages.get(1).toString());
        com.d.a.r.a(getActivity()).a(img2).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView2);

        File img3 = new File(selectedImages.get(2).toString());
        com.d.a.r.a(getActivity()).a(img3).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView3);

        File img4 = new File(selectedImages.get(3).toString());
        com.d.a.r.a(getActivity()).a(img4).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView4);

        File img5 = new File(selectedImages.get(4).toString());
        com.d.a.r.a(getActivity()).a(img5).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView5);

        File img6 = new File(selectedImages.get(5).toString());
        com.d.a.r.a(getActivity()).a(img6).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView6);

        // Tags are set from the same entries just loaded; onClick, onActivityResult and onDrag
        // cast them back to Uri, so nothing else may be stored as a slot tag.
        imageView1.setTag(selectedImages.get(0));
        imageView2.setTag(selectedImages.get(1));
        imageView3.setTag(selectedImages.get(2));
        imageView4.setTag(selectedImages.get(3));
        imageView5.setTag(selectedImages.get(4));
        imageView6.setTag(selectedImages.get(5));
    }

    @Override
    public void onClick(View v) {

        // Every slot uses request code 20. The slot is identified by the key stored in
        // CollageEditingActivity.selectedImageKey, which onActivityResult matches on.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                // The tag is the slot's current Uri, which may already differ from the original
                // pick after an earlier edit or a swap.
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or failed edits leave the slot, its tag and the list
        // unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case 20:
                    // Even with RESULT_OK nothing changes unless this static flag is set to true
                    // elsewhere.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {

                            // The list entry, the shown image and the tag are updated together so
                            // a later tap or drag sees the edited Uri. This path shows the image
                            // with setImageURI instead of the loader chain used in loadImages.
                            selectedImages.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            // After the reset the key matches none of the six branches, so a later
                            // result with no new tap changes no slot.
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {

                            selectedImages.set(1, CollageEditingActivity.selectedImageUri);
                            imageView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {

                            selectedImages.set(2, CollageEditingActivity.selectedImageUri);
                            imageView3.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {

                            selectedImages.set(3, CollageEditingActivity.selectedImageUri);
                            imageView4.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {

                            selectedImages.set(4, CollageEditingActivity.selectedImageUri);
                            imageView5.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {

                            selectedImages.set(5, CollageEditingActivity.selectedImageUri);
                            imageView6.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        }

                        // Cleared whether or not a branch matched, so each edit flag is used for
                        // at most one result.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data carries nothing; the dragged view travels only in the local state
            // passed below.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // DragState wraps the pressed view; onDrag reads it from event.getLocalState() on drop
            // to know which slot is the source. Flags 0 starts an ordinary drag.
            v.startDrag(data, shadowBuilder, new CollageLayoutFragment.DragState(v), 0);
            // Returning true consumes the long press, so releasing it does not also fire onClick
            // and open the editor.
            return true;
        }
    }

    class DragState {
        View view; //The View being dragged.

        /**
         * Holds the source view for the length of one drag, from long press to drop.
         */
        DragState(View view) {
            this.view = view;
        }
    }

    /**
     * Maps a slot view to its index in selectedImages, e.g. iv_Image3 gives 2. Any other view
     * gives -1, which the list's set() would reject.
     */
    private int slotIndex(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
            default: return -1;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target.
                ImageView dropTarget = (ImageView) v;
                CollageLayoutFragment.DragState dragState = (CollageLayoutFragment.DragState) event.getLocalState();
                ImageView dropped = (ImageView) dragState.view;

                // Both drawables are read before either view is changed; setting one first would
                // lose it and both slots would end up showing the same image.
                Drawable droppedDrawable = dropped.getDrawable();
                Drawable dropTargetDrawable = dropTarget.getDrawable();

                dropped.setImageDrawable(dropTargetDrawable);

                dropTarget.setImageDrawable(droppedDrawable);

                // The target's tag is held in a local so the two Uris can be exchanged, the same
                // way as the drawables above.
                Uri dropTargetObject = (Uri) v.getTag();
                v.setTag(dropped.getTag());
                dropped.setTag(dropTargetObject);
                // Writes each slot's new tag back to its own index so list order matches the
                // screen. Dragging slot 2 onto slot 5 puts slot 2's old Uri at index 4 and slot
                // 5's old Uri at index 1. Dropping a slot on itself leaves everything as it was.
                selectedImages.set(slotIndex(v), (Uri) v.getTag());
                selectedImages.set(slotIndex(dropped), (Uri) dropped.getTag());

                break;
            default:
                break;
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, keeps each slot
        // registered for the rest of the drag so it still receives ACTION_DROP.
        return true;
    }
}
