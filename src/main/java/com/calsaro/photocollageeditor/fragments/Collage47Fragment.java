/*
 * Drives a four-photo collage on the fragment_collage_4_7 layout, with a background image behind
 * the photos. onCreateView runs initViews, which binds the container, the background view and four
 * TouchImageViews with rectangle backgrounds. loadImages then passes each URI, as a file path, to
 * a call chain and tags each view with its URI. The CollageOperations setters apply a margin,
 * rotation or corner radius to all four slots together. Tapping a slot stores its key and URI in
 * CollageEditingActivity's statics and starts ImageEditingActivity for result. Dragging one slot
 * onto another swaps their images, tags and imageUris entries.
 */
package com.calsaro.photocollageeditor.fragments;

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

/**
 * One fragment instance listens for clicks and drops on all four slots, and onDrag tells the slots
 * apart by object identity.
 */
public class Collage47Fragment extends Fragment implements CollageOperations, View.OnClickListener, View.OnDragListener {
	private View rootView;
	/**
	 * image1 to image4 line up with indexes 0 to 3 of imageUris and with the keys "img1" to
	 * "img4".
	 */
	TouchImageView image1, image2,image3,image4;
	ImageView backgroundView;
	/**
	 * These backgrounds are kept as fields so setCornerRadius can change them after they are set
	 * on the views.
	 */
	GradientDrawable background1,background2,background3,background4;
	LinearLayout container;
	/**
	 * initViews overwrites this list, so the empty one exists only until a view is first created.
	 */
	public static ArrayList<Uri> imageUris = new ArrayList<Uri>();

