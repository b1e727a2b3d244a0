/*
 * Shows an eight-slot photo collage over a background image, and exposes methods that change the
 * slots' margins, rotation and corner radius. onCreateView inflates the layout, setUpViews binds
 * the views and listeners, loadImages fills the slots from selectedImages and tags each view with
 * its URI, and the background comes from CollageEditingActivity.backgroundResId. Slot imageN is
 * kept in step with index N-1 of selectedImages by both editing and drag-and-drop. A click hands
 * the slot's key and URI to ImageEditingActivity through static fields of CollageEditingActivity,
 * and onActivityResult reads those fields back to replace that slot. A long press starts a drag
 * that carries a DragState, and a drop on another slot swaps the two slots' pictures, tags and
 * list entries.
 */
package com.calsaro.photocollageeditor.collage2;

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
 * The CollageOperations methods below are the layout adjustments this fragment exposes; the same
 * instance is the click and drag listener for all eight slots.
 */
public class CollageFragment extends Fragment implements CollageOperations, View.OnClickListener,View.OnDragListener{
    private View rootView;
    LinearLayout container;
    ImageView background;
    /**
     * The slots in display order; slotIndex maps imageN to index N-1 of selectedImages.
     */
    TouchImageView image1,image2,image3,image4,image5,image6,image7,image8;
    /**
     * One background drawable per slot, kept as a field so setCornerRadius can reshape the same
     * objects later; each slot clips to its outline, so the radius rounds the picture itself.
     */
    GradientDrawable imageBackground1,imageBackground2,imageBackground3,imageBackground4,imageBackground5,imageBackground6,imageBackground7,imageBackground8;
    /**
     * Static, so every instance shares one list and it outlives a single fragment; setUpViews
     * replaces it each time a view is created.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_8_1, container,false);
        // Order matters here: setUpViews finds the views and points selectedImages at the picker's
        // list, which loadImages then reads, and setBackgroundImage needs background to be found
        // first.
        setUpViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }
    private void setUpViews(){
        // This copies the reference, not the list. The set() calls in onActivityResult therefore
        // change ImagePickerActivity.selectedImageUris too.
        selectedImages = ImagePickerActivity.selectedImageUris;
        // Every drawable starts with square corners and the transpernt color; setCornerRadius
        // later changes these same objects while the views still hold them as backgrounds.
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
        imageBackground7 = new GradientDrawable();
        imageBackground7.setShape(GradientDrawable.RECTANGLE);
        imageBackground7.setCornerRadius(0);
        imageBackground7.setColor(getResources().getColor(R.color.transpernt));
        imageBackground8 = new GradientDrawable();
        imageBackground8.setShape(GradientDrawable.RECTANGLE);
        imageBackground8.setCornerRadius(0);
        imageBackground8.setColor(getResources().getColor(R.color.transpernt));
        // Its parent must give it FrameLayout.LayoutParams, because setContainerMargin casts its
        // layout params to that type.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);
        // Every slot gets the same wiring: a long press starts a drag, a click opens the editor,
        // drops go to onDrag, and clipping to the outline makes the picture follow the
        // background's corner radius.
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new LongPressDragListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        image1.setClipToOutline(true);
        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongPressDragListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(imageBackground2);
        image2.setClipToOutline(true);
        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongPressDragListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(imageBackground3);
        image3.setClipToOutline(true);
        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new LongPressDragListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(imageBackground4);
        image4.setClipToOutline(true);
        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new LongPressDragListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(imageBackground5);
        image5.setClipToOutline(true);
        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new LongPressDragListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(imageBackground6);
        image6.setClipToOutline(true);
        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new LongPressDragListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(imageBackground7);
        image7.setClipToOutline(true);
        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new LongPressDragListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(imageBackground8);
        image8.setClipToOutline(true);
    }
    /**
     * Works only after setUpViews, because background is null until then.
     */
    public void setBackgroundImage(int resource){
        this.background.setImageResource(resource);
    }
    /**
     * Puts half the value on every side of the container; integer division drops any remainder, so
     * a margin of 15 gives 7 on each side.
     */
    public void setContainerMargin(int margin){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin/2,margin/2,margin/2,margin/2);
        container.setLayoutParams(params);
    }
    /**
     * Half the value goes on each side of every slot, so two neighbouring slots end up a full
     * value apart: 20 gives 10 per side and a gap of 20. This replaces any margins set by
     * setImageRotation, and the reverse is also true, so whichever runs last decides the margins.
     */
    public void setImageMargins(int margins){
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margins/2,margins/2,margins/2,margins/2);
        image1.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margins/2,margins/2,margins/2,margins/2);
        image2.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margins/2,margins/2,margins/2,margins/2);
        image3.setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margins/2,margins/2,margins/2,margins/2);
        image4.setLayoutParams(params4);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margins/2,margins/2,margins/2,margins/2);
        image5.setLayoutParams(params5);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margins/2,margins/2,margins/2,margins/2);
        image6.setLayoutParams(params6);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(margins/2,margins/2,margins/2,margins/2);
        image7.setLayoutParams(params7);
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(margins/2,margins/2,margins/2,margins/2);
        image8.setLayoutParams(params8);
    }
    public void setImageRotation(int degrees){
        // The margin grows with the tilt, so each slot is inset by as much as it is turned. For
        // example, degrees of -15 give margins of 15 on every side and a rotation of -15. These
        // margins replace any set by setImageMargins.
        int margins = Math.abs(degrees);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margins,margins,margins,margins);
        image1.setLayoutParams(params1);
        image1.setRotation(degrees);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margins,margins,margins,margins);
        image2.setLayoutParams(params2);
        image2.setRotation(degrees);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margins,margins,margins,margins);
        image3.setLayoutParams(params3);
        image3.setRotation(degrees);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margins,margins,margins,margins);
        image4.setLayoutParams(params4);
        image4.setRotation(degrees);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margins,margins,margins,margins);
        image5.setLayoutParams(params5);
        image5.setRotation(degrees);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margins,margins,margins,margins);
        image6.setLayoutParams(params6);
        image6.setRotation(degrees);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(margins,margins,margins,margins);
        image7.setLayoutParams(params7);
        image7.setRotation(degrees);
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(margins,margins,margins,margins);
        image8.setLayoutParams(params8);
        image8.setRotation(degrees);
    }
    /**
     * Changes the background drawables in place; because each slot clips to its outline, the new
     * radius shows on the pictures without setting the backgrounds again.
     */
    public void setCornerRadius(int radius){
        this.imageBackground1.setCornerRadius(radius);
        this.imageBackground2.setCornerRadius(radius);
        this.imageBackground3.setCornerRadius(radius);
        this.imageBackground4.setCornerRadius(radius);
        this.imageBackground5.setCornerRadius(radius);
        this.imageBackground6.setCornerRadius(radius);
        this.imageBackground7.setCornerRadius(radius);
        this.imageBackground8.setCornerRadius(radius);
    }
    /**
     * Needs at least eight entries in selectedImages. A shorter list makes get throw
     * IndexOutOfBoundsException before any tag is set. Each chain builds a File from the URI's
     * string form and passes one slot view.
     */
    private void loadImages(){
        r.a(getActivity()).a(new File(selectedImages.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        r.a(getActivity()).a(new File(selectedImages.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        r.a(getActivity()).a(new File(selectedImages.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        r.a(getActivity()).a(new File(selectedImages.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        r.a(getActivity()).a(new File(selectedImages.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image5);
        r.a(getActivity()).a(new File(selectedImages.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image6);
        r.a(getActivity()).a(new File(selectedImages.get(6).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image7);
        r.a(getActivity()).a(new File(selectedImages.get(7).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image8);
        // The tags carry each slot's current URI; onClick reads them to tell the editor which
        // picture to open, and onDrag swaps them along with the pictures.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
        image5.setTag(selectedImages.get(4));
        image6.setTag(selectedImages.get(5));
        image7.setTag(selectedImages.get(6));
        image8.setTag(selectedImages.get(7));
    }
    @Override
    public void onClick(View v) {
        // Each case stores the slot key and its tag URI in CollageEditingActivity's static fields
        // before launching the editor. onActivityResult later reads those same fields to know
        // which slot to replace, and it matches on request code 20.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditingActivity.class),20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(),ImageEditingActivity.class),20);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing changes unless the result is RESULT_OK, the request code is 20 and isImageEdited
        // is set; a cancelled edit leaves selectedImageKey as it was.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 20:
                    if (CollageEditingActivity.isImageEdited){
                        // The key chooses the slot. For example, img3 updates index 2 of the list,
                        // image3's picture and its tag together, so a later click or drag sees the
                        // edited URI. Once the key is cleared, a later result matches no slot
                        // until onClick sets it again.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")){
                            selectedImages.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img2")){
                            selectedImages.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img3")){
                            selectedImages.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img4")){
                            selectedImages.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img5")){
                            selectedImages.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img6")){
                            selectedImages.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img7")){
                            selectedImages.set(6, CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }else if (CollageEditingActivity.selectedImageKey.equals("img8")){
                            selectedImages.set(7, CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset even when no key matched, so each flag is used by one result only.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Only ACTION_DROP does any work. Returning true for every event, ACTION_DRAG_STARTED
        // included, keeps the view receiving the rest of the drag, and the drop depends on that.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap image and tag between the dragged view and the drop target
                ImageView receiver = (ImageView) v;
                // The local state is the DragState passed to startDrag in LongPressDragListener,
                // so owner is the slot where the drag began and receiver is the slot under the
                // drop.
                DragState state = (DragState) event.getLocalState();
                ImageView owner = (ImageView) state.view;
                // Pictures swap first, then tags, then the list entries, so all three stay
                // aligned. For example, dragging image2 onto image5 puts image2's old URI at index
                // 4 and image5's old URI at index 1. Dropping a slot on itself swaps it with
                // itself and changes nothing.
                Drawable temp = owner.getDrawable();
                owner.setImageDrawable(receiver.getDrawable());
                receiver.setImageDrawable(temp);
                Uri tag = (Uri) v.getTag();
                v.setTag(owner.getTag());
                owner.setTag(tag);
                selectedImages.set(slotIndex(v), (Uri) v.getTag());
                selectedImages.set(slotIndex(owner), (Uri) owner.getTag());
                break;

            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_STARTED:
                // ignore
                break;
        }
        return true;
    }
    /**
     * Maps a slot view to its position in selectedImages, from image1 at 0 up to image8 at 7; any
     * other id gives -1.
     */
    private int slotIndex(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
            case R.id.iv_Image7: return 6;
            case R.id.iv_Image8: return 7;
            default: return -1;
        }
    }
    /**
     * Each slot gets its own instance; the listener holds no state, so all instances behave alike.
     */
    private final class LongPressDragListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the drop handler reads only the local state and never
            // the clip.
            final ClipData data = ClipData.newPlainText("", "");
            final View.DragShadowBuilder builder = new View.DragShadowBuilder(v);

            //noinspection deprecation
            v.startDrag(data, builder, new DragState(v), 0);
            // Returning true consumes the long press, so the click listener does not also open the
            // editor.
            return true;
        }
    }
    /**
     * Holds the view that a drag started from; onDrag gets it back through getLocalState and reads
     * its picture and tag.
     */
    class DragState {
        View view;

        DragState(View v) {
            this.view = v;
        }
    }
}
