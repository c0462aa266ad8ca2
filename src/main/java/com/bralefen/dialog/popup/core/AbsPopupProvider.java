package com.bralefen.dialog.popup.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds one popup's content. Popup.PopupManager creates the provider, sets activity, options
 * and generator, then calls onCreateView, initView, initOperation and updateView with the data.
 */
public abstract class AbsPopupProvider<T> {

    protected Activity activity;
    protected PopupOptions popupOptions;
    protected View rootView;
    Generator generator;

    public abstract View onCreateView();

    public abstract void initView(View rootView);

    public abstract void initOperation();

    public abstract void updateView(T data);

    protected View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public boolean isShowing() {
        return generator != null && generator.isShowing();
    }

    public void hidePopupView() {
        if (generator != null) {
            generator.hide();
        }
    }
}
