package com.bralefen.mytask.slidingTabLayout;

/**
 * Told by a sliding tab layout about its tabs: one chosen, the current one tapped again, or the
 * tab views built anew (so their look can be set again).
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);

    void onTabUpdate();
}
