/*
 * Shows a four-slot collage from the layout fragment_collage_4_26 and fills the slots from the
 * image list held by ImagePickerActivity. onCreateView inflates the layout, wires the listeners
 * and slot backgrounds in initViews, then loads the images and the backdrop chosen in
 * CollageEditingActivity. A tap passes the slot's URI to ImageEditingActivity through static
 * fields on CollageEditingActivity, and onActivityResult writes the edited URI back. A long press
 * starts a drag, and a drop onto another slot swaps drawables, tags and list entries. Each slot's
 * tag holds its current URI, and the four views map in order to list indexes 0 to 3.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollageFragment426 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * The inflated layout, kept so initViews can look up the child views inside it.
     */
    private View rootView;
    ImageView backgroundView;
    /**
     * Static, so every instance of this class shares one list; initViews replaces it each time a
     * view is created, and slot n reads index n-1.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    TouchImageView imageView1, imageView2, imageView3, imageView4;
    FrameLayout container;
    /**
     * One background drawable per slot; setCornerRadius reshapes them in place, and the slots clip
     * to them.
     */
    GradientDrawable slotBackground1, slotBackground2, slotBackground3, slotBackground4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews needs rootView, and loadImages and setBackgroundImage need the views it finds,
        // so these calls must stay in this order.
        rootView = inflater.inflate(R.layout.fragment_collage_4_26, container, false);
        initViews();
        loadImages();
        // The resource id is read once, from a static field of CollageEditingActivity, when the
        // view is created; a later change to it shows only after another setBackgroundImage call.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This points the field at the same list object as ImagePickerActivity.selectedImageUris rather
        // than a copy, so the imageUris.set calls after an edit also change the picker's list.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Each slot gets its own GradientDrawable, and these fields keep a handle on it, so
        // setCornerRadius can later change all four while the views still use them as backgrounds;
        // a rectangle with radius 0 starts with square corners, filled with R.color.transpernt.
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
        imageView1 = rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag, a tap opens the editor and this fragment receives drops;
        // every slot gets the same three hooks.
        imageView1.setOnLongClickListener(new DragLongClickListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(slotBackground1);
        // Clipping to the outline, which by default comes from the background, makes the image
        // follow the drawable's corners once setCornerRadius gives them a radius.
        imageView1.setClipToOutline(true);
        imageView2 = rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragLongClickListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(slotBackground2);
        imageView2.setClipToOutline(true);
        imageView3 = rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragLongClickListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(slotBackground3);
        imageView3.setClipToOutline(true);
        imageView4 = rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragLongClickListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(slotBackground4);
        imageView4.setClipToOutline(true);
    }

    public void setBackgroundImage(int resourceId) {
        backgroundView.setImageResource(resourceId);
    }

    /**
     * Each side gets half the margin, using integer division that truncates toward zero, so 5
     * gives 2 on every side and -3 gives -1. The cast expects the container's parent to be a
     * FrameLayout; any other parent type throws ClassCastException.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(lp);
    }

    public void setImageMargins(int margin) {
        // As the casts require, slot 1 sits in a FrameLayout and slots 2 to 4 sit in
        // LinearLayouts; the margin is halved as in setContainerMargin, so 10 gives 5 on each
        // side.
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) imageView1.getLayoutParams();
        imageLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(imageLayoutParams);
        LinearLayout.LayoutParams imageLayoutParams1 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        imageLayoutParams1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(imageLayoutParams1);
        LinearLayout.LayoutParams imageLayoutParams2 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        imageLayoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView3.setLayoutParams(imageLayoutParams2);
        LinearLayout.LayoutParams imageLayoutParams3 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        imageLayoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView4.setLayoutParams(imageLayoutParams3);
    }

    /**
     * Only slots 2 to 4 turn, by the given number of degrees, and each gets a margin equal to the
     * absolute rotation on every side, so -15 tilts them counterclockwise with a 15 px margin.
     * These margins overwrite the ones setImageMargins set on the same views, and the reverse is
     * also true, so whichever call runs last wins.
     */
    public void setImageRotation(int rotation) {
        LinearLayout.LayoutParams imageLayoutParams1 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        imageLayoutParams1.setMargins(Math.abs(rotation), Math.abs(rotation), Math.abs(rotation), Math.abs(rotation));
        imageView2.setLayoutParams(imageLayoutParams1);
        imageView2.setRotation(rotation);
        LinearLayout.LayoutParams imageLayoutParams2 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        imageLayoutParams2.setMargins(Math.abs(rotation), Math.abs(rotation), Math.abs(rotation), Math.abs(rotation));
        imageView3.setLayoutParams(imageLayoutParams2);
        imageView3.setRotation(rotation);
        LinearLayout.LayoutParams imageLayoutParams3 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        imageLayoutParams3.setMargins(Math.abs(rotation), Math.abs(rotation), Math.abs(rotation), Math.abs(rotation));
        imageView4.setLayoutParams(imageLayoutParams3);
        imageView4.setRotation(rotation);
    }

    /**
     * Changes the four backgrounds in place, with the radius given in pixels; because the slots
     * clip to these drawables, the visible image corners round as well.
     */
    public void setCornerRadius(int corner) {
        slotBackground1.setCornerRadius(corner);
        slotBackground2.setCornerRadius(corner);
        slotBackground3.setCornerRadius(corner);
        slotBackground4.setCornerRadius(corner);
    }

    /**
     * imageUris must hold at least four entries, or get throws IndexOutOfBoundsException; the
     * string form of each URI becomes a File path for the call chain.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView4);
        // The tags carry each slot's URI, so onClick and onDrag can find it from the view alone.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
    }

    @Override
    public void onClick(View view) {
        // The slot's key and tagged URI go into static fields on CollageEditingActivity before the
        // editor starts; onActivityResult matches request code 20.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                Intent intentImageEditing = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intentImageEditing, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) imageView2.getTag();
                Intent intentImageEditing1 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intentImageEditing1, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) imageView3.getTag();
                Intent intentImageEditing2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intentImageEditing2, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) imageView4.getTag();
                Intent intentImageEditing3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intentImageEditing3, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key keeps a later result from writing into this slot
                            // again.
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
                        // The flag is cleared even when the key matched no slot, so an unmatched
                        // key discards the edit.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    private final class DragLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The empty plain-text clip only carries the drag; the DragData local state holds the
            // source view, which onDrag reads back on drop.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragData(view), 0);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Holds the view a drag began on, passed along as the drag's local state.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and tags between the dragged view and the drop target
                ImageView recyclerView = (ImageView) v;
                // The local state is the DragData built in onLongClick, so state.view is the slot
                // the drag started from.
                DragData state = (DragData) event.getLocalState();
                ImageView view = (ImageView) state.view;
                Drawable tempDrawalbe = view.getDrawable();
                view.setImageDrawable(recyclerView.getDrawable());
                recyclerView.setImageDrawable(tempDrawalbe);
                Uri uri = (Uri) v.getTag();
                v.setTag(view.getTag());
                view.setTag(uri);
                List<View> slots = Arrays.asList(imageView1, imageView2, imageView3, imageView4);
                // indexOf matches views by identity, because View keeps Object.equals. Dragging
                // slot 1 onto slot 3 swaps indexes 2 and 0, turning [a, b, c, d] into [c, b, a,
                // d]; a drop back on the source view swaps an index with itself and changes
                // nothing.
                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(view));
                break;
        }
        return true;
    }
}
