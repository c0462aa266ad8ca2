package com.bralefen.detail.view;

/**
 * Lets views inside a pager page stop or steer the pager's own scrolling (a web plugin or the
 * emoji panel being dragged, a linked user, landscape).
 */
public interface ScrollController {

    /** Whether touch events are also handed to the registered touch views. */
    void setDispatch(boolean dispatch);

    void forceScroll(boolean scroll);

    void setLinkUser(boolean isLinkUser);

    void scrollTo(int x, int y);

    void setCanScroll(boolean isCanScroll);

    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
