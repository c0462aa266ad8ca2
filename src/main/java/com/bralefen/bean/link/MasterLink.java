package com.bralefen.bean.link;


/**
 * The master side of a link: the anchor the link is with.
 */
public class MasterLink {

    public String uid;
    public String linkid;
    public String sn;
}
