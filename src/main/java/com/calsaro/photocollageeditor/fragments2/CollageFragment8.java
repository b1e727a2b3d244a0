/*
 * Shows six picked photos as a collage whose look can be changed from outside through the setters
 * for background, margins, rotation and corner radius. The photo Uris come from the picker's
 * shared list. Each slot's view tag and its list index are kept in step through loading, editing
 * and drag swaps. A tap opens the image editor for one slot, passing the slot key and Uri through
 * static fields of CollageEditingActivity and reading them back when the result returns. A long
 * press starts a drag, and a drop swaps the two slots' pictures, tags and list entries.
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
 * Fragment for a six-slot layout; it also acts as the click and drag listener for every slot, so
 * the handlers below tell slots apart by view id or by identity.
 */
public class CollageFragment8 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Shared static list; initViews rebinds it, and its index i always matches slot image(i+1)
     * after loading, editing or swapping.
     */
    public static ArrayList<Uri> images = new ArrayList();
    LinearLayout containerLayout;
    TouchImageView image1, image2, image3, image4, image5, image6;
    ImageView backgroundView;
    /**
     * One background per slot, because a Drawable keeps a single callback view and so cannot be
     * shared by several views.
     */
    GradientDrawable imageBackground1, imageBackground2, imageBackground3, imageBackground4, imageBackground5, imageBackground6;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout must contain the ids looked up in initViews, or the calls on the
        // found views fail.
        rootView = inflater.inflate(R.layout.fragment_collage_6_7,container,false);

        // Order matters: loadImages needs the views and the images list set up here, and
        // setBackgroundImage needs backgroundView.
        initViews();
        loadImages();

        // Starts with the background chosen in the editing activity, so a re-created fragment
        // shows the current choice.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    /**
     * Binds the list, builds the six backgrounds and wires each slot to the same click, long-click
     * and drag handlers.
     */
    private void initViews() {

        // This takes the same list object, not a copy, so edits through images are seen by
        // ImagePickerActivity.selectedImageUris and the reverse.
        images = ImagePickerActivity.selectedImageUris;

        // Starts as a square transparent rectangle; setCornerRadius later changes only the radius
        // of these same objects.
        imageBackground1 = new GradientDrawable();
        imageBackground1.setShape(GradientDrawable.RECTANGLE);
        imageBackground1.setCornerRadius(0);
        imageBackground1.setColor(getResources().getColor(R.color.transpernt));

        imageBackground2 = new GradientDrawable();
        imageBackground2.setShape(GradientDrawable.RECTANGLE);
        imageBackground2.setCornerRadius(0);
        imageBackground2.setColor(getResources().getColor(R.color.transpernt));

        imageBackground3 = new GradientDrawable();
        imageBackground3.setShape(GradientDrawable.RECTANGLE);
        imageBackground3.setCornerRadius(0);
        imageBackground3.setColor(getResources().getColor(R.color.transpernt));

        imageBackground4 = new GradientDrawable();
        imageBackground4.setShape(GradientDrawable.RECTANGLE);
        imageBackground4.setCornerRadius(0);
        imageBackground4.setColor(getResources().getColor(R.color.transpernt));

        imageBackground5 = new GradientDrawable();
        imageBackground5.setShape(GradientDrawable.RECTANGLE);
        imageBackground5.setCornerRadius(0);
        imageBackground5.setColor(getResources().getColor(R.color.transpernt));

        imageBackground6 = new GradientDrawable();
        imageBackground6.setShape(GradientDrawable.RECTANGLE);
        imageBackground6.setCornerRadius(0);
        imageBackground6.setColor(getResources().getColor(R.color.transpernt));

        // Its layout params are cast to FrameLayout params in setContainerMargin, so its parent
        // must be a FrameLayout.
        containerLayout = rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStarter());

        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        // Clipping to the outline lets the image take the shape of its background, including
        // rounded corners.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);

        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageBackground5);
        image5.setClipToOutline(true);

        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStarter());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(imageBackground6);
        image6.setClipToOutline(true);

    }

    /**
     * Replaces only the picture behind the slots; the slots and their margins are not touched.
     */
    public void setBackgroundImage(int drawableResId) {
        backgroundView.setImageResource(drawableResId);
    }

    /**
     * Integer halving drops odd remainders: a value of 5 gives 2 on every side, and 1 gives 0.
     */
    public void setContainerMargin(int value) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(value / 2, value / 2, value / 2, value / 2);
        containerLayout.setLayoutParams(params);
    }

    /**
     * Each slot's parent must be a LinearLayout for these casts to hold; every side gets value /
     * 2, so 9 gives 4.
     */
    public void setImageMargins(int value) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(value / 2, value / 2, value / 2, value / 2);
        image1.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(value / 2, value / 2, value / 2, value / 2);
        image2.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(value / 2, value / 2, value / 2, value / 2);
        image3.setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(value / 2, value / 2, value / 2, value / 2);
        image4.setLayoutParams(params4);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(value / 2, value / 2, value / 2, value / 2);
        image5.setLayoutParams(params5);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(value / 2, value / 2, value / 2, value / 2);
        image6.setLayoutParams(params6);
    }

    /**
     * The margin is the absolute angle in pixels: -12 gives a 12 px margin on all sides and a -12
     * degree (counter-clockwise) turn. This overwrites margins set by setImageMargins, and the
     * reverse holds too.
     */
    public void setImageRotation(int value) {
        int newValue = Math.abs(value);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(newValue, newValue, newValue, newValue);
        image1.setLayoutParams(params1);
        image1.setRotation(value);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(newValue, newValue, newValue, newValue);
        image2.setLayoutParams(params2);
        image2.setRotation(value);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(newValue, newValue, newValue, newValue);
        image3.setLayoutParams(params3);
        image3.setRotation(value);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(newValue, newValue, newValue, newValue);
        image4.setLayoutParams(params4);
        image4.setRotation(value);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(newValue, newValue, newValue, newValue);
        image5.setLayoutParams(params5);
        image5.setRotation(value);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(newValue, newValue, newValue, newValue);
        image6.setLayoutParams(params6);
        image6.setRotation(value);
    }

    /**
     * Changes the shared background objects in place, so each slot's clipped outline takes the new
     * radius without resetting the backgrounds.
     */
    public void setCornerRadius(int value) {
        imageBackground1.setCornerRadius(value);
        imageBackground2.setCornerRadius(value);
        imageBackground3.setCornerRadius(value);
        imageBackground4.setCornerRadius(value);
        imageBackground5.setCornerRadius(value);
        imageBackground6.setCornerRadius(value);
    }

    /**
     * Needs at least six entries in images; fewer makes images.get throw
     * IndexOutOfBoundsException. Each Uri is turned into a File through its string form.
     */
    private void loadImages() {
        // The same chain of calls is repeated for each slot, with only the list index and target
        // view changing.
        r.a(getActivity())
                .a( new File(images.get(0).toString()))
                .a( 700, 700)
                .a(R.drawable.image)
                .b (R.drawable.image)
                .a(image1);

        r.a(getActivity())
                .a( new File(images.get(1).toString()))
                .a( 700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        r.a(getActivity())
                .a( new File(images.get(2).toString()))
                .a( 700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        r.a(getActivity())
                .a( new File(images.get(3).toString()))
                .a( 700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        r.a(getActivity())
                .a( new File(images.get(4).toString()))
                .a( 700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);

        r.a(getActivity())
                .a( new File(images.get(5).toString()))
                .a( 700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image6);

        // Tags are set to the very Uri objects in the list, which starts the tag-to-index match
        // that onClick, onActivityResult and onDrag rely on.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
        image5.setTag(images.get(4));
        image6.setTag(images.get(5));

    }

    /**
     * Sets the slot key and Uri before launching the editor, so the result handler knows which
     * slot to update.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                // Request code 20 must match the case in onActivityResult, or the edit result is
                // ignored.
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
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that is not RESULT_OK leaves the static key, Uri and edit flag unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:

                    // Acts only when the edit flag is set, and then uses whatever selectedImageUri
                    // holds at that moment.
                    if (CollageEditingActivity.isImageEdited == true) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // Slot names map to list indexes: "img1" is index 0 through "img6" at
                            // index 5. Because images aliases ImagePickerActivity.selectedImageUris,
                            // this also changes that list.
                            images.set(0, CollageEditingActivity.selectedImageUri);
                            // Shows the returned image directly from its Uri and updates the tag,
                            // keeping the view, tag and list entry the same.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // The key is cleared only when it matches a slot; an unknown key
                            // changes no slot but still has its flag reset below.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            images.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            images.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            images.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            images.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            images.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset for every edited result so a later return without an edit does not
                        // reapply an old Uri.
                        CollageEditingActivity.isImageEdited = false;

                    }
                    break;
            }

        }

    }

    /**
     * Returns true for every event, which keeps the view receiving the drag through to the drop.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap drawables and image uris between the dragged view and the drop target
                ImageView targetImageView = (ImageView) view;
                // The local state is the DragData made by DragStarter, holding the view the drag
                // began on.
                ImageView dropedImageView = (ImageView) ((DragData) dragEvent.getLocalState()).view;
                Drawable drawable1 = dropedImageView.getDrawable();
                dropedImageView.setImageDrawable(targetImageView.getDrawable());
                targetImageView.setImageDrawable(drawable1);
                // Tags are swapped along with the pictures so that a later tap opens the editor
                // with the Uri now shown.
                Uri uri1 = (Uri) view.getTag();
                view.setTag(dropedImageView.getTag()) ;
                dropedImageView.setTag(uri1) ;
                // Example: dragging image2 onto image5 gives target index 4 and dropped index 1,
                // so list entries 1 and 4 swap. Dropping a slot on itself swaps an index with
                // itself and changes nothing.
                int targetIndex = slotIndex(view);
                int dropedIndex = slotIndex(dropedImageView);
                // For drags started by DragStarter on these slots, both indexes are in 0 to 5.
                Collections.swap(images, targetIndex, dropedIndex);
                break;
        }
        return true;

    }

    /**
     * Compares by identity, not by id; a view that is not one of the six slots gives -1.
     */
    private int slotIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        if (v == image4) return 3;
        if (v == image5) return 4;
        if (v == image6) return 5;
        return -1;
    }

    /**
     * Returning true consumes the long press, so the tap handler does not also fire for it.
     */
    private final class DragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty; the dragged view travels only in the DragData local state,
            // which onDrag reads back on drop.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragData(view), 0);
            return true;
        }
    }

    /**
     * Holds the view the drag started on, so the drop target can find it from the drag event.
     */
    class DragData {

        View view;

        DragData(View view) {
            this.view = view;
        }
    }

}
