package com.bralefen.h5plugin;

/**
 * Told when a panel of the room (the gift panel ...) pops up over the page or goes away, so that
 * web plugins can make room or come back. popupTag names the panel ("gift").
 */
public interface PopupViewObserver {
    void onPopupShow(String popupTag);

    void onPopupDismiss(String popupTag);
}
