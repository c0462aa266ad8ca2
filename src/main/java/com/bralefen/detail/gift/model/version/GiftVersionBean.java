package com.bralefen.detail.gift.model.version;

import java.util.List;

/**
 * The gift list version reply: one version per platform.
 */
public class GiftVersionBean {

    public List<GiftVersionList> list;
}
