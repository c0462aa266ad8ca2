/*
 * Starts third-party sign-in on a chosen channel and reports the result to an AuthListener, tagged
 * with that channel. login picks the flow. For QQ it builds a Tencent instance and a QQListener,
 * and the host must pass its activity results to onActivityResult so Tencent can deliver them to
 * that same listener. For WeChat it registers the app and sends a SendAuth request; once the
 * request is accepted, the listener waits with WXAuthListener for the later reply. QQListener
 * parses the returned JSON into a token, stores it through QQTokenKeeper and then notifies the
 * caller once.
 */
package com.rallavel.lib.asocial.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallavel.lib.asocial.R;
import com.rallavel.lib.asocial.constant.WXAuthListener;
import com.rallavel.lib.asocial.qq.QQTokenKeeper;
import com.rallavel.lib.asocial.qq.TencentQQToken;
import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {
    /**
     * Used to create the SDK clients and to read string resources; loginQQ casts it to Activity,
     * so QQ sign-in needs an Activity here.
     */
    private Context context;
    /**
     * Kept so onActivityResult hands Tencent the listener made by the most recent loginQQ call.
     */
    private QQListener qqListener;
    private Tencent tencent;
    protected IWXAPI wxApi;

    /**
     * Adapts Tencent's callbacks to an AuthListener. It holds the caller weakly, so it does not
     * keep it alive. After the first outcome it nulls the reference, so any later callback reports
     * nothing.
     */
    public static class QQListener implements IUiListener {
        WeakReference<AuthListener> listenerRef;

        QQListener(AuthListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onComplete(Object response) {
            // A null or non-JSONObject response goes to the else branch and is reported as a QQ
            // failure.
            if (response != null && (response instanceof JSONObject)) {
                JSONObject obj = (JSONObject) response;
                HLog.d("QQListener", "QQListener obj: " + obj.toString());
                TencentQQToken qqToken = new TencentQQToken();
                // A missing key is reported as a QQ failure and the token is not saved.
                try {
                    qqToken.setOpenId(obj.getString("openid"));
                    qqToken.setAccessToken(obj.getString("access_token"));
                    qqToken.setExpiresIn(obj.getString("expires_in"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onFail("", AppEnvLite.getContext().getString(R.string.qq_auth_failed), AuthChannel.QQ);
                    }
                    listenerRef = null;
                    return;
                }
                // The token is committed before the success callback, so the listener can already
                // read it back through QQTokenKeeper.load.
                QQTokenKeeper.save(AppEnvLite.getContext(), qqToken);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onSuccess(qqToken.getOpenId(), qqToken.getAccessToken(), AuthChannel.QQ);
                }
            } else if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onFail("", AppEnvLite.getContext().getString(R.string.qq_auth_failed), AuthChannel.QQ);
            }
            listenerRef = null;
        }

        @Override
        public void onError(UiError error) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onFail(String.valueOf(error.errorCode), error.errorMessage, AuthChannel.QQ);
            }
            listenerRef = null;
        }

        @Override
        public void onCancel() {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onCancel();
            }
            listenerRef = null;
        }

        /**
         * Warnings are ignored and leave the listener in place for the final outcome.
         */
        @Override
        public void onWarning(int warn) {
        }
    }

    public enum AuthChannel {
        WEIXIN,
        WEIBO,
        QQ,
        QIHOO,
        MOBILE_CERT
    }

    public AuthManager(Context context) {
        this.context = context;
    }

    /**
     * Only WEIBO, WEIXIN and QQ start a flow; any other channel, including null, returns without
     * calling the listener.
     */
    public void login(AuthManager.AuthChannel channel, AuthListener listener) {
        if (channel == AuthManager.AuthChannel.WEIBO) {
            loginWeibo(listener);
        } else if (channel == AuthManager.AuthChannel.WEIXIN) {
            loginWeixin(listener);
        } else if (channel == AuthManager.AuthChannel.QQ) {
            loginQQ(listener);
        } else if (channel == AuthManager.AuthChannel.MOBILE_CERT) {
        }
    }

    private void loginQQ(AuthListener listener) {
        // Each call makes a new Tencent instance and listener and replaces the earlier ones, so a
        // late result from an older attempt reaches the newest listener.
        this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);
        this.qqListener = new QQListener(listener);
        // Throws ClassCastException unless the context is an Activity; the "all" scope is the same
        // value as Config.QQ_SCOPE.
        this.tencent.login((Activity) this.context, "all", this.qqListener);
    }

    private void loginWeibo(AuthListener listener) {
    }

    private void loginWeixin(AuthListener listener) {
        this.wxApi = WXAPIFactory.createWXAPI(this.context, "YOUR_WEIXIN_APP_ID", false);
        this.wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        // If the WeChat app is not installed, no request is sent and the listener gets code "503"
        // at once.
        if (this.wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The listener is handed to WXAuthListener only when the request was accepted. If
            // sendReq returns false, it is told of the failure directly.
            if (this.wxApi.sendReq(req)) {
                WXAuthListener.setListener(listener);
            } else if (listener != null) {
                listener.onFail("", "WeChat auth request was not sent", AuthManager.AuthChannel.WEIXIN);
            }
        } else if (listener != null) {
            listener.onFail("503", this.context.getString(R.string.weixin_not_installed), AuthManager.AuthChannel.WEIXIN);
        }
    }

    public void handleWeiboResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The host activity must forward its results here. Before any QQ login, tencent is null and
     * the call does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.qqListener);
        }
    }
}
