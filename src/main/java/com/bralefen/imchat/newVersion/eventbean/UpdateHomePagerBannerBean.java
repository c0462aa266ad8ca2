/*
 * Carries a single flag saying whether the home pager banner is shown, set and read through its
 * accessor pair.
 */
package com.bralefen.imchat.newVersion.eventbean;

public class UpdateHomePagerBannerBean {
    boolean bannerShown;
  public   boolean isBannerShown() {
        return bannerShown;
    }

   public void setBannerShown(boolean bannerShown) {
        this.bannerShown = bannerShown;
    }
}
