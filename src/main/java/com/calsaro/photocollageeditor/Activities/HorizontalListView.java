/*
 * An AdapterView with no scrolling and no view recycling. setAdapter creates one child per item
 * and attaches its click handler to it. onMeasure then sizes each child to its own width at the
 * full height, and onLayout places the children side by side from the left edge.
 */
package com.calsaro.photocollageeditor.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView that lays all of its adapter's items out in one row, at their own widths and its
 * full height. A tap on an item goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The children of an earlier adapter are dropped, so calling setAdapter again rebuilds the
        // row.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // With no view to recycle, every item is inflated fresh, and all items are created at
            // once, however many there are.
            final View item = adapter.getView(position, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through performItemClick, so listeners set with setOnItemClickListener
                    // see the item, its position and its id.
                    performItemClick(item, position, HorizontalListView.this.adapter.getItemId(position));
                }
            });
            // Adding in layout skips a layout request per child; one requestLayout follows after
            // the loop.
            addViewInLayout(item, -1, generateDefaultLayoutParams(), true);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified width lets each child pick its own width, while the exact spec makes
            // every child as tall as this view.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            width += child.getMeasuredWidth();
        }
        // resolveSize keeps the summed width within what the parent allows.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that end past the right edge are laid out anyway and drawn cut off, since
            // nothing here scrolls.
            child.layout(x, 0, x + child.getMeasuredWidth(), bottom - top);
            x += child.getMeasuredWidth();
        }
    }
}
