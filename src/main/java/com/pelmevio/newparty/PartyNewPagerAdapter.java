/*
 * Pager adapter that builds one PartyNewFeedListFragment per category and runs it by hand. It
 * inflates the fragment's layout into the pager, binds the view, calls onCreate(0) and keeps the
 * fragment by position so the host can reach the live page. destroyItem calls onDestroy, removes
 * the view and drops the entry. getItemPosition always returns POSITION_NONE, so each setItems
 * call makes the pager destroy and rebuild every page.
 */
package com.pelmevio.newparty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.utils.LivingLog;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PartyNewPagerAdapter extends PagerAdapter {
    private static final String TAG = "PartyNewPagerAdapter";

    private List<PartyCategoryBean> items = new ArrayList<>();
    /**
     * Keyed by position; after destroyItem a position has no entry until the pager instantiates
     * that page again.
     */
    private Map<Integer, PartyNewFeedListFragment> fragments = new HashMap<>();
    private PartyHeaderBean rankHeader;
    private int roll;

    public PartyNewPagerAdapter() {
    }

    public PartyNewFeedListFragment getFragment(int position) {
        return fragments.get(position);
    }

    public void setRankHeader(PartyHeaderBean rankHeader) {
        this.rankHeader = rankHeader;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<PartyCategoryBean> getDatas() {
        return items;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are the feed fragments themselves, matched to a view through their getView().
        return o instanceof PartyNewFeedListFragment && view == ((PartyNewFeedListFragment) o).getView();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        LivingLog.log(TAG, "instantiateItem: " + position);
        PartyNewFeedListFragment fragment = PartyNewFeedListFragment.newInstance(items.get(position));
        View convertView = LayoutInflater.from(view.getContext()).inflate(fragment.getLayoutId(), (ViewGroup) view, false);

        fragment.bindView(convertView);
        ((ViewGroup) view).addView(convertView);
        fragment.onCreate(0);

        fragments.put(position, fragment);

        return fragment;
    }

    @Override
    @Deprecated
    public void destroyItem(@NonNull View view, int position, @NonNull Object object) {
        LivingLog.log(TAG, "destroyItem: " + position);
        PartyNewFeedListFragment fragment = (PartyNewFeedListFragment) object;
        fragment.onDestroy();
        ((ViewGroup) view).removeView(fragment.getView());
        fragments.remove(position);
    }

    public void setItems(List<PartyCategoryBean> items) {
        // The list is held by reference, so the host's categories list and getDatas return the
        // same object.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
