/*
 * Fluent builder that collects theme, window size, gravity, outside-touch behaviour and a content
 * view, then applies them to a new CustomBaseDialog in build. Each setter returns the builder, and
 * each build call makes a separate dialog from the current values.
 */
package com.bralefen.base.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bralefen.base.CustomBaseDialog;

public class HJDialogBuilder {
    public static final String TAG = "HJDialogBuilder";
    private Context context;
    private int themeResId;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Stays 0 unless set, which equals Gravity.NO_GRAVITY.
     */
    private int gravity;
    private boolean canceledOnTouchOutside = true;
    private View contentView;

    private HJDialogBuilder(Context context) {
        this.context = context;
    }

    public HJDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public HJDialogBuilder setThemeResId(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public HJDialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public HJDialogBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public HJDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public HJDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public HJDialogBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public static HJDialogBuilder create(Context context) {
        HJDialogBuilder builder = new HJDialogBuilder(context);
        return builder;
    }

    public CustomBaseDialog build() {
        // themeResId is 0 unless setThemeResId was called.
        CustomBaseDialog dialog = new CustomBaseDialog(context, themeResId);
        Window window = dialog.getWindow();
        Log.d(TAG, "createDialog:window:" + window);
        if (window != null) {
            // The attributes are changed in place and then passed back through setAttributes so
            // the window applies them; all of this is skipped when the dialog has no window.
            window.getAttributes().width = width;
            window.getAttributes().height = height;
            window.setGravity(gravity);
            window.setAttributes(window.getAttributes());
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // With no content view set, the dialog is returned without content.
        if (contentView != null) {
            dialog.setContentView(contentView);
        }
        return dialog;
    }
}
