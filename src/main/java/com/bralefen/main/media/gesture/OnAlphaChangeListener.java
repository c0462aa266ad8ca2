package com.bralefen.main.media.gesture;

/**
 * Told the background alpha while a smooth view is dragged (1 at rest, lower as it is pulled away).
 */
public interface OnAlphaChangeListener {
    void onAlphaChange(float alpha);
}
