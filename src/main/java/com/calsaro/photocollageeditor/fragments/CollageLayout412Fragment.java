/*
 * Lays out four photos from the shared picker list in fixed slots over a background. The public
 * setters restyle every slot at once, a long-press drag swaps two photos, and a tap opens one for
 * editing. Each slot keeps its Uri as a view tag, and this class also keeps imageUris in slot
 * order: index 0 goes with image1 through index 3 with image4. A drop swaps the drawables, the
 * tags and the two list entries together, which is what lets onActivityResult write an edited Uri
 * by fixed index. Editing hands the slot key and Uri to the editor through static fields of
 * CollageEditingActivity and reads them back when it returns.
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
 * Registered as the click and drag listener of every slot, so the handlers identify a slot by its
 * view id or by the view reference they receive.
 */
public class CollageLayout412Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * Shared by all instances because it is static; initViews points it at the picker's list, and
     * onDrag keeps it ordered by slot rather than by pick order.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    LinearLayout container;
    ImageView backgroundView;
    TouchImageView image1, image2, image3, image4;
    /**
     * Kept per slot so setCornerRadius can reshape all four later without touching the image
     * views.
     */
    GradientDrawable cornerBackground1, cornerBackground2, cornerBackground3, cornerBackground4;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_4_12, container, false);
        // initViews has to run first, because loadImages uses the slot views and imageUris and
        // setBackgroundImage uses backgroundView.
        initViews();
        loadImages();
        // Takes the background resource from a static field of CollageEditingActivity, read once
        // here.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This is a reference assignment, so the set() calls in onActivityResult also update
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Each slot starts with a transparent rectangle of radius 0, so it looks plain until
        // setCornerRadius changes only the radius.
        cornerBackground1 = new GradientDrawable();
        cornerBackground1.setShape(GradientDrawable.RECTANGLE);
// Specify radius for the corners
        cornerBackground1.setCornerRadius(0f);
// Set background color
        cornerBackground1.setColor(getResources().getColor(R.color.transpernt));
        cornerBackground2 = new GradientDrawable();
        cornerBackground2.setShape(GradientDrawable.RECTANGLE);
// Specify radius for the corners
        cornerBackground2.setCornerRadius(0f);
// Set background color
        cornerBackground2.setColor(getResources().getColor(R.color.transpernt));
        cornerBackground3 = new GradientDrawable();
        cornerBackground3.setShape(GradientDrawable.RECTANGLE);
// Specify radius for the corners
        cornerBackground3.setCornerRadius(0f);
// Set background color
        cornerBackground3.setColor(getResources().getColor(R.color.transpernt));
        cornerBackground4 = new GradientDrawable();
        cornerBackground4.setShape(GradientDrawable.RECTANGLE);
// Specify radius for the corners
        cornerBackground4.setCornerRadius(0f);
