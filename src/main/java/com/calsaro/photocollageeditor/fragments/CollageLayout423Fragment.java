/*
 * Displays four picked photos in a fixed collage arrangement and supports restyling, editing and
 * rearranging them. onCreateView inflates the layout and initViews binds the four TouchImageView
 * slots to the click, long-click and drag handlers. loadImages then fills the slots from the
 * shared static Uri list, which must hold at least four entries. A slot's tag always names the Uri
 * it shows. A click hands that Uri to ImageEditingActivity via static fields of
 * CollageEditingActivity, and onActivityResult stores the edited Uri back into the view, tag and
 * list. Dragging one slot onto another swaps pictures, tags and list entries, and the public
 * setters adjust margin, rotation, corner radius and background across all four slots.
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
 * A single instance serves as the click and drag listener for every slot; onClick separates slots
 * by view id, onDrag by view identity.
 */
public class CollageLayout423Fragment extends Fragment implements CollageOperations, View.OnClickListener,View.OnDragListener {

    private View rootView;
    /**
     * setContainerMargin casts this view's params to FrameLayout.LayoutParams, so a
     * non-FrameLayout parent in the layout would cause a ClassCastException.
     */
    LinearLayout container;
    ImageView backgroundImage;
    /**
     * Every slot's tag stores the Uri it displays, and onClick takes the Uri to edit from the tag
     * rather than the list.
     */
    TouchImageView image1,image2,image3,image4;

    /**
     * Static and shared by all instances. initViews points it at ImagePickerActivity.selectedImageUris, so both
     * names refer to one list and the set() calls below write into it.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    /**
     * Per-slot background drawables, held as fields so setCornerRadius can alter them after they
     * are attached.
     */
    GradientDrawable cornerDrawable1,cornerDrawable2,cornerDrawable3,cornerDrawable4;


    /**
     * Empty no-argument public constructor, needed by the framework to recreate the fragment.
     */
    public CollageLayout423Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the parent.
        rootView = inflater.inflate(R.layout.fragment_collage_4_23, container, false);

