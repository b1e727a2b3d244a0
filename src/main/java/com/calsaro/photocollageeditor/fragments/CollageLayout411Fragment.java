/*
 * Shows four picked photos in fixed slots over a background image. Tapping a slot opens it in the
 * editor, a long-press drag swaps two photos, and the public setters restyle all slots at once.
 * onCreateView wires the views, fills the slots from the shared picker list and tags each slot
 * with its Uri, and from then on that tag is how the class knows which photo a slot holds. A tap
 * passes the slot key and Uri through static fields of CollageEditingActivity, and
 * onActivityResult reads them back to write the edited Uri into the slot and into imageUris. A
 * drop swaps drawables and tags between two slots but leaves the list order as it is.
 */
package com.calsaro.photocollageeditor.fragments;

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

/**
 * Acts as the click and drag listener for all four slots, so each handler tells the slots apart by
 * view id or by the view it is given.
 */
public class CollageLayout411Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * Static, so every instance of this fragment shares one list. initViews replaces the empty
     * starting list with the picker's list. Its index order stays the pick order even after drags
     * change which slot shows which photo.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    LinearLayout container;
    ImageView backgroundView;
    TouchImageView image1, image2, image3, image4;
    /**
     * One drawable per slot, kept as fields so setCornerRadius can change the radius later and
     * each slot redraws with it.
     */
    GradientDrawable cornerBackground1, cornerBackground2, cornerBackground3, cornerBackground4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_4_11, container, false);
        // The order matters: initViews must set the views and imageUris before loadImages reads
        // them, and it must create backgroundView before setBackgroundImage uses it.
        initViews();
        loadImages();
        // The background resource is read from a static field of CollageEditingActivity once, when
        // the view is created.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        // This assigns a reference, so the set() calls in onActivityResult also change
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Each slot starts with its own transparent, unrounded rectangle, so nothing shows until a
        // radius is set; later only the radius changes.
        cornerBackground1 = new GradientDrawable();
        cornerBackground1.setShape(GradientDrawable.RECTANGLE);
// Specify radius for the corners
        cornerBackground1.setCornerRadius(0f);
// Set background color
        cornerBackground1.setColor(getResources().getColor(R.color.transpernt));
        cornerBackground2 = new GradientDrawable();
        cornerBackground2.setShape(GradientDrawable.RECTANGLE);
// Specify radius for the corners
        cornerBackground2.setCornerRadius(0f);
// Set background color
        cornerBackground2.setColor(getResources().getColor(R.color.transpernt));
        cornerBackground3 = new GradientDrawable();
        cornerBackground3.setShape(GradientDrawable.RECTANGLE);
// Specify radius for the corners
        cornerBackground3.setCornerRadius(0f);
// Set background color
        cornerBackground3.setColor(getResources().getColor(R.color.transpernt));
        cornerBackground4 = new GradientDrawable();
        cornerBackground4.setShape(GradientDrawable.RECTANGLE);
// Specify radius for the corners
        cornerBackground4.setCornerRadius(0f);
