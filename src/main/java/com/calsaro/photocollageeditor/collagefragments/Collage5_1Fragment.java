/*
 * Lays out five photo tiles over a background image and lets the user restyle, edit and rearrange
 * them. onCreateView wires each tile's listeners and background drawable, fills the tiles from the
 * shared selectedImages list and shows the background resource stored on CollageEditingActivity.
 * The public setters change spacing, rotation and corner rounding on all five tiles together. A
 * click passes the tile's uri to ImageEditingActivity through CollageEditingActivity's static
 * fields and request code 20, and onActivityResult writes the edited uri back into the tile and
 * its list slot. A drop swaps two tiles' drawables, tags and list entries, so list slot i keeps
 * matching tile i.
 */
package com.calsaro.photocollageeditor.collagefragments;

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

public class Collage5_1Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    private View rootView;


    ImageView backgroundView;
    TouchImageView image1, image2, image3, image4, image5;
    /**
     * Static, so every instance of this fragment shares one list; initViews replaces the empty
     * starting list with the picker's list, and slots 0 to 4 belong to image1 to image5.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();
    LinearLayout container;
    /**
     * One drawable per tile, each set as that tile's background; setCornerRadius reshapes them
     * later, and with clip to outline on, the rounded shape also cuts the photo.
     */
    GradientDrawable tileBackground1, tileBackground2, tileBackground3, tileBackground4,tileBackground5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        rootView = inflater.inflate(R.layout.fragment_collage_5_1, container, false);
        // initViews must run first: loadImages needs the list reference and the tile fields, and
        // setBackgroundImage needs backgroundView.
        initViews();



        loadImages();
        // The resource id is read from a static on CollageEditingActivity, so whatever was stored
        // there before this view is created is what appears.
        setBackgroundImage(CollageEditingActivity.backgroundResId);


        return rootView;
    }

    private void initViews() {

        // This copies the reference, not the entries, so the set calls in onActivityResult also
        // change ImagePickerActivity.selectedImageUris.
        selectedImages = ImagePickerActivity.selectedImageUris;


        // Every tile starts as a square-cornered rectangle filled with the transpernt colour
        // resource; only the radius is changed afterwards.
        tileBackground1 = new GradientDrawable();
        tileBackground1.setShape(GradientDrawable.RECTANGLE);
        tileBackground1.setCornerRadius(0);
        tileBackground1.setColor(getResources().getColor(R.color.transpernt));


        tileBackground2 = new GradientDrawable();
        tileBackground2.setShape(GradientDrawable.RECTANGLE);
        tileBackground2.setCornerRadius(0);
        tileBackground2.setColor(getResources().getColor(R.color.transpernt));


        tileBackground3 = new GradientDrawable();
        tileBackground3.setShape(GradientDrawable.RECTANGLE);
        tileBackground3.setCornerRadius(0);
        tileBackground3.setColor(getResources().getColor(R.color.transpernt));


        tileBackground4 = new GradientDrawable();
        tileBackground4.setShape(GradientDrawable.RECTANGLE);
        tileBackground4.setCornerRadius(0);
        tileBackground4.setColor(getResources().getColor(R.color.transpernt));


        tileBackground5 = new GradientDrawable();
        tileBackground5.setShape(GradientDrawable.RECTANGLE);
        tileBackground5.setCornerRadius(0);
        tileBackground5.setColor(getResources().getColor(R.color.transpernt));

        // setContainerMargin casts this view's params to FrameLayout.LayoutParams, so the layout
        // must give the container a FrameLayout parent or that call throws ClassCastException.
        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = rootView.findViewById(R.id.iv_Background);
        image1 = rootView.findViewById(R.id.iv_Image1);
        // Each tile gets its own long-click drag starter, this fragment as click and drag
        // listener, its own background drawable, and clipping to that drawable's outline so
        // rounded corners trim the photo.
        image1.setOnLongClickListener(new Collage5_1Fragment.LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(Collage5_1Fragment.this);
        image1.setBackground(tileBackground1);
        image1.setClipToOutline(true);
        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new Collage5_1Fragment.LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(Collage5_1Fragment.this);
        image2.setBackground(tileBackground2);
        image2.setClipToOutline(true);
        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new Collage5_1Fragment.LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(Collage5_1Fragment.this);
        image3.setBackground(tileBackground3);
        image3.setClipToOutline(true);
        image4 = rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new Collage5_1Fragment.LongClickDragStarter());
        image4.setOnClickListener(this);
        image4.setOnDragListener(Collage5_1Fragment.this);
        image4.setBackground(tileBackground4);
        image4.setClipToOutline(true);
        image5 = rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new Collage5_1Fragment.LongClickDragStarter());
        image5.setOnClickListener(this);
        image5.setOnDragListener(Collage5_1Fragment.this);
        image5.setBackground(tileBackground5);
        image5.setClipToOutline(true);
    }

    /**
     * Swaps the background for a drawable resource; onCreateView calls it once with
     * CollageEditingActivity.backgroundResId, and it can be called again while the view exists.
     */
    public void setBackgroundImage(int res) {
        backgroundView.setImageResource(res);
    }

    /**
     * Each side gets half the margin, rounded down by integer division: a margin of 9 gives 4 on
     * every side, so 8 pixels in total across the width.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(params);
    }

    /**
     * Half the margin on every side of each tile puts two neighbouring tiles a full margin apart:
     * margin 10 gives 5 + 5 = 10 between them, and an odd value such as 7 gives 3 + 3 = 6. The
     * casts require each tile to sit directly in a LinearLayout.
     */
    public void setImageMargins(int margin) {


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        image1.setLayoutParams(params);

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

    }

    // The margin grows with the angle so rotated tiles stay inside their cells
    public void setImageRotation(int rotation) {
        // This method and setImageMargins write the same layout params, so whichever runs last
        // decides the spacing: a rotation of -15 or 15 gives 15 on every side and replaces any
        // margin set earlier.
        int margin = Math.abs(rotation);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params);
        image1.setRotation(rotation);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params1.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params1);
        image2.setRotation(rotation);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params2);
        image3.setRotation(rotation);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image4.setLayoutParams(params3);
        image4.setRotation(rotation);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params4.setMargins(margin, margin, margin, margin);
        image5.setLayoutParams(params4);
        image5.setRotation(rotation);
    }

    /**
     * Changes the radius on the drawables already attached as tile backgrounds, so no new
     * drawables are needed for the tiles to take the new outline.
     */
    public void setCornerRadius(int radius) {
        tileBackground1.setCornerRadius(radius);
        tileBackground2.setCornerRadius(radius);
        tileBackground3.setCornerRadius(radius);
        tileBackground4.setCornerRadius(radius);
        tileBackground5.setCornerRadius(radius);
    }







    /**
     * Reads entries 0 to 4 of selectedImages, so the list must hold at least five uris or get
     * throws IndexOutOfBoundsException. Each uri's string form becomes a File path and goes into
     * the r call chain together with 700, 700, the image drawable and the target tile.
     */
    private void loadImages() {
        r.a(getActivity())
                .a(new File(selectedImages.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)               /*while loading*/
                .b(R.drawable.image)                       /*if failed to load*/
                .a(image1);



        r.a(getActivity())
                .a(new File(selectedImages.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)               /*while loading*/
                .b(R.drawable.image)                       /*if failed to load*/
                .a(image2);



        r.a(getActivity())
                .a(new File(selectedImages.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)               /*while loading*/
                .b(R.drawable.image)                       /*if failed to load*/
                .a(image3);



        r.a(getActivity())
                .a(new File(selectedImages.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)               /*while loading*/
                .b(R.drawable.image)                       /*if failed to load*/
                .a(image4);



        r.a(getActivity())
                .a(new File(selectedImages.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)               /*while loading*/
                .b(R.drawable.image)                       /*if failed to load*/
                .a(image5);


        // The tags record which uri each tile shows and start equal to the tile's list slot;
        // onClick reads them to choose the image to edit, and drops swap them together with the
        // slots.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
        image3.setTag(selectedImages.get(2));
        image4.setTag(selectedImages.get(3));
        image5.setTag(selectedImages.get(4));

    }

    @Override
    public void onClick(View v) {
        // The intent carries no extras, so the tile key (img1 to img5) and its current uri travel
        // through CollageEditingActivity's static fields; request code 20 is the one
        // onActivityResult checks.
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

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with code 20 and isImageEdited set changes anything; any other
        // reply leaves the tiles, the list and the static key as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        // The key stored by onClick names the tile to update; an empty or unknown
                        // key falls through every branch, and only isImageEdited is reset.
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // A fixed slot is enough here because onDrag swaps list entries along
                            // with the tags, so slot 0 still holds the uri image1 shows even after
                            // tiles have been rearranged.
                            selectedImages.set(0, CollageEditingActivity.selectedImageUri);
                            // The tile shows the edited uri directly and takes it as its new tag,
                            // so a later click edits the new image; clearing the key afterwards
                            // means no branch matches until the next click sets it.
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else
                        if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            selectedImages.set(1, CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";
                        } else
                        if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            selectedImages.set(2, CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";
                        } else
                        if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            selectedImages.set(3, CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else
                        if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            selectedImages.set(4, CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);

                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset on every handled reply, so this edit's flag cannot cause a
                        // replacement on a later result.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Every drag event returns true, including ACTION_DRAG_STARTED, which a view must accept
        // to be offered the later drop; only ACTION_DROP changes anything.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and their uri tags between the drop target and the dragged view
                ImageView imageView1 = (ImageView) v;
                // The dragged tile comes from the DragState local state, not from the clip data,
                // which is empty.
                ImageView imageView2 = (ImageView) ((DragState) event.getLocalState()).view;
                Drawable temp = imageView2.getDrawable();
                imageView2.setImageDrawable(imageView1.getDrawable());
                imageView1.setImageDrawable(temp);
                // Drawables, tags and the selectedImages entries move together, so the list
                // index still names the tile.
                Uri uri1 = (Uri) v.getTag();
                v.setTag(imageView2.getTag());
                imageView2.setTag(uri1);
                // Swapping the two slots keeps slot i matched to tile i's tag: dropping image2 on
                // image4 swaps entries 1 and 3. Dropping a tile on itself gives the same index
                // twice, and nothing changes.
                Collections.swap(selectedImages, tileIndex(v), tileIndex(imageView2));
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Maps a tile to its slot in selectedImages by identity; any view other than image1 to image4
     * gets 4, so image5 and any unexpected view share that slot.
     */
    private int tileIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        if (v == image3) return 2;
        if (v == image4) return 3;
        return 4;
    }

    /**
     * Starts a drag of the pressed tile with an empty plain-text clip and a shadow drawn from the
     * tile itself, with a DragState naming the source so the drop target can reach it.
     */
    private final class LongClickDragStarter implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new Collage5_1Fragment.DragState(v), 0);
            // Returning true consumes the long press, so the click listener does not also open the
            // editor.
            return true;
        }
    }

    /**
     * Holds the view where the drag began; onDrag casts the local state back to this type to reach
     * the source tile and find its slot.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }
}
