package com.bralefen.views.listview.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter for a grid of a fixed column count: subclasses give the cells (getGridCount,
 * getGridItem, getGridView) and the grid's spacing and padding; the content width is the screen
 * width unless a subclass says otherwise.
 */
public abstract class BaseGridAdapter extends BaseAdapter {

    protected Context context;

    public BaseGridAdapter(Context context) {
        this.context = context;
    }

    public abstract int getColumnCount();

    public abstract int getGridCount();

    public abstract Object getGridItem(int position);

    public abstract View getGridView(int position, View convertView, ViewGroup parent);

    public int getContentViewWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHorizontalSpacing() {
        return 0;
    }

    public int getVerticalSpacing() {
        return 0;
    }

    public int getPaddingLeft() {
        return 0;
    }

    public int getPaddingRight() {
        return 0;
    }

    @Override
    public int getCount() {
        return getGridCount();
    }

    @Override
    public Object getItem(int position) {
        return getGridItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getGridView(position, convertView, parent);
    }
}
