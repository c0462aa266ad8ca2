package com.bralefen.h5plugin.bean;

/**
 * A web app entry of the room's play list as the page's list call sends it: the task it belongs to
 * (taskid) and whether it is a default entry (def, the "default" field).
 */
public class WebAppLiveItemBean extends WebAppWatchLiveItemBean {

    public int taskid;
    public int def;

    public WebAppLiveItemBean() {
    }
}
