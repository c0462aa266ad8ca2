// Stand-in for the Alipay face verification SDK (ZIM). The camera check and Alipay's verification
// service can't be had here, so every verification answers at once with CODE_NOT_VERIFIED. Only a
// test may set another code (setNextResponseCode). getMetaInfos gives device facts of the
// stand-in's own making.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ZIMFacade {
    /** Code of every verification: not verified (the service is not available). */
    public static final int CODE_NOT_VERIFIED = -1;

    private static Integer nextResponseCode;

    ZIMFacade() {
    }

    /** Prepares the SDK. */
    public static void install(Context context) {
    }

    /** JSON with this device's facts, sent to the server to start a verification. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("deviceModel", Build.MODEL);
            meta.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return meta.toString();
    }

    /** Runs the verification for the server's token; the outcome goes to {@code callback}. */
    public void verify(String verifyToken, boolean showResult, Map<String, String> params, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        synchronized (ZIMFacade.class) {
            response.code = nextResponseCode != null ? nextResponseCode : CODE_NOT_VERIFIED;
            nextResponseCode = null;
        }
        if (callback != null) {
            callback.response(response);
        }
    }

    /** Tests only: the code the next verify() answers with. The app never calls this. */
    public static synchronized void setNextResponseCode(int code) {
        nextResponseCode = code;
    }
}
