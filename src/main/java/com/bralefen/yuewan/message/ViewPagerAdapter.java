package com.bralefen.yuewan.message;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed list of fragments, each with a tab title at the same index.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> tabList;
    private List<Boolean> fragmentsUpdateFlag;
    private FragmentManager fm;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> tabList) {
        super(fm);
        this.fm = fm;
        // Copies into this adapter's own list, so later changes to the caller's list do not alter
        // the pages.
        this.fragmentList.clear();
        this.fragmentList.addAll(fragmentList);
        this.tabList = tabList;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (fragmentList != null) {
            count = fragmentList.size();
        }
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (fragmentList != null) {
            fragment = fragmentList.get(position);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(tabList!=null){
            String result=tabList.get(position);
            // A null or empty title falls back to the superclass result.
            if(result!=null&&!TextUtils.isEmpty(result)){
                return result;
            }
        }
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragmentTag = fragment.getTag();

        // Runs only when an update flag is set for this position. The cached fragment is swapped
        // for the current list entry under the same tag, and the flag is cleared so the swap
        // happens once. commitAllowingStateLoss lets the swap go through even after state is
        // saved.
        if (fragmentsUpdateFlag != null && fragmentsUpdateFlag.get(position)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            fragment = fragmentList.get(position);
            ft.add(container.getId(), fragment, fragmentTag);
            ft.attach(fragment);
            ft.commitAllowingStateLoss();
            fragmentsUpdateFlag.set(position, false);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
