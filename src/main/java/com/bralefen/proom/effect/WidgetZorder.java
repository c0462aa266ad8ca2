package com.bralefen.proom.effect;

/**
 * Drawing layers of the render widgets in a room, bottom first; a widget's z-order is its
 * layer's ordinal.
 */
public enum WidgetZorder {
    live,
    effect,
    gift
}
