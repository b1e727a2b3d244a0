/*
 * Feeds a list or grid one row per font asset path, each row a TextView drawn in that font. A row
 * is inflated only when no recycled view is offered. A holder kept in the view's tag saves the
 * TextView lookup, and each bind loads the typeface for its position from the app's assets.
 */
package com.calsaro.photocollageeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsaro.photocollageeditor.R;

public class FontStyleAdapter extends BaseAdapter {
    /**
     * Asset-relative font paths; the array length sets the row count.
     */
    private final String[] fontPaths;
    private Context context;

    public FontStyleAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        FontViewHolder holder;

        if (itemView == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            itemView = layoutInflater.inflate(R.layout.listitem_fontstyle, parent, false);

            holder = new FontViewHolder();
            holder.textView = (TextView) itemView.findViewById(R.id.img_grid_item);
            itemView.setTag(holder);
        } else {
            holder = (FontViewHolder) itemView.getTag();
        }

        // Set on every bind, new or recycled, so a reused row shows its new position's font.
        holder.typeface = Typeface.createFromAsset(this.context.getAssets(), fontPaths[position]);
        holder.textView.setTypeface(holder.typeface);
        return itemView;
    }

    static class FontViewHolder {
        Typeface typeface;
        TextView textView;
    }
}
