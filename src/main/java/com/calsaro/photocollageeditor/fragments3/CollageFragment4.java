/*
 * Shows a seven-slot photo collage and keeps the static imageUris list in step with what each slot
 * shows. onCreateView inflates the layout, wires the seven TouchImageView slots, loads the first
 * seven URIs from ImagePickerActivity.selectedImageUris, and sets the background from
 * CollageEditingActivity. A tap hands the slot's key and Uri to ImageEditingActivity through
 * static fields on CollageEditingActivity, and onActivityResult writes the edited Uri back into
 * the same slot and list index. A long press starts a drag that carries a DragState, and a drop
 * swaps the two slots' drawables, tags and list entries. Public setters change margins, rotation,
 * corner radius and the background image on views that exist only after onCreateView.
 */
package com.calsaro.photocollageeditor.fragments3;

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

/**
 * Acts as click, drag and result handler for all seven slots at once, telling them apart by view
 * id or by object identity.
 */
public class CollageFragment4 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {


    /**
     * Static, so every instance of this fragment shares one list; after setupViews it is the same
     * object as the picker's list, and index i always belongs to slotImage(i+1).
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    ImageView backgroundView;
    /**
     * Each slot's tag holds the Uri it currently shows, and the click, result and drop code read
     * and write that tag.
     */
    TouchImageView slotImage1, slotImage2, slotImage3, slotImage4, slotImage5, slotImage6, slotImage7;
    LinearLayout container;
    /**
     * One background per slot, so a corner radius set here becomes the clip outline of that slot
     * alone.
     */
    GradientDrawable slotBackground1, slotBackground2, slotBackground3,
            slotBackground4, slotBackground5, slotBackground6, slotBackground7;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the system attaches it
        // to the container.
        rootView = inflater.inflate(R.layout.fragment_collage_7_4, container, false);


        // Must run before loadImages, which reads imageUris and the slot fields that setupViews
        // assigns, and before setBackgroundImage, which needs backgroundView.
        setupViews();
        loadImages();
        // The resource id comes from a static field on CollageEditingActivity, so a new fragment
        // picks up the background chosen earlier.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }


    /**
     * Finds the container, background and seven slots, and gives each slot a transparent
     * rectangular background plus long-click, click and drag listeners.
     */
    private void setupViews() {
        // This is the same list object, not a copy, so the set() calls in onActivityResult also
        // change ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Corner radius starts at 0 (square corners) until setCornerRadius changes it.
        slotBackground1 = new GradientDrawable();
        slotBackground1.setShape(GradientDrawable.RECTANGLE);
        slotBackground1.setCornerRadius(0);
        slotBackground1.setColor(getResources().getColor(R.color.transpernt));
        slotBackground2 = new GradientDrawable();
        slotBackground2.setShape(GradientDrawable.RECTANGLE);
        slotBackground2.setCornerRadius(0);
        slotBackground2.setColor(getResources().getColor(R.color.transpernt));

        slotBackground3 = new GradientDrawable();
        slotBackground3.setShape(GradientDrawable.RECTANGLE);
        slotBackground3.setCornerRadius(0);
        slotBackground3.setColor(getResources().getColor(R.color.transpernt));

        slotBackground4 = new GradientDrawable();
        slotBackground4.setShape(GradientDrawable.RECTANGLE);
        slotBackground4.setCornerRadius(0);
        slotBackground4.setColor(getResources().getColor(R.color.transpernt));

        slotBackground5 = new GradientDrawable();
        slotBackground5.setShape(GradientDrawable.RECTANGLE);
        slotBackground5.setCornerRadius(0);
        slotBackground5.setColor(getResources().getColor(R.color.transpernt));

        slotBackground6 = new GradientDrawable();
        slotBackground6.setShape(GradientDrawable.RECTANGLE);
        slotBackground6.setCornerRadius(0);
        slotBackground6.setColor(getResources().getColor(R.color.transpernt));

        slotBackground7 = new GradientDrawable();
        slotBackground7.setShape(GradientDrawable.RECTANGLE);
        slotBackground7.setCornerRadius(0);
        slotBackground7.setColor(getResources().getColor(R.color.transpernt));
        // The cast in setContainerMargin below assumes this LinearLayout sits inside a
        // FrameLayout, or it throws ClassCastException.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        slotImage1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // A new DragStartListener per slot; each one starts the drag from whatever view it was
        // long-pressed on.
        slotImage1.setOnLongClickListener(new DragStartListener());
        slotImage1.setOnClickListener(this);
        slotImage1.setOnDragListener(this);
        slotImage1.setBackground(slotBackground1);
        // With the default outline provider the outline comes from the background drawable, so the
        // image is clipped to the rounded rectangle that setCornerRadius later sets.
        slotImage1.setClipToOutline(true);

        slotImage2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        slotImage2.setOnLongClickListener(new DragStartListener());
        slotImage2.setOnClickListener(this);
        slotImage2.setOnDragListener(this);
        slotImage2.setBackground(slotBackground2);
        slotImage2.setClipToOutline(true);

        slotImage3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        slotImage3.setOnLongClickListener(new DragStartListener());
        slotImage3.setOnClickListener(this);
        slotImage3.setOnDragListener(this);
        slotImage3.setBackground(slotBackground3);
        slotImage3.setClipToOutline(true);

        slotImage4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        slotImage4.setOnLongClickListener(new DragStartListener());
        slotImage4.setOnClickListener(this);
        slotImage4.setOnDragListener(this);
        slotImage4.setBackground(slotBackground4);
        slotImage4.setClipToOutline(true);

        slotImage5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        slotImage5.setOnLongClickListener(new DragStartListener());
        slotImage5.setOnClickListener(this);
        slotImage5.setOnDragListener(this);
        slotImage5.setBackground(slotBackground5);
        slotImage5.setClipToOutline(true);

        slotImage6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        slotImage6.setOnLongClickListener(new DragStartListener());
        slotImage6.setOnClickListener(this);
        slotImage6.setOnDragListener(this);
        slotImage6.setBackground(slotBackground6);
        slotImage6.setClipToOutline(true);

        slotImage7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        slotImage7.setOnLongClickListener(new DragStartListener());
        slotImage7.setOnClickListener(this);
        slotImage7.setOnDragListener(this);
        slotImage7.setBackground(slotBackground7);
        slotImage7.setClipToOutline(true);

    }

