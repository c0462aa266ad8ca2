package com.bralefen.share.bean;

/**
 * Posted on the default bus once a share to the user's own posts went through.
 */
public class ShareHJEvent {

    public String event;

    public ShareHJEvent(String event) {
        this.event = event;
    }
}
