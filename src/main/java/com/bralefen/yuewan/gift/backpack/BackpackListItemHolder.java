/*
 * Binds one backpack entry into a cell that holds two item views: one for items with a cooldown
 * and one for all other items.
 */
package com.bralefen.yuewan.gift.backpack;

import com.bralefen.R;
import com.bralefen.detail.gift.BackpackCDItemView;
import com.bralefen.detail.gift.BackpackCommonItemView;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class BackpackListItemHolder extends ItemViewHolder {

    private BackpackCommonItemView itemView;
    private BackpackCDItemView itemCDView;

    @Override
    public void onCreate(int i) {
        itemView = getView().findViewById(R.id.K2);
        itemCDView = getView().findViewById(R.id.J2);
    }

    @Override
    public void onSetValues(Object o, PositionInfo positionInfo) {
        // Any other object type leaves both views as they were.
        if(o instanceof BackpackItem){
            BackpackItem data = (BackpackItem) o;
            // Each bind shows exactly one view and hides the other, so a recycled cell never shows
            // both.
            if (data.isCDBackpackItem()) {
                itemCDView.bind(data,positionInfo.isSelected());
                ViewUtils.show(itemCDView);
                ViewUtils.hide(itemView);
            } else {
                itemView.bind(data,positionInfo.isSelected());
                ViewUtils.show(itemView);
                ViewUtils.hide(itemCDView);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.E5;
    }
}