    // Used for setting background image

    public void setBackgroundImage(int resource) {

        // Changes only the background image view behind the container, not the slot images.
        backgroundView.setImageResource(resource);

    }

    // Used for setting container margins

    public void setContainerMargin(int margin) {

        // Changes the existing params object and sets it back, so the view is laid out again with
        // the new margins.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Integer division: margin 7 gives 3 on each side, and margin 10 gives 5.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);

    }

    // Used for setting margin
    public void setImageMargins(int margin) {

        // Each slot gets half the margin on every side, so two neighbouring slots end up a full
        // margin apart, e.g. 10 gives 5 + 5 = 10, while at the container edge the gap is only 5.
        // The casts assume every slot's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) slotImage1.getLayoutParams();
        layoutParams1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage1.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) slotImage2.getLayoutParams();
        layoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage2.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) slotImage3.getLayoutParams();
        layoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage3.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) slotImage4.getLayoutParams();
        layoutParams4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage4.setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) slotImage5.getLayoutParams();
        layoutParams5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage5.setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) slotImage6.getLayoutParams();
        layoutParams6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage6.setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) slotImage7.getLayoutParams();
        layoutParams7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        slotImage7.setLayoutParams(layoutParams7);

    }

//    Method for affecting rotation

    public void setImageRotation(int rotation) {
        // The margin follows the size of the angle, so -15 and 15 both give margins of 15 on every
        // side. These margins replace any set by setImageMargins, and a later setImageMargins call
        // replaces them in turn.
        int margin = Math.abs(rotation);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) slotImage1.getLayoutParams();
        layoutParams1.setMargins(margin, margin, margin, margin);
        slotImage1.setLayoutParams(layoutParams1);
        // Rotation is in degrees around the view's pivot, which is its centre by default; every
        // slot gets the same angle.
        slotImage1.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) slotImage2.getLayoutParams();
        layoutParams2.setMargins(margin, margin, margin, margin);
        slotImage2.setLayoutParams(layoutParams2);
        slotImage2.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) slotImage3.getLayoutParams();
        layoutParams3.setMargins(margin, margin, margin, margin);
        slotImage3.setLayoutParams(layoutParams3);
        slotImage3.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) slotImage4.getLayoutParams();
        layoutParams4.setMargins(margin, margin, margin, margin);
        slotImage4.setLayoutParams(layoutParams4);
        slotImage4.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) slotImage5.getLayoutParams();
        layoutParams5.setMargins(margin, margin, margin, margin);
        slotImage5.setLayoutParams(layoutParams5);
        slotImage5.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) slotImage6.getLayoutParams();
        layoutParams6.setMargins(margin, margin, margin, margin);
        slotImage6.setLayoutParams(layoutParams6);
        slotImage6.setRotation(rotation);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) slotImage7.getLayoutParams();
        layoutParams7.setMargins(margin, margin, margin, margin);
        slotImage7.setLayoutParams(layoutParams7);
        slotImage7.setRotation(rotation);

    }

    // Used for Setting corner Radius
    public void setCornerRadius(int radius) {

        // Because each slot clips to its background outline, this also rounds the image corners; 0
        // gives square corners again.
        slotBackground1.setCornerRadius(radius);
        slotBackground2.setCornerRadius(radius);
        slotBackground3.setCornerRadius(radius);
        slotBackground4.setCornerRadius(radius);
        slotBackground5.setCornerRadius(radius);
        slotBackground6.setCornerRadius(radius);
        slotBackground7.setCornerRadius(radius);
    }

