/*
 * Holds the items of a RecyclerView adapter as plain Objects and posts the matching insert or
 * remove notice for each change, while subclasses create and bind the views and can shift
 * positions, as the picker grid does for its camera tile.
 */
package com.calsaro.photocollageeditor.multiselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of picker items. Subclasses make and bind the views.
 */
public abstract class ImagePickerAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<Object> items = new ArrayList<>();

    public ImagePickerAdapterBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(Object item) {
        // Removes only the first equal item; an item that is absent leaves the list and the view
        // unchanged.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
