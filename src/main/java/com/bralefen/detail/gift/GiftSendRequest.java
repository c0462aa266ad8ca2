/*
 * Carries an optional custom repeat setting for a gift send. Callers set it on a Builder, and
 * build copies the reference into a new request; a builder with nothing set yields a null setting.
 */
package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;

public class GiftSendRequest {
    GiftCustomRepeatBean customRepeatBean;

    public GiftSendRequest(Builder builder) {
        customRepeatBean = builder.customRepeatBean;
    }

    public static class Builder {
        GiftCustomRepeatBean customRepeatBean;

        public Builder setCustomRepeatBean(GiftCustomRepeatBean customRepeatBean) {
            this.customRepeatBean = customRepeatBean;
            return this;
        }

        public GiftSendRequest build() {
            return new GiftSendRequest(this);
        }
    }
}
