/*
 * Shows five picked photos in the fragment_collage_5_6 layout over a background image, and lets
 * the user restyle, edit and rearrange them. onCreateView inflates the layout and then runs three
 * steps in order: initViews wires the five TouchImageView slots, loadImages fills them from the
 * shared picker list, and the background comes from CollageEditingActivity.backgroundResId. The
 * margin, rotation and corner-radius setters restyle all five slots at once. A tap passes the
 * slot's Uri to ImageEditingActivity through static fields of CollageEditingActivity, and
 * onActivityResult writes the edited Uri back. A long press starts a drag, and dropping onto
 * another slot swaps the two pictures, their Uri tags and their imageUris entries.
 */
package com.calsaro.photocollageeditor.collagefragments;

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
import java.util.List;

public class Collage56Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;

    /**
     * The five photo slots, numbered in the same order as imageUris. Each slot's tag holds the Uri
     * of the picture it currently shows, and onClick reads that tag back.
     */
    TouchImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    ImageView backgroundView;
    LinearLayout container;

    /**
     * Entry i belongs to slot i+1, and the tags keep matching it because loadImages,
     * onActivityResult and onDrag each update the list and the tags together. initViews replaces
     * this with the picker's list object itself, so set and swap here change that shared list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<Uri>();
    /**
     * One GradientDrawable per slot, used as its background. They are kept as fields so
     * setCornerRadius can reshape them after the views are set up.
     */
    GradientDrawable borderDrawable1, borderDrawable2, borderDrawable3, borderDrawable4, borderDrawable5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached to container here, because the fragment framework attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_collage_5_6, container, false);
        // Must run first: it assigns imageUris and looks up the views that loadImages and
        // setBackgroundImage use, which would otherwise still be null.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {

        // This is a reference assignment, not a copy, so later edits and swaps here are made
        // directly in ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each drawable starts as a rectangle with a transparent fill and radius 0, so slots have
        // square corners until setCornerRadius changes them.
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

        borderDrawable4 = new GradientDrawable();
        borderDrawable4.setShape(GradientDrawable.RECTANGLE);
        borderDrawable4.setCornerRadius(0);
        borderDrawable4.setColor(getResources().getColor(R.color.transpernt));

        borderDrawable5 = new GradientDrawable();
        borderDrawable5.setShape(GradientDrawable.RECTANGLE);
        borderDrawable5.setCornerRadius(0);
        borderDrawable5.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        imageView1 = rootView.findViewById(R.id.iv_Image1);
        // Every slot gets the same three hooks: a long press starts a drag, a tap opens the
        // editor, and this fragment handles drops onto the slot.
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(borderDrawable1);
        // The view clips its drawing to its background's outline, so a corner radius set later on
        // the drawable also rounds the photo.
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

        imageView4 = rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(borderDrawable4);
        imageView4.setClipToOutline(true);

        imageView5 = rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new DragStartListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(borderDrawable5);
        imageView5.setClipToOutline(true);
    }

    public void setBackgroundImage(int background) {
        backgroundView.setImageResource(background);
    }

    public void setContainerMargin(int margin) {
        // The cast requires container's parent to be a FrameLayout. The margin is halved per side
        // with integer division, so 10 gives 5 on each side.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);
    }

    public void setImageMargins(int margin) {
        // Each side gets margin / 2, and integer division drops remainders: 7 gives 3 per side.
        // setImageRotation also overwrites these margins, so whichever of the two runs last
        // decides the spacing.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView3.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        layoutParams.setMargins(margin  / 2, margin / 2, margin / 2, margin / 2);
        imageView4.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView5.setLayoutParams(layoutParams);
    }

    public void setImageRotation(int rotation) {
        // The absolute angle is also used as the margin around each image
        int margin = Math.abs(rotation);
        // Example: a rotation of -15 gives every slot a margin of 15 on all four sides and turns
        // it by -15 degrees.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView1.setLayoutParams(layoutParams);
        imageView1.setRotation(rotation);
        layoutParams = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView2.setLayoutParams(layoutParams);
        imageView2.setRotation(rotation);
        layoutParams = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView3.setLayoutParams(layoutParams);
        imageView3.setRotation(rotation);
        layoutParams = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView4.setLayoutParams(layoutParams);
        imageView4.setRotation(rotation);
        layoutParams = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView5.setLayoutParams(layoutParams);
        imageView5.setRotation(rotation);
    }

    public void setCornerRadius(int radius) {
        // Only the background drawables change. Because each slot clips to its background outline,
        // the photo corners follow the new radius.
        borderDrawable1.setCornerRadius(radius);
        borderDrawable2.setCornerRadius(radius);
        borderDrawable3.setCornerRadius(radius);
        borderDrawable4.setCornerRadius(radius);
        borderDrawable5.setCornerRadius(radius);
    }

    private void loadImages() {

        // Needs at least five entries in imageUris, or get throws IndexOutOfBoundsException. Each
        // Uri's string form becomes a File path, and this and the 700, 700 and R.drawable.image
        // arguments go into the chained call that ends with the slot.
        r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView1);
        r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView2);
        r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView3);
        r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView4);
        r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView5);

        // Tags get the same Uri objects as the list entries, which sets up the tag-to-list match
        // that clicks and drops depend on.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));
    }

    @Override
    public void onClick(View v) {

        // Each case stores a slot key such as "img3" and that slot's tagged Uri in static fields
        // of CollageEditingActivity before starting ImageEditingActivity. onActivityResult later
        // reads the key to pick the slot, and request code 20 is the one it checks for.
        switch (v.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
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

            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) imageView5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The slot changes only when the result is RESULT_OK, the request code is 20 and
        // isImageEdited is true. Example: key "img3" updates index 2 and imageView3.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:

                    if (CollageEditingActivity.isImageEdited) {

                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {

                            // The list entry, the shown picture and the tag are replaced together
                            // so all three keep pointing at the edited Uri.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result with no new tap matches none
                            // of the five branches.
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

                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {

                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            imageView5.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // The flag is reset whether or not a key matched, so each new edit must
                        // set it again before it is applied.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:

                // Swap the drawables and URI tags of the dragged view and the drop target
                ImageView targetImage = (ImageView) view;
                // The local state is the DragData built in DragStartListener, which holds the slot
                // that was long-pressed.
                ImageView currentImage = (ImageView) ((DragData) event.getLocalState()).view;

                // The drawables are swapped as they are, so neither picture is reloaded.
                Drawable draw = currentImage.getDrawable();
                currentImage.setImageDrawable(targetImage.getDrawable());
                targetImage.setImageDrawable(draw);

                // Tags move with the drawables, so a later click on either slot opens the Uri that
                // slot now shows. imageUris is swapped the same way.
                Uri target = (Uri) view.getTag();
                view.setTag(currentImage.getTag());
                currentImage.setTag(target);
                // Example: dropping slot 2 onto slot 4 gives slots.indexOf(view) = 3 and
                // slots.indexOf(currentImage) = 1, so list positions 3 and 1 swap. Dropping a slot
                // onto itself swaps an index with itself and changes nothing.
                List<View> slots = Arrays.asList(imageView1, imageView2, imageView3, imageView4, imageView5);
                Collections.swap(imageUris, slots.indexOf(view), slots.indexOf(currentImage));

                break;
        }
        // Returning true for every action, including ACTION_DRAG_STARTED, is what keeps each slot
        // receiving this drag's later events, including ACTION_DROP.
        return true;
    }

    /**
     * Stateless, so each slot gets its own instance without any shared data between them.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
            // The ClipData is empty; the source view travels only as the local state, which onDrag
            // reads.
            ClipData dragData = ClipData.newPlainText("", "");
            v.startDrag(dragData, myShadow, new DragData(v), 0);
            // Returning true consumes the long press, so the tap handler does not also open the
            // editor.
            return true;
        }
    }

    /**
     * Holder for the dragged slot, passed as drag local state and cast back in onDrag.
     */
    class DragData {
        DragData(View v) {
            view = v;
        }

        View view;
    }
}
