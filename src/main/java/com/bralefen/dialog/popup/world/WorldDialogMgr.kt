/*
 * Requests popup entries for a screen position and shows the first one as a dialog. fetchData
 * emits a single value through a Flowable composed with RxUtils.bindActivity, and on that value
 * builds a GET request carrying the position and an optional prid. The response listener parses
 * the data into a map keyed by position, takes the first entry for the requested type and hands it
 * to show. show checks again that the activity is alive, then builds the popup with
 * WorldDialogProvider.
 */
package com.bralefen.dialog.popup.world

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.text.TextUtils

import com.bralefen.dialog.popup.core.Popup
import com.bralefen.manager.DialogQueueManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.LivingLog
import com.bralefen.utils.rx.RxUtils
import com.engine.utils.JSONUtils
import com.google.gson.reflect.TypeToken
import com.lidroid.xutils.BaseBean

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class WorldDialogMgr {

    companion object {
        const val HOME = "home"
        const val LIVE = "live"
        const val ROOM = "room"
        const val PERSON = "person"

        @JvmStatic
        fun transformType(type: String?) = when (type) {
            HOME -> 6
            LIVE -> 8
            else -> -1
        }

        @JvmStatic
        fun create(): WorldDialogMgr {
            return WorldDialogMgr()
        }
    }

    @SuppressLint("CheckResult")
    fun fetchData(activity: Activity?, type: String, relateid: String?) {
        // With no activity nothing is requested, since the dialog could not be shown anyway.
        activity ?: return
        LivingLog.log(DialogQueueManager.TAG, "fetchData, type is: $type")
        Flowable.create<Boolean>({ emitter ->
            emitter.onNext(true)
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER).compose(RxUtils.bindActivity(activity))
                .subscribe({
                    val callback = object : ModelRequestListener<BaseBean> {
                        override fun onResponse(response: BaseBean?) {
                            // Only errno 0 is handled; a null response gives null, which is not 0.
                            // A non-zero errno or a failure shows nothing and logs nothing.
                            if (response?.errno == 0) {
                                val currencyType = object : TypeToken<HashMap<String, List<WorldDialogBean?>>>() {}.type
                                // The data is expected to be a JSON object of lists keyed by
                                // position, for example {"home":[...]}, which is read back with
                                // map.get("home").
                                val map: HashMap<String, List<WorldDialogBean?>> = JSONUtils.fromJson(response?.data, currencyType)
                                var list = map.get(type)
                                if (null != list && list.isNotEmpty()) {
                                    // The activity may finish while the request is in flight, so
                                    // it is checked again here. isDestroyed exists only from API
                                    // 17, so older devices check isFinishing alone.
                                    if (null != activity && !activity.isFinishing && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed)) {
                                        // Only the first entry is shown, and the rest of the list
                                        // is ignored.
                                        show(activity, list[0], type)
                                    }
                                }
                            }
                        }

                        override fun onAsyncResponse(response: BaseBean?) {
                        }

                        override fun onFailure(e: HttpError, errno: Int, msg: String, response: BaseBean?) {
                        }

                    }
                    var request = ModelRequest(0, HttpConstant.MiniGame.popupUrl, callback)
                    // prid is sent only when relateid is neither null nor empty.
                    if (!TextUtils.isEmpty(relateid)) {
                        request.addGetParameter("prid", relateid)
                    }
                    request.addGetParameter("position", type)
                    HttpClient.send(request)
                }, {
                })
    }

    /**
     * show is public and can be called without fetchData, so it repeats the liveness check itself.
     */
    fun show(activity: Activity, bean: WorldDialogBean?, type: String) {
        if (!activity.isFinishing && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed)) {
            Popup.with(activity)
                    .data(bean)
                    .clz(WorldDialogProvider::class.java)
                    .asDialog()
                    .apply()
                    .showPopupView()
        }
    }
}
