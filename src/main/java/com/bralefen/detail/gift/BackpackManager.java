/*
 * Carries out the use of one backpack item. After a network check, the code either posts a secure
 * JSON request to the wallet use endpoint or opens the item's H5 schema, depending on use_type.
 * The response handler branches on use_result: 2 opens a verification screen that carries the item
 * and the bean with the returned verify code. Results 1 and 0 report success through
 * BackpackListenerManager and refresh client data, and 1 also opens a result dialog. An unparsable
 * response goes down the failure path. The class also holds the selected category id and start
 * index as shared static state.
 */
package com.bralefen.detail.gift;

import android.content.Intent;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.Comment.FlyCommentManager;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackResultData;
import com.bralefen.detail.gift.model.backpack.BackpackResultVerifyBean;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BackpackManager {
    /**
     * Tag used for every HLog line in this class.
     */
    public static String logTag = "BackpackManager";

    private BackpackManager() {
    }

    /**
     * Returns a new instance on each call, although every other member of the class is static.
     */
    public static BackpackManager create() {
        return new BackpackManager();
    }

    /**
     * The category to locate by its id, and the index of its first page in the flattened page
     * list (recorded by BackpackData.getPortBackpackItemList). Shared by all callers. This class
     * only stores and returns these two values.
     */
    private static long selectedCategoryId = 0L;
    private static int selectedCategoryStart = 0;

    public static long getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public static void setSelectedCategoryId(long selectedCategoryId) {
        BackpackManager.selectedCategoryId = selectedCategoryId;
    }

    public static int getSelectedCategoryStart() {
        return selectedCategoryStart;
    }

    public static void setSelectedCategoryStart(int selectedCategoryStart) {
        BackpackManager.selectedCategoryStart = selectedCategoryStart;
    }

    /**
     * Receives the outcome of a use attempt; events reach it only through BackpackListenerManager.
     */
    public interface BackpackItemUseListener {
        void onUseFailed(int platform, BackpackItem backpackItem, int code, String message);

        void onRedirect();

        void onSuccess(int platform, BackpackItem backpackItem);
    }

    /**
     * 使用背包物品
     *
     * @param backBean
     * @param backpackItem
     */
    public static void useBackpackItem(BackpackUseBean backBean, BackpackItem backpackItem) {
        // Any live id sent with the request is read from backBean.liveid.
        exucteUseItem(backBean, backpackItem, null);
    }

    private static void exucteUseItem(final BackpackUseBean useBean, final BackpackItem item, String liveid) {
        // The offline check runs first, so with no network only a toast appears and no listener is
        // notified, even for H5-type items.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.Td);
            return;
        }
        // A null item or bean is only logged; no callback fires.
        if (item == null || useBean == null) {
            LivingLog.logTag("laofu", "背包对象为空");
            return;
        }
        HLog.d(logTag, "BackpackManager--exucteUseBackItem--" + item.toString() + "--" + useBean.toString());
        // use_type 0 goes through the server request, 1 opens an H5 page, and any other value does
        // nothing.
        if (item.use_type == 0) {//接口完成
            //request参数
            JsonRequestListener useListener = new JsonRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    HLog.d(logTag, "BackpackManager--exucteUseBackItem--onResponse:" + (response != null ? response.toString() : null));
                    BackpackResultData data = null;
                    if (response != null) {
                        // A missing or unparsable "data" object leaves data null because the
                        // exception is caught, and the failure branch below then handles it.
                        JSONObject joData = response.optJSONObject("data");
                        try {
                            data = JSONUtils.fromJson(BackpackResultData.class, joData.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (data != null) {//正确返回
                        // Any use_result other than 0, 1 or 2 is ignored: no callback, toast or
                        // statistics event.
                        switch (data.use_result) {
                            case 2:
                                //需要进行验证
                                if (data.dialog != null) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.fentavex.miyu.backpack.BackpackResultVerifyActivity");
                                    // NEW_TASK is required because the activity is started from
                                    // the application context rather than from an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BackpackResultVerifyBean verifyData = new BackpackResultVerifyBean();
                                    verifyData.backpackResultData = data;
                                    verifyData.backpackItem = item;
                                    // The returned verify code is stored on the same bean that the
                                    // verify screen receives, so a retry with that bean sends it
                                    // as verify_code.
                                    useBean.verifyCode = data.verify_code;
                                    verifyData.backpackUseBean = useBean;
                                    intent.putExtra("data", verifyData);
                                    BaseApplication.getContext().startActivity(intent);

                                }
                                break;
                            case 1:
                                //成功显示弹框
                                BackpackListenerManager.notifySuccess(useBean.platform, item);
                                //刷新界面信息
                                refreshClientData(data.update_type);
                                if (data.dialog != null) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.fentavex.miyu.backpack.BackpackResultOkActivity");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("data", data.dialog);
                                    BaseApplication.getContext().startActivity(intent);
                                }
                                EventAgentWrapper.sendBackpackSuccess(AppEnvLite.getContext(), useBean.userid, String.valueOf(item.item_id));
                                break;
                            case 0:
                                //成功
                                BackpackListenerManager.notifySuccess(useBean.platform, item);
                                refreshClientData(data.update_type);
                                EventAgentWrapper.sendBackpackSuccess(AppEnvLite.getContext(), useBean.userid, String.valueOf(item.item_id));
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A null result reuses onFailure with errno -1 and a generic string
                        // resource, so the user gets a toast, the listener gets a failure and a
                        // fail event is logged.
                        onFailure(null, -1, StringUtils.getString(R.string.O7), null);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, JSONObject errbody) {
                    HLog.d(logTag, "BackpackManager--exucteUseBackItem--onFailure:" + "errno=" + errno + ",msg=" + errmsg);
                    ToastUtils.showToast(BaseApplication.getContext(), errmsg);
                    BackpackListenerManager.notifyFailure(useBean.platform, item, errno, errmsg);
                    EventAgentWrapper.sendBackpackFail(AppEnvLite.getContext(), useBean.userid, String.valueOf(item.item_id), String.valueOf(errno), errmsg);
                }
            };
            Map<String, String> paramsBelow = new HashMap<>();

            paramsBelow.put("f", "android_new");

            String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.useUrl, paramsBelow);

            HttpRequest request = new SecurityPostJsonRequest(url, useListener);
            //安全参数
            request.addSecurityPostParameter("device_platform", "android");
            request.addSecurityPostParameter("item_id", item.item_id);
            request.addSecurityPostParameter("num", 1);
            request.addSecurityPostParameter("token", UserUtilsLite.getToken());
            // dcsn joins the current uid, the target userid and the current milliseconds as
            // strings: uid "100", userid "200" and time 5000 give "1002005000"; a null userid is
            // joined as "null".
            request.addSecurityPostParameter("dcsn", UserUtilsLite.getUid() + useBean.userid + System.currentTimeMillis());
            request.addSecurityPostParameter("client_version", AppEnvLite.getVersionName());
            // Each optional parameter is added only when it is non-empty.
            if (!TextUtils.isEmpty(useBean.verifyCode)) {
                request.addSecurityPostParameter("verify_code", useBean.verifyCode);
            }
            if (!TextUtils.isEmpty(useBean.liveid)) {
                request.addSecurityPostParameter("liveid", useBean.liveid);
            }
            if (!TextUtils.isEmpty(useBean.useFrom)) {
                request.addSecurityPostParameter("use_from", useBean.useFrom);
            }
            if (!TextUtils.isEmpty(useBean.userid)) {
                request.addSecurityPostParameter("user_id", useBean.userid);
            }
            if (!TextUtils.isEmpty(useBean.publicRoomId)) {
                request.addSecurityPostParameter("PublicRoomid", useBean.publicRoomId);
            }
            // The verify code is cleared after it has been added to this request, so it is sent
            // with at most one request.
            useBean.verifyCode = "";
            HttpClient.addRequest(request);

        } else if (item.use_type == 1) {
            // 跳转到 H5 页面
            if (!TextUtils.isEmpty(item.use_schema)) {
                BackpackListenerManager.notifyRedirect();
                JumpUtils.H5Inner.fromUrl(item.use_schema).setShareEnabled(false).launchSupportScheme(AppEnvLite.getContext());

            }

        }
    }

    /**
     * Splits updateType on commas and refreshes each known part by exact match. For
     * "userme,pocket" both the profile and the wallet are refreshed, but in "userme, pocket" the "
     * pocket" part carries a space and is skipped. Unknown names are ignored, and a repeated name
     * triggers its refresh again.
     */
    static void refreshClientData(String updateType) {
        HLog.d(logTag, "BackpackManager--refreshClientData--updateType:" + updateType);
        if (TextUtils.isEmpty(updateType)) {
            return;
        }
        String[] arrayTypes = updateType.split(",");
        // split never returns null, but input made only of commas, such as ",", gives an empty
        // array and returns here.
        if (arrayTypes == null || arrayTypes.length <= 0) {
            return;
        }
        for (String type : arrayTypes) {
            if (TextUtils.equals(type, "userme")) {//刷新个人资料
                UserHttpManager.getInstance().getUser(null);
            } else if (TextUtils.equals(type, "pocket")) {//刷新钱包
                MyWalletCache.getInstance().requestWallet();
            } else if (TextUtils.equals(type, "flyscreen")) {//刷新飞屏条数
                FlyCommentManager.getInstance().requestFlyList(null);
            }
        }
    }
}
