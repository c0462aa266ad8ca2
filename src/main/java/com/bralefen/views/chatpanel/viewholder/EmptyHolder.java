/*
 * Placeholder row that only supplies its layout; onCreate and onSetValues are empty, so any item
 * given to it is ignored.
 */
package com.bralefen.views.chatpanel.viewholder;

import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class EmptyHolder extends ItemViewHolder {

    @Override
    public void onCreate(int viewType) {

    }

    @Override
    public void onSetValues(Object item, PositionInfo position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.Ga;
    }
}
