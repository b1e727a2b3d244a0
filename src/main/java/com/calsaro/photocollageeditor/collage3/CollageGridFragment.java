/*
 * Builds a nine-cell collage screen from entries 0 to 8 of the uri list taken from
 * ImagePickerActivity, placing each into its own cell view, and lets the host restyle the grid
 * through public setters for outer margin, cell spacing, rotation and corner radius. Each cell's
 * tag holds its uri, and its index in imageUris matches its cell number; click-to-edit and
 * drag-and-drop both keep that alignment. Tapping a cell records it in static fields of
 * CollageEditingActivity and opens ImageEditingActivity, and the result handler writes the
 * returned uri back into the same cell and list slot. Long-pressing starts a drag whose drop swaps
 * two cells' images, tags and list entries.
 */
package com.calsaro.photocollageeditor.collage3;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollageGridFragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
    /**
     * Holds the cell rows; setContainerMargin casts its layout params to FrameLayout.LayoutParams,
     * so this view must sit directly inside a FrameLayout.
     */
    LinearLayout containerLayout;
    ImageView backgroundImage;
    /**
     * Nine cells, found in initViews; cell n shows imageUris entry n-1 and is keyed "img" plus n
     * in onClick and onActivityResult.
     */
    TouchImageView touchImage1,touchImage2,touchImage3,touchImage4,touchImage5,touchImage6,touchImage7,touchImage8,touchImage9;
    /**
     * One background per cell; each is set as its cell's background and the cell clips to its
     * outline, so changing a corner radius here rounds the shown image.
     */
    GradientDrawable cellBackground1,cellBackground2,cellBackground3,cellBackground4,cellBackground5,cellBackground6,
            cellBackground7,cellBackground8,cellBackground9;
    /**
     * Static, so it outlives any one fragment and is shared by all instances; initViews points it
     * at the picker's list object itself, so set and swap calls here change that same list.
     */
    public static ArrayList<Uri> imageUris = new ArrayList<>();
    private View rootView;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        // rootView must be assigned before initViews, which finds every view through it.
        rootView = inflater.inflate(R.layout.fragment_collage_9_8, container, false);
        // initViews has to run first: loadImages reads imageUris and the cell fields it sets, and
        // setBackgroundImage needs backgroundImage to be found.
        initViews();
        loadImages();
        setBackgroundImage(CollageEditingActivity.backgroundResId);

        return rootView;
    }

    private void initViews()
    {
        // Plain reference assignment, so later edits to imageUris are edits to
        // ImagePickerActivity.selectedImageUris.
        imageUris = ImagePickerActivity.selectedImageUris;

        // Each background starts as a square-cornered rectangle filled with R.color.transpernt;
        // setCornerRadius later changes only its radius.
        cellBackground1 = new GradientDrawable();cellBackground1.setShape(GradientDrawable.RECTANGLE);
        cellBackground1.setCornerRadius(0);cellBackground1.setColor(getResources().getColor(R.color.transpernt));

        cellBackground2 = new GradientDrawable();cellBackground2.setShape(GradientDrawable.RECTANGLE);
        cellBackground2.setCornerRadius(0);cellBackground2.setColor(getResources().getColor(R.color.transpernt));

        cellBackground3 = new GradientDrawable();cellBackground3.setShape(GradientDrawable.RECTANGLE);
        cellBackground3.setCornerRadius(0);cellBackground3.setColor(getResources().getColor(R.color.transpernt));

        cellBackground4 = new GradientDrawable();cellBackground4.setShape(GradientDrawable.RECTANGLE);
        cellBackground4.setCornerRadius(0);cellBackground4.setColor(getResources().getColor(R.color.transpernt));

        cellBackground5 = new GradientDrawable();cellBackground5.setShape(GradientDrawable.RECTANGLE);
        cellBackground5.setCornerRadius(0);cellBackground5.setColor(getResources().getColor(R.color.transpernt));

        cellBackground6 = new GradientDrawable();cellBackground6.setShape(GradientDrawable.RECTANGLE);
        cellBackground6.setCornerRadius(0);cellBackground6.setColor(getResources().getColor(R.color.transpernt));

        cellBackground7 = new GradientDrawable();cellBackground7.setShape(GradientDrawable.RECTANGLE);
        cellBackground7.setCornerRadius(0);cellBackground7.setColor(getResources().getColor(R.color.transpernt));

        cellBackground8 = new GradientDrawable();cellBackground8.setShape(GradientDrawable.RECTANGLE);
        cellBackground8.setCornerRadius(0);cellBackground8.setColor(getResources().getColor(R.color.transpernt));

        cellBackground9 = new GradientDrawable();cellBackground9.setShape(GradientDrawable.RECTANGLE);
        cellBackground9.setCornerRadius(0);cellBackground9.setColor(getResources().getColor(R.color.transpernt));


        containerLayout = rootView.findViewById(R.id.fl_Container_Fragment);
        backgroundImage = rootView.findViewById(R.id.iv_Background);
        // Every cell gets the same wiring: a long press starts a drag, a tap opens the editor,
        // drops are accepted, and clipToOutline makes its own background's shape the clip for the
        // image.
        touchImage1 = rootView.findViewById(R.id.iv_Image1);touchImage1.setOnLongClickListener(new DragStarter());
        touchImage1.setOnClickListener(this);
        touchImage1.setOnDragListener(this);touchImage1.setBackground(cellBackground1);
        touchImage1.setClipToOutline(true);

        touchImage2 = rootView.findViewById(R.id.iv_Image2);touchImage2.setOnLongClickListener(new DragStarter());
        touchImage2.setOnClickListener(this);
        touchImage2.setOnDragListener(this);touchImage2.setBackground(cellBackground2);
        touchImage2.setClipToOutline(true);

        touchImage3 = rootView.findViewById(R.id.iv_Image3);touchImage3.setOnLongClickListener(new DragStarter());
        touchImage3.setOnClickListener(this);
        touchImage3.setOnDragListener(this);touchImage3.setBackground(cellBackground3);
        touchImage3.setClipToOutline(true);

        touchImage4 = rootView.findViewById(R.id.iv_Image4);touchImage4.setOnLongClickListener(new DragStarter());
        touchImage4.setOnClickListener(this);
        touchImage4.setOnDragListener(this);touchImage4.setBackground(cellBackground4);
        touchImage4.setClipToOutline(true);

        touchImage5 = rootView.findViewById(R.id.iv_Image5);touchImage5.setOnLongClickListener(new DragStarter());
        touchImage5.setOnClickListener(this);
        touchImage5.setOnDragListener(this);touchImage5.setBackground(cellBackground5);
        touchImage5.setClipToOutline(true);

        touchImage6 = rootView.findViewById(R.id.iv_Image6);touchImage6.setOnLongClickListener(new DragStarter());
        touchImage6.setOnClickListener(this);
        touchImage6.setOnDragListener(this);touchImage6.setBackground(cellBackground6);
        touchImage6.setClipToOutline(true);

        touchImage7 = rootView.findViewById(R.id.iv_Image7);touchImage7.setOnLongClickListener(new DragStarter());
        touchImage7.setOnClickListener(this);
        touchImage7.setOnDragListener(this);touchImage7.setBackground(cellBackground7);
        touchImage7.setClipToOutline(true);

        touchImage8 = rootView.findViewById(R.id.iv_Image8);touchImage8.setOnLongClickListener(new DragStarter());
        touchImage8.setOnClickListener(this);
        touchImage8.setOnDragListener(this);touchImage8.setBackground(cellBackground8);
        touchImage8.setClipToOutline(true);

        touchImage9 = rootView.findViewById(R.id.iv_Image9);touchImage9.setOnLongClickListener(new DragStarter());
        touchImage9.setOnClickListener(this);
        touchImage9.setOnDragListener(this);touchImage9.setBackground(cellBackground9);
        touchImage9.setClipToOutline(true);

    }

    /**
     * Public so the host can swap the backdrop after creation; onCreateView calls it once with
     * CollageEditingActivity.backgroundResId.
     */
    public void setBackgroundImage(int id)
    {
        backgroundImage.setImageResource(id);
    }

    public void setContainerMargin(int margin)
    {
        // Reads, changes and re-sets the params so the container is laid out again with the new
        // margins.
        FrameLayout.LayoutParams clp = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        // Integer halves on each side, so an odd value loses one pixel: margin 7 gives 3 per side.
        clp.setMargins(margin/2, margin/2, margin/2, margin/2);
        containerLayout.setLayoutParams(clp);
    }

    /**
     * Each cell gets margin/2 on every side, so two neighbours together leave the full margin
     * between them: 10 gives 5 + 5 between cells and 5 from the container's edge. These are the
     * same margin fields setImageRotation writes, so whichever of the two runs last decides the
     * spacing.
     */
    public void setImageMargins(int margin)
    {
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) touchImage1.getLayoutParams();
        lp1.setMargins(margin/2,margin/2,margin/2,margin/2);
        // Setting the params back is what makes the cell lay out again with the changed margins.
        touchImage1.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) touchImage2.getLayoutParams();
        lp2.setMargins(margin/2,margin/2,margin/2,margin/2);
        touchImage2.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) touchImage3.getLayoutParams();
        lp3.setMargins(margin/2,margin/2,margin/2,margin/2);
        touchImage3.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) touchImage4.getLayoutParams();
        lp4.setMargins(margin/2,margin/2,margin/2,margin/2);
        touchImage4.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) touchImage5.getLayoutParams();
        lp5.setMargins(margin/2,margin/2,margin/2,margin/2);
        touchImage5.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) touchImage6.getLayoutParams();
        lp6.setMargins(margin/2,margin/2,margin/2,margin/2);
        touchImage6.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) touchImage7.getLayoutParams();
        lp7.setMargins(margin/2,margin/2,margin/2,margin/2);
        touchImage7.setLayoutParams(lp7);

        LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) touchImage8.getLayoutParams();
        lp8.setMargins(margin/2,margin/2,margin/2,margin/2);
        touchImage8.setLayoutParams(lp8);

        LinearLayout.LayoutParams lp9 = (LinearLayout.LayoutParams) touchImage9.getLayoutParams();
        lp9.setMargins(margin/2,margin/2,margin/2,margin/2);
        touchImage9.setLayoutParams(lp9);
    }

    /**
     * Rotates every cell by the same angle about its centre and replaces their margins. View
     * rotation turns positive angles clockwise, so -15 turns each cell 15 degrees counterclockwise
     * and gives it 15 px on every side. Any spacing set by setImageMargins is overwritten.
     */
    public void setImageRotation(int degree)
    {
        // The margin grows with the rotation angle so rotated cells keep some space around them
        int nDegree = Math.abs(degree);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) touchImage1.getLayoutParams();
        lp1.setMargins(nDegree,nDegree,nDegree,nDegree);
        touchImage1.setLayoutParams(lp1);
        touchImage1.setRotation(degree);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) touchImage2.getLayoutParams();
        lp2.setMargins(nDegree,nDegree,nDegree,nDegree);
        touchImage2.setLayoutParams(lp2);
        touchImage2.setRotation(degree);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) touchImage3.getLayoutParams();
        lp3.setMargins(nDegree,nDegree,nDegree,nDegree);
        touchImage3.setLayoutParams(lp3);
        touchImage3.setRotation(degree);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) touchImage4.getLayoutParams();
        lp4.setMargins(nDegree,nDegree,nDegree,nDegree);
        touchImage4.setLayoutParams(lp4);
        touchImage4.setRotation(degree);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) touchImage5.getLayoutParams();
        lp5.setMargins(nDegree,nDegree,nDegree,nDegree);
        touchImage5.setLayoutParams(lp5);
        touchImage5.setRotation(degree);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) touchImage6.getLayoutParams();
        lp6.setMargins(nDegree,nDegree,nDegree,nDegree);
        touchImage6.setLayoutParams(lp6);
        touchImage6.setRotation(degree);

        LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) touchImage7.getLayoutParams();
        lp7.setMargins(nDegree,nDegree,nDegree,nDegree);
        touchImage7.setLayoutParams(lp7);
        touchImage7.setRotation(degree);

        LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) touchImage8.getLayoutParams();
        lp8.setMargins(nDegree,nDegree,nDegree,nDegree);
        touchImage8.setLayoutParams(lp8);
        touchImage8.setRotation(degree);

        LinearLayout.LayoutParams lp9 = (LinearLayout.LayoutParams) touchImage9.getLayoutParams();
        lp9.setMargins(nDegree,nDegree,nDegree,nDegree);
        touchImage9.setLayoutParams(lp9);
        touchImage9.setRotation(degree);
    }

    /**
     * Changes only the shared background drawables; since each cell clips to its background's
     * outline, all nine cells are rounded alike.
     */
    public void setCornerRadius(int radius)
    {
        cellBackground1.setCornerRadius(radius);
        cellBackground2.setCornerRadius(radius);
        cellBackground3.setCornerRadius(radius);
        cellBackground4.setCornerRadius(radius);
        cellBackground5.setCornerRadius(radius);
        cellBackground6.setCornerRadius(radius);
        cellBackground7.setCornerRadius(radius);
        cellBackground8.setCornerRadius(radius);
        cellBackground9.setCornerRadius(radius);
    }

    /**
     * Reads indexes 0 to 8, so imageUris needs at least nine entries, or get throws
     * IndexOutOfBoundsException before the later cells are handled. Each uri's string form is used
     * directly as a file path.
     */
    private void loadImages()
    {
        // Each of the nine chains starts from r.a with the activity and ends with the target cell;
        // only the File and the cell differ between them, while 700, 700 and R.drawable.image stay
        // the same.
        r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage1);

        r.a(getActivity())
                .a(new File(imageUris.get(1).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage2);

        r.a(getActivity())
                .a(new File(imageUris.get(2).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage3);

        r.a(getActivity())
                .a(new File(imageUris.get(3).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage4);

        r.a(getActivity())
                .a(new File(imageUris.get(4).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage5);

        r.a(getActivity())
                .a(new File(imageUris.get(5).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage6);

        r.a(getActivity())
                .a(new File(imageUris.get(6).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage7);

        r.a(getActivity())
                .a(new File(imageUris.get(7).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage8);

        r.a(getActivity())
                .a(new File(imageUris.get(8).toString()))
                .a(700, 700)
                .a(R.drawable.image)
                .b(R.drawable.image)
                .a(touchImage9);


        // Each tag holds the same uri its cell was loaded from; onClick and onDrag read it back
        // with a Uri cast.
        touchImage1.setTag(imageUris.get(0));
        touchImage2.setTag(imageUris.get(1));
        touchImage3.setTag(imageUris.get(2));
        touchImage4.setTag(imageUris.get(3));
        touchImage5.setTag(imageUris.get(4));
        touchImage6.setTag(imageUris.get(5));
        touchImage7.setTag(imageUris.get(6));
        touchImage8.setTag(imageUris.get(7));
        touchImage9.setTag(imageUris.get(8));
    }

    @Override
    public void onClick(View view)
    {
        // Branches on the clicked view's id; one case per cell, and any other view does nothing.
        switch (view.getId())
        {
            case R.id.iv_Image1:
                // The key and uri go through static fields of CollageEditingActivity, since the
                // intent carries no extras; request code 20 is the one onActivityResult checks.
                CollageEditingActivity.selectedImageKey = "img1";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.selectedImageKey = "img2";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.selectedImageKey = "img3";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.selectedImageKey = "img4";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.selectedImageKey = "img5";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.selectedImageKey = "img6";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image7:
                CollageEditingActivity.selectedImageKey = "img7";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage7.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image8:
                CollageEditingActivity.selectedImageKey = "img8";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage8.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;

            case R.id.iv_Image9:
                CollageEditingActivity.selectedImageKey = "img9";
                CollageEditingActivity.selectedImageUri = (Uri) touchImage9.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), 20);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the cells, the list and the static key untouched.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 20:
                    // Nothing is replaced unless isImageEdited is true when the result arrives,
                    // even for RESULT_OK.
                    if (CollageEditingActivity.isImageEdited)
                    {
                        // Key "imgN" maps to list index N-1 and to cell N; the new uri is read
                        // from CollageEditingActivity.selectedImageUri at result time, not from
                        // the cell's old tag.
                        if (CollageEditingActivity.selectedImageKey.equals("img1"))
                        {
                            imageUris.set(0, CollageEditingActivity.selectedImageUri);
                            // setImageURI shows the new uri directly rather than through the
                            // loading chain used in loadImages.
                            touchImage1.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage1.setTag(CollageEditingActivity.selectedImageUri);
                            // Clearing the key means a later result with a stale key matches no
                            // branch.
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img2"))
                        {
                            imageUris.set(1, CollageEditingActivity.selectedImageUri);
                            touchImage2.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage2.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img3"))
                         {
                            imageUris.set(2, CollageEditingActivity.selectedImageUri);
                            touchImage3.setImageURI(CollageEditingActivity.selectedImageUri);
                             touchImage3.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img4"))
                       {
                            imageUris.set(3, CollageEditingActivity.selectedImageUri);
                            touchImage4.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage4.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img5"))
                        {
                            imageUris.set(4, CollageEditingActivity.selectedImageUri);
                            touchImage5.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage5.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img6"))
                        {
                            imageUris.set(5, CollageEditingActivity.selectedImageUri);
                            touchImage6.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage6.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img7"))
                        {
                            imageUris.set(6, CollageEditingActivity.selectedImageUri);
                            touchImage7.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage7.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img8"))
                        {
                            imageUris.set(7, CollageEditingActivity.selectedImageUri);
                            touchImage8.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage8.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        else if (CollageEditingActivity.selectedImageKey.equals("img9"))
                        {
                            imageUris.set(8, CollageEditingActivity.selectedImageUri);
                            touchImage9.setImageURI(CollageEditingActivity.selectedImageUri);
                            touchImage9.setTag(CollageEditingActivity.selectedImageUri);
                            CollageEditingActivity.selectedImageKey = "";
                        }
                        // Reset even when the key matched no branch, so the next result is applied
                        // only after a new edit sets the flag again.
                        CollageEditingActivity.isImageEdited = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event)
    {
        // Only ACTION_DROP does any work; the other listed actions just break.
        switch (event.getAction())
        {
            case DragEvent.ACTION_DRAG_STARTED:
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:
                // Swap the images and their uri tags between the drop target and the dragged view
                ImageView targetView = (ImageView) view;
                // The local state is the DragData built in DragStarter, which Android passes only
                // to views in the same activity that started the drag.
                DragData lDraggedData = (DragData) event.getLocalState();
                ImageView draggedView = (ImageView) lDraggedData.view;

                // Three-step swap through a temporary, so dropping a cell on itself leaves it as
                // it was.
                Drawable tDrawable = draggedView.getDrawable();
                draggedView.setImageDrawable(targetView.getDrawable());
                targetView.setImageDrawable(tDrawable);

                // The views' drawables and tags move, and imageUris is swapped the same way, so
                // a cell's tag stays the entry at that cell's index.
                Uri temp = (Uri) view.getTag();
                view.setTag(draggedView.getTag());
                draggedView.setTag(temp);
                // Order matches the imageUris indexes, so indexOf gives 0 to 8; for example
                // dropping cell 2 on cell 7 swaps entries 6 and 1, keeping each cell's tag equal
                // to its list entry.
                List<View> slots = Arrays.asList(touchImage1, touchImage2, touchImage3, touchImage4, touchImage5, touchImage6, touchImage7, touchImage8, touchImage9);
                Collections.swap(imageUris, slots.indexOf(view), slots.indexOf(draggedView));
                break;

            // Falls through to default; a drag that ends without a drop has changed nothing, so
            // there is nothing to undo.
            case DragEvent.ACTION_DRAG_ENDED:

            default:
                break;
        }
        // Returning true for ACTION_DRAG_STARTED is what keeps each cell receiving the later
        // events of this drag, including the drop.
        return true;
    }

    /**
     * One instance per cell, attached as that cell's long-click listener in initViews.
     */
    private final class DragStarter implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View view)
        {
            // The clip data carries nothing the drop reads; onDrag takes the source view from the
            // local state instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // Shadow is a snapshot of the pressed cell; the DragData passed here is what
            // event.getLocalState returns in onDrag.
            view.startDrag(data, shadowBuilder, new DragData(view), 0);
            // Returning true consumes the long press, so the tap listener does not also fire and a
            // drag does not open the editor.
            return true;
        }
    }

    /**
     * Wraps the dragged cell so the drop handler can swap its image and tag with the target's.
     */
    class DragData
    {
        View view;
        DragData(View view) {
            super();
            this.view = view;
        }
    }


}
