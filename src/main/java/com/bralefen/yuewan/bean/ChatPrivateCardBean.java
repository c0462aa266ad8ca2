/*
 * Getter and setter holder for one image or video in the other user's moment card at the top of a
 * private chat.
 */
package com.bralefen.yuewan.bean;

/**
 * 私聊页顶部对方动态卡片里的一个资源（图片或视频）
 */
public class ChatPrivateCardBean {
    /**
     * "image" or "video"
     */
    private String type;
    /**
     * Address of the image or video itself; thumb holds its preview picture.
     */
    private String url;
    private String thumb;
    /**
     * Pixel size of the resource; both stay 0 until set.
     */
    private int width;
    private int height;
    /**
     * 动态所属用户
     */
    private String uid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
