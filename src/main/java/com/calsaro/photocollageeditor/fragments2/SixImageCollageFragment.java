/*
 * Lays out six picked photos in a six-slot collage and lets the user restyle, edit and rearrange
 * them. onCreateView wires the six TouchImageView slots, fills them from the shared Uri list in
 * index order and tags each slot with its Uri. The host can then call the setters to change the
 * background, margins, rotation and corner radius. A tap hands the slot's key and Uri to
 * ImageEditingActivity through static fields of CollageEditingActivity, and onActivityResult
 * writes the edited Uri back into the slot and the list. A long press starts a drag, and a drop
 * swaps the two slots' drawables, tags and list entries, so list index k always describes slot
 * k+1.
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
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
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
 * Acts as its own click and drag listener for all six slots, so onClick and onDrag tell slots
 * apart by view id or by identity.
 */
public class SixImageCollageFragment extends Fragment implements CollageOperations, OnClickListener, OnDragListener {

    /**
     * Inflated layout root, kept so setupViews can look up the container, the background and the
     * six slots.
     */
    private View rootView;
    /**
     * After setupViews this holds the very list from ImagePickerActivity.selectedImageUris, so the set() calls in
     * onActivityResult change that list as well.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();

    /**
     * Inner container that holds the slots; setContainerMargin changes its margins and assumes its
     * parent is a FrameLayout.
     */
    LinearLayout containerLayout;

    /**
     * Backdrop image behind the slots, set from CollageEditingActivity.backgroundResId on creation
     * and later through setBackgroundImage.
     */
    ImageView backgroundView;

    /**
     * Slot k holds the photo at selectedImages index k-1 and carries that Uri as its view tag.
     */
    TouchImageView image1,image2,image3,image4,image5,image6;

