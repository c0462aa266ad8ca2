/*
 * Load-more footer for the adapter library's LoadMoreView. It inflates load_more_view and tells
 * the base class which child to show while loading, after a failed load, and once no more items
 * remain.
 */
package com.bralefen.yuewan.view.recyclerstateview;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.bralefen.R;

public class CommonStateView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
