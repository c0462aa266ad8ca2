package com.bralefen.proom.bean;

/**
 * The room notice: title and text.
 */
public class RoomNoticeInfoNew {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
