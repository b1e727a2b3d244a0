/*
 * Shows eight photos in a fixed collage layout and lets the user edit, rearrange and restyle them.
 * onCreateView inflates the layout and wires each image view in initViews, then loadImages draws
 * the first eight entries of the picker's list and tags each view with its Uri. A tap stores the
 * slot key and Uri in static fields on CollageEditingActivity and opens ImageEditingActivity;
 * onActivityResult writes an edited Uri back into the same slot. A long press starts a drag, and a
 * drop swaps drawables, tags and list positions between two slots, so a slot's content, tag and
 * list index stay in step. The public setters change margins, rotation, corner radius and
 * background of views that are already built.
 */
package com.calsaro.photocollageeditor.collage2;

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

import com.squareup.picasso.Picasso;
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

public class CollageFragment8 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * The eight photo slots, in the order that loadImages, onActivityResult and onDrag use for
     * indexes 0 to 7 of imageUris.
     */
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8;
    ImageView backgroundView;
    /**
     * One background drawable per slot, kept as fields so setCornerRadius can change the radius
     * after the views are built.
     */
    GradientDrawable cornerDrawable1, cornerDrawable2, cornerDrawable3, cornerDrawable4,
            cornerDrawable5, cornerDrawable6, cornerDrawable7, cornerDrawable8;

    /**
     * Static, so every instance shares it. Index i belongs to the (i+1)th image view: loadImages
     * reads it, and onActivityResult and onDrag write it so it keeps matching what each view
     * shows.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * setContainerMargin casts its layout params to FrameLayout.LayoutParams, so this container
     * must sit directly in a FrameLayout.
     */
    LinearLayout containerLayout;
    private View rootView;

    /**
     * Order matters here: initViews must run first, because loadImages and setBackgroundImage use
     * the views and the list it sets up, and would hit null fields otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_8_8, container, false);

        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    /**
     * Builds one rectangular drawable per slot, then finds each image view and hooks up long press
     * to start a drag, tap to open the editor, and drop handling.
     */
    private void initViews() {

        // This assigns a reference, not a copy: imageUris and ImagePickerActivity.selectedImageUris
        // are the same list, so set() in onActivityResult changes the picker's list too.
        imageUris = ImagePickerActivity.selectedImageUris;

        // A starting radius of 0 gives square corners until setCornerRadius is called.
        cornerDrawable1 = new GradientDrawable();
        cornerDrawable1.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable1.setCornerRadius(0);
        cornerDrawable1.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable2 = new GradientDrawable();
        cornerDrawable2.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable2.setCornerRadius(0);
        cornerDrawable2.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable3 = new GradientDrawable();
        cornerDrawable3.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable3.setCornerRadius(0);
        cornerDrawable3.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable4 = new GradientDrawable();
        cornerDrawable4.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable4.setCornerRadius(0);
        cornerDrawable4.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable5 = new GradientDrawable();
        cornerDrawable5.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable5.setCornerRadius(0);
        cornerDrawable5.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable6 = new GradientDrawable();
        cornerDrawable6.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable6.setCornerRadius(0);
        cornerDrawable6.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable7 = new GradientDrawable();
        cornerDrawable7.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable7.setCornerRadius(0);
        cornerDrawable7.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable8 = new GradientDrawable();
        cornerDrawable8.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable8.setCornerRadius(0);
        cornerDrawable8.setColor(getResources().getColor(R.color.transpernt));

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each view gets its own DragStartListener, but the listener takes the view from its
        // argument, so the instances behave the same.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        // Using the drawable as background and enabling clipToOutline clips the view's content to
        // the background's outline, which is how the corner radius later rounds the photo itself.
        image1.setBackground(cornerDrawable1);
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cornerDrawable2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cornerDrawable3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cornerDrawable4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(cornerDrawable5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(cornerDrawable6);
        image6.setClipToOutline(true);

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(cornerDrawable7);
        image7.setClipToOutline(true);

        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(cornerDrawable8);
        image8.setClipToOutline(true);
    }

    /**
     * Takes a drawable resource id; onCreateView passes CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int image) {
        backgroundView.setImageResource(image);
    }

    /**
     * Applies half the value to every side of the container. Integer division drops odd
     * remainders, so 15 gives 7 pixels per side.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();

        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);

        containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Gives each image half of margins on every side, so two neighbours together leave about the
     * full value between them: margins 20 gives 10 per side and a 20 pixel gap. The casts require
     * each image to be a direct child of a LinearLayout.
     */
    public void setImageMargins(int margins) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
        image1.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params1.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
        image2.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params2.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
        image3.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params3.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
        image4.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params4.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
        image5.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params5.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
        image6.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params6.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
        image7.setLayoutParams(params6);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params7.setMargins(margins / 2, margins / 2, margins / 2, margins / 2);
        image8.setLayoutParams(params7);

    }

    /**
     * Rotates each image by rotation degrees and uses the absolute value as its margin on all
     * sides, so -12 tilts every image 12 degrees counter-clockwise with 12 pixels around it. This
     * overwrites margins from setImageMargins, and a later setImageMargins call overwrites these
     * while leaving the rotation in place.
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

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params5);
        image5.setRotation(rotation);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(params6);
        image6.setRotation(rotation);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(margin, margin, margin, margin);
        image7.setLayoutParams(params7);
        image7.setRotation(rotation);

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(margin, margin, margin, margin);
        image8.setLayoutParams(params8);
        image8.setRotation(rotation);
    }

    /**
     * Changes the radius on the drawables already attached as backgrounds, so nothing has to be
     * reassigned; with clipToOutline set in initViews this rounds the visible photo corners.
     */
    public void setCornerRadius(int cornerRadius) {

        cornerDrawable1.setCornerRadius(cornerRadius);
        cornerDrawable2.setCornerRadius(cornerRadius);
        cornerDrawable3.setCornerRadius(cornerRadius);
        cornerDrawable4.setCornerRadius(cornerRadius);
        cornerDrawable5.setCornerRadius(cornerRadius);
        cornerDrawable6.setCornerRadius(cornerRadius);
        cornerDrawable7.setCornerRadius(cornerRadius);
        cornerDrawable8.setCornerRadius(cornerRadius);

    }

    /**
     * Needs at least eight entries in imageUris: get() throws IndexOutOfBoundsException with
     * fewer, and entries past index 7 are ignored. Each Uri's string form is used as a file path,
     * and Picasso loads it asynchronously, downscaled to 700 by 700, showing R.drawable.image
     * while loading or on failure.
     */
    private void loadImages(){

        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(image1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(image2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(image3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(image4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(image5);
        Picasso.with(getActivity()).load(new File(imageUris.get(5).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(image6);
        Picasso.with(getActivity()).load(new File(imageUris.get(6).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(image7);
        Picasso.with(getActivity()).load(new File(imageUris.get(7).toString())).resize(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(image8);

        // The tags are set at once, before Picasso finishes, so a tap or drop during loading still
        // finds the slot's Uri.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
        image8.setTag(imageUris.get(7));
    }

   /**
    * Maps the tapped view's id to a key img1 to img8, stores the key and the view's tagged Uri in
    * CollageEditingActivity's static fields, and opens ImageEditingActivity with request code 20.
    * The selection travels through these statics rather than Intent extras, and onActivityResult
    * reads the key back to find the slot.
    */
   @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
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
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),20);
                break;
        }

    }

    /**
     * Acts only on RESULT_OK with request code 20 and only when
     * CollageEditingActivity.isImageEdited is true; other results leave every slot unchanged. The
     * key picks the slot, so img3 writes index 2 of imageUris and the third view. The new Uri is
     * shown with setImageURI directly, without Picasso's 700 by 700 resize.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:

                    if(CollageEditingActivity.isImageEdited) {

                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a repeated result cannot write into this slot
                            // again without a new tap.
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
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7, CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Reset even when no key matched, so a stale edited flag cannot apply to a
                        // later result.
                        CollageEditingActivity.isImageEdited = false;
                    }

                    break;
            }
        }
    }

    /**
     * Returns true for every event; returning true for ACTION_DRAG_STARTED is what makes each
     * image keep receiving events for the drag, including ACTION_DROP. Only the drop does any
     * work.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                ImageView imageTarget = (ImageView) v;
                // The local state is the DragData created in DragStartListener, which holds the
                // view that was long-pressed.
                ImageView imageSource = (ImageView) ((DragData) event.getLocalState()).view;
                Drawable imageSrc = imageSource.getDrawable();
                imageSource.setImageDrawable(imageTarget.getDrawable());
                imageTarget.setImageDrawable(imageSrc);

                // Swap the tags along with the drawables, because onClick reads the image Uri from
                // the tag. Positions in imageUris are swapped the same way.
                Uri imageUriTarget = (Uri) v.getTag();
                v.setTag(imageSource.getTag());
                imageSource.setTag(imageUriTarget);
                // The fixed list maps each view to its index in imageUris, so dragging the second
                // image onto the fifth swaps indexes 1 and 4. Dropping a view on itself swaps an
                // index with itself and changes nothing.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6, image7, image8);
                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(imageSource));

                break;
        }

        return true;
    }

    /**
     * Carries the source view as drag local state; Android hands local state only to views in the
     * activity that started the drag, so any object can be passed as is.
     */
    class DragData {

        View view;

        DragData(View v) {
            view = v;
        }
    }

    /**
     * Starts a drag from the long-pressed view, using the view's own image as the drag shadow.
     */
    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            // The clip data is empty because onDrag reads the source view from the local state
            // instead, and flags 0 keep the drag within this app.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragData(v), 0);

            // Returning true consumes the long press, so the view's click listener does not also
            // open the editor when the finger lifts.
            return true;
        }
    }

}
