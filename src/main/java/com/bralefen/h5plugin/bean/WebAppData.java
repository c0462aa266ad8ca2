package com.bralefen.h5plugin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The web apps a room offers: the main page url, the menu entries, and those entries grouped into
 * pages for the multi-page menu.
 */
public class WebAppData {

    public String url;

    public List<WebAppWatchLiveItemBean> webAppEntireList;

    public List<List<WebAppWatchLiveItemBean>> webAppPageList;

    /**
     * Groups the menu entries into pages of pageSize, the last page holding the rest.
     */
    public void processForMultiPage(int pageSize) {
        webAppPageList = new ArrayList<>();
        if (webAppEntireList == null || pageSize <= 0) {
            return;
        }
        for (int i = 0; i < webAppEntireList.size(); i += pageSize) {
            int end = Math.min(i + pageSize, webAppEntireList.size());
            webAppPageList.add(new ArrayList<>(webAppEntireList.subList(i, end)));
        }
    }
}
