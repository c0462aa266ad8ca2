// Stand-in for the ByteDance AppLog SDK's injected event tracker. The click, check, focus and touch
// hooks record nothing (no analytics server here); the loadUrl hooks take the place of the call they
// wrap and load the url into the target.
package com.bytedance.applog.tracker;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Tracker {

    /** Click hook. */
    public static void onClick(View view) {
    }

    /** Touch hook from dispatchTouchEvent. */
    public static void dispatchTouchEvent(MotionEvent event) {
    }

    /** CompoundButton.OnCheckedChangeListener hook. */
    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
    }

    /** RadioGroup.OnCheckedChangeListener hook. */
    public static void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /** DialogInterface.OnClickListener hook. */
    public static void onClick(DialogInterface dialog, int which) {
    }

    /** View.OnFocusChangeListener hook. */
    public static void onFocusChange(View view, boolean hasFocus) {
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** Replaces {@code target.loadUrl(url)}: loads the url into the WebView or the object. */
    public static void loadUrl(Object target, String url) {
        if (target == null) {
            throw new NullPointerException("loadUrl on a null target");
        }
        if (target instanceof WebView) {
            ((WebView) target).loadUrl(url);
            return;
        }
        try {
            Method method = target.getClass().getMethod("loadUrl", String.class);
            method.invoke(target, url);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(target.getClass().getName() + " has no loadUrl(String)", e);
        }
    }
}
