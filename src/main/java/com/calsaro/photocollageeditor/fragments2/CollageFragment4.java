/*
 * Shows a six-slot photo collage: it inflates a layout, fills slots iv_Image1 to iv_Image6 from
 * the first six entries of the shared imageUris list, and applies background, margin, rotation and
 * corner changes through the CollageOperations methods. Tapping a slot stores its key and Uri in
 * static fields of CollageEditingActivity and opens ImageEditingActivity with request code 20, and
 * onActivityResult reads those same fields back to replace that slot. A long press starts a drag
 * whose local state is a DragData, and a drop on another slot swaps the two drawables and Uri
 * tags. Each slot's tag and its index in imageUris are kept in step throughout.
 */
package com.calsaro.photocollageeditor.fragments2;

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

/**
 * Serves as the collage operation target, the click handler for all six slots and the drop target
 * for each of them. One instance is registered as listener on every slot, so handlers tell slots
 * apart by view id.
 */
public class CollageFragment4 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * Static, so every instance of this fragment shares one list. setupViews replaces it with the
     * same list object ImagePickerActivity.selectedImageUris refers to, so the set calls in onActivityResult also
     * change that list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Shows the collage background image behind the slot container.
     */
    ImageView backgroundView;
    /**
     * The six slots. Each one's tag holds the Uri currently shown in it, which onClick and onDrag
     * read back.
     */
    TouchImageView image1,image2,image3,image4,image5,image6;
    /**
     * backgroundN is the background of imageN. Because each slot clips to its outline, a slot's
     * clipping shape follows the corner radius of its own drawable.
     */
    GradientDrawable background1,background2,background3,background4,background5,background6;

    /**
     * Holds the slots. setContainerMargin casts its layout params to FrameLayout.LayoutParams, so
     * its parent must be a FrameLayout.
     */
    LinearLayout containerLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setupViews must run before loadImages and setBackgroundImage, since both use the view
        // fields it assigns.
        rootView=inflater.inflate(R.layout.fragment_collage_6_15, container, false);

        setupViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void setupViews() {
        imageUris = ImagePickerActivity.selectedImageUris;
        // The six backgrounds are set up the same way: square-cornered rectangles in
        // R.color.transpernt, so nothing shows until setCornerRadius rounds them.
        background1=new GradientDrawable();
        background1.setShape(GradientDrawable.RECTANGLE);
        background1.setCornerRadius(0f);
        background1.setColor(getResources().getColor(R.color.transpernt));

        background2=new GradientDrawable();
        background2.setShape(GradientDrawable.RECTANGLE);
        background2.setCornerRadius(0f);
        background2.setColor(getResources().getColor(R.color.transpernt));

        background3=new GradientDrawable();
        background3.setShape(GradientDrawable.RECTANGLE);
        background3.setCornerRadius(0f);
        background3.setColor(getResources().getColor(R.color.transpernt));

        background4=new GradientDrawable();
        background4.setShape(GradientDrawable.RECTANGLE);
        background4.setCornerRadius(0f);
        background4.setColor(getResources().getColor(R.color.transpernt));

        background5=new GradientDrawable();
        background5.setShape(GradientDrawable.RECTANGLE);
        background5.setCornerRadius(0f);
        background5.setColor(getResources().getColor(R.color.transpernt));

        background6=new GradientDrawable();
        background6.setShape(GradientDrawable.RECTANGLE);
        background6.setCornerRadius(0f);
        background6.setColor(getResources().getColor(R.color.transpernt));

        // The casts need these ids to be present in fragment_collage_6_15 with the matching view
        // types, or findViewById returns null and the calls below throw.
        containerLayout = (LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView)rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView)rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own listener instance, but the listener keeps no state, so only the
        // view passed to onLongClick matters.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(background1);
        // Clipping to the outline makes the image content follow the rounded background drawable
        // instead of spilling past its corners.
        image1.setClipToOutline(true);

        image2 = (TouchImageView)rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(background2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView)rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(background3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView)rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(background4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView)rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(background5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView)rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(background6);
        image6.setClipToOutline(true);
    }
    /**
     * The argument is used as a drawable resource id, not an index. onCreateView passes
     * CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int position)
    {
        backgroundView.setImageResource(position);
    }

    public void setContainerMargin(int position)
    {
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)containerLayout.getLayoutParams();
        // Integer division halves the value, so 25 gives a margin of 12 pixels on each side of the
        // container.
        params1.setMargins(position/2, position/2, position/2, position/2);
        containerLayout.setLayoutParams(params1);
    }

    /**
     * Each slot gets half the value on every side. Neighbouring margins in a LinearLayout add up,
     * so 10 gives 5 pixels around each slot and a 10-pixel gap between adjacent slots. The casts
     * require every slot's parent to be a LinearLayout.
     */
    public void setImageMargins(int position)
    {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)image1.getLayoutParams();
        params1.setMargins(position/2, position/2, position/2, position/2);
        image1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)image2.getLayoutParams();
        params2.setMargins(position/2, position/2, position/2, position/2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)image3.getLayoutParams();
        params3.setMargins(position/2, position/2, position/2, position/2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)image4.getLayoutParams();
        params4.setMargins(position/2, position/2, position/2, position/2);
        image4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams)image5.getLayoutParams();
        params5.setMargins(position/2, position/2, position/2, position/2);
        image5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams)image6.getLayoutParams();
        params6.setMargins(position/2, position/2, position/2, position/2);
        image6.setLayoutParams(params6);
    }

    public void setImageRotation(int position)
    {
        // The margin is the absolute angle. For -15, each slot is rotated -15 degrees and gets a
        // 15-pixel margin on every side. This replaces any margins set by setImageMargins.
        int abs=Math.abs(position);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)image1.getLayoutParams();
        params1.setMargins(abs, abs, abs, abs);
        image1.setLayoutParams(params1);
        image1.setRotation(position);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)image2.getLayoutParams();
        params2.setMargins(abs, abs, abs, abs);
        image2.setLayoutParams(params2);
        image2.setRotation(position);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)image3.getLayoutParams();
        params3.setMargins(abs, abs, abs, abs);
        image3.setLayoutParams(params3);
        image3.setRotation(position);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)image4.getLayoutParams();
        params4.setMargins(abs, abs, abs, abs);
        image4.setLayoutParams(params4);
        image4.setRotation(position);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams)image5.getLayoutParams();
        params5.setMargins(abs, abs, abs, abs);
        image5.setLayoutParams(params5);
        image5.setRotation(position);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams)image6.getLayoutParams();
        params6.setMargins(abs, abs, abs, abs);
        image6.setLayoutParams(params6);
        image6.setRotation(position);
    }

    /**
     * The int becomes the float radius of all six slot backgrounds. Those drawables supply the
     * slots' clipping outlines, so the slots share one radius.
     */
    public void setCornerRadius(int position)
    {
        background1.setCornerRadius(position);
        background2.setCornerRadius(position);
        background3.setCornerRadius(position);
        background4.setCornerRadius(position);
        background5.setCornerRadius(position);
        background6.setCornerRadius(position);
    }
    /**
     * Reads indexes 0 to 5 of imageUris, so the list must hold at least six entries. Otherwise get
     * throws IndexOutOfBoundsException at the first missing index and no tags are set. Each File
     * path is built from the Uri's string form.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image4);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image5);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(5).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image6);
        // The tags record which Uri each slot shows. onClick passes it on for editing, and onDrag
        // swaps it together with the drawable.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
    }

    @Override
    public void onClick(View v) {
        // A view whose id is not one of the six slots is ignored.
        switch (v.getId())
        {
            case R.id.iv_Image1:
                // CollageEditingActivity.selectedImageKey records which slot was tapped. onActivityResult matches
                // this exact string, so both places must use the same "imgN" values.
                CollageEditingActivity.selectedImageKey = "img1";
                // The Uri comes from the slot's tag, so after a drag swap it is the Uri the slot
                // now displays, not the one it was first loaded with.
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                // Request code 20 must equal the case in onActivityResult, or the edited image is
                // never applied.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),20);
                break;
        }
    }

    /**
     * A slot is changed only when the result is RESULT_OK, the request code is 20 and
     * CollageEditingActivity.isImageEdited is true. A cancelled edit leaves both the key and the
     * flag as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // If the key matches none of the six values, for example "" after a result
                        // was already applied, no slot changes, but the flag below is still
                        // cleared.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // Writing to imageUris also changes
                            // ImagePickerActivity.selectedImageUris, because setupViews made them
                            // the same list object.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // This slot is set directly from the Uri, not through the request
                            // chain used in loadImages.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result without a new tap matches no
                            // branch.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Cleared in every case, so a later result changes a slot only if the flag
                        // is set true again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {

        switch (event.getAction()) {
            // Only a drop does any work. The local state must be a DragData, which
            // DragStartListener always supplies. A drop on the view being dragged swaps it with
            // itself and changes nothing.
            case DragEvent.ACTION_DROP:
                // Get the view receiving the drop.
                ImageView targetView = (ImageView)view;
                // Get the drag source view.
                ImageView sourceView = (ImageView) ((DragData)event.getLocalState()).view;
                // Retrieve the image being dragged from the drag source view.
                Drawable srcImage = sourceView.getDrawable();
                // Swap the two images.
                sourceView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(srcImage);

                // Swap the two tags as well.
                Uri temp = (Uri) view.getTag();
                // Uses the drop target's tag, which is the same view as targetView.
                view.setTag(sourceView.getTag());
                sourceView.setTag(temp);
                // Keep the shared list in the same order as the slots.
                storeSlotUri(view);
                // Example: dragging slot 2 onto slot 5 gives slot 5 the drawable and Uri of slot 2
                // and slot 2 those of slot 5. The two calls then write index 4 and index 1 of
                // imageUris.
                storeSlotUri(sourceView);

                break;
        }

        // Return true so the system continues to operate on the drag and drop mechanism.
        return true;
    }

    /**
     * Maps a slot id to its index, 0 to 5. Any other id leaves the list unchanged. It assumes each
     * slot's tag is a Uri.
     */
    private void storeSlotUri(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: imageUris.set(0, (Uri) v.getTag()); break;
            case R.id.iv_Image2: imageUris.set(1, (Uri) v.getTag()); break;
            case R.id.iv_Image3: imageUris.set(2, (Uri) v.getTag()); break;
            case R.id.iv_Image4: imageUris.set(3, (Uri) v.getTag()); break;
            case R.id.iv_Image5: imageUris.set(4, (Uri) v.getTag()); break;
            case R.id.iv_Image6: imageUris.set(5, (Uri) v.getTag()); break;
        }
    }
    /**
     * Starts a drag from whichever slot is long-pressed.
     */
    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // Initialize the object to use as a shadow during the drag process.
            // The constructor takes the view to drag as a parameter.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            // Start the drag process. Give the drag process the data to drag.
            // The Object localState enables you to hold on to any object in the drag process.
            view.startDrag(ClipData.newPlainText("",""), shadowBuilder, new DragData(view), 0);

            // Returning true consumes the long press, so the slot's click handler does not also
            // open the editor.
            return true;
        }

    }

    // A local class to hold on to the data being dragged.
    class DragData {
        /**
         * The view the drag started from. onDrag casts it to ImageView and swaps its drawable and
         * tag with the drop target's. As an inner class, each DragData also holds a reference to
         * its fragment.
         */
        View view;

        DragData(View v) {
            super();
            // Save the view being dragged.
            view = v;
        }
    }

}
