/*
 * Pages a ViewPager through categories. Each page object is a PretendListFragment whose inflated
 * layout is added straight to the container. instantiateItem builds the fragment for one category,
 * binds and adds its view, runs onCreate to start loading, and wires listeners that add the page
 * index to item events. Live pages are cached by position until destroyItem tears them down.
 * Because getItemPosition returns POSITION_NONE, every page is rebuilt after notifyDataSetChanged,
 * as setDatas triggers.
 */
package com.pelmevio.pretend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PretendPagerAdapter extends PagerAdapter {

    /**
     * Read only in instantiateItem, so it must be set before pages are created. Pages that already
     * exist keep their old mode until they are rebuilt.
     */
    private int type;

    private List<PretendCategoryBean> categories = new ArrayList<>();
    /**
     * Holds only pages that are currently live. getFragment returns null for a position never
     * built or already destroyed.
     */
    private Map<Integer, PretendListFragment> fragments = new HashMap<>();

    private OnPageItemClickListener pageClickListener;
    private OnPageItemSelectedListener pageSelectedListener;
    private OnOperateListener operateListener;

    public PretendPagerAdapter() {
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The fragment itself is the page key, so a view matches only the one bound into that
        // fragment.
        return object instanceof PretendListFragment && view == ((PretendListFragment) object).getView();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Deprecated
    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        // The fragment's pending load is stopped before its view leaves the container.
        PretendListFragment fragment = (PretendListFragment) object;
        fragment.onDestroy();
        container.removeView(fragment.getView());
        fragments.remove(position);
    }

    public PretendListFragment getFragment(int position) {
        return fragments.get(position);
    }

    public void setDatas(List<PretendCategoryBean> categories) {
        // Keeps the caller's list without copying it, so edits made to it later change the pages.
        // Passing null makes getCount throw.
        this.categories = categories;
        notifyDataSetChanged();
    }

    public List<PretendCategoryBean> getDatas() {
        return categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        pageClickListener = listener;
    }

    public void setOnPageItemSelectedListener(OnPageItemSelectedListener listener) {
        pageSelectedListener = listener;
    }

    public void setOnOperateListener(OnOperateListener listener) {
        operateListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passes the category object from the list itself, so selection indexes the fragment
        // writes into it survive a rebuild of the page.
        PretendListFragment fragment = PretendListFragment.newInstance(categories.get(position), type);
        View view = LayoutInflater.from(container.getContext()).inflate(fragment.getLayoutId(), container, false);
        fragment.bindView(view);
        container.addView(view);
        // Must follow bindView, since onCreate sets up views through the fragment's bound view.
        fragment.onCreate(0);
        fragment.setOnItemClickListener(new PretendListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int selected, PropBean prop) {
                if (pageClickListener != null) {
                    // position is the index this page was built for, captured when the page was
                    // created.
                    pageClickListener.onItemClick(position, selected, prop);
                }
            }
        });

        fragment.setOnItemSelectedListener(new PretendListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selected, PropBean prop) {
                if (pageSelectedListener != null) {
                    pageSelectedListener.onItemSelected(position, selected, prop);
                }
            }
        });

        fragment.setOnOperateListener(new PretendListFragment.OnOperateListener() {
            @Override
            public void onPurchased() {
                if (operateListener != null) {
                    operateListener.onGoClicked();
                }
            }

            @Override
            public void onEquipChanged() {
                if (operateListener != null) {
                    operateListener.onPurchased();
                }
            }

            @Override
            public void onGoClicked() {
                if (operateListener != null) {
                    operateListener.onEquipChanged();
                }
            }
        });
        // Replaces any fragment cached for this position, so getFragment returns the newest page.
        fragments.put(position, fragment);
        return fragment;
    }

    public interface OnPageItemClickListener {
        void onItemClick(int pageIndex, int selected, PropBean prop);
    }

    public interface OnPageItemSelectedListener {
        void onItemSelected(int pageIndex, int selected, PropBean prop);
    }

    public interface OnOperateListener {
        void onPurchased();

        void onEquipChanged();

        void onGoClicked();
    }
}
