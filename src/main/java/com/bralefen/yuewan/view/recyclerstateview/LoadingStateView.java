/*
 * Load-more footer with the same layout, loading view and failure view as the common one. Its end
 * state points at load_more_load_end_empty_view, so a finished list shows that view instead.
 */
package com.bralefen.yuewan.view.recyclerstateview;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.bralefen.R;

public class LoadingStateView extends LoadMoreView {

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
        return R.id.load_more_load_end_empty_view;
    }


}
