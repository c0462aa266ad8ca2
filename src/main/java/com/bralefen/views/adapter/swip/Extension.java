package com.bralefen.views.adapter.swip;

/**
 * A swipeable row: how far its action buttons reach, in px.
 */
public interface Extension {
    float getActionWidth();
}
