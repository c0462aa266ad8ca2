/*
 * Shows one pager page as a four-column RecyclerView grid of GiftListData cells, sized for two
 * rows. onCreate builds the grid and its adapter, in which each cell is a GiftListItemHolder
 * wrapping a BackpackListItemHolder. onSetValues then loads a GiftPageData and applies its
 * selection. Item clicks, cell layout and selection changes go to the GiftPageListener taken from
 * the holder's listener.
 */
package com.bralefen.yuewan.gift.baseList;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.gift.backpack.BackpackListItemHolder;

import java.util.ArrayList;

/**
 * 背包礼物数据
 */
public class BagListPageHolder extends ItemViewHolder<GiftPageData> {

    private static final String TAG = "BagListPageHolder";
    private int screenWidth;
    private int size;
    private RecyclerView gift_list_content;
    private HeaderEasyAdapter<GiftListData> listAdapter;
    private LinearLayoutManager layoutManager;
    private GiftPageListener pageListener;

    public BagListPageHolder(int screenWidth) {
        this.screenWidth = screenWidth;
        // A cell's side is a quarter of the width. For example, 1080 px gives 270 px cells and a
        // page 540 px plus 20 dp tall.
        this.size = screenWidth / 4;
    }

    public HeaderEasyAdapter getAdapter() {
        return listAdapter;
    }

    public View getTargetView(int index) {
        // Returns null for an index past the item list. findViewByPosition also gives null for a
        // cell that is not laid out.
        if (index < listAdapter.getItems().size()) {
            View view = layoutManager.findViewByPosition(index);
            return view;
        }
        return null;
    }

    @Override
    public void onCreate(int lifecycleState) {
        // The view must already be bound here, as instantiateItem in BagCardPagerAdapter ensures,
        // because its layout params are changed below.
        pageListener = (GiftPageListener) getListener();
        gift_list_content = getView().findViewById(R.id.ff);
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = size * 2 + DensityUtil.dip2px(20f);
        getView().setLayoutParams(layoutParams);

        layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        gift_list_content.setLayoutManager(layoutManager);
        gift_list_content.setHasFixedSize(true);
        gift_list_content.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Positions 4 and up are on the second row or later, so only those cells get an 8
                // dp gap above them.
                if (position>= 4){
                    outRect.top = DensityUtil.dip2px(8f);
                }
            }
        });
        listAdapter = new HeaderEasyAdapter<GiftListData>(getContext(), new ArrayList<GiftListData>(), new GiftItemListener() {
            @Override
            public void onItemClick(int position, GiftListData data, View view) {
                if (BagListPageHolder.this.pageListener != null) {
                    BagListPageHolder.this.pageListener.onItemClick(position, data, view);
                }
            }

            @Override
            public void onItemViewInit(int position, GiftListData data, View view) {
                if (BagListPageHolder.this.pageListener != null) {
                    BagListPageHolder.this.pageListener.onItemViewInit(position, data, view);
                }
            }
        }) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                // viewType is ignored. Every cell gets the same wrapper, sized from this page's
                // quarter width, with backpack content inside.
                GiftListItemHolder itemHolder = new GiftListItemHolder(BagListPageHolder.this.size);
                ItemViewHolder contentHolder = new BackpackListItemHolder();
                itemHolder.setContentHolder(contentHolder);
                return itemHolder;
            }
        };
        gift_list_content.setAdapter(listAdapter);
    }

    @Override
    public void onSetValues(GiftPageData data, PositionInfo holderInfo) {
        listAdapter.setItems(data.datas);
        updateSelectState(data);

    }

    public void updateSelectState(GiftPageData data) {
        // A negative selectIndex means nothing on this page is selected.
        if (data.selectIndex < 0) {
            excuteUnSelectItem(data);
        } else {
            excuteSelectItem(data);
        }
        // Clearing selectNotify stops later calls, such as setPrimaryItem on the next layout, from
        // reporting the same selection again.
        data.selectNotify = false;
        if (data.refreshData) {
            // Only the selected cell is redrawn, and only when its index is within the current
            // items. refreshData is cleared in either case.
            if (data.selectIndex >= 0 && data.selectIndex < listAdapter.getItems().size()) {
                listAdapter.notifyItemChanged(data.selectIndex);
            }
            data.refreshData = false;

        }
    }

    private void excuteUnSelectItem(GiftPageData data) {
        // The listener is told before the selection is cleared, so getSelectedItem still returns
        // the item being deselected.
        if (listAdapter.getSelectedItemIndex() >= 0) {
            if (pageListener != null && data.selectNotify) {
                pageListener.OnItemSelected(false, data, listAdapter.getSelectedItem(), layoutManager.findViewByPosition(listAdapter.getSelectedItemIndex()));
            }
        }
        listAdapter.setSelectedItem(-1);
    }

    private void excuteSelectItem(GiftPageData data) {

        // The selection is set first so the callback gets the new item. The view passed is null if
        // that cell is not laid out yet.
        listAdapter.setSelectedItem(data.selectIndex);
        if (pageListener != null && data.selectNotify) {
            pageListener.OnItemSelected(true, data, listAdapter.getSelectedItem(), layoutManager.findViewByPosition(data.selectIndex));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.H5;
    }

}