	/**
	 * Order matters: initViews assigns imageUris and every view field, and loadImages and
	 * setBackgroundImage then read them. The background resource is read from
	 * CollageEditingActivity.backgroundResId each time the view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so inflation does not add the view to container, and the caller
		// adds the returned root.
		View rootView = inflater.inflate(R.layout.fragment_collage_4_7, container, false);
		this.rootView = rootView;
		initViews();
		loadImages();
		setBackgroundImage(CollageEditingActivity.backgroundResId);
		return rootView;
	}


	private void initViews() {
		// This assigns the same list object, not a copy, so the set() calls in onActivityResult
		// also change ImagePickerActivity.selectedImageUris. The field is static, so every instance of this
		// fragment shares it.
		imageUris = ImagePickerActivity.selectedImageUris;
		container = (LinearLayout) rootView.findViewById(R.id.fl_Container_Fragment);
		backgroundView = (ImageView) rootView.findViewById(R.id.iv_Background);
		background1=new GradientDrawable();
		background1.setShape(GradientDrawable.RECTANGLE);
		background1.setCornerRadius(0);
		// Every background starts with radius 0, and setCornerRadius rounds it later.
		background1.setColor(getResources().getColor(R.color.transpernt));

		background2=new GradientDrawable();
		background2.setShape(GradientDrawable.RECTANGLE);
		background2.setCornerRadius(0);
		background2.setColor(getResources().getColor(R.color.transpernt));

		background3=new GradientDrawable();
		background3.setShape(GradientDrawable.RECTANGLE);
		background3.setCornerRadius(0);
		background3.setColor(getResources().getColor(R.color.transpernt));

		background4=new GradientDrawable();
		background4.setShape(GradientDrawable.RECTANGLE);
		background4.setCornerRadius(0);
		background4.setColor(getResources().getColor(R.color.transpernt));

		image1 = (TouchImageView) rootView.findViewById(R.id.iv_Image1);
		// Each slot has its own long-press listener that starts a drag carrying that slot.
		image1.setOnLongClickListener(new DragStartListener());
		image1.setOnClickListener(this);
		image1.setOnDragListener(this);
		image1.setBackground(background1);
		// The outline comes from the GradientDrawable background, so once clipping is on, a larger
		// corner radius also trims the photo's corners.
		image1.setClipToOutline(true);

		image2 = (TouchImageView) rootView.findViewById(R.id.iv_Image2);
		image2.setOnLongClickListener(new DragStartListener());
		image2.setOnClickListener(this);
		image2.setOnDragListener(this);
		image2.setBackground(background2);
		image2.setClipToOutline(true);

		image3 = (TouchImageView) rootView.findViewById(R.id.iv_Image3);
		image3.setOnLongClickListener(new DragStartListener());
		image3.setOnClickListener(this);
		image3.setOnDragListener(this);
		image3.setBackground(background3);
		image3.setClipToOutline(true);

		image4 = (TouchImageView) rootView.findViewById(R.id.iv_Image4);
		image4.setOnLongClickListener(new DragStartListener());
		image4.setOnClickListener(this);
		image4.setOnDragListener(this);
		image4.setBackground(background4);
		image4.setClipToOutline(true);
	}

	public void setBackgroundImage(int img) {
		// The argument must be a drawable resource id, and onCreateView passes
		// CollageEditingActivity.backgroundResId.
		backgroundView.setImageResource(img);
	}


	public void setContainerMargin(int margin) {
		// The cast assumes the container sits in a FrameLayout, and otherwise it throws
		// ClassCastException.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
				container.getLayoutParams();

		// Each side gets margin/2 with integer division, for example 9 gives 4 and 1 gives 0.
		lp.setMargins(margin/2, margin/2, margin/2, margin/2);
		container.setLayoutParams(lp);
	}

	public void setImageMargins(int margin) {

		// Half the margin on each slot's sides adds up to the full margin between two neighbours:
		// margin 16 gives 8 + 8 = 16.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image1.getLayoutParams();
		lp.setMargins(margin/2, margin/2, margin/2, margin/2);
		image1.setLayoutParams(lp);

		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) image2.getLayoutParams();
		lp1.setMargins(margin/2, margin/2, margin/2, margin/2);
		image2.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) image3.getLayoutParams();
		lp2.setMargins(margin/2, margin/2, margin/2, margin/2);
		image3.setLayoutParams(lp2);

		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) image4.getLayoutParams();
		lp3.setMargins(margin/2, margin/2, margin/2, margin/2);
		image4.setLayoutParams(lp3);

	}

	public void setImageRotation(int rotation) {
		// The angle's magnitude becomes the margin on all sides, so rotation 10 gives margin 10
		// and a 10 degree clockwise turn. This replaces any margins set by setImageMargins.
		int margin=Math.abs(rotation);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image1.getLayoutParams();
		lp.setMargins(margin, margin, margin, margin);
		image1.setLayoutParams(lp);
		image1.setRotation(rotation);

		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) image2.getLayoutParams();
		lp1.setMargins(margin, margin, margin, margin);
		image2.setLayoutParams(lp1);
		image2.setRotation(rotation);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) image3.getLayoutParams();
		lp2.setMargins(margin, margin, margin, margin);
		image3.setLayoutParams(lp2);
		image3.setRotation(rotation);

		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) image4.getLayoutParams();
		lp3.setMargins(margin, margin, margin, margin);
		image4.setLayoutParams(lp3);
		image4.setRotation(rotation);
	}

	public void setCornerRadius(int corneRadius){

		// Changing the installed drawables is enough, so no view needs its background set again.
		background1.setCornerRadius(corneRadius);
		background2.setCornerRadius(corneRadius);
		background3.setCornerRadius(corneRadius);
		background4.setCornerRadius(corneRadius);

	}


	private void loadImages(){


		// At least four URIs must be present, because get(0) to get(3) throw
		// IndexOutOfBoundsException otherwise. Each URI's string is used as a File path, and all
		// four chains pass the same sizes and drawable ids.
		com.d.a.r.a(getActivity()).a(new File(imageUris.get(0).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image1);
		com.d.a.r.a(getActivity()).a(new File(imageUris.get(1).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image2);
		com.d.a.r.a(getActivity()).a(new File(imageUris.get(2).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image3);
		com.d.a.r.a(getActivity()).a(new File(imageUris.get(3).toString())).a(700,700).a(R.drawable.image).b(R.drawable.image).a(image4);

		// Later click, result and drop handling read these tags, which must stay aligned with
		// imageUris by index.
		image1.setTag(imageUris.get(0));
		image2.setTag(imageUris.get(1));
		image3.setTag(imageUris.get(2));
		image4.setTag(imageUris.get(3));


	}

	/**
	 * The slot key written to CollageEditingActivity.selectedImageKey must match the strings checked in
	 * onActivityResult. Request code 20 must match its case label.
	 */
	@Override
	public void onClick(View view) {
		// Views other than the four slots match no case and nothing happens.
		switch (view.getId()){
			case R.id.iv_Image1:
				CollageEditingActivity.selectedImageKey = "img1";
				// The tag gives the slot's current URI, even after drags have moved images between
				// slots.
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
		}
	}


