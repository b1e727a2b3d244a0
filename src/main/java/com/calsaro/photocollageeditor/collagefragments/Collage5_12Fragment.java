/*
 * Drives a collage screen of five picture slots over a background image, holding each slot's
 * picture, its Uri tag and its entry in the static imageUris list in the same order. onCreateView
 * inflates the layout, initViews binds the list and wires the slots, loadImages fills and tags
 * them, and the background is then set; each step relies on the previous one. A tap on a slot
 * records its key and Uri in static fields of CollageEditingActivity and opens
 * ImageEditingActivity, whose result replaces that slot's picture and Uri. A long press begins a
 * drag, and a drop on another slot exchanges the two pictures. The public setters adjust margins,
 * rotation, corner rounding and the background of the views already on screen.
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

import com.d.a.r;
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
 * One instance listens for clicks and drags on all five slots and maps each incoming view back to
 * its slot.
 */
public class Collage5_12Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener
{
    /**
     * Slot n pairs with imageUris index n-1 and with imageBackgroundn; the slots are assigned in
     * initViews and are null before onCreateView.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    /**
     * Displays the collage background behind the slots.
     */
    ImageView background;
    /**
     * Holds the slots; setContainerMargin needs its layout params to be FrameLayout.LayoutParams.
     */
    LinearLayout container;

