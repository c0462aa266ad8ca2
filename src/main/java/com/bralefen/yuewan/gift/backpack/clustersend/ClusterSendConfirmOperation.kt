/*
 * Sends a batch of backpack items in one secure POST and routes the server's answer to the
 * attached popup view. handleTask builds the request from liveId, anchorUid, publicRoomId,
 * mReceiveChannel, mIsShowConfirmDialog and mVerifyCode, so callers set these before the task
 * runs. createClusterDataString turns the items into a JSON array. The reply's data is parsed into
 * MultiItemResultBean, whose use_result selects success, error or verify on ConfirmPopupView.
 * closeTask makes no request and only hands the list to the view.
 */
package com.bralefen.yuewan.gift.backpack.clustersend

import com.engine.utils.JSONUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.bralefen.detail.gift.LiveBackpackManager
import com.bralefen.detail.gift.model.backpack.BackpackItem
import com.bralefen.dialog.popup.core.AbsPopupOperation
import com.bralefen.dialog.popup.core.PopupOperation
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.user.UserUtilsLite
import com.bralefen.yuewan.gift.backpack.clustersend.bean.MultiItemBean
import com.bralefen.yuewan.gift.backpack.clustersend.bean.MultiItemResultBean

import org.json.JSONObject

/**
 * Each response callback casts popupView to ConfirmPopupView, so the attached view must implement
 * that interface.
 */
class ClusterSendConfirmOperation : AbsPopupOperation<List<BackpackItem>>() {

    var liveId: String? = null
    var anchorUid: String? = null
    var publicRoomId: String? = null
    var mReceiveChannel: String? = null
    var mIsShowConfirmDialog: String = "1"
    var mVerifyCode: String = ""

    override fun closeTask(list: List<BackpackItem>) {
        // No request is made here; the list goes straight to the view's close UI.
        popupView.showCloseTaskUi(list)
    }

    override fun handleTask(list: List<BackpackItem>) {
        val tempUrl = HttpConstant.WALLET.multiUseUrl
        val params = HashMap<String, String>()
        // Only f goes in the query string; every other parameter goes in the secure POST body.
        params["f"] = "android_new"
        val url = HttpUtils.appendQueryParams(tempUrl, params)
        val request: HttpRequest<*> = SecurityPostJsonRequest(url, object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                (popupView as ConfirmPopupView<Any?>).handleMultiSendError(errno, msg)
            }

            override fun onResponse(jsonObject: JSONObject?) {

                if (jsonObject != null) {
                    // Only errno 0 leads to reading data; any other errno is passed to the view
                    // with errmsg.
                    val errno = jsonObject.getInt("errno")
                    val errmsg = jsonObject.getString("errmsg")
                    if (errno == 0) {
                        val dataJsonObject = jsonObject.optJSONObject("data")
                        var resultBean: MultiItemResultBean? = null
                        // A parse failure is only logged and leaves resultBean null, so no view
                        // method is called.
                        try {
                            resultBean = JSONUtils.fromJson(MultiItemResultBean::class.java, dataJsonObject.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        resultBean?.let {
                            // A use_result other than 0, -1 or 2 matches no branch, and the view
                            // gets no callback.
                            when (it.use_result) {
                                0 -> {    // 全部发送成功  使用背包物品成功
                                    (popupView as ConfirmPopupView<Any?>).handleMultiSendSuccess(it.used_item_list, it.giftIds)
                                }
                                -1 -> {   // 全部发送失败  使用背包物品失败
                                    (popupView as ConfirmPopupView<Any?>).handleMultiSendError(errno, it.used_toast)
                                }
                                // The whole parsed result goes to the view, not just a message.
                                2 -> {    // 生成验证码成功  使用背包物品需要验证码
                                    (popupView as ConfirmPopupView<Any?>).handleMultiSendVerify(it)
                                }
                            }
                        }
                        // Returning here ends a successful reply; the else branches below report
                        // server errors, and a null body is reported with code -1.
                        return
                    } else {
                        (popupView as ConfirmPopupView<Any?>).handleMultiSendError(errno, errmsg)
                    }
                } else {
                    (popupView as ConfirmPopupView<Any?>).handleMultiSendError(-1, "")
                }

            }
        })
        request.addSecurityPostParameter("device_platform", "android")
        request.addSecurityPostParameter("item_list", createClusterDataString(list))
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        // Built by string concatenation; for example uid "12", anchorUid "34" and time 1000 give
        // "12341000".
        request.addSecurityPostParameter("dcsn", UserUtilsLite.getUid() + anchorUid + System.currentTimeMillis())
        request.addSecurityPostParameter("client_version", AppEnvLite.getVersionName())
        request.addSecurityPostParameter("use_from", "live_kanbo")
        request.addSecurityPostParameter("user_id", anchorUid)
        request.addSecurityPostParameter("liveid", liveId)
        request.addSecurityPostParameter("PublicRoomid", publicRoomId)
        request.addSecurityPostParameter("receive_channel", mReceiveChannel)
        request.addSecurityPostParameter("no_alert", mIsShowConfirmDialog)
        request.addSecurityPostParameter("verify_code", mVerifyCode)
        request.setRetry(false)
        HttpClient.addRequest(request)
    }

    /**
     * Returns null for an empty list, and that null is then sent as item_list. Otherwise each item
     * is passed to reportBoomCardUse, mapped with MultiItemBean.transform, and the list is
     * serialized in order. For example, two items give a JsonArray of two objects.
     */
    fun createClusterDataString(list: List<BackpackItem>): JsonArray? {
        if (list.isEmpty()) {
            return null
        }
        val items = mutableListOf<MultiItemBean>()
        list.forEach {
            LiveBackpackManager.reportBoomCardUse(it.name, it.id.toLong())
            val item = MultiItemBean.transform(it)
            items.add(item)
        }
        // The TypeToken keeps the generic List<MultiItemBean> type for Gson, and the cast holds
        // because a list serializes to a JSON array.
        return Gson().toJsonTree(items, object : TypeToken<List<MultiItemBean>>() {}.type) as JsonArray
    }

    /**
     * Callbacks the attached view implements to receive the outcomes of the batch send.
     */
    interface ConfirmPopupView<T> : PopupOperation.PopupView<T> {
        fun handleMultiSendSuccess(items: List<MultiItemBean>, gift_ids: List<String>)
        fun handleMultiSendError(errorCode: Int, msg: String?)
        fun handleMultiSendVerify(result: MultiItemResultBean)
    }
}
