/*
 * Builds a three-photo collage over a background image and lets the user edit, swap and restyle
 * each photo. onCreateView runs initViews, then loadPhotos, then sets the background from
 * CollageEditingActivity.backgroundResId; loadPhotos relies on initViews having found the views
 * and pointed photoUris at the picker's list. Because photoUris is that same list object, edits
 * and swaps made here also change ImagePickerActivity.selectedImageUris. A tap passes the slot's
 * key and Uri to ImageEditingActivity through static fields on CollageEditingActivity and reads
 * them back in onActivityResult. A long press starts a drag, and the drop swaps picture, tag and
 * list entry between two slots.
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

@SuppressWarnings("WrongConstant")
public class ThreeImageCollage311Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Static, so every instance of this fragment shares it. Entries 0, 1 and 2 belong to
     * photoView1, photoView2 and photoView3, and must stay in that order for edits and drops to
     * hit the right entry.
     */
    public static ArrayList<Uri> photoUris = new ArrayList<>();
    private View rootView;
    LinearLayout container;
    ImageView backgroundView;
    /**
     * Each slot's tag holds the Uri of the picture it currently shows.
     */
    TouchImageView photoView1, photoView2, photoView3;

    /**
     * Each slot has its own background. With clipToOutline on, each view is drawn clipped to its
     * background's shape, so these drawables decide how rounded the photo corners are.
     */
    GradientDrawable frameBackground1, frameBackground2, frameBackground3;


    public ThreeImageCollage311Fragment() {
        // Required empty public constructor
    }


    /**
     * The order matters: the views must exist before loadPhotos writes into them and before the
     * background is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_3_11, container, false);
        initViews();
        loadPhotos();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This assigns the reference, not a copy, so later set and swap calls here change the
        // picker's list too.
        photoUris = ImagePickerActivity.selectedImageUris;

        // Each frame starts as a rectangle filled with R.color.transpernt, with radius 0 (square
        // corners) until setCornerRadius changes it.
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

        // container is cast to LinearLayout here, but setContainerMargin reads its params as
        // FrameLayout.LayoutParams, so the layout must keep it directly inside a FrameLayout.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        photoView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own drag-start listener, uses this fragment for both clicks and
        // drops, and clips its content to its frame's outline.
        photoView1.setOnLongClickListener(new ThreeImageCollage311Fragment.DragStartListener());
        photoView1.setOnClickListener(this);
        photoView1.setOnDragListener(this);
        photoView1.setBackground(frameBackground1);
        photoView1.setClipToOutline(true);
        photoView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        photoView2.setOnLongClickListener(new ThreeImageCollage311Fragment.DragStartListener());
        photoView2.setOnClickListener(this);
        photoView2.setOnDragListener(this);
        photoView2.setBackground(frameBackground2);
        photoView2.setClipToOutline(true);
        photoView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        photoView3.setOnLongClickListener(new ThreeImageCollage311Fragment.DragStartListener());
        photoView3.setOnClickListener(this);
        photoView3.setOnDragListener(this);
        photoView3.setBackground(frameBackground3);
        photoView3.setClipToOutline(true);
    }

    public void setBackgroundImage(int res) {
        backgroundView.setImageResource(res);
    }

    /**
     * The margin is split with integer division: 9 gives 4 pixels on every side, since 9 / 2 is 4.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Each slot gets margin / 2 on all sides, so neighbours end up 2 * (margin / 2) apart. For
     * example, 10 puts 5 around each photo and a 10-pixel gap between neighbours. This replaces
     * any margins left by setImageRotation.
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
     * The absolute angle is used as the margin, so -15 gives 15 pixels on each side plus a -15
     * degree rotation, and a steeper tilt leaves each photo less room. These margins overwrite
     * those from setImageMargins, and the reverse.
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
     * Changes the three frame drawables in place. Since each view clips to its background's
     * outline, this radius sets how rounded each photo is drawn, with no layout change.
     */
    public void setCornerRadius(int radius) {
        frameBackground1.setCornerRadius(radius);
        frameBackground2.setCornerRadius(radius);
        frameBackground3.setCornerRadius(radius);

    }

    /**
     * photoUris must hold at least three entries, or get(0..2) throws IndexOutOfBoundsException.
     * Each chain receives the activity, a File made from the Uri's string (so that string is read
     * as a file path), the pair 700, 700, R.drawable.image twice, and the target slot.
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

        // Clicks read these tags, and drops swap them along with photoUris.
        photoView1.setTag(photoUris.get(0));
        photoView2.setTag(photoUris.get(1));
        photoView3.setTag(photoUris.get(2));


    }

    /**
     * A tap stores the slot's key and the Uri from its tag in CollageEditingActivity's static
     * fields, then opens ImageEditingActivity under request code 20. The tag is used rather than a
     * photoUris index so that after a swap the picture actually shown is the one edited.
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
     * Acts only on Activity.RESULT_OK (-1) for request code 20, and only when the editor has set
     * isImageEdited. The key chooses the slot, and the new Uri goes into photoUris, the view and
     * its tag at that slot so all three stay aligned. The key is then cleared and the flag reset
     * so the same edit is not applied again. A key other than img1 to img3 changes nothing but
     * still resets the flag.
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
     * Only ACTION_DROP does any work. Returning true for every event, ACTION_DRAG_STARTED
     * included, keeps each slot registered to receive the later drop.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        int action = event.getAction();

        switch (action) {

            case DragEvent.ACTION_DROP:

                // view is the slot being dropped onto. The dragged slot comes from the DragState
                // attached when the drag began.
                ImageView owner = (ImageView) view;

                ImageView dragged = (ImageView) ((DragState) event.getLocalState()).view;

                // Swap images and their Uri tags between the dragged and the target view
                Drawable d = dragged.getDrawable();

                // Drawables are exchanged directly, so no file is loaded again. Dropping a slot
                // onto itself exchanges its drawable with itself and changes nothing.
                dragged.setImageDrawable(owner.getDrawable());
                owner.setImageDrawable(d);

                // Tags move in step with the drawables, so a later tap edits the photo now shown.
                // photoUris is swapped the same way.
                Uri owner_Tag = (Uri) view.getTag();
                view.setTag(dragged.getTag());
                dragged.setTag(owner_Tag);
                // slots follows photoUris order, so dragging photoView3 onto photoView1 swaps
                // entries 2 and 0. A drop onto the same slot swaps an index with itself.
                List<View> slots = Arrays.asList(photoView1, photoView2, photoView3);
                Collections.swap(photoUris, slots.indexOf(view), slots.indexOf(dragged));

                break;

        }
        return true;
    }

    /**
     * Starts a drag on a long press. The slot travels in the local state, while the ClipData is
     * empty.
     */
    private final class DragStartListener implements View.OnLongClickListener {



        @Override
        public boolean onLongClick(View view) {

            view.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(view),
                    new DragState(view),
                    0);
            // Returning true consumes the long press, so lifting the finger does not also fire
            // onClick and open the editor.
            return true;
        }
    }

    /**
     * Holds the view that started a drag; onDrag reads it back through DragEvent.getLocalState.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
