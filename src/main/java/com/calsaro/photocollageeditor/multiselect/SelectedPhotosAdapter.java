/*
 * Shows the selected photos as a RecyclerView strip of thumbnails, each with a close button. Items
 * come from the base adapter through getItem and are treated as Uris. Glide loads each thumbnail
 * at bind time. The Uri goes from binding to the click through the close button's view tag, and a
 * tap passes that Uri to the activity's removeImage.
 */
package com.calsaro.photocollageeditor.multiselect;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calsaro.photocollageeditor.R;
import com.calsaro.photocollageeditor.multiselect.adapter.ImagePickerAdapterBase;

public class SelectedPhotosAdapter extends ImagePickerAdapterBase {
    ImagePickerActivity activity;
    int maxCount;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThumbnailViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelectedThumbnail((SelectedThumbnailViewHolder)holder, position);
    }

    public SelectedPhotosAdapter(ImagePickerActivity activity, int maxCount) {
        super(activity);
        this.activity = activity;
        this.maxCount = maxCount;
    }


    public void bindSelectedThumbnail(SelectedThumbnailViewHolder holder, int position) {
        // Every item must be a Uri, or this cast throws ClassCastException.
        Uri selectedUri = (Uri)getItem(position);

        // centerCrop fills the thumbnail, dontAnimate skips the fade when a recycled holder is
        // rebound, and no_image shows while the load is pending.
        Glide.with(activity).load(selectedUri.toString()).centerCrop().dontAnimate()
                .placeholder(R.drawable.no_image)
                .into(holder.thumbnail);

        // The tag is refreshed on every bind, so the listener, created once per holder, always
        // removes the photo the holder currently shows.
        holder.closeButton.setTag(selectedUri);

    }
    public SelectedThumbnailViewHolder createThumbnailViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.picker_list_item_selected_thumbnail, parent, false);
        return new SelectedThumbnailViewHolder(view);
    }

    /**
     * An inner class rather than a static nested class, so the click listener can reach the
     * adapter's activity field.
     */
    class SelectedThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView closeButton;

        public SelectedThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.selected_photo);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri imageTag = (Uri) view.getTag();
                    activity.removeImage(imageTag);
                }
            });
        }

    }
}
