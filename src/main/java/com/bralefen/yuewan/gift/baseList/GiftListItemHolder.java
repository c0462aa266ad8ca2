/*
 * One cell of the gift grid. It sizes the cell, hosts an inner content holder that draws the gift,
 * and reports clicks and the selected cell's laid-out view to a GiftItemListener. Padding cells
 * with null data are hidden and disabled. onCreate must run after bindView, and setContentHolder
 * and setPage_style must be called before onCreate to take effect.
 */
package com.bralefen.yuewan.gift.baseList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

 class GiftListItemHolder extends ItemViewHolder<GiftListData> {

    private GiftItemListener listener;
    private ItemViewHolder<Object> contentHolder;
    private GiftListData curItem;
    private int position;
    private int size;
    private int page_style;

    private static final String TAG = "GiftListItemHolder";

    public GiftListItemHolder(int size) {
        this.size = size;
    }

    @Override
    public void onCreate(int lifecycleState) {
        listener = (GiftItemListener) getListener();
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        // Default cells are size wide and 5 dp taller than wide. Style 1 uses a fixed 110 by 179
        // dp.
        if(page_style != 1){
            layoutParams.height = size + DisplayUtils.dip2px(5f);
            layoutParams.width = size ;
        }else {
            // 大图样式使用固定尺寸
            layoutParams.height = DisplayUtils.dip2px(179f);
            layoutParams.width = DisplayUtils.dip2px(110f);
        }
        getView().setLayoutParams(layoutParams);
        if (contentHolder != null) {
            View view = LayoutInflater.from(getContext()).inflate(contentHolder.getLayoutId(), (ViewGroup) getView(), false);
            ((ViewGroup) getView()).addView(view, 0);
            contentHolder.bindView(view);
            contentHolder.onCreate(lifecycleState);
        }
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Clicks on empty or padding cells are ignored.
                if (listener != null && curItem != null && curItem.data != null) {
                    listener.onItemClick(position, curItem, view);
                }
            }
        });
    }
    public void setContentHolder(ItemViewHolder<Object> contentHolder) {
        this.contentHolder = contentHolder;
    }

    public void setPage_style(int page_style) {
        this.page_style = page_style;
    }

    @Override
    public int getLayoutId() {
        return R.layout.F5;
    }

    @Override
    public void onSetValues(GiftListData data, PositionInfo holderInfo) {
        curItem = data;
        // Position is stored for the click and layout callbacks. They read curItem and position
        // when they fire, not when they are registered.
        position = holderInfo.getPosition();
        if (data.data == null) {
            ViewUtils.setInvisible(getView());
            getView().setEnabled(false);
            return;
        }
        ViewUtils.setVisible(getView());
        getView().setEnabled(true);
        if (contentHolder != null) {
            contentHolder.onSetValues(data.data, holderInfo);
        }
        if (holderInfo.isSelected()) {
            // The selected cell's view is reported only after its next layout, when it has a size
            // and place. The listener removes itself so it fires once.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (listener != null && curItem != null && curItem.data != null) {
                        listener.onItemViewInit(position, curItem, getView());
                    }
                    getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }
}
