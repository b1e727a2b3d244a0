/*
 * Shows three picked photos in the fragment_collage_3_5 layout over a background, with controls to
 * restyle, edit and rearrange them. onCreateView wires the views, loads the first three entries of
 * the shared picker list and applies CollageEditingActivity.backgroundResId. Every image view
 * keeps its current Uri as a tag. Tapping passes that Uri to ImageEditingActivity through static
 * fields of CollageEditingActivity, and onActivityResult puts the edited Uri back into the view
 * and the shared list. A long press starts a drag, and a drop on another image swaps both pictures
 * and tags.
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class CollageFragment35 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    ImageView backgroundImage;
    /**
     * Replaced in initViews by the picker's list itself, so the edits written back in
     * onActivityResult also change ImagePickerActivity.selectedImageUris.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();

    private View rootView;
    /**
     * Row holding the three images; its layout params are cast to FrameLayout.LayoutParams in
     * setContainerMargin, so the layout must place it in a FrameLayout.
     */
    LinearLayout container;
    TouchImageView firstImage, secondImage, thirdImage;
    /**
     * A separate drawable per image view, kept so setCornerRadius can reshape it later; as the
     * view's background and clipping outline, its radius rounds the visible picture.
     */
    GradientDrawable borderDrawable1;
    GradientDrawable borderDrawable2;
    GradientDrawable borderDrawable3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the framework adds the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_collage_3_5, container, false);
        // initViews has to come first, since loadImages and setBackgroundImage use the fields it
        // assigns.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // Has to happen before loadImages reads entries 0 to 2 of this list.
        selectedImages = ImagePickerActivity.selectedImageUris;

        borderDrawable1 = new GradientDrawable();
        borderDrawable1.setShape(GradientDrawable.RECTANGLE);
        borderDrawable1.setCornerRadius(0f);
        // A transparent fill means the drawable contributes only an outline for clipping, with
        // nothing drawn.
        borderDrawable1.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable2 = new GradientDrawable();
        borderDrawable2.setShape(GradientDrawable.RECTANGLE);
        borderDrawable2.setCornerRadius(0f);
        borderDrawable2.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable3 = new GradientDrawable();
        borderDrawable3.setShape(GradientDrawable.RECTANGLE);
        borderDrawable3.setCornerRadius(0f);
        borderDrawable3.setColor(getResources().getColor(R.color.transpernt));

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        firstImage = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // The long press drags, the click opens the editor, and the drag listener accepts drops
        // from the other two images.
        firstImage.setOnLongClickListener(new LongClickDragStarter());
        firstImage.setOnClickListener(this);
        firstImage.setOnDragListener(this);
        firstImage.setBackground(borderDrawable1);
        // Clipping to the background outline makes corner radius changes cut the photo itself.
        firstImage.setClipToOutline(true);

        secondImage = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        secondImage.setOnLongClickListener(new LongClickDragStarter());
        secondImage.setOnClickListener(this);
        secondImage.setOnDragListener(this);
        secondImage.setBackground(borderDrawable2);
        secondImage.setClipToOutline(true);

        thirdImage = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        thirdImage.setOnLongClickListener(new LongClickDragStarter());
        thirdImage.setOnClickListener(this);
        thirdImage.setOnDragListener(this);
        thirdImage.setBackground(borderDrawable3);
        thirdImage.setClipToOutline(true);
    }

    /**
     * Displays the given drawable resource behind the collage; first called from onCreateView.
     */
    public void setBackgroundImage(int resourceId){
        backgroundImage.setImageResource(resourceId);
    }

    /**
     * Each edge gets half the value, rounded down: pixel 7 gives 3 px per side.
     */
    public void setContainerMargin(int pixel){
        FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) container.getLayoutParams();
        margins.setMargins(pixel/2, pixel/2, pixel/2, pixel/2); // left, top, right, bottom
        container.setLayoutParams(margins);
    }

    /**
     * Each image gets pixel/2 on all sides, so neighbours sit about the full value apart: pixel 8
     * gives 4 + 4 = 8 px between them. setImageRotation later overwrites these margins.
     */
    public void setImageMargins(int pixel){
        LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
        margins.setMargins(pixel/2, pixel/2, pixel/2, pixel/2); // left, top, right, bottom
        firstImage.setLayoutParams(margins);

        margins = (LinearLayout.LayoutParams) secondImage.getLayoutParams();
        margins.setMargins(pixel/2, pixel/2, pixel/2, pixel/2); // left, top, right, bottom
        secondImage.setLayoutParams(margins);

        margins = (LinearLayout.LayoutParams) thirdImage.getLayoutParams();
        margins.setMargins(pixel/2, pixel/2, pixel/2, pixel/2); // left, top, right, bottom
        thirdImage.setLayoutParams(margins);
    }

    /**
     * Tilts each image by angle degrees and uses the absolute angle as its margin in pixels: angle
     * -10 gives rotation -10 and 10 px on every side. Margins from setImageMargins are replaced.
     */
    public void setImageRotation(int angle){
        int positiveAngle = Math.abs(angle);
        LinearLayout.LayoutParams margins;

        margins = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
        margins.setMargins(positiveAngle, positiveAngle, positiveAngle, positiveAngle); // left, top, right, bottom
        firstImage.setLayoutParams(margins);
        firstImage.setRotation(angle);

        margins = (LinearLayout.LayoutParams) secondImage.getLayoutParams();
        margins.setMargins(positiveAngle, positiveAngle, positiveAngle, positiveAngle); // left, top, right, bottom
        secondImage.setLayoutParams(margins);
        secondImage.setRotation(angle);

        margins = (LinearLayout.LayoutParams) thirdImage.getLayoutParams();
        margins.setMargins(positiveAngle, positiveAngle, positiveAngle, positiveAngle); // left, top, right, bottom
        thirdImage.setLayoutParams(margins);
        thirdImage.setRotation(angle);
    }

    /**
     * Resizes the corners of all three background drawables; with outline clipping this rounds the
     * photos as shown.
     */
    public void setCornerRadius(int pixel){
        borderDrawable1.setCornerRadius(pixel);
        borderDrawable2.setCornerRadius(pixel);
        borderDrawable3.setCornerRadius(pixel);
    }

    /**
     * Requires at least three entries in selectedImages, or get(0) to get(2) throws.
     */
    private void loadImages() {
        String um = selectedImages.get(0).toString();
        // The Uri's string form serves directly as a file path.
        File file = new File(um);
        // Picasso loads in the background and scales to exactly 600 x 600. R.drawable.image stands
        // in during loading and after a failed load.
        Picasso.with(getActivity()).load(file).resize(600, 600).placeholder(R.drawable.image).error(R.drawable.image).into(firstImage);

        um = selectedImages.get(1).toString();
        file = new File(um);
        Picasso.with(getActivity()).load(file).resize(600, 600).placeholder(R.drawable.image).error(R.drawable.image).into(secondImage);

        um = selectedImages.get(2).toString();
        file = new File(um);
        Picasso.with(getActivity()).load(file).resize(600, 600).placeholder(R.drawable.image).error(R.drawable.image).into(thirdImage);

        // These tags record which Uri each view shows; onClick reads them, onDrag exchanges them,
        // and onActivityResult locates the list entry through them.
        firstImage.setTag(selectedImages.get(0));
        secondImage.setTag(selectedImages.get(1));
        thirdImage.setTag(selectedImages.get(2));
    }

    @Override
    public void onClick(View view) {
        // Stores the tapped slot key and current Uri in static fields, then launches the editor
        // with request code 20 for onActivityResult to recognise.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri)firstImage.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri)secondImage.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri)thirdImage.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Changes happen only for RESULT_OK, request code 20 and a raised isImageEdited; other
        // results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        if(CollageEditingActivity.selectedImageKey.equals("img1")){
                            // The list position is found from the view's current tag, since drag
                            // swaps exchange tags but never reorder the list.
                            selectedImages.set(selectedImages.indexOf(firstImage.getTag()), CollageEditingActivity.selectedImageUri);
                            // setImageURI shows the edited file at its own size, bypassing the 600
                            // x 600 Picasso resize.
                            firstImage.setImageURI(CollageEditingActivity.selectedImageUri);
                            // The new tag makes later edits and drags start from the edited Uri.
                            firstImage.setTag(CollageEditingActivity.selectedImageUri);
                            // An empty key falls through all three branches on any later result.
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img2")){
                            selectedImages.set(selectedImages.indexOf(secondImage.getTag()), CollageEditingActivity.selectedImageUri);
                            secondImage.setImageURI(CollageEditingActivity.selectedImageUri);
                            secondImage.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img3")){
                            selectedImages.set(selectedImages.indexOf(thirdImage.getTag()), CollageEditingActivity.selectedImageUri);
                            thirdImage.setImageURI(CollageEditingActivity.selectedImageUri);
                            thirdImage.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Cleared regardless of which key branch ran, so the editor must set it
                        // again before another result is applied.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Only ACTION_DROP acts; returning true for every event keeps this view receiving the
        // drag's events through to the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap images and their uri tags between the dragged view and the drop target
                final ImageView targetView = (ImageView) view;
                // The dragged view is taken from the local state set in LongClickDragStarter; a
                // drop onto the same view swaps it with itself and leaves it unchanged.
                final ImageView draggedView = (ImageView) ((DragPayload) event.getLocalState()).view;

                // Both drawables are captured before either view is updated, so the swap keeps
                // both.
                final Drawable targetDrawable = targetView.getDrawable();
                final Drawable draggedDrawable = draggedView.getDrawable();

                draggedView.setImageDrawable(targetDrawable);
                targetView.setImageDrawable(draggedDrawable);

                Uri targetUri = (Uri)view.getTag();
                Uri draggedUri = (Uri)draggedView.getTag();

                // Tags follow the pictures, but the order of selectedImages stays as it was.
                view.setTag(draggedUri);
                draggedView.setTag(targetUri);
                break;
        }
        return true;
    }

    /**
     * Starts a drag with an empty plain-text clip, a shadow of the view, and a DragPayload holding
     * the view; returning true consumes the long press.
     */
    private final class LongClickDragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragPayload(view), 0);
            return true;
        }
    }

    /**
     * Carries the drag's source view to onDrag through getLocalState.
     */
    class DragPayload {
        View view;

        DragPayload(View view) {
            this.view = view;
        }
    }
}
