package com.bralefen.proom.views;

/**
 * Told when a view becomes visible (true) or hidden (false).
 */
public interface ViewVisibleListener {

    void onVisibleChanged(boolean visible);
}
