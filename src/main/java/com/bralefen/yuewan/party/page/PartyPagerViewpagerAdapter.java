/*
 * A FragmentStatePagerAdapter that creates one PartyPageFragment per category. The category id,
 * name and type go into the fragment's arguments. A position-to-fragment map lets the selected
 * page be told it was selected through onItemSelect. setCurrentPosition does this at once for a
 * page that already exists, and getItem does it for the current position if that page is created
 * later. setPrimaryItem tracks the page on screen for getCurrent.
 */
package com.bralefen.yuewan.party.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralefen.yuewan.party.bean.PartyCategoryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyPagerViewpagerAdapter extends FragmentStatePagerAdapter {
    private List<PartyCategoryBean> mList;

    private PartyPageFragment mCurrentFragment;

    /**
     * Filled in getItem and emptied in destroyItem, so it holds pages this adapter has created and
     * not yet destroyed.
     */
    private Map<Integer, PartyPageFragment> mPageReferenceMap;

    /**
     * Defaults to 0, so the first page gets onItemSelect as soon as it is created.
     */
    private int currentPosition;
    private int mType;

    public PartyPagerViewpagerAdapter(FragmentManager fm, List<PartyCategoryBean> list, int type) {
        super(fm);
        mList = list;
        mType = type;
        mPageReferenceMap = new HashMap<>();
    }

    public void clear() {
        // Only the lookup map is cleared; the fragments themselves are left alone.
        if (mPageReferenceMap != null) {
            mPageReferenceMap.clear();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        if (mPageReferenceMap != null) {
            mPageReferenceMap.remove(position);
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mList == null ? 0 : mList.size();
    }

    public PartyPageFragment getCurrent() {
        return mCurrentFragment;
    }

    public List<PartyCategoryBean> getDatas() {
        return mList;
    }

    @Override
    public Fragment getItem(int i) {
        PartyCategoryBean items = mList.get(i);
        PartyPageFragment fragment = new PartyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category_id", items.id);
        bundle.putString("category_name", items.name);
        bundle.putInt("type", mType);
        fragment.setArguments(bundle);
        mPageReferenceMap.put(i, fragment);
        // the page created at the current position is selected right away
        if (i == currentPosition) {
            fragment.onItemSelect();
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty category name yields an empty title.
        return mList != null && !TextUtils.isEmpty(mList.get(position).name) ?
                mList.get(position).name : "";
    }

    public PartyPageFragment getTargetFragment(int position) {
        return mPageReferenceMap.get(position);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // If the page does not exist yet the lookup is null, and the select call waits until
        // getItem creates that position.
        PartyPageFragment fragment = mPageReferenceMap.get(currentPosition);
        if (fragment != null) {
            fragment.onItemSelect();
        }
    }

    public void setDatas(List<PartyCategoryBean> list) {
        // Only the reference is swapped; the pager sees the new count after notifyDataSetChanged
        // is called.
        mList = list;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates PartyPageFragment instances.
        mCurrentFragment = (PartyPageFragment) object;
    }
}