// Set background color
        cornerBackground4.setColor(getResources().getColor(R.color.transpernt));
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        // Every slot is set up the same way: long press to drag, tap to edit, accepts drops, and a
        // background drawable that clip-to-outline uses to shape the photo.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new CollageLayout412Fragment.DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cornerBackground1);
        image1.setClipToOutline(true);
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new CollageLayout412Fragment.DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cornerBackground2);
        image2.setClipToOutline(true);
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new CollageLayout412Fragment.DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cornerBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new CollageLayout412Fragment.DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cornerBackground4);
        image4.setClipToOutline(true);

    }

    public void setBackgroundImage(int ResId) {
        backgroundView.setImageResource(ResId);
    }

    /**
     * Each side of the container gets half the padding, rounded down: 11 gives 5 px. The
     * container's parent must be a FrameLayout for the cast to succeed.
     */
    public void setContainerMargin(int padding) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Half the margin goes on each side of a slot, so neighbours end up the full margin apart. 12
     * gives 6 per side and a 12 px gap, while 5 gives 2 per side and a 4 px gap.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams imageView1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageView1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(imageView1);
        LinearLayout.LayoutParams imageView2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageView2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(imageView2);
        LinearLayout.LayoutParams imageView3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageView3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(imageView3);
        LinearLayout.LayoutParams imageView4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageView4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(imageView4);
    }


    /**
     * The margin on every side equals the absolute angle and replaces the one from
     * setImageMargins. For 20, each slot has a 20 px margin and turns 20 degrees clockwise.
     */
    public void setImageRotation(int angle) {
        int margin = Math.abs(angle);
        LinearLayout.LayoutParams imageView1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageView1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(imageView1);
        image1.setRotation(angle);
        LinearLayout.LayoutParams imageView2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageView2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(imageView2);
        image2.setRotation(angle);
        LinearLayout.LayoutParams imageView3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageView3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(imageView3);
        image3.setRotation(angle);
        LinearLayout.LayoutParams imageView4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageView4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(imageView4);
        image4.setRotation(angle);
    }

    /**
     * Only the drawables change; because each slot uses one as its background and clips to its
     * outline, the slots take the new radius without being set again.
     */
    public void setCornerRadius(int radius) {
        cornerBackground1.setCornerRadius(radius);
        cornerBackground2.setCornerRadius(radius);
        cornerBackground3.setCornerRadius(radius);
        cornerBackground4.setCornerRadius(radius);
    }

    /**
     * Needs at least four entries in imageUris, or ArrayList.get throws. Each chain is passed the
     * activity, a File made from the Uri's string, 700 and 700, R.drawable.image twice, and the
     * slot view.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        // Tagging slot i with list index i-1 sets up the slot-to-index pairing that onDrag and
        // onActivityResult both rely on.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
    }


    /**
     * The drag carries empty ClipData; what onDrag reads is the DragState local state naming the
     * pressed slot.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            view.startDrag(dragData, myShadow, new CollageLayout412Fragment.DragState(view), 0);
            // Consuming the long press keeps it from also counting as a tap that would open the
            // editor.
            return true;
        }
    }

    /**
     * Holds the source view of a drag; the platform hands it back unchanged as local state to
     * views in the same activity.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }

    @Override
    public void onClick(View v) {
        // Any id other than the four slots is ignored. The key and the tag Uri are stored in
        // static fields before the editor opens with request code 20, the code onActivityResult
        // checks.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent1, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent2, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent3, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent4, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing changes unless the editor returns RESULT_OK and isImageEdited is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited == true) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // A fixed index works here because onDrag swaps list entries along
                            // with the tags, so index 0 stays with whatever image1 shows.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // The new Uri is both shown and stored as the tag, so a later tap or
                            // drag uses the edited image.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key keeps a repeated result from matching any slot
                            // until another tap sets it.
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
                        }
                        // Reset whichever key matched, so this edit's flag does not carry over to
                        // the next result.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Every event returns true below, which the platform needs before it delivers the drop;
        // only ACTION_DROP changes anything.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView target = (ImageView) view;
                ImageView source = (ImageView) ((CollageLayout412Fragment.DragState) dragEvent.getLocalState()).view;
                // Saves the source's picture before it is replaced, then gives it to the target; a
                // self-drop leaves the slot as it was.
                Drawable targetImage = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(targetImage);
                // Tags swap alongside the pictures so each slot's Uri stays paired with what it
                // shows.
                Uri addressTarget = (Uri) view.getTag();
                view.setTag(source.getTag());
                source.setTag(addressTarget);
                // Positions in this fixed list equal imageUris indices, so swapping the same two
                // positions keeps the list in slot order. A drop from image4 onto image2 swaps
                // indices 3 and 1, and a self-drop swaps an index with itself.
                List<View> slots = Arrays.asList(image1, image2, image3, image4);
                Collections.swap(imageUris, slots.indexOf(view), slots.indexOf(source));
                break;
        }

        return true;
    }
}
