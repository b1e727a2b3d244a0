/*
 * Shows four picked photos in a fixed collage layout and lets the user restyle, edit and rearrange
 * them. onCreateView inflates the layout and calls initViews, which wires each of the four
 * TouchImageView slots to the click, long-click and drag handlers. It then calls loadImages, which
 * fills the slots from the shared static Uri list and needs at least four entries in it. Each
 * slot's tag holds the Uri it currently shows. A click passes that Uri to ImageEditingActivity
 * through static fields of CollageEditingActivity, and onActivityResult writes the edited Uri back
 * to the view, tag and list. A long press starts a drag whose drop swaps pictures, tags and list
 * entries between two slots, while the public setters change margin, rotation, corner radius or
 * background for all four slots at once.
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
 * One instance is the click listener and the drag listener for all four slots, so onClick tells
 * slots apart by view id and onDrag by view identity.
 */
public class CollageLayout422Fragment extends Fragment implements CollageOperations, View.OnClickListener,View.OnDragListener {

    private View rootView;
    /**
     * setContainerMargin casts this view's layout params to FrameLayout.LayoutParams, so the
     * layout must place it directly inside a FrameLayout or a ClassCastException follows.
     */
    LinearLayout container;
    ImageView backgroundImage;
    /**
     * Each slot's tag holds the Uri it currently displays; onClick reads the tag rather than the
     * list to find which picture to edit.
     */
    TouchImageView image1,image2,image3,image4;
    /**
     * Static, so all instances share it. initViews assigns ImagePickerActivity.selectedImageUris to it, after
     * which both names refer to the same list, so the set() calls below change that list too.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    /**
     * One background drawable per slot, kept as fields so setCornerRadius can reshape them after
     * initViews has attached them.
     */
    GradientDrawable cornerDrawable1,cornerDrawable2,cornerDrawable3,cornerDrawable4;

    /**
     * Empty public no-argument constructor, which the Android framework uses when it recreates a
     * fragment.
     */
    public CollageLayout422Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the parent
        // itself.
        rootView = inflater.inflate(R.layout.fragment_collage_4_22, container, false);

