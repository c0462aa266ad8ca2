// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore.LoadMoreView):
// the load-more row at the end of a BaseQuickAdapter. A subclass names its layout and the views for
// the loading, failed and no-more states; the adapter switches between them.
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        switch (mLoadMoreStatus) {
            case STATUS_LOADING:
                show(holder, true, false, false);
                break;
            case STATUS_FAIL:
                show(holder, false, true, false);
                break;
            case STATUS_END:
                show(holder, false, false, true);
                break;
            default:
                show(holder, false, false, false);
                break;
        }
    }

    private void show(BaseViewHolder holder, boolean loading, boolean fail, boolean end) {
        holder.setGone(getLoadingViewId(), loading);
        holder.setGone(getLoadFailViewId(), fail);
        if (getLoadEndViewId() != 0) {
            holder.setGone(getLoadEndViewId(), end);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return getLoadEndViewId() == 0 || mLoadMoreEndGone;
    }

    /** The row's view; by default the layout of getLayoutId(). */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
