package com.bralefen.keybroad;

import android.view.View;

/**
 * A button beside the input and the panel it opens in the KeyBroadLayout: index is the panel's
 * child index there, the two drawables are the button's look when its panel is not or is shown.
 */
public class KeyBroadModuleSuitBean {

    public View view;

    public View panelView;

    public int index;

    public int normalResId;

    public int selectedResId;

    public KeyBroadModuleSuitBean(View view, View panelView, int index, int normalResId, int selectedResId) {
        this.view = view;
        this.panelView = panelView;
        this.index = index;
        this.normalResId = normalResId;
        this.selectedResId = selectedResId;
    }
}
