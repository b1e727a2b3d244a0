/*
 * Shows a six-photo collage: onCreateView binds six TouchImageView slots, loads the first six Uris
 * of the picker's list into them with Picasso, and tags each slot with its Uri. Clicking a slot
 * stores its key and Uri in CollageEditingActivity's static fields and opens ImageEditingActivity.
 * onActivityResult reads those same fields back to replace that slot. Long-pressing a slot starts
 * a drag, and dropping it on another slot swaps the two photos, their tags and their list entries.
 * The CollageOperations setters change margins, rotation and corner radius, and they need
 * onCreateView to have run first because they use the views and drawables it creates.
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollageFragment9 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Root of the inflated layout. initViews looks up every other view from it.
     */
    View rootView;

    /**
     * Its layout params are cast to FrameLayout.LayoutParams in setContainerMargin, so this layout
     * must sit directly inside a FrameLayout.
     */
    LinearLayout container;

    /**
     * Static, so it is shared by every instance. Index i belongs to slot i+1: index 0 is image1,
     * tag "img1", and so on up to index 5.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    ImageView backgroundImage;

    /**
     * The six photo slots. Each one's tag holds the Uri of the photo it currently shows.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    TouchImageView image6;

    /**
     * Each slot has its own background drawable. setCornerRadius changes these in place, and
     * clip-to-outline makes the photo follow their rounded shape.
     */
    GradientDrawable imageBackground1;
    GradientDrawable imageBackground2;
    GradientDrawable imageBackground3;
    GradientDrawable imageBackground4;
    GradientDrawable imageBackground5;
    GradientDrawable imageBackground6;

    /**
     * initViews must run before loadImages, because loadImages reads imageUris and the slot views
     * that initViews sets. The background comes from the static
     * CollageEditingActivity.backgroundResId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_6_8, container, false);
        initViews();

        loadImages();

        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {
        // This assigns the picker's list reference rather than a copy, so the set() calls in
        // onActivityResult also change ImagePickerActivity.selectedImageUris, and the static field outlives the
        // fragment.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Starts as a transparent rectangle with square corners. setCornerRadius can later round
        // it.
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

        imageBackground6 = new GradientDrawable();
        imageBackground6.setShape(GradientDrawable.RECTANGLE);
        imageBackground6.setCornerRadius(0);
        imageBackground6.setColor(getResources().getColor(R.color.transpernt));

        // Both views must exist in fragment_collage_6_8 under these ids, or the later calls on
        // them fail.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag, a tap opens the editor, and this fragment receives drops on
        // the slot.
        image1.setOnLongClickListener(new DragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        // Clipping to the outline, which comes from the background drawable, lets a corner radius
        // trim the photo as well as its background.
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageBackground5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStarter());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(imageBackground6);
        image6.setClipToOutline(true);
    }

    public void setBackgroundImage(int imageResource) {
        backgroundImage.setImageResource(imageResource);
    }

    /**
     * Sets half the value on each side with integer division. For example, 10 gives 5 per side,
     * and 7 gives 3.
     */
    public void setContainerMargin(int marginSize) {
        FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        flLayoutParams.setMargins(marginSize / 2, marginSize / 2, marginSize / 2, marginSize / 2);
        container.setLayoutParams(flLayoutParams);
    }

    /**
     * Each slot gets m/2 on all sides, so two neighbouring slots are m apart: m=10 gives 5+5=10.
     * The outer edge gets only m/2 plus the container margin. This replaces any margins set by
     * setImageRotation.
     */
    public void setImageMargins(int m) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(m / 2, m / 2, m / 2, m / 2);
        image1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(m / 2, m / 2, m / 2, m / 2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(m / 2, m / 2, m / 2, m / 2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(m / 2, m / 2, m / 2, m / 2);
        image4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(m / 2, m / 2, m / 2, m / 2);
        image5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(m / 2, m / 2, m / 2, m / 2);
        image6.setLayoutParams(params6);
    }

    /**
     * Every slot's margin on all sides is set to the absolute angle, so the space around each slot
     * grows with the tilt. For example, -15 gives 15-pixel margins and a rotation of -15 degrees.
     * This overwrites the margins from setImageMargins.
     */
    public void setImageRotation(int angle) {
        int m = Math.abs(angle);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(m, m, m, m);
        image1.setLayoutParams(params1);
        image1.setRotation(angle);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(m, m, m, m);
        image2.setLayoutParams(params2);
        image2.setRotation(angle);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(m, m, m, m);
        image3.setLayoutParams(params3);
        image3.setRotation(angle);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(m, m, m, m);
        image4.setLayoutParams(params4);
        image4.setRotation(angle);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(m, m, m, m);
        image5.setLayoutParams(params5);
        image5.setRotation(angle);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(m, m, m, m);
        image6.setLayoutParams(params6);
        image6.setRotation(angle);
    }

    /**
     * GradientDrawable takes the radius in pixels. The change shows on the photos because of
     * setClipToOutline in initViews.
     */
    public void setCornerRadius(int r) {
        imageBackground1.setCornerRadius(r);
        imageBackground2.setCornerRadius(r);
        imageBackground3.setCornerRadius(r);
        imageBackground4.setCornerRadius(r);
        imageBackground5.setCornerRadius(r);
        imageBackground6.setCornerRadius(r);
    }

    /**
     * Needs at least six entries in imageUris, or get() throws IndexOutOfBoundsException. Each
     * Uri's string form is used as a file path. Picasso loads asynchronously, so the placeholder
     * shows until the load ends, and the same drawable is shown if the load fails.
     */
    private void loadImages() {

        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image5);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image6);

        // The tags are set right away, not after loading, so onClick and onDrag see the Uri before
        // the bitmap arrives.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
    }

    /**
     * Starts a drag whose payload travels as local state, a DragState holding the pressed view.
     * That is why the ClipData is empty.
     */
    private final class DragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The DragState local state is what onDrag reads to find the source view. Flags 0
            // means an ordinary drag within this window.
            v.startDrag(data, shadowBuilder, new DragState(v), 0);
            // Returning true consumes the long press, so the tap listener does not also fire when
            // the finger lifts.
            return true;
        }
    }

    /**
     * The intent carries no extras. The editor and onActivityResult exchange the slot through
     * CollageEditingActivity's static selectedImageKey and selectedImageUri. Request code 20 is
     * the only code onActivityResult acts on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // onActivityResult compares CollageEditingActivity.selectedImageKey against these same strings,
                // so the two methods must use identical spellings.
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
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK, or that have another request code, are ignored, and the
        // statics are then left as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // Nothing changes unless CollageEditingActivity.isImageEdited is true. It is reset to
                    // false below even when s matches no slot.
                    if (CollageEditingActivity.isImageEdited) {
                        // For example, tapping image3 sets the key to "img3". If the editor
                        // reports an edit, index 2, image3 and its tag all take the current
                        // selectedImageUri.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // setImageURI decodes the image directly, bypassing Picasso's 700x700
                            // resize and placeholder.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result with no new tap matches none
                            // of the six branches.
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
                        }
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only ACTION_DROP is handled. v is the slot that received the drop, and the DragState holds
     * the slot where the drag began.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap drawables and uri tags between the drop target and the dragged view
                ImageView startView = (ImageView) v;
                DragState state = (DragState) event.getLocalState();
                ImageView endView = (ImageView) state.view;
                // startDrawable holds the dragged slot's drawable. It is saved before the dragged
                // slot takes the target's drawable, then given to the target.
                Drawable startDrawable = endView.getDrawable();
                endView.setImageDrawable(startView.getDrawable());
                startView.setImageDrawable(startDrawable);

                // The Uri tag moves with its drawable so later clicks edit the photo now shown in
                // that slot. imageUris is swapped the same way, so list positions keep
                // matching the views. Dropping a view on itself swaps it
                // with itself and changes nothing.
                Uri previousTag = (Uri) v.getTag();
                v.setTag(endView.getTag());
                endView.setTag(previousTag);
                // The slots list is in the same order as imageUris, so indexOf gives each view's
                // list position. For example, dragging image2 onto image5 swaps indices 1 and 4.
                // Both views are always among the six, because only these slots start drags or
                // receive them here.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6);
                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(endView));
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps each slot receiving
        // this drag's later events, so the drop reaches it.
        return true;
    }

    /**
     * Drag local state that carries the view a drag started from, from DragStarter to onDrag.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }
}
