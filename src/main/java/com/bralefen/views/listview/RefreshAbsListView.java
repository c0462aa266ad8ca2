package com.bralefen.views.listview;

/**
 * A list with pull-down refresh (header) and load-more (footer), and the listener it tells.
 */
public interface RefreshAbsListView {

    interface OnRefreshListener {
        /** Pulled down and released: load from the start. */
        void headerRefresh();

        /** Scrolled to the end: load the next page. */
        void footerRefresh();
    }

    void setOnRefreshListener(OnRefreshListener listener);

    void setHeaderRefreshEnable(boolean enable);

    void setFooterRefreshEnable(boolean enable);

    /** Ends a header refresh; success picks the header's finished look. */
    void setHeaderRefreshFinish(boolean success);

    void setFooterRefreshFinish();

    /** With no more pages, reaching the end loads nothing and the footer says so. */
    void setFooterRefreshNoMore(boolean noMore);
}
