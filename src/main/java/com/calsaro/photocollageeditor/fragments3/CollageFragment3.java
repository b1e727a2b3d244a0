/*
 * Shows seven picked photos in a collage layout and lets the user restyle, edit and rearrange
 * them. onCreateView inflates the layout and wires each of the seven TouchImageViews to shared
 * click, long-click and drag handlers. It then loads the first seven URIs of the shared static
 * list into those views and applies the activity's current background. The styling setters for
 * margins, rotation and corner radius act on all seven slots at once. Tapping a slot hands its URI
 * to ImageEditingActivity through static fields on CollageEditingActivity, and onActivityResult
 * writes the edited URI back. Long-pressing starts a drag whose drop swaps two slots' drawables,
 * tags and list entries, so the list index, view tag and displayed image stay in step.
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

/**
 * Each slot's view tag holds the Uri it displays, and clicks, results and drops all read or write
 * that tag together with imageUris.
 */
public class CollageFragment3 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * Static, and after initViews it is the same list object as
     * ImagePickerActivity.selectedImageUris, so the set calls in onActivityResult and onDrag also
     * change that list. Index N holds the URI of image N+1.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * One drawable per slot, kept as fields so setCornerRadius can reshape each slot's background
     * after the views are built.
     */
    GradientDrawable background1, background2, background3, background4, background5, background6, background7;

    ImageView backgroundImage;
    LinearLayout container;
    TouchImageView image1, image2, image3, image4, image5, image6, image7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initViews finds the views and binds imageUris before loadImages reads
        // both, and backgroundImage must be found before setBackgroundImage uses it.
        rootView = inflater.inflate(R.layout.fragment_collage_7_3, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {

        // Plain assignment shares the list rather than copying it.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Every slot starts as a rectangle with radius 0 filled with the transpernt colour, so
        // corners stay square until setCornerRadius runs.
        background1 = new GradientDrawable();
        background1.setShape(GradientDrawable.RECTANGLE);
        background1.setCornerRadius(0);
        background1.setColor(getResources().getColor(R.color.transpernt));
        background2 = new GradientDrawable();
        background2.setShape(GradientDrawable.RECTANGLE);
        background2.setCornerRadius(0);
        background2.setColor(getResources().getColor(R.color.transpernt));
        background3 = new GradientDrawable();
        background3.setShape(GradientDrawable.RECTANGLE);
        background3.setCornerRadius(0);
        background3.setColor(getResources().getColor(R.color.transpernt));
        background4 = new GradientDrawable();
        background4.setShape(GradientDrawable.RECTANGLE);
        background4.setCornerRadius(0);
        background4.setColor(getResources().getColor(R.color.transpernt));
        background5 = new GradientDrawable();
        background5.setShape(GradientDrawable.RECTANGLE);
        background5.setCornerRadius(0);
        background5.setColor(getResources().getColor(R.color.transpernt));
        background6 = new GradientDrawable();
        background6.setShape(GradientDrawable.RECTANGLE);
        background6.setCornerRadius(0);
        background6.setColor(getResources().getColor(R.color.transpernt));
        background7 = new GradientDrawable();
        background7.setShape(GradientDrawable.RECTANGLE);
        background7.setCornerRadius(0);
        background7.setColor(getResources().getColor(R.color.transpernt));


        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own LongClickDragStarter but shares this fragment as click and drag
        // listener; onClick tells slots apart by id and onDrag by reference.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(background1);
        // Clipping to the outline cuts the view to its background's outline, which is how the
        // GradientDrawable's corner radius also rounds the photo's corners.
        image1.setClipToOutline(true);
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(background2);
        image2.setClipToOutline(true);
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(background3);
        image3.setClipToOutline(true);
        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(background4);
        image4.setClipToOutline(true);
        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(background5);
        image5.setClipToOutline(true);
        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongClickDragStarter());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(background6);
        image6.setClipToOutline(true);
        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new LongClickDragStarter());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(background7);
        image7.setClipToOutline(true);
    }

    public void setBackgroundImage(int i) {
        backgroundImage.setImageResource(i);
    }
    /**
     * Casts to FrameLayout.LayoutParams, so the container's parent in the layout must be a
     * FrameLayout or a ClassCastException follows. Half the margin goes on each side: margin 10
     * gives 5 px, and odd values round down, so 7 gives 3.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(lp);
    }

    /**
     * Gives each image half the margin on every side, so two neighbouring images end up a full
     * margin apart (5 + 5 = 10 for margin 10). With setContainerMargin(10) the outer edge gap is
     * also 10 (5 from the container plus 5 from the image). Each image's parent must be a
     * LinearLayout for the casts to hold.
     */
    public void setImageMargins(int margin) {

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image1.getLayoutParams();
        lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        lp2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        lp3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        lp4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        lp7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(lp7);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        lp6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        lp5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image7.setLayoutParams(lp5);
    }

    // Rotates every image and uses the rotation's magnitude as its margin.
    public void setImageRotation(int rotation) {
        // Example: rotation -15 sets a 15 px margin on all sides and rotates each view by -15
        // degrees. These margins replace whatever setImageMargins last set, and the reverse also
        // holds, so the last call wins.
        int margin = Math.abs(rotation);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image1.getLayoutParams();
        lp.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(lp);
        image1.setRotation(rotation);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        lp2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(lp2);
        image2.setRotation(rotation);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        lp3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(lp3);
        image3.setRotation(rotation);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        lp4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(lp4);
        image4.setRotation(rotation);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        lp5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(lp5);
        image5.setRotation(rotation);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        lp6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(lp6);
        image6.setRotation(rotation);

        LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        lp7.setMargins(margin, margin, margin, margin);
        image7.setLayoutParams(lp7);
        image7.setRotation(rotation);
    }

    /**
     * Mutates the per-slot drawables in place; because clipping to the outline is on, the new
     * radius also clips the photos. The value is used as passed, in pixels.
     */
    public void setCornerRadius(int radius) {
        background1.setCornerRadius(radius);
        background2.setCornerRadius(radius);
        background3.setCornerRadius(radius);
        background4.setCornerRadius(radius);
        background5.setCornerRadius(radius);
        background6.setCornerRadius(radius);
        background7.setCornerRadius(radius);
    }

    /**
     * Reads indices 0 through 6 with ArrayList.get, so imageUris must hold at least seven entries,
     * or an IndexOutOfBoundsException is thrown before any tag is set. Each slot's image request
     * is built from a File made from the URI's string form.
     */
    private void loadImages() {
        r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image5);
        r.a(getActivity()).a(new File(imageUris.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image6);
        r.a(getActivity()).a(new File(imageUris.get(6).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image7);

        // The tags are what onClick hands to the editor and what onDrag swaps, so they must start
        // equal to the list entries.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));

    }

    @Override
    public void onClick(View view) {
        // Records which slot was tapped as a key from "img1" to "img7", along with that slot's
        // current tag, in CollageEditingActivity's static fields. It then opens
        // ImageEditingActivity with request code 20; onActivityResult uses both the code and the
        // key to find the slot to update.
        switch (view.getId()) {
            case R.id.iv_Image1:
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
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    /**
     * Updates a slot only when the result is RESULT_OK, the request code is 20 and
     * CollageEditingActivity.isImageEdited is true. The key picks the slot, and its list entry,
     * drawable and tag are written together.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {

                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The index is fixed to the slot. onDrag swaps the imageUris entries
                            // along with drawables and tags, so index N holds the URI shown in imageN.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key stops a later result from writing into this slot
                            // again.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Reset even when the key matched no slot, so the next edit must set the
                        // flag again before anything is applied.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    private final class LongClickDragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The ClipData is an empty placeholder; the dragged view travels as local state inside
            // DragData, which onDrag unwraps. Local state is only delivered to views in the same
            // activity.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragData(view), 0);

            // Returning true consumes the long press, so the slot's click handler does not also
            // open the editor.
            return true;
        }

    }

    /**
     * Wraps the view that started the drag; onDrag reads it back from event.getLocalState().
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }

    /**
     * Maps a view to its index in imageUris by reference, from 0 for image1 to 6 for image7.
     */
    private int slotOf(View v) {
        View[] slots = {image1, image2, image3, image4, image5, image6, image7};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) {
                return i;
            }
        }
        // Reached only for a view that is none of the seven slots.
        return -1;
    }

    /**
     * Returns true for every action, including ACTION_DRAG_STARTED; that return is what keeps each
     * slot receiving later drag events, including the drop.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {
                // Swap the images and their URI tags between the drop target and the dragged view.
                ImageView source = (ImageView) view;
                // The local state is the DragData made in LongClickDragStarter. Example: dragging
                // image2 onto image5 gives view = image5 and icon = image2, so image5 shows
                // image2's drawable and URI and imageUris[4] takes it, while imageUris[1] takes
                // image5's old URI. Dropping a slot on itself swaps it with itself and changes
                // nothing.
                ImageView icon = (ImageView) ((DragData) event.getLocalState()).view;

                Drawable ic = icon.getDrawable();
                icon.setImageDrawable(source.getDrawable());
                source.setImageDrawable(ic);

                Uri u = (Uri) view.getTag();
                view.setTag(icon.getTag());
                icon.setTag(u);
                // The list is updated from the already-swapped tags, which keeps index N equal to
                // the tag of its slot.
                imageUris.set(slotOf(view), (Uri) view.getTag());
                imageUris.set(slotOf(icon), (Uri) icon.getTag());
            }
            break;
        }
        return true;
    }
}
