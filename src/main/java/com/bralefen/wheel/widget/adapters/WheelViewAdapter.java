package com.bralefen.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView: how many, and the view of one.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
