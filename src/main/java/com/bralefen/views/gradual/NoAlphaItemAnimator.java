package com.bralefen.views.gradual;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator without the cross-fade on change: a changed item is redrawn in place, so rows
 * updated often (timers, selections) do not flicker. Adds, moves and removals animate as usual.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
