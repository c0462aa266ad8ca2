/*
 * Supplies one PartyNewPageFragment per category to a ViewPager, passing the category id, name and
 * the adapter's type as arguments. Live fragments are kept in fragmentMap by position: getItem
 * adds them and destroyItem removes them, so lookups return null for pages the pager has dropped.
 * currentPosition lets a fragment receive onUserVisible when it is built for the visible page, or
 * when an existing one becomes current. Each fragment the pager makes primary gets a listener that
 * forwards its loaded header to the outer OnPageFragmentListener.
 */
package com.pelmevio.newparty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyNewPagerViewpagerAdapter extends FragmentStatePagerAdapter {
    public OnPageFragmentListener listener;
    private List<PartyCategoryBean> categories;
    private int currentPosition;
    private int type;
    private PartyNewPageFragment currentFragment;
    private Map<Integer, PartyNewPageFragment> fragmentMap;

    public PartyNewPagerViewpagerAdapter(FragmentManager fm, List<PartyCategoryBean> datas, int type) {
        super(fm);
        this.categories = datas;
        this.type = type;
        fragmentMap = new HashMap<>();
    }

    /**
     * Only empties the lookup map; fragments held by the FragmentManager are not touched.
     */
    public void clearFragmentCache() {
        if (fragmentMap != null) {
            fragmentMap.clear();
        }
    }

    public PartyNewPageFragment getCurrentFragment() {
        return currentFragment;
    }

    public PartyNewPageFragment getFragmentAt(int position) {
        return fragmentMap.get(position);
    }

    /**
     * If the fragment for the new position already exists, it is told it is visible now; otherwise
     * getItem does so when it builds it.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        PartyNewPageFragment fragment = fragmentMap.get(currentPosition);
        if (null != fragment) {
            fragment.onUserVisible();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);

        if (fragmentMap != null) {
            fragmentMap.remove(position);
        }
    }

    /**
     * Only swaps the list; the pager picks up a new count after notifyDataSetChanged.
     */
    public void setDatas(List<PartyCategoryBean> datas) {
        this.categories = datas;
    }

    public void setOnPageFragmentListener(OnPageFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    public List<PartyCategoryBean> getDatas() {
        return this.categories;
    }

    @Override
    public Fragment getItem(int pos) {
        PartyCategoryBean data = categories.get(pos);
        PartyNewPageFragment fragment = new PartyNewPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category_id", data.id);
        bundle.putString("category_name", data.name);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragmentMap.put(pos, fragment);
        if (pos == currentPosition) {
            fragment.onUserVisible();
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when the list is null or the category name is empty.
        return null != categories && !TextUtils.isEmpty(categories.get(position).name) ? categories.get(position).name : "";
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only creates PartyNewPageFragment instances.
        currentFragment = (PartyNewPageFragment) object;
        // The listener is replaced on every call. It reads the listener field when a header
        // arrives, so a later setOnPageFragmentListener still takes effect.
        currentFragment.setFragmentListener(new PartyNewPageFragment.OnFragmentListener() {

            @Override
            public void onHeaderLoaded(PartyHeaderBean bean) {
                if (listener != null) {
                    listener.onHeaderSelected(bean);
                }
            }
        });
    }

    public interface OnPageFragmentListener {
        void onHeaderSelected(PartyHeaderBean bean);
    }

}
