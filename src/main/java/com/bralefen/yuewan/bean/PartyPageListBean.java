package com.bralefen.yuewan.bean;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.main.home.bean.CardInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One row of a party category list: a live room (type 1) or a banner row (type 2), whichever
 * was set.
 */
public class PartyPageListBean implements MultiItemEntity {

    private LiveFeed liveFeed;
    private List<CardInfo> banners;

    public LiveFeed getLiveFeed() {
        return liveFeed;
    }

    public void setLiveFeed(LiveFeed liveFeed) {
        this.liveFeed = liveFeed;
    }

    public List<CardInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<CardInfo> banners) {
        this.banners = banners;
    }

    @Override
    public int getItemType() {
        return banners != null ? 2 : 1;
    }
}
