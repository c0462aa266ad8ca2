package com.bralefen.dialog.popup.core;

import android.os.Bundle;

import com.bralefen.R;

/**
 * How a popup is shown: dialog theme and animation, window size in px (0 keeps the theme's),
 * whether back and outside taps cancel it, and a bundle its provider may read.
 */
public class PopupOptions {

    private int dialogStyle = R.style.confirm_dialog_theme;
    private Integer animStyle;
    private boolean cancelable = true;
    private int windowWith;
    private int windowHeight;
    private Bundle bundle;

    public int getDialogStyle() {
        return dialogStyle;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public Integer getAnimStyle() {
        return animStyle;
    }

    public void setAnimStyle(Integer animStyle) {
        this.animStyle = animStyle;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public int getWindowWith() {
        return windowWith;
    }

    public void setWindowWith(int windowWith) {
        this.windowWith = windowWith;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