    /**
     * One rectangle drawable per slot, used as the slot background so setCornerRadius can round
     * every slot without touching the images.
     */
    GradientDrawable slotBackground1,slotBackground2,slotBackground3,slotBackground4,slotBackground5,slotBackground6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order below matters: setupViews fills every field that loadImages and
        // setBackgroundImage read, so moving either call ahead of it would hit null views.
        rootView = inflater.inflate(R.layout.fragment_collage_6_3, container, false);
        setupViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void setupViews() {
        // Taking the picker's list here, before any slot is filled, makes loadImages read the
        // picker's current selection rather than the empty initial list.
        selectedImages = ImagePickerActivity.selectedImageUris;
        slotBackground1 = new GradientDrawable();
        slotBackground1.setShape(GradientDrawable.RECTANGLE);
        slotBackground1.setCornerRadius(0);
        // Each slot starts as a square-cornered rectangle in the transpernt color, so a radius of
        // 0 matches the look before setCornerRadius is ever called.
        slotBackground1.setColor(getResources().getColor(R.color.transpernt)  );

        slotBackground2 = new GradientDrawable();
        slotBackground2.setShape(GradientDrawable.RECTANGLE);
        slotBackground2.setCornerRadius(0);
        slotBackground2.setColor(getResources().getColor(R.color.transpernt)  );

        slotBackground3 = new GradientDrawable();
        slotBackground3.setShape(GradientDrawable.RECTANGLE);
        slotBackground3.setCornerRadius(0);
        slotBackground3.setColor(getResources().getColor(R.color.transpernt)  );
        slotBackground4 = new GradientDrawable();
        slotBackground4.setShape(GradientDrawable.RECTANGLE);
        slotBackground4.setCornerRadius(0);
        slotBackground4.setColor(getResources().getColor(R.color.transpernt)  );
        slotBackground5 = new GradientDrawable();
        slotBackground5.setShape(GradientDrawable.RECTANGLE);
        slotBackground5.setCornerRadius(0);
        slotBackground5.setColor(getResources().getColor(R.color.transpernt)  );

        slotBackground6 = new GradientDrawable();
        slotBackground6.setShape(GradientDrawable.RECTANGLE);
        slotBackground6.setCornerRadius(0);
        slotBackground6.setColor(getResources().getColor(R.color.transpernt)  );




        containerLayout = (LinearLayout)rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView)rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own DragStartListener, while click and drag go to this fragment;
        // clipping to the outline makes the image follow the background drawable's rounded shape
        // once a radius is set.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(slotBackground1);
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(slotBackground2);
        image2.setClipToOutline(true);


        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(slotBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(slotBackground4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(slotBackground5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(slotBackground6);
        image6.setClipToOutline(true);


    }

    /**
     * Replaces the backdrop with a drawable resource id; the parameter holds a resource id, not a
     * link.
     */
    public void setBackgroundImage(int url  ){

        backgroundView.setImageResource(url);


    }


    /**
     * Applies half of v to each side of the container, so v=20 gives 10 px on all four sides; the
     * cast needs the container's parent to be a FrameLayout.
     */
    public void setContainerMargin(int v){

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(v/2,v/2,v/2,v/2);
        containerLayout.setLayoutParams(params);

    }

    /**
     * Each slot gets v/2 on every side, so two neighbouring slots end up about v apart. With
     * integer division, v=9 gives 4 px per side, a gap of 8, and v=1 gives no margin at all.
     */
    public void setImageMargins(int v ){
        //image1
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(v/2 ,v/2,v/2,v/2);
        image1.setLayoutParams(params);

        //image2
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(v/2,v/2,v/2,v/2);
        image2.setLayoutParams(params2);


        //image3
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(v/2,v/2,v/2,v/2);
        image3.setLayoutParams(params3);

        //image4
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(v/2,v/2,v/2,v/2);
        image4.setLayoutParams(params4);
        //image5
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(v/2,v/2,v/2,v/2);
        image5.setLayoutParams(params5);
        //image6
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(v/2,v/2,v/2,v/2);
        image6.setLayoutParams(params6);



    }


    /**
     * Rotates all six slots by the same angle in degrees and sets each margin to the angle's
     * magnitude, so turned corners get room: angle -15 gives a rotation of -15 and a margin of 15
     * px per side.
     */
    public void setImageRotation(int angle){

        int rm = Math.abs(angle) ;
        //image1
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(rm,rm,rm,rm);
        image1.setLayoutParams(params);
        image1.setRotation(angle);
        //image2
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(rm,rm,rm,rm);
        image2.setLayoutParams(params2);
        image2.setRotation(angle);

        //image3
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(rm,rm,rm,rm);
        image3.setLayoutParams(params3);
        image3.setRotation(angle);

        //image4
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(rm,rm,rm,rm);
        image4.setLayoutParams(params4);
        image4.setRotation(angle);
        //image5
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(rm,rm,rm,rm);
        image5.setLayoutParams(params5);
        image5.setRotation(angle);
        //image6
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(rm,rm,rm,rm);
        image6.setLayoutParams(params6);
        image6.setRotation(angle);



    }

    public void setCornerRadius(int r){

        // Changing the shared drawables redraws each slot's background, and because setupViews
        // turned on outline clipping, the photos are clipped to the same radius.
        slotBackground1.setCornerRadius(r);
        slotBackground2.setCornerRadius(r);
        slotBackground3.setCornerRadius(r);
        slotBackground4.setCornerRadius(r);
        slotBackground5.setCornerRadius(r);
        slotBackground6.setCornerRadius(r);

    }

    /**
     * Reads indices 0 through 5 of selectedImages, so the list must hold at least six Uris, or get
     * throws IndexOutOfBoundsException. Each Uri's string form is used as a file path.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(0).toString()))
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(1).toString()))
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(2).toString()))
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(3).toString()))
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(4).toString()))
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(5).toString()))
                .a(700,700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image6);


        // The tags are what onClick hands to the editor and what onDrag swaps, so they must match
        // the list entry shown in each slot.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
        image5.setTag(selectedImages.get(4));
        image6.setTag(selectedImages.get(5));

    }

    /**
     * Records which slot was tapped and its current Uri in CollageEditingActivity's static fields,
     * then opens ImageEditingActivity with request code 20. onActivityResult relies on these same
     * fields when the editor returns.
     */
    @Override
    public void onClick(View v) {
        Intent intent ;

        switch (v.getId()) {
            case R.id.iv_Image1:
                // The key string picks the branch in onActivityResult, so "img1" through "img6"
                // must stay in step with the checks there.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            default:
                break;
        }
    }

    /**
     * Only an OK result for request 20 with CollageEditingActivity.isImageEdited set is handled.
     * The edited Uri replaces the list entry, the slot image and the tag of the slot named by
     * selectedImageKey. Any other result leaves the slot, the key and the flag as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {

                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // Writing into selectedImages also updates
                            // ImagePickerActivity.selectedImageUris, since both names refer to the
                            // same list.
                            selectedImages.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key after use means a later result with no fresh tap
                            // matches no branch and changes nothing.
                            CollageEditingActivity.selectedImageKey = "";
                        } else   if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            selectedImages.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else  if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            selectedImages.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else  if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            selectedImages.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        else  if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            selectedImages.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        else  if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            selectedImages.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Resetting the flag here means each edit is applied at most once, even if
                        // another OK result for request 20 arrives later.
                        CollageEditingActivity.isImageEdited = false;
                    }

                    break;
                default:
                    break;
            }
        }
    }

    //Handler class invoked when defining view for drag action (on long click).
    private final class DragStartListener implements OnLongClickListener {

        /**
         * The clip data is an empty placeholder; the dragged view travels as the drag's local
         * state inside a DragSource, which onDrag reads back on drop. Returning true consumes the
         * long press, so no click follows it.
         */
        @Override
        public boolean onLongClick(View view) {
            // Create a shadow. It uses the dragged view to create a image
            view.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(view),
                    new DragSource(view),
                    0);
            return true;
        }
    }

