/*
 * Lays out six picked photos in a collage grid, lets the user swap two slots by long-press drag
 * and drop, and opens an image editor for one slot on tap. onCreateView inflates the layout,
 * initViews wires each slot and points the static images list at the picker's selected list, then
 * loadImages fills the slots by index from that list and tags each view with its Uri. Each slot's
 * tag, its index in images and its shown drawable move together: a tap hands the tag to the editor
 * through static fields on CollageEditingActivity, onActivityResult writes the edited Uri back
 * into all three, and a drop swaps them between two slots. The public setters change background,
 * spacing, rotation and corner rounding once the views exist.
 */
package com.calsaro.photocollageeditor.fragments2;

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

/**
 * The fragment itself is the click and drag listener for all six slots, so onClick and onDrag tell
 * the slots apart by view id or by position in a list of the six fields.
 */
public class CollageFragment3 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Kept so initViews can look up the slot views after inflation.
     */
    private View rootView;
    LinearLayout containerLayout;
    ImageView backgroundView;
    /**
     * One drawable per slot, kept as fields so setCornerRadius can reshape them after the views
     * are built.
     */
    GradientDrawable imageBackground1, imageBackground2, imageBackground3, imageBackground4, imageBackground5, imageBackground6;
    TouchImageView image1, image2, image3, image4, image5, image6;
    /**
     * Static, so every instance of this fragment shares one list. Slot n shows index n-1.
     */
    public static ArrayList<Uri> images = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the container, background and six iv_Image ids that initViews
        // looks up, or the casts there fail on null.
        rootView = inflater.inflate(R.layout.fragment_collage_6_14, container, false);
        // initViews must come first: it finds the views and sets the images list that loadImages
        // reads.
        initViews();
        loadImages();
        // The background comes from a static resource id on CollageEditingActivity, so the
        // fragment picks up whatever was last chosen there.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {

        // This aliases the picker's list rather than copying it, so the images.set calls in
        // onActivityResult also change ImagePickerActivity.selectedImageUris. It must run before
        // loadImages, which reads from this list.
        images = ImagePickerActivity.selectedImageUris;

        // Each slot starts as a transparent rectangle with square corners. The radius is changed
        // later only through setCornerRadius.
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

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag, a tap opens the editor, and the drag listener lets this slot
        // accept drops. Clipping to the outline makes the image follow its background's shape, so
        // a corner radius set later rounds the picture itself.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageBackground5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(imageBackground6);
        image6.setClipToOutline(true);
    }

    public void setBackgroundImage(int id) {
        backgroundView.setImageResource(id);
    }

    /**
     * Each side gets half the value, so the slots sit margin/2 in from the frame.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Integer division rounds down: margin 7 gives 3 on each side.
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(params);
    }

    /**
     * Half the value on each side of every slot, so two neighbours end up a full margin apart:
     * margin 10 gives 5 + 5 = 10 pixels between them.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image6.setLayoutParams(params6);
    }

    /**
     * The margin is set to the size of the angle, so rotating by -15 gives 15 on every side of
     * each slot. This overwrites any margins set earlier by setImageMargins.
     */
    public void setImageRotation(int rotation) {
        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params1);

        // The view turns by this many degrees about its pivot. Its layout bounds do not change,
        // which is why the margin above grows with the angle.
        image1.setRotation(rotation);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);

        image2.setRotation(rotation);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);

        image3.setRotation(rotation);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params4);

        image4.setRotation(rotation);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params5);

        image5.setRotation(rotation);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(params6);

        image6.setRotation(rotation);
    }

    /**
     * Only the background drawables change. Because each slot clips to its outline, the photo's
     * corners round with them.
     */
    public void setCornerRadius(int cornerRadius) {
        imageBackground1.setCornerRadius(cornerRadius);
        imageBackground2.setCornerRadius(cornerRadius);
        imageBackground3.setCornerRadius(cornerRadius);
        imageBackground4.setCornerRadius(cornerRadius);
        imageBackground5.setCornerRadius(cornerRadius);
        imageBackground6.setCornerRadius(cornerRadius);

    }

    /**
     * Reads indexes 0 through 5, so the list must hold at least six Uris or get throws
     * IndexOutOfBoundsException.
     */
    private void loadImages() {
        // The Uri's string form is used directly as a file path, and the result is bound to slot
        // 1. The same chain repeats for each slot below.
        com.d.a.r.a(getActivity()).a(new File(images.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);

        com.d.a.r.a(getActivity()).a(new File(images.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);

        com.d.a.r.a(getActivity()).a(new File(images.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);

        com.d.a.r.a(getActivity()).a(new File(images.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);

        com.d.a.r.a(getActivity()).a(new File(images.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image5);

        com.d.a.r.a(getActivity()).a(new File(images.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image6);

        // Each tag is the Uri at the same index that was loaded, so onClick can pass on the source
        // of whatever the slot shows.
        image1.setTag(images.get(0));
        image2.setTag(images.get(1));
        image3.setTag(images.get(2));
        image4.setTag(images.get(3));
        image5.setTag(images.get(4));
        image6.setTag(images.get(5));
    }

    @Override
    public void onClick(View v) {

        // Every case writes a key and the slot's tagged Uri into static fields on
        // CollageEditingActivity, then starts the editor. onActivityResult matches request code 20
        // and uses the key to find which slot to update.
        switch (v.getId()) {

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
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled editor leaves the slot as it was.
        if (resultCode == -1) {
            switch (requestCode) {
                case 20:
                    // Acts only if the editor set this flag. A result with no edit changes
                    // nothing.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // Writing into images also updates the picker's list, since initViews
                            // made them one and the same list.
                            images.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result cannot be applied to this slot
                            // again.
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
                        // Reset on every handled result, so the next edit must set it again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty. The dragged view travels in the local state instead, which
            // only this app can read.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder builder = new View.DragShadowBuilder(v);
            v.startDrag(clipData, builder, new DragData(v), 0);
            // Returning true consumes the long press, so releasing the finger does not also fire
            // onClick and open the editor.
            return true;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {

        // Only drops do anything. Every other action, including the start of the drag, falls
        // through to return true.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // Swap drawables and tags between the drop target and the dragged view
                ImageView image1 = (ImageView) view;
                // The local state is the DragData built in DragStartListener, which holds the view
                // where the drag began.
                ImageView image2 = (ImageView) ((DragData) event.getLocalState()).view;
                Drawable temp = image2.getDrawable();
                image2.setImageDrawable(image1.getDrawable());
                // Dropping a slot onto itself swaps a drawable with itself, so nothing changes.
                image1.setImageDrawable(temp);

                // Tags are swapped along with drawables so a later click opens the editor on the
                // image the slot now shows. The images list is swapped the same way.
                Uri temp1 = (Uri) view.getTag();
                view.setTag(image2.getTag());
                image2.setTag(temp1);
                // this.image1 and this.image2 are needed here because the locals above hide those
                // fields. For example, dragging slot 2 onto slot 5 finds indexes 4 and 1, and
                // those two list entries trade places.
                List<View> slots = Arrays.asList(this.image1, this.image2, image3, image4, image5, image6);
                Collections.swap(images, slots.indexOf(view), slots.indexOf(image2));
                break;
        }

        // Returning true for ACTION_DRAG_STARTED is what keeps a view receiving later events for
        // that drag, including the drop.
        return true;
    }

    /**
     * Carries the dragged view from onLongClick to onDrag as the drag's local state.
     */
    class DragData {
        View view;

        DragData(View view){
            this.view = view;
        }
    }

}
