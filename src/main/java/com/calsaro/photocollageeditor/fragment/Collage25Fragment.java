/*
 * Puts two photos from the picker's shared URI list into an inflated collage layout and exposes
 * the CollageOperations methods the hosting editor uses for spacing, rotation, corner rounding and
 * background. onCreateView first wires the views, then fills both slots, then applies the current
 * background. A tap on a slot hands its URI to ImageEditingActivity through static fields on
 * CollageEditingActivity, and onActivityResult reads those fields back to swap in the edited
 * picture and update the matching list entry. Long-pressing a slot and dropping it on the other
 * exchanges their pictures and URI tags. A slot's tag always follows the URI it shows, and edits
 * use it to find the list entry.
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

public class Collage25Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {

    /**
     * Static, so all instances share one reference; initViews sets it to the picker's list object,
     * so edits made through it change that list.
     */
    public static ArrayList<Uri> selectedImages = new ArrayList<>();

    private View rootView;

    ImageView backgroundImage;
    LinearLayout container;
    /**
     * The two photo slots; the tag on each is the Uri it shows, set in loadImages and exchanged or
     * replaced by drops and edits.
     */
    TouchImageView image1, image2;

    /**
     * Transparent rectangles behind the slots; since the slots clip to their outline, the radius
     * set here is what rounds the photos.
     */
    GradientDrawable cornerDrawable1, cornerDrawable2;

    public Collage25Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_collage_2_5, container, false);

        // initViews has to come first, as loadImages depends on the views and URI list it sets up.
        initViews();
        loadImages();
        // Takes the background from a static field on CollageEditingActivity as it stands now, so
        // a recreated view shows that value.
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews() {

        selectedImages = ImagePickerActivity.selectedImageUris;

        // A separate drawable for each slot, beginning with square corners and a transparent fill
        // so only its outline counts.
        cornerDrawable1 = new GradientDrawable();
        cornerDrawable1.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable1.setCornerRadius(0f);
        cornerDrawable1.setColor(getResources().getColor(R.color.transpernt));

        cornerDrawable2 = new GradientDrawable();
        cornerDrawable2.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable2.setCornerRadius(0f);
        cornerDrawable2.setColor(getResources().getColor(R.color.transpernt));

        container = rootView.findViewById(R.id.fl_Container_Fragment);

        backgroundImage = rootView.findViewById(R.id.iv_Background);

        image1 = rootView.findViewById(R.id.iv_Image1);
        image1.setOnLongClickListener(new ImageLongClickListener());
        image1.setOnClickListener(this);
        image1.setOnDragListener(this);
        image1.setBackground(cornerDrawable1);
        // With outline clipping on, the background drawable's rounded corners also round the
        // photo.
        image1.setClipToOutline(true);

        image2 = rootView.findViewById(R.id.iv_Image2);
        image2.setOnLongClickListener(new ImageLongClickListener());
        image2.setOnClickListener(this);
        image2.setOnDragListener(this);
        image2.setBackground(cornerDrawable2);
        image2.setClipToOutline(true);
    }

    public void setBackgroundImage(int bgId) {
        backgroundImage.setImageResource(bgId);
    }

    /**
     * Splits the slider value in half for each side, so the total inset per axis equals the value;
     * 50 gives 25 per side, and 9 gives 4 after integer division. The cast requires the
     * container's parent to be a FrameLayout.
     */
    public void setContainerMargin(int progress) {

        FrameLayout.LayoutParams containerParam = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParam.setMargins(progress/2, progress/2, progress/2, progress/2);
        container.setLayoutParams(containerParam);
    }

    /**
     * Every side of each slot gets half the value, so two adjacent slots are about the full value
     * apart; 16 gives 8 on each facing edge and a 16 gap.
     */
    public void setImageMargins(int progress) {

        LinearLayout.LayoutParams image1Param = (LinearLayout.LayoutParams) image1.getLayoutParams();
        image1Param.setMargins(progress/2, progress/2, progress/2, progress/2);
        image1.setLayoutParams(image1Param);

        LinearLayout.LayoutParams image2Param = (LinearLayout.LayoutParams) image2.getLayoutParams();
        image2Param.setMargins(progress/2, progress/2, progress/2, progress/2);
        image2.setLayoutParams(image2Param);
    }

    /**
     * Rotates both slots by progress degrees and insets each by the absolute value; -10 turns them
     * 10 degrees counterclockwise with 10 on every side. Because it sets the same margins as
     * setImageMargins, the later call overrides the earlier one.
     */
    public void setImageRotation(int progress) {
        int absRotation = Math.abs(progress);
        LinearLayout.LayoutParams image1Param = (LinearLayout.LayoutParams) image1.getLayoutParams();
        image1Param.setMargins(absRotation, absRotation, absRotation, absRotation);
        image1.setLayoutParams(image1Param);
        image1.setRotation(progress);

        LinearLayout.LayoutParams image2Param = (LinearLayout.LayoutParams) image2.getLayoutParams();
        image2Param.setMargins(absRotation, absRotation, absRotation, absRotation);
        image2.setLayoutParams(image2Param);
        image2.setRotation(progress);
    }

    /**
     * Sets one radius on both backgrounds, and the clipping from initViews shapes the photos to
     * match.
     */
    public void setCornerRadius(int change) {
        cornerDrawable1.setCornerRadius(change);
        cornerDrawable2.setCornerRadius(change);
    }

    /**
     * Assumes the shared list holds at least two URIs, as get(0) and get(1) throw otherwise; each
     * URI is turned into a File from its string form.
     */
    private void loadImages() {
        r.a(getActivity())
                .a(new File(selectedImages.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image1);

        r.a(getActivity())
                .a(new File(selectedImages.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(image2);

        // The tags tell clicks, drops and edit results which URI each slot currently holds.
        image1.setTag(selectedImages.get(0));
        image2.setTag(selectedImages.get(1));
    }

    @Override
    public void onClick(View v) {

        // Writes the slot key and current URI to static fields before launching the editor,
        // because onActivityResult reads those instead of the returned Intent; 20 is the request
        // code checked there.
        switch (v.getId()) {

            case R.id.iv_Image1 :

                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);

                break;

            case R.id.iv_Image2 :

                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);

                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 20 with isImageEdited set takes effect; anything else
        // leaves the key and flag untouched.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 20:

                    if (CollageEditingActivity.isImageEdited) {

                        if (CollageEditingActivity.selectedImageKey.equals("img1")) {

                            // Looks up the slot's previous URI by value and replaces that entry,
                            // which still finds the right position after a drop has exchanged
                            // tags. The previous URI must be in the list, since indexOf otherwise
                            // returns -1 and set throws.
                            selectedImages.set(selectedImages.indexOf(image1.getTag()), CollageEditingActivity.selectedImageUri);
                            image1.setImageURI(CollageEditingActivity.selectedImageUri);
                            image1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key prevents a later result from being applied to this
                            // slot again.
                            CollageEditingActivity.selectedImageKey = "";

                        } else if (CollageEditingActivity.selectedImageKey.equals("img2")) {

                            selectedImages.set(selectedImages.indexOf(image2.getTag()), CollageEditingActivity.selectedImageUri);
                            image2.setImageURI(CollageEditingActivity.selectedImageUri);
                            image2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset so the next result is ignored unless the flag is set once more.
                        CollageEditingActivity.isImageEdited = false;
                    }

                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action, including the drag start, keeps this view receiving
        // events until ACTION_DROP.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap drawables and uri tags between the dragged view and the drop target
                ImageView dest = (ImageView) v;
                // The source comes from the DragData given as local state by
                // ImageLongClickListener; dropping a slot onto itself swaps it with itself and
                // changes nothing.
                ImageView source = (ImageView) ((DragData) event.getLocalState()).view;
                Drawable temp = source.getDrawable();
                source.setImageDrawable(dest.getDrawable());
                dest.setImageDrawable(temp);

                // Tags are exchanged along with the drawables so each tag still names its slot's
                // picture, while the shared list keeps its order.
                Uri temp_tag = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(temp_tag);

                break;
            default:
                break;
        }

        return true;
    }


    /**
     * Begins a system drag with an empty clip, because onDrag reads the dragged view from the
     * DragData local state; returning true consumes the press so no click fires after it.
     */
    private final class ImageLongClickListener implements View.OnLongClickListener {

        public boolean onLongClick(View view) {
            view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), new DragData(view), 0);
            return true;
        }
    }


    /**
     * Holds the dragged view so onDrag can tell where a drop came from.
     */
    class DragData {
        View view;

        DragData(View view) {
            this.view = view;
        }
    }
}
