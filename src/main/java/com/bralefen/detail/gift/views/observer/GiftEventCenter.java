/*
 * Keeps observers in a CopyOnWriteArrayList and passes each event to them in the order they
 * registered. Iteration runs over a snapshot, so observers can add or remove others during
 * notifyObservers, and those changes apply from the next event.
 */
package com.bralefen.detail.gift.views.observer;

import java.util.concurrent.CopyOnWriteArrayList;

public class GiftEventCenter implements GiftEventSubject {
    private final CopyOnWriteArrayList<GiftEventObserver> observers = new CopyOnWriteArrayList<>();

    @Override
    public void addObserver(GiftEventObserver observer) {
        // Adding the same observer twice makes it receive each event twice.
        observers.add(observer);
    }

    @Override
    public void notifyObservers(GiftEvent event) {
        for (GiftEventObserver observer : observers) {
            observer.onGiftEvent(event);
        }
    }

    @Override
    public void removeObserver(GiftEventObserver observer) {
        // remove drops only the first matching entry.
        if (observers.indexOf(observer) >= 0) {
            observers.remove(observer);
        }
    }

    @Override
    public void destroy() {
        observers.clear();
    }

}
