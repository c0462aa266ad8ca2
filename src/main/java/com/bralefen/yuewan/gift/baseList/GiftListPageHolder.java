/*
 * Renders one page of gifts inside a pager. page_style 1 gets a horizontal single-row list and any
 * other style a four-column vertical grid. A fresh HeaderEasyAdapter is built whose item holders
 * are a quarter of the screen width, and item clicks and view init are forwarded to the
 * GiftPageListener taken in onCreate. Selection lives in GiftPageData: updateSelectState applies
 * selectIndex, tells the listener only when selectNotify is set, then clears selectNotify and
 * consumes refreshData. onCreate must run before onSetValues, because it supplies the RecyclerView
 * and listener that onSetValues uses.
 */
package com.bralefen.yuewan.gift.baseList;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.adapter.GiftInteractPanelViewHolder;
import com.bralefen.yuewan.adapter.GiftPanelViewHolder;

import java.util.ArrayList;

public class GiftListPageHolder extends ItemViewHolder<GiftPageData> {
    private static final String TAG = "GiftListPageHolder";

    /**
     * Set in onCreate and null until then; onSetValues dereferences it.
     */
    private RecyclerView gift_list_content;
    private HeaderEasyAdapter<GiftListData> listAdapter;
    private GiftPageListener pageListener;
    /**
     * Replaced on every onSetValues. findViewByPosition on it returns null for rows that are not
     * currently laid out, so views passed to the listener may be null.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Pixel width from the pager adapter: the page root takes all of it, and each item a quarter.
     */
    private int screenWidth;

    public GiftListPageHolder(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public HeaderEasyAdapter getAdapter() {
        return listAdapter;
    }

    /**
     * Marks data.selectIndex as selected, and reports the new item and its row view only when
     * selectNotify is set.
     */
    private void excuteSelectItem(GiftPageData data) {
        listAdapter.setSelectedItem(data.selectIndex);
        if(pageListener != null && data.selectNotify) {
            pageListener.OnItemSelected(true, data, listAdapter.getSelectedItem(), layoutManager.findViewByPosition(data.selectIndex));
        }
    }

    /**
     * Reports the old item before clearing it, so the listener still receives the previous item
     * and view; calling setSelectedItem(-1) first would lose them. Nothing is reported if no item
     * was selected.
     */
    private void excuteUnSelectItem(GiftPageData data) {
        if(listAdapter.getSelectedItemIndex() >= 0 && pageListener != null && data.selectNotify) {
            pageListener.OnItemSelected(false, data, listAdapter.getSelectedItem(), layoutManager.findViewByPosition(listAdapter.getSelectedItemIndex()));
        }
        listAdapter.setSelectedItem(-1);
    }

    /**
     * A negative selectIndex clears the selection. Example: selectIndex 2 with both flags true
     * selects item 2, notifies once, rebinds row 2 and leaves both flags false, so a repeat call
     * selects silently.
     */
    public void updateSelectState(GiftPageData data) {
        if(data.selectIndex < 0) {
            excuteUnSelectItem(data);
        } else {
            excuteSelectItem(data);
        }
        data.selectNotify = false;
        if(data.refreshData) {
            // The bounds check keeps notifyItemChanged inside the item count; refreshData is
            // consumed even when the index is out of range.
            if(data.selectIndex >= 0 && data.selectIndex < listAdapter.getItems().size()) {
                listAdapter.notifyItemChanged(data.selectIndex);
            }
            data.refreshData = false;
        }
    }

    /**
     * Returns null when selectIndex is past the item count or that row is not laid out.
     */
    public View getTargetView(int selectIndex) {
        if(selectIndex < listAdapter.getItems().size()) {
            return layoutManager.findViewByPosition(selectIndex);
        }
        return null;
    }

    @Override
    public void onCreate(int type) {
        // The holder's listener must implement GiftPageListener, otherwise this cast throws
        // ClassCastException.
        pageListener = (GiftPageListener) getListener();
        gift_list_content = getView().findViewById(R.id.ff);
    }

    @Override
    public int getLayoutId() {
        return R.layout.H5;
    }

    @Override
    public void onSetValues(GiftPageData item, PositionInfo positionInfo) {
        final int page_style = item.page_style;
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        // Forcing the screen width makes each pager page exactly one screen wide.
        layoutParams.width = screenWidth;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // style 1 is a horizontal single row, everything else a 4-column grid
        if(page_style != 1) {
            layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        }
        getView().setLayoutParams(layoutParams);
        gift_list_content.setLayoutManager(layoutManager);
        gift_list_content.setHasFixedSize(true);
        if(gift_list_content.getItemAnimator() != null) {
            // A zero change duration makes the notifyItemChanged from updateSelectState redraw the
            // row without the default change fade.
            gift_list_content.getItemAnimator().setChangeDuration(0);
        }
        // A new adapter on each bind drops the old items and selection. The anonymous listener
        // reads the pageListener field at click time.
        listAdapter = new HeaderEasyAdapter<GiftListData>(getContext(), new ArrayList<>(), new GiftItemListener() {
            @Override
            public void onItemClick(int position, GiftListData data, View view) {
                if(pageListener != null) {
                    pageListener.onItemClick(position, data, view);
                }
            }

            @Override
            public void onItemViewInit(int position, GiftListData data, View view) {
                if(pageListener != null) {
                    pageListener.onItemViewInit(position, data, view);
                }
            }
        }) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                // A quarter of the screen width matches the four grid columns and is also used for
                // the horizontal row.
                GiftListItemHolder listItemHolder = new GiftListItemHolder(screenWidth / 4);
                listItemHolder.setPage_style(page_style);
                if(page_style != 1) {
                    listItemHolder.setContentHolder(new GiftPanelViewHolder());
                } else {
                    listItemHolder.setContentHolder(new GiftInteractPanelViewHolder());
                }
                return listItemHolder;
            }
        };
        gift_list_content.setAdapter(listAdapter);
        // item.datas must be non-null, since its size is logged on the next line.
        listAdapter.setItems(item.datas);
        Log.i("xyz","---->>>>categoryConfigs datas:"+item.datas.size());
        // Runs after setItems so that the selection and notifyItemChanged refer to the new list.
        updateSelectState(item);
    }
}
