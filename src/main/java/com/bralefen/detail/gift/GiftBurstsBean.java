/*
 * Data for one gift burst; multiplier starts at 1 and played starts false.
 */
package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftModel;

public class GiftBurstsBean {
    public int comboCount;
    public GiftModel model;
    public long timestamp;
    public String senderName;
    public int multiplier = 1;
    public String burstKey;
    public boolean played = false;
}
