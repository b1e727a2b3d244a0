/*
 * Shows a six-image collage: it takes six picked image uris from the image picker's shared list,
 * gives one to each of six TouchImageView slots, and tags each slot with its uri. Tapping a slot
 * stores the slot name and its uri in static fields of CollageEditingActivity and opens
 * ImageEditingActivity. When that activity returns OK with the edited flag set, the matching slot
 * and list entry take the new uri. Long-pressing a slot starts a drag, and dropping it on another
 * slot swaps their pictures and uri tags. Public setters change the background, the container and
 * image margins, the rotation and the corner radius.
 */
package com.calsaro.photocollageeditor.fragments2;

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

import static android.app.Activity.RESULT_OK;
import static com.calsaro.photocollageeditor.Activities.CollageEditingActivity.backgroundResId;
import static com.calsaro.photocollageeditor.Activities.CollageEditingActivity.isImageEdited;
import static com.calsaro.photocollageeditor.Activities.CollageEditingActivity.selectedImageKey;
import static com.calsaro.photocollageeditor.Activities.CollageEditingActivity.selectedImageUri;
import static com.calsaro.photocollageeditor.multiselect.ImagePickerActivity.selectedImageUris;

/**
 * The fragment is the click and drag listener for all six slots, so onClick tells slots apart by
 * view id and onDrag by the view it is given.
 */
