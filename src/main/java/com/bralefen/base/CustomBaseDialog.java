/*
 * Dialog base class whose constructors apply a fixed style or a given theme. Unless
 * skipWindowSetup returns true, they then make the dialog cancelable, record an Activity context
 * as its owner, and size and place the window from overridable getters. Optional listeners receive
 * window attach and detach events and may consume back presses. The detached flag records that the
 * window is gone. onClick only reports to the tracker, so subclasses override it to handle clicks.
 */
package com.bralefen.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

public class CustomBaseDialog extends Dialog implements View.OnClickListener {


    private OnBackPressedListener backPressedListener;

    /**
     * Set on detach and never reset here, so subclasses can check it before touching views of a
     * dismissed dialog.
     */
    protected boolean detached = false;

    private AttachListener attachListener;

    public CustomBaseDialog(Context context) {
        super(context, R.style.ma);
        if(!skipWindowSetup()) {
            setupWindow(context);
        }
    }

    protected Activity getOwnerActivity2() {
        return getOwnerActivity();
    }

    /**
     * Runs from the superclass constructor, before subclass fields are initialized, so overrides
     * of skipWindowSetup and the size and gravity getters must not depend on subclass instance
     * fields.
     */
    protected void setupWindow(Context context) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if(context != null && (context instanceof Activity)) {
            setOwnerActivity((Activity)context);
        }
        if(getWindow() == null) {
            return;
        }
        // The attributes are edited in place and then passed back, because the window applies them
        // only through setAttributes.
        getWindow().getAttributes().width = getWindowWidth();
        getWindow().getAttributes().height = getWindowHeight();
        // A y of 0 means no vertical offset from the gravity position.
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(getGravity());
        getWindow().setAttributes(getWindow().getAttributes());
    }

    public void setAttachListener(AttachListener attachListener) {
        this.attachListener = attachListener;
    }

    public interface AttachListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.backPressedListener = onBackPressedListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(attachListener != null) {
            attachListener.onAttachedToWindow();
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when no listener is set or the listener returns false.
        if (backPressedListener == null || !backPressedListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        if(attachListener != null) {
            attachListener.onDetachedFromWindow();
        }
    }

    public CustomBaseDialog(Context context, int theme) {
        super(context, theme);
        if(!skipWindowSetup()) {
            setupWindow(context);
        }
    }

    protected boolean skipWindowSetup() {
        return false;
    }

    protected int getGravity() {
        // By default the dialog is centred vertically and wraps its content in both directions.
        return Gravity.CENTER_VERTICAL;
    }

    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);

    }
}
