/*
 * Contract for registering observers, broadcasting a GiftEvent to them and dropping them all
 * through destroy.
 */
package com.bralefen.detail.gift.views.observer;

public interface GiftEventSubject {
    void addObserver(GiftEventObserver observer);

    void notifyObservers(GiftEvent event);

    void removeObserver(GiftEventObserver observer);

    void destroy();
}
