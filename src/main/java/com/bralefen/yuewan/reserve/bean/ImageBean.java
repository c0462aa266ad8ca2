/*
 * Plain data holder for one image or video cover: its address, thumbnail, type, pixel size and
 * duration, each read through a getter; every field but duration also has a setter, and unset
 * numbers stay 0.
 */
package com.bralefen.yuewan.reserve.bean;

/**
 * An image (or video cover) of an anchor's skill card.
 */
public class ImageBean {

    private String url;
    private String thumb;
    private String type;
    private int width;
    private int height;
    private long duration;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public long getDuration() {
        return duration;
    }
}
