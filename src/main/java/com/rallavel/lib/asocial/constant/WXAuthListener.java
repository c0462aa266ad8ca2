package com.rallavel.lib.asocial.constant;

import com.rallavel.lib.asocial.auth.AuthListener;
import com.rallavel.lib.asocial.auth.AuthManager;

import java.lang.ref.WeakReference;

/**
 * Holds the listener of the WeChat sign-in under way: WeChat answers in a separate activity of the
 * app, which hands the answer to onResp.
 */
public class WXAuthListener {

    /** WeChat's answer codes. */
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    private static WeakReference<AuthListener> listener;

    public static void setListener(AuthListener authListener) {
        listener = authListener == null ? null : new WeakReference<>(authListener);
    }

    /** The sign-in answer: on success code is the one-time code for the server. */
    public static void onResp(int errCode, String code, String errStr) {
        AuthListener authListener = listener == null ? null : listener.get();
        listener = null;
        if (authListener == null) {
            return;
        }
        if (errCode == ERR_OK) {
            authListener.onSuccess("", code, AuthManager.AuthChannel.WEIXIN);
        } else if (errCode == ERR_USER_CANCEL) {
            authListener.onCancel();
        } else {
            authListener.onFail(String.valueOf(errCode), errStr, AuthManager.AuthChannel.WEIXIN);
        }
    }
}
