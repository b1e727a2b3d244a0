/*
 * Lays out three picked photos over a background image using the fragment_collage_3_3 layout, with
 * styling, per-photo editing and drag-to-swap. onCreateView inflates the view and then runs
 * initViews before loadImages. That order is required because loadImages reads the tile fields and
 * the imageUris list that initViews assigns. Margin, rotation and corner setters apply one value
 * to every tile. Taps and edit results pass the chosen tile's key and Uri through static fields of
 * CollageEditingActivity. Drops exchange drawables, Uri tags and list positions between two tiles.
 */
package com.calsaro.photocollageeditor.collage;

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
 * The same instance listens for clicks and drags on every tile, using view ids in onClick and view
 * identity in slotIndex.
 */
public class Collage33Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Its layout params are cast to FrameLayout.LayoutParams in setContainerMargin, so the layout
     * must place it directly in a FrameLayout.
     */
    LinearLayout container;
    ImageView backgroundView;
    TouchImageView image1, image2, image3;
    /**
     * initViews points this at the same list as ImagePickerActivity.selectedImageUris, so edits written back in
     * onActivityResult land in that list as well.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Must hold the inflated view before initViews runs, because every findViewById call goes
     * through it.
     */
    private View rootView;
    /**
     * Tile backgrounds filled with the transpernt colour; tiles clip to them, so their corner
     * radius shapes each photo.
     */
    GradientDrawable frameDrawable1, frameDrawable2, frameDrawable3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the framework adds the returned root to the container.
        rootView = inflater.inflate(R.layout.fragment_collage_3_3, container, false);

        initViews();
        loadImages();

        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {
        // Aliases the picker's list, so onActivityResult and the swaps in onDrag change
        // ImagePickerActivity.selectedImageUris as well.
        imageUris = ImagePickerActivity.selectedImageUris;

        frameDrawable1 = new GradientDrawable();
        frameDrawable1.setShape(GradientDrawable.RECTANGLE);
        frameDrawable1.setCornerRadius(0);
        frameDrawable1.setColor((getResources().getColor(R.color.transpernt)));
        frameDrawable2 = new GradientDrawable();
        frameDrawable2.setShape(GradientDrawable.RECTANGLE);
        frameDrawable2.setCornerRadius(0);
        frameDrawable2.setColor((getResources().getColor(R.color.transpernt)));
        frameDrawable3 = new GradientDrawable();
        frameDrawable3.setShape(GradientDrawable.RECTANGLE);
        frameDrawable3.setCornerRadius(0);
        frameDrawable3.setColor((getResources().getColor(R.color.transpernt)));

        container = rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // A separate starter per tile; the long press is the only way a drag starts in this
        // fragment.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frameDrawable1); //GradientDrawable
        // Clipping uses the background's outline, which is why changing the frame drawables'
        // radius rounds the picture.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(frameDrawable2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(frameDrawable3);
        image3.setClipToOutline(true);

    }

    public void setBackgroundImage(int id) {
        backgroundView.setImageResource(id);
    }


    /**
     * Integer halving per side: margin 9 gives 4 px on each edge of the container.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        frameParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(frameParams);
    }

    /**
     * Every tile gets half the value on each side, so the gap between two adjacent tiles equals
     * the full value, e.g. 16 gives 8 + 8.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(params);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(params3);

    }

    /**
     * The rotation angle also sets the margin through Math.abs: angle 10 or -10 both give 10 px
     * per side, and this replaces margins from setImageMargins.
     */
    public void setImageRotation(int angle) {
        int margin = Math.abs(angle);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params);
        image1.setRotation(angle);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);
        image2.setRotation(angle);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);
        image3.setRotation(angle);

    }

    /**
     * Rounds all three tiles together, since they clip to these shared-per-tile backgrounds;
     * radius 0 gives square corners again.
     */
    public void setCornerRadius(int radius) {
        frameDrawable1.setCornerRadius(radius);
        frameDrawable2.setCornerRadius(radius);
        frameDrawable3.setCornerRadius(radius);
    }


    /**
     * Starts a drag whose local state wraps the pressed tile; returning true consumes the long
     * press so onClick is not also fired.
     */
    private final class LongClickDragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The empty clip is only a carrier; onDrag uses the local state, not the clip data.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragSource(v), 0);
            return true;
        }
    }

    /**
     * Wrapper that lets onDrag identify the dragged tile from DragEvent.getLocalState.
     */
    class DragSource {
        View view;

        DragSource(View view) {
            this.view = view;
        }
    }

    /**
     * Fails with IndexOutOfBoundsException unless imageUris has at least three entries; each Uri's
     * string is turned into a File path.
     */
    private void loadImages() {
        //this is for holding images
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        // Tags are the Uri source for taps and drops, so they must stay in step with imageUris.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
    }

    /**
     * Stores the tile key and its tag Uri in CollageEditingActivity's static fields before
     * starting ImageEditingActivity with request code 20; ids of other views do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent in = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(in, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                Intent in2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(in2, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                Intent in3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(in3, 20);
                break;
            default:
                break;
        }

    }

    /**
     * Ignores results that are not RESULT_OK or not request 20.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // Only a result flagged by CollageEditingActivity.isImageEdited is applied;
                    // the key picks the slot whose list entry, picture and tag all take the new
                    // Uri together.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Once cleared, the key matches no branch, so a later result without a
                            // new tap changes no slot.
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
                        }
                        // Reset even when the key matched no slot, so the flag never carries over
                        // to the next result.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returning true for every action keeps each tile registered for the drag after
     * ACTION_DRAG_STARTED, so it can receive ACTION_DROP.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap the images and their uri tags between the dragged view and the drop target
                ImageView target = (ImageView) view;
                // Safe to cast only because drags here start from LongClickDragStarter, which
                // passes a DragSource.
                DragSource dragSource = (DragSource) dragEvent.getLocalState();
                ImageView source = (ImageView) dragSource.view;
                Drawable sourceDrawable = source.getDrawable();
                Drawable targetDrawable = target.getDrawable();
                source.setImageDrawable(targetDrawable);
                target.setImageDrawable(sourceDrawable);
                Uri targetTag = (Uri) view.getTag();
                Object sourceTag = source.getTag();
                view.setTag(sourceTag);
                source.setTag(targetTag);
                // view is the same object as target, so dragging image2 onto image1 swaps entries
                // 1 and 0; a drop on the same tile leaves the list unchanged.
                Collections.swap(imageUris, slotIndex(source), slotIndex(view));
                break;
        }
        return true;
    }

    /**
     * Returns 2 for any view other than image1 or image2, so callers must pass one of the three
     * tiles.
     */
    private int slotIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        return 2;
    }
}
