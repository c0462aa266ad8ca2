package com.bralefen.share;

import com.lidroid.xutils.BaseBean;

/**
 * The server's share text for one item (Other.shareUrl): title and content, which may hold the
 * {title} placeholder, an image and page link, and the WeChat mini program to open (appid, path,
 * wxType).
 */
public class ShareContentBean extends BaseBean {

    public String title;
    public String content;
    public String image;
    public String url;
    public String appid;
    public String path;
    public int wxType;

    @Override
    public String toString() {
        return "ShareContentBean{title=" + title + ", content=" + content + ", image=" + image
                + ", url=" + url + ", appid=" + appid + ", path=" + path + ", wxType=" + wxType + "}";
    }
}
