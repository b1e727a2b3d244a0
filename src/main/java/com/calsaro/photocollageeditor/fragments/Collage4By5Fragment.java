/*
 * Shows four photos in the fragment_collage_4_5 layout and lets the user restyle, edit and
 * rearrange them. onCreateView inflates that layout, sets up the cells in initViews, fills them
 * from the shared uri list in loadImages and applies the background from CollageEditingActivity.
 * Public setters adjust margins, rotation, corner rounding and background for all four cells
 * together. A tap opens ImageEditingActivity for that cell and stores the edited uri on return,
 * while a long-press drag swaps two cells' drawables, view tags and list entries, keeping each tag
 * equal to its list entry.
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
 * Every cell's tag holds the uri it shows, and all clicks, long presses and drops on the four
 * cells are handled here or in the two inner classes.
 */
public class Collage4By5Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * One static list for all instances of this class; initViews makes it the picker's list, and
     * positions 0 to 3 map to image1 to image4.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    private View rootView;
    LinearLayout container;
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    /**
     * Kept per cell so setCornerRadius can reshape the outline each photo is clipped to after
     * setup.
     */
    GradientDrawable image1Background;
    GradientDrawable image2Background;
    GradientDrawable image3Background;
    GradientDrawable image4Background;
    ImageView backgroundView;

    /**
     * initViews has to come first: loadImages needs the imageUris and image fields it assigns, and
     * setBackgroundImage needs backgroundView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_collage_4_5, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews(){
        // This assigns a reference and makes no copy, so the set calls in onActivityResult also
        // change ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Starts as a transparent square; because the cell clips to this shape, its corner radius
        // governs the photo's rounding later.
        image1Background = new GradientDrawable();
        image1Background.setShape(GradientDrawable.RECTANGLE);
        image1Background.setCornerRadius(0);
        image1Background.setColor(getResources().getColor(R.color.transpernt));

        image2Background = new GradientDrawable();
        image2Background.setShape(GradientDrawable.RECTANGLE);
        image2Background.setCornerRadius(0);
        image2Background.setColor(getResources().getColor(R.color.transpernt));

        image3Background = new GradientDrawable();
        image3Background.setShape(GradientDrawable.RECTANGLE);
        image3Background.setCornerRadius(0);
        image3Background.setColor(getResources().getColor(R.color.transpernt));

        image4Background = new GradientDrawable();
        image4Background.setShape(GradientDrawable.RECTANGLE);
        image4Background.setCornerRadius(0);
        image4Background.setColor(getResources().getColor(R.color.transpernt));

        // All four cells use this fragment for clicks and drops, and each gets a separate
        // DragStartListener for long presses.
        container = this.rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = this.rootView.findViewById(R.id.iv_Background);
        image1 = this.rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(image1Background);
        // Clipping to the background outline is what makes corner radius changes show on the
        // photo.
        image1.setClipToOutline(true);

        image2 = this.rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(image2Background);
        image2.setClipToOutline(true);

        image3 = this.rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(image3Background);
        image3.setClipToOutline(true);


        image4 = this.rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(image4Background);
        image4.setClipToOutline(true);

    }

    /**
     * Puts the given drawable resource behind the cells; onCreateView passes
     * CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int resource){
        backgroundView.setImageResource(resource);
    }

    /**
     * Every side of the container gets size / 2, with integer division, so size 9 gives 4. The
     * container's parent must be a FrameLayout for this cast.
     */
    public void setContainerMargin(int size){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(size / 2, size / 2, size / 2, size / 2);
        container.setLayoutParams(params);
    }

    /**
     * With size / 2 on every side, adjacent cells are size apart and outer cells are size / 2 from
     * the edge: size 12 gives 6 per side and a 12 gap, and size 5 gives 2 per side and a 4 gap.
     * The same layout params are overwritten by setImageRotation, so the later call decides the
     * margins.
     */
    public void setImageMargins(int size){
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(size / 2, size / 2, size / 2, size / 2);
        image1.setLayoutParams(params1);


        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(size / 2, size / 2, size / 2, size / 2);
        image2.setLayoutParams(params2);


        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(size / 2, size / 2, size / 2, size / 2);
        image3.setLayoutParams(params3);


        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(size / 2, size / 2, size / 2, size / 2);
        image4.setLayoutParams(params4);



    }

    /**
     * One angle in degrees for all four cells; size 20 rotates each by 20 and sets a margin of 20
     * on each side.
     */
    public void setImageRotation(int size){
        // margins grow with the rotation amount so rotated images stay inside their cells
        int abs = Math.abs(size);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(abs, abs, abs, abs);
        image1.setLayoutParams(params1);
        image1.setRotation(size);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(abs, abs, abs, abs);
        image2.setLayoutParams(params2);
        image2.setRotation(size);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(abs, abs, abs, abs);
        image3.setLayoutParams(params3);
        image3.setRotation(size);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(abs, abs, abs, abs);
        image4.setLayoutParams(params4);
        image4.setRotation(size);

    }

    /**
     * Edits only the shared-outline backgrounds, so each clipped photo shows corners of radius
     * size, and 0 makes them square.
     */
    public void setCornerRadius(int size){
        image1Background.setCornerRadius(size);
        image2Background.setCornerRadius(size);
        image3Background.setCornerRadius(size);
        image4Background.setCornerRadius(size);

    }


    /**
     * Reads get(0) to get(3), so fewer than four uris throws IndexOutOfBoundsException; each uri's
     * string is turned into a File path.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);

        // Tags start equal to the list entries because onClick reads them and onDrag swaps them.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
    }

    /**
     * The static key and uri on CollageEditingActivity tell ImageEditingActivity which cell to
     * edit, and the uri is taken from the cell's tag so it follows any earlier drag swaps.
     * onActivityResult only reacts to request code 20.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
        }
    }

    /**
     * Updates a cell only for RESULT_OK on request 20 while CollageEditingActivity.isImageEdited
     * is true; the key from onClick selects the list index, image and tag that take
     * selectedImageUri.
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
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key stops a stale result from matching a cell again.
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
                        // Cleared after any edited result, matched or not, so the next editor
                        // return begins unedited.
                        CollageEditingActivity.isImageEdited = false;

                    }
                    break;
            }
        }

    }

    /**
     * The argument is the cell dropped on, and the cell picked up comes from the DragState local
     * state.
     */
    @Override
    public boolean onDrag(View dragstartview, DragEvent dragevent) {
        switch (dragevent.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap images and their uri tags between the dragged view and the drop target
                final ImageView received = (ImageView) dragstartview;
                final Object localstate = dragevent.getLocalState();
                final ImageView sender = (ImageView) ((DragState) localstate).view;
                final Drawable startdrawable = sender.getDrawable();
                final Drawable receiveddrawable = received.getDrawable();
                sender.setImageDrawable(receiveddrawable);
                received.setImageDrawable(startdrawable);
                // Drawables, tags and imageUris entries move together, so a cell's tag stays the
                // uri at its index. Dropping a view on itself changes
                // nothing.
                Uri startTag = (Uri) dragstartview.getTag();
                dragstartview.setTag(sender.getTag());
                sender.setTag(startTag);
                // Both views are cells here, because only the four cells start drags or listen for
                // drops; dragging cell 4 onto cell 2 swaps list entries 3 and 1.
                List<View> slots = Arrays.asList(image1, image2, image3, image4);
                Collections.swap(imageUris, slots.indexOf(dragstartview), slots.indexOf(sender));
                break;

        }
        // Answering true to ACTION_DRAG_STARTED and every later event keeps the cell subscribed,
        // which is required for ACTION_DROP to arrive.
        return true;
    }



    /**
     * Starts a drag with an empty plain-text ClipData, a shadow drawn from the pressed cell and a
     * DragState naming it. Returning true consumes the long press so no click follows on release.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            final ClipData data = ClipData.newPlainText("", "");
            final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragState(v), 0);
            return true;
        }
    }

    /**
     * Holds the picked-up cell so onDrag can find it through getLocalState.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;


        }
    }

}
