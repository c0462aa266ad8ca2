/*
 * Base for the pager pages, with empty defaults, including a loadData that does nothing, which
 * subclasses override to fetch their own content.
 */
package com.pelmevio.newmine;

import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class PayUserPagerHolder extends ItemViewHolder<Object> {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(int eventFrom) {
    }

    @Override
    public void onSetValues(Object t, PositionInfo details) {
    }

    public void loadData() {
    }
}
