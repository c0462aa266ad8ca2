package com.bralefen.dialog.popup.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Puts a popup's root view on screen in some window type (DialogGenerator: a Dialog).
 */
public abstract class Generator {

    /** Told once the popup has been dismissed. */
    public interface OnPopupDismissListener {
        void dismiss();
    }

    protected Context context;
    protected View rootView;
    protected PopupOptions popupOptions;
    protected OnPopupDismissListener dismissListener;

    public Generator(@NonNull Context context, @NonNull View rootView, @NonNull PopupOptions popupOptions) {
        this.context = context;
        this.rootView = rootView;
        this.popupOptions = popupOptions;
    }

    public abstract void create();

    public abstract void hide();

    abstract boolean isShowing();

    abstract void show(View anchor, int gravity, int x, int y);

    abstract void show(@NonNull View anchor, int gravity, int x, int y, OnPopupDismissListener dismissListener);

    /** Dims (alpha below 1) or restores the host activity's window. */
    protected void setBackgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
