/*
 * Shows eight pictures in an eight-slot collage layout and lets the user restyle, edit and
 * rearrange them. onCreateView inflates the layout, initViews binds the slots to the shared
 * selectedUris list, and loadImages fills slot N from list index N-1 and stores that Uri as the
 * slot's tag. From then on, each change keeps the shown picture, the tag and the list entry in
 * step. A tap passes the slot's key and Uri to ImageEditingActivity through static fields on
 * CollageEditingActivity, onActivityResult writes the edited Uri back, and a long press starts a
 * drag whose drop swaps two slots. The public setters change margins, rotation, corner radius and
 * background, and they need onCreateView to have run first.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollageFragment6 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    /**
     * The inflated layout, in which initViews looks up every slot, the container and the
     * background view.
     */
    private View rootView;
    /**
     * Slot views filled by initViews; taps, long presses and drops on any of them are routed back
     * to this fragment.
     */
    TouchImageView image1;
    TouchImageView image2;
    TouchImageView image3;

    TouchImageView image4;
    TouchImageView image5;
    TouchImageView image6;
    TouchImageView image7;
    TouchImageView image8;
    /**
     * Full-size image behind the slots, set from a drawable resource id by setBackgroundImage.
     */
    ImageView backgroundView;
    /**
     * Parent of the slots. setContainerMargin casts its layout params to FrameLayout.LayoutParams,
     * so it must sit directly inside a FrameLayout or the cast throws ClassCastException.
     */
    LinearLayout container;

    /**
     * Static, so all instances of this class share one list. initViews points it at the picker's
     * list, and index N-1 belongs to slot N in loadImages, onActivityResult and onDrag alike.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * One background drawable per slot, so each view gets its own instance, since a Drawable keeps
     * a single set of bounds and one callback. setCornerRadius changes all eight together.
     */
    GradientDrawable slotBackground1, slotBackground2, slotBackground3, slotBackground4, slotBackground5, slotBackground6, slotBackground7,slotBackground8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_8_6, container, false);
        // Order matters here. initViews must run before loadImages, which reads selectedUris and
        // the slot fields that initViews sets, and before setBackgroundImage, which needs
        // backgroundView.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    /**
     * Builds eight transparent rectangle backgrounds and gives each slot its own
     * DragStartListener, with this fragment as both click and drag listener.
     */
    private void initViews() {
        // This stores a reference to the picker's list, not a copy, so the set() calls in
        // onActivityResult also change ImagePickerActivity.selectedImageUris.
        selectedUris = ImagePickerActivity.selectedImageUris;
        // The corner radius starts at 0, so slots stay square until setCornerRadius is called.
        slotBackground1 = new GradientDrawable();
        slotBackground1.setShape(GradientDrawable.RECTANGLE);
        slotBackground1.setCornerRadius(0);
        slotBackground1.setColor(getResources().getColor(R.color.transpernt));
        slotBackground2 = new GradientDrawable();
        slotBackground2.setShape(GradientDrawable.RECTANGLE);
        slotBackground2.setCornerRadius(0);
        slotBackground2.setColor(getResources().getColor(R.color.transpernt));
        slotBackground3 = new GradientDrawable();
        slotBackground3.setShape(GradientDrawable.RECTANGLE);
        slotBackground3.setCornerRadius(0);
        slotBackground3.setColor(getResources().getColor(R.color.transpernt));
        slotBackground4 = new GradientDrawable();
        slotBackground4.setShape(GradientDrawable.RECTANGLE);
        slotBackground4.setCornerRadius(0);
        slotBackground4.setColor(getResources().getColor(R.color.transpernt));
        slotBackground5 = new GradientDrawable();
        slotBackground5.setShape(GradientDrawable.RECTANGLE);
        slotBackground5.setCornerRadius(0);
        slotBackground5.setColor(getResources().getColor(R.color.transpernt));
        slotBackground6 = new GradientDrawable();
        slotBackground6.setShape(GradientDrawable.RECTANGLE);
        slotBackground6.setCornerRadius(0);
        slotBackground6.setColor(getResources().getColor(R.color.transpernt));
        slotBackground7 = new GradientDrawable();
        slotBackground7.setShape(GradientDrawable.RECTANGLE);
        slotBackground7.setCornerRadius(0);
        slotBackground7.setColor(getResources().getColor(R.color.transpernt));
        slotBackground8 = new GradientDrawable();
        slotBackground8.setShape(GradientDrawable.RECTANGLE);
        slotBackground8.setCornerRadius(0);
        slotBackground8.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(slotBackground1);
        // Clipping to the outline makes the picture follow the background's shape, so a non-zero
        // corner radius rounds the picture itself and not just the backdrop behind it.
        image1.setClipToOutline(true);
        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(slotBackground2);
        image2.setClipToOutline(true);
        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(slotBackground3);
        image3.setClipToOutline(true);

        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(slotBackground4);
        image4.setClipToOutline(true);
        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(slotBackground5);
        image5.setClipToOutline(true);
        image6 = rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(slotBackground6);
        image6.setClipToOutline(true);

        image7 = rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new CollageFragment6.DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(slotBackground7);
        image7.setClipToOutline(true);

        image8 = rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(slotBackground8);
        image8.setClipToOutline(true);

    }

    /**
     * Called from onCreateView with CollageEditingActivity.backgroundResId, and can be called
     * again later to replace the background.
     */
    public void setBackgroundImage(int resId ) {
        backgroundView.setImageResource(resId);
    }

    /**
     * Each side gets margin / 2 with integer division, so margin 10 gives 5 and margin 7 gives 3.
     * Together with setImageMargins the outer border matches the gaps: with margin 10, the outer
     * slots sit 5 + 5 = 10 from the container's parent, the same as the distance between two
     * neighbouring slots.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Gives every slot margin / 2 on all four sides, so adjacent slots end up a full margin apart
     * (margin 8 gives 4 + 4). These margins and the ones from setImageRotation replace each other,
     * so whichever runs last wins. The casts require each slot's parent to be a LinearLayout.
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

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image7.setLayoutParams(params7);

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image8.setLayoutParams(params8);
    }

    // Rotates every slot and pads it by the absolute angle so the rotated image stays inside its cell
    public void setImageRotation(int rotation) {
        // Negative and positive tilts get the same padding: rotation -12 and rotation 12 both set
        // margins of 12 on every side, while the views turn by -12 or 12 degrees.
        int angle = Math.abs(rotation);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(angle, angle, angle, angle);
        image1.setLayoutParams(params1);
        image1.setRotation(rotation);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(angle, angle, angle, angle);
        image2.setLayoutParams(params2);
        image2.setRotation(rotation);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(angle, angle, angle, angle);
        image3.setLayoutParams(params3);
        image3.setRotation(rotation);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(angle, angle, angle, angle);
        image4.setLayoutParams(params4);
        image4.setRotation(rotation);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(angle, angle, angle, angle);
        image5.setLayoutParams(params5);
        image5.setRotation(rotation);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(angle, angle, angle, angle);
        image6.setLayoutParams(params6);
        image6.setRotation(rotation);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(angle, angle, angle, angle);
        image7.setLayoutParams(params7);
        image7.setRotation(rotation);

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(angle, angle, angle, angle);
        image8.setLayoutParams(params8);
        image8.setRotation(rotation);

    }

    /**
     * Only the slot backgrounds change, but since the slots clip to their outlines, the pictures
     * are rounded along with them. A radius of 0 brings back square corners.
     */
    public void setCornerRadius(int radius) {
        slotBackground1.setCornerRadius(radius);
        slotBackground2.setCornerRadius(radius);
        slotBackground3.setCornerRadius(radius);
        slotBackground4.setCornerRadius(radius);
        slotBackground5.setCornerRadius(radius);
        slotBackground6.setCornerRadius(radius);
        slotBackground7.setCornerRadius(radius);
        slotBackground8.setCornerRadius(radius);
    }

    /**
     * Requires selectedUris to hold at least eight entries, because ArrayList.get throws
     * IndexOutOfBoundsException for a missing index. Each entry's string form is used as a file
     * path. The two-argument call gets 700, 700, and both one-argument calls get R.drawable.image
     * before the chain ends at the slot.
     */
    private void loadImages() {
        r.a(getActivity()).a(new File(selectedUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        r.a(getActivity()).a(new File(selectedUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        r.a(getActivity()).a(new File(selectedUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        r.a(getActivity()).a(new File(selectedUris.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        r.a(getActivity()).a(new File(selectedUris.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image5);
        r.a(getActivity()).a(new File(selectedUris.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image6);
        r.a(getActivity()).a(new File(selectedUris.get(6).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image7);
        r.a(getActivity()).a(new File(selectedUris.get(7).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image8);

        // onClick and onDrag read these tags back, so each slot's tag must be the Uri it was
        // loaded from.
        image1.setTag(selectedUris.get(0));
        image2.setTag(selectedUris.get(1));
        image3.setTag(selectedUris.get(2));
        image4.setTag(selectedUris.get(3));
        image5.setTag(selectedUris.get(4));
        image6.setTag(selectedUris.get(5));
        image7.setTag(selectedUris.get(6));
        image8.setTag(selectedUris.get(7));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1: {
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                // Starting the activity from the fragment sends the result to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 20);
                break;
            }
            case R.id.iv_Image2: {
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            }
            case R.id.iv_Image3: {
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            }

            case R.id.iv_Image4: {
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) image4.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            }
            case R.id.iv_Image5: {
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            }
            case R.id.iv_Image6: {
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            }
            case R.id.iv_Image7: {
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            }
            case R.id.iv_Image8: {
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) image8.getTag();
                Intent intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for request 20, and only while
        // CollageEditingActivity.isImageEdited is true. Otherwise the slot, its tag and the list
        // stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20: {
                    if (CollageEditingActivity.isImageEdited) {
                        // The key picks the slot, so "img3" writes list index 2 and updates
                        // image3. Each branch stores the new Uri in the list, shows it with
                        // setImageURI and sets it as the tag, then clears the key so a later
                        // result cannot reapply it. A key that matches no branch changes nothing.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            selectedUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            selectedUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            selectedUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            selectedUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            selectedUris.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            selectedUris.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            selectedUris.set(6, CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            selectedUris.set(7, CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }

                        // Cleared whether or not a key matched, so the next result is applied only
                        // after a fresh edit sets the flag again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
                }
            }
        }
    }

    // On drop, swap drawables and Uri tags between the dragged slot and the target slot
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every event, ACTION_DRAG_STARTED included, is what keeps each slot
        // receiving the later events of a drag. Only ACTION_DROP does any work.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {
                ImageView dropTarget = (ImageView) v;
                // The local state is the DragState built in DragStartListener, which carries the
                // slot where the long press began.
                ImageView draggedView = (ImageView) ((DragState) event.getLocalState()).view;
                Drawable temp = draggedView.getDrawable();
                draggedView.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(temp);
                // The tags are swapped together with the drawables so that each slot's Uri still
                // matches the picture it shows. selectedUris is swapped the same way.
                Uri tempUri = (Uri) v.getTag();
                v.setTag(draggedView.getTag());
                draggedView.setTag(tempUri);
                // The order matches loadImages, so a slot's position here is its index in
                // selectedUris: dragging image2 onto image5 swaps indices 4 and 1. Dropping a slot
                // on itself swaps each value with itself and leaves everything unchanged.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6, image7, image8);
                Collections.swap(selectedUris, slots.indexOf(v), slots.indexOf(draggedView));
            }
        }
        return true;
    }

    /**
     * Attached to every slot. Returning true consumes the long press, so the tap handler does not
     * also run when the finger lifts.
     */
    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            // The ClipData is empty because the dragged slot travels in the DragState local state,
            // which is handed to drag listeners in the same activity.
            v.startDrag(ClipData.newPlainText("", ""), dragShadowBuilder, new DragState(v), 0);
            return true;
        }
    }

    // Local drag state carrying the view the drag started from
    class DragState {
        /**
         * Set once by the constructor; onDrag casts it back to ImageView.
         */
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
