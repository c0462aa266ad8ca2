package com.bralefen.yuewan.user.banner;

/**
 * Change payload for a banner page: start or stop its video without a full rebind.
 */
public class BannerViewEvent {
    public boolean startVideoPlay;
    public boolean stopVideoPlay;
}