//    Loading all images

    private void loadImages() {


        // imageUris must hold at least seven entries, or get(6) throws IndexOutOfBoundsException;
        // each Uri's string form is used as a file path.
        r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage1);

        r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage2);
        r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage3);
        r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage4);

        r.a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage5);

        r.a(getActivity())
                .a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage6);

        r.a(getActivity())
                .a(new File(imageUris.get(6).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(slotImage7);

        // The tags record which Uri each slot shows, and the click, result and drop code rely on
        // them.
        slotImage1.setTag(imageUris.get(0));
        slotImage2.setTag(imageUris.get(1));
        slotImage3.setTag(imageUris.get(2));
        slotImage4.setTag(imageUris.get(3));
        slotImage5.setTag(imageUris.get(4));
        slotImage6.setTag(imageUris.get(5));
        slotImage7.setTag(imageUris.get(6));

    }

//   Used for Editing Image start activity for results
    @Override
    public void onClick(View v) {

        // All slots use request code 20. The slot is told apart later by the string in
        // CollageEditingActivity.selectedImageKey, not by the request code.
        switch (v.getId()) {

            // The key names the slot for onActivityResult, and the tag's Uri is passed on through
            // a static field instead of intent extras.
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) slotImage1.getTag();
                Intent i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, 20);

                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) slotImage2.getTag();
                Intent i2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i2, 20);

                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) slotImage3.getTag();
                Intent i3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i3, 20);

                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) slotImage4.getTag();
                Intent i4 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i4, 20);

                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) slotImage5.getTag();
                Intent i5 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i5, 20);

                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) slotImage6.getTag();
                Intent i6 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i6, 20);

                break;
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) slotImage7.getTag();
                Intent i7 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i7, 20);

                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; a cancelled edit leaves the slot, list and static fields
        // unchanged.
        if (resultCode == -1) {

            switch (requestCode) {
                case 20:
                    // The result is applied only when CollageEditingActivity.isImageEdited is set, and u is
                    // cleared at the end so the same result is not applied twice.
                    if (CollageEditingActivity.isImageEdited) {

                        // The key set in onClick picks the slot; e.g. "img3" updates index 2 and
                        // slotImage3. A key that matches none updates no slot, and only the flag
                        // below is reset.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // setImageURI replaces the drawable directly; the tag and list entry
                            // are updated so later edits and drags see the new Uri.
                            slotImage1.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage1.setTag(CollageEditingActivity.selectedImageUri);
                            // Resetting the key means a later result cannot be matched to this
                            // slot again without a new tap.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            slotImage2.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            slotImage3.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            slotImage4.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            slotImage5.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            slotImage6.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            slotImage7.setImageURI(CollageEditingActivity.selectedImageUri);
                            slotImage7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset whatever the key was, so the next result needs the editor to set
                        // the flag again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }

        }

    }


//    Used for dragging images
    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Only ACTION_DROP changes anything; the other drag events fall through to the return
        // below.
        switch (event.getAction()) {
//Dropping image
            case DragEvent.ACTION_DROP:
                // v is the slot under the finger when the drag is released, and the local state
                // holds the slot where it started.
                ImageView destination = (ImageView) v;
                DragState d = (DragState) event.getLocalState();
                ImageView source = (ImageView) d.view;
                // The temporary drawable is kept so the source's old image can go to the
                // destination after the source takes the destination's image.
                Drawable temporary = source.getDrawable();
                source.setImageDrawable(destination.getDrawable());
                destination.setImageDrawable(temporary);
                // Tags are swapped the same way as the drawables, so each Uri moves with its
                // image.
                Uri s = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(s);
                // Writes both swapped Uris back by slot position. E.g. dragging slot 2 onto slot 5
                // sets index 1 to slot 5's old Uri and index 4 to slot 2's old Uri. Dropping a
                // slot on itself leaves everything as it was.
                imageUris.set(slotIndex(source), (Uri) source.getTag());
                imageUris.set(slotIndex(destination), (Uri) destination.getTag());

                break;
        }

        // Returning true for every event, ACTION_DRAG_STARTED included, keeps each slot registered
        // for the drag so that it receives the drop.
        return true;
    }

    /**
     * Maps a slot view to its list index by identity: slotImage1 gives 0 and slotImage7 gives 6.
     */
    private int slotIndex(View v) {
        View[] slots = {slotImage1, slotImage2, slotImage3, slotImage4, slotImage5, slotImage6, slotImage7};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) {
                return i;
            }
        }
        // -1 is returned for any view that is not one of the seven slots.
        return -1;
    }

//    Used to Enable Drag Feature
    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {

            // The clip data is empty; the drop handler uses only the local state passed below.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The DragState is the local state that onDrag reads with getLocalState; flags 0 means
            // no special drag options.
            view.startDrag(data, shadowBuilder, new DragState(view), 0);

            // Returning true consumes the long press, so no click follows it and the editor does
            // not open.
            return true;

        }
    }

//    Holds the dragged view so the drop target can swap images with it
    class DragState {
        /**
         * The slot that began the drag; onDrag casts it to ImageView and swaps its drawable and
         * tag with the drop target's.
         */
        View view;

        DragState(View v) {
            view = v;
        }
    }

}
