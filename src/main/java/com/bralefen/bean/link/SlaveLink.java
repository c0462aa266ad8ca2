package com.bralefen.bean.link;


/**
 * A guest linked to the master, with its seat and stream.
 */
public class SlaveLink {

    public String uid;
    public String linkid;
    public String sn;
    public String position;
}
