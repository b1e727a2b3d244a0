/*
 * Shows six photos in a collage layout and lets the host change the container margin, cell
 * margins, rotation, corner radius and background. onCreateView inflates the layout, wires every
 * cell in initViews, fills the cells from the shared static imageUris list in loadImages, then
 * applies the background resource stored in CollageEditingActivity. Tapping a cell stores its key
 * and URI in static fields of CollageEditingActivity and opens ImageEditingActivity. An OK result
 * for request 20 with the edited flag set writes the new URI into the matching slot. Long-pressing
 * a cell starts a drag, and dropping it on another cell swaps their images and tags and writes
 * both back into the list, so list index i tracks cell i+1.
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
 * One instance handles clicks and drag events for all six cells, while each long press gets its
 * own DragStartListener.
 */
public class CollageSixGridFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    private View rootView;
    LinearLayout container;
    ImageView background;
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    TouchImageView image6;

    /**
     * These are the backgrounds of the six cells, kept as fields so setCornerRadius can reshape
     * them after creation.
     */
    GradientDrawable image1Drawable;
    GradientDrawable image2Drawable;
    GradientDrawable image3Drawable;
    GradientDrawable image4Drawable;
    GradientDrawable image5Drawable;
    GradientDrawable image6Drawable;

    /**
     * Because the list is static, it is shared by every instance of this fragment and is
     * reassigned on each initViews call.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument is false because the fragment framework attaches the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_6_6, container, false);

        // initViews must run before loadImages and setBackgroundImage, because it assigns
        // imageUris and the view fields they both dereference.
        initViews();
        loadImages();

        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {

        // This assigns the reference, not a copy. imageUris.set in onActivityResult therefore
        // writes into the same list object that ImagePickerActivity.selectedImageUris refers to.
        imageUris = ImagePickerActivity.selectedImageUris;

        // The corner radius starts at 0, so cells are square-cornered until setCornerRadius is
        // called.
        image1Drawable=new GradientDrawable();
        image1Drawable.setShape(GradientDrawable.RECTANGLE);
        image1Drawable.setCornerRadius(0.0f);
        image1Drawable.setColor(getResources().getColor(R.color.transpernt));

        image2Drawable=new GradientDrawable();
        image2Drawable.setShape(GradientDrawable.RECTANGLE);
        image2Drawable.setCornerRadius(0.0f);
        image2Drawable.setColor(getResources().getColor(R.color.transpernt));

        image3Drawable=new GradientDrawable();
        image3Drawable.setShape(GradientDrawable.RECTANGLE);
        image3Drawable.setCornerRadius(0.0f);
        image3Drawable.setColor(getResources().getColor(R.color.transpernt));

        image4Drawable=new GradientDrawable();
        image4Drawable.setShape(GradientDrawable.RECTANGLE);
        image4Drawable.setCornerRadius(0.0f);
        image4Drawable.setColor(getResources().getColor(R.color.transpernt));

        image5Drawable=new GradientDrawable();
        image5Drawable.setShape(GradientDrawable.RECTANGLE);
        image5Drawable.setCornerRadius(0.0f);
        image5Drawable.setColor(getResources().getColor(R.color.transpernt));

        image6Drawable=new GradientDrawable();
        image6Drawable.setShape(GradientDrawable.RECTANGLE);
        image6Drawable.setCornerRadius(0.0f);
        image6Drawable.setColor(getResources().getColor(R.color.transpernt));


        container = rootView.findViewById(R.id.fl_Container_Fragment);
        background = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(image1Drawable);
        // With clipping on and the default outline taken from the background, the cell's image is
        // cut to the GradientDrawable's shape, so a later radius change also rounds the photo.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(image2Drawable);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(image3Drawable);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(image4Drawable);
        image4.setClipToOutline(true);

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(image5Drawable);
        image5.setClipToOutline(true);

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(image6Drawable);
        image6.setClipToOutline(true);
    }
    /**
     * The id must be a drawable resource. It is called once at creation and can be called again by
     * the host to swap the background.
     */
    public void setBackgroundImage(int id) {
        background.setImageResource(id);
    }
    /**
     * Half the value goes on every side, in pixels, and integer division drops odd remainders: 30
     * gives 15 per side, 7 gives 3. The cast requires the container's parent to use FrameLayout
     * params.
     */
    public void setContainerMargin(int percentage) {
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        imageParams.setMargins(percentage/2, percentage/2, percentage/2, percentage/2);
        container.setLayoutParams(imageParams);
    }
    /**
     * Each cell gets half the value on every side, so two neighbouring cells end up the full value
     * apart: 30 gives 15 + 15. The casts require each cell to sit inside a LinearLayout.
     */
    public void setImageMargins(int percentage) {
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageParams.setMargins(percentage/2, percentage/2, percentage/2, percentage/2);
        image1.setLayoutParams(imageParams);

        imageParams = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageParams.setMargins(percentage/2, percentage/2, percentage/2, percentage/2);
        image2.setLayoutParams(imageParams);

        imageParams = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageParams.setMargins(percentage/2, percentage/2, percentage/2, percentage/2);
        image3.setLayoutParams(imageParams);

        imageParams = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageParams.setMargins(percentage/2, percentage/2, percentage/2, percentage/2);
        image4.setLayoutParams(imageParams);

        imageParams = (LinearLayout.LayoutParams) image5.getLayoutParams();
        imageParams.setMargins(percentage/2, percentage/2, percentage/2, percentage/2);
        image5.setLayoutParams(imageParams);

        imageParams = (LinearLayout.LayoutParams) image6.getLayoutParams();
        imageParams.setMargins(percentage/2, percentage/2, percentage/2, percentage/2);
        image6.setLayoutParams(imageParams);
    }
    /**
     * The margin equals the absolute angle, so -12 gives 12 px on every side plus a -12 degree
     * rotation. Calling this overwrites the margins from setImageMargins, and calling that
     * afterwards overwrites these, so the last call wins.
     */
    public void setImageRotation(int angle) {
        int margin = Math.abs(angle);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageParams.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(imageParams);
        image1.setRotation(angle);

        imageParams = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageParams.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(imageParams);
        image2.setRotation(angle);

        imageParams = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageParams.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(imageParams);
        image3.setRotation(angle);

        imageParams = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageParams.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(imageParams);
        image4.setRotation(angle);

        imageParams = (LinearLayout.LayoutParams) image5.getLayoutParams();
        imageParams.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(imageParams);
        image5.setRotation(angle);

        imageParams = (LinearLayout.LayoutParams) image6.getLayoutParams();
        imageParams.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(imageParams);
        image6.setRotation(angle);
    }
    /**
     * The int is widened to float. Because the drawables are the clipped backgrounds, the image
     * corners follow the new radius.
     */
    public void setCornerRadius(int radius) {
        image1Drawable.setCornerRadius(radius);
        image2Drawable.setCornerRadius(radius);
        image3Drawable.setCornerRadius(radius);
        image4Drawable.setCornerRadius(radius);
        image5Drawable.setCornerRadius(radius);
        image6Drawable.setCornerRadius(radius);
    }


    /**
     * Indices 0 to 5 must all exist in imageUris, or get throws IndexOutOfBoundsException. Each
     * URI's string form is used as a file path for the matching cell.
     */
    private void loadImages(){


        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image4);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image5);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(5).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image6);

        // The tag holds the URI a cell currently shows, so click, drop and edit results can
        // recover it without looking it up in the list.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));


    }

    @Override
    public void onClick(View v) {
        // The static key is the only way onActivityResult can tell which cell was tapped, so it
        // must be set before the activity starts. Request code 20 matches the case handled there.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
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
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result returns here, leaving the cells, the list and the static
        // key untouched.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 20:
                // Slots change only while CollageEditingActivity.isImageEdited is true, and u is cleared at
                // the end.
                if (CollageEditingActivity.isImageEdited){
                    // Keys "img1" to "img6" map to list indices 0 to 5. A key that matches none
                    // changes no cell, but the edited flag below is still cleared.
                    if (CollageEditingActivity.selectedImageKey.equals("img1")){
                        imageUris.set(0,CollageEditingActivity.selectedImageUri);
                        // The edited URI is shown directly with setImageURI, replacing whatever
                        // loadImages or a drop put into this cell.
                        image1.setImageURI(CollageEditingActivity.selectedImageUri);
                        image1.setTag(CollageEditingActivity.selectedImageUri);
                        CollageEditingActivity.selectedImageKey = "";
                    }
                    else if (CollageEditingActivity.selectedImageKey.equals("img2")){
                        imageUris.set(1,CollageEditingActivity.selectedImageUri);
                        image2.setImageURI(CollageEditingActivity.selectedImageUri);
                        image2.setTag(CollageEditingActivity.selectedImageUri);
                        CollageEditingActivity.selectedImageKey = "";
                    }
                    else if (CollageEditingActivity.selectedImageKey.equals("img3")){
                        imageUris.set(2,CollageEditingActivity.selectedImageUri);
                        image3.setImageURI(CollageEditingActivity.selectedImageUri);
                        image3.setTag(CollageEditingActivity.selectedImageUri);
                        CollageEditingActivity.selectedImageKey = "";
                    }
                    else if (CollageEditingActivity.selectedImageKey.equals("img4")){
                        imageUris.set(3,CollageEditingActivity.selectedImageUri);
                        image4.setImageURI(CollageEditingActivity.selectedImageUri);
                        image4.setTag(CollageEditingActivity.selectedImageUri);
                        CollageEditingActivity.selectedImageKey = "";
                    }
                    else if (CollageEditingActivity.selectedImageKey.equals("img5")){
                        imageUris.set(4,CollageEditingActivity.selectedImageUri);
                        image5.setImageURI(CollageEditingActivity.selectedImageUri);
                        image5.setTag(CollageEditingActivity.selectedImageUri);
                        CollageEditingActivity.selectedImageKey = "";
                    }
                    else if (CollageEditingActivity.selectedImageKey.equals("img6")){
                        imageUris.set(5,CollageEditingActivity.selectedImageUri);
                        image6.setImageURI(CollageEditingActivity.selectedImageUri);
                        image6.setTag(CollageEditingActivity.selectedImageUri);
                        CollageEditingActivity.selectedImageKey = "";
                    }

                    // Clearing the flag stops a later OK result without a fresh edit from
                    // reapplying the same URI.
                    CollageEditingActivity.isImageEdited = false;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // True is returned for every action, including ACTION_DRAG_STARTED, which is what keeps
        // each cell receiving events until ACTION_DROP.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                final ImageView destination = (ImageView) view; // the drop target
                // The dragged cell comes from the DragState local state, not from the ClipData,
                // which is never read here.
                final ImageView source = (ImageView) ((DragState) event.getLocalState()).view; // the dragged view
                // Both drawables are read into locals before either is set, so the swap loses
                // neither image. When a cell is dropped on itself, both writes restore the same
                // drawable.
                Drawable destinationDrawable = destination.getDrawable();
                Drawable sourceDrawable = source.getDrawable();
                source.setImageDrawable(destinationDrawable);
                destination.setImageDrawable(sourceDrawable);

                // view and destination are the same object, and its old tag is saved before being
                // overwritten.
                Uri destinationTag = (Uri) view.getTag();
                view.setTag(source.getTag());
                source.setTag(destinationTag);
                // Example: drag image2 onto image5. slotOf gives 1 and 4, so index 1 receives
                // image5's old URI and index 4 receives image2's.
                imageUris.set(slotOf(source), (Uri) source.getTag());
                imageUris.set(slotOf(destination), (Uri) destination.getTag());
                break;

        }
        return (true);
    }

    /**
     * Matching is by identity. The array order matches the imageUris indices, and -1 is returned
     * when the view is none of the six cells.
     */
    private int slotOf(View cell) {
        View[] cells = {image1, image2, image3, image4, image5, image6};
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == cell) return i;
        }
        return -1;
    }

    /**
     * Returning true consumes the long press, so releasing the finger does not also fire onClick
     * and open the editor.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // Flags 0 keep the drag within this app's window. The DragState wraps the pressed cell
            // so onDrag can find the source.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragState(view), 0);
            return (true);
        }
    }
    /**
     * Local state is handed only to views in the same activity that started the drag, which holds
     * here because all six cells live in one layout.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
