/*
 * Shows five picked photos in one collage layout and lets the user restyle, edit and rearrange
 * them. onCreateView inflates the layout, initViews wires the five TouchImageView slots to their
 * own border drawables, and loadImages fills the slots from the shared imageUris list and tags
 * each view with its Uri. The styling methods apply the same margin, rotation or corner radius to
 * all five slots at once. A tap hands a slot's Uri to ImageEditingActivity through static fields
 * on CollageEditingActivity, and onActivityResult writes the edited Uri back. A long-press drag
 * swaps two slots' images, tags and list entries, keeping view iv_ImageN paired with index N-1 of
 * imageUris.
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

public class Collage54Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * One drawable per slot, filled with the transpernt color and set as that view's background.
     * Because each view clips to its outline, changing a drawable's corner radius also rounds the
     * visible photo.
     */
    GradientDrawable borderDrawable1,borderDrawable2,borderDrawable3,borderDrawable4,borderDrawable5;
    LinearLayout containerLayout;
    ImageView backgroundView;
    TouchImageView imageView1,imageView2,imageView3,imageView4,imageView5;
    /**
     * Public and static, so it outlives this fragment and other classes can reach it. Index i
     * holds the Uri shown in slot i+1. initViews replaces this empty list with the picker's own
     * list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collage_5_4, container, false);
        // The order matters: loadImages reads imageUris and the image views that initViews
        // assigns, and setBackgroundImage needs the backgroundView that initViews looks up.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {

        // This assigns a reference, not a copy, so ImagePickerActivity.selectedImageUris and this
        // field are one list from here on. Every set() in this class changes the picker's list
        // too. It must hold at least five Uris before loadImages runs.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each slot starts as a transparent rectangle with square corners, so nothing shows behind
        // the photo. setCornerRadius later changes only the radius.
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

        // setContainerMargin casts this view's params to FrameLayout.LayoutParams, so its parent
        // in the layout must be a FrameLayout.
        containerLayout = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        imageView1 = rootView.findViewById(R.id.iv_Image1);
        // A long-press starts a drag, a tap opens the editor, and this fragment also handles drops
        // on the view. setClipToOutline makes the background drawable's outline clip the photo
        // drawn on top.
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
     * Called with CollageEditingActivity.backgroundResId during onCreateView. The id is passed
     * unchanged to the background ImageView.
     */
    public void setBackgroundImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    public void setContainerMargin(int margin)
    {
        // Integer halving: a margin of 9 gives 4 pixels on each side of the container, and 10
        // gives 5.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)containerLayout.getLayoutParams();
        params.setMargins(margin/2,margin/2,margin/2,margin/2);
        containerLayout.setLayoutParams(params);
    }

    public void setImageMargins(int margin)
    {

        // Each slot gets margin/2 on every side, so two neighbouring slots end up about margin
        // apart: 10 gives 5 + 5 = 10, and 7 gives 3 + 3 = 6. setImageRotation writes the same
        // params, so whichever of the two runs last decides the margins.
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
        // The margin grows with the tilt so the rotated slots get room. An angle of -15 gives 15
        // pixels on every side and a -15 degree rotation. An angle of 0 resets the margins to 0
        // and discards any value from setImageMargins.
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
        // Only the drawables change. The photos are clipped to these drawables' outlines, so the
        // radius shapes the photo as well as the background.
        borderDrawable1.setCornerRadius(radius);
        borderDrawable2.setCornerRadius(radius);
        borderDrawable3.setCornerRadius(radius);
        borderDrawable4.setCornerRadius(radius);
        borderDrawable5.setCornerRadius(radius);
    }

    private void loadImages() {

        // Reads indexes 0 to 4 with no size check, so a list with fewer than five Uris throws
        // IndexOutOfBoundsException. Each Uri's string form is used as a file path. Picasso
        // decodes it at 700 by 700 and shows the image drawable while loading and if loading
        // fails.
        Picasso.with(getActivity()).load(new File(imageUris.get(0).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView1);
        Picasso.with(getActivity()).load(new File(imageUris.get(1).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView2);
        Picasso.with(getActivity()).load(new File(imageUris.get(2).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView3);
        Picasso.with(getActivity()).load(new File(imageUris.get(3).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView4);
        Picasso.with(getActivity()).load(new File(imageUris.get(4).toString())).resize(700,700).placeholder(R.drawable.image).error(R.drawable.image).into(imageView5);

        // The tag records which Uri a slot shows: onClick reads it and onDrag swaps it. Tags are
        // set right away, even though Picasso loads the images asynchronously.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));

    }

    @Override
    public void onClick(View view) {

        // Request code 20 must match the case in onActivityResult. The slot is passed through
        // static fields rather than Intent extras: selectedImageKey names the slot (img1 to img5)
        // and selectedImageUri holds its current tag.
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

        // Nothing changes unless the result is RESULT_OK. A cancelled edit leaves selectedImageKey
        // set to the last tapped slot.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 20:

                    if (CollageEditingActivity.isImageEdited) {

                        // The key picks the slot. For img3, index 2 of imageUris and imageView3's
                        // tag receive the new Uri, so later taps and drags use it. The view shows
                        // the Uri through setImageURI, without Picasso's 700 by 700 resize. The
                        // key is then cleared to the empty string.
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

                        // The flag is cleared whether or not the key matched a slot, so each edit
                        // result is applied at most once.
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
                // The dragged view comes from the DragState given to startDrag. Dropping a view on
                // itself swaps it with itself and changes nothing. Drawables and tags move, and
                // imageUris is updated to match the new order.
                ImageView myImage = (ImageView) view;
                // getLocalState returns the DragState built in DragStartListener, which gives the
                // view the drag started from.
                View draggedView = ((DragState) dragEvent.getLocalState()).view;
                ImageView dragedImage = (ImageView) draggedView;

                // The dragged drawable is saved first because the next line overwrites it.
                Drawable dragG = dragedImage.getDrawable();
                dragedImage.setImageDrawable(myImage.getDrawable());
                myImage.setImageDrawable(dragG);

                // Tags are swapped in the same save-then-overwrite order, so afterwards each
                // view's tag is the Uri now drawn in it.
                Uri myUri = (Uri) view.getTag();
                view.setTag(dragedImage.getTag());
                dragedImage.setTag(myUri);
                // Each list entry is rewritten from its view's new tag, so the list follows the
                // tags even if they had drifted apart. Dragging iv_Image1 onto iv_Image4 sets
                // index 3 to iv_Image1's old Uri and index 0 to iv_Image4's.
                imageUris.set(slotIndex(view), (Uri) view.getTag());
                imageUris.set(slotIndex(dragedImage), (Uri) dragedImage.getTag());
                break;

            default:
                break;

        }

        // Returning true for every action, including ACTION_DRAG_STARTED, is what lets each slot
        // receive the later ACTION_DROP.
        return true;
    }

    private int slotIndex(View v) {
        // Maps the five slot view ids to imageUris indexes 0 to 4, the same pairing loadImages
        // sets up. Any other id gives -1.
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            default: return -1;
        }
    }

    /**
     * Holds the view a drag started from and is passed as the drag's local state. Local state
     * stays inside the running activity, so unlike ClipData it can carry a View reference.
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

            // The drag shadow is drawn from the pressed view itself.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            // startDrag needs ClipData, but the drop handler never reads it, so an empty
            // plain-text clip is enough. The DragState is what the drop actually uses.
            ClipData data = ClipData.newPlainText("", "");
            DragState dragState = new DragState(view);
            view.startDrag(data, shadowBuilder, dragState, 0);

            // Returning true consumes the long press, so lifting the finger does not also run
            // onClick and open the editor.
            return true;

        }

    }
}
