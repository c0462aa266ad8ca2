package com.bralefen.payment.bean;

/**
 * One banner of the payment pages: its picture, its title (for the click statistics) and where a
 * tap goes (target, an H5 url or app scheme; none opens nothing).
 */
public class BannerItem {
    public String image;
    public String title;
    public String target;
}
