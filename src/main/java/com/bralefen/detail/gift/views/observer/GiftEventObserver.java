/*
 * GiftEventCenter calls this synchronously, on the thread that sent the event.
 */
package com.bralefen.detail.gift.views.observer;

public interface GiftEventObserver {
    void onGiftEvent(GiftEvent event);
}
