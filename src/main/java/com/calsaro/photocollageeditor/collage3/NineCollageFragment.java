/*
 * Shows a nine-picture collage: it inflates a layout, wires up nine TouchImageViews and fills them
 * from the picker's URI list, storing each slot's Uri as that view's tag. Public setters change
 * the background picture, the outer margin, the gaps, the tilt and the corner rounding, which
 * works through a GradientDrawable behind each slot. Tapping a slot writes its key and Uri into
 * static fields of CollageEditingActivity and starts ImageEditingActivity; onActivityResult reads
 * those same fields back to replace that slot's picture. Long-pressing starts a drag whose local
 * state carries the source view, and a drop on another slot swaps pictures, tags and list entries,
 * so slot i, its tag and imageUris index i stay in step. The setters use fields that onCreateView
 * assigns, so they need the view to exist first.
 */
package com.calsaro.photocollageeditor.collage3;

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

import com.squareup.picasso.Picasso;
import com.calsaro.photocollageeditor.Activities.CollageEditingActivity;
import com.calsaro.photocollageeditor.Activities.CollageOperations;
import com.calsaro.photocollageeditor.Activities.ImageEditingActivity;
import com.calsaro.photocollageeditor.Activities.TouchImageView;
import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment is its own click and drag listener for all nine slots, so onClick and onDrag tell
 * the slots apart by view id or by view identity.
 */
