/*
 * A mutable holder passed by public fields. The constructor sets only type, autoShow starts true,
 * and the other fields keep Java defaults.
 */
package com.bralefen.proom.view;

import java.util.List;

public class ShowGiftPannelParams {

    public int type;
    public String tag;
    public boolean fullScreen;

    public String sourceTag;
    public List<String> giftIds;
    public boolean autoShow = true;

    public ShowGiftPannelParams(int type) {
        this.type = type;
    }
}