    /**
     * Shared by all instances because it is static, and after initViews it is the very list held
     * in ImagePickerActivity.selectedImageUris, so changes made here appear there as well.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
     /**
      * One background shape per slot; the slots clip to these outlines, so their radius decides
      * how rounded each picture looks.
      */
     GradientDrawable imageBackground1;
     GradientDrawable imageBackground2;
     GradientDrawable imageBackground3;
     GradientDrawable imageBackground4;
     GradientDrawable imageBackground5;
    /**
     * Inflated view that initViews searches with findViewById.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the fragment manager.
        rootView = inflater.inflate(R.layout.fragment_collage_5_12, container, false);

        // Runs before the other two calls, which read the views and the list it sets up.
        initViews();
        // Throws IndexOutOfBoundsException if the list holds fewer than five Uris.
        loadImages();
        // method call to set background image
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;

    }

    /**
     * Every slot gets the same long-click, click and drag listeners plus its own transparent
     * rectangle background, starting with no rounding.
     */
    private void initViews() {
        // Shares the list object rather than copying it.
        imageUris = ImagePickerActivity.selectedImageUris;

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

        imageBackground5 = new GradientDrawable();
        imageBackground5.setShape(GradientDrawable.RECTANGLE);
        imageBackground5.setCornerRadius(0);
        imageBackground5.setColor(getResources().getColor(R.color.transpernt));

        // Found as a LinearLayout, though its params are later cast to FrameLayout.LayoutParams.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        // imageview which shows the collage background
        background = (ImageView)rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every slot both starts drags and accepts drops, so a picture can be moved to any other
        // slot.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        // With clipping on, the rounded background outline trims the picture when setCornerRadius
        // is used.
        image1.setClipToOutline(true);




        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageBackground5);
        image5.setClipToOutline(true);

    }

    //method to set background of the BackgroundImageView
    public void setBackgroundImage(int background_resoruce_id)
    {
        // Expects a drawable resource id, such as CollageEditingActivity.backgroundResId passed
        // from onCreateView.
        background.setImageResource(background_resoruce_id);
    }

    // method to set container margin
    public void setContainerMargin(int margin) {
        // Each side gets margin/2 rounded down: 7 gives 3, and 1 gives 0.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(params);
    }

    // method to set image view margin
    public void setImageMargins(int margin){
        // Margin 12 puts 6 on each side of every slot, so adjacent slots are 12 apart.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        image1.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params1.setMargins(margin/2, margin/2, margin/2, margin/2);
        image2.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params2.setMargins(margin/2, margin/2, margin/2, margin/2);
        image3.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params3.setMargins(margin/2, margin/2, margin/2, margin/2);
        image4.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params4.setMargins(margin/2, margin/2, margin/2, margin/2);
        image5.setLayoutParams(params4);

    }


    // method to set image rotation
    public void setImageRotation(int rotation){
       // The margin equals the angle's absolute value, so the slot shrinks as it turns: rotation
       // 20 gives margin 20 and a 20 degree clockwise turn. It replaces margins from
       // setImageMargins, and the other way round, so the later call decides the margins.
       int margin =  Math.abs(rotation);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params);
        image1.setRotation(rotation);


        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params1);
        image2.setRotation(rotation);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params2);
        image3.setRotation(rotation);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params3);
        image4.setRotation(rotation);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params4);
        image5.setRotation(rotation);
    }

    /**
     * Changes the rounding of all five slots at once through their background shapes.
     */
    public void setCornerRadius(int radius) {

        imageBackground1.setCornerRadius(radius);
        imageBackground2.setCornerRadius(radius);
        imageBackground3.setCornerRadius(radius);
        imageBackground4.setCornerRadius(radius);
        imageBackground5.setCornerRadius(radius);
    }


    // method to set images from arraylist in imageview
    private void loadImages() {

        // Each chain receives a File made from the Uri's string, then 700, 700, R.drawable.image
        // twice, and ends with the slot view, so list entry n-1 goes to slot n.
        r.a(getActivity())
                .a(new File(imageUris.get(0).toString())) // Uri of the picture
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        r.a(getActivity())
                .a(new File(imageUris.get(1).toString())) // Uri of the picture
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        r.a(getActivity())
                .a(new File(imageUris.get(2).toString())) // Uri of the picture
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        r.a(getActivity())
                .a(new File(imageUris.get(3).toString())) // Uri of the picture
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        r.a(getActivity())
                .a(new File(imageUris.get(4).toString())) // Uri of the picture
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);

        // onClick and onDrag read these tags to learn which Uri a slot holds.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
    }

    /**
     * The editor receives no Intent extras; it reads the slot key and Uri from static fields of
     * CollageEditingActivity, and request code 20 is matched in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // onActivityResult uses this key to choose the view and list index to update.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri =(Uri) image1.getTag();
                // Request code 20 ties the editor's result back to this handler.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri =(Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri =(Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri =(Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri =(Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    // method to get edited result from imageEditingActivity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This acts only when the result is OK, the code is 20 and
        // CollageEditingActivity.isImageEdited is set; anything else leaves all slots unchanged.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // Keys img1 to img5 select indexes 0 to 4; if no key matches, nothing
                        // changes except the flag reset below.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")){
                            imageUris.set(0,CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // The key is emptied so that a stray later result does not update this
                            // slot again.
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img2"))
                        {
                            imageUris.set(1,CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img3"))
                        {
                            imageUris.set(2,CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img4"))
                        {
                            imageUris.set(3,CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img5"))
                        {
                            imageUris.set(4,CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Cleared so that this edit is applied only once per result.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returning true for all actions, the drag start included, is what lets this view go on to
     * receive the drop.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            // Only the drop is handled: the two slots swap pictures, tags and their imageUris
            // entries. Dropping a slot on itself changes nothing.
            case DragEvent.ACTION_DROP:
                // target is the slot dropped onto; dropped is the dragged slot, taken from the
                // local state.
                ImageView target = (ImageView) v;
                ImageView dropped = (ImageView) ((DragState)event.getLocalState()).view;

                // temp saves the dragged slot's picture before the next line replaces it.
                Drawable temp = dropped.getDrawable();
                dropped.setImageDrawable(target.getDrawable());
                target.setImageDrawable(temp);

                // Swapping the tags too keeps each slot's tag naming the picture it now shows.
                Uri uri = (Uri) v.getTag();
                v.setTag(dropped.getTag());
                dropped.setTag(uri);
                // Keeps imageUris order matched to the slots; a drop of slot 1 onto slot 3 swaps
                // entries 0 and 2.
                Collections.swap(imageUris, slotIndex(target), slotIndex(dropped));
                break;


        }
        return true;
    }

    /**
     * Returns the imageUris index of a slot view by identity; any view other than slots 1 to 4
     * yields 4.
     */
    private int slotIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        if (v == image4) return 3;
        return 4;
    }

    /**
     * The long press starts a drag, and returning true consumes it so no click fires afterward.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip text is empty because onDrag reads only the local state; flags are 0.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragState(view), 0);
            return true;
        }
    }

    /**
     * Local state of a drag, passing the dragged slot view from the long-click handler to onDrag.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }

    }
}
