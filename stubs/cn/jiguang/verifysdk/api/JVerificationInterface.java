// Stand-in for the JVerification (one-tap carrier sign-in) SDK. The carrier sign-in service can't
// be reached here: init never succeeds, and every pre-login or sign-in request answers at once with
// CODE_UNAVAILABLE and no number or token, so no one is ever signed in by it.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** Result code of every request: the service is not available. */
    public static final int CODE_UNAVAILABLE = -1;
    private static final String MESSAGE_UNAVAILABLE = "carrier verification not available";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, int timeoutMs, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE);
        }
    }

    public static boolean isInitSuccess() {
        return false;
    }

    /** Whether the network and SIM allow carrier verification. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeoutMs, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE, "", "");
        }
    }

    public static void loginAuth(Context context, int timeoutMs, VerifyListener listener) {
        if (listener != null) {
            listener.onResult(CODE_UNAVAILABLE, "", "");
        }
    }
}
