/*
 * Holder for the add tile. It supplies its layout and nothing more, because AddImageHolder
 * inflates it, calls onCreate and attaches its click handler itself.
 */
package com.bralefen.yuewan.widget;

import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class PublishRewardMoreHolder extends ItemViewHolder<Object> {

    @Override
    public void onCreate(int layoutId) {

    }

    @Override
    public void onSetValues(Object data, PositionInfo positionInfo) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.pb;
    }
}
