/*
 * A ViewPager adapter that shows one PartyFeedListFragment per category. It runs each fragment's
 * view itself and does not go through a FragmentManager. On instantiation it inflates the
 * fragment's layout into the pager, binds it, adds it and calls onCreate(0). It then keeps the
 * fragment by position so callers can reach the live page. destroyItem undoes these steps. Because
 * getItemPosition returns POSITION_NONE, every setItems makes the pager drop and rebuild all
 * pages.
 */
package com.bralefen.yuewan.party.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.utils.LivingLog;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.party.feed.PartyFeedListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PartyPagerAdapter extends PagerAdapter {

    private static final String TAG = "PartyPagerAdapter";
    /**
     * The same category id is passed to every page this adapter creates.
     */
    private String categoryId;

    private List<PartyCategoryBean> mDatas;

    /**
     * Holds only pages that are currently instantiated; getFragment returns null for any other
     * position.
     */
    private Map<Integer, PartyFeedListFragment> fragmentMap;

    /**
     * Read only when a page is created, so setRoomRoll affects only pages instantiated afterwards.
     */
    private int mRoomRoll;

    public PartyPagerAdapter(String categoryId) {
        this.categoryId = categoryId;
        mDatas = new ArrayList<>();
        fragmentMap = new HashMap<>();
    }

    @Override
    @Deprecated
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        // Order: the fragment is destroyed, its view is removed from the pager, and then the
        // position is dropped from the map.
        LivingLog.log(TAG, "destroyItem: " + position);
        ((PartyFeedListFragment) object).onDestroy();
        ((ViewGroup) container).removeView(((PartyFeedListFragment) object).getView());
        fragmentMap.remove(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public List<PartyCategoryBean> getDatas() {
        return mDatas;
    }

    public PartyFeedListFragment getFragment(int position) {
        return fragmentMap.get(position);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LivingLog.log(TAG, "instantiateItem: " + position);
        // Position must be below the size of the current list.
        PartyFeedListFragment fragment = PartyFeedListFragment.newInstance(categoryId, mDatas.get(position), mRoomRoll);
        ViewGroup group = (ViewGroup) container;
        // attachToRoot is false, so the view is added once, through the explicit addView below.
        View view = LayoutInflater.from(container.getContext()).inflate(fragment.getLayoutId(), group, false);
        fragment.bindView(view);
        group.addView(view);
        fragment.onCreate(0);
        fragmentMap.put(position, fragment);
        return fragment;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        if (object instanceof PartyFeedListFragment) {
            // Matches by identity against the view bound in instantiateItem.
            return (view == ((PartyFeedListFragment) object).getView());
        }
        return false;
    }

    public void setItems(List<PartyCategoryBean> items) {
        // The list is kept by reference, not copied; later outside changes to it show up here.
        mDatas = items;
        notifyDataSetChanged();
    }

    public void setRoomRoll(int roomRoll) {
        mRoomRoll = roomRoll;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
