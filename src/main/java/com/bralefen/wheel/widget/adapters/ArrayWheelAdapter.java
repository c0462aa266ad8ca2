package com.bralefen.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array, each shown as its text: in a plain centred TextView, or in the layout
 * set with setItemResource (text in the TextView of setItemTextResource, or the layout's root).
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** index outside the items gives an empty row (the wheel's ends). */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            } else {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                textView.setTextColor(Color.DKGRAY);
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                textView.setPadding(0, padding, 0, padding);
                view = textView;
            }
        }
        TextView textView = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource)
                : (view instanceof TextView ? (TextView) view : null);
        if (textView != null) {
            textView.setText(index >= 0 && index < getItemsCount() && items[index] != null ? items[index].toString() : "");
        }
        return view;
    }
}
