/*
 * Builds a three-photo collage from the first three URIs in ImagePickerActivity.selectedImageUris.
 * A tap opens the image editor, and a long press starts a drag that swaps two photos when dropped
 * on another. onCreateView runs initViews, then loadImages, then sets the background, and that
 * order is needed because loadImages reads imageUris, which initViews points at the picker's list.
 * Each image view's tag holds the Uri it shows, and edits and drops keep tags and list indexes 0
 * to 2 in step. Edit state passes through static fields of CollageEditingActivity between onClick
 * and onActivityResult, while the CollageOperations setters reshape the layout.
 */
package com.calsaro.photocollageeditor.collage;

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

public class Collage3Fragment8 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    /**
     * Static and shared. initViews points it at the picker's list itself, not a copy, so edits
     * here also change ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Fills the area behind the collage. onCreateView sets it from
     * CollageEditingActivity.backgroundResId, and setBackgroundImage changes it later.
     */
    ImageView backgroundView;
    /**
     * There is one drawable per image view, used as that view's background. Because clipping to
     * the outline is on, its corner radius also rounds the photo's visible corners.
     */
    GradientDrawable borderDrawable1;
    GradientDrawable borderDrawable2;
    GradientDrawable borderDrawable3;
    /**
     * Parent of the three image views. setContainerMargin casts its params to
     * FrameLayout.LayoutParams, so its parent in the layout must be a FrameLayout.
     */
    LinearLayout containerLayout;
    /**
     * The tag of each image view is its current Uri. onClick, onActivityResult and onDrag all read
     * or move these tags.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_collage_3_8, container, false);
        // initViews must run first, since it finds the views and repoints imageUris before
        // loadImages indexes into it.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return this.rootView;
    }

    private void initViews() {
        imageUris = ImagePickerActivity.selectedImageUris;
        // Starts square and transparent, so nothing shows until setCornerRadius gives it a shape
        // to clip to.
        this.borderDrawable1 = new GradientDrawable();
        this.borderDrawable1.setShape(GradientDrawable.RECTANGLE);
        this.borderDrawable1.setCornerRadius(0.0f);
        this.borderDrawable1.setColor(getResources().getColor(R.color.transpernt));
        this.borderDrawable2 = new GradientDrawable();
        this.borderDrawable2.setShape(GradientDrawable.RECTANGLE);
        this.borderDrawable2.setCornerRadius(0.0f);
        this.borderDrawable2.setColor(getResources().getColor(R.color.transpernt));
        this.borderDrawable3 = new GradientDrawable();
        this.borderDrawable3.setShape(GradientDrawable.RECTANGLE);
        this.borderDrawable3.setCornerRadius(0.0f);
        this.borderDrawable3.setColor(getResources().getColor(R.color.transpernt));
        this.containerLayout = (LinearLayout) this.rootView.findViewById(R.id.fl_Container_Fragment);
        this.backgroundView = (ImageView) this.rootView.findViewById(R.id.iv_Background);
        this.image1 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image1);
        // Long press starts a drag, a tap opens the editor, and each image is also a drop target
        // for the others.
        this.image1.setOnLongClickListener(new DragStartListener());
        this.image1.setOnClickListener(this);
        this.image1.setOnDragListener(this);
        this.image1.setBackground(this.borderDrawable1);
        // The outline comes from the GradientDrawable background, which is how setCornerRadius
        // reaches the photo itself.
        this.image1.setClipToOutline(true);
        this.image2 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image2);
        this.image2.setOnLongClickListener(new DragStartListener());
        this.image2.setOnClickListener(this);
        this.image2.setOnDragListener(this);
        this.image2.setBackground(this.borderDrawable2);
        this.image2.setClipToOutline(true);
        this.image3 = (TouchImageView) this.rootView.findViewById(R.id.iv_Image3);
        this.image3.setOnLongClickListener(new DragStartListener());
        this.image3.setOnClickListener(this);
        this.image3.setOnDragListener(this);
        this.image3.setBackground(this.borderDrawable3);
        this.image3.setClipToOutline(true);
    }

    public void setBackgroundImage(int drawableId) {
        this.backgroundView.setImageResource(drawableId);
    }

    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.containerLayout.getLayoutParams();
        // Integer division: a margin of 15 gives 7 px on each side.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Every image gets margin / 2 on all sides, so two neighbours together leave about margin
     * between them; 20 gives 10 + 10 = 20 px. setImageRotation later overwrites these same params.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) this.image1.getLayoutParams();
        layoutParams1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image1.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.image2.getLayoutParams();
        layoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image2.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.image3.getLayoutParams();
        layoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image3.setLayoutParams(layoutParams3);
    }

    public void setImageRotation(int rotation) {
        // The tilt sets the margin so a rotated image has room inside its cell. For example, -12
        // gives 12 px on every side and a -12 degree turn, replacing any margin from
        // setImageMargins.
        int margin = Math.abs(rotation);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) this.image1.getLayoutParams();
        layoutParams1.setMargins(margin, margin, margin, margin);
        this.image1.setLayoutParams(layoutParams1);
        this.image1.setRotation(rotation);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.image2.getLayoutParams();
        layoutParams2.setMargins(margin, margin, margin, margin);
        this.image2.setLayoutParams(layoutParams2);
        this.image2.setRotation(rotation);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) this.image3.getLayoutParams();
        layoutParams3.setMargins(margin, margin, margin, margin);
        this.image3.setLayoutParams(layoutParams3);
        this.image3.setRotation(rotation);
    }

    public void setCornerRadius(int cornerRadius) {
        // All three share one value, and the clip follows the new radius because each view clips
        // to its background's outline.
        this.borderDrawable1.setCornerRadius(cornerRadius);
        this.borderDrawable2.setCornerRadius(cornerRadius);
        this.borderDrawable3.setCornerRadius(cornerRadius);
    }

    private void loadImages() {
        // Requires at least three entries, or get(2) throws IndexOutOfBoundsException. Each chain
        // is given a File built from the Uri's string form, the numbers 700 and 700,
        // R.drawable.image twice and the target view.
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(this.image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(this.image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(this.image3);
        // The tags hold the Uri objects and are set apart from the load chain, so clicks and drags
        // can use them right away.
        this.image1.setTag(imageUris.get(0));
        this.image2.setTag(imageUris.get(1));
        this.image3.setTag(imageUris.get(2));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The static key and Uri record which slot is being edited; onActivityResult reads
                // them back for request code 20.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) this.image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                return;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) this.image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                return;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) this.image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled or failed result leaves views and list untouched.
        if (resultCode == -1) {

            if (requestCode==20) { // Editing

                // Only acts when the edit flag is set. The flag is reset below even if the stored
                // key matches no slot.
                if (CollageEditingActivity.isImageEdited) {
                    if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                        // List slot, image and tag get the same Uri so they stay in step. Clearing
                        // the key keeps a later result from hitting this slot again.
                        imageUris.set(0, CollageEditingActivity.selectedImageUri);
                        this.image1.setImageURI(CollageEditingActivity.selectedImageUri);
                        this.image1.setTag(CollageEditingActivity.selectedImageUri);
                        CollageEditingActivity.selectedImageKey = "";
                    } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                        imageUris.set(1, CollageEditingActivity.selectedImageUri);
                        this.image2.setImageURI(CollageEditingActivity.selectedImageUri);
                        this.image2.setTag(CollageEditingActivity.selectedImageUri);
                        CollageEditingActivity.selectedImageKey = "";
                    } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                        imageUris.set(2, CollageEditingActivity.selectedImageUri);
                        this.image3.setImageURI(CollageEditingActivity.selectedImageUri);
                        this.image3.setTag(CollageEditingActivity.selectedImageUri);
                        CollageEditingActivity.selectedImageKey = "";
                    }
                    CollageEditingActivity.isImageEdited = false;
                }
            }
        }
    }

    @Override
    public boolean onDrag(View rawView, DragEvent eventInfo) {
        // 3 is DragEvent.ACTION_DROP. All other actions reach default and return true, and
        // returning true for the drag start is what lets these views receive the drop.
        switch (eventInfo.getAction()) {
            case 3:

                // rawView is the view dropped on; sourceView is the long-pressed view carried in
                // DragData.
                ImageView draggedView = (ImageView) rawView;
                ImageView sourceView = (ImageView) ((DragData) eventInfo.getLocalState()).view;
                // Swaps the drawables through temp, so the photos trade places without reloading.
                Drawable temp = sourceView.getDrawable();
                sourceView.setImageDrawable(draggedView.getDrawable());
                draggedView.setImageDrawable(temp);
                // Tags are swapped the same way, so each view still reports the Uri it now shows.
                Uri tempTemp = (Uri) rawView.getTag();
                rawView.setTag(sourceView.getTag());
                sourceView.setTag(tempTemp);
                // Mirrors the swap in the list: dropping image1 on image3 swaps indexes 0 and 2. A
                // drop onto the same view swaps an index with itself and changes nothing. With no
                // break, control falls into default and returns true.
                Collections.swap(imageUris, slotIndex(rawView), slotIndex(sourceView));


            default:
                return true;
        }
    }

    private final class DragStartListener implements View.OnLongClickListener {
        private DragStartListener() {
        }

        @Override
        public boolean onLongClick(View rawView) {
            // The clip data is empty, because the source view travels as local state in DragData
            // for onDrag. Returning true consumes the long press.
            rawView.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(rawView), new DragData(rawView), 0);
            return true;
        }
    }

    /**
     * Any view other than image1 or image2 maps to 2.
     */
    private int slotIndex(View view) {
        if (view == this.image1) return 0;
        if (view == this.image2) return 1;
        return 2;
    }

    /**
     * Carries the drag's source view as the drag's local state.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
