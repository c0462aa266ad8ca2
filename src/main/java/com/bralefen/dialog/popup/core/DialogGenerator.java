/*
 * Shows a popup's root view inside a Dialog, following the Generator base type's lifecycle.
 * create() builds or reuses the Dialog and applies the PopupOptions. show() sizes and displays it.
 * hide() dismisses it and drops both the dialog and the context. The dismiss callback restores the
 * host activity's window background and alpha, then forwards to the dismissListener that the
 * five-argument show() records. Because hide() nulls the dialog, create() must run again before
 * the next show(), or show() does nothing.
 */
package com.bralefen.dialog.popup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bralefen.R;

public class DialogGenerator extends Generator {
    private Dialog dialog;

    public DialogGenerator(@NonNull Context context, @NonNull View rootView, @NonNull PopupOptions popupOptions) {
        super(context, rootView, popupOptions);
    }

    @Override
    public void create() {
        // The Dialog is built only once, and a repeated create() only reapplies content,
        // cancelability, animation and the dismiss callback to it.
        if (null == dialog) {
            dialog = new Dialog(this.context, popupOptions.getDialogStyle());
            dialog.getWindow().setBackgroundDrawableResource(R.color.e6);
        }

        dialog.setContentView(this.rootView);
        // Touch-outside and back-button cancelling both follow the single cancelable option.
        dialog.setCanceledOnTouchOutside(popupOptions.isCancelable());
        dialog.setCancelable(popupOptions.isCancelable());

        if (Preconditions.assertNotNull(popupOptions.getAnimStyle()) && Preconditions.assertNotNull(dialog.getWindow())) {
            dialog.getWindow().setWindowAnimations(popupOptions.getAnimStyle());
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Returns early once context has been cleared, which hide() does right after
                // dismissing. Otherwise the cast below requires the context to be an Activity.
                if(null == context){
                    return;
                }
                ((Activity) context).getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.c7)));
                setBackgroundAlpha(1f);
                if (null != dismissListener) {
                    dismissListener.dismiss();
                }
            }
        });
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void hide() {
        if (Preconditions.assertNotNull(dialog) && dialog.isShowing()) {
            // Dialog wraps the context it was given, so the base context is the one passed to
            // create(). Only an Activity base gets the finishing/destroyed check.
            Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                // Skip dismissing when the hosting activity is already going away
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
            // Nulling both makes isShowing() false and show() a no-op until create() runs again.
            dialog = null;
            this.context = null;
        }
    }

    @Override
    boolean isShowing() {
        return Preconditions.assertNotNull(dialog) && dialog.isShowing();
    }

    @Override
    void show(View anchor, int gravity, int x, int y) {
        if (Preconditions.assertNotNull(dialog)) {
            // A layout override needs both dimensions non-zero. Otherwise the window keeps the
            // size from the dialog style.
            if (popupOptions.getWindowWith() != 0 && popupOptions.getWindowHeight() != 0) {
                dialog.getWindow().setLayout(popupOptions.getWindowWith(), popupOptions.getWindowHeight());
            }
            dialog.show();
        }
    }

    @Override
    void show(@NonNull View anchor, int gravity, int x, int y, OnPopupDismissListener dismissListener) {
        // The listener is stored before showing so the dismiss callback installed in create() can
        // reach it.
        this.dismissListener = dismissListener;
        show(anchor, gravity, x, y);
    }
}
