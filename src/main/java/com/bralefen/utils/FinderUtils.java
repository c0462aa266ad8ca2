package com.bralefen.utils;

import android.content.Context;
import android.text.TextUtils;

import com.engine.logfile.HLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's event tracking (page stays, clicks, joins). The analytics SDK behind it is not part
 * of this build, so events are written to the log file, and the SDK's device, install and
 * session ids stay empty; requests leave them out when empty.
 */
public class FinderUtils {

    private static final String TAG = "FinderUtils";
    private static final FinderUtils INSTANCE = new FinderUtils();

    private String userId;
    private boolean initialized;

    public static FinderUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = context != null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDid() {
        return "";
    }

    public String getIid() {
        return "";
    }

    public String getSsid() {
        return "";
    }

    public void onEvent(String event, Map<String, ?> params) {
        if (!initialized || TextUtils.isEmpty(event)) {
            return;
        }
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
        HLog.write2File(TAG, event + " uid=" + userId + " " + json);
    }

    public void trackEvent(String event, Map<String, ?> params) {
        onEvent(event, params);
    }

    public void track(String event, Map<String, ?> params) {
        onEvent(event, params);
    }

    public void reportEvent(String event, Map<String, ?> params) {
        onEvent(event, params);
    }
}
