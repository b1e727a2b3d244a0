/*
 * Shows eight photos in a collage layout and lets the user restyle, edit and rearrange them.
 * onCreateView inflates the layout, and setupViews gives each of the eight TouchImageView cells
 * its own background drawable and listeners. loadImages then fills the cells from the picker's
 * list and tags each cell with its Uri, and finally the background resource held by
 * CollageEditingActivity is applied. A tap stores the cell's key and Uri in static fields of
 * CollageEditingActivity and opens ImageEditingActivity, and the result writes the edited Uri back
 * into that cell and into the shared list. A long press starts a drag, and the drop swaps
 * drawables and tags between two cells without reordering the list.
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
 * One instance serves as the click and drag listener for all eight cells, telling them apart by
 * view id in onClick and by the view argument in onDrag.
 */
public class CollageFragment4 extends Fragment implements CollageOperations, View.OnClickListener,View.OnDragListener{


    private View rootView;
    LinearLayout container;
    /**
     * The eight collage cells. Each cell's tag always holds the Uri it currently shows, and both
     * the editing round trip and the drag swap rely on that.
     */
    TouchImageView image1,image2,image3,image4,image5,image6,image7,image8;
    ImageView background;

    /**
     * Static, so every instance of this fragment shares it. setupViews replaces it with the
     * picker's list.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();

    /**
     * One drawable per cell, because a drawable's bounds are set by the view that draws it and
     * sharing one instance across eight views would fight over them. setCornerRadius later changes
     * these same objects in place.
     */
    GradientDrawable cellBackground1, cellBackground2, cellBackground3,cellBackground4,
            cellBackground5, cellBackground6, cellBackground7, cellBackground8;


