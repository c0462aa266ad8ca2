/*
 * Load-more footer that inflates the alternate layout load_more_view2. It uses that layout's
 * loading and failure views, and shows load_more_load_end_empty_view once no more items remain.
 */
package com.bralefen.yuewan.view.recyclerstateview;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.bralefen.R;

public class LoadingStateView2 extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.load_more_view2;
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
        return R.id.load_more_load_end_empty_view;
    }
}
