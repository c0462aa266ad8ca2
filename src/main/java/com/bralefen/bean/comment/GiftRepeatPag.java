package com.bralefen.bean.comment;

/**
 * A pag or other file shown while a gift repeats.
 */
public class GiftRepeatPag {

    public String url;
    public String ext;
    public String md5;
}
