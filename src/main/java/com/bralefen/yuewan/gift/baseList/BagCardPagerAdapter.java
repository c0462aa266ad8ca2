/*
 * Supplies one page per GiftPageData to a ViewPager, and each page is built by a BagListPageHolder
 * that shows that page's gift grid. Live holders are kept in holderMap under the data's pageIndex.
 * setItems, setPrimaryItem and updateDataNotiify use it to reach a page that is already built. The
 * data's selectIndex reaches the grid through the holder's updateSelectState.
 */
package com.bralefen.yuewan.gift.baseList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.views.adapter.PositionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BagCardPagerAdapter extends PagerAdapter {
    /**
     * setItems replaces this list as a whole, and getDatas returns the same list object.
     */
    List<GiftPageData> datas = new ArrayList<>();
    private int screenWidth;
    private GiftPageListener pageListener;
    /**
     * Holds the page holders that are instantiated, keyed by GiftPageData.pageIndex. Entries are
     * added in instantiateItem and removed in destroyItem.
     */
    private Map<Integer, BagListPageHolder> holderMap;
    private int position;

    public BagCardPagerAdapter(int screenWidth,GiftPageListener pageListener) {
        this.screenWidth = screenWidth;
        this.pageListener = pageListener;
        holderMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull View container, int position) {

        GiftPageData data = datas.get(position);
        PositionInfo info = new PositionInfo();
        info.setPosition(position);
        BagListPageHolder itemHolder = new BagListPageHolder(screenWidth);
        itemHolder.setListener(pageListener);
        // The container is passed only so the view gets layout params. bindView, onCreate and
        // onSetValues must run in this order, because onCreate resizes the view through those
        // params before any values are bound.
        View itemView = LayoutInflater.from(container.getContext()).inflate(itemHolder.getLayoutId(), (ViewGroup) container, false);
        itemHolder.bindView(itemView);
        itemHolder.onCreate(0);
        itemHolder.onSetValues(data, info);

        ((ViewGroup) container).addView(itemView);
        itemView.setTag(itemHolder);
        holderMap.put(data.pageIndex, itemHolder);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewGroup) container).removeView((ViewGroup) object);
        // The holder is taken from the view's tag, so its entry is removed even when setItems has
        // changed the list since this page was created.
        holderMap.values().remove(((View) object).getTag());

    }

    public BagListPageHolder getHolder(int pageIndex) {
        // Looks up by list position first and then by that item's pageIndex, so a position outside
        // the list gives null.
        GiftPageData item = getItem(pageIndex);
        if (item != null) {
            return holderMap.get(item.pageIndex);
        }
        return null;
    }

    public GiftPageData getItem(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < datas.size()) {
            return datas.get(pageIndex);
        }
        return null;
    }

    public View getTargetView(int pageIndex, int itemIndex) {
        // Unlike getHolder, this uses pageIndex directly as the map key.
        BagListPageHolder pageHolder = holderMap.get(pageIndex);
        if (pageHolder != null) {
            return pageHolder.getTargetView(itemIndex);
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page reports POSITION_NONE, so notifyDataSetChanged makes ViewPager drop its pages
        // and rebuild them from the current list.
        return POSITION_NONE;
    }

    public void setItems(List<GiftPageData> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();

        // Holders still in holderMap are given the new data with the same pageIndex and a fresh
        // PositionInfo.
        for (int i = 0; i < datas.size(); i++) {
            GiftPageData pageData = datas.get(i);
            BagListPageHolder pageHolder = holderMap.get(pageData.pageIndex);
            if (pageHolder != null) {
                PositionInfo info = new PositionInfo();
                pageHolder.onSetValues(pageData, info);
            }
        }

    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        this.position = position;
        // ViewPager calls this on layout passes as well as on page changes. The callbacks do not
        // repeat because updateSelectState clears selectNotify.
        BagListPageHolder primaryHolder = getHolder(position);
        GiftPageData data = getItem(position);
        if (data!= null&& primaryHolder != null) {
            primaryHolder.updateSelectState(data);
        }
    }

    public int getCurPosition() {
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
    public List<GiftPageData> getDatas(){
        return datas;
    }


    public void updateDataNotiify(GiftPageData second) {
        // Does nothing when the page with this pageIndex is not instantiated.
        BagListPageHolder second1 = holderMap.get(second.pageIndex);
        if (second1!= null) {
            second1.updateSelectState(second);
        }
    }
}
