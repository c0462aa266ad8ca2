/*
 * Receives calls from page JavaScript as JSON strings and dispatches each to a handler by method
 * name, returning results to the page through a registered IJSCallback. handleJSCall decodes and
 * parses the message into method, callback and params and hands them to JSCall. JSCall prefers a
 * handler added with registerMethod; otherwise it uses reflection to find a method of this class
 * with the same name and a (String, JSONObject) signature. Handlers reply through callBackJS with
 * JSBridgeUtil.buildResult, passing code 0 on success. The bridge name prefixes stored preference
 * keys and log tags, and destroy drops the handlers and the callback.
 */
package com.bralefen.h5plugin.bridge;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.jalnetec.WSUtil;
import com.prinono.zego.uitl.PlayViewUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    private static final String TAG = "JSBridge";
    /**
     * Created lazily by the first registerMethod and null until then, so every reader checks for
     * null.
     */
    private HashMap<String, IJSBridgeMethod> mMethodMap;
    private IJSCallback mCallback;

    private Context mContext;
    private String mBridgeName;

    public JSBridge(Context ctx, String bridgeName) {
        this.mContext = ctx;
        this.mBridgeName = bridgeName;
    }

    /**
     * 注册自定义js方法
     *
     * @param name
     * @param method
     */
    public void registerMethod(String name, IJSBridgeMethod method) {
        if (mMethodMap == null) {
            mMethodMap = new HashMap<String, IJSBridgeMethod>();
        }
        // Registering an existing name replaces the earlier handler, and a registered name hides
        // any local method of the same name because JSCall checks this map first.
        mMethodMap.put(name, method);
    }

    public void unregisterMethod(String name) {
        if (mMethodMap != null && mMethodMap.containsKey(name)) {
            mMethodMap.remove(name);
        }
    }

    /**
     * 注册js回调
     *
     * @param callback
     */
    public void registerCallback(IJSCallback callback) {
        this.mCallback = callback;
    }

    private void unregisterAllMethods() {
        if (mMethodMap != null) {
            mMethodMap.clear();
        }
    }

    /**
     * js主动调用此bridge，以传递调用信息
     *
     * @param message
     */
    public void handleJSCall(String message) {
        LivingLog.logTag(TAG, "js message==" + message);
        // An empty message skips decoding and then fails JSON parsing below, so it ends in the log
        // line instead of a call.
        if (!TextUtils.isEmpty(message)) {
            message = Utils.decodeMessage(message);
        }
        try {
            JSONObject jo = new JSONObject(message);
            // optString yields an empty string for an absent field, so a message without "method"
            // reaches JSCall with "" and ends in the NoSuchMethodException branch; params may be
            // null.
            String method = jo.optString("method");
            String callback = jo.optString("callback");
            JSONObject params = jo.optJSONObject("params");

            JSCall(method, callback, params);
        } catch (JSONException e) {
            e.printStackTrace();
            LivingLog.logTag(TAG, "handleJSCall json error");
        }
    }

    /**
     * 分发js调用：优先调用注册的方法，否则反射调用本类的同名方法
     *
     * @param method
     * @param callback
     * @param params
     * @throws JSONException
     */
    public void JSCall(String method, String callback, JSONObject params) throws JSONException {
        if (mMethodMap != null && mMethodMap.containsKey(method)) {
            mMethodMap.get(method).onCall(method, callback, params);
        } else {
            try {
                // local method will be called directly
                Method handlerMethod = JSBridge.class.getDeclaredMethod(method, String.class, JSONObject.class);
                try {
                    // Exceptions thrown inside a local handler arrive wrapped in
                    // InvocationTargetException and are only logged, so the page gets no reply.
                    handlerMethod.invoke(this, callback, params);
                } catch (IllegalAccessException e) {
                    LivingLog.logTag(TAG, "JSCall local method: IllegalAccessException");
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    LivingLog.logTag(TAG, "JSCall local method: InvocationTargetException");
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                LivingLog.logTag(TAG, "JSCall local method: NoSuchMethodException:" + method);
                e.printStackTrace();
            }
        }
    }

    /**
     * 将callback和result交给js回调
     *
     * @param callback
     * @param result
     */
    public void callBackJS(String callback, JSONObject result) {
        // Replies are dropped without notice when no callback is registered, or after destroy has
        // cleared it.
        if (mCallback != null) {
            mCallback.callbackJS(callback, result);
        }
    }

    /**
     * js调用Android 震动，默认1000ms
     *
     * @param callback
     */
    @SuppressWarnings("unused")
    private void vibrate(String callback, JSONObject params) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (params != null) {
                // Uses params "duration" in milliseconds when present, else 1000, the same default
                // used when params is null.
                long duration = params.optLong("duration", 1000);
                vibrator.vibrate(duration);
            } else {
                vibrator.vibrate(1000);
            }
        }
    }

    /**
     * js调用Android 显示toast
     */
    @SuppressWarnings("unused")
    private void showToast(String callback, JSONObject params) {
        try {
            if (params != null) {
                // getString throws when "msg" is missing; the catch below absorbs it and no toast
                // is shown.
                String msg = params.getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    int duration = Toast.LENGTH_SHORT;
                    duration = params.optInt("duration", duration);
                    // Only a duration equal to Toast.LENGTH_SHORT, which is also the default when
                    // absent, takes the short-toast path; any other value, such as 1, goes to
                    // showToastOrNot.
                    if (duration == Toast.LENGTH_SHORT) {
                        ToastUtils.showShortToast(mContext, msg);
                    } else {
                        ToastUtils.showToastOrNot(mContext, msg, true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js 模块检查更新，此处不处理
     */
    @SuppressWarnings("unused")
    private void checkUpdate(String callback, JSONObject params) {

    }

    /**
     * 打印H5日志到文件/logcat
     */
    @SuppressWarnings("unused")
    private void log(String callback, JSONObject params) {
        // {type:,logmsg,}
        if (params == null) {
            return;
        }
        try {
            String msg = params.getString("logmsg");
            if (!TextUtils.isEmpty(msg)) {
                // "type" is read only after a non-empty message and is required, so a missing type
                // throws and nothing is logged. Type 1 writes to the log file prefixed with the
                // bridge name; any other integer goes to logcat under a tag such as
                // "JSBridgeh5_H5" for bridge name "h5".
                int type = params.getInt("type");
                if (type == FILE_LOG) { //Write log to File
                    HLog.write2File(TAG, mBridgeName + "-LOG: " + msg);
                } else { //Write log to LogCat
                    LivingLog.log(TAG + mBridgeName + "_H5", msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步key value值到本地 方便js使用
     */
    @SuppressWarnings("unused")
    private void setValue(String callback, JSONObject params) {
        if (params == null) {
            return;
        }
        try {
            // Both "key" and "value" must be present or getString throws and nothing is stored;
            // genJSKey namespaces the key, so bridges with different names keep separate values.
            String key = params.getString("key");
            String value = params.getString("value");
            if (!TextUtils.isEmpty(key)) {
                PreferenceManagerLite.setStringPreference(genJSKey(key), value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js获取本地key value的值，方便js使用/{key:""}
     *
     * @param callback
     * @param params
     */
    @SuppressWarnings("unused")
    private void getValue(String callback, JSONObject params) {
        // Without a callback there is nowhere to send the value, so the call is ignored; a missing
        // or empty key also produces no reply.
        if (TextUtils.isEmpty(callback) || params == null) {
            return;
        }
        try {
            String key = params.getString("key");
            if (!TextUtils.isEmpty(key)) {
                String value = PreferenceManagerLite.getStringPreference(genJSKey(key));
                JSONObject jo = new JSONObject();
                // When the lookup returns null, the page still gets the key back, with a non-zero
                // code and "value not found", so it can tell absence from an empty stored value.
                if (value != null) {
                    jo.put("key", key);
                    jo.put("value", value);
                    callBackJS(callback, JSBridgeUtil.buildResult(0, "", jo));
                } else {
                    jo.put("key", key); // 至少返回key
                    callBackJS(callback, JSBridgeUtil.buildResult(90001, "value not found", jo));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕尺寸
     */
    @SuppressWarnings("unused")
    private void getScreenSize(String callback, JSONObject params) {
        LivingLog.log(TAG, "JSGetScreenSize");
        try {
            JSONObject jo = new JSONObject();
            jo.put("screenwidth_px", PlayViewUtil.getScreenWidth());
            jo.put("screenheight_px", PlayViewUtil.getScreenHeight());
            jo.put("screenwidth", PlayViewUtil.pxToDp(PlayViewUtil.getScreenWidth()));
            jo.put("screenheight", PlayViewUtil.pxToDp(PlayViewUtil.getScreenHeight()));
            callBackJS(callback, JSBridgeUtil.buildResult(0, "", jo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    private void stubMethod(String callback, JSONObject params) {
        LivingLog.logTag(TAG, "GNM673-- stubMethod: callback=" + callback + "\nparams=" + params.toString());
    }

    /**
     * js获取设备信息
     *
     * @param callback
     * @param params
     */
    @SuppressWarnings("unused")
    private void getDevInfo(String callback, JSONObject params) {
        // {deviceId : "",net : "wifi",bralefenVersion : "",}
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // If a put fails, the remaining fields are left out, yet the page still receives a success
        // reply with whatever was added.
        JSONObject jo = new JSONObject();
        try {
            jo.put("deviceId", Utils.getDeviceId());
            jo.put("net", WSUtil.getNetworkType(BaseApplication.getContext()));
            jo.put("bralefenVersion", AppEnvLite.getVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackJS(callback, JSBridgeUtil.buildResult(0, "", jo));
    }

    /**
     * 调用安全接口，并将结果回调给js
     *
     * @param callback
     * @param params
     */
    @SuppressWarnings("unused")
    private void callSecureAPI(final String callback, JSONObject params) {
        if (TextUtils.isEmpty(callback) || params == null) {
            return;
        }
        try {
            // "apiurl" is required, and a missing one leads to the "invalid params" reply;
            // "postParams" is optional, and each of its entries is copied as a string into the
            // post table.
            String apiUrl = params.getString("apiurl");
            JSONObject posts = params.optJSONObject("postParams");
            HashMap<String, String> postTable = new HashMap<>();
            if (posts != null) {
                Iterator<String> keys = posts.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = posts.getString(key);
                    postTable.put(key, value);
                }
            }
            // The request runs asynchronously through HttpClient, and both outcomes reply to the
            // same captured callback: success with the response, failure with the listener's
            // errno, message and data.
            HttpRequest<JSONObject> request = new SecurityPostJsonRequest(apiUrl, new JsonRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    callBackJS(callback, JSBridgeUtil.buildResult(0, "", response));
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, JSONObject errdata) {
                    callBackJS(callback, JSBridgeUtil.buildResult(errno, errmsg, errdata));
                }
            });
            request.setPostParameters(postTable);
            HttpClient.addRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse error here, including a postParams value that getString rejects, replies
            // with a fixed error code so the page is not left waiting.
            callBackJS(callback, JSBridgeUtil.buildResult(91001, "invalid params", null));
        }
    }

    /**
     * Namespaces preference keys by bridge: bridge "h5" with key "token" gives "h5_token".
     */
    private String genJSKey(String key) {
        return mBridgeName + "_" + key;
    }

    /**
     * Clears the handler map but keeps it allocated, so registerMethod still works afterwards;
     * callBackJS does nothing until a new callback is registered.
     */
    public void destroy() {
        unregisterAllMethods();
        mCallback = null;
    }

    /**
     * The "type" value in log that selects file output; every other value goes to logcat.
     */
    private static final int FILE_LOG = 1;
    private static final int LOGCAT_LOG = 0;
}
