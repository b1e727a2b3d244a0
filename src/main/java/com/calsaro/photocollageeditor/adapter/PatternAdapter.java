/*
 * Feeds a list or grid one row per drawable resource ID, each shown in an ImageView. A row is
 * inflated only when no recycled view is offered, and its ImageView is cached in a holder stored
 * as the view's tag. Every bind then sets the image for the current position.
 */
package com.calsaro.photocollageeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsaro.photocollageeditor.R;

public class PatternAdapter extends BaseAdapter {
    /**
     * Drawable resource IDs; the array length sets the row count.
     */
    private final int[] patternIds;
    private Context context;

    public PatternAdapter(Context context, int[] patternIds) {
        this.context = context;
        this.patternIds = patternIds;
    }

    @Override
    public int getCount() {
        return patternIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object or stable ID, so callers go by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        PatternViewHolder holder;

        if (itemView == null) {
            // Requires the context to be an Activity, or this cast throws.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            itemView = layoutInflater.inflate(R.layout.listitem_pattern, parent, false);

            holder = new PatternViewHolder();
            holder.imageView = (ImageView) itemView.findViewById(R.id.img_grid_item);
            itemView.setTag(holder);
        } else {
            holder = (PatternViewHolder) itemView.getTag();
        }
        holder.imageView.setImageResource(patternIds[position]);
        return itemView;
    }

    static class PatternViewHolder {
        ImageView imageView;
    }
}
