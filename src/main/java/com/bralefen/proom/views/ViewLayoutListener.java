package com.bralefen.proom.views;

/**
 * Told of each layout pass of a view, with the arguments of View.onLayout.
 */
public interface ViewLayoutListener {

    void onLayout(boolean changed, int left, int top, int right, int bottom);
}
