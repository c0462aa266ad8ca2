package com.bralefen.proom.views;

/**
 * A view that reports its visibility changes to a listener.
 */
public interface IVisibleView {

    void setVisibleListener(ViewVisibleListener listener);
}