    /**
     * Only ACTION_DROP does any work. Returning true for every action, including
     * ACTION_DRAG_STARTED, keeps each slot signed up for the rest of the drag so that it can
     * receive the drop.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case (DragEvent.ACTION_DROP):
                // Get the image that is swapped with the dragged one.
                ImageView newView = (ImageView) view;
                // Dragged one.
                View origin = ((DragSource)event.getLocalState()).view;
                ImageView oldView = (ImageView) origin;
                // We swap them : dragged one takes the image of the swapped one, and vice versa.
                Drawable temp = oldView.getDrawable();
                oldView.setImageDrawable(newView.getDrawable());
                newView.setImageDrawable(temp);

                // Tags are swapped the same way, so a later tap on either slot opens the Uri it
                // now shows. Dropping a slot onto itself swaps each value with itself and leaves
                // everything unchanged.
                Uri t = (Uri) view.getTag();
                view.setTag(oldView.getTag());
                oldView.setTag(t);
                // The shared list is swapped too, so its order keeps matching the slots.
                Collections.swap(selectedImages, slotIndex(oldView), slotIndex(view));
                break;
            default:
                break;
        }
        return true;
    }
    /**
     * Maps a slot view to its list index by reference, for example image3 to 2, and returns -1 for
     * any view that is not one of the six slots.
     */
    private int slotIndex(View v) {
        // The array is rebuilt on every call from the current fields, so it always reflects the
        // views set up in setupViews.
        TouchImageView[] slots = {image1, image2, image3, image4, image5, image6};
        for (int k = 0; k < slots.length; k++) {
            if (slots[k] == v) {
                return k;
            }
        }
        return -1;
    }

    //Local drag state carrying the dragged view.
    class DragSource {
        View view;

        DragSource(View view){
            this.view = view;
        }
    }

}
