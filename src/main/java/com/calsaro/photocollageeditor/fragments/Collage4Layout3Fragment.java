/*
 * Shows four picked photos in a four-slot collage and lets the user restyle, replace and rearrange
 * them. onCreateView inflates the layout and runs setupViews, then loadImages, then
 * setBackgroundImage. setupViews points the static images list at
 * ImagePickerActivity.selectedImageUris and wires each slot's listeners, and loadImages fills the
 * slots and tags each view with its Uri. Taps hand the slot key and Uri to ImageEditingActivity
 * through static CollageEditingActivity fields, and the edit result comes back through
 * onActivityResult. Drag and drop swaps drawables, tags and list entries between two slots so they
 * stay in step.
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

/**
 * None of the styling setters keeps its value; each applies it to all four slots immediately, so a
 * later call replaces an earlier one.
 */
public class Collage4Layout3Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * setContainerMargin casts this view's layout params to FrameLayout.LayoutParams, which
     * requires a FrameLayout parent.
     */
    LinearLayout container;
    ImageView background;

    TouchImageView image1, image2, image3,image4;
    /**
     * Each slot's background drawable; with outline clipping turned on, its corner radius also
     * decides how rounded the photo looks.
     */
    GradientDrawable imageBackground1, imageBackground2,imageBackground3,imageBackground4;

    /**
     * Shared by every instance of this fragment because it is static; entry i belongs to slot
     * image(i+1), and setupViews reassigns it.
     */
    public static ArrayList<Uri> images = new ArrayList<>();

    public Collage4Layout3Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_4_3, container, false);

        // setupViews must run first, because it finds the views and sets images, which the next
        // two calls use.
        setupViews();
        loadImages();
        // The resource id comes from a static CollageEditingActivity field, so the background
        // matches whatever was chosen before the view was created.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void setupViews() {
        // Assigns the reference, not a copy, so later updates to images also appear in
        // ImagePickerActivity.selectedImageUris.
        images = ImagePickerActivity.selectedImageUris;

        // Square corners (radius 0) until setCornerRadius changes them.
        imageBackground1 = new GradientDrawable();
        imageBackground1.setShape(GradientDrawable.RECTANGLE);
        imageBackground1.setCornerRadius(0);
        imageBackground1.setColor(getResources().getColor(R.color.transpernt));

        imageBackground2 = new GradientDrawable();
        imageBackground2.setShape(GradientDrawable.RECTANGLE);
        imageBackground2.setCornerRadius(0);
        imageBackground2.setColor(getResources().getColor(R.color.transpernt));

        imageBackground3 = new GradientDrawable();
        imageBackground3.setShape(GradientDrawable.RECTANGLE);
        imageBackground3.setCornerRadius(0);
        imageBackground3.setColor(getResources().getColor(R.color.transpernt));

        imageBackground4 = new GradientDrawable();
        imageBackground4.setShape(GradientDrawable.RECTANGLE);
        imageBackground4.setCornerRadius(0);
        imageBackground4.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        background = rootView.findViewById(R.id.iv_Background);

        //setting up image 1
        image1 = rootView.findViewById(R.id.iv_Image1);
        // A separate DragStarter per slot; this fragment handles taps and drops for all four and
        // tells slots apart by id or identity.
        image1.setOnLongClickListener(new DragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        // Clipping to the outline makes the background's rounded corners also trim the photo.
        image1.setClipToOutline(true);

        //setting up image 2
        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);

        //setting up image 3
        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);

        //setting up image 4
        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);
    }


    public void setBackgroundImage(int resource) {
        background.setImageResource(resource);
    }

    /**
     * Each side gets half the value, rounded down: 15 gives 7 pixels per side.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin/2,margin/2,margin/2,margin/2);
        container.setLayoutParams(params);
    }

    /**
     * Half the value goes on every side of each slot, so adjacent slots sit one full value apart;
     * 30 gives 15 per side and a 30-pixel gap. Each slot's parent must be a LinearLayout for the
     * casts to succeed.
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
     * Applies the same rotation to all slots and sets every margin to its absolute value, so 10 or
     * -10 both give 10-pixel margins. These margins overwrite those from setImageMargins, and the
     * reverse also holds.
     */
    public void setImageRotation(int rotation) {
        int margin = Math.abs(rotation);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params1);
        image1.setRotation(rotation);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);
        image2.setRotation(rotation);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);
        image3.setRotation(rotation);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params4);
        image4.setRotation(rotation);
    }

    /**
     * Only the four drawables change; the photos follow because their views clip to those
     * outlines.
     */
    public void setCornerRadius(int cornerRadius) {
        imageBackground1.setCornerRadius(cornerRadius);
        imageBackground2.setCornerRadius(cornerRadius);
        imageBackground3.setCornerRadius(cornerRadius);
        imageBackground4.setCornerRadius(cornerRadius);
    }

    /**
     * Assumes images has at least four entries; otherwise get throws IndexOutOfBoundsException.
     * Each slot is passed a File made from its Uri's string form, the values 700 and 700,
     * R.drawable.image twice, and the slot view.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(images.get(0).toString())).
                a(700, 700).
                a(R.drawable.image).
                b(R.drawable.image).
                a(image1);

        com.d.a.r.a(getActivity()).a(new File(images.get(1).toString())).
                a(700, 700).
                a(R.drawable.image).
                b(R.drawable.image).
                a(image2);

        com.d.a.r.a(getActivity()).a(new File(images.get(2).toString())).
                a(700, 700).
                a(R.drawable.image).
                b(R.drawable.image).
                a(image3);

        com.d.a.r.a(getActivity()).a(new File(images.get(3).toString())).
                a(700, 700).
                a(R.drawable.image).
                b(R.drawable.image).
                a(image4);

        // Each tag holds the slot's Uri object, which onClick and the drop handler later cast back
        // to Uri.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
    }

    @Override
    public void onClick(View v) {
        // Any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The key and Uri are kept in static fields instead of the Intent, and
                // onActivityResult reads them back from there.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                // Request code 20 ties this launch to the matching case in onActivityResult.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        // A cancelled or other result code leaves all slots as they were.
        if (resCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case 20:
                    // A result is applied only while CollageEditingActivity.isImageEdited is true and s names
                    // a slot. Both are cleared afterwards so the same result is not applied twice.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // Uses selectedImageUri as it stands when the result arrives, updating
                            // the list, the view and its tag together so later taps and drags use
                            // the new image.
                            images.set(0, CollageEditingActivity.selectedImageUri);

                            // Sets the image straight from the Uri, without the chained 700-by-700
                            // calls that loadImages makes.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            images.set(1, CollageEditingActivity.selectedImageUri);

                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            images.set(2, CollageEditingActivity.selectedImageUri);

                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            images.set(3, CollageEditingActivity.selectedImageUri);

                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        }
                        // Reset whether or not the key matched a slot.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    // drag listener
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Returning true for every action, including ACTION_DRAG_STARTED, is what lets this view
        // go on receiving the drag's later events, including the drop.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // swap the images and their tags between the dragged view and the drop target
                ImageView dropTarget = (ImageView) view;
                // The dragged view comes from the DragState local state set by DragStarter; the
                // ClipData carries nothing. A slot dropped onto itself swaps with itself, leaving
                // everything unchanged.
                ImageView dropped = (ImageView) ((Collage4Layout3Fragment.DragState) dragEvent.getLocalState()).view;
                Drawable temp1 = dropped.getDrawable();
                dropped.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(temp1);

                Uri temp2 = (Uri) view.getTag();
                view.setTag(dropped.getTag());
                dropped.setTag(temp2);
                // A slot's position in this list is its index in images: image1 is 0 and image4 is
                // 3.
                List<View> slots = Arrays.asList(image1, image2, image3, image4);
                // Keeps images in slot order, so dragging image2 onto image4 swaps entries 1 and
                // 3.
                Collections.swap(images, slots.indexOf(view), slots.indexOf(dropped));
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Begins a drag when a slot is long-pressed.
     */
    private final class DragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty; the dragged view is passed as local state, which only
            // listeners in the same app can read.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            DragState dragState = new DragState(view);
            view.startDrag(dragData, shadowBuilder, dragState, 0);
            // Returning true consumes the long press so it does not also fire onClick.
            return true;
        }
    }

    /**
     * Carries the dragged view from onLongClick to the drop handler.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
