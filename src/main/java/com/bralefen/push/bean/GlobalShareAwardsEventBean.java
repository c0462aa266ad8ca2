package com.bralefen.push.bean;

/**
 * Tells the open page to show a share award: its kind, text and page.
 */
public class GlobalShareAwardsEventBean {

    public String type;
    public String text;
    public String url;
}
