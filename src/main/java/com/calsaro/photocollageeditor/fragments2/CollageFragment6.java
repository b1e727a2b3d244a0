/*
 * Shows a six-slot photo collage inside a fragment and lets the user edit, reorder and restyle the
 * photos. onCreateView inflates the layout, wires every slot's views and listeners in initViews,
 * fills the slots from the picker's URI list in loadImages, then applies the background resource
 * stored on CollageEditingActivity. Each slot's URI is kept in two places that must stay in step:
 * the slot view's tag and its index in imageUris. A tap passes the tagged URI to
 * ImageEditingActivity through static fields of CollageEditingActivity, and onActivityResult
 * writes the returned URI back into both places; a long-press drag swaps image, tag and list entry
 * between two slots. The public setters change margins, rotation and corner radius across all six
 * slots at once.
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
import java.util.Collections;

/**
 * The fragment is the click and drag listener for all six slots, so onClick, onDrag and slotIndex
 * tell the slots apart only by view id.
 */
public class CollageFragment6 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener
{

    /**
     * Kept after inflation so initViews can look up the child views.
     */
    private View rootView;
    /**
     * Static, so every instance of this fragment shares one list; index i holds the URI shown in
     * slot i+1 (index 0 for imageView1, index 5 for imageView6).
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Declared as a LinearLayout, yet setContainerMargin casts its layout params to
     * FrameLayout.LayoutParams, which holds only while its parent in the layout is a FrameLayout.
     */
    LinearLayout containerLayout;
    ImageView backgroundView;
    /**
     * Slot N is imageViewN with id iv_ImageN, onClick key "imgN" and list index N-1; these four
     * must be changed together.
     */
    TouchImageView imageView1;
    TouchImageView imageView2;
    TouchImageView imageView3;
    TouchImageView imageView4;
    TouchImageView imageView5;
    TouchImageView imageView6;

