/*
 * Shows three photos from the picker's shared URI list in one collage layout, each in a
 * TouchImageView with its own transparent rounded-clip background. onCreateView wires views, loads
 * the first three URIs, then applies the background id held by CollageEditingActivity. A tap
 * stores the slot key and Uri in CollageEditingActivity's static fields and starts the editor with
 * request 20; a successful, edited result writes the new Uri back to the view, its tag and the
 * list. A long-press drag dropped on another image swaps drawables and tags, then rewrites both
 * list slots from the swapped tags. The remaining public setters change margins, rotation, corner
 * radius and background.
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

public class Collage3Fragment9 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Background picture behind the three images, set once in onCreateView and later through
     * setBackgroundImage.
     */
    ImageView backgroundView;
    /**
     * Each image view has its own background drawable. With clip-to-outline on, a corner radius
     * here rounds the image too.
     */
    GradientDrawable borderDrawable1;
    GradientDrawable borderDrawable2;
    GradientDrawable borderDrawable3;
    /**
     * Holds the three images. Its params are cast to FrameLayout.LayoutParams in
     * setContainerMargin, so its parent must be a FrameLayout.
     */
    LinearLayout containerLayout;
    /**
     * Tag holds this view's current Uri, kept equal to the matching list slot by edits and drops.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_collage_3_9, container, false);
        // Order matters: loadImages reads imageUris and writes into views that initViews sets up.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return this.rootView;
    }

    private void initViews() {
        // Same list object as the picker's, not a copy. Any set() below also alters
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Square, transparent starting shape; the fill never shows, only the clip shape matters.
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
        // Each image can start a drag, accept a drop and open the editor on tap.
        this.image1.setOnLongClickListener(new DragStartListener());
        this.image1.setOnClickListener(this);
        this.image1.setOnDragListener(this);
        this.image1.setBackground(this.borderDrawable1);
        // Clipping uses the background's outline, so later radius changes reshape what is visible.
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
        // Half the value on every side, rounded down: 9 gives 4 px.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Each image takes margin / 2 on all sides, so adjacent images end about margin apart; 30
     * gives 15 + 15 = 30 px. Any later setImageRotation call replaces these margins.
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
        // The margin follows the absolute angle so tilted corners stay inside the cell; 8 or -8
        // both give 8 px margins with the matching rotation.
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
        // Same radius for all three; the image clip changes with it through the outline.
        this.borderDrawable1.setCornerRadius(cornerRadius);
        this.borderDrawable2.setCornerRadius(cornerRadius);
        this.borderDrawable3.setCornerRadius(cornerRadius);
    }

    private void loadImages() {
        // Needs at least three URIs, or get(2) throws IndexOutOfBoundsException. Each chain gets a
        // File from the Uri string, 700 and 700, R.drawable.image twice and the target view.
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(this.image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(this.image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(this.image3);
        // Tags are stored directly, so click and drag handlers can read each view's Uri
        // immediately.
        this.image1.setTag(imageUris.get(0));
        this.image2.setTag(imageUris.get(1));
        this.image3.setTag(imageUris.get(2));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The slot key and Uri are kept in static fields so onActivityResult knows which
                // view to update when request 20 returns.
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
        // -1 is Activity.RESULT_OK; any other result code does nothing.
        if (resultCode == -1) {

            if (requestCode==20) { // Editing

                // Runs only when the edit flag is true and always clears it afterwards, even when
                // the key matches no slot.
                if (CollageEditingActivity.isImageEdited) {
                    if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                        // Updates list slot, view and tag together, then blanks the key so it
                        // cannot be reused.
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
        // 3 is DragEvent.ACTION_DROP. Every other action goes to default and returns true, which
        // keeps the view accepting the drag from its start through the drop.
        switch (eventInfo.getAction()) {
            case 3:
                // rawView receives the drop; sourceView is the long-pressed view passed in
                // DragData.
                ImageView draggedView = (ImageView) rawView;
                ImageView sourceView = (ImageView) ((DragData) eventInfo.getLocalState()).view;
                // Trades drawables through temp, so no reload is needed.
                Drawable temp = sourceView.getDrawable();
                sourceView.setImageDrawable(draggedView.getDrawable());
                draggedView.setImageDrawable(temp);

                // Swaps tags, then writes each list slot from the tag its view now holds. For
                // example, dropping image2 on image1 puts image2's old Uri at index 0 and image1's
                // old Uri at index 1. A drop onto itself rewrites a slot with its own tag. Control
                // falls through to default.
                Uri tempTag = (Uri) rawView.getTag();
                rawView.setTag(sourceView.getTag());
                sourceView.setTag(tempTag);
                imageUris.set(slotIndex(rawView), (Uri) rawView.getTag());
                imageUris.set(slotIndex(sourceView), (Uri) sourceView.getTag());
            default:
                return true;
        }
    }

    private int slotIndex(View view) {
        // Index of a view in imageUris; anything not image1 or image2 counts as 2.
        return view == this.image1 ? 0 : view == this.image2 ? 1 : 2;
    }

    private final class DragStartListener implements View.OnLongClickListener {
        private DragStartListener() {
        }

        @Override
        public boolean onLongClick(View rawView) {
            // The clip data is empty; the source view travels as local state. Returning true
            // consumes the long press.
            rawView.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(rawView), new DragData(rawView), 0);
            return true;
        }
    }

    /**
     * Holds the view a drag started from, read back in onDrag.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
