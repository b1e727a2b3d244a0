/*
 * Shows three selected photos in the fragment_collage_3_7 layout and lets the user restyle, edit
 * and rearrange them. onCreateView wires the views, fills them from the shared photoUris list,
 * tags each one with its URI and applies the current background. The host can then call the
 * CollageOperations setters for margins, rotation and corner radius. A tap stores the chosen image
 * in static fields of CollageEditingActivity and opens ImageEditingActivity; onActivityResult
 * reads them back and writes the edited URI at the image's fixed slot. A drop swaps drawables,
 * tags and photoUris entries together, keeping slots 0 to 2 matched to image1 to image3.
 */
package com.calsaro.photocollageeditor.collage;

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

public class Collage37Fragment extends Fragment implements CollageOperations,
        View.OnClickListener, View.OnDragListener {
    /**
     * Static, so all instances and other classes share one reference. initViews replaces it with
     * the picker's list on every onCreateView, so the empty list here only serves until then.
     */
    public static ArrayList<Uri> photoUris = new ArrayList<>();
    private View rootView;
    LinearLayout container;
    TouchImageView image1, image2, image3;
    ImageView backgroundView;
    /**
     * One background per image. They are also the outlines the images clip to, so the radius set
     * on them rounds the photos themselves.
     */
    GradientDrawable frameBackground1, frameBackground2, frameBackground3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to container.
        rootView = inflater.inflate(R.layout.fragment_collage_3_7, container, false);
        // Order matters: initViews must find the views and alias photoUris before loadImages reads
        // both, and backgroundView must exist before setBackgroundImage runs.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;

    }

    private void initViews() {
        // Points at the same list as ImagePickerActivity.selectedImageUris, so photoUris.set in
        // onActivityResult changes that list as well.
        photoUris = ImagePickerActivity.selectedImageUris;
        // Each rectangle starts with square corners and the transpernt color; later only
        // setCornerRadius changes them.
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

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each image gets its own LongClickDragStarter, but all three share this fragment as click
        // and drag listener, which tells them apart by view id or by the view passed in.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frameBackground1);
        // The outline comes from the GradientDrawable background, so clipping to it trims the
        // photo to that background's corners.
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(frameBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(frameBackground3);
        image3.setClipToOutline(true);
    }

    public void setBackgroundImage(int backgroundResId) {
        backgroundView.setImageResource(backgroundResId);
    }

    public void setContainerMargin(int margin) {
        // Halving uses integer division, so margin 9 gives 4 on each side of the container.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        frameParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(frameParams);
    }

    public void setImageMargins(int margin) {
        // Each image takes half the margin on every side, so neighbours end up twice that apart:
        // margin 10 gives 5 each and a gap of 10, while margin 7 gives 3 each and a gap of 6.
        // setImageRotation writes these same params, so whichever runs last decides the margins.
        LinearLayout.LayoutParams imageParam1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageParam1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(imageParam1);

        LinearLayout.LayoutParams imageParam2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageParam2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(imageParam2);

        LinearLayout.LayoutParams imageParam3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageParam3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(imageParam3);
    }

    public void setImageRotation(int rotation) {
        // Each image gets a margin equal to the size of the rotation angle
        int margin = Math.abs(rotation);
        // Rotation 20 gives a margin of 20 pixels on every side and replaces any margin from
        // setImageMargins; rotation 0 sets both to zero.
        LinearLayout.LayoutParams imageParam1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageParam1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(imageParam1);
        // Degrees about the view's center, positive clockwise.
        image1.setRotation(rotation);

        LinearLayout.LayoutParams imageParam2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageParam2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(imageParam2);
        image2.setRotation(rotation);

        LinearLayout.LayoutParams imageParam3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageParam3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(imageParam3);
        image3.setRotation(rotation);
    }

    public void setCornerRadius(int radius) {
        // Pixels, applied to all four corners of each background; 0 gives square corners.
        frameBackground1.setCornerRadius(radius);
        frameBackground2.setCornerRadius(radius);
        frameBackground3.setCornerRadius(radius);
    }

    private void loadImages() {
        // Slot 0 feeds image1, 1 feeds image2 and 2 feeds image3, the same mapping slotIndex uses.
        // The list needs at least three URIs or get throws IndexOutOfBoundsException.
        r.a(getActivity()).a(new File(photoUris.get(0).toString())).a(700, 700).a(R.drawable.image)
                .b(R.drawable.image).a(image1);
        r.a(getActivity()).a(new File(photoUris.get(1).toString())).a(700, 700).a(R.drawable.image)
                .b(R.drawable.image).a(image2);
        r.a(getActivity()).a(new File(photoUris.get(2).toString())).a(700, 700).a(R.drawable.image)
                .b(R.drawable.image).a(image3);

        // Tags hold the URI each view currently shows; onClick reads them to tell the editor which
        // image to open.
        image1.setTag(photoUris.get(0));
        image2.setTag(photoUris.get(1));
        image3.setTag(photoUris.get(2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // Key and URI pass through static fields. Request code 20 is the value
                // onActivityResult matches before it applies the result.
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request 20 is handled; any other outcome leaves selectedImageKey as
        // onClick set it.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // The flag gates the update, so a return without an edit leaves the image and
                    // its slot unchanged.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // A fixed index works because onDrag swaps photoUris entries along
                            // with the views, so slot 0 still belongs to image1 after any drag. On
                            // return, selectedImageUri holds the URI to show.
                            photoUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Cleared so a later result cannot match this image again.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            photoUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            photoUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset so the next return from the editor applies only if the flag is set
                        // again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true for every event, including ACTION_DRAG_STARTED, keeps each image
        // receiving the later ACTION_DROP; all other actions are ignored.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:

                ImageView view = (ImageView) v;

                //Will hold the image to be replaced.
                DragPayload e =
                        (DragPayload) event.getLocalState();
                // source is the long-pressed view and v the drop target. Dragging image3 onto
                // image1 swaps photoUris entries 2 and 0 along with the pictures and tags.
                ImageView source = (ImageView) e.view;

                //Get the dragged image drawable.
                Drawable viewDrawable = source.getDrawable();

                //Get the target image drawable.
                Drawable targetDrawable =
                        view.getDrawable();
                // Drawables, tags and the photoUris slots move together.
                Collections.swap(photoUris, slotIndex(source), slotIndex(v));
                // Drawables are exchanged directly, so nothing is reloaded. Dropping an image on
                // itself gives the same slot twice, so nothing changes.
                source.setImageDrawable(targetDrawable);
                view.setImageDrawable(viewDrawable);
                
                //Swapping tags.
                Uri viewTag = (Uri) v.getTag();
                Object sourceTag = source.getTag();
                
                // Tags follow the drawables, so each view's tag stays equal to its photoUris slot.
                v.setTag(sourceTag);
                source.setTag(viewTag);

                break;
            default:
                break;
        }

        return true;

    }

    /**
     * Maps image1 to 0, image2 to 1 and any other view to 2. Only the three images register this
     * drag listener, so 2 means image3.
     */
    private int slotIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        return 2;
    }

    /**
     * Starts dragging the long-pressed image.
     */
    private final class LongClickDragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {

            //The pressed view travels with the drag as its local state
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // The clip carries no data. onDrag gets the DragPayload through getLocalState, which
            // is only delivered to views in this activity. Flag 0 keeps the drag from being
            // global.
            v.startDrag(ClipData.newPlainText("", ""),
                    shadowBuilder, new DragPayload(v),
                    0);
            // Consumes the long press, so the click listener does not also open the editor.
            return true;

        }
    }

    /**
     * Wraps the dragged view so onDrag can cast the local state and pass the view to slotIndex.
     */
    class DragPayload {
        View view;

        DragPayload(View v) {
            this.view = v;
        }
    }

}
