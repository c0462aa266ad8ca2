/*
 * Loads the user's backpack item list and spends items through the wallet endpoints, reporting
 * results through two callback interfaces. fetchBackpackData posts the platform and token, groups
 * the parsed data with processCategory and hands it to a BackpackDataFetchCallBack on the main
 * thread. useItemCard and useItemCardToAll first check the network and null inputs. They then
 * either post a use request (use_type 0), whose parsed data or failure goes to a
 * BackpackItemUseListener, or open the item's schema page (use_type 1). sendSingleBackItemCard
 * sends the same use request with no listener, and a per-user red-tip flag is kept in preferences
 * under a uid-based key.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackResultData;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveBackpackManager {

    /**
     * Log tag for the HLog file entries written by the use methods below.
     */
    public static String TAG = "LiveBackpackManager_tag";

    /**
     * Result of fetchBackpackData; both methods pass back the platform value given to the fetch,
     * letting the caller match a result to its request.
     */
    public interface BackpackDataFetchCallBack {
        void onFetchSuccess(BackpackData backpackData, int currentPlatform);

        void onFetchFailed(int currentPlatform);
    }

    /**
     * Outcome of useItemCard and useItemCardToAll. onItemUseResult gets the parsed data and its
     * use_result, and onItemUseFailed gets the error number and message (-1 when the response had
     * no usable data). onSchemaUse fires just before a schema item opens its page.
     */
    public interface BackpackItemUseListener {
        void onItemUseFailed(int currentPlatform,BackpackItem backpackItem,int errorCode,String errorMsg);
        void onSchemaUse();
        void onItemUseResult(BackpackUseBean packBean, int result, BackpackItem backpackItem, BackpackResultData resultData);
    }

    /**
     * Posts the platform and current token to the item list URL and returns at once; the answer
     * arrives later through the listener built here.
     */
    public static void fetchBackpackData(final int platform, final BackpackDataFetchCallBack callback) {

        ModelRequestListener<BackpackData> listener = new ModelRequestListener<BackpackData>() {
            // Left empty: the parsed data is handled in onAsyncResponse instead.
            @Override
            public void onResponse(BackpackData backpackData) {

            }

            @Override
            public void onAsyncResponse(final BackpackData backpackData) {
                // Categories are built before the switch to the main thread, so the callback gets
                // data that is already grouped.
                backpackData.processCategory();
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFetchSuccess(backpackData, platform);
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BackpackData backpackData) {
                // The failure callback is called directly here, without the main-thread hop used
                // on success.
                if (callback != null) {
                    callback.onFetchFailed(platform);
                }
            }
        };
        // f=android_new goes into the query string, while the remaining fields are added through
        // addSecurityPostParameter.
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.itemListUrl, params);
        SecurityPostModelRequest<BackpackData> request = new SecurityPostModelRequest<>(url, listener);
        request.addSecurityPostParameter("device_platform", "android");
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        HttpClient.addRequest(request);
    }

    /**
     * Per-user key, e.g. uid 42 gives "42_red_tips_info", so each account keeps its own flag.
     */
    private static String redTipsKey() {
        return UserUtilsLite.getUid() + "_red_tips_info";
    }

    /**
     * Returns true whenever no token is stored; with a token it returns the saved flag for this
     * uid, or false if none was saved.
     */
    static boolean needShowRedTips() {
        if (!UserUtilsLite.hasToken()) {
            return true;
        }
        return PreferenceManagerLite.getBooleanPreference(redTipsKey(), false);
    }

    /**
     * Stores true under the current uid's key; needShowRedTips returns that value for the same
     * user afterwards.
     */
    static void markRedTipsShown() {
        PreferenceManagerLite.setBooleanPreference(redTipsKey(), true);
    }

    /**
     * Spends one unit of an item for the target described by the bean. Offline it only shows a
     * toast, and with a null item or bean it only logs; in both cases the listener hears nothing.
     * The network check runs first, so offline with null inputs gives the toast.
     */
    public static void useItemCard(final BackpackUseBean backpackUseBean, final BackpackItem backpackItem, final BackpackItemUseListener listener) {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.network_unavailable);
            return;
        }
        if (backpackItem == null || backpackUseBean == null) {
            LivingLog.logTag("backpack_dev", "背包对象为空");
            return;
        }
        HLog.write2File(TAG, "LiveBackpackManager--sendItemCard--" + backpackItem.toString() + "--" + backpackUseBean.toString());
        // use_type 0 posts to the use URL, 1 opens use_schema, and any other value does nothing.
        switch (backpackItem.use_type) {
            case 0:
                JsonRequestListener requestListener = new JsonRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        HLog.write2File(TAG, "LiveBackpackManager--sendItemCard--onResponse:" + (object != null ? object.toString() : null));
                        // Stays null if the body is null, has no data object (dataObj.toString()
                        // then throws inside the try) or fails to parse; each of these goes to
                        // onFailure below with errno -1.
                        BackpackResultData resultData = null;
                        if (object != null) {
                            JSONObject dataObj = object.optJSONObject("data");
                            try {
                                resultData = JSONUtils.fromJson(BackpackResultData.class, dataObj.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (resultData != null) {
                            int result = resultData.use_result;
                            // use_result is passed as its own argument and also stays inside
                            // resultData.
                            listener.onItemUseResult(backpackUseBean, result, backpackItem, resultData);
                        } else {
                            // Reuses this listener's own failure path, so the toast, listener call
                            // and failure event match those of an HTTP error.
                            onFailure(null, -1, StringUtils.getString(R.string.backpack_use_failed), null);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                        HLog.write2File(TAG, "LiveBackpackManager--sendItemCard--onFailure:errno=" + errno + ",msg=" + msg);
                        // Shows the server or local message as a toast before the listener is
                        // told.
                        ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                        listener.onItemUseFailed(backpackUseBean.platform, backpackItem, errno, msg);
                        // Reports the failure with the target user id, item id and errno, each as
                        // a string.
                        EventAgentWrapper.sendBackpackFail(AppEnvLite.getContext(), backpackUseBean.userid, String.valueOf(backpackItem.item_id), String.valueOf(errno), msg);
                    }
                };
                Map<String, String> params = new HashMap<>();
                params.put("f", "android_new");
                String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.useUrl, params);
                SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, requestListener);
                request.addSecurityPostParameter("device_platform", "android");
                request.addSecurityPostParameter("item_id", backpackItem.item_id);
                // Each request spends exactly one unit.
                request.addSecurityPostParameter("num", 1);
                request.addSecurityPostParameter("token", UserUtilsLite.getToken());
                // Request serial built by string joining, e.g. uid 12, target "34" and time 5000
                // ms give "12345000"; the time part makes it differ between calls.
                request.addSecurityPostParameter("dcsn", UserUtilsLite.getUid() + backpackUseBean.userid + System.currentTimeMillis());
                request.addSecurityPostParameter("client_version", AppEnvLite.getVersionName());
                request.addSecurityPostParameter("receive_channel", backpackUseBean.receiveChannel);
                // Optional fields are added only when non-empty, so an empty value leaves the key
                // out of the request.
                if (!TextUtils.isEmpty(backpackUseBean.verifyCode)) {
                    request.addSecurityPostParameter("verify_code", backpackUseBean.verifyCode);
                }
                if (!TextUtils.isEmpty(backpackUseBean.liveid)) {
                    request.addSecurityPostParameter("liveid", backpackUseBean.liveid);
                }
                if (!TextUtils.isEmpty(backpackUseBean.useFrom)) {
                    request.addSecurityPostParameter("use_from", backpackUseBean.useFrom);
                }
                if (!TextUtils.isEmpty(backpackUseBean.userid)) {
                    request.addSecurityPostParameter("user_id", backpackUseBean.userid);
                }
                if (!TextUtils.isEmpty(backpackUseBean.publicRoomId)) {
                    // Key is PublicRoomid with that capitalisation, unlike the snake_case keys
                    // around it.
                    request.addSecurityPostParameter("PublicRoomid", backpackUseBean.publicRoomId);
                }
                if (!TextUtils.isEmpty(backpackUseBean.shoutText)) {
                    request.addSecurityPostParameter("msg", backpackUseBean.shoutText);
                }
                // The bean's isShowConfirmDialog flag is sent as-is under the no_alert key.
                request.addSecurityPostParameter("no_alert", backpackUseBean.isShowConfirmDialog);
                HttpClient.addRequest(request);
                // Counted as soon as the request is queued, before any response, so uses that
                // later fail are counted too.
                reportBoomCardUse(backpackItem.name, backpackItem.id);
                break;
            case 1:
                // An empty schema leaves the method without calling the listener or opening
                // anything.
                if (!TextUtils.isEmpty(backpackItem.use_schema)) {
                    listener.onSchemaUse();
                    // Opens the schema in the in-app web page with sharing turned off.
                    JumpUtils.H5Inner.fromUrl(backpackItem.use_schema).
                            setShareEnabled(false).
                            launchSupportScheme(AppEnvLite.getContext());
                }
                break;
        }
    }

    /**
     * Same checks and flow as useItemCard, but posts to the use-to-all URL with send_to_all, the
     * target ids under user_ids and an optional position. It sends no single user_id and no shout
     * text.
     */
    public static void useItemCardToAll(final BackpackUseBean backpackUseBean, final BackpackItem backpackItem, final BackpackItemUseListener listener) {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.network_unavailable);
            return;
        }
        if (backpackItem == null || backpackUseBean == null) {
            HLog.write2File(TAG, "LiveBackpackManager == null || backpackUseBean == null");
            return;
        }
        HLog.write2File(TAG, "LiveBackpackManager--sendItemCardToAll backpackUseBean:" + backpackUseBean.toString() + ",backpackItem:" + backpackItem.toString());
        switch (backpackItem.use_type) {
            case 0:
                JsonRequestListener requestListener = new JsonRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        HLog.write2File(TAG, "LiveBackpackManager--sendItemCardToAll--onResponse:" + (object != null ? object.toString() : null));
                        BackpackResultData resultData = null;
                        if (object != null) {
                            // Same parsing as useItemCard: a missing data object or a parse error
                            // leaves resultData null and routes to onFailure with errno -1.
                            JSONObject dataObj = object.optJSONObject("data");
                            try {
                                resultData = JSONUtils.fromJson(BackpackResultData.class, dataObj.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (resultData != null) {
                            int result = resultData.use_result;
                            listener.onItemUseResult(backpackUseBean, result, backpackItem, resultData);
                        } else {
                            onFailure(null, -1, StringUtils.getString(R.string.backpack_use_failed), null);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                        HLog.write2File(TAG, "LiveBackpackManager--sendItemCardToAll--onFailure:errno=" + errno + ",msg=" + msg);
                        ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                        listener.onItemUseFailed(backpackUseBean.platform, backpackItem, errno, msg);
                        EventAgentWrapper.sendBackpackFail(AppEnvLite.getContext(), backpackUseBean.userid, String.valueOf(backpackItem.item_id), String.valueOf(errno), msg);
                    }
                };
                Map<String, String> params = new HashMap<>();
                params.put("f", "android_new");
                String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.useToAllUrl, params);
                SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, requestListener);
                request.addSecurityPostParameter("device_platform", "android");
                request.addSecurityPostParameter("item_id", backpackItem.item_id);
                request.addSecurityPostParameter("num", 1);
                request.addSecurityPostParameter("token", UserUtilsLite.getToken());
                request.addSecurityPostParameter("dcsn", UserUtilsLite.getUid() + backpackUseBean.userid + System.currentTimeMillis());
                request.addSecurityPostParameter("client_version", AppEnvLite.getVersionName());
                request.addSecurityPostParameter("receive_channel", backpackUseBean.receiveChannel);
                // Taken from the bean's isSendToAll flag; it is the one field here that
                // useItemCard does not send.
                request.addSecurityPostParameter("send_to_all", backpackUseBean.isSendToAll);
                if (!TextUtils.isEmpty(backpackUseBean.verifyCode)) {
                    request.addSecurityPostParameter("verify_code", backpackUseBean.verifyCode);
                }
                if (!TextUtils.isEmpty(backpackUseBean.liveid)) {
                    request.addSecurityPostParameter("liveid", backpackUseBean.liveid);
                }
                if (!TextUtils.isEmpty(backpackUseBean.useFrom)) {
                    request.addSecurityPostParameter("use_from", backpackUseBean.useFrom);
                }
                if (!TextUtils.isEmpty(backpackUseBean.publicRoomId)) {
                    request.addSecurityPostParameter("PublicRoomid", backpackUseBean.publicRoomId);
                }
                request.addSecurityPostParameter("no_alert", backpackUseBean.isShowConfirmDialog);
                // Unlike the optional fields, user_ids is added even when userid is empty.
                request.addSecurityPostParameter("user_ids", backpackUseBean.userid);
                if (!TextUtils.isEmpty(backpackUseBean.positions)) {
                    request.addSecurityPostParameter("position", backpackUseBean.positions);
                }
                HttpClient.addRequest(request);
                // As in useItemCard, counted when the request is queued, not when it succeeds.
                reportBoomCardUse(backpackItem.name, backpackItem.id);
                break;
            case 1:
                if (!TextUtils.isEmpty(backpackItem.use_schema)) {
                    listener.onSchemaUse();
                    JumpUtils.H5Inner.fromUrl(backpackItem.use_schema).
                            setShareEnabled(false).
                            launchSupportScheme(AppEnvLite.getContext());
                }
                break;
        }
    }

    /**
     * Spends one unit of itemId with no caller callback: success is only logged, and failure is
     * logged and shown as a toast. use_from is fixed, and receive_channel and no_alert are not
     * sent.
     */
    public static void sendSingleBackItemCard(String itemId, String userId, String liveId, String publicRoomId) {
        HLog.write2File(TAG, "LiveBackpackManager--sendSingleBackItemCard--:itemId:" + itemId + ",userId:" + userId + ",liveId:" + liveId + ",publicRoomId:" + publicRoomId);
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject object) {
                HLog.write2File(TAG, "LiveBackpackManager--sendSingleBackItemCard--onResponse:" + (object != null ? object.toString() : null));
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                HLog.write2File(TAG, "LiveBackpackManager--sendSingleBackItemCard--onFailure:errno=" + errno + ",msg=" + msg);
                ToastUtils.showShortToast(BaseApplication.getContext(), msg);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.useUrl, params);
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, requestListener);
        request.addSecurityPostParameter("device_platform", "android");
        request.addSecurityPostParameter("item_id", itemId);
        request.addSecurityPostParameter("num", 1);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        // Same serial scheme as the other use requests; a null userId is joined in as the text
        // "null".
        request.addSecurityPostParameter("dcsn", UserUtilsLite.getUid() + userId + System.currentTimeMillis());
        request.addSecurityPostParameter("client_version", AppEnvLite.getVersionName());
        if (!TextUtils.isEmpty(liveId)) {
            request.addSecurityPostParameter("liveid", liveId);
        }

        request.addSecurityPostParameter("use_from", "live_zhubo");
        if (!TextUtils.isEmpty(userId)) {
            request.addSecurityPostParameter("user_id", userId);
        }
        if (!TextUtils.isEmpty(publicRoomId)) {
            request.addSecurityPostParameter("PublicRoomid", publicRoomId);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Sends the event only when name equals the fixed string exactly and itemId equals the fixed
     * value; any other item sends nothing.
     */
    public static void reportBoomCardUse(String name, long itemId) {
        if (TextUtils.equals("爆音卡", name)) {
            if (itemId == 4282965) {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "pelmevio_boomcard_use");
            }
        }
    }
}
