// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeRefreshTrigger): a header
// told when its refresh starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
