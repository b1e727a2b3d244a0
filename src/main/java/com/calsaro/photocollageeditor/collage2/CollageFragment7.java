/*
 * Lays out eight image slots over a background image and lets the user swap any two slots by
 * long-press drag and drop, or tap one to open it in ImageEditingActivity. onCreateView inflates
 * the layout and wires every slot with the same click, drag and long-press listeners. It then
 * fills the slots in order from imageUris and applies the background resource held in
 * CollageEditingActivity. Each slot's view tag and its position in imageUris both hold the Uri it
 * shows, and drops and edits update the two together. Editing hands off through static fields of
 * CollageEditingActivity: onClick writes the key and Uri, and onActivityResult reads them back and
 * clears them.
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
import java.util.Collections;

public class CollageFragment7 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;

    /**
     * The eight slots; slot N maps to index N-1 in imageUris, to the key "imgN" in onClick and
     * onActivityResult, and to position N-1 in slotIndex.
     */
    TouchImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
    /**
     * Static, so it is shared by every instance of this fragment; initViews replaces it with the
     * picker's list, so both names then refer to the same list object.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    ImageView backgroundImage;
    LinearLayout container;
    /**
     * One background drawable per slot, kept as fields so setCornerRadius can change the shape of
     * drawables already attached to the views.
     */
    GradientDrawable slotDrawable1, slotDrawable2, slotDrawable3, slotDrawable4, slotDrawable5, slotDrawable6,
            slotDrawable7, slotDrawable8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The initViews, loadImages, setBackgroundImage order matters: loadImages reads imageUris
        // and the slot views that initViews assigns, and setBackgroundImage needs backgroundImage
        // to be found first.
        rootView = inflater.inflate(R.layout.fragment_collage_8_7, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews(){
        // Reference assignment, not a copy: later Collections.swap and set calls in this class
        // change ImagePickerActivity.selectedImageUris too.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each slot starts as a transparent rectangle with square corners; setCornerRadius later
        // rounds these same objects.
        slotDrawable1 = new GradientDrawable();
        slotDrawable1.setShape(GradientDrawable.RECTANGLE);
        slotDrawable1.setCornerRadius(0);
        slotDrawable1.setColor(getResources().getColor(R.color.transpernt));

        slotDrawable2 = new GradientDrawable();
        slotDrawable2.setShape(GradientDrawable.RECTANGLE);
        slotDrawable2.setCornerRadius(0);
        slotDrawable2.setColor(getResources().getColor(R.color.transpernt));

        slotDrawable3 = new GradientDrawable();
        slotDrawable3.setShape(GradientDrawable.RECTANGLE);
        slotDrawable3.setCornerRadius(0);
        slotDrawable3.setColor(getResources().getColor(R.color.transpernt));

        slotDrawable4 = new GradientDrawable();
        slotDrawable4.setShape(GradientDrawable.RECTANGLE);
        slotDrawable4.setCornerRadius(0);
        slotDrawable4.setColor(getResources().getColor(R.color.transpernt));

        slotDrawable5 = new GradientDrawable();
        slotDrawable5.setShape(GradientDrawable.RECTANGLE);
        slotDrawable5.setCornerRadius(0);
        slotDrawable5.setColor(getResources().getColor(R.color.transpernt));

        slotDrawable6 = new GradientDrawable();
        slotDrawable6.setShape(GradientDrawable.RECTANGLE);
        slotDrawable6.setCornerRadius(0);
        slotDrawable6.setColor(getResources().getColor(R.color.transpernt));

        slotDrawable7 = new GradientDrawable();
        slotDrawable7.setShape(GradientDrawable.RECTANGLE);
        slotDrawable7.setCornerRadius(0);
        slotDrawable7.setColor(getResources().getColor(R.color.transpernt));

        slotDrawable8 = new GradientDrawable();
        slotDrawable8.setShape(GradientDrawable.RECTANGLE);
        slotDrawable8.setCornerRadius(0);
        slotDrawable8.setColor(getResources().getColor(R.color.transpernt));

        // The cast in setContainerMargin assumes this view's parent lays it out with
        // FrameLayout.LayoutParams.
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = rootView.findViewById(R.id.iv_Background);
        imageView1 = rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag and a tap opens the editor; because DragStarter returns true,
        // a long press does not also trigger onClick.
        imageView1.setOnLongClickListener(new DragStarter());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(slotDrawable1);
        // Clipping to the outline, which comes from the background drawable, is what makes a later
        // corner radius round the visible image and not just the transparent background.
        imageView1.setClipToOutline(true);

        imageView2 = rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStarter());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(slotDrawable2);
        imageView2.setClipToOutline(true);

        imageView3 = rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStarter());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(slotDrawable3);
        imageView3.setClipToOutline(true);

        imageView4 = rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStarter());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(slotDrawable4);
        imageView4.setClipToOutline(true);

        imageView5 = rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new DragStarter());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(slotDrawable5);
        imageView5.setClipToOutline(true);

        imageView6 = rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new DragStarter());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        imageView6.setBackground(slotDrawable6);
        imageView6.setClipToOutline(true);

        imageView7 = rootView.findViewById(R.id.iv_Image7);
        imageView7.setOnLongClickListener(new DragStarter());
        imageView7.setOnClickListener(this);
        imageView7.setOnDragListener(this);
        imageView7.setBackground(slotDrawable7);
        imageView7.setClipToOutline(true);

        imageView8 = rootView.findViewById(R.id.iv_Image8);
        imageView8.setOnLongClickListener(new DragStarter());
        imageView8.setOnClickListener(this);
        imageView8.setOnDragListener(this);
        imageView8.setBackground(slotDrawable8);
        imageView8.setClipToOutline(true);

    }

    /**
     * Takes a drawable resource id and replaces whatever the background view showed.
     */
    public void setBackgroundImage(int image){
        backgroundImage.setImageResource(image);
    }

    public void setContainerMargin(int margin){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Integer halving, applied on all four sides: margin 9 gives 4 on each side, so odd values
        // lose one pixel.
        lp.setMargins(margin/2, margin/2, margin/2, margin/2);
        container.setLayoutParams(lp);
    }

    /**
     * Each slot gets half the margin on every side, so two neighbouring slots end up margin apart:
     * margin 10 gives 5 + 5 = 10 between them. Each slot's parent must use
     * LinearLayout.LayoutParams for the casts to succeed.
     */
    public void setImageMargins(int margin){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        lp.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView1.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        lp2.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView2.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        lp3.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView3.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        lp4.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView4.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        lp5.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView5.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        lp6.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView6.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) imageView7.getLayoutParams();
        lp7.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView7.setLayoutParams(lp7);

        LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) imageView8.getLayoutParams();
        lp8.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView8.setLayoutParams(lp8);
    }

    /**
     * Applies the same rotation, in degrees, to every slot around its own centre. It also sets
     * each slot's margins to the rotation's absolute value, which replaces any margins from
     * setImageMargins.
     */
    public void setImageRotation(int rotation){
        // Example: rotation -15 gives margins of 15 on each side with a -15 degree rotation;
        // rotation 0 removes all margins.
        int absolute = Math.abs(rotation);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        lp1.setMargins(absolute, absolute, absolute, absolute);
        imageView1.setLayoutParams(lp1);
        imageView1.setRotation(rotation);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        lp2.setMargins(absolute, absolute, absolute, absolute);
        imageView2.setLayoutParams(lp2);
        imageView2.setRotation(rotation);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        lp3.setMargins(absolute, absolute, absolute, absolute);
        imageView3.setLayoutParams(lp3);
        imageView3.setRotation(rotation);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        lp4.setMargins(absolute, absolute, absolute, absolute);
        imageView4.setLayoutParams(lp4);
        imageView4.setRotation(rotation);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        lp5.setMargins(absolute, absolute, absolute, absolute);
        imageView5.setLayoutParams(lp5);
        imageView5.setRotation(rotation);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        lp6.setMargins(absolute, absolute, absolute, absolute);
        imageView6.setLayoutParams(lp6);
        imageView6.setRotation(rotation);

        LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) imageView7.getLayoutParams();
        lp7.setMargins(absolute, absolute, absolute, absolute);
        imageView7.setLayoutParams(lp7);
        imageView7.setRotation(rotation);

        LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) imageView8.getLayoutParams();
        lp8.setMargins(absolute, absolute, absolute, absolute);
        imageView8.setLayoutParams(lp8);
        imageView8.setRotation(rotation);

    }

    /**
     * Changes only the shared drawables created in initViews; no layout parameters are touched, so
     * margins and rotation stay as they are.
     */
    public void setCornerRadius(int radius){
        slotDrawable1.setCornerRadius(radius);
        slotDrawable2.setCornerRadius(radius);
        slotDrawable3.setCornerRadius(radius);
        slotDrawable4.setCornerRadius(radius);
        slotDrawable5.setCornerRadius(radius);
        slotDrawable6.setCornerRadius(radius);
        slotDrawable7.setCornerRadius(radius);
        slotDrawable8.setCornerRadius(radius);
    }

    /**
     * Fills slot N from imageUris index N-1, so the list must hold at least eight entries, or
     * ArrayList.get throws IndexOutOfBoundsException. The File is built from each Uri's string
     * form.
     */
    private void loadImages(){
        r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView1);
        r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView2);
        r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView3);
        r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView4);
        r.a(getActivity()).a(new File(imageUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView5);
        r.a(getActivity()).a(new File(imageUris.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView6);
        r.a(getActivity()).a(new File(imageUris.get(6).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView7);
        r.a(getActivity()).a(new File(imageUris.get(7).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(imageView8);

        // Each view remembers the Uri of the image it currently shows
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));
        imageView6.setTag(imageUris.get(5));
        imageView7.setTag(imageUris.get(6));
        imageView8.setTag(imageUris.get(7));
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, and only the eight slot ids do anything.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                // The Uri comes from the view's tag rather than from imageUris, so after a
                // drag-drop swap the editor opens the image the slot currently shows. Request code
                // 20 is the one onActivityResult checks.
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
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) imageView7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) imageView8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored and leave the static key and edit
        // flag unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // Put the edited image back into the slot that was opened for editing
                    if (CollageEditingActivity.isImageEdited) {
                        // The key set in onClick picks the slot. The list entry, the displayed
                        // image and the tag are all replaced with the same Uri so they stay
                        // consistent.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result without a new click matches no
                            // slot.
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
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            imageView7.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            imageUris.set(7, CollageEditingActivity.selectedImageUri);
                            imageView8.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset even when the key matched no slot, so one edit result is applied
                        // at most once.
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
        // Only ACTION_DROP changes anything. Other events such as ACTION_DRAG_STARTED just fall
        // through to return true.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                {
                    // Swap images and their Uri tags between the dragged view and the drop target
                    ImageView target = (ImageView) v;
                    // The local state is the DragState created by DragStarter, so this is the slot
                    // where the long press began. Dropping a slot on itself swaps it with itself
                    // and nothing changes.
                    ImageView source = (ImageView) ((DragState) event.getLocalState()).view;
                    Drawable sourceDrawable = source.getDrawable();
                    source.setImageDrawable(target.getDrawable());
                    target.setImageDrawable(sourceDrawable);
                    // The Uri tags move with the images so a later click opens the image the slot
                    // now shows. imageUris is swapped the same way so its order keeps matching
                    // the slots.
                    Uri targetUri = (Uri) v.getTag();
                    v.setTag(source.getTag());
                    source.setTag(targetUri);
                    // Both views are slots, so each index is 0 to 7. Example: dragging slot 2 onto
                    // slot 5 swaps list entries 1 and 4, matching the tag swap above.
                    Collections.swap(imageUris, slotIndex(source), slotIndex(v));
                    break;
                }
            default:
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, is what lets each slot go
        // on to receive ACTION_DROP.
        return true;
    }

    /**
     * Finds the view by reference identity among the slots in declared order; any view that is not
     * a slot yields -1.
     */
    private int slotIndex(View view) {
        View[] slots = {imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8};
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == view) return i;
        }
        return -1;
    }

    /**
     * One instance is made per slot, and it carries no state of its own.
     */
    private final class DragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty plain text because onDrag reads only the local state. The
            // shadow is drawn from the pressed view, and flags 0 keep the drag within this app.
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragState(view), 0);
            return true;
        }
    }

    // Local drag state: the view the drag started from
    class DragState {
        /**
         * The source slot, read back in onDrag on drop to know which view to swap with.
         */
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
