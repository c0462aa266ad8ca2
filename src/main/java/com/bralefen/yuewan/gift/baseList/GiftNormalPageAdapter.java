/*
 * Supplies GiftPageData pages to a ViewPager. Each instantiated page gets a new GiftListPageHolder
 * that is inflated, bound, filled, added to the container and set as the view's tag. Live holders
 * sit in holderMap keyed by GiftPageData.pageIndex, not by pager position, so position lookups go
 * through the page data. setPrimaryItem records the current position and pushes that page's
 * selection into its holder, and updateDataNotiify does the same for any page whose holder is
 * still alive.
 */
package com.bralefen.yuewan.gift.baseList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.PositionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftNormalPageAdapter extends PagerAdapter {
    /**
     * Replaced wholesale by setItems; getDatas returns this same instance.
     */
    List<GiftPageData> datas = new ArrayList<>();
    /**
     * Contains only holders of pages the pager currently has instantiated.
     */
    private Map<Integer,GiftListPageHolder> holderMap;
    private int screenWidth;
    private GiftPageListener pageListener;
    /**
     * Last position given to setPrimaryItem; it is 0 before the first call.
     */
    private int position;

    public GiftNormalPageAdapter(int width, GiftPageListener listener) {
        screenWidth = width;
        pageListener = listener;
        holderMap = new HashMap<>();
    }

    public HeaderEasyAdapter getAdapter() {
        // Key 0 is a pageIndex, so this returns the adapter of the page whose pageIndex is 0, and
        // only while that page is instantiated.
        if(holderMap.get(0) != null) {
            return holderMap.get(0).getAdapter();
        }
        return null;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((ViewGroup) object);
        // Removing through values() deletes the first entry whose holder equals the view's tag,
        // which instantiateItem set to the holder.
        holderMap.values().remove(((View) object).getTag());
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Goes from pager position to page data and then to its pageIndex key; returns null if the
     * position is out of range or the page was destroyed.
     */
    public GiftListPageHolder getHolder(int pageIndex) {
        GiftPageData pageData = getItem(pageIndex);
        if (pageData != null) {
            return holderMap.get(pageData.pageIndex);
        }
        return null;
    }

    public View getTargetView(int pageIndex, int selectIndex) {
        // Unlike getHolder, the argument here is used directly as the pageIndex key.
        GiftListPageHolder pageHolder = holderMap.get(pageIndex);
        if (pageHolder != null) {
            return pageHolder.getTargetView(selectIndex);
        }
        return null;
    }

    public int getCurPosition() {
        return position;
    }

    public GiftPageData getItem(int pageIndex) {
        if(pageIndex >= 0 && pageIndex < datas.size()) {
            return datas.get(pageIndex);
        }
        return null;
    }

    public List<GiftPageData> getDatas() {
        return datas;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(View container, int position) {
        GiftPageData pageData = datas.get(position);
        PositionInfo info = new PositionInfo();
        info.setPosition(position);
        GiftListPageHolder holder = new GiftListPageHolder(screenWidth);
        holder.setListener(pageListener);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated without attaching, so the holder can set layout params before the view is
        // added.
        View view = inflater.inflate(holder.getLayoutId(), (ViewGroup) container, false);
        holder.bindView(view);
        // onCreate must come before onSetValues, since it finds the list view and the listener.
        holder.onCreate(pageData.page_style);
        holder.onSetValues(pageData, info);
        ((ViewGroup) container).addView(view);
        // The tag lets destroyItem find the holder to drop from holderMap.
        view.setTag(holder);
        holderMap.put(pageData.pageIndex, holder);
        // The view itself is the page key, which is why isViewFromObject compares identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setItems(List<GiftPageData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        // Rebinds the still-live holders whose pageIndex appears in the new list, passing a fresh
        // PositionInfo.
        for(int i = 0; i < this.datas.size(); i++) {
            GiftPageData pageData = this.datas.get(i);
            GiftListPageHolder holder = holderMap.get(pageData.pageIndex);
            if(holder != null) {
                holder.onSetValues(pageData, new PositionInfo());
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly. The selection is reapplied each time, but the listener
        // is notified only while selectNotify is still set.
        this.position = position;
        GiftListPageHolder holder = getHolder(position);
        GiftPageData data = getItem(position);
        if(data != null && holder != null) {
            holder.updateSelectState(data);
        }
    }

    /**
     * Does nothing if the page's holder is not alive; the data is not stored in datas.
     */
    public void updateDataNotiify(GiftPageData data) {
        GiftListPageHolder holder = holderMap.get(data.pageIndex);
        if(holder != null) {
            holder.updateSelectState(data);
        }
    }
}
