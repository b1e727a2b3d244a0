/*
 * Lays out five picked photos in a collage, restyles them together, and lets the user edit one
 * slot or swap two by dragging. onCreateView inflates the layout, then initViews wires the five
 * slots and their border drawables, and loadImages fills the slots from imageUris and tags each
 * view with its Uri. The styling methods set margins, rotation or corner radius on all five slots.
 * A tap sends the slot's key and Uri to ImageEditingActivity through static fields on
 * CollageEditingActivity, and onActivityResult stores the edited Uri. Drops swap drawables, tags
 * and list positions, keeping imageViewN paired with index N-1.
 */
package com.calsaro.photocollageeditor.collagefragments;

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

public class Collage55Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * Each slot owns one transparent rectangular background. Because the views clip to their
     * outline, the drawable's corner radius also shapes the photo.
     */
    GradientDrawable borderDrawable1,borderDrawable2,borderDrawable3,borderDrawable4,borderDrawable5;
    LinearLayout containerLayout;
    ImageView backgroundView;
    TouchImageView imageView1,imageView2,imageView3,imageView4,imageView5;
    /**
     * Static and public, so every instance and other classes see the same list. Slot N shows the
     * Uri at index N-1. initViews points this field at the picker's list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collage_5_5, container, false);
        // initViews must come first: loadImages needs imageUris and the image views it sets, and
        // setBackgroundImage needs backgroundView.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {

        // Both names now refer to one list object, so edits and swaps made here also change
        // ImagePickerActivity.selectedImageUris. loadImages needs at least five entries.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Zero radius and a transparent fill mean square, empty slots until setCornerRadius is
        // called.
        borderDrawable1 = new GradientDrawable();
        borderDrawable1.setShape(GradientDrawable.RECTANGLE);
        borderDrawable1.setCornerRadius(0f);
        borderDrawable1.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable2 = new GradientDrawable();
        borderDrawable2.setShape(GradientDrawable.RECTANGLE);
        borderDrawable2.setCornerRadius(0f);
        borderDrawable2.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable3 = new GradientDrawable();
        borderDrawable3.setShape(GradientDrawable.RECTANGLE);
        borderDrawable3.setCornerRadius(0f);
        borderDrawable3.setColor(getResources().getColor(R.color.transpernt));


        borderDrawable4 = new GradientDrawable();
        borderDrawable4.setShape(GradientDrawable.RECTANGLE);
        borderDrawable4.setCornerRadius(0f);
        borderDrawable4.setColor(getResources().getColor(R.color.transpernt));


        borderDrawable5 = new GradientDrawable();
        borderDrawable5.setShape(GradientDrawable.RECTANGLE);
        borderDrawable5.setCornerRadius(0f);
        borderDrawable5.setColor(getResources().getColor(R.color.transpernt));

        // The container's params are later cast to FrameLayout.LayoutParams, which requires a
        // FrameLayout parent.
        containerLayout = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        imageView1 = rootView.findViewById(R.id.iv_Image1);
        // Long-press starts a drag, a tap opens the editor, and drops land in onDrag. The border
        // drawable serves as the clipping outline once setClipToOutline is on.
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(borderDrawable1);
        imageView1.setClipToOutline(true);

        imageView2 = rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(borderDrawable2);
        imageView2.setClipToOutline(true);

        imageView3 = rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(borderDrawable3);
        imageView3.setClipToOutline(true);

        imageView4 = rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(borderDrawable4);
        imageView4.setClipToOutline(true);

        imageView5 = rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new DragStartListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(borderDrawable5);
        imageView5.setClipToOutline(true);
    }

    /**
     * Receives CollageEditingActivity.backgroundResId from onCreateView, or an id from any other
     * caller.
     */
    public void setBackgroundImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    public void setContainerMargin(int margin)
    {
        // Halved with integer division: 11 becomes 5 pixels on each side of the container.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)containerLayout.getLayoutParams();
        params.setMargins(margin/2,margin/2,margin/2,margin/2);
        containerLayout.setLayoutParams(params);
    }

    public void setImageMargins(int margin)
    {

        // Each slot gets margin/2 on all sides, so adjacent slots end up about margin apart: 12
        // gives 6 + 6 = 12, and 5 gives 2 + 2 = 4. setImageRotation overwrites these params, and
        // the later call wins.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)imageView1.getLayoutParams();
        params1.setMargins(margin/2,margin/2,margin/2,margin/2);
        imageView1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)imageView2.getLayoutParams();
        params2.setMargins(margin/2,margin/2,margin/2,margin/2);
        imageView2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)imageView3.getLayoutParams();
        params3.setMargins(margin/2,margin/2,margin/2,margin/2);
        imageView3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)imageView4.getLayoutParams();
        params4.setMargins(margin/2,margin/2,margin/2,margin/2);
        imageView4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams)imageView5.getLayoutParams();
        params5.setMargins(margin/2,margin/2,margin/2,margin/2);
        imageView5.setLayoutParams(params5);

    }

    public void setImageRotation(int angle)
    {
        // The tilt also sets the spacing: an angle of 20 gives 20-pixel margins and a 20 degree
        // rotation, and -20 gives the same margins with the opposite tilt. An angle of 0 clears
        // both.
        int margin = Math.abs(angle);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)imageView1.getLayoutParams();
        params1.setMargins(margin,margin,margin,margin);
        imageView1.setLayoutParams(params1);
        imageView1.setRotation(angle);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)imageView2.getLayoutParams();
        params2.setMargins(margin,margin,margin,margin);
        imageView2.setLayoutParams(params2);
        imageView2.setRotation(angle);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)imageView3.getLayoutParams();
        params3.setMargins(margin,margin,margin,margin);
        imageView3.setLayoutParams(params3);
        imageView3.setRotation(angle);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)imageView4.getLayoutParams();
        params4.setMargins(margin,margin,margin,margin);
        imageView4.setLayoutParams(params4);
        imageView4.setRotation(angle);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams)imageView5.getLayoutParams();
        params5.setMargins(margin,margin,margin,margin);
        imageView5.setLayoutParams(params5);
        imageView5.setRotation(angle);
    }

    public void setCornerRadius(int radius)
    {
        // Only the drawables change. Because the photos are clipped to these outlines, the new
        // radius shows on the photos too.
        borderDrawable1.setCornerRadius(radius);
        borderDrawable2.setCornerRadius(radius);
        borderDrawable3.setCornerRadius(radius);
        borderDrawable4.setCornerRadius(radius);
        borderDrawable5.setCornerRadius(radius);
    }

    private void loadImages() {

        // Assumes indexes 0 to 4 exist. Each Uri's string form is used as a file path. Picasso
        // resizes each image to 700 by 700 and shows the image drawable while loading and on
        // failure.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView5);

        // The tags set here are what onClick hands to the editor and what onDrag swaps. They are
        // set at once, before Picasso's asynchronous loads finish.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));

    }

    @Override
    public void onClick(View view) {

        // Each case records the slot key (img1 to img5) and its tagged Uri in
        // CollageEditingActivity's static fields, then starts the editor with request code 20, the
        // code onActivityResult checks.
        switch (view.getId())
        {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) imageView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) imageView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) imageView4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) imageView5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results are ignored, and the key from the last tap stays set.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 20:

                    if (CollageEditingActivity.isImageEdited) {

                        // The key chooses one slot. For img4, index 3 of imageUris and
                        // imageView4's tag get the new Uri, and the view shows it through
                        // setImageURI without Picasso's 700 by 700 resize. The key is then cleared
                        // to the empty string.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0,CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img2")){
                            imageUris.set(1,CollageEditingActivity.selectedImageUri);
                            imageView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img3")){
                            imageUris.set(2,CollageEditingActivity.selectedImageUri);
                            imageView3.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img4")){
                            imageUris.set(3,CollageEditingActivity.selectedImageUri);
                            imageView4.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img5")){
                            imageUris.set(4,CollageEditingActivity.selectedImageUri);
                            imageView5.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        }

                        // Cleared after any edited result, matched or not, so one edit result is
                        // applied only once.
                        CollageEditingActivity.isImageEdited = false;
                    }


                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {

        switch (dragEvent.getAction()) {

            // swap images and their uri tags between the drop target and the dragged view
            case DragEvent.ACTION_DROP:
                // The source view comes from the DragState passed to startDrag. A drop onto the
                // same view changes nothing. Drawables, tags and the imageUris entries are
                // swapped.
                ImageView myImage = (ImageView) view;
                // The local state is the DragState created on long-press and holds the source
                // view.
                View draggedView = ((DragState) dragEvent.getLocalState()).view;
                ImageView dragedImage = (ImageView) draggedView;

                // The dragged drawable is kept before it is overwritten, completing a swap.
                Drawable dragG = dragedImage.getDrawable();
                dragedImage.setImageDrawable(myImage.getDrawable());
                myImage.setImageDrawable(dragG);

                // The same save-then-overwrite order swaps the tags, so each view's tag again
                // names the Uri drawn in it.
                Uri myUri = (Uri) view.getTag();
                view.setTag(dragedImage.getTag());
                dragedImage.setTag(myUri);

                // Lists the five slots in order, so indexOf gives 0 for imageView1 up to 4 for
                // imageView5, matching imageUris indexes.
                List<View> slots = Arrays.asList(imageView1, imageView2, imageView3, imageView4, imageView5);

                // Swaps list positions instead of copying tags, so the list stays correct only if
                // index i matched slot i's tag before the drop. loadImages, onActivityResult and
                // earlier swaps keep that pairing. Dragging imageView2 onto imageView5 swaps
                // indexes 1 and 4.
                Collections.swap(imageUris, slots.indexOf(view), slots.indexOf(dragedImage));
                break;

            default:
                break;

        }

        // Returning true for every action, including ACTION_DRAG_STARTED, is needed for the views
        // to receive ACTION_DROP.
        return true;
    }

    /**
     * Carries the view a drag began on through the drag's local state, which stays inside the
     * running activity and can therefore hold a View reference.
     */
    class DragState {

        View view;

        DragState(View view1) {
            this.view = view1;
        }
    }

    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {

            // The drag shadow is drawn from the long-pressed view.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            // startDrag requires ClipData, but the drop handler reads only the DragState, so an
            // empty plain-text clip is enough.
            ClipData data = ClipData.newPlainText("", "");
            DragState dragState = new DragState(view);
            view.startDrag(data, shadowBuilder, dragState, 0);

            // Consuming the long press keeps onClick from also opening the editor when the finger
            // lifts.
            return true;

        }

    }

}
