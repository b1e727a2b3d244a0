/*
 * Shows three photo slots, laid out by fragment_collage_3_12, over a background image. The user
 * can open a photo in the editor, drag one slot onto another to trade photos, and adjust spacing,
 * tilt and corner rounding. onCreateView calls initViews, loadPhotos and setBackgroundImage in
 * that order, because loading needs the found views and photoUris. photoUris points at
 * ImagePickerActivity.selectedImageUris itself, and its positions 0 to 2 follow photoView1 to
 * photoView3. Edit requests and results pass through static fields on CollageEditingActivity: a
 * tap sends out the slot key and Uri, and onActivityResult brings back the new Uri.
 */
package com.calsaro.photocollageeditor.collage;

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

public class ThreeImageCollage312Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener{


    /**
     * Static and shared by every instance of this fragment. Its order must match photoView1,
     * photoView2 and photoView3, because edits write by fixed index and drops swap by slot
     * position.
     */
    public static ArrayList<Uri> photoUris = new ArrayList<>();
    private View rootView;
    LinearLayout container;
    ImageView backgroundView;
    /**
     * Tags on these views carry the Uri each one is showing. Drawable, tag and photoUris entry
     * move together.
     */
    TouchImageView photoView1, photoView2, photoView3;

    /**
     * These are separate per-slot drawables. The views clip to them, so their corner radius is the
     * visible rounding of each photo.
     */
    GradientDrawable frameBackground1, frameBackground2, frameBackground3;


    public ThreeImageCollage312Fragment() {
    }


