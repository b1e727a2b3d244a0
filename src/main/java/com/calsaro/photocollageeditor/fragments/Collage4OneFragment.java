/*
 * Places four photos from the shared picker Uri list into four touch image views laid over a
 * background, and keeps the list, the views and their tags in matching slot order. After
 * inflating, initViews wires listeners and backgrounds, loadImages fills the slots from indexes 0
 * to 3, and the background is set last. Margin, rotation and corner radius methods adjust the live
 * views and their drawables. Clicking a slot hands its key and Uri to ImageEditingActivity through
 * CollageEditingActivity's static fields, and onActivityResult applies an edited Uri. Drag and
 * drop between slots exchanges images and tags, then rebuilds the list from the tags.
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

/**
 * The fragment is the single click and drag listener for all four slots: onClick separates them by
 * view id, onDrag by the view passed in.
 */
public class Collage4OneFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    private View rootView;
    /**
     * imageView1 to imageView4 line up with imageUris indexes 0 to 3 and with the keys "img1" to
     * "img4".
     */
    TouchImageView imageView1, imageView2, imageView3, imageView4;
    ImageView backgroundView;
    /**
     * Static and replaced in initViews by the list in ImagePickerActivity.selectedImageUris. Both names then point
     * to the same list object, so writes made in onActivityResult are visible through either one.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Each slot has a separate drawable, kept as a field so that setCornerRadius can reshape it
     * later.
     */
    GradientDrawable slotBackground1, slotBackground2, slotBackground3, slotBackground4;
    /**
     * setContainerMargin treats this view's layout params as FrameLayout params.
     */
    LinearLayout container;

    public Collage4OneFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views have to be found in initViews before loadImages and setBackgroundImage use
        // them, so the order of these calls matters.
        rootView= inflater.inflate(R.layout.fragment_collage_4_1, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // Rebinding happens on every view creation, so the picker list must already hold at least
        // four Uris or loadImages throws IndexOutOfBoundsException.
        imageUris=ImagePickerActivity.selectedImageUris;

        // The fill is transparent and the radius starts at 0, so corners stay square until
        // setCornerRadius changes them.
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

        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag, a click opens the editor, and each slot is also a drop
        // target for the others.
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(slotBackground1);
        // Clipping uses the outline of the GradientDrawable background, so a radius set later
        // rounds the photo too.
        imageView1.setClipToOutline(true);

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(slotBackground2);
        imageView2.setClipToOutline(true);

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(slotBackground3);
        imageView3.setClipToOutline(true);

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(slotBackground4);
        imageView4.setClipToOutline(true);
    }

    /**
     * image is a drawable resource id. At creation it receives CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int image) {
        backgroundView.setImageResource(image);
    }

    public void setContainerMargin(int margin) {
        // The cast needs the container's parent to be a FrameLayout, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Every side gets margin / 2 with integer division. For example, 12 gives 6 and 9 gives 4.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);
    }

    public void setImageMargins(int margin) {
        // Half the margin on each side of each image gives roughly a full margin between
        // neighbours, so 12 gives 6 plus 6. setImageRotation writes these same params, so
        // whichever of the two methods ran last decides the margins.
        LinearLayout.LayoutParams img1Params = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        img1Params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(img1Params);

        LinearLayout.LayoutParams img2Params = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        img2Params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(img2Params);

        LinearLayout.LayoutParams img3Params = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        img3Params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView3.setLayoutParams(img3Params);

        LinearLayout.LayoutParams img4Params = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        img4Params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView4.setLayoutParams(img4Params);
    }

    public void setImageRotation(int rotation) {
        // The margin equals the size of the angle. For example, a rotation of 20 or -20 both give
        // 20 pixels on every side, while the view turns by the signed value in degrees.
        int marginRotation = Math.abs(rotation);
        LinearLayout.LayoutParams img1Params = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        img1Params.setMargins(marginRotation, marginRotation, marginRotation, marginRotation);
        imageView1.setLayoutParams(img1Params);
        imageView1.setRotation(rotation);

        LinearLayout.LayoutParams img2Params = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        img2Params.setMargins(marginRotation, marginRotation, marginRotation, marginRotation);
        imageView2.setLayoutParams(img2Params);
        imageView2.setRotation(rotation);

        LinearLayout.LayoutParams img3Params = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        img3Params.setMargins(marginRotation, marginRotation, marginRotation, marginRotation);
        imageView3.setLayoutParams(img3Params);
        imageView3.setRotation(rotation);

        LinearLayout.LayoutParams img4Params = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        img4Params.setMargins(marginRotation, marginRotation, marginRotation, marginRotation);
        imageView4.setLayoutParams(img4Params);
        imageView4.setRotation(rotation);
    }

    public void setCornerRadius(int cornerRadius) {
        // Only the radius changes. The rounded corners reach the photos through the outline
        // clipping enabled in initViews.
        slotBackground1.setCornerRadius(cornerRadius);
        slotBackground2.setCornerRadius(cornerRadius);
        slotBackground3.setCornerRadius(cornerRadius);
        slotBackground4.setCornerRadius(cornerRadius);
    }

    private void loadImages() {
        // The chain gets a File made from the Uri's string form, the pair 700, 700,
        // R.drawable.image twice, and finally the slot's view. Slots 1 to 3 repeat the same
        // pattern.
        com.d.a.r.a(getActivity())
                .a(new File((imageUris.get(0)).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView1);

        com.d.a.r.a(getActivity())
                .a(new File((imageUris.get(1)).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView2);

        com.d.a.r.a(getActivity())
                .a(new File((imageUris.get(2)).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView3);

        com.d.a.r.a(getActivity())
                .a(new File((imageUris.get(3)).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView4);

        // Each tag stores the Uri now shown in its view. onClick and onDrag read the tags, and a
        // tag moves with its image on a drop.
        imageView1.setTag((imageUris.get(0)));
        imageView2.setTag((imageUris.get(1)));
        imageView3.setTag((imageUris.get(2)));
        imageView4.setTag((imageUris.get(3)));
    }

    @Override
    public void onClick(View v) {
        // The slot key written to CollageEditingActivity.selectedImageKey and the Uri written to
        // CollageEditingActivity.selectedImageUri are read back in onActivityResult. Request code 20 must match
        // the case there.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                // Calling startActivityForResult on the fragment routes the result to this
                // fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) imageView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) imageView3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) imageView4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Slots change only for RESULT_OK, request code 20, and CollageEditingActivity.isImageEdited being
        // true. Any other result leaves every slot as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // The key names the slot to update. For example, "img2" writes list index
                        // 1, imageView2 and its tag.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            // Resetting the key keeps a later result without a fresh click from
                            // matching any slot.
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
                        }
                        // The flag is cleared whether or not a key matched, so nothing further
                        // changes until the editor sets it again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }

    }

    /**
     * Returning true from onLongClick consumes the long press, so no click is delivered for it.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The ClipData holds empty text. The dragged view is passed only as local state inside
            // a DragPayload, which onDrag reads back.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragPayload(view), 0);
            return true;
        }
    }

    /**
     * Holds the dragged source view so the drop handler can reach its drawable and tag.
     */
    class DragPayload {
        View view;

        DragPayload(View view) {
            this.view = view;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP is handled. Returning true for every action, ACTION_DRAG_STARTED
        // included, keeps each slot able to accept the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and their Uri tags between the dragged view and the drop target
                ImageView dropTarget = (ImageView) v;
                // Only drags started by DragStartListener carry a DragPayload. Any other local
                // state fails this cast.
                DragPayload payload = (DragPayload) event.getLocalState();
                ImageView droppedView = (ImageView) payload.view;
                // temp keeps the source drawable so the two views can trade images without losing
                // either one.
                Drawable temp = droppedView.getDrawable();
                droppedView.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(temp);

                // Uri tags are exchanged the same way as the drawables, so each tag keeps matching
                // the image its view shows.
                Uri tempUri = (Uri) v.getTag();
                v.setTag(droppedView.getTag());
                droppedView.setTag(tempUri);
                // All four entries are rebuilt from the tags, so the list order again matches what
                // the slots show. For example, dragging imageView2 onto imageView4 exchanges
                // entries 1 and 3, and entries 0 and 2 are written back unchanged.
                imageUris.set(0, (Uri) imageView1.getTag());
                imageUris.set(1, (Uri) imageView2.getTag());
                imageUris.set(2, (Uri) imageView3.getTag());
                imageUris.set(3, (Uri) imageView4.getTag());
                break;
        }
        return true;
    }
}
