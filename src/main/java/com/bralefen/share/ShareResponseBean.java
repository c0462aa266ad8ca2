package com.bralefen.share;

import com.lidroid.xutils.BaseBean;

/**
 * The server's share content for a party room (Proom.shareRoomUrl), used as returned.
 */
public class ShareResponseBean extends BaseBean {

    private String title;
    private String content;
    private String image;
    private String url;
    private String prid;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getPrid() {
        return prid;
    }
}
