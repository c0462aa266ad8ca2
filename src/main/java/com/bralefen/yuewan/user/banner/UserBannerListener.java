package com.bralefen.yuewan.user.banner;

/**
 * Told which banner page is selected; the index is the real one, not the looping position.
 */
public interface UserBannerListener {
    void onPageSelected(int position);
}
