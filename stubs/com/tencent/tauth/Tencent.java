// Stand-in for the QQ (Tencent Open) SDK. The QQ app can't be reached from here: sign-in and share
// requests fail at once through the listener's onError (CODE_UNAVAILABLE), so no one is ever
// signed in by it, and there is never a QQ result to hand back from onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** Error code of every request: QQ is not available. */
    public static final int CODE_UNAVAILABLE = -1;
    private static final String MESSAGE_UNAVAILABLE = "QQ not available";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Starts a QQ sign-in; returns the SDK's request status (non-zero: not started). */
    public int login(Activity activity, String scope, IUiListener listener) {
        fail(listener);
        return CODE_UNAVAILABLE;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    /** Delivers a QQ activity result to the listener; false when the result is not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void fail(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE, null));
        }
    }
}