// Set background color
        cornerBackground4.setColor(getResources().getColor(R.color.transpernt));
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag, a tap opens the editor, and the slot also accepts drops, so
        // any slot can be either the source or the target.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cornerBackground1);
        // With clip-to-outline on, the picture is cut to the background drawable's shape, which is
        // how a later corner radius rounds the photo itself.
        image1.setClipToOutline(true);
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cornerBackground2);
        image2.setClipToOutline(true);
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cornerBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cornerBackground4);
        image4.setClipToOutline(true);

    }

    public void setBackgroundImage(int ResId) {
        backgroundView.setImageResource(ResId);
    }

    /**
     * Puts half the padding on each side of the container, using integer division: 9 gives 4 px
     * per side. The cast requires the container's parent in the layout to be a FrameLayout.
     */
    public void setContainerMargin(int padding) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Gives each slot half the margin on every side, so two neighbouring slots end up the full
     * margin apart. With 10, each slot gets 5 and the gap is 10; with 7, each gets 3 and the gap
     * is 6.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams imageView1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageView1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(imageView1);
        LinearLayout.LayoutParams imageView2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageView2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(imageView2);
        LinearLayout.LayoutParams imageView3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageView3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(imageView3);
        LinearLayout.LayoutParams imageView4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageView4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(imageView4);
    }



    /**
     * Uses the size of the angle as the margin on every side, replacing any margin set by
     * setImageMargins. For -15, every slot gets a 15 px margin and turns 15 degrees
     * counter-clockwise.
     */
    public void setImageRotation(int angle) {
        int margin = Math.abs(angle);
        LinearLayout.LayoutParams imageView1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        imageView1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(imageView1);
        image1.setRotation(angle);
        LinearLayout.LayoutParams imageView2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        imageView2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(imageView2);
        image2.setRotation(angle);
        LinearLayout.LayoutParams imageView3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        imageView3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(imageView3);
        image3.setRotation(angle);
        LinearLayout.LayoutParams imageView4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        imageView4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(imageView4);
        image4.setRotation(angle);
    }

    /**
     * Changes only the stored drawables; because each slot uses one as its background and clips to
     * its outline, the slots take the new radius without being set again.
     */
    public void setCornerRadius(int radius) {
        cornerBackground1.setCornerRadius(radius);
        cornerBackground2.setCornerRadius(radius);
        cornerBackground3.setCornerRadius(radius);
        cornerBackground4.setCornerRadius(radius);
    }

    /**
     * Needs at least four entries in imageUris, or ArrayList.get throws. Each call chain receives
     * the activity, a File built from the Uri's string form, the numbers 700 and 700, the drawable
     * R.drawable.image twice, and the slot view.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        // The tags start out matching the list index for index, slot 1 to index 0, until the first
        // drag swaps them.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
    }


    /**
     * Starts a platform drag with empty ClipData; the only payload used is the DragState local
     * state, which names the pressed view and is read by onDrag on drop.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            view.startDrag(dragData, myShadow, new DragState(view), 0);
            // Returning true consumes the long press, so it is not also treated as a tap that
            // opens the editor.
            return true;
        }
    }

    /**
     * Carries the drag's source view. Local state is only visible to views in the same activity,
     * which holds here because all four slots belong to this fragment.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four slot ids do anything. The key and the slot's tag Uri go into
        // CollageEditingActivity's static fields before the editor starts, and onActivityResult
        // matches on request code 20.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent1, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent2, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent3, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                Intent intent4 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent4, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_OK, or an isImageEdited flag still false, leaves the slot,
        // its tag and the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited == true) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The index follows the tag, not the slot. A drag swap exchanges tags
                            // but leaves the order of imageUris alone.
                            imageUris.set(imageUris.indexOf(image1.getTag()), CollageEditingActivity.selectedImageUri);
                            // The edited Uri is shown directly and also becomes the tag, so a
                            // later tap or drag carries the edited image rather than the old one.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means no slot matches again until the next tap sets
                            // a new key.
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(imageUris.indexOf(image2.getTag()), CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(imageUris.indexOf(image3.getTag()), CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(imageUris.indexOf(image4.getTag()), CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset whichever key matched, so this edit's flag does not carry over
                        // into the next editor result.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Only ACTION_DROP does any work. Every other event still returns true below, and that is
        // what lets a slot receive the drop after a drag starts.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView target = (ImageView) view;
                ImageView source = (ImageView) ((DragState) dragEvent.getLocalState()).view;
                // Keeps the source's picture before the source takes the target's, then hands it
                // to the target; dropping a slot onto itself leaves it unchanged.
                Drawable targetImage = source.getDrawable();
                source.setImageDrawable(target.getDrawable());
                target.setImageDrawable(targetImage);
                // The tags are swapped the same way so each Uri follows its picture. imageUris
                // keeps its order, so after a swap slot 1 may hold index 3's Uri.
                Uri addressTarget = (Uri) view.getTag();
                view.setTag(source.getTag());
                source.setTag(addressTarget);
                break;
        }

        return true;
    }
}