        // initViews has to come first: loadImages uses selectedImages and the image fields set
        // there, and setBackgroundImage uses backgroundImage.
        initViews();
        loadImages();
        // The initial background comes from a static resource id on CollageEditingActivity; later
        // changes arrive through setBackgroundImage.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        selectedImages = ImagePickerActivity.selectedImageUris;
        // Square corners (radius 0) and a transparent fill, so the drawable chiefly defines the
        // outline that the slot is clipped to.
        cornerDrawable1 = new GradientDrawable();
        cornerDrawable1.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable1.setCornerRadius(0.0f);
        cornerDrawable1.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable2 = new GradientDrawable();
        cornerDrawable2.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable2.setCornerRadius(0.0f);
        cornerDrawable2.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable3 = new GradientDrawable();
        cornerDrawable3.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable3.setCornerRadius(0.0f);
        cornerDrawable3.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable4 = new GradientDrawable();
        cornerDrawable4.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable4.setCornerRadius(0.0f);
        cornerDrawable4.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // Every slot has its own DragStartListener and shares this fragment as click and drag
        // listener, so each can be dragged, clicked and dropped on.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cornerDrawable1);
        // With clipping to the background outline, rounding the drawable in setCornerRadius rounds
        // the shown picture too.
        image1.setClipToOutline(true);


        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cornerDrawable2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cornerDrawable3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cornerDrawable4);
        image4.setClipToOutline(true);
    }

    /**
     * Sets the drawable resource shown behind the slots.
     */
    public void setBackgroundImage(int image) {
        backgroundImage.setImageResource(image);
    }

    /**
     * Each side gets margin/2 with integer division: a margin of 9 gives 4 per side.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(params);
    }

    /**
     * Half the margin on each side of every slot, so adjacent slots are separated by roughly the
     * full margin: 8 gives 4 each and an 8 gap. setImageRotation writes the same params, so the
     * later call's margins win.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        image1.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin/2, margin/2, margin/2, margin/2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin/2, margin/2, margin/2, margin/2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin/2, margin/2, margin/2, margin/2);
        image4.setLayoutParams(params4);

    }

    /**
     * Every slot is rotated by degree and gets |degree| on all four margins: 20 turns each slot 20
     * degrees clockwise with 20 per side. This overwrites margins from setImageMargins.
     */
    public void setImageRotation(int degree) {
        int absDegree = Math.abs(degree);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(absDegree, absDegree, absDegree, absDegree);
        image1.setLayoutParams(params);
        image1.setRotation(degree);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(absDegree, absDegree, absDegree, absDegree);
        image2.setLayoutParams(params2);
        image2.setRotation(degree);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(absDegree, absDegree, absDegree, absDegree);
        image3.setLayoutParams(params3);
        image3.setRotation(degree);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(absDegree, absDegree, absDegree, absDegree);
        image4.setLayoutParams(params4);
        image4.setRotation(degree);
    }

    /**
     * Applies the same radius to all four drawables; the clipping set in initViews makes the
     * visible corners follow it.
     */
    public void setCornerRadius(int radius) {
        cornerDrawable1.setCornerRadius(radius);
        cornerDrawable2.setCornerRadius(radius);
        cornerDrawable3.setCornerRadius(radius);
        cornerDrawable4.setCornerRadius(radius);
    }

    /**
     * Uses entries 0 to 3 of selectedImages, so fewer than four entries makes ArrayList.get throw
     * IndexOutOfBoundsException. The string form of each Uri is treated as a file path.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        // Tags begin paired with list indices 0 to 3; onClick, onDrag and onActivityResult rely on
        // each slot's tag and list entry staying in step.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
    }

    @Override
    public void onClick(View view) {
        // Request code 20 is shared, so the slot is named through CollageEditingActivity.selectedImageKey
        // instead. CollageEditingActivity.selectedImageUri is taken from the tag and therefore follows drag
        // swaps.
        switch (view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri =(Uri) image1.getTag();

                Intent mIntent = new Intent(getActivity(),ImageEditingActivity.class);
                // Because the fragment starts the request, its result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(mIntent,20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri =(Uri) image2.getTag();
                Intent mIntent2 = new Intent(getActivity(),ImageEditingActivity.class);
                startActivityForResult(mIntent2,20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri =(Uri) image3.getTag();
                Intent mIntent3 = new Intent(getActivity(),ImageEditingActivity.class);
                startActivityForResult(mIntent3,20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri =(Uri) image4.getTag();
                Intent mIntent4 = new Intent(getActivity(),ImageEditingActivity.class);
                startActivityForResult(mIntent4,20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing changes unless the result is RESULT_OK, the request is 20 and
        // CollageEditingActivity.isImageEdited is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // The named slot gets CollageEditingActivity.selectedImageUri in the list, the view and
                        // the tag together. Setting s to "" keeps a repeated result from matching
                        // any slot.
                        if(CollageEditingActivity.selectedImageKey.equals("img1")){
                            selectedImages.set(0,CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img2")){
                            selectedImages.set(1,CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img3")){
                            selectedImages.set(2,CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img4")){
                            selectedImages.set(3,CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Cleared whether or not a slot matched, so a later RESULT_OK without a
                        // fresh edit changes nothing.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returning true for all events, ACTION_DRAG_STARTED included, is what makes Android deliver
     * ACTION_DROP to these slots.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()){
            case DragEvent.ACTION_DROP:
                // Swap drawables and tags between the dragged view and the drop target
                ImageView targetView = (ImageView) v;
                // The local state is the DragData created in DragStartListener; it is only visible
                // within the activity that began the drag, and the cast assumes the drag started
                // there.
                ImageView sourceView = (ImageView) ((DragData) event.getLocalState()).view;

                // The source drawable is kept before being replaced. Dropping a slot onto itself
                // changes nothing.
                Drawable sourceDrawable = sourceView.getDrawable();
                sourceView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(sourceDrawable);

                // A temporary holds the target tag so the two slots trade tags cleanly.
                Uri targetPath = (Uri) v.getTag();
                v.setTag(sourceView.getTag());
                sourceView.setTag(targetPath);
                // Swaps the two list entries to match the swapped tags. Example: image2 showing B
                // dropped on image4 showing D gives list[1]=D and list[3]=B.
                Collections.swap(selectedImages, slotIndex(sourceView), slotIndex(targetView));
                break;
        }

        return true;
    }

    /**
     * Identity mapping from slot view to list index; any view that is not image1, image2 or image3
     * maps to 3.
     */
    private int slotIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        return 3;
    }

    /**
     * Carries the dragged view as the drag's local state, from which onDrag reads the source slot.
     */
    class DragData{
        View view;

        DragData(View view){
            this.view = view;
        }
    }

    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The shadow is drawn from the pressed slot's own view.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The clip data is empty plain text because the drop handler reads only the DragData
            // local state. Flags are 0.
            view.startDrag(ClipData.newPlainText("", ""),
                    shadowBuilder,
                    new DragData(view),
                    0
            );
            // Consuming the long press stops the click listener from also firing and opening the
            // editor.
            return true;
        }
    }
}
