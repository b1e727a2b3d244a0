/*
 * Displays a four-photo collage built from the shared imageUris list, letting the user edit,
 * rearrange and restyle the slots. onCreateView inflates the layout, wires the four slot views,
 * loads the first four list entries into them and applies the background resource held by
 * CollageEditingActivity. Each slot's view tag carries its current Uri, and tapping and dragging
 * keep that tag, its imageUris entry and its shown image matched. A tap writes the slot's key and
 * Uri into CollageEditingActivity's static fields and opens ImageEditingActivity with request 20,
 * and onActivityResult reads the same fields to choose the slot to replace. The public setters
 * rely on fields filled by initViews, so they only work once onCreateView has run.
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
 * Serves as the click and drag listener for all four slots; onClick separates them by view id and
 * onDrag by position in a slot list.
 */
public class CollageLayout421Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Inflated layout; initViews looks up every child view through it, so it has to be set before
     * initViews runs.
     */
    private View rootView;

    /**
     * Static, so it is shared by every instance. initViews replaces it with the list from
     * ImagePickerActivity.selectedImageUris. Later set() calls therefore write into that same list object.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * The four slots, ordered like the first four entries of imageUris; onDrag depends on this
     * order to map a view to a list index.
     */
    TouchImageView photo1, photo2, photo3, photo4;
    /**
     * Displays the collage background, a drawable resource id given to setBackgroundImage.
     */
    ImageView backgroundView;
    /**
     * Holds the slots; setContainerMargin casts its params to FrameLayout.LayoutParams, so it must
     * sit inside a FrameLayout in the layout.
     */
    LinearLayout container;
    /**
     * One shape per slot, kept as fields so setCornerRadius can adjust the rounding later.
     */
    GradientDrawable background1, background2, background3, background4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container here is the parent argument, not the field of the same name; attachToRoot is
        // false because the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_collage_4_21, container, false);
        // initViews has to run before loadPhotos, which reads imageUris and the photo fields that
        // initViews assigns.
        initViews();
        loadPhotos();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each slot gets its own rectangle, square at first (radius 0) and filled with the
        // transpernt color resource.
        background1 = new GradientDrawable();
        background1.setShape(GradientDrawable.RECTANGLE);
        background1.setCornerRadius(0f);
        background1.setColor(getResources().getColor(R.color.transpernt));

        background2 = new GradientDrawable();
        background2.setShape(GradientDrawable.RECTANGLE);
        background2.setCornerRadius(0f);
        background2.setColor(getResources().getColor(R.color.transpernt));

        background3 = new GradientDrawable();
        background3.setShape(GradientDrawable.RECTANGLE);
        background3.setCornerRadius(0f);
        background3.setColor(getResources().getColor(R.color.transpernt));

        background4 = new GradientDrawable();
        background4.setShape(GradientDrawable.RECTANGLE);
        background4.setCornerRadius(0f);
        background4.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        // All four slots get the same wiring: long press starts a drag, tap opens the editor,
        // drops are accepted, and the view clips to its background outline so rounding the
        // background rounds the photo.
        photo1 = rootView.findViewById(R.id.iv_Image1);
        photo1.setOnLongClickListener(new DragStarter());
        photo1.setOnClickListener(this);
        photo1.setOnDragListener(this);
        photo1.setBackground(background1);
        photo1.setClipToOutline(true);

        photo2 = rootView.findViewById(R.id.iv_Image2);
        photo2.setOnLongClickListener(new DragStarter());
        photo2.setOnClickListener(this);
        photo2.setOnDragListener(this);
        photo2.setBackground(background2);
        photo2.setClipToOutline(true);

        photo3 = rootView.findViewById(R.id.iv_Image3);
        photo3.setOnLongClickListener(new DragStarter());
        photo3.setOnClickListener(this);
        photo3.setOnDragListener(this);
        photo3.setBackground(background3);
        photo3.setClipToOutline(true);

        photo4 = rootView.findViewById(R.id.iv_Image4);
        photo4.setOnLongClickListener(new DragStarter());
        photo4.setOnClickListener(this);
        photo4.setOnDragListener(this);
        photo4.setBackground(background4);
        photo4.setClipToOutline(true);

    }

    /**
     * drawable is a resource id rather than a Drawable object.
     */
    public void setBackgroundImage(int drawable) {
        backgroundView.setImageResource(drawable);
    }

    /**
     * Applies p/2 to every side; integer division drops an odd remainder, so p = 15 gives 7 pixels
     * per side.
     */
    public void setContainerMargin(int p) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(p / 2, p / 2, p / 2, p / 2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Each slot gets p/2 per side, so neighbouring slots sit p apart, e.g. p = 10 gives 5 + 5; an
     * odd p = 7 gives 3 per side and just 6 between slots.
     */
    public void setImageMargins(int p) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photo1.getLayoutParams();
        params.setMargins(p / 2, p / 2, p / 2, p / 2);
        photo1.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) photo2.getLayoutParams();
        params.setMargins(p / 2, p / 2, p / 2, p / 2);
        photo2.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) photo3.getLayoutParams();
        params.setMargins(p / 2, p / 2, p / 2, p / 2);
        photo3.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) photo4.getLayoutParams();
        params.setMargins(p / 2, p / 2, p / 2, p / 2);
        photo4.setLayoutParams(params);
    }

    /**
     * Gives every slot |n|-pixel margins on all sides and turns it n degrees, so the gap widens
     * with the tilt: n = -12 yields 12-pixel margins and a -12 degree turn. It replaces any
     * margins set by setImageMargins.
     */
    public void setImageRotation(int n) {
        int x = Math.abs(n);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photo1.getLayoutParams();
        params.setMargins(x, x, x, x);
        photo1.setLayoutParams(params);
        photo1.setRotation(n);

        params = (LinearLayout.LayoutParams) photo2.getLayoutParams();
        params.setMargins(x, x, x, x);
        photo2.setLayoutParams(params);
        photo2.setRotation(n);

        params = (LinearLayout.LayoutParams) photo3.getLayoutParams();
        params.setMargins(x, x, x, x);
        photo3.setLayoutParams(params);
        photo3.setRotation(n);

        params = (LinearLayout.LayoutParams) photo4.getLayoutParams();
        params.setMargins(x, x, x, x);
        photo4.setLayoutParams(params);
        photo4.setRotation(n);
    }

    /**
     * Updates the four background shapes in place; since each slot clips to its background
     * outline, the photos' corners also round by n pixels.
     */
    public void setCornerRadius(int n) {
        background1.setCornerRadius(n);
        background2.setCornerRadius(n);
        background3.setCornerRadius(n);
        background4.setCornerRadius(n);
    }

    /**
     * imageUris must hold at least four entries, because get(0) to get(3) throw
     * IndexOutOfBoundsException otherwise. Each Uri's string form is treated as a file path.
     */
    private void loadPhotos() {

        // The same chain runs for every slot; only the list index and the target view change.
        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(photo1);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(photo2);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(photo3);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(photo4);

        // Tags carry each slot's Uri; onClick passes it to the editor, while onDrag and
        // onActivityResult rewrite it.
        photo1.setTag(imageUris.get(0));
        photo2.setTag(imageUris.get(1));
        photo3.setTag(imageUris.get(2));
        photo4.setTag(imageUris.get(3));

    }

    @Override
    public void onClick(View v) {
        // The key img1 to img4 stored here is what onActivityResult later matches to find the slot
        // to update.
        switch (v.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) photo1.getTag();
                // 20 is the only request code onActivityResult acts on.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) photo2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) photo3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) photo4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    /**
     * Acts only on RESULT_OK for request 20, and only while CollageEditingActivity.isImageEdited is true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:

                    // Because the flag is set back to false below, a second result without a fresh
                    // edit changes nothing.
                    if (CollageEditingActivity.isImageEdited) {

                        // The key from onClick selects the slot; every branch resets it to the
                        // empty string, so no branch matches again until the next tap.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The edited Uri is written into the list, the view and the tag, so a
                            // later reload, tap or drag all see the same image.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            photo1.setImageURI(CollageEditingActivity.selectedImageUri);
                            photo1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            photo2.setImageURI(CollageEditingActivity.selectedImageUri);
                            photo2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            photo3.setImageURI(CollageEditingActivity.selectedImageUri);
                            photo3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            photo4.setImageURI(CollageEditingActivity.selectedImageUri);
                            photo4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        CollageEditingActivity.isImageEdited = false;
                    }

                    break;
            }

        }
    }

    /**
     * Drag local state holding the dragged view, letting onDrag identify the source slot.
     */
    class DragPayload {
        DragPayload(View view) {
            this.view = view;
        }

        View view;
    }

    /**
     * Begins a drag from the slot that was long-pressed.
     */
    private final class DragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View itemView) {
            // The ClipData carries nothing; the source view is passed in the local state instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(itemView);
            itemView.startDrag(data, shadowBuilder, new DragPayload(itemView), 0);
            // Returning true consumes the long press, so no click follows and the editor stays
            // closed.
            return true;
        }
    }

    /**
     * Returns true for every event, including ACTION_DRAG_STARTED, which keeps each slot receiving
     * the drag's later events, including the drop.
     */
    @Override
    public boolean onDrag(View container, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the drawables and tags of the dragged view and the drop target.
                ImageView other = (ImageView) container;
                // The dragged view is taken from the DragPayload attached in DragStarter, not from
                // the ClipData; container here means the drop target, not the field.
                ImageView me = (ImageView) ((DragPayload) dragEvent.getLocalState()).view;
                Drawable temp = me.getDrawable();
                me.setImageDrawable(other.getDrawable());
                other.setImageDrawable(temp);

                // Drawables, tags and imageUris entries are swapped.
                Uri t = (Uri) container.getTag();
                // The target's previous tag was saved in t before this overwrite.
                container.setTag(me.getTag());
                me.setTag(t);
                // indexOf turns each view into its list index, e.g. dropping photo4 onto photo2
                // swaps indexes 3 and 1; dropping a slot onto itself swaps an index with itself
                // and changes nothing.
                List<View> slots = Arrays.asList(photo1, photo2, photo3, photo4);
                Collections.swap(imageUris, slots.indexOf(container), slots.indexOf(me));

                break;
            default:
                break;
        }
        // Returned for every action, not only ACTION_DROP.
        return true;
    }
}
