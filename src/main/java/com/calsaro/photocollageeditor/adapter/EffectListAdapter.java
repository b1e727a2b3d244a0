/*
 * Inflates listitem_effect for each EffectItem and sets its thumbnail, reusing recycled rows
 * through a holder kept in the view's tag. The list it is given is kept as-is, so the count and
 * items follow it.
 */
package com.calsaro.photocollageeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsaro.photocollageeditor.Activities.EffectItem;
import com.calsaro.photocollageeditor.R;

import java.util.ArrayList;

/**
 * Shows each EffectItem's thumbnail as a strip image.
 */
public class EffectListAdapter extends BaseAdapter {
    private final ArrayList<EffectItem> effectItems;
    /**
     * Must be an Activity, because getView casts it to get the layout inflater.
     */
    private Context context;

    public EffectListAdapter(Context context, ArrayList<EffectItem> effectItems) {
        this.context = context;
        this.effectItems = effectItems;
    }

    @Override
    public int getCount() {
        return effectItems.size();
    }

    @Override
    public Object getItem(int position) {
        return effectItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so click listeners get the index into effectItems.
        return position;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        EffectViewHolder holder;

        // Only new rows are inflated. A recycled row already carries its holder, which avoids
        // another findViewById.
        if (itemView == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            itemView = layoutInflater.inflate(R.layout.listitem_effect, parent, false);

            holder = new EffectViewHolder();
            holder.imageView = (ImageView) itemView.findViewById(R.id.img_effect_item);
            itemView.setTag(holder);
        } else {
            holder = (EffectViewHolder) itemView.getTag();
        }
        // Set on every call, because a recycled row still shows the thumbnail of the item it last
        // held.
        holder.imageView.setImageResource(effectItems.get(position).getThumbnailResId());
        return itemView;
    }

    static class EffectViewHolder {
        ImageView imageView;
    }
}