public class Collage6Fragment2 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * The inflated layout, kept so that initViews can look up the views after onCreateView
     * inflates it.
     */
    private View rootView;

    /**
     * Left empty and public, because the platform recreates fragments through a public no-argument
     * constructor.
     */
    public Collage6Fragment2() {
    }

    LinearLayout container;
    ImageView backgroundView;
    /**
     * One background per slot; because each slot clips to its outline, changing a radius here in
     * setCornerRadius rounds that slot's visible picture.
     */
    GradientDrawable frameBackground1, frameBackground2, frameBackground3, frameBackground4, frameBackground5, frameBackground6;
    TouchImageView image1, image2, image3, image4, image5, image6;
    /**
     * Points at the picker's list once initViews runs; its entries are replaced in place when an
     * edit returns, and the list order matches the slots only until a drag swaps tags.
     */
    public static ArrayList<Uri> selectedImageUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the parent, since the framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_collage_6_18, container, false);
        // initViews must come first, because loadImages and setBackgroundImage use the views it
        // looks up and would throw NullPointerException without them.
        initViews();
        loadImages();
        // backgroundResId is a static field on CollageEditingActivity, so the background chosen
        // there is shown when the view is created.
        setBackgroundImage(backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This shares the picker's list object rather than copying it, so the set() calls in
        // onActivityResult also change selectedImageUris. The list must hold at least six entries,
        // because loadImages reads indexes 0 to 5 and throws IndexOutOfBoundsException otherwise.
        selectedImageUris = ImagePickerActivity.selectedImageUris;
        // Each drawable starts as a square-cornered rectangle filled with R.color.transpernt; only
        // its corner radius changes later.
        frameBackground1 = new GradientDrawable();
        frameBackground1.setShape(GradientDrawable.RECTANGLE);
        frameBackground1.setCornerRadius(0.0f);
        frameBackground1.setColor(getResources().getColor(R.color.transpernt));
        frameBackground2 = new GradientDrawable();
        frameBackground2.setShape(GradientDrawable.RECTANGLE);
        frameBackground2.setCornerRadius(0.0f);
        frameBackground2.setColor(getResources().getColor(R.color.transpernt));
        frameBackground3 = new GradientDrawable();
        frameBackground3.setShape(GradientDrawable.RECTANGLE);
        frameBackground3.setCornerRadius(0.0f);
        frameBackground3.setColor(getResources().getColor(R.color.transpernt));
        frameBackground4 = new GradientDrawable();
        frameBackground4.setShape(GradientDrawable.RECTANGLE);
        frameBackground4.setCornerRadius(0.0f);
        frameBackground4.setColor(getResources().getColor(R.color.transpernt));
        frameBackground5 = new GradientDrawable();
        frameBackground5.setShape(GradientDrawable.RECTANGLE);
        frameBackground5.setCornerRadius(0.0f);
        frameBackground5.setColor(getResources().getColor(R.color.transpernt));
        frameBackground6 = new GradientDrawable();
        frameBackground6.setShape(GradientDrawable.RECTANGLE);
        frameBackground6.setCornerRadius(0.0f);
        frameBackground6.setColor(getResources().getColor(R.color.transpernt));
        // container is resized later by setContainerMargin.
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener to start a drag, and this fragment as its
        // click and drag listener; all six slots are set up the same way.
        image1.setOnLongClickListener(new DragLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frameBackground1);
        // The outline comes from the background drawable, so clipping to it lets setCornerRadius
        // round the picture itself and not only the background.
        image1.setClipToOutline(true);
        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(frameBackground2);
        image2.setClipToOutline(true);
        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(frameBackground3);
        image3.setClipToOutline(true);
        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(frameBackground4);
        image4.setClipToOutline(true);
        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(frameBackground5);
        image5.setClipToOutline(true);
        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(frameBackground6);
        image6.setClipToOutline(true);
    }

    /**
     * bg is a drawable resource id; onCreateView passes backgroundResId, and other callers may
     * pass a new one.
     */
    public void setBackgroundImage(int bg) {
        backgroundView.setImageResource(bg);
    }

    /**
     * The container's parent must be a FrameLayout, or the cast throws ClassCastException. Half
     * the margin goes on each side with integer division, so a margin of 7 gives 3 on every side.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Each slot's parent must be a LinearLayout for these casts to work. Each slot gets margin / 2
     * on every side, so two neighbouring slots add up to about the full margin: 10 gives 5 per
     * side and a 10 px gap between them.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(params4);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(params5);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(params6);
    }

    /**
     * Sets every margin to the absolute rotation, replacing what setImageMargins set, and rotates
     * each slot by the same signed value in degrees; for -15, each slot gets margins of 15 and
     * turns 15 degrees counterclockwise.
     */
    public void setImageRotation(int rotationValue) {
        int rotationMargin = Math.abs(rotationValue);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(rotationMargin, rotationMargin, rotationMargin, rotationMargin);
        image1.setLayoutParams(params1);
        image1.setRotation(rotationValue);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(rotationMargin, rotationMargin, rotationMargin, rotationMargin);
        image2.setLayoutParams(params2);
        image2.setRotation(rotationValue);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(rotationMargin, rotationMargin, rotationMargin, rotationMargin);
        image3.setLayoutParams(params3);
        image3.setRotation(rotationValue);
        LinearLayout.LayoutParams prams4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        prams4.setMargins(rotationMargin, rotationMargin, rotationMargin, rotationMargin);
        image4.setLayoutParams(prams4);
        image4.setRotation(rotationValue);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(rotationMargin, rotationMargin, rotationMargin, rotationMargin);
        image5.setLayoutParams(params5);
        image5.setRotation(rotationValue);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(rotationMargin, rotationMargin, rotationMargin, rotationMargin);
        image6.setLayoutParams(params6);
        image6.setRotation(rotationValue);
    }

    /**
     * Changes the six shared backgrounds in place; because each slot clips to its background
     * outline, the visible pictures get the same rounded corners. A radius of 0 gives square
     * corners, as set in initViews.
     */
    public void setCornerRadius(int radius) {
        frameBackground1.setCornerRadius(radius);
        frameBackground2.setCornerRadius(radius);
        frameBackground3.setCornerRadius(radius);
        frameBackground4.setCornerRadius(radius);
        frameBackground5.setCornerRadius(radius);
        frameBackground6.setCornerRadius(radius);
    }

    /**
     * Reads indexes 0 to 5 of selectedImageUris in order, so each slot gets the uri at its own
     * index; the string form of each uri is used as a file path.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity())
                .a(new File(selectedImageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);
        com.d.a.r.a(getActivity())
                .a(new File(selectedImageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);
        com.d.a.r.a(getActivity())
                .a(new File(selectedImageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);
        com.d.a.r.a(getActivity())
                .a(new File(selectedImageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);
        com.d.a.r.a(getActivity())
                .a(new File(selectedImageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image6);

        // Each slot's tag holds the uri it was given, and onClick, onActivityResult and onDrag all
        // read the slot's uri from this tag.
        image1.setTag(selectedImageUris.get(0));
        image2.setTag(selectedImageUris.get(1));
        image3.setTag(selectedImageUris.get(2));
        image4.setTag(selectedImageUris.get(3));
        image5.setTag(selectedImageUris.get(4));
        image6.setTag(selectedImageUris.get(5));

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // A view id that matches none of the six slots falls through without starting anything.
        switch (view.getId()) {
            case R.id.iv_Image1:
                // selectedImageKey and selectedImageUri are static fields on
                // CollageEditingActivity, so they carry the choice to the editor and back. The
                // name records which slot to update when the result comes back.
                selectedImageKey = "img1";
                selectedImageUri = (Uri) image1.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                // Request code 20 is the one onActivityResult checks; because the fragment starts
                // the activity, the result comes back to this fragment's onActivityResult.
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image2:
                selectedImageKey = "img2";
                selectedImageUri = (Uri) image2.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image3:
                selectedImageKey = "img3";
                selectedImageUri = (Uri) image3.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image4:
                selectedImageKey = "img4";
                selectedImageUri = (Uri) image4.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image5:
                selectedImageKey = "img5";
                selectedImageUri = (Uri) image5.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image6:
                selectedImageKey = "img6";
                selectedImageUri = (Uri) image6.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result returns here without clearing selectedImageKey or
        // isImageEdited.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 20:
                // isImageEdited is a static flag on CollageEditingActivity; a slot is replaced
                // only when it is true, and it is cleared afterwards whichever key matched.
                if (isImageEdited) {
                    if (selectedImageKey.equals("img1")) {
                        // The list entry is found by the slot's current tag, not by a fixed index,
                        // so after a drag swap the entry holding this slot's uri is the one
                        // replaced; for example, if slot 1 shows the uri at index 3, index 3 gets
                        // the edited uri.
                        selectedImageUris.set(selectedImageUris.indexOf(image1.getTag()), selectedImageUri);
                        image1.setImageURI(selectedImageUri);
                        image1.setTag(selectedImageUri);
                        // Clearing the key stops a later result from matching this slot through a
                        // leftover name.
                        selectedImageKey = "";
                    } else if (selectedImageKey.equals("img2")) {
                        selectedImageUris.set(selectedImageUris.indexOf(image2.getTag()), selectedImageUri);
                        image2.setImageURI(selectedImageUri);
                        image2.setTag(selectedImageUri);
                        selectedImageKey = "";
                    } else if (selectedImageKey.equals("img3")) {
                        selectedImageUris.set(selectedImageUris.indexOf(image3.getTag()), selectedImageUri);
                        image3.setImageURI(selectedImageUri);
                        image3.setTag(selectedImageUri);
                        selectedImageKey = "";
                    } else if (selectedImageKey.equals("img4")) {
                        selectedImageUris.set(selectedImageUris.indexOf(image4.getTag()), selectedImageUri);
                        image4.setImageURI(selectedImageUri);
                        image4.setTag(selectedImageUri);
                        selectedImageKey = "";
                    } else if (selectedImageKey.equals("img5")) {
                        selectedImageUris.set(selectedImageUris.indexOf(image5.getTag()), selectedImageUri);
                        image5.setImageURI(selectedImageUri);
                        image5.setTag(selectedImageUri);
                        selectedImageKey = "";
                    } else if (selectedImageKey.equals("img6")) {
                        selectedImageUris.set(selectedImageUris.indexOf(image6.getTag()), selectedImageUri);
                        image6.setImageURI(selectedImageUri);
                        image6.setTag(selectedImageUri);
                        selectedImageKey = "";
                    }
                    isImageEdited = false;
                }
                break;

        }
    }


    /**
     * The drag carries an empty ClipData and passes the pressed view inside a DragState as local
     * state, which onDrag reads on drop.
     */
    private final class DragLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragState(v), 0);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Holds the view where the drag began; local state only reaches drag listeners in the same
     * activity.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

    @Override
    public boolean onDrag(View dropView, DragEvent event) {
        Drawable dragImage;
        Uri dragDroptTag;
        ImageView dragImageView;
        ImageView dropImageView;
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the drawables and the uri tags of the dragged and the target image
                dropImageView = (ImageView) dropView;
                // The local state is the DragState from the long press, so the source slot is
                // known without reading the clip data.
                DragState state = (DragState) event.getLocalState();
                dragImageView = (ImageView) state.view;
                // The source drawable is saved first, because setting the source from the target
                // would otherwise lose it; dropping a slot on itself leaves it unchanged.
                dragImage = dragImageView.getDrawable();
                dragImageView.setImageDrawable(dropImageView.getDrawable());
                dropImageView.setImageDrawable(dragImage);
                // The tags swap the same way, so each uri stays with its picture;
                // selectedImageUris is left as it is, and onActivityResult finds its entries by
                // tag.
                dragDroptTag = (Uri) dropView.getTag();
                dropView.setTag(dragImageView.getTag());
                dragImageView.setTag(dragDroptTag);
                break;
            default:
                break;
        }
        return true;
    }

}
