/*
 * BaseAdapter behind the swipe card stack. It keeps an appendable list of MatchListBean items and
 * binds each position into a SwipeStackItemView. Taps on a card's play icon go to the listener
 * along with that card's audio url.
 */
package com.pelmevio.shengjian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bytedance.applog.tracker.Tracker;
import com.pelmevio.shengjian.bean.AudioMatchInfo;
import com.pelmevio.shengjian.view.SwipeStackItemView;

import java.util.ArrayList;
import java.util.List;

public class ShengjianStackAdapter extends BaseAdapter {

    /**
     * Created empty in the constructor and never reassigned, so the null checks below always see a
     * list.
     */
    private List<AudioMatchInfo.MatchListBean> matchList;
    private Context context;
    private OnShengjianClickListener clickListener;

    public interface OnShengjianClickListener {
        void onItemClick(SwipeStackItemView view, String audioUrl);
    }

    public ShengjianStackAdapter(Context context, OnShengjianClickListener intputClickListener) {
        this.context = context;
        this.clickListener = intputClickListener;
        this.matchList = new ArrayList<>();
    }

    /**
     * Appends rather than replaces; a null argument makes addAll throw.
     */
    public void addItems(List<AudioMatchInfo.MatchListBean> matchList) {
        this.matchList.addAll(matchList);
        this.notifyDataSetChanged();
    }

    /**
     * No notifyDataSetChanged here, so an attached view keeps its old cards until the next notify,
     * e.g. from addItems.
     */
    public void clearItems() {
        this.matchList.clear();
    }

    /**
     * Returns the live list, not a copy; edits through it change the adapter without notifying.
     */
    public List<AudioMatchInfo.MatchListBean> getItems() {
        return matchList;
    }

    @Override
    public int getCount() {
        return matchList != null ? matchList.size() : 0;
    }

    @Override
    public AudioMatchInfo.MatchListBean getItem(int position) {
        // A position at or past the end yields null, while a negative one still reaches get and
        // throws.
        if (matchList != null && position < matchList.size()) return matchList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when items are added or removed before it.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are cast to SwipeStackItemView below, so every convertView must be one.
        if (convertView == null) {
            convertView = new SwipeStackItemView(context);
        }
        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AudioMatchInfo.MatchListBean item = getItem(position);
        if (item == null) {
            return convertView;
        }
        final SwipeStackItemView itemView = (SwipeStackItemView) convertView;
        itemView.bindMatch(item);
        // The listener is replaced on each bind and reads the url at click time, so a recycled
        // view reports its current item.
        itemView.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onItemClick(itemView, itemView.getAudioUrl());
                }

            }
        });

        return convertView;
    }
}
