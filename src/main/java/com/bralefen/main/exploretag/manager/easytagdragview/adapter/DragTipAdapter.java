/*
 * Backs a grid with one list of Tip objects. setData empties and refills that same list, then
 * tells the grid to redraw. getView shows each tip as a grey, rounded, single-line text cell built
 * in code. Since the list object is never swapped, a reference taken from getData keeps following
 * later setData calls.
 */
package com.bralefen.main.exploretag.manager.easytagdragview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralefen.main.exploretag.manager.easytagdragview.bean.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of one grid of the tag editor, in their order; getData is that order, live.
 */
public class DragTipAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Final, and only ever cleared and refilled, so a reference handed out by getData stays valid
     * after setData.
     */
    private final ArrayList<Tip> data = new ArrayList<>();

    public DragTipAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<Tip> getData() {
        return data;
    }

    public void setData(List<Tip> tips) {
        data.clear();
        // A null tips list leaves the grid empty instead of throwing.
        if (tips != null) {
            data.addAll(tips);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Tip getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the tip's own id, not its position in the list.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView, the kind newTipView builds, is reused as convertView; anything else
        // gets a freshly built cell.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newTipView();
        textView.setText(data.get(position).getTip());
        return textView;
    }

    private TextView newTipView() {
        // dp sizes become px through density: at density 2 the padding is 16 px and the corner
        // radius 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // A size given without a unit is in sp.
        textView.setTextSize(13);
        textView.setTextColor(Color.DKGRAY);
        textView.setSingleLine(true);
        int padding = (int) (8 * density);
        textView.setPadding(0, padding, 0, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xfff2f2f2);
        background.setCornerRadius(4 * density);
        textView.setBackground(background);
        return textView;
    }
}
