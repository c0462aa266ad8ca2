/*
 * Handles share requests from a web page and reports the share result back to it. Requests come
 * either from handleJsCall, which reads positional "args" arrays, or from the "callShare" method
 * registered on a JSBridge, which reads named fields. Both end in share(), which opens the share
 * menu or shares straight to one channel. Only the bridge path keeps a pending callback. An
 * EventBus share-result event then answers that callback through the WebView and clears it. The
 * instance registers on the default bus when built and unregisters in release().
 */
package com.bralefen.h5plugin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bralefen.dispatch.ShareResaultEventBusModel;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.bean.CallShareData;
import com.bralefen.h5plugin.bridge.IJSBridgeMethod;
import com.bralefen.h5plugin.bridge.JSBridge;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.manager.EventBusManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.views.CommonWebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5ShareComponent {
    private static final String TAG = "H5ShareComponent";

    @NonNull
    private CommonWebView webView;
    private Context context;
    /**
     * 分享结果异步返回，此处临时保存分享相关的回调及数据
     */
    private CallShareData pendingShare;

    public H5ShareComponent(@NonNull Context context) {
        this.context = context;
        // The isRegistered check keeps a second registration of the same instance from being
        // attempted.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    public static H5ShareComponent create(@NonNull Context context) {
        return new H5ShareComponent(context);
    }

    private void share(String relateId, String linkUrl, String title, String description, String thumbURL,
                       String shareType, String shareToPage, String wxAppUsername, String wxAppPath, int wxAppId) {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "h5");
        // An empty type or "all" (any case) opens the share menu with every channel; any other
        // value is passed to SharePopupMenu.shareContent as the single target.
        if (TextUtils.isEmpty(shareType) || "all".equalsIgnoreCase(shareType)) {
            SharePopupMenu popupMenu = new SharePopupMenu(context);
            popupMenu.setWebShare(relateId, linkUrl, title, description, thumbURL, shareToPage);
            popupMenu.setWxTarget(wxAppUsername, wxAppPath, wxAppId);
            popupMenu.showDialog(true);
        } else {
            SharePopupMenu.shareContent(context, relateId, linkUrl, title, description, thumbURL, shareType, shareToPage, wxAppUsername, wxAppPath, wxAppId);
        }
    }

    public void setWebView(@NonNull CommonWebView webView) {
        this.webView = webView;
    }

    public void release() {
        pendingShare = null;
        context = null;
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    public void handleJsCall(JSONObject result) {
        try {
            if (!result.isNull("func")) {
                String func = result.getString("func");
                // "callShare" needs at least five args (relateId, url, title, desc, cover) and
                // always opens the full menu. Indexes 5–7 are optional: with only five args they
                // become "", "" and 0.
                if (!TextUtils.isEmpty(func) && func.equals("callShare")) {
                    if (!result.isNull("args")) {
                        JSONArray args = result.getJSONArray("args");
                        if (args != null && args.length() >= 5) {
                            args.getString(0);
                            String wxAppId = args.optString(5);
                            String wxAppOrigId = args.optString(6);
                            int wxAppType = args.optInt(7);
                            share(args.getString(0),
                                    args.getString(1),
                                    args.getString(2),
                                    args.getString(3),
                                    args.getString(4),
                                    "all",
                                    "",
                                    wxAppId,
                                    wxAppOrigId,
                                    wxAppType);
                        }
                    }
                } else if (!TextUtils.isEmpty(func) && func.equals("callShareTo")) {
                    // "callShareTo" needs at least six args; index 5 is the channel passed as
                    // shareType, and indexes 6–8 are the optional mini-program fields.
                    if (!result.isNull("args")) {
                        JSONArray args = result.getJSONArray("args");//['relateid','url','title','desc','coverimg','shareto','wxAppId','wxAppOrigId','wxAppType']
                        if (args != null && args.length() >= 6) {
                            String wxAppId = args.optString(6);
                            String wxAppOrigId = args.optString(7);
                            int wxAppType = args.optInt(8);
                            share(args.getString(0),
                                    args.getString(1),
                                    args.getString(2),
                                    args.getString(3),
                                    args.getString(4),
                                    args.getString(5),
                                    "",
                                    wxAppId,
                                    wxAppOrigId,
                                    wxAppType);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the named-field form of "callShare" is registered here. The shareCallback field is set
     * during construction, so this can be called any time after.
     */
    public void register2(JSBridge bridge) {
        bridge.registerMethod("callShare", shareCallback);
    }

    private IJSBridgeMethod shareCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String methodName, String callback, JSONObject data) {
            // Missing keys read as "" or 0, so an empty "shareTo" opens the full menu.
            if (data != null) {
                String relateId = data.optString("relateId");
                String url = data.optString("url");
                String title = data.optString("title");
                String desc = data.optString("desc");
                String imageUrl = data.optString("imageUrl");
                String shareChannel = data.optString("shareTo");
                String sharePageCode = data.optString("sharePage");
                String wxAppId = data.optString("wxUname");
                String wxAppOrigId = data.optString("wxPath");
                int wxAppType = data.optInt("wxType");
                share(relateId, url, title, desc, imageUrl, shareChannel, sharePageCode, wxAppId, wxAppOrigId, wxAppType);

                // share() runs first, and the callback is recorded only when one was given,
                // together with the original data to echo back.
                if (TextUtils.isEmpty(callback)) {
                    pendingShare = null;
                } else {
                    pendingShare = new CallShareData();
                    pendingShare.callback = callback;
                    pendingShare.params = data;
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareResaultEventBusModel model) {
        if (pendingShare != null && pendingShare.callback != null && model != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("result", model.errorCode == 0 ? 1 : -1);
                result.put("shareTo", model.shareTo);
                result.put("timestamp", System.currentTimeMillis());
                result.put("params", pendingShare.params);
                if (webView != null && !TextUtils.isEmpty(pendingShare.callback)) {
                    webView.callbackJS(pendingShare.callback, JSBridgeUtil.buildResult(0, "", result));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared even when no WebView was set, so each share gets at most one answer.
            pendingShare = null;
        }
    }
}
