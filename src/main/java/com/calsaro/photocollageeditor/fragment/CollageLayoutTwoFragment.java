/*
 * Inflates fragment_collage_2_2 and shows two images from the picker's shared URI list over a
 * background, letting them be restyled, edited and swapped. onCreateView wires both
 * TouchImageViews, fills them from the first two URIs and applies CollageEditingActivity's
 * background, so the public setters only work after it has run. A tap hands the image's URI to
 * ImageEditingActivity through CollageEditingActivity's static fields and applies the edit on
 * return. A long press starts a drag whose drop swaps the two images.
 */
package com.calsaro.photocollageeditor.fragment;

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
 * Each view's tag records the URI it displays. Clicks, drops and edit results all depend on those
 * tags, so a tag must be rewritten whenever its drawable is.
 */
public class CollageLayoutTwoFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    private View rootView;

    //Views
    LinearLayout containerLayout;
    ImageView backgroundView;
    TouchImageView imageView1, imageView2;
    /**
     * Separate backgrounds per view; with clip-to-outline on, their corner radius also decides how
     * each image is clipped.
     */
    GradientDrawable backgroundDrawable1, backgroundDrawable2;

    //Variables
    public static ArrayList<Uri> photoUris = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_2_2, container, false);
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Takes the picker's list object itself, so set calls in onActivityResult also modify
        // ImagePickerActivity.selectedImageUris.
        photoUris = ImagePickerActivity.selectedImageUris;

        backgroundDrawable1 = new GradientDrawable();
        backgroundDrawable1.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable1.setCornerRadius(0);
        backgroundDrawable1.setColor(getResources().getColor(R.color.transpernt));

        backgroundDrawable2 = new GradientDrawable();
        backgroundDrawable2.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable2.setCornerRadius(0);
        backgroundDrawable2.setColor(getResources().getColor(R.color.transpernt));

        containerLayout = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);

        imageView1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnLongClickListener(new ImageLongClickListener());
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setBackground(backgroundDrawable1);
        // By default the outline comes from the background drawable, so its rounded corners clip
        // the image as well.
        imageView1.setClipToOutline(true);

        imageView2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnLongClickListener(new ImageLongClickListener());
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setBackground(backgroundDrawable2);
        imageView2.setClipToOutline(true);
    }

    public void setBackgroundImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    public void setContainerMargin(int margin) {
        // This cast holds only while the container sits in a FrameLayout. Each side gets half the
        // value by integer division, so 9 gives 4 pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        containerLayout.setLayoutParams(layoutParams);
    }

    public void setImageMargins(int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView1.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        layoutParams2.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        imageView2.setLayoutParams(layoutParams2);
    }

    public void setImageRotation(int margin) {
        // The argument is both angle and inset: the absolute value sets all four margins and the
        // signed value the rotation. So 8 turns both images 8 degrees clockwise inside 8-pixel
        // margins, overwriting margins from setImageMargins.
        int posMargin = Math.abs(margin);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams.setMargins(posMargin, posMargin, posMargin, posMargin);
        imageView1.setLayoutParams(layoutParams);
        imageView1.setRotation(margin);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
        layoutParams2.setMargins(posMargin, posMargin, posMargin, posMargin);
        imageView2.setLayoutParams(layoutParams2);
        imageView2.setRotation(margin);
    }

    public void setCornerRadius(int cornerRadius) {
        // A new radius on the drawables reshapes the outline that clips both images.
        backgroundDrawable1.setCornerRadius(cornerRadius);
        backgroundDrawable2.setCornerRadius(cornerRadius);
    }

    private void loadImages() {
        // photoUris must hold at least two URIs, or get throws IndexOutOfBoundsException; each
        // URI's string form is used as a File path.
        r.a(getActivity())
                .a(new File(photoUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView1);

        r.a(getActivity())
                .a(new File(photoUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(imageView2);

        imageView1.setTag(photoUris.get(0));
        imageView2.setTag(photoUris.get(1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                // The key lets onActivityResult locate this view later. Key and URI travel through
                // CollageEditingActivity's static fields because the Intent has no extras.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) imageView1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) imageView2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for request 20 with RESULT_OK and isImageEdited set; in every other case the
        // views and list stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // Swaps the view's old URI in photoUris for the edited one. With
                            // duplicate URIs only the first match is replaced, and a tag not in
                            // the list gives index -1, on which set throws.
                            photoUris.set(photoUris.indexOf(imageView1.getTag()), CollageEditingActivity.selectedImageUri);
                            imageView1.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            photoUris.set(photoUris.indexOf(imageView2.getTag()), CollageEditingActivity.selectedImageUri);
                            imageView2.setImageURI(CollageEditingActivity.selectedImageUri);
                            imageView2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Cleared even if the key matched neither view, so an edit is applied no
                        // more than once.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }


    private final class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(final View v) {
            // The clip data is empty; the source view is carried as DragData local state, visible
            // only to drag listeners in this activity.
            final ClipData data = ClipData.newPlainText("", "");
            final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new DragData(v), 0);
            // Consuming the long press stops a click from firing after it.
            return true;
        }
    }

    class DragData {
        View view;

        DragData(View v) {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // Swap the images and their URI tags between the dragged view and the drop target
                final ImageView targetView = (ImageView) v;
                final DragData data = (DragData) event.getLocalState();

                final ImageView sourceView = (ImageView) data.view;

                // Only the two views exchange drawables and tags, while photoUris keeps its order.
                // A view dropped on itself swaps with itself, leaving everything unchanged.
                final Drawable targetDrawable = sourceView.getDrawable();
                sourceView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(targetDrawable);

                Uri oldurl = (Uri) v.getTag();
                v.setTag(sourceView.getTag());
                sourceView.setTag(oldurl);

            // ACTION_DROP falls through to this break; other drag events need nothing done.
            default:
                break;
        }

        // Returning true for every event, ACTION_DRAG_STARTED included, keeps both views getting
        // drag events through to the drop.
        return true;
    }
}
