/*
 * Shows a five-slot photo collage over a background image and lets the user restyle, edit and
 * rearrange the photos. onCreateView must run setupViews before loadImages, because loading reads
 * both the slot views and the imageUris list that setupViews binds. Each slot's state is held in
 * three places that are kept in step: the static imageUris list (the same object as
 * ImagePickerActivity.selectedImageUris), the view's tag and the view's drawable. A tap sends a
 * slot's key and Uri to ImageEditingActivity through CollageEditingActivity statics, and
 * onActivityResult writes the edited Uri back. A long press starts a drag, and dropping it swaps
 * two slots.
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

public class CollageFragment515 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Holds the inflated layout, so setupViews can look up the slots, container and background
     * view after onCreateView has inflated it.
     */
    private View rootView;
    ImageView backgroundView;
    /**
     * Slot N pairs with imageUris index N-1, with its tag Uri, and with the key "imgN" that
     * onClick and onActivityResult use.
     */
    TouchImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    LinearLayout containerLayout;
    /**
     * Each drawable is set as the background of one slot. setCornerRadius edits these objects in
     * place, so the views show the new radius without being given a new background.
     */
    GradientDrawable frameBackground1, frameBackground2, frameBackground3, frameBackground4, frameBackground5;
    /**
     * This field is static, so every instance shares it. After setupViews it refers to
     * ImagePickerActivity.selectedImageUris itself, not to a copy.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because onCreateView returns the view and the fragment adds it to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_5_15, container, false);

        // Order matters. loadImages reads imageUris and the slot fields, both assigned in
        // setupViews, and setBackgroundImage needs backgroundView.
        setupViews();
        loadImages();
        // The resource id comes from a CollageEditingActivity static, so the fragment opens with
        // the background last chosen there.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    /**
     * Binds the views and builds one rectangle background per slot. Each slot gets a long-press
     * drag starter, and this fragment becomes its click listener and its drop target.
     */
    private void setupViews() {
        // Only the reference is shared, so the set() calls in onActivityResult also change
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Every slot starts with square corners (radius 0) until setCornerRadius is called.
        frameBackground1 = new GradientDrawable();
        frameBackground1.setShape(GradientDrawable.RECTANGLE);
        frameBackground1.setCornerRadius(0);
        frameBackground1.setColor(getResources().getColor(R.color.transpernt));

        frameBackground2 = new GradientDrawable();
        frameBackground2.setShape(GradientDrawable.RECTANGLE);
        frameBackground2.setCornerRadius(0);
        frameBackground2.setColor(getResources().getColor(R.color.transpernt));

        frameBackground3 = new GradientDrawable();
        frameBackground3.setShape(GradientDrawable.RECTANGLE);
        frameBackground3.setCornerRadius(0);
        frameBackground3.setColor(getResources().getColor(R.color.transpernt));

        frameBackground4 = new GradientDrawable();
        frameBackground4.setShape(GradientDrawable.RECTANGLE);
        frameBackground4.setCornerRadius(0);
        frameBackground4.setColor(getResources().getColor(R.color.transpernt));

        frameBackground5 = new GradientDrawable();
        frameBackground5.setShape(GradientDrawable.RECTANGLE);
        frameBackground5.setCornerRadius(0);
        frameBackground5.setColor(getResources().getColor(R.color.transpernt));

        // setContainerMargin casts this view's params to FrameLayout.LayoutParams, so its parent
        // in the layout must be a FrameLayout.
        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own DragStarter. The listener holds no state, so the view to drag
        // comes from the onLongClick argument.
        imageView1.setOnLongClickListener(new DragStarter());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(frameBackground1);
        // Clips the photo to the outline of its background drawable. This is how setCornerRadius
        // rounds the visible image and not only the background.
        imageView1.setClipToOutline(true);

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStarter());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(frameBackground2);
        imageView2.setClipToOutline(true);

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStarter());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(frameBackground3);
        imageView3.setClipToOutline(true);

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStarter());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(frameBackground4);
        imageView4.setClipToOutline(true);

        imageView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new DragStarter());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(frameBackground5);
        imageView5.setClipToOutline(true);
    }

    /**
     * Takes a drawable resource id and changes only backgroundView; the slot images are untouched.
     */
    public void setBackgroundImage(int drawable) {
        backgroundView.setImageResource(drawable);
    }

    /**
     * Puts half of margin on every side of the container, using integer division: margin 9 gives 4
     * on each edge, and margin 1 gives 0.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Each slot gets half the value on every side, so neighbouring slots end up about marging
     * pixels apart. For example, 10 gives 5 per side; 11 also gives 5, because integer division
     * drops the remainder. The cast requires each slot's parent to be a LinearLayout.
     */
    public void setImageMargins(int marging) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams.setMargins(marging / 2, marging / 2, marging / 2, marging / 2);
        imageView1.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        layoutParams.setMargins(marging / 2, marging / 2, marging / 2, marging / 2);
        imageView2.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        layoutParams.setMargins(marging / 2, marging / 2, marging / 2, marging / 2);
        imageView3.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        layoutParams.setMargins(marging / 2, marging / 2, marging / 2, marging / 2);
        imageView4.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        layoutParams.setMargins(marging / 2, marging / 2, marging / 2, marging / 2);
        imageView5.setLayoutParams(layoutParams);
    }

    /**
     * One value serves as both the rotation in degrees and the margin: its absolute value becomes
     * the margin on every side. For example, -15 rotates each slot 15 degrees counter-clockwise
     * and gives 15 pixel margins. These margins replace any set by setImageMargins, and a later
     * setImageMargins call replaces them in turn.
     */
    public void setImageRotation(int marging) {
        int mgn = Math.abs(marging);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams.setMargins(mgn, mgn, mgn, mgn);
        imageView1.setLayoutParams(layoutParams);
        imageView1.setRotation(marging);

        layoutParams = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        layoutParams.setMargins(mgn, mgn, mgn, mgn);
        imageView2.setLayoutParams(layoutParams);
        imageView2.setRotation(marging);

        layoutParams = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        layoutParams.setMargins(mgn, mgn, mgn, mgn);
        imageView3.setLayoutParams(layoutParams);
        imageView3.setRotation(marging);

        layoutParams = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        layoutParams.setMargins(mgn, mgn, mgn, mgn);
        imageView4.setLayoutParams(layoutParams);
        imageView4.setRotation(marging);

        layoutParams = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        layoutParams.setMargins(mgn, mgn, mgn, mgn);
        imageView5.setLayoutParams(layoutParams);
        imageView5.setRotation(marging);
    }

    /**
     * Changes the five background drawables in place. Because each slot clips to its background
     * outline, the photos get corners of this radius in pixels.
     */
    public void setCornerRadius(int radius) {
        frameBackground1.setCornerRadius(radius);
        frameBackground2.setCornerRadius(radius);
        frameBackground3.setCornerRadius(radius);
        frameBackground4.setCornerRadius(radius);
        frameBackground5.setCornerRadius(radius);
    }

    /**
     * imageUris needs at least five entries; with fewer, get throws IndexOutOfBoundsException.
     * Each entry's string form is used as a file path through new File.
     */
    private void loadImages() {
        // The chain for slot 1 takes the activity, a File built from entry 0, the numbers 700 and
        // 700, and R.drawable.image twice, and ends with imageView1. The other four chains differ
        // only in the index and the view.
        r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700).a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView1);

        r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700).a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView2);

        r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700).a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView3);

        r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700).a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView4);

        r.a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700).a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView5);
        // Each tag holds the slot's current Uri. onClick reads it to pick the image to edit, and
        // onDrag swaps tags so that a slot's Uri follows its picture.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));
    }

    // Drag Start
    private final class DragStarter implements View.OnLongClickListener {
        /**
         * The ClipData is empty because the dragged view travels as the drag's local state inside
         * a DragSource, which onDrag reads back on drop. Flags 0 means the drag is not offered to
         * other apps.
         */
        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");

            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new DragSource(view), 0);

            // returns true to indicate that the View has consumed the event.
            return true;
        }
    }

    /**
     * Passes the tapped slot to ImageEditingActivity through static fields rather than intent
     * extras. selectedImageKey names the slot ("img1" to "img5") and selectedImageUri is the
     * slot's current tag. Request code 20 is the value onActivityResult matches. Taps on any other
     * view fall through the switch and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent1, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) imageView2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent2, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) imageView3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent3, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) imageView4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent4, 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri)imageView5.getTag();
                Intent intent5 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent5, 20);
                break;
        }
    }

    /**
     * Applies an edit only when the result is RESULT_OK, the request code is 20 and
     * CollageEditingActivity.isImageEdited is set. The key chosen in onClick picks the slot. For
     * "img3", the new Uri replaces imageUris index 2, is shown in imageView3 and becomes its tag,
     * keeping all three in step. The key is then cleared and isImageEdited is reset, so a later
     * result cannot apply the same edit again. A key that matches no slot changes nothing, but the
     * flag is still reset.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            imageView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            imageView3.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            imageView4.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            imageView5.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    // Holds the view a drag was started from
    class DragSource {
        /**
         * The view that received the long press. It is set once when the drag starts and read on
         * drop.
         */
        View view;

        DragSource(View v) {
            view = v;
        }
    }

    /**
     * Returns true for every event, which keeps each slot receiving the drag's later events,
     * including ACTION_DROP; only the drop does any work. The cast of the local state assumes the
     * drag was started by a DragStarter.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Gets the DragSource passed as the drag's local state
                DragSource dragSource = (DragSource) event.getLocalState();

                // Gets the DragSource's ImageView
                ImageView dragView = (ImageView) dragSource.view;

                //get drop image view
                ImageView dropView = (ImageView) v;
                // The swap goes through a temporary, so dropping a slot on itself leaves it
                // unchanged. Drawables, tags and the imageUris entries move together.
                Drawable currentDrawableInSource = dragView.getDrawable();

                // Sets the dragged ImageView's drawable to the target's
                dragView.setImageDrawable(dropView.getDrawable());

                // sets the target ImageView to the dragged image
                dropView.setImageDrawable(currentDrawableInSource);

                //switch image uris
                Uri sourceImageUri = (Uri) dragView.getTag();
                dragView.setTag(dropView.getTag());
                dropView.setTag(sourceImageUri);
                // The list maps each slot view to its imageUris index. For example, dragging
                // imageView2 onto imageView4 swaps entries 1 and 3. Because imageUris is
                // ImagePickerActivity.selectedImageUris, the new order is visible there too.
                List<View> slots = Arrays.asList(imageView1, imageView2, imageView3, imageView4, imageView5);
                Collections.swap(imageUris, slots.indexOf(dragView), slots.indexOf(dropView));

                break;
            default:
                break;
        }
        return true;
    }
}