    /**
     * One drawable per slot, kept as fields so setCornerRadius can reshape them after they are set
     * as backgrounds.
     */
    GradientDrawable slotBackground1;
    GradientDrawable slotBackground2;
    GradientDrawable slotBackground3;
    GradientDrawable slotBackground4;
    GradientDrawable slotBackground5;
    GradientDrawable slotBackground6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_6_17, container, false);
        // initViews must run first: it assigns imageUris, the slot views and backgroundView, which
        // loadImages and setBackgroundImage use straight away.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This copies the reference, not the list, so the set() calls in onActivityResult change
        // the same list object that ImagePickerActivity.selectedImageUris points to.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each slot starts as a plain transparent rectangle with square corners, so nothing shows
        // until a radius is set.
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

        slotBackground5 = new GradientDrawable();
        slotBackground5.setShape(GradientDrawable.RECTANGLE);
        slotBackground5.setCornerRadius(0);
        slotBackground5.setColor(getResources().getColor(R.color.transpernt));

        slotBackground6 = new GradientDrawable();
        slotBackground6.setShape(GradientDrawable.RECTANGLE);
        slotBackground6.setCornerRadius(0);
        slotBackground6.setColor(getResources().getColor(R.color.transpernt));



        containerLayout = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        imageView1 = rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own long-click listener, which starts the drag; click and drop
        // handling go to this fragment.
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(slotBackground1);
        // Clipping to the outline limits drawing to the background drawable's shape, which is how
        // a corner radius set later rounds the photo itself.
        imageView1.setClipToOutline(true);

        imageView2 = rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(slotBackground2);
        imageView2.setClipToOutline(true);

        imageView3 = rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(slotBackground3);
        imageView3.setClipToOutline(true);

        imageView4 = rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new ImageLongClickListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(slotBackground4);
        imageView4.setClipToOutline(true);

        imageView5 = rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new ImageLongClickListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(slotBackground5);
        imageView5.setClipToOutline(true);

        imageView6 = rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new ImageLongClickListener());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        imageView6.setBackground(slotBackground6);
        imageView6.setClipToOutline(true);
    }

    public void setBackgroundImage(int resId)
    {
        // Called once in onCreateView with CollageEditingActivity.backgroundResId; calling it
        // again swaps the background in place.
        backgroundView.setImageResource(resId);
    }

    public void setContainerMargin(int px) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Half the value goes on each side, so px 10 gives 5 per edge; an odd px loses the
        // remainder, so 7 gives 3.
        params.setMargins(px / 2, px / 2, px / 2, px / 2);
        containerLayout.setLayoutParams(params);
    }

    public void setImageMargins(int px) {
        // Neighbouring slots each add px/2, so two slots end px apart (10 gives 5 + 5);
        // setImageRotation writes the same margin fields, so whichever runs last wins.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        params1.setMargins(px / 2, px / 2, px / 2, px / 2);
        imageView1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        params2.setMargins(px / 2, px / 2, px / 2, px / 2);
        imageView2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        params3.setMargins(px / 2, px / 2, px / 2, px / 2);
        imageView3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        params4.setMargins(px / 2, px / 2, px / 2, px / 2);
        imageView4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        params5.setMargins(px / 2, px / 2, px / 2, px / 2);
        imageView5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        params6.setMargins(px / 2, px / 2, px / 2, px / 2);
        imageView6.setLayoutParams(params6);
    }

    public void setImageRotation(int degree) {

        // Math.abs lets a negative angle still give a positive margin: -12 rotates every slot by
        // -12 degrees with a 12-pixel margin on every side, room for the tilted corners.
        int margin = Math.abs(degree);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        imageView1.setLayoutParams(params1);
        imageView1.setRotation(degree);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        imageView2.setLayoutParams(params2);
        imageView2.setRotation(degree);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        imageView3.setLayoutParams(params3);
        imageView3.setRotation(degree);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        imageView4.setLayoutParams(params4);
        imageView4.setRotation(degree);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        params5.setMargins(margin, margin, margin, margin);
        imageView5.setLayoutParams(params5);
        imageView5.setRotation(degree);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        params6.setMargins(margin, margin, margin, margin);
        imageView6.setLayoutParams(params6);
        imageView6.setRotation(degree);
    }

    public void setCornerRadius(int radius) {
        // Changes the drawables already set as slot backgrounds, so no view needs to be given a
        // new background.
        slotBackground1.setCornerRadius(radius);
        slotBackground2.setCornerRadius(radius);
        slotBackground3.setCornerRadius(radius);
        slotBackground4.setCornerRadius(radius);
        slotBackground5.setCornerRadius(radius);
        slotBackground6.setCornerRadius(radius);
    }

    private void loadImages() {
        // The list must hold at least six URIs, or get() throws IndexOutOfBoundsException. Each
        // chain gets a File made from the URI's string form and ends by passing that slot's view.
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(imageView1);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(imageView2);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(imageView3);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(imageView4);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(imageView5);

        com.d.a.r.a(getActivity()).a(new File(imageUris.get(5).toString())).a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(imageView6);

        // These tags are what onClick reads and onDrag swaps; they start in the same order as
        // imageUris.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));
        imageView6.setTag(imageUris.get(5));
    }

    @Override
    public void onClick(View view) {
        // Only the six slot ids have cases, so a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.iv_Image1:

                // These key strings must match the ones compared in onActivityResult, which use
                // them to find the slot to update.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();

                // Request code 20 is the only case onActivityResult handles.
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
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) imageView6.getTag();

                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves slot, tag, list and the static fields untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20: {
                    // The edited URI is read from CollageEditingActivity.selectedImageUri rather
                    // than from the result Intent, so the flag must be true for that field to
                    // count as a new result.
                    if (CollageEditingActivity.isImageEdited) {
                        // The key set in onClick picks the slot; the list entry, the displayed
                        // image and the tag are all updated so the next tap or drag uses the
                        // edited URI.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key stops a later result from updating this slot again
                            // without a new tap.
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
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            imageView6.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset even when the key matched no slot, so the next edit starts from
                        // false.
                        CollageEditingActivity.isImageEdited = false;
                    }
                }
                break;
            }
        }
    }

    private final class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data carries no payload; the source view travels through the local state
            // instead.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
            // The DragState passed here returns from event.getLocalState() in onDrag, which is how
            // the drop target finds the dragged slot.
            v.startDrag(dragData, myShadow, new DragState(v), 0);
            // Returning true consumes the long press, so the same gesture does not also trigger
            // onClick and open the editor.
            return true;
        }
    }

    /**
     * Wraps the dragged view as the drag's local state, read back only in onDrag.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every action other than ACTION_DROP falls through to the return below.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {
                // Swap image and URI tag between the dragged view and the drop target
                ImageView tar = (ImageView) v;
                // The local state is always a DragState from ImageLongClickListener, since only
                // slots start drags here.
                ImageView surc = (ImageView) ((DragState) event.getLocalState()).view;
                Drawable temp = surc.getDrawable();
                surc.setImageDrawable(tar.getDrawable());
                tar.setImageDrawable(temp);

                // Swapping the tags keeps each slot's URI matched to the image now shown, and
                // imageUris is swapped the same way.
                Uri tempUri = (Uri) v.getTag();
                v.setTag(surc.getTag());
                surc.setTag(tempUri);
                // Dragging slot 2 onto slot 5 gives indexes 1 and 4, so those list entries change
                // places like the images and tags; dropping a slot on itself swaps an index with
                // itself and changes nothing.
                Collections.swap(imageUris, slotIndex(surc), slotIndex(tar));
                break;
            }
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, is what keeps each slot
        // registered for the rest of the drag, so ACTION_DROP reaches it.
        return true;
    }

    /**
     * Turns a slot's view id into its index in imageUris; any other id gives -1.
     */
    private int slotIndex(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
            default: return -1;
        }
    }
}
