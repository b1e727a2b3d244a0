/*
 * Shows five pictures in a collage and lets the user edit, rearrange and restyle them.
 * onCreateView inflates the layout, wires the five TouchImageView slots in initViews, fills them
 * from the shared Uri list in loadImages, then applies the background resource held by
 * CollageEditingActivity. Each slot's view tag holds the Uri it shows, and the code keeps tag n
 * equal to images.get(n - 1). A tap hands that Uri to ImageEditingActivity through static fields,
 * and onActivityResult writes the edited Uri back. A long press starts a drag whose local state
 * names the source slot, and onDrag swaps pictures, tags and list entries with the target slot.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collage fragment with five picture slots, inflated from fragment_collage_5_13. Tapping a slot
 * opens the editor for it. Long-pressing a slot and dragging it onto another swaps their pictures.
 * ImagePickerActivity.selectedImageUris must hold at least five Uris before the view is created, or
 * loadImages throws IndexOutOfBoundsException.
 */
public class Collage5Layout13Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Root of the inflated layout; initViews looks up every view inside it, so it must be assigned
     * before initViews runs.
     */
    private View rootView;
    /**
     * Static, so it is shared by every instance of this fragment. The empty starting list is
     * replaced in initViews, and loadImages reads indexes 0 to 4, so it needs five entries by
     * then.
     */
    public static ArrayList<Uri> images = new ArrayList<>();

    /**
     * setContainerMargin casts its layout params to FrameLayout.LayoutParams, so its parent in the
     * layout must be a FrameLayout or that cast throws ClassCastException.
     */
    LinearLayout container;
    ImageView background;
    /**
     * setImageMargins and setImageRotation cast each slot's layout params to
     * LinearLayout.LayoutParams, so every slot's parent must be a LinearLayout.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;

    /**
     * One background per slot. Because each slot clips to its outline, which comes from its
     * background, changing the corner radius of these drawables also rounds the pictures.
     */
    GradientDrawable imageBackground1;
    GradientDrawable imageBackground2;
    GradientDrawable imageBackground3;
    GradientDrawable imageBackground4;
    GradientDrawable imageBackground5;

    /**
     * initViews must run first because loadImages and setBackgroundImage use the fields it
     * assigns; calling either earlier would fail on an empty list or null views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_collage_5_13, container, false);

        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {

        // This assigns the reference, not a copy, so images.set in onActivityResult also changes
        // ImagePickerActivity.selectedImageUris.
        images = ImagePickerActivity.selectedImageUris;

        // A Drawable keeps a single callback view, so each slot gets its own GradientDrawable.
        // Each starts as a rectangle with radius 0 filled with R.color.transpernt, and
        // setCornerRadius later changes only the radius.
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

        // These ids must exist in fragment_collage_5_13; otherwise findViewById returns null and
        // the next call on that field throws NullPointerException.
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        background = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own LongClickDragStarter, this fragment as click and drag listener,
        // its own background, and clipping to its outline so that setCornerRadius rounds the
        // picture.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);
        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);
        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageBackground5);
        image5.setClipToOutline(true);
    }

    /**
     * Shows the given drawable resource behind the slots. onCreateView passes
     * CollageEditingActivity.backgroundResId, and a later call replaces it.
     */
    public void setBackgroundImage(int resource) {
        background.setImageResource(resource);
    }

    /**
     * Gives the container half the requested margin on every side, using integer division: margin
     * 15 becomes 7 on each side, and margin 1 becomes 0.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();

        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Each slot gets margin / 2 on every side, so the margins of two touching slots add up to
     * margin for even values (10 gives 5 + 5) and to one less for odd values (9 gives 4 + 4). All
     * four margins are replaced, including any set by setImageRotation.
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

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(params5);
    }

    /**
     * Rotates every slot by degree and sets each margin to the absolute value of degree, so -12
     * and 12 both give 12 on every side. This overwrites margins from setImageMargins, and a later
     * setImageMargins call keeps the rotation but resets the margins to margin / 2.
     */
    public void setImageRotation(int degree) {
        int margin = Math.abs(degree);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params1);
        image1.setRotation(degree);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);
        image2.setRotation(degree);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);
        image3.setRotation(degree);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params4);
        image4.setRotation(degree);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params5);
        image5.setRotation(degree);
    }

    /**
     * Only the background drawables change. Since each slot clips to its background's outline, the
     * pictures take the same radius, and radius 0 gives square corners again.
     */
    public void setCornerRadius(int radius) {

        imageBackground1.setCornerRadius(radius);
        imageBackground2.setCornerRadius(radius);
        imageBackground3.setCornerRadius(radius);
        imageBackground4.setCornerRadius(radius);
        imageBackground5.setCornerRadius(radius);
    }

    /**
     * Each slot is filled by its own r.a chain, which receives the Activity, a File built from the
     * Uri's string form used as a path, and the target slot. Reading indexes 0 to 4 means images
     * must hold five entries, or get throws IndexOutOfBoundsException.
     */
    private void loadImages() {

        r.a(getActivity())
                .a(new File(images.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);
        r.a(getActivity())
                .a(new File(images.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);
        r.a(getActivity())
                .a(new File(images.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);
        r.a(getActivity())
                .a(new File(images.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);
        r.a(getActivity())
                .a(new File(images.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);

        // The tags get the same Uris so onClick and onDrag can read a slot's picture from the view
        // itself; onDrag and onActivityResult keep tag n equal to images.get(n - 1).
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
        image5.setTag(images.get(4));

    }

    /**
     * The view id picks the slot. Before the editor starts, the key (img1 to img5) and the slot's
     * tagged Uri are stored in static fields on CollageEditingActivity; onActivityResult later
     * reads the key back to find the slot. Request code 20 is the one onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        }
    }

    /**
     * Acts only on RESULT_OK with request code 20, and only while
     * CollageEditingActivity.isImageEdited is true; anything else leaves slots, tags and the list
     * unchanged. For key img3, the new Uri goes to images index 2 and to slot 3's picture and tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // This also changes ImagePickerActivity.selectedImageUris, because
                            // images is that same list.
                            images.set(0, CollageEditingActivity.selectedImageUri);
                            // Here the picture is set directly with setImageURI, not through the
                            // r.a chain that loadImages uses.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key stops a later result from updating this slot again;
                            // a key that matches no branch updates nothing.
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
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            images.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset so that a later RESULT_OK with code 20 changes nothing unless the
                        // flag is set to true again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for every event, which keeps this view receiving events for the drag, including
     * ACTION_DROP; all other actions are ignored. On a drop, v (draggeddView) is the slot dropped
     * on, and the local state holds the slot the drag began from (droppedView).
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                ImageView draggeddView = (ImageView) v;
                ImageView droppedView = (ImageView) ((DragState) event.getLocalState()).view;
                // Swaps pictures, then tags, then list entries. Example: dragging slot 2 onto slot
                // 4 gives v = image4 and droppedView = image2; drawables and tags trade places,
                // and Collections.swap exchanges images indexes 3 and 1, so tag n still equals
                // images.get(n - 1).
                Drawable background = droppedView.getDrawable();
                droppedView.setImageDrawable(draggeddView.getDrawable());
                draggeddView.setImageDrawable(background);
                // img1 is only a temporary holding v's Uri; it has nothing to do with slot 1.
                Uri img1 = (Uri) v.getTag();
                v.setTag(droppedView.getTag());
                droppedView.setTag(img1);
                // slots lists the views in index order, so indexOf turns a view into its list
                // index. Dropping a slot on itself swaps an index with itself and changes nothing.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5);
                Collections.swap(images, slots.indexOf(v), slots.indexOf(droppedView));

                break;
        }
        return true;

    }

    /**
     * Starts a drag from the long-pressed slot, with a shadow drawn from that view and a DragState
     * naming it as local state for onDrag to read. Returning true consumes the long press, so the
     * click handler does not also fire.
     */
    private final class LongClickDragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            final View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
            final DragState state = new DragState(v);
            // onDrag uses nothing from the clip data. The source slot travels only in the local
            // state, which is delivered only to views in the same activity.
            v.startDrag(ClipData.newPlainText("", ""), shadow, state, 0);
            return true;
        }
    }

    /**
     * Wraps the view a drag started from. onDrag casts getLocalState() to this type, so a drop on
     * a slot needs a drag whose local state is a DragState.
     */
    class DragState {

        View view;

        DragState(View vw) {
            view = vw;
        }
    }

}
