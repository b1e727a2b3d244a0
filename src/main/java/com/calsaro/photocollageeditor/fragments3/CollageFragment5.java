/*
 * Shows seven photos from the picker's shared list in a collage layout and lets the user restyle,
 * reorder and edit them. onCreateView inflates the layout. initViews then binds the seven slots
 * and their transparent rectangle backgrounds, and loadImages fills each slot from imageUris by
 * position and tags it with its Uri. The background is set last. The public setters for margins,
 * rotation and corner radius change every slot at once. A long press starts a drag whose drop
 * swaps pictures, tags and list entries between two slots. A tap passes the slot's key and Uri to
 * CollageEditingActivity through static fields and opens ImageEditingActivity, and a successful
 * result writes the edited Uri back into the same slot and list position.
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
import java.util.Arrays;
import java.util.Collections;

/**
 * Slots image1 to image7 map to imageUris indexes 0 to 6. loadImages, slotIndex and
 * onActivityResult all depend on that order, so adding or reordering slots means changing all
 * three together.
 */
public class CollageFragment5 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {


    /**
     * Static, so it is one list for every instance of this class. initViews replaces it with the
     * picker's list each time a view is created, and it must hold at least seven Uris before
     * loadImages runs.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * One drawable per slot; each becomes that slot's background, and setCornerRadius changes the
     * rounding through these references.
     */
    GradientDrawable border1;
    GradientDrawable border2;
    GradientDrawable border3;
    GradientDrawable border4;
    GradientDrawable border5;
    GradientDrawable border6;
    GradientDrawable border7;
    /**
     * Set in onCreateView before initViews runs, because initViews looks up every other view
     * through it.
     */
    private View rootView;
    LinearLayout container;
    ImageView backgroundImage;
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;
    TouchImageView image4;
    TouchImageView image5;
    TouchImageView image6;
    TouchImageView image7;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_7_5, container, false);

        // Order matters here. loadImages reads imageUris and the slot views that initViews
        // assigns, and setBackgroundImage needs the backgroundImage view found there.
        initViews();
        loadImages();
        // The background resource id is read from the static field on CollageEditingActivity at
        // creation time; later changes go through setBackgroundImage.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }


    private void initViews() {
        // This assigns the same list object, not a copy, so the imageUris.set calls in
        // onActivityResult also change ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        // A transparent rectangle with no rounding draws nothing visible, but it gives the slot an
        // outline for setClipToOutline, so a later setCornerRadius also rounds the clipped
        // picture.
        border1 = new GradientDrawable();
        border1.setShape(GradientDrawable.RECTANGLE);
        border1.setCornerRadius(0f);
        border1.setColor(getResources().getColor(R.color.transpernt));

        border2 = new GradientDrawable();
        border2.setShape(GradientDrawable.RECTANGLE);
        border2.setCornerRadius(0f);
        border2.setColor(getResources().getColor(R.color.transpernt));

        border3 = new GradientDrawable();
        border3.setShape(GradientDrawable.RECTANGLE);
        border3.setCornerRadius(0f);
        border3.setColor(getResources().getColor(R.color.transpernt));

        border4 = new GradientDrawable();
        border4.setShape(GradientDrawable.RECTANGLE);
        border4.setCornerRadius(0f);
        border4.setColor(getResources().getColor(R.color.transpernt));

        border5 = new GradientDrawable();
        border5.setShape(GradientDrawable.RECTANGLE);
        border5.setCornerRadius(0f);
        border5.setColor(getResources().getColor(R.color.transpernt));

        border6 = new GradientDrawable();
        border6.setShape(GradientDrawable.RECTANGLE);
        border6.setCornerRadius(0f);
        border6.setColor(getResources().getColor(R.color.transpernt));

        border7 = new GradientDrawable();
        border7.setShape(GradientDrawable.RECTANGLE);
        border7.setCornerRadius(0f);
        border7.setColor(getResources().getColor(R.color.transpernt));

        // Although declared as LinearLayout, its layout params are cast to
        // FrameLayout.LayoutParams in setContainerMargin, so its parent in the layout must be a
        // FrameLayout.
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // Every slot gets the same wiring: a long press starts a drag, a tap opens the editor, and
        // this fragment handles drops onto it. Any slot can therefore be both drag source and drop
        // target.
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(border1);
        // Clipping to the outline of border1 keeps the picture inside the background's shape,
        // including any rounded corners.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(border2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(border3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(border4);
        image4.setClipToOutline(true);

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new ImageLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(border5);
        image5.setClipToOutline(true);

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new ImageLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(border6);
        image6.setClipToOutline(true);

        image7 = rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new ImageLongClickListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(border7);
        image7.setClipToOutline(true);
    }


    /**
     * Takes a drawable resource id, the same kind onCreateView passes from
     * CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int background) {
        backgroundImage.setImageResource(background);
    }


    /**
     * Half the margin goes on each side of the container, so 10 gives 5 px on every edge. An odd
     * margin such as 7 loses the remainder to integer division and gives 3.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) container.getLayoutParams();
        llp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(llp);
    }


    /**
     * Each slot gets half the margin on every side, so two neighbouring slots end up the full
     * margin apart: 10 gives 5 + 5 = 10 between them. The casts require each slot's parent to be a
     * LinearLayout. setImageRotation writes the same margins, so whichever of the two runs last
     * decides them.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) image1.getLayoutParams();
        llp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(llp);

        LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        llp1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(llp1);

        LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        llp2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(llp2);

        LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        llp3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(llp3);

        LinearLayout.LayoutParams llp4 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        llp4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(llp4);

        LinearLayout.LayoutParams llp5 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        llp5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(llp5);

        LinearLayout.LayoutParams llp6 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        llp6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image7.setLayoutParams(llp6);
    }


    /**
     * Rotates every slot by degree and sets its margins on all sides to the absolute angle. -15
     * and 15 both give 15 px margins while turning in opposite directions. This replaces any
     * margins set by setImageMargins.
     */
    public void setImageRotation(int degree) {
        int value = Math.abs(degree);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) image1.getLayoutParams();
        llp.setMargins(value, value, value, value);
        image1.setLayoutParams(llp);
        image1.setRotation(degree);

        LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        llp1.setMargins(value, value, value, value);
        image2.setLayoutParams(llp1);
        image2.setRotation(degree);

        LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        llp2.setMargins(value, value, value, value);
        image3.setLayoutParams(llp2);
        image3.setRotation(degree);

        LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        llp3.setMargins(value, value, value, value);
        image4.setLayoutParams(llp3);
        image4.setRotation(degree);

        LinearLayout.LayoutParams llp4 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        llp4.setMargins(value, value, value, value);
        image5.setLayoutParams(llp4);
        image5.setRotation(degree);

        LinearLayout.LayoutParams llp5 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        llp5.setMargins(value, value, value, value);
        image6.setLayoutParams(llp5);
        image6.setRotation(degree);

        LinearLayout.LayoutParams llp6 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        llp6.setMargins(value, value, value, value);
        image7.setLayoutParams(llp6);
        image7.setRotation(degree);
    }


    /**
     * Only the seven background drawables change. Because each slot clips to its background
     * outline, the pictures take the new rounding. The int is widened to float, so 12 becomes 12f.
     */
    public void setCornerRadius(int radius) {
        border1.setCornerRadius(radius);
        border2.setCornerRadius(radius);
        border3.setCornerRadius(radius);
        border4.setCornerRadius(radius);
        border5.setCornerRadius(radius);
        border6.setCornerRadius(radius);
        border7.setCornerRadius(radius);
    }


    /**
     * Reads imageUris indexes 0 to 6 in slot order; with fewer than seven entries get throws
     * IndexOutOfBoundsException. Each Uri's string form is wrapped in a File and passed through
     * the r chain with 700, 700 and R.drawable.image, ending at the matching slot view.
     */
    private void loadImages() {
        r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image).a(image1);

        r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image).a(image2);

        r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image).a(image3);

        r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image).a(image4);

        r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image).a(image5);

        r.a(getActivity()).a(new File(imageUris.get(5).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image).a(image6);

        r.a(getActivity()).a(new File(imageUris.get(6).toString())).a(700, 700)
                .a(R.drawable.image).b(R.drawable.image).a(image7);

        // The tags record which Uri each slot shows. onClick reads them, and onDrag swaps them
        // along with the pictures.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
    }


    /**
     * Each case stores the slot key and its current Uri in static fields of
     * CollageEditingActivity, which onActivityResult reads back, then opens the editor with
     * request code 20. The Uri comes from the tag rather than imageUris, but the two agree because
     * onDrag swaps both.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1 : {
                // The key names the slot view, not a picture, so after a drag swap "img1" still
                // means image1 and whatever Uri it now holds.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);

                break;
            }

            case R.id.iv_Image2 : {
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);

                break;
            }

            case R.id.iv_Image3 : {
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);

                break;
            }

            case R.id.iv_Image4 : {
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);

                break;
            }

            case R.id.iv_Image5 : {
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);

                break;
            }

            case R.id.iv_Image6 : {
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);

                break;
            }

            case R.id.iv_Image7 : {
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);

                break;
            }
        }
    }


    //--------------------------------------------  DRAG AND DROP  -------------------------------------------------------//
    private final class ImageLongClickListener implements View.OnLongClickListener {

        /**
         * Starts a drag with an empty plain-text ClipData. The payload is the DragData local
         * state, which carries the pressed view to onDrag. Returning true consumes the long press,
         * so the click listener does not also fire on release.
         */
        @Override
        public boolean onLongClick(View view) {
            ClipData clipData = ClipData.newPlainText("", "");

            view.startDrag(clipData, new View.DragShadowBuilder(view), new DragData(view), 0);
            return true;
        }
    }


    /**
     * Holds the view a drag started from. Because it is passed as local state, onDrag gets the
     * exact slot object back rather than parsing anything from the ClipData.
     */
    class DragData {

        View view;

        DragData(View view) {
            this.view = view;
        }
    }


    /**
     * Only ACTION_DROP does work, but true is returned for every event. Answering true to
     * ACTION_DRAG_STARTED is what makes the system keep sending this view later events, including
     * the drop.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {

        switch (event.getAction()) {
            case DragEvent.ACTION_DROP : {

                // view is the slot under the finger at drop time. The cast holds because only the
                // seven slot image views register this listener.
                ImageView dropImage = (ImageView) view;

                DragData dragData = (DragData) event.getLocalState();
                ImageView dragImage = (ImageView) dragData.view;

                // Swap drawables and tags between the dragged view and the drop target
                Drawable backup = dragImage.getDrawable();

                dragImage.setImageDrawable(dropImage.getDrawable());
                dropImage.setImageDrawable(backup);

                // The tags are swapped too, so a tap on either slot afterwards edits the Uri now
                // shown there. The imageUris entries are swapped to match.
                Uri  imageBackup = (Uri) view.getTag();
                view.setTag(dragImage.getTag());
                dragImage.setTag(imageBackup);
                // slotIndex maps both views to list positions, so dragging image2 onto image5
                // swaps entries 1 and 4. Dropping a slot onto itself swaps an index with itself,
                // which changes nothing.
                Collections.swap(imageUris, slotIndex(view), slotIndex(dragImage));

                break;
            }
        }
        return true;
    }


    /**
     * Finds a slot's list position by identity, using the same image1 to image7 order as
     * loadImages. A view that is not one of the seven gives -1.
     */
    private int slotIndex(View view) {
        View[] slots = {image1, image2, image3, image4, image5, image6, image7};
        return Arrays.asList(slots).indexOf(view);
    }


    /**
     * Acts only on RESULT_OK for request 20, and only when CollageEditingActivity.isImageEdited is
     * set. The stored key picks the slot: "img3" writes index 2 of imageUris and sets image3's
     * picture and tag to the edited Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20 : {

                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // setImageURI is used here instead of the r chain from loadImages, so
                            // the edited picture does not go through the 700, 700 or
                            // R.drawable.image arguments.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result that arrives without a new tap
                            // matches none of the branches.
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // The flag is reset after any branch, and also when the key matches none,
                        // so the next edit starts unflagged. On a cancelled result neither the
                        // flag nor the key is cleared here.
                        CollageEditingActivity.isImageEdited = false;
                    }

                    break;
                }
            }
        }
    }
}
