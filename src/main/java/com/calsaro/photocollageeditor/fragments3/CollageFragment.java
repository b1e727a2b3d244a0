/*
 * Shows a seven-slot photo collage from the fragment_collage_7_1 layout, filling each
 * TouchImageView from the shared imageUris list and tagging each view with the Uri it currently
 * shows. Tapping a slot stores its key and tag Uri in static fields of CollageEditingActivity,
 * opens ImageEditingActivity with request code 20, and onActivityResult writes the edited Uri back
 * into both the list and the view. Long-pressing a slot starts a drag, and dropping it on another
 * slot swaps their drawables and tags. The public setters for margins, rotation, corner radius and
 * background act on views found in initViews, so they only work after onCreateView has run.
 */
package com.calsaro.photocollageeditor.fragments3;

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
 * A simple {@link Fragment} subclass.
 */
public class CollageFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Layout inflated in onCreateView; every findViewById in initViews searches it, so it must be
     * set before initViews runs.
     */
    private View rootView;
    /**
     * LinearLayout holding the seven slots; setContainerMargin casts its params to
     * FrameLayout.LayoutParams, so the layout must place it directly inside a FrameLayout.
     */
    LinearLayout container;
    /**
     * The seven slot views. Each view's tag is the Uri of the image it shows, and onClick,
     * onActivityResult and onDrag all read or move that tag.
     */
    TouchImageView imageView1;
    TouchImageView imageView2;
    TouchImageView imageView3;
    TouchImageView imageView4;
    TouchImageView imageView5;
    TouchImageView imageView6;
    TouchImageView imageView7;

    /**
     * One background per slot, kept as fields so setCornerRadius can change them after creation;
     * because each slot clips to its outline, the background's corner radius also rounds the
     * photo.
     */
    GradientDrawable imageBackground1;
    GradientDrawable imageBackground2;
    GradientDrawable imageBackground3;
    GradientDrawable imageBackground4;
    GradientDrawable imageBackground5;
    GradientDrawable imageBackground6;
    GradientDrawable imageBackground7;
    /**
     * Fixed image drawn behind the slot grid, set from a drawable resource id.
     */
    ImageView backgroundImage;

    /**
     * Static, so every instance sees the same list; initViews replaces it with the picker's list,
     * and onActivityResult updates entries in place.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * The framework re-creates fragments through a public no-argument constructor, so no state is
     * passed in here; everything comes from static fields read in onCreateView.
     */
    public CollageFragment() {
        // Required empty public constructor
    }

    /**
     * initViews must run first: loadImages needs the slot views and the imageUris list it assigns,
     * and setBackgroundImage needs backgroundImage. attachToRoot is false because the framework
     * adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_7_1, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;

    }

    private void initViews() {
        // This assigns a reference, so imageUris and ImagePickerActivity.selectedImageUris are the same list, and
        // the set() calls in onActivityResult change the picker's list too.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Each background starts as a transparent rectangle with radius 0, so corners stay square
        // until setCornerRadius is called; the other six are built the same way.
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

        // Cast to LinearLayout to match how the slots' params are cast in setImageMargins and
        // setImageRotation.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_Background);
        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every slot gets the same three listeners, so any slot can be a tap target, a drag source
        // and a drop target; a fresh DragStartListener per view holds no state.
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(imageBackground1);
        // Clips drawing to the outline taken from the background drawable, which is what makes the
        // corner radius visible on the photo itself.
        imageView1.setClipToOutline(true);

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(imageBackground2);
        imageView2.setClipToOutline(true);

        imageView3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(imageBackground3);
        imageView3.setClipToOutline(true);

        imageView4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new DragStartListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(imageBackground4);
        imageView4.setClipToOutline(true);

        imageView5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new DragStartListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(imageBackground5);
        imageView5.setClipToOutline(true);

        imageView6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new DragStartListener());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        imageView6.setBackground(imageBackground6);
        imageView6.setClipToOutline(true);

        imageView7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        imageView7.setOnLongClickListener(new DragStartListener());
        imageView7.setOnClickListener(this);
        imageView7.setOnDragListener(this);
        imageView7.setBackground(imageBackground7);
        imageView7.setClipToOutline(true);

    }

    /**
     * Also callable after creation to change the backdrop; onCreateView passes
     * CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int id) {
        backgroundImage.setImageResource(id);
    }

    /**
     * Applies half the value on each side, with integer division: 10 gives 5 per side, 7 gives 3.
     * Changes to the returned params only take effect once they are set back on the view.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container
                .getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);

    }

    /**
     * Gives every slot half the value on each side, so two neighbouring slots end up the full
     * value apart (10 gives 5 + 5). It overwrites any margins set by setImageRotation, and that
     * method overwrites these in turn.
     */
    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams imageViewLayoutParams = (LinearLayout.LayoutParams) imageView1
                .getLayoutParams();
        imageViewLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(imageViewLayoutParams);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        imageViewLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(imageViewLayoutParams);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        imageViewLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView3.setLayoutParams(imageViewLayoutParams);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        imageViewLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView4.setLayoutParams(imageViewLayoutParams);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        imageViewLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView5.setLayoutParams(imageViewLayoutParams);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        imageViewLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView6.setLayoutParams(imageViewLayoutParams);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView7.getLayoutParams();
        imageViewLayoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView7.setLayoutParams(imageViewLayoutParams);
    }

    /**
     * Tilts every slot by the same angle in degrees and sets margins to the angle's absolute value
     * in pixels, so a larger tilt leaves more room around each view. For example, -15 gives a
     * rotation of -15 and margins of 15 on all sides, replacing margins from setImageMargins.
     */
    public void setImageRotation(int rotation) {
        int margins = Math.abs(rotation);
        LinearLayout.LayoutParams imageViewLayoutParams = (LinearLayout.LayoutParams) imageView1
                .getLayoutParams();
        imageViewLayoutParams.setMargins(margins, margins, margins, margins);
        imageView1.setLayoutParams(imageViewLayoutParams);
        imageView1.setRotation(rotation);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        imageViewLayoutParams.setMargins(margins, margins, margins, margins);
        imageView2.setLayoutParams(imageViewLayoutParams);
        imageView2.setRotation(rotation);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        imageViewLayoutParams.setMargins(margins, margins, margins, margins);
        imageView3.setLayoutParams(imageViewLayoutParams);
        imageView3.setRotation(rotation);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        imageViewLayoutParams.setMargins(margins, margins, margins, margins);
        imageView4.setLayoutParams(imageViewLayoutParams);
        imageView4.setRotation(rotation);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        imageViewLayoutParams.setMargins(margins, margins, margins, margins);
        imageView5.setLayoutParams(imageViewLayoutParams);
        imageView5.setRotation(rotation);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        imageViewLayoutParams.setMargins(margins, margins, margins, margins);
        imageView6.setLayoutParams(imageViewLayoutParams);
        imageView6.setRotation(rotation);

        imageViewLayoutParams = (LinearLayout.LayoutParams) imageView7.getLayoutParams();
        imageViewLayoutParams.setMargins(margins, margins, margins, margins);
        imageView7.setLayoutParams(imageViewLayoutParams);
        imageView7.setRotation(rotation);
    }

    /**
     * Only the stored background drawables change; since each slot clips to its background
     * outline, the new radius rounds all seven photos at once. The int is widened to the float the
     * drawable takes.
     */
    public void setCornerRadius(int radius) {
        imageBackground1.setCornerRadius(radius);
        imageBackground2.setCornerRadius(radius);
        imageBackground3.setCornerRadius(radius);
        imageBackground4.setCornerRadius(radius);
        imageBackground5.setCornerRadius(radius);
        imageBackground6.setCornerRadius(radius);
        imageBackground7.setCornerRadius(radius);
    }

    /**
     * Slot N is loaded from list entry N-1, so the list must hold at least seven Uris or get
     * throws IndexOutOfBoundsException. Each chain is given a File built from the Uri's string
     * form, the values 700 and 700, the same drawable resource twice, and finally the target view.
     */
    private void loadImages() {
        r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView1);
        r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView2);
        r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView3);

        r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView4);
        r.a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView5);
        r.a(getActivity())
                .a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView6);
        r.a(getActivity())
                .a(new File(imageUris.get(6).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView7);
        // Tags record which Uri each slot holds. Later steps treat the tag, not the list position,
        // as the slot's current image, because drags move tags between views.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
        imageView4.setTag(imageUris.get(3));
        imageView5.setTag(imageUris.get(4));
        imageView6.setTag(imageUris.get(5));
        imageView7.setTag(imageUris.get(6));

    }

    /**
     * Each case stores the slot key "img1" to "img7" and the slot's tag Uri in static fields of
     * CollageEditingActivity before starting the editor. The intent carries no extras, so these
     * statics are how onActivityResult later learns which slot to update. Request code 20 is the
     * only code onActivityResult handles.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Views with any other id fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.iv_Image1:

                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) imageView2.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) imageView3.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) imageView4.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) imageView5.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) imageView6.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) imageView7.getTag();
                intent = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent, 20);
                break;
        }
    }

    /**
     * Runs when the editor returns. The new Uri is read from
     * CollageEditingActivity.selectedImageUri, not from the result intent, and the stored key
     * picks which slot receives it; the key is reset to an empty string afterwards so it matches
     * no slot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // The edit is applied only when the result is OK, the request code is 20 and
                    // CollageEditingActivity.isImageEdited is set. u is cleared afterwards even if s matches
                    // no slot, so a stale flag cannot apply a later result.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // indexOf finds where the slot's old Uri sits in the list, so the
                            // right entry is replaced even after drags have moved tags between
                            // slots. For example, if slot 1 now shows the list's fourth Uri, index
                            // 3 is replaced. With duplicate Uris, the first match is used.
                            imageUris.set(imageUris.indexOf(imageView1.getTag()), CollageEditingActivity.selectedImageUri);
                            // Sets the image directly from the Uri, not through the chain used in
                            // loadImages, then updates the tag so a later tap or drag uses the
                            // edited Uri.
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(imageUris.indexOf(imageView2.getTag()), CollageEditingActivity.selectedImageUri);
                            imageView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(imageUris.indexOf(imageView3.getTag()), CollageEditingActivity.selectedImageUri);
                            imageView3.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(imageUris.indexOf(imageView4.getTag()), CollageEditingActivity.selectedImageUri);
                            imageView4.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(imageUris.indexOf(imageView5.getTag()), CollageEditingActivity.selectedImageUri);
                            imageView5.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(imageUris.indexOf(imageView6.getTag()), CollageEditingActivity.selectedImageUri);
                            imageView6.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            imageUris.set(imageUris.indexOf(imageView7.getTag()), CollageEditingActivity.selectedImageUri);
                            imageView7.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset after any key check, so a later result with code 20 applies an
                        // edit only if the flag has been set again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for every event, which keeps this view registered for the drag from its start
     * and lets it receive ACTION_DROP. Only the drop is acted on; all other drag events are
     * accepted and ignored.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DROP:
                // Gets a reference to the View that received the drop.
                ImageView shuffledImageView = (ImageView) v;
                // The source view comes from the local state that DragStartListener attached, not
                // from the ClipData, which is empty.
                ImageView draggedImageView = (ImageView) ((DragItem) event.getLocalState()).view;
                Drawable image = draggedImageView.getDrawable();
                // Swaps the drawables and then the tags, so each image keeps its Uri. The
                // imageUris list is not reordered, which is why onActivityResult looks entries up
                // by value. Dropping a slot on itself swaps a view with itself and changes
                // nothing.
                draggedImageView.setImageDrawable(shuffledImageView.getDrawable());
                shuffledImageView.setImageDrawable(image);
                Uri uri = (Uri) v.getTag();
                v.setTag(draggedImageView.getTag());
                draggedImageView.setTag(uri);
                break;
        }
        return true;

    }

    /**
     * Local-state holder carrying the view where the drag began, read back in onDrag on drop.
     */
    class DragItem {
        View view;

        DragItem(View v) {
            view = v;
        }
    }

    /**
     * Starts a drag on long press with an empty plain-text clip and the pressed view as its own
     * shadow. The DragItem local state is what the drop actually uses. Returning true consumes the
     * long press, so the same touch does not also count as a click and open the editor.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new DragItem(v), 0);
            return true;
        }
    }

}
