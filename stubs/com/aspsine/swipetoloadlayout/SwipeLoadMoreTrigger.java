// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger): a footer
// told when loading more starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
