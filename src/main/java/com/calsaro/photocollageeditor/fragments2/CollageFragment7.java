/*
 * Shows six pictures picked in ImagePickerActivity as a collage and lets the user restyle the
 * slots through the CollageOperations setters, open one slot for editing, or drag one slot onto
 * another to trade pictures. onCreateView inflates the layout, setupViews wires every
 * TouchImageView to this fragment's click and drag listeners and gives it its own GradientDrawable
 * background, and only then does loadImages fill the slots from imageUris. Each slot's tag holds
 * the URI of the picture it currently shows, and clicks, drops and edit results all read and write
 * that tag rather than a fixed list index. Editing state passes through static fields of
 * CollageEditingActivity: onClick writes the slot key and URI, and onActivityResult reads them
 * back and resets them.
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

import com.d.a.r;
import com.calsaro.photocollageeditor.Activities.CollageEditingActivity;
import com.calsaro.photocollageeditor.Activities.CollageOperations;
import com.calsaro.photocollageeditor.Activities.ImageEditingActivity;
import com.calsaro.photocollageeditor.Activities.TouchImageView;
import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.multiselect.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;

public class CollageFragment7 extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Static and replaced in setupViews by the picker's list, so every instance of this fragment
     * works on that one list; it must hold at least six URIs, because loadImages reads positions 0
     * to 5.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    LinearLayout container;
    ImageView background;
    TouchImageView image1, image2, image3, image4, image5, image6;
    /**
     * One background shape per slot, kept as fields so that setCornerRadius can change all six
     * after the views are built.
     */
    GradientDrawable cornerShape1, cornerShape2, cornerShape3, cornerShape4, cornerShape5, cornerShape6;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage_6_2, container, false);

        // setupViews must run first: it assigns imageUris and finds the views that loadImages and
        // setBackgroundImage use, and those fields are still null before it runs.
        setupViews();

        loadImages();
        // The start background is the resource id held in CollageEditingActivity's static field;
        // setBackgroundImage can be called again later with any drawable resource id.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void setupViews() {
        // This shares the same list object as the picker, not a copy, so the imageUris.set calls
        // after an edit also change ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each slot starts as a square-cornered rectangle filled with R.color.transpernt; because
        // the slot clips to this background's outline, the radius set later in setCornerRadius
        // decides the visible picture corners.
        cornerShape1 = new GradientDrawable();
        cornerShape1.setShape(GradientDrawable.RECTANGLE);
        cornerShape1.setCornerRadius(0);
        cornerShape1.setColor(getResources().getColor(R.color.transpernt));

        cornerShape2 = new GradientDrawable();
        cornerShape2.setShape(GradientDrawable.RECTANGLE);
        cornerShape2.setCornerRadius(0);
        cornerShape2.setColor(getResources().getColor(R.color.transpernt));

        cornerShape3 = new GradientDrawable();
        cornerShape3.setShape(GradientDrawable.RECTANGLE);
        cornerShape3.setCornerRadius(0);
        cornerShape3.setColor(getResources().getColor(R.color.transpernt));

        cornerShape4 = new GradientDrawable();
        cornerShape4.setShape(GradientDrawable.RECTANGLE);
        cornerShape4.setCornerRadius(0);
        cornerShape4.setColor(getResources().getColor(R.color.transpernt));

        cornerShape5 = new GradientDrawable();
        cornerShape5.setShape(GradientDrawable.RECTANGLE);
        cornerShape5.setCornerRadius(0);
        cornerShape5.setColor(getResources().getColor(R.color.transpernt));

        cornerShape6 = new GradientDrawable();
        cornerShape6.setShape(GradientDrawable.RECTANGLE);
        cornerShape6.setCornerRadius(0);
        cornerShape6.setColor(getResources().getColor(R.color.transpernt));


        container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
        background = (ImageView) rootView.findViewById(R.id.iv_Background);

        image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
        // Every slot gets the same three hooks: a long press starts a drag, a click opens the
        // editor, and drag events go to onDrag so that any slot can also be a drop target.
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cornerShape1);
        // clipToOutline makes the view clip its content to its outline, which by default follows
        // its background, here cornerShape1.
        image1.setClipToOutline(true);

        image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cornerShape2);
        image2.setClipToOutline(true);

        image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
        image3.setOnLongClickListener(new ImageLongClickListener());
        image3.setOnClickListener(this);
        image3.setOnDragListener(this);
        image3.setBackground(cornerShape3);
        image3.setClipToOutline(true);

        image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
        image4.setOnLongClickListener(new ImageLongClickListener());
        image4.setOnClickListener(this);
        image4.setOnDragListener(this);
        image4.setBackground(cornerShape4);
        image4.setClipToOutline(true);

        image5 = (TouchImageView) rootView.findViewById(R.id.iv_Image5);
        image5.setOnLongClickListener(new ImageLongClickListener());
        image5.setOnClickListener(this);
        image5.setOnDragListener(this);
        image5.setBackground(cornerShape5);
        image5.setClipToOutline(true);

        image6 = (TouchImageView) rootView.findViewById(R.id.iv_Image6);
        image6.setOnLongClickListener(new ImageLongClickListener());
        image6.setOnClickListener(this);
        image6.setOnDragListener(this);
        image6.setBackground(cornerShape6);
        image6.setClipToOutline(true);

    }

    public void setBackgroundImage(int id) {
        background.setImageResource(id);
    }

    public void setContainerMargin(int margin) {
        // The cast requires the container's parent to be a FrameLayout. Half the value goes on
        // each edge, so margin 10 gives 5 px on all four sides.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        container.setLayoutParams(params);
    }

    public void setImageMargins(int margin) {
        // Every slot gets half the value on each edge, using integer division: margin 7 gives 3 px
        // per edge, so two neighbouring slots end up 6 px apart. The casts require each slot's
        // parent to be a LinearLayout.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        image1.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        image2.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        image3.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) image4.getLayoutParams();
        params4.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        image4.setLayoutParams(params4);

        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) image5.getLayoutParams();
        params5.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        image5.setLayoutParams(params5);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) image6.getLayoutParams();
        params6.setMargins((margin / 2), (margin / 2), (margin / 2), (margin / 2));
        image6.setLayoutParams(params6);

    }

    public void setImageRotation(int angle) {
        // The margin equals the absolute angle and overwrites any margin from setImageMargins.
        // Angle -15 tilts each slot 15 degrees counter-clockwise with 15 px on every edge, and
        // angle 0 sets the margins back to 0.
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
    }

    public void setCornerRadius(int radius) {
        // Changing a shape's radius changes the outline its slot clips to, so all six pictures get
        // the same rounded corners; radius 0 gives square corners again.
        cornerShape1.setCornerRadius(radius);
        cornerShape2.setCornerRadius(radius);
        cornerShape3.setCornerRadius(radius);
        cornerShape4.setCornerRadius(radius);
        cornerShape5.setCornerRadius(radius);
        cornerShape6.setCornerRadius(radius);
    }


    private void loadImages() {

        // Slots are filled in order from list positions 0 to 5. A list with fewer than six entries
        // throws IndexOutOfBoundsException at the first missing index. Each entry's toString value
        // is used as a file path.
        r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image3);

        r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image4);

        r.a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image5);

        r.a(getActivity())
                .a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image6);

        // The tags are the same Uri objects the list holds, so onActivityResult can find a slot's
        // entry with indexOf, which compares by equals.
        image1.setTag(imageUris.get(0));
        image2.setTag(imageUris.get(1));
        image3.setTag(imageUris.get(2));
        image4.setTag(imageUris.get(3));
        image5.setTag(imageUris.get(4));
        image6.setTag(imageUris.get(5));
    }


    @Override
    public void onClick(View v) {
        // Each case saves the tapped slot's key and the URI it currently shows in
        // CollageEditingActivity's static fields before starting the editor. The URI comes from
        // the tag, which a drop may have changed. Request code 20 is the only code
        // onActivityResult handles, and a view id outside the six cases does nothing.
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
            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }


    /**
     * Applies only for RESULT_OK, request code 20 and a set imageEdited flag. The key picks the
     * slot, and the picture that slot held picks the index written back to imageUris.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.isImageEdited) {
                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {
                            // indexOf finds the slot's current URI in the shared list; if two
                            // entries are equal, only the first is replaced. setImageURI shows the
                            // edited picture at once, the new tag makes later clicks and drops
                            // carry it, and clearing the key keeps a later result from matching
                            // this slot again.
                            imageUris.set(imageUris.indexOf(image1.getTag()), CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
                            imageUris.set(imageUris.indexOf(image2.getTag()), CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
                            imageUris.set(imageUris.indexOf(image3.getTag()), CollageEditingActivity.selectedImageUri);
                            image3.setImageURI(CollageEditingActivity.selectedImageUri);
                            image3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
                            imageUris.set(imageUris.indexOf(image4.getTag()), CollageEditingActivity.selectedImageUri);
                            image4.setImageURI(CollageEditingActivity.selectedImageUri);
                            image4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img5")) {
                            imageUris.set(imageUris.indexOf(image5.getTag()), CollageEditingActivity.selectedImageUri);
                            image5.setImageURI(CollageEditingActivity.selectedImageUri);
                            image5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img6")) {
                            imageUris.set(imageUris.indexOf(image6.getTag()), CollageEditingActivity.selectedImageUri);
                            image6.setImageURI(CollageEditingActivity.selectedImageUri);
                            image6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // This reset happens after every edited result, even when the key matched
                        // no slot, so a later result without an edit leaves all slots as they are.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }

    }

    private final class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty plain text and is never read. The dragged view travels as
            // local state inside a DragState, which onDrag reads on the drop, and the flags are 0.
            view.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(view), new DragState(view), 0);
            // Returning true consumes the long press, so when the finger lifts the slot's click
            // listener does not also fire and open the editor.
            return true;
        }
    }

    /**
     * Wrapper passed as drag local state, so the drop handler can reach the view where the drag
     * began.
     */
    class DragState {
        View view;

        DragState(View v) {
            view = v;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Only ACTION_DROP does any work; every other action falls through to return true.
        // Returning true for ACTION_DRAG_STARTED is what keeps each slot receiving the later drop
        // event.
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                // swap drawables and uri tags between the drop target and the dragged view
                Drawable tempDrawable;
                // view is the slot dropped on, and state.view is the slot that was dragged;
                // dropping a slot on itself swaps it with itself and changes nothing. Dragging
                // slot 2 onto slot 5 gives slot 5 the picture and tag of slot 2 and the reverse.
                // imageUris keeps its order, since an edit later finds the entry by value.
                ImageView imageView1 = (ImageView) view;
                DragState state = (DragState) event.getLocalState();
                ImageView imageView2 = (ImageView) state.view;
                tempDrawable = imageView2.getDrawable();
                imageView2.setImageDrawable(imageView1.getDrawable());
                imageView1.setImageDrawable(tempDrawable);
                Uri uri = (Uri) view.getTag();
                view.setTag(imageView2.getTag());
                imageView2.setTag(uri);
                break;
        }
        return true;
    }
}
