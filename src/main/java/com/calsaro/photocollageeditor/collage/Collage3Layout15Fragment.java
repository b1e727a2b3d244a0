/*
 * Shows a three-photo collage: it inflates its layout, wires three touch image views, loads one
 * picked photo into each, and lets the host change the background, margins, rotation and corner
 * radius. A tap stores the slot name and its URI in static fields of the collage editing screen
 * and opens the image editor. When the editor returns, the edit replaces that slot's image, tag
 * and list entry. A long press starts a drag whose local state names the source view, and a drop
 * swaps drawables, tags and imageUris entries so the list stays in slot order. imageUris, the view
 * tags and the static selection fields are the shared state these paths keep in step.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Collage3Layout15Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    private View rootView;
    /**
     * After initViews this points at the picker's own list, so edits and swaps made here change
     * that list too; within this class the empty list is replaced before anything reads it.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    TouchImageView imageView1, imageView2, imageView3;
    FrameLayout container;
    ImageView backgroundImage;
    GradientDrawable cornerBackground1, cornerBackground2, cornerBackground3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews must find the views and set imageUris before loadImages reads
        // both, and the background view must be found before setBackgroundImage uses it.
        rootView = inflater.inflate(R.layout.fragment_collage_3_15, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    private void initViews() {
        imageUris = ImagePickerActivity.selectedImageUris;
        // Each slot gets its own transparent rectangle with radius 0, so setCornerRadius can later
        // round all three from the same starting point.
        cornerBackground1 = new GradientDrawable();
        cornerBackground1.setShape(GradientDrawable.RECTANGLE);
        cornerBackground1.setCornerRadius(0);
        cornerBackground1.setColor(getResources().getColor(R.color.transpernt));
        cornerBackground2 = new GradientDrawable();
        cornerBackground2.setShape(GradientDrawable.RECTANGLE);
        cornerBackground2.setCornerRadius(0);
        cornerBackground2.setColor(getResources().getColor(R.color.transpernt));
        cornerBackground3 = new GradientDrawable();
        cornerBackground3.setShape(GradientDrawable.RECTANGLE);
        cornerBackground3.setCornerRadius(0);
        cornerBackground3.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = rootView.findViewById(R.id.iv_Background);
        imageView1 = rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnLongClickListener(new DragStartListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        // With this drawable as background and clipping to outline turned on, the view's outline
        // comes from the rectangle, so a non-zero radius also clips the photo's corners.
        imageView1.setBackground(cornerBackground1);
        imageView1.setClipToOutline(true);
        imageView2 = rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new DragStartListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(cornerBackground2);
        imageView2.setClipToOutline(true);
        imageView3 = rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnLongClickListener(new DragStartListener());
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setBackground(cornerBackground3);
        imageView3.setClipToOutline(true);
    }

    /**
     * Takes a drawable resource id and shows it in the view behind the three slots; onCreateView
     * passes the id kept on the collage editing screen.
     */
    public void setBackgroundImage(int url) {
        backgroundImage.setImageResource(url);
    }

    public void setContainerMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Integer division halves the margin on each side: 10 gives 5 and 7 gives 3.
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        container.setLayoutParams(layoutParams);
    }

    public void setImageMargins(int margin) {
        // imageView1's params are cast to the FrameLayout type and the other two to the
        // LinearLayout type, matching their parents in the layout; moving a view under another
        // parent type would make its cast throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        layoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
        layoutParams3.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView3.setLayoutParams(layoutParams3);
    }

    public void setImageRotation(int degree) {
        // The margin equals the angle's size, so -15 gives a 15 pixel margin on every side and a
        // -15 degree turn; imageView1 keeps its margin and rotation.
        int margin = Math.abs(degree);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView2.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView2.setLayoutParams(layoutParams);
        imageView2.setRotation(degree);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)imageView3.getLayoutParams();
        layoutParams2.setMargins(margin, margin, margin, margin);
        imageView3.setLayoutParams(layoutParams2);
        imageView3.setRotation(degree);
    }

    /**
     * Only the three background rectangles change; the views' clipped outlines follow them because
     * clipToOutline was turned on in initViews.
     */
    public void setCornerRadius(int radius) {
        cornerBackground1.setCornerRadius(radius);
        cornerBackground2.setCornerRadius(radius);
        cornerBackground3.setCornerRadius(radius);
    }

    private void loadImages() {
        // imageUris needs at least three entries, since get(0) to get(2) throw
        // IndexOutOfBoundsException otherwise. Each chain builds a File from the URI's string form
        // and passes 700, 700, the image drawable twice and its target view.
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView1);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView2);
        com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView3);

        // The tags hold the URI shown in each slot; onClick reads them to choose what to edit, and
        // onDrag swaps them together with the drawables.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
    }

    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            ClipData clipData = ClipData.newPlainText("", "");
            // The clip data is empty because the drop handler reads only the local state, a
            // DragState holding the pressed view. Returning true marks the long press as handled,
            // so no click follows it.
            view.startDrag(clipData, shadowBuilder, new DragState(view), 0);
            return true;
        }
    }

    /**
     * Carries the drag source from onLongClick to onDrag as the drag's local state.
     */
    class DragState {
        View view;

        DragState(View view) {
            this.view = view;
        }
    }

    @Override
    public void onClick(View view) {
        // Each case records the slot name and that slot's current tag before launch, so the result
        // handler knows which view to update even though the intent carries no extras.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                // Request code 20 is the one onActivityResult handles; the edited image comes back
                // through the static fields, not through the result Intent.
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes change nothing, and the static key and flag
        // stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    // The edit is applied only when the static flag is set; selectedImageUri is
                    // then taken as the new image for the slot named by selectedImageKey.
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // A fixed index works because onDrag swaps imageUris entries along
                            // with the tags, so within this class index 0 stays slot one's entry.
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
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
                        }
                        // The flag is cleared even when the key matched no slot, so such an edit
                        // is dropped.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Every drag event returns true, including ACTION_DRAG_STARTED, which keeps the view
        // receiving events up to the drop; only ACTION_DROP changes anything.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                View dropTarget = view;
                // The casts hold because only the three image views have this listener. Dropping a
                // view on itself leaves everything unchanged. The drawables, tags and imageUris
                // entries move together.
                ImageView dropTargetView = (ImageView) dropTarget;
                // The local state is the DragState built in onLongClick, and its view is the slot
                // the user long-pressed.
                DragState dragState = (DragState) event.getLocalState();
                View dragSource = dragState.view;
                ImageView dragSourceView = (ImageView) dragSource;
                // The source drawable is held before it is overwritten; the tags below are swapped
                // the same way.
                final Drawable temp = dragSourceView.getDrawable();
                dragSourceView.setImageDrawable(dropTargetView.getDrawable());
                dropTargetView.setImageDrawable(temp);
                Uri tempUri = (Uri) view.getTag();
                view.setTag(dragSourceView.getTag());
                dragSourceView.setTag(tempUri);
                // Example: dragging imageView3 onto imageView1 gives indexes 0 and 2, so [a, b, c]
                // becomes [c, b, a], matching the new tags c on view one and a on view three.
                List<View> slots = Arrays.asList(imageView1, imageView2, imageView3);
                Collections.swap(imageUris, slots.indexOf(view), slots.indexOf(dragSourceView));
                break;
        }
        return true;
    }
}