public class NineCollageFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Inflated layout root; initViews looks up every child view through it.
     */
    private View rootView;

    /**
     * Outer box around the nine slots; setContainerMargin casts its layout params to
     * FrameLayout.LayoutParams, so its parent in the layout must be a FrameLayout.
     */
    LinearLayout container;
    ImageView background;
    /**
     * The nine picture slots, in list order: image1 shows imageUris index 0 and image9 shows index
     * 8, and slotIndex relies on this order.
     */
    TouchImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;

    /**
     * Static, so every instance shares it. initViews points it at the picker's list rather than
     * copying it, so the edit result written back in onActivityResult lands in
     * ImagePickerActivity.selectedImageUris too.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * One rectangle drawable per slot, used as that slot's background; setCornerRadius changes all
     * nine at once.
     */
    GradientDrawable frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, frame9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_9_7, container, false);
        // initViews must come first, since loadImages needs the slot views and the list, and
        // setBackgroundImage needs the background view.
        initViews();
        loadImages();
        // The background resource id is read from a static field of CollageEditingActivity, so the
        // collage opens with whatever background was last chosen there.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    /**
     * Looks up the views, gives each slot its own transparent frame, and registers the three
     * listeners on each slot. Nothing in it loads pictures.
     */
    private void initViews() {

        // After this assignment the fragment and the picker share one list object, so swaps and
        // edits made here also show up in the picker's list.
        imageUris = ImagePickerActivity.selectedImageUris;

        // The radius starts at 0, which gives square corners until setCornerRadius is called; the
        // fill colour is the transpernt colour resource, so the picture shows through the frame.
        frame1 = new GradientDrawable();
        frame1.setShape(GradientDrawable.RECTANGLE);
        frame1.setCornerRadius(0);
        frame1.setColor(getResources().getColor(R.color.transpernt));

        frame2 = new GradientDrawable();
        frame2.setShape(GradientDrawable.RECTANGLE);
        frame2.setCornerRadius(0);
        frame2.setColor(getResources().getColor(R.color.transpernt));

        frame3 = new GradientDrawable();
        frame3.setShape(GradientDrawable.RECTANGLE);
        frame3.setCornerRadius(0);
        frame3.setColor(getResources().getColor(R.color.transpernt));

        frame4 = new GradientDrawable();
        frame4.setShape(GradientDrawable.RECTANGLE);
        frame4.setCornerRadius(0);
        frame4.setColor(getResources().getColor(R.color.transpernt));

        frame5 = new GradientDrawable();
        frame5.setShape(GradientDrawable.RECTANGLE);
        frame5.setCornerRadius(0);
        frame5.setColor(getResources().getColor(R.color.transpernt));

        frame6 = new GradientDrawable();
        frame6.setShape(GradientDrawable.RECTANGLE);
        frame6.setCornerRadius(0);
        frame6.setColor(getResources().getColor(R.color.transpernt));

        frame7 = new GradientDrawable();
        frame7.setShape(GradientDrawable.RECTANGLE);
        frame7.setCornerRadius(0);
        frame7.setColor(getResources().getColor(R.color.transpernt));

        frame8 = new GradientDrawable();
        frame8.setShape(GradientDrawable.RECTANGLE);
        frame8.setCornerRadius(0);
        frame8.setColor(getResources().getColor(R.color.transpernt));

        frame9 = new GradientDrawable();
        frame9.setShape(GradientDrawable.RECTANGLE);
        frame9.setCornerRadius(0);
        frame9.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);

        background = rootView.findViewById(R.id.iv_Background);
        // Each slot gets its own LongClickDragListener instance, but the instances carry no state,
        // so the only difference between slots is which view the instance receives.
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongClickDragListener());
        image1.setOnClickListener(NineCollageFragment.this);
        image1.setOnDragListener(NineCollageFragment.this);
        // setClipToOutline clips the picture to the background's outline, so rounding the
        // GradientDrawable's corners also rounds the visible picture.
        image1.setBackground(frame1);
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragListener());
        image2.setOnClickListener(NineCollageFragment.this);
        image2.setOnDragListener(NineCollageFragment.this);
        image2.setBackground(frame2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragListener());
        image3.setOnClickListener(NineCollageFragment.this);
        image3.setOnDragListener(NineCollageFragment.this);
        image3.setBackground(frame3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongClickDragListener());
        image4.setOnClickListener(NineCollageFragment.this);
        image4.setOnDragListener(NineCollageFragment.this);
        image4.setBackground(frame4);
        image4.setClipToOutline(true);

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongClickDragListener());
        image5.setOnClickListener(NineCollageFragment.this);
        image5.setOnDragListener(NineCollageFragment.this);
        image5.setBackground(frame5);
        image5.setClipToOutline(true);

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongClickDragListener());
        image6.setOnClickListener(NineCollageFragment.this);
        image6.setOnDragListener(NineCollageFragment.this);
        image6.setBackground(frame6);
        image6.setClipToOutline(true);

        image7 = rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new LongClickDragListener());
        image7.setOnClickListener(NineCollageFragment.this);
        image7.setOnDragListener(NineCollageFragment.this);
        image7.setBackground(frame7);
        image7.setClipToOutline(true);

        image8 = rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new LongClickDragListener());
        image8.setOnClickListener(NineCollageFragment.this);
        image8.setOnDragListener(NineCollageFragment.this);
        image8.setBackground(frame8);
        image8.setClipToOutline(true);

        image9 = rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new LongClickDragListener());
        image9.setOnClickListener(NineCollageFragment.this);
        image9.setOnDragListener(NineCollageFragment.this);
        image9.setBackground(frame9);
        image9.setClipToOutline(true);

    }

    /**
     * Replaces the background picture with the drawable resource id; the slots and frames are not
     * changed.
     */
    public void setBackgroundImage(int id) {
        background.setImageResource(id);
    }

    /**
     * Sets a margin on all four sides of the container, at half of the given value.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Integer division: a margin of 9 gives 4 pixels on each side, and an odd value loses one
        // pixel.
        layoutParams.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Gives every slot half the margin on each side, so two neighbouring slots end up a full
     * margin apart; for example 10 gives 5 + 5 = 10 between them. Each cast needs the slot's
     * parent to be a LinearLayout.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        layoutParams1.setMargins(margin/2, margin/2, margin/2, margin/2);
        image1.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        layoutParams2.setMargins(margin/2, margin/2, margin/2, margin/2);
        image2.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        layoutParams3.setMargins(margin/2, margin/2, margin/2, margin/2);
        image3.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        layoutParams4.setMargins(margin/2, margin/2, margin/2, margin/2);
        image4.setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        layoutParams5.setMargins(margin/2, margin/2, margin/2, margin/2);
        image5.setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        layoutParams6.setMargins(margin/2, margin/2, margin/2, margin/2);
        image6.setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        layoutParams7.setMargins(margin/2, margin/2, margin/2, margin/2);
        image7.setLayoutParams(layoutParams7);

        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        layoutParams8.setMargins(margin/2, margin/2, margin/2, margin/2);
        image8.setLayoutParams(layoutParams8);

        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) image9.getLayoutParams();
        layoutParams9.setMargins(margin/2, margin/2, margin/2, margin/2);
        image9.setLayoutParams(layoutParams9);
    }

    /**
     * The parameter is an angle in degrees, not a margin. Every slot is tilted by the same angle
     * and gets a margin equal to that angle's size.
     */
    public void setImageRotation(int margin) {

        int padding;

        // abs makes the margin the same for either tilt direction, so -15 and 15 both give a
        // margin of 15 pixels on every side.
        padding = Math.abs(margin);

        // This overwrites any margin set by setImageMargins, because both methods write the same
        // layout params.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        layoutParams1.setMargins(padding, padding, padding, padding);
        image1.setLayoutParams(layoutParams1);
        // Rotation turns the view about its pivot and does not change its layout size, so the
        // margin set just above is the only extra room the tilt gets.
        image1.setRotation(margin);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        layoutParams2.setMargins(padding, padding, padding, padding);
        image2.setLayoutParams(layoutParams2);
        image2.setRotation(margin);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        layoutParams3.setMargins(padding, padding, padding, padding);
        image3.setLayoutParams(layoutParams3);
        image3.setRotation(margin);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        layoutParams4.setMargins(padding, padding, padding, padding);
        image4.setLayoutParams(layoutParams4);
        image4.setRotation(margin);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        layoutParams5.setMargins(padding, padding, padding, padding);
        image5.setLayoutParams(layoutParams5);
        image5.setRotation(margin);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        layoutParams6.setMargins(padding, padding, padding, padding);
        image6.setLayoutParams(layoutParams6);
        image6.setRotation(margin);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        layoutParams7.setMargins(padding, padding, padding, padding);
        image7.setLayoutParams(layoutParams7);
        image7.setRotation(margin);

        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        layoutParams8.setMargins(padding, padding, padding, padding);
        image8.setLayoutParams(layoutParams8);
        image8.setRotation(margin);

        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) image9.getLayoutParams();
        layoutParams9.setMargins(padding, padding, padding, padding);
        image9.setLayoutParams(layoutParams9);
        image9.setRotation(margin);
    }

    /**
     * Sets the same radius, in pixels, on all nine frames; because of clipToOutline in initViews,
     * the pictures are rounded by the same amount.
     */
    public void setCornerRadius(int margin) {
        frame1.setCornerRadius(margin);
        frame2.setCornerRadius(margin);
        frame3.setCornerRadius(margin);
        frame4.setCornerRadius(margin);
        frame5.setCornerRadius(margin);
        frame6.setCornerRadius(margin);
        frame7.setCornerRadius(margin);
        frame8.setCornerRadius(margin);
        frame9.setCornerRadius(margin);
    }

    //LOAD AND SET IMAGES FROM ARRAYLIST
    private void loadImages(){
        // Needs at least nine entries in imageUris, because get(8) is reached last. Each Uri's
        // string form is used as a file path, so a list entry must hold a plain path for the file
        // to be found.
        Picasso.with(getActivity())
                .load(new File(imageUris.get(0).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image1);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(1).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image2);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(2).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image3);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(3).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image4);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(4).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image5);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(5).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image6);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(6).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image7);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(7).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image8);

        Picasso.with(getActivity())
                .load(new File(imageUris.get(8).toString()))
                .resize(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(image9);

        // Each slot's tag holds its Uri. onClick reads it to know which picture to edit, and
        // onDrag swaps it along with the drawable.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
        image7.setTag(imageUris.get(6));
        image8.setTag(imageUris.get(7));
        image9.setTag(imageUris.get(8));
    }

    /**
     * A tap records which slot was tapped, both as a key string and as that slot's Uri, and then
     * starts the editor. The result comes back to onActivityResult with request code 20.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        Intent i;

        // All nine cases do the same thing and differ only in the key string and in which slot's
        // tag they read.
        switch (id) {

            case R.id.iv_Image1:
                // The key is one of "img1" to "img9". onActivityResult matches these exact strings
                // to pick the slot to update.
                CollageEditingActivity.selectedImageKey = "img1";
                // The Uri is read from the tag, not from the list, so after a drag it still names
                // the picture now shown in the tapped slot.
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                i = new Intent(getActivity(), ImageEditingActivity.class);
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(i, 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, 20);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, 20);
                break;

            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) image8.getTag();
                i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, 20);
                break;

            case R.id.iv_Image9:
                CollageEditingActivity.selectedImageKey = "img9";
                CollageEditingActivity.selectedImageUri = (Uri) image9.getTag();
                i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, 20);
                break;
        }

    }

    /**
     * Handles the editor's result by updating the slot that onClick recorded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the slot keeps its old picture.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode){

                case 20:

                    // isImageEdited and selectedImageUri are static fields of
                    // CollageEditingActivity that the editor sets. If the flag is false, the slot
                    // is left alone even when the result is RESULT_OK.
                    if (CollageEditingActivity.isImageEdited) {

                        // The key chooses the list index, which is the slot number minus one;
                        // "img4", for example, writes index 3 and updates image4.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // Because imageUris is the picker's list object, this write also
                            // changes ImagePickerActivity.selectedImageUris.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // setImageURI decodes the edited picture directly, without the 700 by
                            // 700 resize that loadImages uses.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a second result that arrives without a new
                            // tap matches no branch.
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
                        } else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7, CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img9")) {
                            imageUris.set(8, CollageEditingActivity.selectedImageUri);
                            image9.setImageURI(CollageEditingActivity.selectedImageUri);
                            image9.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // The flag is reset even when no key matched, so each edit is applied at
                        // most once.
                        CollageEditingActivity.isImageEdited = false;
                    }

                    break;
            }
        }
    }

    /**
     * A long press on a slot starts a system drag. The dragged slot itself travels as local state,
     * which onDrag reads back on the drop.
     */
    private final class LongClickDragListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // Empty plain-text clip; the dragged view travels as local state.
            ClipData dragData = ClipData.newPlainText("", "");

            // Instantiates a drag shadow. This shadow is used to visually represent a drag operation.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

            // The local state is only visible to views in this same window, which is enough here
            // because all nine targets are in this fragment.
            view.startDrag(
                    dragData,   // data to be dragged
                    shadowBuilder,  // drag shadow
                    new DragItem(view),  // local data about drag and drop operation
                    0           // no flags
            );
            // Returning true consumes the long press, so the drag does not also count as a tap.
            return true;
        }
    }

    /**
     * Wraps the source view of a drag; onDrag casts the local state back to this type.
     */
    class DragItem {
        View view;
        DragItem(View view) {
            this.view = view;
        }
    }

    // this defines the target's response to drag-and-drop events
    @Override
    public boolean onDrag(View targetView, DragEvent dragEvent) {
        // Only ACTION_DROP does any work; the other drag actions fall through to the return below.
        int action = dragEvent.getAction();
        switch (action) {
            case DragEvent.ACTION_DROP:
                // handles a ACTION_DROP event: swap images and tags of the dragged and target views.
                ImageView targetImageView = (ImageView) targetView;
                // Local state set in LongClickDragListener; it holds the slot where the drag
                // began.
                DragItem dragItem = (DragItem) dragEvent.getLocalState();
                ImageView draggedImageView = (ImageView) dragItem.view;
                // Swaps the two drawables. A drop back onto the source slot swaps a view with
                // itself and changes nothing.
                Drawable tempImage = draggedImageView.getDrawable();
                draggedImageView.setImageDrawable(targetImageView.getDrawable());
                targetImageView.setImageDrawable(tempImage);

                // Tags and list entries move with their pictures, so a later tap edits the picture
                // now shown in that slot and the list stays in slot order.
                Uri temp=(Uri)targetView.getTag();
                // The list index of each slot is found by identity through slotIndex, and each
                // slot's entry is then set from its new tag. For example, dropping image2 on
                // image5 puts the old index 1 Uri at index 4 and the old index 4 Uri at index 1.
                targetView.setTag(draggedImageView.getTag());
                draggedImageView.setTag(temp);
                imageUris.set(slotIndex(targetView), (Uri) targetView.getTag());
                imageUris.set(slotIndex(draggedImageView), (Uri) draggedImageView.getTag());
                break;
        }

        // Returning true for ACTION_DRAG_STARTED too is what registers each slot to receive the
        // rest of the drag's events, including the drop.
        return true;
    }

    /**
     * Maps a slot view to its list index, 0 to 8, by reference equality. Returns -1 for any view
     * that is not one of the nine slots.
     */
    private int slotIndex(View view) {
        // The array order must match the list order set up in loadImages.
        View[] slots = {image1, image2, image3, image4, image5, image6, image7, image8, image9};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == view) {
                return i;
            }
        }
        return -1;
    }
}