    /**
     * Order matters: setupViews must run first, because it assigns the cell, background and list
     * fields that loadImages and setBackgroundImage read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_8_4, container, false);
        setupViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void setupViews(){
        // Copies only the reference, so this static field and the picker's field name the same
        // list object. Writes made in onActivityResult are therefore visible through the picker's
        // field too.
        CollageFragment4.this.selectedImages = ImagePickerActivity.selectedImageUris;

        // Each cell starts as a transparent rectangle with zero corner radius, so the cells show
        // square corners until setCornerRadius is called.
        cellBackground1 = new GradientDrawable();
        cellBackground1.setShape(GradientDrawable.RECTANGLE);
        cellBackground1.setCornerRadius(0);
        cellBackground1.setColor(getResources().getColor(R.color.transpernt));

        cellBackground2 = new GradientDrawable();
        cellBackground2.setShape(GradientDrawable.RECTANGLE);
        cellBackground2.setCornerRadius(0);
        cellBackground2.setColor(getResources().getColor(R.color.transpernt));

        cellBackground3 = new GradientDrawable();
        cellBackground3.setShape(GradientDrawable.RECTANGLE);
        cellBackground3.setCornerRadius(0);
        cellBackground3.setColor(getResources().getColor(R.color.transpernt));

        cellBackground4 = new GradientDrawable();
        cellBackground4.setShape(GradientDrawable.RECTANGLE);
        cellBackground4.setCornerRadius(0);
        cellBackground4.setColor(getResources().getColor(R.color.transpernt));

        cellBackground5 = new GradientDrawable();
        cellBackground5.setShape(GradientDrawable.RECTANGLE);
        cellBackground5.setCornerRadius(0);
        cellBackground5.setColor(getResources().getColor(R.color.transpernt));

        cellBackground6 = new GradientDrawable();
        cellBackground6.setShape(GradientDrawable.RECTANGLE);
        cellBackground6.setCornerRadius(0);
        cellBackground6.setColor(getResources().getColor(R.color.transpernt));

        cellBackground7 = new GradientDrawable();
        cellBackground7.setShape(GradientDrawable.RECTANGLE);
        cellBackground7.setCornerRadius(0);
        cellBackground7.setColor(getResources().getColor(R.color.transpernt));

        cellBackground8 = new GradientDrawable();
        cellBackground8.setShape(GradientDrawable.RECTANGLE);
        cellBackground8.setCornerRadius(0);
        cellBackground8.setColor(getResources().getColor(R.color.transpernt));

        // The cast means the layout must declare these ids with these view types; a mismatch fails
        // here with ClassCastException.
        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);
        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every cell gets the same four hookups: long press starts a drag, tap opens the editor,
        // the fragment receives drops, and the per-cell drawable becomes the background.
        image1.setOnLongClickListener(new DragStartListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cellBackground1);
        // Clipping to the outline, which the view takes from its GradientDrawable background,
        // makes the photo follow the background's shape. That is how a later corner radius rounds
        // the visible picture and not just the backdrop.
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new DragStartListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cellBackground2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new DragStartListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cellBackground3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new DragStartListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cellBackground4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new DragStartListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(cellBackground5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new DragStartListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(cellBackground6);
        image6.setClipToOutline(true);

        image7 = (TouchImageView) rootView.findViewById(R.id.iv_Image7);
        image7.setOnLongClickListener(new DragStartListener());
        image7.setOnClickListener(this);
        image7.setOnDragListener(this);
        image7.setBackground(cellBackground7);
        image7.setClipToOutline(true);

        image8 = (TouchImageView) rootView.findViewById(R.id.iv_Image8);
        image8.setOnLongClickListener(new DragStartListener());
        image8.setOnClickListener(this);
        image8.setOnDragListener(this);
        image8.setBackground(cellBackground8);
        image8.setClipToOutline(true);
    }

    /**
     * The resource id replaces whatever the background view showed before. onCreateView calls this
     * with the value in CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int resID) {
        background.setImageResource(resID);
    }

    /**
     * Each side gets half the value by integer division: margin 10 gives 5 per side, and margin 7
     * gives 3. The cast requires the container's parent to use FrameLayout.LayoutParams.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Half the value goes on every side of every cell, so two neighbouring cells are separated by
     * about the full value. For example, margin 8 gives 4 per side and an 8-pixel gap. Odd values
     * lose one pixel to integer division.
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

    /**
     * The angle doubles as the margin size, so a tilt in either direction reserves that many
     * pixels on each side. For example, angle -6 gives margin 6 and a rotation of -6 degrees. This
     * overwrites any margins set by setImageMargins, and the reverse holds too.
     */
    public void setImageRotation(int angle) {
        int margin = Math.abs(angle);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params1);
        image1.setRotation(angle);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);
        image2.setRotation(angle);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);
        image3.setRotation(angle);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params4);
        image4.setRotation(angle);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params5);
        image5.setRotation(angle);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins(margin, margin, margin, margin);
        image6.setLayoutParams(params6);
        image6.setRotation(angle);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) image7.getLayoutParams();
        params7.setMargins(margin, margin, margin, margin);
        image7.setLayoutParams(params7);
        image7.setRotation(angle);

        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) image8.getLayoutParams();
        params8.setMargins(margin, margin, margin, margin);
        image8.setLayoutParams(params8);
        image8.setRotation(angle);
    }

    /**
     * The drawables are the backgrounds already attached in setupViews, so changing them reshapes
     * every cell in place without new setBackground calls.
     */
    public void setCornerRadius(int radius) {
        cellBackground1.setCornerRadius(radius);
        cellBackground2.setCornerRadius(radius);
        cellBackground3.setCornerRadius(radius);
        cellBackground4.setCornerRadius(radius);
        cellBackground5.setCornerRadius(radius);
        cellBackground6.setCornerRadius(radius);
        cellBackground7.setCornerRadius(radius);
        cellBackground8.setCornerRadius(radius);
    }

    /**
     * Reads fixed indices 0 through 7, so the list must hold at least eight Uris or get throws
     * IndexOutOfBoundsException. Each Uri's string form becomes a File path.
     */
    private void loadImages() {
        r.a(getActivity()).a(new File(selectedImages.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        r.a(getActivity()).a(new File(selectedImages.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        r.a(getActivity()).a(new File(selectedImages.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        r.a(getActivity()).a(new File(selectedImages.get(3).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image4);
        r.a(getActivity()).a(new File(selectedImages.get(4).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image5);
        r.a(getActivity()).a(new File(selectedImages.get(5).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image6);
        r.a(getActivity()).a(new File(selectedImages.get(6).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image7);
        r.a(getActivity()).a(new File(selectedImages.get(7).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image8);
        // Tags are set after the cells are filled. From here on, a tag is how the code finds a
        // cell's Uri, and its slot in the list, no matter where drags have moved it.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
        image5.setTag(selectedImages.get(4));
        image6.setTag(selectedImages.get(5));
        image7.setTag(selectedImages.get(6));
        image8.setTag(selectedImages.get(7));
    }

    /**
     * Each branch stores the cell's "imgN" key and its current tag in CollageEditingActivity's
     * static fields before launching. The key is what onActivityResult later uses to pick which
     * cell gets the edited result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                // Request code 20 is the value onActivityResult matches. Any other code is ignored
                // there.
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

            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) image7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) image8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            default:
                break;
        }
    }

    /**
     * Only RESULT_OK with request code 20 is acted on. Any other result leaves the cells, the tags
     * and the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // This only applies when the editor reports a change. The "imgN" id set in
                    // onClick chooses the cell, and the cell's tag finds its list slot. Clearing the id and the flag
                    // afterwards stops a later result from applying the same change again, because
                    // an empty id matches no branch.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // The slot is found by the cell's tag, not a fixed index, because a
                            // drag swap moves tags between cells without reordering the list. For
                            // example, after cells 1 and 3 are swapped, image1's tag is the Uri at
                            // index 2. If two slots hold equal Uris, indexOf picks the first one.
                            // If the tag is missing, indexOf gives -1 and set throws.
                            selectedImages.set(selectedImages.indexOf(image1.getTag()), CollageEditingActivity.selectedImageUri);
                            // The cell shows the edited Uri directly, and the tag is updated to
                            // match so that the next edit or drop finds the new Uri.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            selectedImages.set(selectedImages.indexOf(image2.getTag()), CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            selectedImages.set(selectedImages.indexOf(image3.getTag()), CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            selectedImages.set(selectedImages.indexOf(image4.getTag()), CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            selectedImages.set(selectedImages.indexOf(image5.getTag()), CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            selectedImages.set(selectedImages.indexOf(image6.getTag()), CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                            selectedImages.set(selectedImages.indexOf(image7.getTag()), CollageEditingActivity.selectedImageUri);
                            image7.setImageURI(CollageEditingActivity.selectedImageUri);
                            image7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img8")) {
                            selectedImages.set(selectedImages.indexOf(image8.getTag()), CollageEditingActivity.selectedImageUri);
                            image8.setImageURI(CollageEditingActivity.selectedImageUri);
                            image8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Holds the pressed view so a drop handler can reach the drag's source through the event's
     * local state. The drag framework hands that object only to views in the same activity.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

    private final class DragStartListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Start a drag with the pressed view as local state so the drop target can swap with it
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(ClipData.newPlainText("", ""), shadowBuilder, new DragState(v), 0);
            // Returning true consumes the long press, so the cell's click listener does not also
            // open the editor.
            return true;
        }
    }

    /**
     * Returning true for every event, including the drag-start event, keeps each cell registered
     * for the rest of the drag. Without it, the cell would never receive ACTION_DROP.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and tags between the drop target and the dragged view
                ImageView target = (ImageView) v;
                // The local state is the DragState built in DragStartListener. Dropping a cell
                // onto itself swaps it with itself, which leaves it unchanged.
                ImageView draggedImage = (ImageView) ((DragState) event.getLocalState()).view;

                Drawable draggedDrawable = draggedImage.getDrawable();
                draggedImage.setImageDrawable(target.getDrawable());

                target.setImageDrawable(draggedDrawable);

                // Tags swap together with the drawables, so each cell keeps the Uri of the picture
                // it now shows. selectedImages is not touched, which is why onActivityResult finds
                // slots by tag.
                Uri uri = (Uri) v.getTag();
                v.setTag(draggedImage.getTag());
                draggedImage.setTag(uri);
                break;
            default:
                break;
        }
        return true;
    }
}
