// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeTrigger): what a header or
// footer is told as a swipe goes on.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int yScrolled, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