	/**
	 * Acts only on an OK result for request 20, and only while CollageEditingActivity.isImageEdited is true.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class sees every result first, including the ones ignored below.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 20:

					if (CollageEditingActivity.isImageEdited) {

						// The key recorded in onClick picks the slot, so "img2" updates index 1.
						if (CollageEditingActivity.selectedImageKey.equals("img1")) {
							imageUris.set(0,CollageEditingActivity.selectedImageUri);
							// The edited image is set straight from its URI, not through the chain
							// used in loadImages.
							image1.setImageURI(CollageEditingActivity.selectedImageUri);
							image1.setTag(CollageEditingActivity.selectedImageUri);
							// Clearing the key stops a later result that arrives without a new
							// click from matching any slot.
							CollageEditingActivity.selectedImageKey = "";
						} else if (CollageEditingActivity.selectedImageKey.equals("img2")) {
							imageUris.set(1,CollageEditingActivity.selectedImageUri);
							image2.setImageURI(CollageEditingActivity.selectedImageUri);
							image2.setTag(CollageEditingActivity.selectedImageUri);
							CollageEditingActivity.selectedImageKey = "";
						}else if (CollageEditingActivity.selectedImageKey.equals("img3")) {
							imageUris.set(2,CollageEditingActivity.selectedImageUri);
							image3.setImageURI(CollageEditingActivity.selectedImageUri);
							image3.setTag(CollageEditingActivity.selectedImageUri);
							CollageEditingActivity.selectedImageKey = "";
						}else if (CollageEditingActivity.selectedImageKey.equals("img4")) {
							imageUris.set(3,CollageEditingActivity.selectedImageUri);
							image4.setImageURI(CollageEditingActivity.selectedImageUri);
							image4.setTag(CollageEditingActivity.selectedImageUri);
							CollageEditingActivity.selectedImageKey = "";
						}
						// The flag is cleared whether or not a key matched, so further results are
						// ignored until it is set again.
						CollageEditingActivity.isImageEdited = false;
					}
					break;
			}
		}
	}

	@Override
	public boolean onDrag(View v, DragEvent ev) {

		// Only ACTION_DROP does any work, and all other actions just reach the return.
		switch (ev.getAction()) {
			case DragEvent.ACTION_DROP:
				// swap image and tag between the dragged view and the drop target
				ImageView dropTarget = (ImageView) v;
				// The source comes from the DragData attached in DragStartListener. Dropping a
				// slot on itself leaves everything as it was.
				ImageView dragSource = (ImageView) ((DragData) ev.getLocalState()).view;
				Drawable temp = dragSource.getDrawable();
				dragSource.setImageDrawable(dropTarget.getDrawable());
				dropTarget.setImageDrawable(temp);
				// Tags move with the drawables, so each view's tag still names the image it shows.
				// imageUris is reordered to match the slots.
				Uri temp1=(Uri)v.getTag();
				v.setTag(dragSource.getTag());
				dragSource.setTag(temp1);
				// v and dropTarget are the same view. Example: dragging slot 4 onto slot 2 puts
				// slot 4's old URI at index 1 and slot 2's old URI at index 3.
				imageUris.set(slotIndex(v), (Uri) v.getTag());
				imageUris.set(slotIndex(dragSource), (Uri) dragSource.getTag());

		}
		// Returning true for every action, including ACTION_DRAG_STARTED, lets this view keep
		// receiving the drag's events, the drop among them.
		return true;
	}

	private int slotIndex(View v) {
		// Any view other than image1, image2 or image3 falls through to index 3.
		if (v == image1) return 0;
		if (v == image2) return 1;
		if (v == image3) return 2;
		return 3;
	}

	private final class DragStartListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {

			// The clip carries empty text because the view reference travels as local state.
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder dsb = new View.DragShadowBuilder(v);
			// onDrag reads this DragData back through getLocalState.
			v.startDrag(data, dsb, new DragData(v), 0);
			// Consuming the long press stops the click listener from also firing.
			return true;
		}

	}

	/**
	 * Holds the dragged view so the drop handler can find the source slot.
	 */
	class DragData {
		View view; // reference to dragged view

		DragData(View v) {
			view = v;
		}
	}


}
