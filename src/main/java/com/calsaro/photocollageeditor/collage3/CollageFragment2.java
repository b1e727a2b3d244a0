/*
 * Shows a nine-slot photo collage, fills each slot from the shared picked-image list, and lets the
 * user restyle, edit and rearrange the slots. onCreateView inflates the layout, wires every slot
 * in initViews, then loads the pictures, so the picked list must already hold at least nine Uris
 * at that point. The public setters change spacing, rotation, corner radius and backdrop. Tapping
 * a slot stores its key and Uri in static fields of CollageEditingActivity and opens
 * ImageEditingActivity, and onActivityResult reads those fields back to update that slot. A
 * long-press starts a drag, and dropping on another slot swaps the two pictures, their tags and
 * their list entries.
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

/**
 * Fragment that is its own click and drag listener for all nine slots; onClick tells the slots
 * apart by view id, while slotIndex tells them apart by object identity.
 */
public class CollageFragment2 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Inflated layout, kept so initViews can look up the views once onCreateView has inflated it.
     */
    private View rootView;
    /**
     * This is static, so all instances share it. After initViews it is the same list object as
     * ImagePickerActivity.selectedImageUris, so the set() calls in onActivityResult change that list
     * as well.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Row container whose margin setContainerMargin changes; its layout params are cast to
     * FrameLayout.LayoutParams, so its parent must be a FrameLayout.
     */
    LinearLayout  containerLayout;
    /**
     * Backdrop shown behind the slots, set from a drawable resource id.
     */
    ImageView backgroundImage;
    /**
     * The nine slots in layout order; slot n maps to imageUris index n-1, and each slot's tag
     * holds the Uri it currently shows.
     */
    TouchImageView
            image1,
            image2,
            image3,
            image4,
            image5,
            image6,
            image7,
            image8,
            image9;

    /**
     * One background per slot, kept as fields so setCornerRadius can reshape them later; each slot
     * clips to the outline of its own background.
     */
    GradientDrawable
            background1,
            background2,
            background3,
            background4,
            background5,
            background6,
            background7,
            background8,
            background9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_9_5, container, false);

        // initViews must run first, because loadImages and setBackgroundImage use the views and
        // the list that it sets up.
        initViews();
        loadImages();

        // Applies the backdrop last chosen in CollageEditingActivity, so a newly created fragment
        // shows that same backdrop.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {
        imageUris =  ImagePickerActivity.selectedImageUris;

        // Each slot gets its own GradientDrawable: a plain rectangle with square corners, filled
        // with R.color.transpernt; setCornerRadius later rounds all nine.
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

        background8 = new GradientDrawable();
        background8.setShape(GradientDrawable.RECTANGLE);
        background8.setCornerRadius(0);
        background8.setColor(getResources().getColor(R.color.transpernt));


        background9 = new GradientDrawable();
        background9.setShape(GradientDrawable.RECTANGLE);
        background9.setCornerRadius(0);
        background9.setColor(getResources().getColor(R.color.transpernt));

        // The ids come from fragment_collage_9_5, and the casts fail if that layout uses other
        // view types.
        containerLayout = (LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView)rootView.findViewById(R.id.iv_Background);

        // Every slot is wired the same way. A long-press starts a drag, a tap opens the editor and
        // drops land in onDrag. Clipping to the background outline makes rounded corners cut the
        // photo as well.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(background1);
        image1.setClipToOutline(true);


        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(background2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(background3);
        image3.setClipToOutline(true);


        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(background4);
        image4.setClipToOutline(true);


        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new ImageLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(background5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new ImageLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(background6);
        image6.setClipToOutline(true);


        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new ImageLongClickListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(background7);
        image7.setClipToOutline(true);


        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new ImageLongClickListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(background8);
        image8.setClipToOutline(true);

        image9 = (TouchImageView) rootView.findViewById(R.id.iv_Image9);
        image9.setOnLongClickListener(new ImageLongClickListener());
        image9.setOnClickListener(this);
        image9.setOnDragListener(this);
        image9.setBackground(background9);
        image9.setClipToOutline(true);
    }

    /**
     * resId must be a drawable resource id; only the backdrop changes, and the slots are left as
     * they are.
     */
    public void setBackgroundImage(int resId) {
        backgroundImage.setImageResource(resId);
    }

    /**
     * Half the margin goes on each side of the container, which matches setImageMargins, so the
     * outer border and the gaps between slots come out equal. With margin 10, the container gets 5
     * and each slot another 5, so edges and gaps are both 10. Odd values round down, so 7 gives 3.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(params);
    }

    /**
     * Each slot gets margin/2 on every side, so two neighbours end up margin apart.
     * setImageRotation overwrites these margins and this method overwrites those, so whichever
     * runs last wins.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params;

        // The cast requires each slot to sit directly inside a LinearLayout.
        params = (LinearLayout.LayoutParams)this.image1.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image1.setLayoutParams(params);


        params = (LinearLayout.LayoutParams)this.image2.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image2.setLayoutParams(params);


        params = (LinearLayout.LayoutParams)this.image3.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image3.setLayoutParams(params);

        params = (LinearLayout.LayoutParams)this.image4.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image4.setLayoutParams(params);


        params = (LinearLayout.LayoutParams)this.image5.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image5.setLayoutParams(params);


        params = (LinearLayout.LayoutParams)this.image6.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image6.setLayoutParams(params);

        params = (LinearLayout.LayoutParams)this.image7.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image7.setLayoutParams(params);


        params = (LinearLayout.LayoutParams)this.image8.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image8.setLayoutParams(params);


        params = (LinearLayout.LayoutParams)this.image9.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        this.image9.setLayoutParams(params);
    }

    /**
     * Turns every slot by rotation degrees about its centre and sets every side's margin to the
     * absolute angle in pixels, giving the turned corners room. For rotation -15, each slot turns
     * 15 degrees anticlockwise and gets a margin of 15. This replaces any margins set by
     * setImageMargins.
     */
    public void setImageRotation(int rotation) {
        LinearLayout.LayoutParams params;
        int margin = Math.abs(rotation);

        params = (LinearLayout.LayoutParams)this.image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.image1.setLayoutParams(params);
        this.image1.setRotation(rotation);
        params = (LinearLayout.LayoutParams)this.image2.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.image2.setLayoutParams(params);
        this.image2.setRotation(rotation);
        params = (LinearLayout.LayoutParams)this.image3.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.image3.setLayoutParams(params);
        this.image3.setRotation(rotation);
        params = (LinearLayout.LayoutParams)this.image4.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.image4.setLayoutParams(params);
        this.image4.setRotation(rotation);
        params = (LinearLayout.LayoutParams)this.image5.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.image5.setLayoutParams(params);
        this.image5.setRotation(rotation);
        params = (LinearLayout.LayoutParams)this.image6.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.image6.setLayoutParams(params);
        this.image6.setRotation(rotation);
        params = (LinearLayout.LayoutParams)this.image7.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.image7.setLayoutParams(params);
        this.image7.setRotation(rotation);
        params = (LinearLayout.LayoutParams)this.image8.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.image8.setLayoutParams(params);
        this.image8.setRotation(rotation);
        params = (LinearLayout.LayoutParams)this.image9.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.image9.setLayoutParams(params);
        this.image9.setRotation(rotation);
    }

    /**
     * Changes only the nine background drawables; because each slot clips to the outline of its
     * background, the photos take the same rounding.
     */
    public void setCornerRadius(int radius) {
        background1.setCornerRadius(radius);
        background2.setCornerRadius(radius);
        background3.setCornerRadius(radius);
        background4.setCornerRadius(radius);
        background5.setCornerRadius(radius);
        background6.setCornerRadius(radius);
        background7.setCornerRadius(radius);
        background8.setCornerRadius(radius);
        background9.setCornerRadius(radius);
    }

    /**
     * Slot n reads imageUris index n-1, so the list needs at least nine entries, or get throws
     * IndexOutOfBoundsException. Each Uri is turned into a File from its string form, so that
     * string is used as a file path.
     */
    private void loadImages() {
        r.a(getActivity()).a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        r.a(getActivity()).a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        r.a(getActivity()).a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        r.a(getActivity()).a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        r.a(getActivity()).a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);

        r.a(getActivity()).a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image6);

        r.a(getActivity()).a(new File(imageUris.get(6).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image7);

        r.a(getActivity()).a(new File(imageUris.get(7).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image8);

        r.a(getActivity()).a(new File(imageUris.get(8).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image9);

        // Tags record which Uri each slot shows: onClick hands the tag to the editor, and onDrag
        // swaps tags along with the pictures.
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

    @Override
    public void onClick(View view) {

        // Each case stores a key naming the slot and the slot's current Uri in static fields, then
        // starts the editor with request code 20; onActivityResult uses the key to find which slot
        // to update.
        switch(view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                // The editor is started from the fragment rather than from the activity, so the
                // result is delivered to this fragment's onActivityResult.
                startActivityForResult(intent, 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri)image3.getTag();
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

            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image9:
                CollageEditingActivity.selectedImageKey = "img9";
                CollageEditingActivity.selectedImageUri = (Uri) image9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            // Clicks on views without a slot id do nothing.
            default:
                break;
        }
    }

    /**
     * Acts only when the result is RESULT_OK, the request code is 20 and
     * CollageEditingActivity.isImageEdited is set. The edited Uri is read from the static
     * selectedImageUri, and the data Intent is not used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // When this flag is false, no slot changes, even though the result was
                    // RESULT_OK.
                    if(CollageEditingActivity.isImageEdited) {
                        // Keys img1 to img9 map to list indexes 0 to 8, the same order used by
                        // loadImages and slotIndex.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The list entry, the view and the tag are updated together so that
                            // later drags, edits and reloads all see the edited Uri.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key makes it match no slot, so a later result cannot
                            // overwrite this slot again.
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7, CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img9")) {
                            imageUris.set(8, CollageEditingActivity.selectedImageUri);
                            image9.setImageURI(CollageEditingActivity.selectedImageUri);
                            image9.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Reset so the next result only counts if the editor sets the flag again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Starts a drag from the pressed slot; returning true consumes the long-press, so the click
     * listener does not also fire.
     */
    private final class ImageLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(final View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The source view travels as the drag's local state, which the drop handler in this
            // activity can read; onDrag uses it to find the slot being moved.
            DragState state = new DragState(view);
            // Flags 0 make this a plain drag within the app's own window.
            view.startDrag(data, shadowBuilder, state, 0);
            return true;
        }
    }

    /**
     * Returns the position in imageUris of the given slot, or -1 if it is not a slot.
     */
    private int slotIndex(View v) {
        // The order matches imageUris, from image1 at index 0 to image9 at index 8. Views are
        // matched by identity, not by equality.
        View[] slots = {image1, image2, image3, image4, image5, image6, image7, image8, image9};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Carries the dragged view from onLongClick to the drop target in onDrag.
     */
    class DragState {
        View dragView;

        DragState(View v) {
            dragView = v;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does any work, but returning true for every event, ACTION_DRAG_STARTED
        // included, keeps each slot registered to receive the drop.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the drawables and the image Uris between the dragged view and the drop target
                ImageView target = (ImageView) v;
                // The event's local state is the DragState built in onLongClick.
                ImageView dragged = (ImageView) ((DragState) event.getLocalState()).dragView;

                // Swaps through temp. Dragging image2 onto image5 swaps both pictures, both tags
                // and list indexes 1 and 4, and dropping a slot on itself changes nothing.
                Drawable temp = dragged.getDrawable();
                dragged.setImageDrawable(target.getDrawable());
                target.setImageDrawable(temp);

                // Tags are swapped the same way, so each slot's tag still names the picture it now
                // shows.
                Uri uri = (Uri) v.getTag();
                v.setTag(dragged.getTag());
                dragged.setTag(uri);
                // The shared list is swapped too, so later edits and reloads follow the new order.
                Collections.swap(imageUris, slotIndex(dragged), slotIndex(target));

                break;
            default:
                break;
        }
        return true;
    }
}
