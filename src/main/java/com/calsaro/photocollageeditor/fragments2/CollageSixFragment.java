/*
 * Shows six picked photos as tiles of a collage over a background image, and lets the user
 * restyle, edit and rearrange them. On view creation it binds the tiles, gives each its own
 * transparent rectangle as a clipping background, loads the first six entries of the shared
 * imageUris list into them and tags each tile with its Uri. The public setters change the
 * background, margins, rotation and corner radius, and need onCreateView to have run first because
 * they use the bound views and shapes. A tap passes the tile's Uri to ImageEditingActivity through
 * static fields of CollageEditingActivity and writes the edited Uri back on return. A long press
 * starts a drag whose drop swaps two tiles' images and Uris, keeping imageUris in step with the
 * tags.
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

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click and drag listener for all six tiles; long presses go through the inner
 * ImageLongClickListener, which starts the drags this class receives.
 */
public class CollageSixFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    private View rootView;
    LinearLayout container;
    ImageView backgroundView;
    TouchImageView touchImage1, touchImage2, touchImage3, touchImage4, touchImage5, touchImage6;
    /**
     * Static, so one list is shared by every instance; initViews points it at the picker's own
     * selection list, so each set() here also changes ImagePickerActivity.selectedImageUris. Index
     * i holds the Uri shown in tile i+1.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    //------img rounded---------
    GradientDrawable borderShape1, borderShape2, borderShape3, borderShape4, borderShape5, borderShape6;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching to viewGroup; the fragment framework attaches the returned
        // view.
        rootView = inflater.inflate(R.layout.fragment_collage_6_12, viewGroup, false);
        // Must run before loadImages and setBackgroundImage, which use the tile views,
        // backgroundView and imageUris that it assigns.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // Reference assignment, not a copy: later edits and swaps write into the picker's list.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each tile gets its own shape object, so setCornerRadius can update all six; radius 0
        // makes them start square and the transparent fill hides the shape itself.
        borderShape1 = new GradientDrawable();
        borderShape1.setShape(GradientDrawable.RECTANGLE);
        borderShape1.setCornerRadius(0);
        borderShape1.setColor(getResources().getColor(R.color.transpernt));
        borderShape2 = new GradientDrawable();
        borderShape2.setShape(GradientDrawable.RECTANGLE);
        borderShape2.setCornerRadius(0);
        borderShape2.setColor(getResources().getColor(R.color.transpernt));
        borderShape3 = new GradientDrawable();
        borderShape3.setShape(GradientDrawable.RECTANGLE);
        borderShape3.setCornerRadius(0);
        borderShape3.setColor(getResources().getColor(R.color.transpernt));
        borderShape4 = new GradientDrawable();
        borderShape4.setShape(GradientDrawable.RECTANGLE);
        borderShape4.setCornerRadius(0);
        borderShape4.setColor(getResources().getColor(R.color.transpernt));
        borderShape5 = new GradientDrawable();
        borderShape5.setShape(GradientDrawable.RECTANGLE);
        borderShape5.setCornerRadius(0);
        borderShape5.setColor(getResources().getColor(R.color.transpernt));
        borderShape6 = new GradientDrawable();
        borderShape6.setShape(GradientDrawable.RECTANGLE);
        borderShape6.setCornerRadius(0);
        borderShape6.setColor(getResources().getColor(R.color.transpernt));


        // Its layout params are later cast to FrameLayout.LayoutParams, so the layout must place
        // this container directly in a FrameLayout.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        //-----touchImage1-------------------------------------------------------------------------
        touchImage1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every tile is a drag source (long press), a tap target and a drop target; the fragment
        // handles taps and drops for all of them.
        touchImage1.setOnLongClickListener(new ImageLongClickListener());
        touchImage1.setOnClickListener(this);
        touchImage1.setOnDragListener(this);
        //img rounded----------
        touchImage1.setBackground(borderShape1);
        // Clips the photo to its background's outline, so rounding borderShape1 rounds the visible
        // image too.
        touchImage1.setClipToOutline(true);
        //-----touchImage2-------------------------------------------------------------------------
        touchImage2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        touchImage2.setOnLongClickListener(new ImageLongClickListener());
        touchImage2.setOnClickListener(this);
        touchImage2.setOnDragListener(this);
        //img rounded----------
        touchImage2.setBackground(borderShape2);
        touchImage2.setClipToOutline(true);
        //-----touchImage3-------------------------------------------------------------------------
        touchImage3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        touchImage3.setOnLongClickListener(new ImageLongClickListener());
        touchImage3.setOnClickListener(this);
        touchImage3.setOnDragListener(this);
        //img rounded----------
        touchImage3.setBackground(borderShape3);
        touchImage3.setClipToOutline(true);
        //-----touchImage4-------------------------------------------------------------------------
        touchImage4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        touchImage4.setOnLongClickListener(new ImageLongClickListener());
        touchImage4.setOnClickListener(this);
        touchImage4.setOnDragListener(this);
        //img rounded----------
        touchImage4.setBackground(borderShape4);
        touchImage4.setClipToOutline(true);
        //-----touchImage5-------------------------------------------------------------------------
        touchImage5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        touchImage5.setOnLongClickListener(new ImageLongClickListener());
        touchImage5.setOnClickListener(this);
        touchImage5.setOnDragListener(this);
        //img rounded----------
        touchImage5.setBackground(borderShape5);
        touchImage5.setClipToOutline(true);
        //-----touchImage6-------------------------------------------------------------------------
        touchImage6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        touchImage6.setOnLongClickListener(new ImageLongClickListener());
        touchImage6.setOnClickListener(this);
        touchImage6.setOnDragListener(this);
        //img rounded----------
        touchImage6.setBackground(borderShape6);
        touchImage6.setClipToOutline(true);
    }

    public void setBackgroundImage(int resourceId) {
        backgroundView.setImageResource(resourceId);
    }

    public void setContainerMargin(int marginOffset) {
        // Gives the container half the offset on every side; integer division, so 20 gives 10 px
        // per side and 5 gives 2.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        //(left,top,right,bottom)
        layoutParams.setMargins(marginOffset / 2, marginOffset / 2, marginOffset / 2, marginOffset / 2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Each tile gets half the offset on every side, so neighbours inside a LinearLayout are spaced
     * by the full offset: 20 gives 10 + 10 = 20 px between tiles and 10 px at the outer edge.
     */
    public void setImageMargins(int marginOffset) {
        //image margin
        LinearLayout.LayoutParams imageLayoutParams1 = (LinearLayout.LayoutParams) touchImage1.getLayoutParams();
        //(left,top,right,bottom)
        imageLayoutParams1.setMargins(marginOffset / 2, marginOffset / 2, marginOffset / 2, marginOffset / 2);
        // Reassigning the params makes the view lay itself out again with the new margins.
        touchImage1.setLayoutParams(imageLayoutParams1);

        LinearLayout.LayoutParams imageLayoutParams2 = (LinearLayout.LayoutParams) touchImage2.getLayoutParams();
        //(left,top,right,bottom)
        imageLayoutParams2.setMargins(marginOffset / 2, marginOffset / 2, marginOffset / 2, marginOffset / 2);
        touchImage2.setLayoutParams(imageLayoutParams2);

        LinearLayout.LayoutParams imageLayoutParams3 = (LinearLayout.LayoutParams) touchImage3.getLayoutParams();
        //(left,top,right,bottom)
        imageLayoutParams3.setMargins(marginOffset / 2, marginOffset / 2, marginOffset / 2, marginOffset / 2);
        touchImage3.setLayoutParams(imageLayoutParams3);

        LinearLayout.LayoutParams imageLayoutParams4 = (LinearLayout.LayoutParams) touchImage4.getLayoutParams();
        //(left,top,right,bottom)
        imageLayoutParams4.setMargins(marginOffset / 2, marginOffset / 2, marginOffset / 2, marginOffset / 2);
        touchImage4.setLayoutParams(imageLayoutParams4);

        LinearLayout.LayoutParams imageLayoutParams5 = (LinearLayout.LayoutParams) touchImage5.getLayoutParams();
        //(left,top,right,bottom)
        imageLayoutParams5.setMargins(marginOffset / 2, marginOffset / 2, marginOffset / 2, marginOffset / 2);
        touchImage5.setLayoutParams(imageLayoutParams5);

        LinearLayout.LayoutParams imageLayoutParams6 = (LinearLayout.LayoutParams) touchImage6.getLayoutParams();
        //(left,top,right,bottom)
        imageLayoutParams6.setMargins(marginOffset / 2, marginOffset / 2, marginOffset / 2, marginOffset / 2);
        touchImage6.setLayoutParams(imageLayoutParams6);
    }

    public void setImageRotation(int rotationValue) {
        //image margin
        int marginOffset = Math.abs(rotationValue);
        LinearLayout.LayoutParams imageLayoutParams1 = (LinearLayout.LayoutParams) touchImage1.getLayoutParams();
        imageLayoutParams1.setMargins(marginOffset, marginOffset, marginOffset, marginOffset);
        // Margins and rotation are applied tile by tile in the same way for all six.
        touchImage1.setLayoutParams(imageLayoutParams1);
        //image rotation
        touchImage1.setRotation(rotationValue);

        LinearLayout.LayoutParams imageLayoutParams2 = (LinearLayout.LayoutParams) touchImage2.getLayoutParams();
        imageLayoutParams2.setMargins(marginOffset, marginOffset, marginOffset, marginOffset);
        touchImage2.setLayoutParams(imageLayoutParams2);
        //image rotation
        touchImage2.setRotation(rotationValue);

        LinearLayout.LayoutParams imageLayoutParams3 = (LinearLayout.LayoutParams) touchImage3.getLayoutParams();
        imageLayoutParams3.setMargins(marginOffset, marginOffset, marginOffset, marginOffset);
        touchImage3.setLayoutParams(imageLayoutParams3);
        //image rotation
        touchImage3.setRotation(rotationValue);

        LinearLayout.LayoutParams imageLayoutParams4 = (LinearLayout.LayoutParams) touchImage4.getLayoutParams();
        imageLayoutParams4.setMargins(marginOffset, marginOffset, marginOffset, marginOffset);
        touchImage4.setLayoutParams(imageLayoutParams4);
        //image rotation
        touchImage4.setRotation(rotationValue);

        LinearLayout.LayoutParams imageLayoutParams5 = (LinearLayout.LayoutParams) touchImage5.getLayoutParams();
        imageLayoutParams5.setMargins(marginOffset, marginOffset, marginOffset, marginOffset);
        touchImage5.setLayoutParams(imageLayoutParams5);
        //image rotation
        touchImage5.setRotation(rotationValue);

        LinearLayout.LayoutParams imageLayoutParams6 = (LinearLayout.LayoutParams) touchImage6.getLayoutParams();
        imageLayoutParams6.setMargins(marginOffset, marginOffset, marginOffset, marginOffset);
        touchImage6.setLayoutParams(imageLayoutParams6);
        //image rotation
        touchImage6.setRotation(rotationValue);
    }

    //----rounded corner shape-------------
    public void setCornerRadius(int angleProgress) {
        //--------shape1---------------
        borderShape1.setCornerRadius(angleProgress);
        //--------shape2---------------
        borderShape2.setCornerRadius(angleProgress);
        //--------shape3---------------
        borderShape3.setCornerRadius(angleProgress);
        //--------shape4---------------
        borderShape4.setCornerRadius(angleProgress);
        //--------shape5---------------
        borderShape5.setCornerRadius(angleProgress);
        //--------shape6---------------
        borderShape6.setCornerRadius(angleProgress);
    }

    /**
     * Reads indices 0 to 5, so imageUris must hold at least six entries or get() throws
     * IndexOutOfBoundsException; each Uri's string form is used as a file path.
     */
    private void loadImages() {
        //1
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(touchImage1);
        //2
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(touchImage2);
        //3
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(touchImage3);
        //4
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(touchImage4);
        //5
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(touchImage5);
        //6
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(touchImage6);


        // Tags start equal to imageUris; onClick reads them, and onActivityResult and onDrag
        // rewrite them along with the list.
        touchImage1.setTag(imageUris.get(0));
        touchImage2.setTag(imageUris.get(1));
        touchImage3.setTag(imageUris.get(2));
        touchImage4.setTag(imageUris.get(3));
        touchImage5.setTag(imageUris.get(4));
        touchImage6.setTag(imageUris.get(5));
    }

    @Override
    public void onClick(View view) {
        // Only the six tiles are registered with this listener, so each id reaches exactly one
        // case.
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The key names the tile for onActivityResult to update, and the Uri is what the
                // editor opens; both go through static fields because the Intent carries no
                // extras.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage1.getTag();
                // Request code 20 is the only one onActivityResult acts on.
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits leave the tile, its tag and the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // With the flag false nothing changes, and the key stays set until the next
                    // tap overwrites it.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // Key "imgN" maps to list index N-1, so "img3" updates index 2 and
                            // touchImage3; list, drawable and tag are all updated together.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            touchImage1.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key stops a later result from updating this tile again.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            touchImage2.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            touchImage3.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            touchImage4.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            touchImage5.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            touchImage6.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset even when the key matched none of the six tiles, so each edit is
                        // applied at most once.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Only ACTION_DROP does work; returning true for every event, including
        // ACTION_DRAG_STARTED, keeps each tile receiving the later events of the drag.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap images and their uri tags between the dragged view and the drop target
                ImageView targetView = (ImageView) view;
                // The local state is the DragState built in ImageLongClickListener, which carries
                // the tile being dragged.
                CollageSixFragment.DragState state = (CollageSixFragment.DragState) event.getLocalState();
                ImageView sourceView = (ImageView) state.view;
                // The source drawable is saved before it is overwritten, so the two images trade
                // places.
                Drawable sourceImage = sourceView.getDrawable();
                sourceView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(sourceImage);
                // Tags are swapped the same way, so each tile's tag keeps naming the photo it
                // shows.
                Uri tempUri = (Uri) view.getTag();
                view.setTag(sourceView.getTag());
                sourceView.setTag(tempUri);
                // Writes both tiles' new Uris back by position: dragging tile 2 onto tile 5 swaps
                // list entries 1 and 4. Dropping a tile onto itself leaves everything as it was.
                imageUris.set(tileIndex(view), (Uri) view.getTag());
                imageUris.set(tileIndex(sourceView), (Uri) sourceView.getTag());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Maps a tile id to its imageUris index; any id other than the first five maps to 5.
     */
    private int tileIndex(View tile) {
        switch (tile.getId()) {
            case R.id.iv_Image1:
                return 0;
            case R.id.iv_Image2:
                return 1;
            case R.id.iv_Image3:
                return 2;
            case R.id.iv_Image4:
                return 3;
            case R.id.iv_Image5:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * Starts a drag from the long-pressed tile.
     */
    private final class ImageLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The drop handler reads only the local state, not this clip data.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The tile travels as local state, which stays inside this process, and flags 0
            // requests no special drag behaviour.
            view.startDrag(data, shadowBuilder, new CollageSixFragment.DragState(view), 0);
            // Consuming the long press keeps the tile's tap handler from also opening the editor.
            return true;
        }
    }

    /**
     * Wraps the dragged tile so onDrag can find the source view of a drop.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }
}
