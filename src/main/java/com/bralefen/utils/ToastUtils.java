/*
 * Shows toasts built from the custom_toast layout; most public methods are aliases that funnel
 * into showToastInternal, some first dropping null or empty text. That method builds the toast at
 * once on the main thread, or posts the same work to the Activity's UI thread when called
 * elsewhere with an Activity; in any other case it shows nothing. Static state keeps a weak
 * reference to the last toast so the next one can cancel it. It also caches reflected fields used
 * on API 24 and 25 to wrap the toast's internal handler, so exceptions during its message dispatch
 * are logged instead of thrown.
 */
package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ToastUtils {
    private static final String HANDLER_FIELD_NAME = "mHandler";
    private static final String TAG = "ToastUtils";
    private static final String TN_FIELD_NAME = "mTN";
    /**
     * Weak so a finished toast can be collected; once it is, cancelLastToast finds nothing to
     * cancel.
     */
    private static WeakReference<Toast> sLastToast = null;
    /**
     * Set only after both reflected fields are found, so a failed lookup is retried on the next
     * toast.
     */
    private static boolean sFieldsReady = false;
    private static Field sHandlerField;
    private static Field sTNField;

    // Swallows exceptions thrown while the system toast handler dispatches messages.
    private static class SafelyHandlerWrapper extends Handler {
        /**
         * The handler the toast had before hooking; it receives every message the wrapper handles.
         */
        private Handler wrappedHandler;

        /**
         * The no-argument super constructor binds the wrapper to the calling thread's Looper,
         * which is the main thread on the paths that reach hookToastHandler.
         */
        public SafelyHandlerWrapper(Handler handler) {
            this.wrappedHandler = handler;
        }

        @Override
        public void dispatchMessage(Message message) {
            // super.dispatchMessage either runs a posted Runnable or calls handleMessage below, so
            // both paths sit inside this catch. Errors, unlike Exceptions, still propagate.
            try {
                super.dispatchMessage(message);
            } catch (Exception e) {
                LivingLog.logTag("ToastUtils", "Catch system toast exception:" + e);
            }
        }

        @Override
        public void handleMessage(Message message) {
            Handler handler = this.wrappedHandler;
            if (handler != null) {
                handler.handleMessage(message);
            }
        }
    }

    public static void showLongToastRes(Context context, int resId) {
        if (context == null) {
            return;
        }
        showLongToast(context, context.getString(resId));
    }

    public static void showLongToast(Context context, String str) {
        // Empty text is dropped here, before reaching the shared show path.
        if (context != null && !TextUtils.isEmpty(str)) {
            showToast(context, str, true);
        }
    }

    public static void showShortToastRes(Context context, int resId) {
        if (context == null) {
            return;
        }
        showShortToast(context, context.getString(resId));
    }

    public static void showShortToast(Context context, String str) {
        if (context != null && !TextUtils.isEmpty(str)) {
            showToast(context, str, false);
        }
    }

    public static void show(Context context, String str) {
        showShortToast(context, str);
    }

    public static void showMessage(Context context, String str) {
        showShortToast(context, str);
    }

    public static void showToastRes(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void showText(Context context, String str, boolean isLong) {
        showToastOrNot(context, str, isLong);
    }

    public static void showToastWithFlag(Context context, String str, boolean isLong) {
        showToastOrNot(context, str, isLong);
    }

    public static void showToastOrNot(Context context, String str, boolean isLong) {
        if (context != null && !TextUtils.isEmpty(str)) {
            showToast(context, str, isLong);
        }
    }

    public static void showEmptyToast(Context context, String str) {
    }

    public static void showToastWithCancel(Context context, String str, boolean isLong, boolean cancelLast) {
        // Unlike the short and long variants, this skips the empty-text check, so only null text
        // is refused, in showToastInternal.
        showToastInternal(context, str, isLong, cancelLast, false);
    }

    public static void showToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showToast(Context context, String str) {
        showShortToast(context, str);
    }

    public static void showToast(Context context, String str, boolean isLong) {
        // Always cancels the previous toast and never centres it; empty strings pass through and
        // are shown.
        showToastInternal(context, str, isLong, true, false);
    }

    public static void showCenteredToast(Context context, String str) {
        if (context != null && !TextUtils.isEmpty(str)) {
            // Centres the toast with the short duration and cancels the previous one.
            showToastInternal(context, str, false, true, true);
        }
    }

    public static void showCenteredToastWithDuration(Context context, String str, boolean isLong) {
        if (context != null && !TextUtils.isEmpty(str)) {
            showToastInternal(context, str, isLong, true, true);
        }
    }

    public static void showToastInternal(Context context, String text, boolean isLong, boolean cancelLast, boolean isCenter) {
        if (context != null && text != null) {
            try {
                // Off the main thread, an Activity context lets the work be posted to its UI
                // thread; any other context drops the toast without a message.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    // The new toast is built before the previous one is cancelled, and the hook is
                    // applied before show() so the wrapped handler is in place for the messages
                    // that follow.
                    Toast toast = createToastView(context, text, isLong);
                    if (cancelLast) {
                        cancelLastToast();
                    }
                    if (isCenter) {
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    hookToastHandler(toast);
                    toast.show();
                    // Recorded only after show() returns, so an exception before this leaves the
                    // older reference in place.
                    sLastToast = new WeakReference<>(toast);
                } else if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs later on the UI thread, outside the try that enclosed the
                            // posting, so an exception here is not caught by it.
                            Toast toast = ToastUtils.createToastView(context, text, isLong);
                            if (cancelLast) {
                                ToastUtils.cancelLastToast();
                            }
                            if (isCenter) {
                                toast.setGravity(Gravity.CENTER, 0, 0);
                            }
                            ToastUtils.hookToastHandler(toast);
                            toast.show();
                            ToastUtils.sLastToast = new WeakReference<>(toast);
                        }
                    });
                }
            } catch (Exception e) {
                HLog.write2File(TAG, " showCustomToast Exception:" + e.getMessage());
            }
        }
    }

    public static void cancelLastToast() {
        WeakReference<Toast> weakReference = sLastToast;
        if (weakReference != null) {
            Toast toast = weakReference.get();
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    public static Toast createToastView(Context context, String str, boolean isLong) {
        // Inflated with the application context from AppEnvLite while the Toast itself uses the
        // caller's context. A null root means the layout root's own layout parameters are not
        // applied.
        View view = LayoutInflater.from(AppEnvLite.getContext()).inflate(R.layout.custom_toast, null);
        TextView textView = view.findViewById(R.id.toast_text);
        // If the layout has no toast_text view, the toast still shows, just without the message.
        if (textView != null) {
            textView.setText(str);
        }
        Toast toast = new Toast(context);
        toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;
    }

    // Replaces the toast's internal handler with one that catches exceptions.
    private static void hookToastHandler(Toast toast) {
        if (isHookSupported()) {
            try {
                if (!sFieldsReady) {
                    // Looks up Toast's mTN field and then mHandler on mTN's declared type, once,
                    // caching both as accessible fields.
                    Field tnField = Toast.class.getDeclaredField(TN_FIELD_NAME);
                    sTNField = tnField;
                    tnField.setAccessible(true);
                    Field handlerField = sTNField.getType().getDeclaredField(HANDLER_FIELD_NAME);
                    sHandlerField = handlerField;
                    handlerField.setAccessible(true);
                    sFieldsReady = true;
                }
                Object tn = sTNField.get(toast);
                // The current handler is read from this toast's mTN object and replaced by a
                // wrapper that delegates to it.
                sHandlerField.set(tn, new SafelyHandlerWrapper((Handler) sHandlerField.get(tn)));
            } catch (Exception e) {
                // Any reflection failure, such as a field not being found, is logged and the toast
                // is shown without the wrapper.
                LivingLog.logTag(TAG, "Hook toast exception=" + e);
            }
        }
    }

    // Only API 24 and 25 need the toast handler hook.
    private static boolean isHookSupported() {
        int sdkInt = Build.VERSION.SDK_INT;
        return sdkInt == Build.VERSION_CODES.N_MR1 || sdkInt == Build.VERSION_CODES.N;
    }
}
