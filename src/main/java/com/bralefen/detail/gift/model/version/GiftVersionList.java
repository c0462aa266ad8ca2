package com.bralefen.detail.gift.model.version;

/**
 * The server's version of one platform's gift list, compared with the cached list's version.
 */
public class GiftVersionList {

    public int platform;
    public String version;
}
