/*
 * Feeds a ViewPager its pages by index from a list of DynamicNewListFragment that the caller
 * supplies. getItem returns the stored fragment at that position. getCount treats a null list as
 * zero pages. destroyItem only passes through to the superclass.
 */
package com.pelmevio.newdynamic;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * @Description: 动态Viewpager Adapter
 */
public class DynamicViewpagerAdapter extends FragmentStatePagerAdapter {
    private List<DynamicNewListFragment> mlist;

    public DynamicViewpagerAdapter(@NonNull FragmentManager fm, List<DynamicNewListFragment> mlist) {
        super(fm);
        // The caller's list is kept by reference, not copied, so later changes to it change the
        // pages.
        this.mlist = mlist;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }


    @Override
    public Fragment getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }
}
