package com.bralefen.im.bean;

/**
 * A peer, global-group or js-group message (type 2 or 3), posted on the secondary bus.
 */
public class PeerImBean extends IMSdkBean {
}
