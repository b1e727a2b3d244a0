/*
 * Shows seven picked photos in the cells of a fixed layout and lets the user restyle, edit and
 * rearrange them. onCreateView inflates the layout, then initViews wires every cell to a
 * transparent rectangular background and to this fragment's click and drag listeners, then
 * loadImages fills the cells from the static imageUris list, where index k belongs to cell k+1 and
 * is copied into that cell's tag. A click stores the cell's key and URI in static fields of
 * CollageEditingActivity and opens ImageEditingActivity, and onActivityResult writes an edited URI
 * back into the list, the cell and its tag. A long click starts a drag, and a drop swaps the
 * images, tags and list entries of two cells. The public setters change margins, rotation, corner
 * radius and background, and they work only after onCreateView has bound the views.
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
 * The fragment itself is the click and drag listener for all seven cells, so onClick tells cells
 * apart by view id and onDrag works on whichever view it is handed.
 */
public class CollageFragment7 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    ImageView backgroundView;
    /**
     * Each cell's tag holds the Uri it currently shows, and onClick and onDrag read that tag
     * rather than the list.
     */
    TouchImageView imageView1, imageView2, imageView3,imageView4,imageView5,imageView6,imageView7;
    LinearLayout containerLayout;
    private View rootView;
    /**
     * The field is static, so every instance of this fragment sees one reference, and initViews
     * replaces it each time a view is created.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Each cell has its own drawable, kept as a field so setCornerRadius can reshape all of them
     * after creation.
     */
    GradientDrawable cellBackground1,cellBackground2,cellBackground3,cellBackground4,cellBackground5,cellBackground6,cellBackground7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves the system to add the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_collage_7_7, container, false);
        // initViews must run first because loadImages and setBackgroundImage use the fields it
        // fills.
        initViews();
        loadImages();
        // The background comes from a static field of CollageEditingActivity and is read once,
        // when the view is created.
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {

        // This copies the reference, not the list, so later set() calls here also change the list
        // seen through ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;
        // Each cell starts as a transparent rectangle with radius 0, so corners stay square until
        // setCornerRadius is called.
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

        // setContainerMargin casts this view's layout params to FrameLayout.LayoutParams, so its
        // parent in the layout has to be a FrameLayout.
        containerLayout = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);

        // Every cell gets the same wiring: a long click starts a drag, a click opens the editor,
        // and drops land here. With clipToOutline set, the cell is clipped to its background's
        // outline, so a corner radius also rounds the photo.
        imageView1 =  rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(cellBackground1);
        imageView1.setClipToOutline(true);

        imageView2 = rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(cellBackground2);
        imageView2.setClipToOutline(true);

        imageView3 = rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new ImageLongClickListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(cellBackground3);
        imageView3.setClipToOutline(true);

        imageView4 = rootView.findViewById(R.id.iv_Image4);
        imageView4.setOnLongClickListener(new ImageLongClickListener());
        imageView4.setOnClickListener(this);
        imageView4.setOnDragListener(this);
        imageView4.setBackground(cellBackground4);
        imageView4.setClipToOutline(true);

        imageView5 =  rootView.findViewById(R.id.iv_Image5);
        imageView5.setOnLongClickListener(new ImageLongClickListener());
        imageView5.setOnClickListener(this);
        imageView5.setOnDragListener(this);
        imageView5.setBackground(cellBackground5);
        imageView5.setClipToOutline(true);

        imageView6 = rootView.findViewById(R.id.iv_Image6);
        imageView6.setOnLongClickListener(new ImageLongClickListener());
        imageView6.setOnClickListener(this);
        imageView6.setOnDragListener(this);
        imageView6.setBackground(cellBackground6);
        imageView6.setClipToOutline(true);

        imageView7 = rootView.findViewById(R.id.iv_Image7);
        imageView7.setOnLongClickListener(new ImageLongClickListener());
        imageView7.setOnClickListener(this);
        imageView7.setOnDragListener(this);
        imageView7.setBackground(cellBackground7);
        imageView7.setClipToOutline(true);
    }

    /**
     * Swaps the background picture by resource id, and needs backgroundView to be bound already.
     */
    public void setBackgroundImage(int resourceId) {

        backgroundView.setImageResource(resourceId);
    }

    /**
     * Each side gets half the value by integer division, and setMargins takes pixels. For example,
     * 9 gives 4 px on every side.
     */
    public void setContainerMargin(int margin) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        params.setMargins(margin/2, margin/2, margin/2, margin/2);
        containerLayout.setLayoutParams(params);
    }

    /**
     * All seven cells get margin/2 on every side, e.g. 10 gives 5 px. The cast means each cell
     * must sit directly in a LinearLayout. setImageRotation writes the same margins, so whichever
     * of the two runs last decides them.
     */
    public void setImageMargins(int margin) {

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        params1.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        params2.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        params3.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        params4.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        params5.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        params6.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView6.setLayoutParams(params6);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) imageView7.getLayoutParams();
        params7.setMargins(margin/2, margin/2, margin/2, margin/2);
        imageView7.setLayoutParams(params7);
    }

    /**
     * The margin equals the absolute rotation. For example, -12 and 12 both give 12 px on each
     * side, while the cell turns 12 degrees counterclockwise or clockwise. This replaces any
     * margins from setImageMargins.
     */
    public void setImageRotation(int rotation) {

        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        imageView1.setLayoutParams(params1);
        imageView1.setRotation(rotation);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        imageView2.setLayoutParams(params2);
        imageView2.setRotation(rotation);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        imageView3.setLayoutParams(params3);
        imageView3.setRotation(rotation);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        imageView4.setLayoutParams(params4);
        imageView4.setRotation(rotation);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
        params5.setMargins(margin, margin, margin, margin);
        imageView5.setLayoutParams(params5);
        imageView5.setRotation(rotation);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
        params6.setMargins(margin, margin, margin, margin);
        imageView6.setLayoutParams(params6);
        imageView6.setRotation(rotation);

        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) imageView7.getLayoutParams();
        params7.setMargins(margin, margin, margin, margin);
        imageView7.setLayoutParams(params7);
        imageView7.setRotation(rotation);
    }

    /**
     * Changing the drawables already set as backgrounds reshapes all seven cells at once. Because
     * clipToOutline is on, the photos are clipped to the new rounded corners as well.
     */
    public void setCornerRadius(int cornerRadius) {

        cellBackground1.setCornerRadius(cornerRadius);
        cellBackground2.setCornerRadius(cornerRadius);
        cellBackground3.setCornerRadius(cornerRadius);
        cellBackground4.setCornerRadius(cornerRadius);
        cellBackground5.setCornerRadius(cornerRadius);
        cellBackground6.setCornerRadius(cornerRadius);
        cellBackground7.setCornerRadius(cornerRadius);
    }

    /**
     * Reads list indexes 0 to 6, so the list needs at least seven entries, or get throws
     * IndexOutOfBoundsException before any tag is set. Each Uri's text form is used as a file
     * path.
     */
    private void loadImages() {

        // The same chained call repeats for every cell, with only the list index and the target
        // view changing. Index k goes to imageView k+1.
        r.a(getActivity())
                .a(new File(imageUris.get( 0 ).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView1);
        r.a(getActivity())
                .a(new File(imageUris.get( 1 ).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView2);
        r.a(getActivity())
                .a(new File(imageUris.get( 2 ).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView3);
        r.a(getActivity())
                .a(new File(imageUris.get( 3 ).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView4);
        r.a(getActivity())
                .a(new File(imageUris.get( 4 ).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView5);
        r.a(getActivity())
                .a(new File(imageUris.get( 5 ).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView6);
        r.a(getActivity())
                .a(new File(imageUris.get( 6 ).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView7);
        // The tags mirror the list entries, and later code reads URIs from the tags, so each tag
        // and its list index must stay in step.
        imageView1.setTag(imageUris.get( 0 ));
        imageView2.setTag(imageUris.get( 1 ));
        imageView3.setTag(imageUris.get( 2 ));
        imageView4.setTag(imageUris.get( 3 ));
        imageView5.setTag(imageUris.get( 4 ));
        imageView6.setTag(imageUris.get( 5 ));
        imageView7.setTag(imageUris.get( 6 ));
    }

    @Override
    public void onClick(View view) {

        // Only the seven cell ids have cases, since these are the only views given this listener.
        switch (view.getId()) {

            case R.id.iv_Image1:

                // The "imgN" key is what onActivityResult later compares to pick which cell and
                // list index to update.
                CollageEditingActivity.selectedImageKey = "img1";

                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();

                // Request code 20 is the one onActivityResult handles; any other code would be
                // ignored there.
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result changes nothing, including the static key and
        // isImageEdited.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 20:
                    // The update happens only when isImageEdited is set to true outside this
                    // class. The new URI is read from CollageEditingActivity.selectedImageUri.
                    if (CollageEditingActivity.isImageEdited) {

                        // The matching branch updates the list index, shows the new URI directly
                        // with setImageURI, updates the tag, and clears the key. For example,
                        // "img3" updates index 2 and imageView3.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else
                        if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            imageView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else
                        if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            imageView3.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else
                        if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            imageView4.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else
                        if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            imageView5.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else
                        if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            imageView6.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else

                            if (CollageEditingActivity.selectedImageKey.equals("img7")) {
                                imageUris.set(6, CollageEditingActivity.selectedImageUri);
                                imageView7.setImageURI(CollageEditingActivity.selectedImageUri);
                                imageView7.setTag(CollageEditingActivity.selectedImageUri);
                                CollageEditingActivity.selectedImageKey = "";
                            }
                        // The flag is reset even when no key matched, so an unmatched result is
                        // dropped.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Long-pressing a cell starts the drag that onDrag finishes on the target cell.
     */
    private final class ImageLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty; the dragged view travels only as local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // The DragPayload is the local state, which getLocalState returns during onDrag on the
            // drop target.
            view.startDrag(data, shadowBuilder, new DragPayload(view), 0);
            // Returning true consumes the long press, so the click listener does not also open the
            // editor for it.
            return true;
        }
    }

    /**
     * Wraps the source view so the drop handler can find which cell was dragged.
     */
    class DragPayload {

        View view;

        DragPayload(final View view) {

            this.view = view;
        }
    }

    /**
     * This returns the imageUris index of the given cell.
     */
    private int cellIndex(View cell) {

        // Any id other than the first six cells, including iv_Image7, maps to index 6.
        switch (cell.getId()) {
            case R.id.iv_Image1: return 0;
            case R.id.iv_Image2: return 1;
            case R.id.iv_Image3: return 2;
            case R.id.iv_Image4: return 3;
            case R.id.iv_Image5: return 4;
            case R.id.iv_Image6: return 5;
            default: return 6;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {

        // Returning true for ACTION_DRAG_STARTED is what keeps this view receiving later events of
        // the drag, including ACTION_DROP.
        switch (dragEvent.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:

                // Swap the images and their URI tags between the drop target and the dragged view
                ImageView view1 = (ImageView) view;
                // The source cell comes from the DragPayload made in ImageLongClickListener.
                DragPayload payload2 = (DragPayload) dragEvent.getLocalState();
                ImageView view2 = (ImageView) payload2.view;
                // The source drawable is saved first because the next line overwrites it.
                Drawable drawable = view2.getDrawable();

                view2.setImageDrawable(view1.getDrawable());
                view1.setImageDrawable(drawable);
                // The tags are swapped through a temporary. Dropping a cell on itself swaps it
                // with itself and leaves it unchanged.
                Uri tag = (Uri) view.getTag();
                view.setTag(view2.getTag());
                view2.setTag(tag);
                // The list is rewritten from the swapped tags. For example, dropping cell 2 on
                // cell 5 puts cell 2's old URI at index 4 and cell 5's old URI at index 1.
                imageUris.set(cellIndex(view), (Uri) view.getTag());
                imageUris.set(cellIndex(view2), (Uri) view2.getTag());

                break;

            case DragEvent.ACTION_DRAG_ENDED:

            default:
                break;
        }
        // Every action, including those with no work, reports the event as handled.
        return true;
    }
}