    /**
     * initViews must come first: loadPhotos reads photoUris and the views it sets up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_3_12, container, false);
        initViews();
        loadPhotos();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // Shares the picker's list rather than copying it, so swaps and edits here show up there
        // as well.
        photoUris = ImagePickerActivity.selectedImageUris;

        // Starts each frame as a square-cornered rectangle filled with R.color.transpernt.
        // setCornerRadius later bends these same objects.
        frameBackground1 = new GradientDrawable();
        frameBackground1.setShape(GradientDrawable.RECTANGLE);
        frameBackground1.setCornerRadius(0.0F);
        frameBackground1.setColor(getResources().getColor(R.color.transpernt));

        frameBackground2 = new GradientDrawable();
        frameBackground2.setShape(GradientDrawable.RECTANGLE);
        frameBackground2.setCornerRadius(0.0F);
        frameBackground2.setColor(getResources().getColor(R.color.transpernt));

        frameBackground3 = new GradientDrawable();
        frameBackground3.setShape(GradientDrawable.RECTANGLE);
        frameBackground3.setCornerRadius(0.0F);
        frameBackground3.setColor(getResources().getColor(R.color.transpernt));

        // Cast to LinearLayout here, yet setContainerMargin treats its params as
        // FrameLayout.LayoutParams, so its parent in the layout has to be a FrameLayout.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        photoView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets a new drag-start listener, this fragment as click and drop handler, and
        // clipping to its own frame.
        photoView1.setOnLongClickListener(new ThreeImageCollage312Fragment.DragStartListener());
        photoView1.setOnClickListener(this);
        photoView1.setOnDragListener(this);
        photoView1.setBackground(frameBackground1);
        photoView1.setClipToOutline(true);
        photoView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        photoView2.setOnLongClickListener(new ThreeImageCollage312Fragment.DragStartListener());
        photoView2.setOnClickListener(this);
        photoView2.setOnDragListener(this);
        photoView2.setBackground(frameBackground2);
        photoView2.setClipToOutline(true);
        photoView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        photoView3.setOnLongClickListener(new ThreeImageCollage312Fragment.DragStartListener());
        photoView3.setOnClickListener(this);
        photoView3.setOnDragListener(this);
        photoView3.setBackground(frameBackground3);
        photoView3.setClipToOutline(true);
    }

    public void setBackgroundImage(int res) {
        backgroundView.setImageResource(res);
    }

    /**
     * Puts half the value on each side, rounded down: margin 7 gives 3 pixels all round.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Applies margin / 2 to every side of each slot, so two neighbours sit 2 * (margin / 2) apart.
     * For example, 6 puts 3 around each photo and 6 between them. This overwrites the margins from
     * setImageRotation.
     */
    public void setImageMargins(int margin) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoView1.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        photoView1.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) photoView2.getLayoutParams();
        params1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        photoView2.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) photoView3.getLayoutParams();
        params2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        photoView3.setLayoutParams(params2);

    }

    /**
     * Each slot gets a margin equal to the angle's size and the signed rotation, so 20 and -20
     * both give 20-pixel margins but opposite tilts. These margins replace those from
     * setImageMargins.
     */
    public void setImageRotation(int degreee) {
        int margin = Math.abs(degreee);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoView1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        photoView1.setLayoutParams(params);
        photoView1.setRotation(degreee);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) photoView2.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        photoView2.setLayoutParams(params1);
        photoView2.setRotation(degreee);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) photoView3.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        photoView3.setLayoutParams(params2);
        photoView3.setRotation(degreee);

    }

    /**
     * Edits the frame drawables directly. Because each view clips to its background outline, the
     * radius sets how rounded every photo appears.
     */
    public void setCornerRadius(int radius) {
        frameBackground1.setCornerRadius(radius);
        frameBackground2.setCornerRadius(radius);
        frameBackground3.setCornerRadius(radius);

    }

    /**
     * Needs at least three Uris, since get(0), get(1) and get(2) throw IndexOutOfBoundsException
     * on a shorter list. Each chain is given the activity, a File built from the Uri's string as a
     * path, 700 and 700, R.drawable.image twice, and its slot.
     */
    private void loadPhotos() {

        com.d.a.r.a(getActivity())
                .a(new File(photoUris.get(0).toString())) // Uri of the picture
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(photoView1);
        com.d.a.r.a(getActivity())
                .a(new File(photoUris.get(1).toString())) // Uri of the picture
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(photoView2);
        com.d.a.r.a(getActivity())
                .a(new File(photoUris.get(2).toString())) // Uri of the picture
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(photoView3);

        // Tags start as copies of photoUris positions 0 to 2. onClick reads them, and drops and
        // edits keep them matched to the picture shown.
        photoView1.setTag(photoUris.get(0));
        photoView2.setTag(photoUris.get(1));
        photoView3.setTag(photoUris.get(2));


    }

    /**
     * Records the tapped slot's key and the Uri from its tag in CollageEditingActivity's static
     * fields, then launches ImageEditingActivity with request code 20, which onActivityResult
     * matches.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) photoView1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) photoView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) photoView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }


    /**
     * Runs only for Activity.RESULT_OK (-1) on request 20 with isImageEdited set. The stored key
     * picks index and view, and photoUris, the image and the tag all take the edited Uri. Clearing
     * the key and resetting the flag keep one edit from being applied twice; an unmatched key only
     * resets the flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            photoUris.set(0, CollageEditingActivity.selectedImageUri);
                            photoView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            photoUris.set(1, CollageEditingActivity.selectedImageUri);
                            photoView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            photoUris.set(2, CollageEditingActivity.selectedImageUri);
                            photoView3.setImageURI(CollageEditingActivity.selectedImageUri);
                            photoView3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }

        }
    }

    /**
     * Every event returns true, which is what keeps the slots receiving events after
     * ACTION_DRAG_STARTED. Only ACTION_DROP changes anything.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        int action = event.getAction();

        switch (action) {

            case DragEvent.ACTION_DROP:

                ImageView owner = (ImageView) view;

                // The source slot is read from the DragState set by DragStartListener, not from
                // the ClipData.
                ImageView dragged = (ImageView) ((DragState) event.getLocalState()).view;

                // Swap images and their Uri tags between the dragged and the target view
                Drawable d = dragged.getDrawable();

                // Trades the pictures already shown, without loading any file. A drop onto the
                // starting slot leaves it unchanged.
                dragged.setImageDrawable(owner.getDrawable());
                owner.setImageDrawable(d);

                // Tags swap together with the drawables so a later tap edits what is shown.
                // photoUris is swapped the same way.
                Uri owner_Tag = (Uri) view.getTag();
                view.setTag(dragged.getTag());
                dragged.setTag(owner_Tag);
                // Positions in slots equal photoUris indexes: dropping photoView2 onto photoView3
                // swaps entries 1 and 2, keeping the list in step with the tags.
                List<View> slots = Arrays.asList(photoView1, photoView2, photoView3);
                Collections.swap(photoUris, slots.indexOf(view), slots.indexOf(dragged));

                break;

        }
        return true;
    }

    /**
     * A long press begins a drag with an empty ClipData, a shadow drawn from the pressed view, and
     * a DragState naming that view.
     */
    private final class DragStartListener implements View.OnLongClickListener {



        @Override
        public boolean onLongClick(View view) {

            view.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(view),
                    new DragState(view),
                    0);
            // Consuming the long press stops the following release from also counting as a click.
            return true;
        }
    }

    /**
     * Carries the view that started the drag to onDrag as the event's local state.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
