/*
 * Shows three picked photos as tiles over a background image using the fragment_collage_3_2
 * layout, and lets the user restyle, edit and rearrange them. onCreateView inflates the layout and
 * then calls initViews and loadImages, in that order. initViews binds the views and listeners and
 * points imageUris at ImagePickerActivity.selectedImageUris. loadImages then fills the tiles and
 * tags each one with its Uri. The public setters change margins, rotation or corner radius on all
 * three tiles at once. A tap hands a tile's Uri to ImageEditingActivity through static fields of
 * CollageEditingActivity, and onActivityResult writes the edited Uri back. A long press starts a
 * drag, and the drop swaps two tiles' images, tags and list entries.
 */
package com.calsaro.photocollageeditor.collage;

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
import java.util.Collections;

/**
 * The fragment is its own click and drag listener for all three tiles, so onClick tells tiles
 * apart by view id and onDrag by identity with image1, image2 and image3.
 */
public class Collage32Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Parent of the tiles; setContainerMargin casts its layout params to FrameLayout.LayoutParams,
     * so it must sit directly inside a FrameLayout.
     */
    LinearLayout container;
    ImageView backgroundView;
    TouchImageView image1, image2, image3;
    /**
     * After initViews this is the same list object as ImagePickerActivity.selectedImageUris, so the set() calls in
     * onActivityResult change that list too.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Set in onCreateView before initViews runs, because initViews looks every child view up in
     * it.
     */
    private View rootView;
    /**
     * One background per tile, filled with the transpernt colour; each tile clips to its outline,
     * so changing these radii also rounds the visible photo.
     */
    GradientDrawable frameDrawable1, frameDrawable2, frameDrawable3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_collage_3_2, container, false);

        // initViews must come first, since loadImages reads imageUris and the tile fields that
        // initViews assigns.
        initViews();
        loadImages();

        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {
        // The list is shared, not copied, so the swaps in onDrag also reorder
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        frameDrawable1 = new GradientDrawable();
        frameDrawable1.setShape(GradientDrawable.RECTANGLE);
        frameDrawable1.setCornerRadius(0);
        frameDrawable1.setColor((getResources().getColor(R.color.transpernt)));
        frameDrawable2 = new GradientDrawable();
        frameDrawable2.setShape(GradientDrawable.RECTANGLE);
        frameDrawable2.setCornerRadius(0);
        frameDrawable2.setColor((getResources().getColor(R.color.transpernt)));
        frameDrawable3 = new GradientDrawable();
        frameDrawable3.setShape(GradientDrawable.RECTANGLE);
        frameDrawable3.setCornerRadius(0);
        frameDrawable3.setColor((getResources().getColor(R.color.transpernt)));

        container = rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundView = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        // Each tile gets its own starter; the long press begins the drag, and onDrag on the tile
        // under the finger handles the drop.
        image1.setOnLongClickListener(new LongClickDragStarter());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(frameDrawable1); //GradientDrawable
        // The outline comes from the GradientDrawable background, so setCornerRadius later changes
        // the clip shape of the photo.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new LongClickDragStarter());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(frameDrawable2);
        image2.setClipToOutline(true);

        image3 = rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new LongClickDragStarter());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(frameDrawable3);
        image3.setClipToOutline(true);

    }

    public void setBackgroundImage(int id) {
        backgroundView.setImageResource(id);
    }


    /**
     * Each side gets half the value by integer division, e.g. margin 15 gives 7 px on every edge
     * of the container.
     */
    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        frameParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(frameParams);
    }

    /**
     * Half the value on every side of each tile makes neighbouring tiles end up the full margin
     * apart, e.g. 20 gives 10 + 10.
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

    }

    /**
     * The absolute angle doubles as the margin: angle -12 rotates every tile by -12 degrees and
     * gives each 12 px on all sides, replacing any margin set by setImageMargins.
     */
    public void setImageRotation(int angle) {
        int margin = Math.abs(angle);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        image1.setLayoutParams(params);
        image1.setRotation(angle);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins(margin, margin, margin, margin);
        image2.setLayoutParams(params2);
        image2.setRotation(angle);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins(margin, margin, margin, margin);
        image3.setLayoutParams(params3);
        image3.setRotation(angle);

    }

    /**
     * Only the three backgrounds change; because the tiles clip to these outlines, 0 gives square
     * photos and larger values round them.
     */
    public void setCornerRadius(int radius) {
        frameDrawable1.setCornerRadius(radius);
        frameDrawable2.setCornerRadius(radius);
        frameDrawable3.setCornerRadius(radius);
    }


    /**
     * Passes a DragSource wrapping the pressed tile as local state so onDrag can tell which tile
     * moved; returning true consumes the long press, so no click follows it.
     */
    private final class LongClickDragStarter implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; the drop uses only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragSource(v), 0);
            return true;
        }
    }

    /**
     * Holds the view a drag began from; onDrag reads it back through DragEvent.getLocalState.
     */
    class DragSource {
        View view;

        DragSource(View view) {
            this.view = view;
        }
    }

    /**
     * Requires at least three entries in imageUris, otherwise get throws
     * IndexOutOfBoundsException; each Uri's string form is used as a file path.
     */
    private void loadImages() {
        //this is for holding images
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700, 700).a(R.drawable.image).b(R.drawable.image).a(image3);
        // The tags carry each tile's Uri, so onClick and onDrag can recover it from the view
        // alone.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
    }

    /**
     * Records the tapped tile's key and tag Uri in static fields of CollageEditingActivity, then
     * opens ImageEditingActivity with request code 20, which onActivityResult matches; any other
     * id falls to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                Intent in = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(in, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                Intent in2 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(in2, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) image3.getTag();
                Intent in3 = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(in3, 20);
                break;
            default:
                break;
        }

    }

    /**
     * Acts only on RESULT_OK with request 20 while CollageEditingActivity.isImageEdited is true;
     * any other result leaves tiles, tags and list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // The list, the image and the tag of the slot named in
                    // CollageEditingActivity.selectedImageKey are all updated together, so later taps and drags
                    // see the new Uri.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Once the key is cleared, a later result that is not preceded by a
                            // new tap matches no branch.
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
                        }
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    /**
     * Maps a tile to its position in imageUris; any view that is neither image1 nor image2 counts
     * as 2, so only the three tiles should be passed.
     */
    private int tileIndex(View v) {
        if (v == image1) return 0;
        if (v == image2) return 1;
        return 2;
    }

    /**
     * Returns true for every action, so each tile keeps receiving drag events after
     * ACTION_DRAG_STARTED and gets the drop; only ACTION_DROP does any work.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap the images and their uri tags between the dragged view and the drop target
                ImageView target = (ImageView) view;
                // The local state is the DragSource created in LongClickDragStarter, so the cast
                // holds for drags started from these tiles.
                DragSource dragSource = (DragSource) dragEvent.getLocalState();
                ImageView source = (ImageView) dragSource.view;
                Drawable sourceDrawable = source.getDrawable();
                Drawable targetDrawable = target.getDrawable();
                source.setImageDrawable(targetDrawable);
                target.setImageDrawable(sourceDrawable);
                Uri targetTag = (Uri) view.getTag();
                Object sourceTag = source.getTag();
                view.setTag(sourceTag);
                source.setTag(targetTag);
                // Keeps the list order in step with the tiles: dragging image1 onto image3 swaps
                // entries 0 and 2, while dropping a tile on itself swaps an index with itself and
                // changes nothing.
                Collections.swap(imageUris, tileIndex(source), tileIndex(target));
                break;
        }
        return true;
    }
}
