/*
 * Shows six photos in a collage frame over a background picture, and lets the user restyle, edit
 * and rearrange them. onCreateView inflates the layout, wires each slot view with click,
 * long-click and drag listeners, gives each slot its entry from the shared list of selected URIs,
 * and sets the background held by CollageEditingActivity. Public setters change margins, rotation
 * and corner radius on all six slots at once. Tapping a slot records its key and URI in static
 * fields of CollageEditingActivity and opens ImageEditingActivity, and the result handler reads
 * those same fields back to update the right slot. Dragging one slot onto another swaps their
 * drawables, tags and list entries.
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
 * Serves as the click and drag listener for all six slots itself, so onClick tells slots apart by
 * view id and onDrag by identity against the image fields.
 */
public class CollageFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener{

    private View rootView;
    ImageView backgroundView;
    /**
     * Static, so it outlives any one fragment instance. initViews replaces it with the picker's
     * list, after which index i holds the URI shown in slot i+1, and edits and swaps keep that
     * pairing.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    LinearLayout container;
    /**
     * Each slot's tag holds the Uri it currently shows; onClick hands that tag to the editor, and
     * onDrag swaps tags along with drawables.
     */
    TouchImageView image1, image2, image3, image4, image5, image6;
    /**
     * One drawable per slot, used as that slot's background. With clipping to outline on, the
     * view's outline follows this drawable's shape, which is why setCornerRadius changes these
     * rather than the views.
     */
    GradientDrawable imageBackground1, imageBackground2, imageBackground3, imageBackground4, imageBackground5, imageBackground6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_6_11, container, false);
        // initViews must run first, because loadImages and setBackgroundImage dereference the view
        // fields it fills.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {

        // This assigns a reference, not a copy, so imageUris.set() in onActivityResult also
        // changes the list held in ImagePickerActivity.selectedImageUris. loadImages reads indices 0 to 5, so this
        // list must hold at least six entries or get() throws IndexOutOfBoundsException.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each background starts as a square-cornered rectangle, so with a radius of 0 the clipped
        // photo keeps sharp corners until setCornerRadius is called.
        imageBackground1 = new GradientDrawable();
        imageBackground1.setShape(GradientDrawable.RECTANGLE);
        imageBackground1.setCornerRadius(0f);
        imageBackground1.setColor(getResources().getColor(R.color.transpernt));

        imageBackground2 = new GradientDrawable();
        imageBackground2.setShape(GradientDrawable.RECTANGLE);
        imageBackground2.setCornerRadius(0f);
        imageBackground2.setColor(getResources().getColor(R.color.transpernt));

        imageBackground3 = new GradientDrawable();
        imageBackground3.setShape(GradientDrawable.RECTANGLE);
        imageBackground3.setCornerRadius(0f);
        imageBackground3.setColor(getResources().getColor(R.color.transpernt));

        imageBackground4 = new GradientDrawable();
        imageBackground4.setShape(GradientDrawable.RECTANGLE);
        imageBackground4.setCornerRadius(0f);
        imageBackground4.setColor(getResources().getColor(R.color.transpernt));

        imageBackground5 = new GradientDrawable();
        imageBackground5.setShape(GradientDrawable.RECTANGLE);
        imageBackground5.setCornerRadius(0f);
        imageBackground5.setColor(getResources().getColor(R.color.transpernt));

        imageBackground6 = new GradientDrawable();
        imageBackground6.setShape(GradientDrawable.RECTANGLE);
        imageBackground6.setCornerRadius(0f);
        imageBackground6.setColor(getResources().getColor(R.color.transpernt));

        // These casts set the layout's contract: the ids must be a LinearLayout, an ImageView and
        // six TouchImageViews, or a ClassCastException is thrown here.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // A long press starts a drag and a tap opens the editor, and every slot is also a drop
        // target, so any slot can be dragged onto any other.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(imageBackground1);
        // Clipping to the outline makes the photo take the shape of imageBackground1, including
        // any rounded corners set later.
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

    /**
     * resID must name a drawable resource. onCreateView passes the one stored in
     * CollageEditingActivity.backgroundResId, so a recreated view shows the background chosen
     * earlier.
     */
    public void setBackgroundImage(int resID) {
        backgroundView.setImageResource(resID);
    }

    public void setContainerMargin(int marginProgress) {
        // The container's parent must be a FrameLayout, or this cast fails. The value is halved
        // for each side with integer division, so 9 gives 4 px all round.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(marginProgress/2, marginProgress/2, marginProgress/2, marginProgress/2);
        container.setLayoutParams(params);
    }

    // sets margin to imageview programmatically
    public void setImageMargins(int px) {
        // Each slot gets half the value on every side, so two neighbouring slots together show the
        // full value as the gap between them. With px 10 each side is 5 and the gap is 10, while 7
        // gives 3 per side and a gap of 6. Each slot's parent must be a LinearLayout for these
        // casts.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(px/2, px/2, px/2, px/2);
        image1.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(px/2, px/2, px/2, px/2);
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(px/2, px/2, px/2, px/2);
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(px/2, px/2, px/2, px/2);
        image4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(px/2, px/2, px/2, px/2);
        image5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(px/2, px/2, px/2, px/2);
        image6.setLayoutParams(params6);
    }

    // sets rotation of imageview programmatically
    public void setImageRotation(int degree) {
        // margin should change by degree while rotating the image
        int margin = Math.abs(degree);

        // The margin grows with the angle in either direction, so -15 and 15 both give 15 px on
        // every side, pulling each slot inward as it tilts. The rotation itself keeps the sign.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params);
        image1.setRotation(degree);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);
        image2.setRotation(degree);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);
        image3.setRotation(degree);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params4);
        image4.setRotation(degree);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params5);
        image5.setRotation(degree);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(params6);
        image6.setRotation(degree);
    }

    /**
     * The int is used directly as a radius on all six backgrounds. Because each slot clips to its
     * background's outline, the photos take the same rounding.
     */
    public void setCornerRadius(int cornerProgress) {
        imageBackground1.setCornerRadius(cornerProgress);
        imageBackground2.setCornerRadius(cornerProgress);
        imageBackground3.setCornerRadius(cornerProgress);
        imageBackground4.setCornerRadius(cornerProgress);
        imageBackground5.setCornerRadius(cornerProgress);
        imageBackground6.setCornerRadius(cornerProgress);
    }


    private void loadImages() {

        // Each slot gets a chain started on com.d.a.r with the host activity. It is fed the slot's
        // entry as a File, the numbers 700 and 700, R.drawable.image twice, and finally the slot
        // view. The File is built from the Uri's string form, so that text is used as a path as it
        // stands, and indices 0 to 5 must exist.
        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image1);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image2);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image3);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image4);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image5);

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image).a(image6);

        // Tags mirror the list, so later clicks and drops can read a slot's current Uri from the
        // view itself rather than from an index.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));

    }


    @Override
    public void onClick(View v) {
        // The cases differ only in the key, img1 to img6, and in the view whose tag is read;
        // onActivityResult maps the key back to a list index and view.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditingActivity.class);
                // Request code 20 is shared by all slots; the static key set just above is what
                // tells the result handler which slot was tapped.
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

            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) image5.getTag();
                Intent intent5 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent5, 20);
                break;


            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                Intent intent6 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(intent6, 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed edit leaves everything untouched, including the static key, which
        // the next tap overwrites anyway.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // All six slots share request code 20, so the slot is found from the key that
                // onClick stored in CollageEditingActivity.selectedImageKey.
                case 20:
                    // The slot changes only when the static flag isImageEdited is true; otherwise
                    // even a RESULT_OK leaves it as it was.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The new Uri goes into three places in step: the shared list, the
                            // view's pixels and its tag, so a later drag or tap sees the edited
                            // photo. Clearing the key afterwards stops a stale key from matching
                            // again.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset after any key, even one that matched no slot, so the next result
                        // starts unflagged.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every event, including the drag start, keeps each slot receiving
        // events for the whole drag; only the drop does any work.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // The local state is the DragData created in DragStartListener, holding the slot
                // where the long press began.
                DragData state = (DragData) event.getLocalState();
                // The dragged slot's drawable is saved first, since the next line overwrites it
                // with the target's.
                Drawable shape2 = ((ImageView) state.view).getDrawable();
                ((ImageView) state.view).setImageDrawable(((ImageView) v).getDrawable());
                ((ImageView) v).setImageDrawable(shape2);
                // Tags are swapped the same way as the drawables, with the target's tag held in
                // oldImage.
                Uri oldImage = (Uri) v.getTag();
                v.setTag(state.view.getTag());
                state.view.setTag(oldImage);
                // Every view with this listener is one of these six, so both indices fall in 0 to
                // 5. For a drag from slot 2 onto slot 5, entries 1 and 4 trade places. Dropping a
                // slot on itself swaps an index with itself and changes nothing.
                List<View> slots = Arrays.asList(image1, image2, image3, image4, image5, image6);
                Collections.swap(imageUris, slots.indexOf(v), slots.indexOf(state.view));
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Carries the source view through startDrag's local state, which getLocalState hands back in
     * onDrag.
     */
    class DragData {
        View view;
        DragData(View view) {
            this.view = view;
        }
    }

    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip is empty because the drop reads only the local state, not the clip data.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                    view);
            view.startDrag(data, shadowBuilder, new DragData(view), 0);
            // Consuming the long press keeps it from also firing the tap, so a drag does not open
            // the editor.
            return true;
        } }

}
