/*
 * Singleton emulator test. isEmulator computes the build-property verdict lazily and caches it in
 * the volatile field. startCheck resets that verdict and fetches the server list, and
 * onAsyncResponse may then turn the verdict to false. onResponse or onFailure clears the task and
 * calls the listener, so by onCheckFinished the field already reflects the list. release stops a
 * pending check.
 */
package com.bralefen.network.utils;

import android.os.Build;
import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.Locale;

/**
 * Tells whether the app runs on an emulator, from the build properties. startCheck also fetches
 * the server's simulator white list (USER.simulatorListUrl): while its status is on, a device
 * whose model, product, brand or manufacturer names a listed simulator does not count as one.
 * The listener hears when that check is done, whatever its outcome.
 */
public class EmulatorCheck {

    private static EmulatorCheck instance;

    /**
     * Null until first computed. It is volatile because onAsyncResponse writes it on the network
     * thread while isEmulator reads it from other threads.
     */
    private volatile Boolean emulator;

    private EmulatorCheckListener checkListener;

    /**
     * The check in flight, or null when there is none. notifyFinished and release clear it.
     */
    private HttpTask checkTask;

    public interface EmulatorCheckListener {
        void onCheckFinished();
    }

    private EmulatorCheck() {
    }

    public static synchronized EmulatorCheck getInstance() {
        if (instance == null) {
            instance = new EmulatorCheck();
        }
        return instance;
    }

    /**
     * Before startCheck's white list has arrived this is the build-property verdict alone.
     */
    public boolean isEmulator() {
        Boolean result = emulator;
        if (result == null) {
            result = detectEmulator();
            emulator = result;
        }
        return result;
    }

    public void setCheckListener(EmulatorCheckListener listener) {
        this.checkListener = listener;
    }

    public void startCheck() {
        // Resetting first drops the result of any earlier white list until the new reply arrives.
        emulator = detectEmulator();
        // Cancels the earlier request so only one check runs at a time.
        if (checkTask != null) {
            checkTask.cancel();
        }
        ModelRequest<SimulatorWhiteBean> request = new ModelRequest<>(HttpConstant.USER.simulatorListUrl,
                new ModelRequestListener<SimulatorWhiteBean>() {
                    @Override
                    public void onAsyncResponse(SimulatorWhiteBean bean) {
                        // This runs on the network thread before onResponse. It can only turn a
                        // positive verdict off, never on.
                        if (emulator && isWhiteListed(bean)) {
                            emulator = false;
                        }
                    }

                    @Override
                    public void onResponse(SimulatorWhiteBean bean) {
                        // Success and failure both finish the check. On failure the verdict stays
                        // the build-property one.
                        notifyFinished();
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, SimulatorWhiteBean bean) {
                        notifyFinished();
                    }
                });
        checkTask = HttpClient.addRequest(request);
    }

    /**
     * Drops the listener and cancels a check still under way.
     */
    public void release() {
        checkListener = null;
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }

    private void notifyFinished() {
        checkTask = null;
        EmulatorCheckListener listener = checkListener;
        if (listener != null) {
            listener.onCheckFinished();
        }
    }

    private static boolean isWhiteListed(SimulatorWhiteBean bean) {
        if (bean == null || !bean.status || bean.list == null) {
            return false;
        }
        // The four names are joined with spaces and lower-cased. A list entry matches as a
        // substring of this text, case-insensitively. For example, the entry "Abc" matches any
        // device whose model, product, brand or manufacturer contains "abc".
        String device = (Build.MODEL + " " + Build.PRODUCT + " " + Build.BRAND + " " + Build.MANUFACTURER)
                .toLowerCase(Locale.US);
        for (SimulatorWhiteBean.ListBean item : bean.list) {
            if (item != null && !TextUtils.isEmpty(item.simulator)
                    && device.contains(item.simulator.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    private static boolean detectEmulator() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        // True if any single marker is found in the fingerprint, model, manufacturer, hardware or
        // product. The brand and device pair counts only when both start with "generic".
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator") || fingerprint.contains("vbox")
                || model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox")
                || product.equals("sdk") || product.startsWith("sdk_") || product.contains("_sdk")
                || product.contains("vbox") || product.contains("emulator") || product.contains("simulator")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"));
    }

    private static String lower(String value) {
        // A null build field becomes "", so the string tests above never throw.
        return value == null ? "" : value.toLowerCase(Locale.US);
    }
}
