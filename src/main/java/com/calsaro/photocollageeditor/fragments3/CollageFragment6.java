/*
 * Shows a seven-slot photo collage and lets the user edit, swap and restyle its slots.
 * onCreateView inflates the layout, wires each TouchImageView in initViews, fills the slots from
 * the shared pickedUris list in loadImages and applies the background held by
 * CollageEditingActivity. A tap stores the slot's key and URI in static fields of
 * CollageEditingActivity and opens ImageEditingActivity, and onActivityResult reads those same
 * fields back to replace that slot. A long press starts a drag whose drop swaps images, tags and
 * list entries between two slots, while the public set methods change margins, rotation and corner
 * radius on all seven slots at once.
 */
package com.calsaro.photocollageeditor.fragments3;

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

public class CollageFragment6 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Kept so that initViews can find the child views by id after inflation.
     */
    private View rootView;

    /**
     * Parent of the slots; setContainerMargin casts its layout params to FrameLayout.LayoutParams,
     * so it must sit inside a FrameLayout.
     */
    LinearLayout container;
    ImageView backgroundView;
    /**
     * The seven slots. Slot n shows pickedUris entry n-1 throughout loadImages, onActivityResult
     * and slotIndex, and swapping on drop keeps that pairing.
     */
    TouchImageView touchImage1, touchImage2, touchImage3, touchImage4, touchImage5, touchImage6, touchImage7;
    /**
     * Static, so every instance of this fragment shares one list. initViews points it at
     * ImagePickerActivity.selectedImageUris, so the set calls in onActivityResult write into that same list
     * object.
     */
    public static ArrayList<Uri> pickedUris = new ArrayList<>();

    /**
     * One background per slot. Each view clips to its own drawable, so a change of corner radius
     * has to be applied to all seven.
     */
    GradientDrawable imageBg1, imageBg2, imageBg3, imageBg4, imageBg5, imageBg6, imageBg7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_collage_7_6, container, false);

        // Must run first: loadImages needs the slot fields and the pickedUris reference set here,
        // and setBackgroundImage needs backgroundView.
        initViews();

        loadImages();

        // The background resource comes from a static field of CollageEditingActivity, so a
        // recreated fragment shows the last choice made there.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    /**
     * Finds the views, gives each slot its own transparent rectangle background, and connects the
     * click, long-press and drag handlers for every slot.
     */
    private void initViews() {
        // After this line pickedUris and ImagePickerActivity.selectedImageUris are the same list
        // object, so any set or swap made here also shows up through the picker's field.
        pickedUris = ImagePickerActivity.selectedImageUris;

        imageBg1 = new GradientDrawable();
        imageBg1.setShape(GradientDrawable.RECTANGLE);
        // Starts with square corners; setCornerRadius later changes this value on the same
        // drawable.
        imageBg1.setCornerRadius(0);
        imageBg1.setColor(getResources().getColor(R.color.transpernt));

        imageBg2 = new GradientDrawable();
        imageBg2.setShape(GradientDrawable.RECTANGLE);
        imageBg2.setCornerRadius(0);
        imageBg2.setColor(getResources().getColor(R.color.transpernt));

        imageBg3 = new GradientDrawable();
        imageBg3.setShape(GradientDrawable.RECTANGLE);
        imageBg3.setCornerRadius(0);
        imageBg3.setColor(getResources().getColor(R.color.transpernt));

        imageBg4 = new GradientDrawable();
        imageBg4.setShape(GradientDrawable.RECTANGLE);
        imageBg4.setCornerRadius(0);
        imageBg4.setColor(getResources().getColor(R.color.transpernt));

        imageBg5 = new GradientDrawable();
        imageBg5.setShape(GradientDrawable.RECTANGLE);
        imageBg5.setCornerRadius(0);
        imageBg5.setColor(getResources().getColor(R.color.transpernt));

        imageBg6 = new GradientDrawable();
        imageBg6.setShape(GradientDrawable.RECTANGLE);
        imageBg6.setCornerRadius(0);
        imageBg6.setColor(getResources().getColor(R.color.transpernt));

        imageBg7 = new GradientDrawable();
        imageBg7.setShape(GradientDrawable.RECTANGLE);
        imageBg7.setCornerRadius(0);
        imageBg7.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        touchImage1 = rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own LongPressListener instance; the listener keeps no state, so every
        // instance behaves the same.
        touchImage1.setOnLongClickListener(new CollageFragment6.LongPressListener());
        touchImage1.setOnClickListener(this);
        // Every slot listens for drags, so any slot can take a drop from any other slot.
        touchImage1.setOnDragListener(this);
        touchImage1.setBackground(imageBg1);
        // With clipping on, the view is cut to the background's outline, which is how the corner
        // radius of imageBg1 shows on the picture itself.
        touchImage1.setClipToOutline(true);

        touchImage2 = rootView.findViewById(R.id.iv_Image2);
        touchImage2.setOnLongClickListener(new CollageFragment6.LongPressListener());
        touchImage2.setOnClickListener(this);
        touchImage2.setOnDragListener(this);
        touchImage2.setBackground(imageBg2);
        touchImage2.setClipToOutline(true);

        touchImage3 = rootView.findViewById(R.id.iv_Image3);
        touchImage3.setOnLongClickListener(new CollageFragment6.LongPressListener());
        touchImage3.setOnClickListener(this);
        touchImage3.setOnDragListener(this);
        touchImage3.setBackground(imageBg3);
        touchImage3.setClipToOutline(true);

        touchImage4 = rootView.findViewById(R.id.iv_Image4);
        touchImage4.setOnLongClickListener(new CollageFragment6.LongPressListener());
        touchImage4.setOnClickListener(this);
        touchImage4.setOnDragListener(this);
        touchImage4.setBackground(imageBg4);
        touchImage4.setClipToOutline(true);

        touchImage5 = rootView.findViewById(R.id.iv_Image5);
        touchImage5.setOnLongClickListener(new CollageFragment6.LongPressListener());
        touchImage5.setOnClickListener(this);
        touchImage5.setOnDragListener(this);
        touchImage5.setBackground(imageBg5);
        touchImage5.setClipToOutline(true);

        touchImage6 = rootView.findViewById(R.id.iv_Image6);
        touchImage6.setOnLongClickListener(new CollageFragment6.LongPressListener());
        touchImage6.setOnClickListener(this);
        touchImage6.setOnDragListener(this);
        touchImage6.setBackground(imageBg6);
        touchImage6.setClipToOutline(true);

        touchImage7 = rootView.findViewById(R.id.iv_Image7);
        touchImage7.setOnLongClickListener(new CollageFragment6.LongPressListener());
        touchImage7.setOnClickListener(this);
        touchImage7.setOnDragListener(this);
        touchImage7.setBackground(imageBg7);
        touchImage7.setClipToOutline(true);
    }

    /**
     * Replaces only the backdrop image; the slots above it are not changed.
     */
    public void setBackgroundImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    /**
     * Each side gets half of the value, with integer division, so a margin of 5 gives 2 pixels on
     * every side.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Each slot gets half the margin on every side, so two neighbours together leave the full
     * margin between them. Example: margin 10 gives 5 per side, a 10-pixel gap between slots and 5
     * pixels at the outer edges. These margins replace any margins set by setImageRotation.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) touchImage1.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        touchImage1.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) touchImage2.getLayoutParams();
        layoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        touchImage2.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) touchImage3.getLayoutParams();
        layoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        touchImage3.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) touchImage4.getLayoutParams();
        layoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        touchImage4.setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) touchImage5.getLayoutParams();
        layoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        touchImage5.setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) touchImage6.getLayoutParams();
        layoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        touchImage6.setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) touchImage7.getLayoutParams();
        layoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        touchImage7.setLayoutParams(layoutParams7);
    }

    /**
     * Rotates each slot by the given degrees around its centre and overwrites its margins. Calling
     * setImageMargins afterwards keeps the rotation but resets the margins.
     */
    public void setImageRotation(int rotation) {
        // Margin grows with the rotation angle so rotated images keep room around them
        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) touchImage1.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        touchImage1.setLayoutParams(layoutParams);
        touchImage1.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) touchImage2.getLayoutParams();
        layoutParams2.setMargins(margin, margin, margin, margin);
        touchImage2.setLayoutParams(layoutParams2);
        touchImage2.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) touchImage3.getLayoutParams();
        layoutParams3.setMargins(margin, margin, margin, margin);
        touchImage3.setLayoutParams(layoutParams3);
        touchImage3.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) touchImage4.getLayoutParams();
        layoutParams4.setMargins(margin, margin, margin, margin);
        touchImage4.setLayoutParams(layoutParams4);
        touchImage4.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) touchImage5.getLayoutParams();
        layoutParams5.setMargins(margin, margin, margin, margin);
        touchImage5.setLayoutParams(layoutParams5);
        touchImage5.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) touchImage6.getLayoutParams();
        layoutParams6.setMargins(margin, margin, margin, margin);
        touchImage6.setLayoutParams(layoutParams6);
        touchImage6.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) touchImage7.getLayoutParams();
        layoutParams7.setMargins(margin, margin, margin, margin);
        touchImage7.setLayoutParams(layoutParams7);
        touchImage7.setRotation(rotation);
    }

    /**
     * The views clip to these drawables' outlines, so the rounding shows on the images. A radius
     * of 0 restores square corners.
     */
    public void setCornerRadius(int radius) {
        imageBg1.setCornerRadius(radius);
        imageBg2.setCornerRadius(radius);
        imageBg3.setCornerRadius(radius);
        imageBg4.setCornerRadius(radius);
        imageBg5.setCornerRadius(radius);
        imageBg6.setCornerRadius(radius);
        imageBg7.setCornerRadius(radius);
    }

    /**
     * Requires at least seven entries in pickedUris, since indexes 0 to 6 are read with no size
     * check. Each slot receives the same call chain on r, with only the list index and the target
     * view differing.
     */
    private void loadImages() {
        // The numbers 700, 700 and both drawable resources are the same for every slot, so a
        // change to any of them has to be made seven times.
        r.a(getActivity())
                .a(new File(pickedUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage1);
        r.a(getActivity())
                .a(new File(pickedUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage2);
        r.a(getActivity())
                .a(new File(pickedUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage3);
        r.a(getActivity())
                .a(new File(pickedUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage4);
        r.a(getActivity())
                .a(new File(pickedUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage5);
        r.a(getActivity())
                .a(new File(pickedUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage6);
        r.a(getActivity())
                .a(new File(pickedUris.get(6).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage7);

        // The tag holds each slot's current URI. onClick reads it to tell the editor which image
        // was tapped, and onDrag swaps it along with the picture.
        touchImage1.setTag(pickedUris.get(0));
        touchImage2.setTag(pickedUris.get(1));
        touchImage3.setTag(pickedUris.get(2));
        touchImage4.setTag(pickedUris.get(3));
        touchImage5.setTag(pickedUris.get(4));
        touchImage6.setTag(pickedUris.get(5));
        touchImage7.setTag(pickedUris.get(6));
    }


    /**
     * Matches the tapped view's id to its slot, then passes the slot key ("img1" to "img7") and
     * the slot's tagged URI to CollageEditingActivity through static fields before opening the
     * editor. An id outside the seven cases does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage1.getTag();
                // Request code 20 is the value onActivityResult checks. Starting the activity from
                // the fragment sends the result back to this fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is applied only when three things hold: the result is RESULT_OK, the request
        // code is 20, and CollageEditingActivity.isImageEdited is true. A cancelled edit leaves the slot
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // The key stored in onClick picks the slot. Example: "img3" writes index 2
                        // of pickedUris and updates touchImage3. A key matching none of the seven
                        // changes nothing, but isImageEdited is still cleared below.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            pickedUris.set(0, CollageEditingActivity.selectedImageUri);
                            // Sets the edited URI on the view directly, not through the r call
                            // chain that loadImages uses.
                            touchImage1.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result with no new tap cannot be
                            // written into this slot again.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            pickedUris.set(1, CollageEditingActivity.selectedImageUri);
                            touchImage2.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            pickedUris.set(2, CollageEditingActivity.selectedImageUri);
                            touchImage3.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            pickedUris.set(3, CollageEditingActivity.selectedImageUri);
                            touchImage4.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            pickedUris.set(4, CollageEditingActivity.selectedImageUri);
                            touchImage5.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            pickedUris.set(5, CollageEditingActivity.selectedImageUri);
                            touchImage6.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            pickedUris.set(6, CollageEditingActivity.selectedImageUri);
                            touchImage7.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Reset so that only the next finished edit counts; without it, a later
                        // RESULT_OK with code 20 would reapply the old URI.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {
                // Swap drawables and URI tags between the dragged view and the drop target
                ImageView view = (ImageView) v;
                // The drag source comes from the local state set in LongPressListener, not from
                // the ClipData, which carries only empty text.
                ImageView source = (ImageView) ((CollageFragment6.DragData) event.getLocalState()).view;
                // The source drawable is held in a local first, because the next line overwrites
                // it.
                Drawable dropped = source.getDrawable();
                source.setImageDrawable(view.getDrawable());
                view.setImageDrawable(dropped);
                Uri tag = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(tag);
                // Swapping the list entries by slot position keeps pickedUris in the same order as
                // the views, so later edits in onActivityResult write to the right index. Dropping
                // a slot onto itself swaps an index with itself and changes nothing.
                Collections.swap(pickedUris, slotIndex(source), slotIndex(v));
                break;
            }
        }
        return true;
    }

    /**
     * Returns the 0-based position of v among the seven slots by identity comparison, or -1 when v
     * is none of them. Example: touchImage4 gives 3.
     */
    private int slotIndex(View v) {
        View[] slots = {touchImage1, touchImage2, touchImage3, touchImage4, touchImage5, touchImage6, touchImage7};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts the drag for any slot. Returning true consumes the long press, so releasing the
     * finger does not also fire onClick and open the editor.
     */
    private final class LongPressListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The flags value 0 and empty text make the drag carry only the local state. That
            // state reaches drag listeners only within this app, and onDrag relies on it to find
            // the source view.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new CollageFragment6.DragData(v), 0);
            return true;
        }
    }

    /**
     * Holds the view that started a drag. onDrag casts the drag's local state to this type and
     * reads the field, so every startDrag must pass a DragData.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }

}
