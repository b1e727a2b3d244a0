/*
 * Shows three picked photos in the fragment_collage_3_13 layout and lets the user restyle, edit
 * and rearrange them. onCreateView calls initViews, loadImages and setBackgroundImage in that
 * order, so the views and the shared uri list are bound before anything is loaded into them. The
 * public setters change the background, margins, rotation and corner radius after creation.
 * Tapping a photo passes its uri to ImageEditingActivity through static fields on
 * CollageEditingActivity, and onActivityResult writes the edited uri back; a long press starts a
 * drag whose drop swaps two slots. loadImages, onActivityResult and the drop handler each update a
 * view's tag together with its entry in imageUris.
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

public class CollageThreeFragment13 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Static, and after initViews the same list object as ImagePickerActivity.selectedImageUris,
     * so every set and swap made here also changes the picker's list. Indexes 0, 1 and 2 belong to
     * imageView1, imageView2 and imageView3.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    TouchImageView imageView1, imageView2, imageView3;
    LinearLayout containerLayout;
    ImageView backgroundView;
    /**
     * Backgrounds of the three image views; because each view clips to its outline, a corner
     * radius set on these also rounds the photo itself.
     */
    GradientDrawable borderDrawable1, borderDrawable2, borderDrawable3;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment host adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_3_13, container, false);

        // Must come first: it binds imageUris and looks up the views that loadImages and
        // setBackgroundImage use.
        initViews();

        loadImages();

        // Applies whatever background resource id CollageEditingActivity currently holds in its
        // static field.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {

        // This assigns a reference, not a copy, so from here this class and the picker share one
        // list.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each slot gets its own drawable so the three backgrounds can be changed as separate
        // objects; each starts as a square, transparent rectangle.
        borderDrawable1 = new GradientDrawable();
        borderDrawable1.setShape(GradientDrawable.RECTANGLE);
        borderDrawable1.setCornerRadius(0);
        borderDrawable1.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable2 = new GradientDrawable();
        borderDrawable2.setShape(GradientDrawable.RECTANGLE);
        borderDrawable2.setCornerRadius(0);
        borderDrawable2.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable3 = new GradientDrawable();
        borderDrawable3.setShape(GradientDrawable.RECTANGLE);
        borderDrawable3.setCornerRadius(0);
        borderDrawable3.setColor(getResources().getColor(R.color.transpernt));

        containerLayout = rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = rootView.findViewById(R.id.iv_Background);

        imageView1 = rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag, a tap opens the editor, and this fragment receives drops on
        // every slot.
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(borderDrawable1);
        // Clipping to the outline of the GradientDrawable background is what lets setCornerRadius
        // round the visible image.
        imageView1.setClipToOutline(true);

        imageView2 = rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(borderDrawable2);
        imageView2.setClipToOutline(true);

        imageView3 = rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(borderDrawable3);
        imageView3.setClipToOutline(true);
    }

    public void setBackgroundImage(int imageView) {
        backgroundView.setImageResource(imageView);
    }

    /**
     * Halves the margin on each side; for example, 10 gives 5 px per side, and 7 gives 3 through
     * integer division. The cast needs the container's parent to be a FrameLayout.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(params);
    }

    /**
     * Each image gets margin/2 on every side, so two neighbouring images end up about margin
     * apart; for example, 12 gives 6 + 6 = 12 px between them. The casts need each view's parent
     * to be a LinearLayout.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        params1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        params2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        params3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView3.setLayoutParams(params3);
    }

    /**
     * Uses the absolute rotation as the margin on every side, replacing what setImageMargins set.
     * For example, -8 turns each view by -8 degrees and gives it 8 px of margin all round.
     */
    public void setImageRotation(int rotation) {
        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        imageView1.setLayoutParams(params1);
        imageView1.setRotation(rotation);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        imageView2.setLayoutParams(params2);
        imageView2.setRotation(rotation);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        imageView3.setLayoutParams(params3);
        imageView3.setRotation(rotation);
    }

    /**
     * Only the drawables change; the views show the new radius because they use these drawables as
     * clipped backgrounds.
     */
    public void setCornerRadius(int radius) {
        borderDrawable1.setCornerRadius(radius);
        borderDrawable2.setCornerRadius(radius);
        borderDrawable3.setCornerRadius(radius);
    }

    /**
     * Needs imageUris to hold at least three entries, otherwise ArrayList.get throws. For each
     * slot, the chain receives a File built from the uri's string form, the pair 700, 700,
     * R.drawable.image twice, and the target view.
     */
    private void loadImages() {

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView1);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView2);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView3);

        // The tags record which uri each view shows; onClick reads them, and the drop handler
        // swaps them.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
    }

    @Override
    public void onClick(View v) {
        // The three cases differ only in the key and the view. Both travel through static fields
        // because the editor is started with a bare intent that carries no extras.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                // Request code 20 is the one onActivityResult checks for.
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
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // -1 is Activity.RESULT_OK; a cancelled or any other result leaves everything unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case 20:
                    // Without this flag the stored key is left as it was and no slot is touched.
                    if (CollageEditingActivity.isImageEdited) {
                        // The key saved by onClick picks the slot. For example, after a tap on
                        // imageView2 the key is img2, so index 1, that view and its tag all get
                        // the new uri.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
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
                        }
                        // Reset so a later result does not reapply the same edit; if the key
                        // matched no slot, this reset is the only effect.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View frame, DragEvent ev) {
        int action = ev.getAction();

        switch (action) {
            // Returning true for ACTION_DRAG_STARTED is what makes this view receive the later
            // drag events, including the drop.
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                return true;
            case DragEvent.ACTION_DROP:
                // swap the images and their uri tags between the drop target and the dragged view
                ImageView item1 = (ImageView) frame;
                // The dragged view comes from the DragData local state attached in
                // DragStartListener, not from the ClipData.
                ImageView item2 = (ImageView) ((DragData) ev.getLocalState()).view;
                Drawable tempDrawable = item2.getDrawable();
                item2.setImageDrawable(item1.getDrawable());
                item1.setImageDrawable(tempDrawable);

                Uri uri = (Uri) frame.getTag();
                frame.setTag(item2.getTag());
                item2.setTag(uri);

                // A view's position in this list is its slot index, so indexOf maps each view back
                // to its imageUris entry. Dropping a view on itself swaps an index with itself and
                // changes nothing.
                List<View> slots = Arrays.asList(imageView1, imageView2, imageView3);

                Collections.swap(imageUris, slots.indexOf(frame), slots.indexOf(item2));

                return true;
            // DRAG_ENDED and any unknown action fall through to the final return true.
            case DragEvent.ACTION_DRAG_ENDED:
            default:
                break;
        }
        return true;
    }

    /**
     * Wraps the view being dragged so onDrag can recover it from the event's local state.
     */
    class DragData {
        DragData(View r) {
            view = r;
        }

        View view;
    }

    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {

            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The ClipData is an empty placeholder; the drop handler reads only the DragData local
            // state.
            view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, new DragData(view), 0);
            return true;
        }
    }
}