        // Order matters: loadImages reads selectedImages and the image fields that initViews
        // assigns, and setBackgroundImage needs backgroundImage to be found first.
        initViews();
        loadImages();
        // The background resource id is read from a static field of CollageEditingActivity at
        // creation; later changes come through setBackgroundImage.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        selectedImages = ImagePickerActivity.selectedImageUris;
        // Radius starts at 0, so corners are square, and the fill colour is transparent, so the
        // drawable mainly supplies the outline shape that clipping follows.
        cornerDrawable1 = new GradientDrawable();
        cornerDrawable1.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable1.setCornerRadius(0.0f);
        cornerDrawable1.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable2 = new GradientDrawable();
        cornerDrawable2.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable2.setCornerRadius(0.0f);
        cornerDrawable2.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable3 = new GradientDrawable();
        cornerDrawable3.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable3.setCornerRadius(0.0f);
        cornerDrawable3.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable4 = new GradientDrawable();
        cornerDrawable4.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable4.setCornerRadius(0.0f);
        cornerDrawable4.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // Each slot gets its own DragStartListener: a long press starts a drag, a click opens the
        // editor, and every slot is also a drop target.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cornerDrawable1);
        // Clipping to the outline of the background drawable is what lets setCornerRadius round
        // the visible picture, not just its background.
        image1.setClipToOutline(true);


        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cornerDrawable2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cornerDrawable3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cornerDrawable4);
        image4.setClipToOutline(true);
    }

    /**
     * Takes a drawable resource id and shows it behind the four slots.
     */
    public void setBackgroundImage(int image) {
        backgroundImage.setImageResource(image);
    }

    /**
     * Half the margin goes on each side, using integer division: a margin of 7 gives 3 on each of
     * the four sides.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(params);
    }

    /**
     * Each slot gets half the margin on every side, so two neighbouring slots leave about the full
     * margin between them: 10 gives 5 per side and a 10 gap. setImageRotation writes the same
     * layout params, so whichever of the two runs last decides the margins.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        image1.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin/2, margin/2, margin/2, margin/2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin/2, margin/2, margin/2, margin/2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin/2, margin/2, margin/2, margin/2);
        image4.setLayoutParams(params4);

    }

    /**
     * Rotates every slot by degree and sets all four margins to |degree|: -15 turns each slot 15
     * degrees counter-clockwise with 15 on each side. This replaces any margins from
     * setImageMargins.
     */
    public void setImageRotation(int degree) {
        int absDegree = Math.abs(degree);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(absDegree, absDegree, absDegree, absDegree);
        image1.setLayoutParams(params);
        image1.setRotation(degree);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(absDegree, absDegree, absDegree, absDegree);
        image2.setLayoutParams(params2);
        image2.setRotation(degree);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(absDegree, absDegree, absDegree, absDegree);
        image3.setLayoutParams(params3);
        image3.setRotation(degree);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(absDegree, absDegree, absDegree, absDegree);
        image4.setLayoutParams(params4);
        image4.setRotation(degree);
    }

    /**
     * The radius is applied to all four drawables; because initViews clips each slot to its
     * background outline, the visible corners follow it.
     */
    public void setCornerRadius(int radius) {
        cornerDrawable1.setCornerRadius(radius);
        cornerDrawable2.setCornerRadius(radius);
        cornerDrawable3.setCornerRadius(radius);
        cornerDrawable4.setCornerRadius(radius);
    }

    /**
     * Reads indices 0 to 3 of selectedImages, so a list shorter than four makes ArrayList.get
     * throw IndexOutOfBoundsException. Each Uri's string form is used as a file path.
     */
    private void loadImages() {
        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        com.d.a.r.a(getActivity())
                .a(new File(selectedImages.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        // Tags start out matching list indices 0 to 3; onClick, onDrag and onActivityResult all
        // depend on tag and list staying paired per slot.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
    }

    @Override
    public void onClick(View view) {
        // All slots share request code 20. The slot is identified by the string written to
        // CollageEditingActivity.selectedImageKey, which onActivityResult compares. CollageEditingActivity.selectedImageUri is
        // read from the tag, so it reflects any drag swaps.
        switch (view.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri =(Uri) image1.getTag();

                Intent mIntent = new Intent(getActivity(),ImageEditingActivity.class);
                // The request is started from the fragment, so its result is delivered to this
                // fragment's onActivityResult.
                startActivityForResult(mIntent,20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri =(Uri) image2.getTag();
                Intent mIntent2 = new Intent(getActivity(),ImageEditingActivity.class);
                startActivityForResult(mIntent2,20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri =(Uri) image3.getTag();
                Intent mIntent3 = new Intent(getActivity(),ImageEditingActivity.class);
                startActivityForResult(mIntent3,20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri =(Uri) image4.getTag();
                Intent mIntent4 = new Intent(getActivity(),ImageEditingActivity.class);
                startActivityForResult(mIntent4,20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on RESULT_OK for request 20 when CollageEditingActivity.isImageEdited is true; otherwise
        // the slots are left unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // The matching slot takes the Uri from CollageEditingActivity.selectedImageUri in the
                        // list, the view and the tag, which keeps all three in step. Clearing s
                        // means a repeated result matches no slot.
                        if(CollageEditingActivity.selectedImageKey.equals("img1")){
                            selectedImages.set(0,CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img2")){
                            selectedImages.set(1,CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img3")){
                            selectedImages.set(2,CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if(CollageEditingActivity.selectedImageKey.equals("img4")){
                            selectedImages.set(3,CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // The flag is reset even if the key matched no slot, so a later RESULT_OK
                        // without a new edit leaves the slots alone.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for every event, including ACTION_DRAG_STARTED; Android sends ACTION_DROP only
     * to views that accepted the drag start, so this keeps all four slots as drop targets.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()){
            case DragEvent.ACTION_DROP:
                // Swap drawables and tags between the dragged view and the drop target
                ImageView targetView = (ImageView) v;
                // The local state is the DragData built in DragStartListener; it is only available
                // to views in the activity that started the drag, and the cast expects every drag
                // reaching these views to come from there.
                ImageView sourceView = (ImageView) ((DragData) event.getLocalState()).view;

                // The source drawable is saved before being overwritten. A drop onto the dragged
                // slot itself leaves the drawable, tag and list unchanged.
                Drawable sourceDrawable = sourceView.getDrawable();
                sourceView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(sourceDrawable);

                // Tags are exchanged through a temporary so each slot's tag keeps matching its
                // picture.
                Uri targetPath = (Uri) v.getTag();
                v.setTag(sourceView.getTag());
                sourceView.setTag(targetPath);

                // The shared list follows the tags so index-based updates stay in step.
                int sourceIndex = slotIndex(sourceView);
                // Example: image1 showing A is dropped on image3 showing C; the tags become
                // image1=C and image3=A, then list[2]=A and list[0]=C.
                int targetIndex = slotIndex(v);
                selectedImages.set(targetIndex, (Uri) v.getTag());
                selectedImages.set(sourceIndex, (Uri) sourceView.getTag());
                break;
        }

        return true;
    }

    /**
     * Maps a slot view to its list index by identity and returns -1 for any other view; the drag
     * listener is registered only on the four slots in initViews.
     */
    private int slotIndex(View view) {
        if (view == image1) return 0;
        if (view == image2) return 1;
        if (view == image3) return 2;
        if (view == image4) return 3;
        return -1;
    }

    /**
     * Carries the dragged view as the drag's local state so onDrag can find the source slot.
     */
    class DragData{
        View view;

        DragData(View view){
            this.view = view;
        }
    }

    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The drag shadow is drawn from the pressed slot itself.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The clip data is empty plain text; the drop handler uses only the DragData local
            // state. Flags are 0.
            view.startDrag(ClipData.newPlainText("", ""),
                    shadowBuilder,
                    new DragData(view),
                    0
            );
            // Returning true consumes the long press, so the click listener does not also fire and
            // open the editor.
            return true;
        }
    }
}
