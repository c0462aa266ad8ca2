package com.bralefen.video_render;

/**
 * How a picture fills its place on a render surface: stretched to it (FULL), cropped to fill it
 * keeping its shape (CLIP), whole inside it keeping its shape (FIT), or laid out for a landscape
 * or portrait surface.
 */
public enum DisplayMode {
    FULL,
    CLIP,
    FIT,
    LANDSCAPE,
    PORTRAIT
}
