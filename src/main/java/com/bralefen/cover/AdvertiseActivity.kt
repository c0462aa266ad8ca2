/*
 * Shows a splash advertisement with a three-second countdown, then opens MainActivity. On start,
 * the ad JSON cached by an earlier launch is displayed, unless storage permissions are missing or
 * the stored check-mode flag is on; in those cases the activity leaves at once. After that local
 * decision, check mode and the ad are both requested again from the network, and the results are
 * stored in preferences for the next launch. For a new ad image, the bitmap is downloaded to the
 * app directory. Every exit goes through jumpToMain, which cancels the countdown, forwards the
 * launch extra and any clicked jump data, and finishes.
 */
package com.bralefen.cover

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.engine.imageloader.FrescoImageLoader
import com.engine.logfile.HLog
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.Gson
import com.bralefen.GlobalFunctionsLite
import com.bralefen.R
import com.bralefen.base.BaseActivityNew
import com.bralefen.bean.AdvertiseInfo
import com.bralefen.bean.CommonJumpData
import com.bralefen.env.AppEnvLite
import com.bralefen.main.MainActivity
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.yuewan.net.HttpNetHelper
import com.lidroid.xutils.BaseBean

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class AdvertiseActivity : BaseActivityNew() {
    /**
     * Holds the countdown subscription, set in onSubscribe. Both jumpToMain and onDestroy dispose
     * it so that its completion cannot start MainActivity a second time.
     */
    private var disposable: Disposable? = null
    /**
     * Set only by loadCachedAdvertise when a cached ad with an image exists. While it is null,
     * tapping the ad does nothing.
     */
    private var jumpData: AdvertiseInfo.JumpDataBean? = null
    /**
     * Starts as an empty string and is replaced by the launch intent's JUMP_DATA_KEY extra, which
     * may be null. It is forwarded unchanged to MainActivity.
     */
    private var jumpDataJson: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.d0
    }

    /**
     * The extra is read here, before any jump can happen, so jumpToMain always forwards it. Hk is
     * the ad image that Fresco loads into; DP is the skip button, which also displays the
     * countdown text.
     */
    override fun initView() {
        if (intent != null) {
            jumpDataJson = getIntent().getStringExtra(JUMP_DATA_KEY)
        }
        findViewById<View>(R.id.Hk).setOnClickListener { onAdClick(it) }
        findViewById<View>(R.id.DP).setOnClickListener { onSkipClick(it) }
    }

    /**
     * The countdown starts first because onSubscribe stores the disposable synchronously. That
     * way, when loadAdvertiseData jumps away immediately, jumpToMain finds the timer and cancels
     * it.
     */
    override fun initData() {
        startCountdown()
        loadAdvertiseData()
    }

    /**
     * Converts the cached jump_data into a CommonJumpData whose payload is a string map of the
     * data fields. A click event is logged only for types "h5" and "live". When jump_data has no
     * data object, the click is ignored entirely.
     */
    private fun onAdClick(view: View?) {
        jumpData?.let {
            val data = CommonJumpData()
            val map = HashMap<String, String>()
            data.type = it.getType()
            if (TextUtils.equals(it.getType(), "h5")) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_splashScreen_click_h5")
            } else if (TextUtils.equals(it.getType(), "live")) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_splashScreen_click_room")
            }
            val dataBean = it.getData()
            if (dataBean != null) {
                val url = dataBean.getUrl()
                map["url"] = url
                val screenType = dataBean.getScreen_type()
                map["screen_type"] = screenType
                val pageProperty = dataBean.getPage_property()
                map["page_property"] = pageProperty
                val ratio = dataBean.getRatio()
                map["ratio"] = ratio
                val height = dataBean.getHeight()
                map["height"] = height
                // The map only holds strings, so the boolean is stored as "true" or "false".
                map["is_hidden_toolbar"] =
                    if (dataBean.getIs_hidden_toolbar()) "true" else "false"
                val liveid = dataBean.getLiveid()
                map["liveid"] = liveid
                val cover = dataBean.getCover()
                map["cover"] = cover
                data.data = map
                jumpToMain(data)
            }
        }
    }

    /**
     * Leaves without click data, so MainActivity receives only the launch extra.
     */
    private fun onSkipClick(view: View?) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_splashScreen_skip")
        jumpToMain(null)
    }

    /**
     * Unless the permission branch returns early, both network requests run after the display
     * decision. Their results therefore only affect the next launch.
     */
    private fun loadAdvertiseData() {
        // Exits early only on API 23 and above, and only when both read and write storage
        // permissions are missing. Nothing is fetched in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && lacksPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            LivingLog.log(TAG, "getData: ===no permission===")
            jumpToMain(null)
            return
        }
        // The default is true, so on a first launch with no stored flag the ad is skipped and the
        // activity leaves at once.
        val isCheckMode = isCheckModeEnabled()
        if (!isCheckMode) {
            loadCachedAdvertise()
        } else {
            jumpToMain(null)
        }
        fetchCheckMode()
        fetchAdvertise()
    }

    /**
     * Stores check mode from the response's JSON "ina" field. A failed request stores false.
     */
    private fun fetchCheckMode() {
        HttpNetHelper.getCheckMode(object : ModelRequestListener<BaseBean?> {
            override fun onAsyncResponse(baseBean: BaseBean?) {
                if (baseBean != null) {
                    LivingLog.logTag(
                        TAG,
                        "==getCheckMode=onAsyncResponse=" + baseBean.data
                    )
                    // optInt returns 0 for a missing key. So {"ina":1} stores true, while
                    // {"ina":0} or an object without "ina" stores false.
                    setCheckMode(JSONObject(baseBean.data).optInt("ina") != 0)
                }
            }

            override fun onResponse(baseBean: BaseBean?) {}
            override fun onFailure(
                error: HttpError?,
                status: Int,
                message: String?,
                response: BaseBean?
            ) {
                LivingLog.logTag(TAG, "getCheckMode onFailure: msg == " + error?.toString())
                setCheckMode(false)
            }
        })
    }

    /**
     * Caches the raw response before parsing it, so loadCachedAdvertise on the next launch reads
     * this exact JSON. If the ad has an image, it is downloaded only when its derived file name
     * differs from that of the stored local path. If the ad has no image, the stored image is
     * removed.
     */
    private fun fetchAdvertise() {
        HttpNetHelper.getAdvertise(object : ModelRequestListener<BaseBean?> {
            override fun onAsyncResponse(baseBean: BaseBean?) {
                if (baseBean != null) {
                    PreferenceManagerLite.setStringPreference(
                        ADVERTISE_INFO_KEY,
                        baseBean.data
                    )
                    LivingLog.logTag(TAG, "onAsyncResponse==data==" + baseBean.data)
                    val advertiseInfo =
                        Gson().fromJson<AdvertiseInfo>(baseBean.data, AdvertiseInfo::class.java)
                    if (advertiseInfo != null) {
                        if (!TextUtils.isEmpty(advertiseInfo.img)) {
                            val img = advertiseInfo.img
                            // The last URL segment gets ".png" appended even when it already has
                            // an extension. For example, "a/b/p1.jpg" becomes "p1.jpg.png". A
                            // stored path ending in "/p1.jpg.png" matches this, so no download
                            // happens.
                            val fileName = extractFileNameFromUrl(img) + ".png"
                            val cachedPath =
                                PreferenceManagerLite.getStringPreference(IMAGE_PATH_KEY)
                            val isSameFileName =
                                TextUtils.equals(fileName, extractFileNameFromUrl(cachedPath))
                            if (!isSameFileName) {
                                downloadImage(advertiseInfo.img, fileName)
                            }
                        } else {
                            val imagePath =
                                PreferenceManagerLite.getStringPreference(IMAGE_PATH_KEY)
                            if (imagePath != null) {
                                // The stored path is emptied before the file is deleted, so no
                                // preference keeps pointing at the removed file.
                                PreferenceManagerLite.setStringPreference(IMAGE_PATH_KEY, "")
                                FileUtilsLite.deleteFile(imagePath)
                            }
                        }
                    }
                }
            }

            override fun onResponse(baseBean: BaseBean?) {}
            override fun onFailure(
                error: HttpError?,
                errno: Int,
                msg: String?,
                response: BaseBean?
            ) {
                LivingLog.logTag(TAG, "onFailure: msg == " + error?.toString())
            }
        })
    }

    /**
     * Any branch that does not display an image calls jumpToMain. When an image is shown, the
     * activity stays until the countdown completes, skip is pressed, or the ad is tapped. The
     * local file from IMAGE_PATH_KEY is preferred; the remote img URL is the fallback.
     */
    private fun loadCachedAdvertise() {
        val adJson = PreferenceManagerLite.getStringPreference(ADVERTISE_INFO_KEY)
        LivingLog.logTag(TAG, "getData==adJson==$adJson")
        if (TextUtils.isEmpty(adJson)) {
            jumpToMain(null)
        } else {
            val advertiseInfo = Gson().fromJson(adJson, AdvertiseInfo::class.java)
            LivingLog.logTag(TAG, "getData==advertiseInfo==" + advertiseInfo?.img)
            if (advertiseInfo != null && !TextUtils.isEmpty(advertiseInfo.img)) {
                // jumpData is assigned before the time-window check, so it is set even for an ad
                // that then goes unshown.
                jumpData = advertiseInfo.jump_data
                val isShowAdvertise =
                    isWithinDisplayTime(advertiseInfo.start_time, advertiseInfo.end_time)
                if (isShowAdvertise) {
                    val iamgePathKey = PreferenceManagerLite.getStringPreference(IMAGE_PATH_KEY)
                    LivingLog.logTag(TAG, "getData==imagePath==$iamgePathKey")
                    if (!TextUtils.isEmpty(iamgePathKey)) {
                        // ensureFileScheme turns the stored absolute path into a form Fresco can
                        // load from disk.
                        FrescoImageLoader.getInstance().loadWithDefaults(
                            findViewById<SimpleDraweeView>(R.id.Hk),
                            FrescoImageLoader.ensureFileScheme(iamgePathKey)
                        )
                    } else {
                        if (!TextUtils.isEmpty(advertiseInfo.img)) {
                            FrescoImageLoader.getInstance().loadWithDefaults(
                                findViewById<SimpleDraweeView>(R.id.Hk),
                                advertiseInfo.img
                            )
                        } else {
                            LivingLog.logTag(TAG, "getData==jumpToMain==isShowAdvertise  img is null")
                            jumpToMain(null)
                        }
                    }
                } else {
                    LivingLog.logTag(TAG, "getData==jumpToMain==isShowAdvertise not")
                    jumpToMain(null)
                }
            } else {
                LivingLog.logTag(TAG, "getData==jumpToMain==$advertiseInfo")
                jumpToMain(null)
            }
        }
    }

    /**
     * Reads the value that setCheckMode wrote during an earlier launch.
     */
    private fun isCheckModeEnabled(): Boolean {
        return PreferenceManagerLite.getBooleanPreference(CHECK_MODE_KEY, true)
    }

    /**
     * interval(0, 1s) with take(4) emits t = 0, 1, 2, 3, which map to 3, 2, 1, 0. Each value is
     * written into DP through string b3. After the 0 tick, onComplete jumps to the main page about
     * three seconds after the start. Ticks are observed on the main thread, so updating the view
     * is allowed there.
     */
    private fun startCountdown() {
        val countDownTime = 3
        // Emits countDownTime..0 once per second, then jumps to the main page
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(countDownTime.toLong() + 1)
            .map { t -> countDownTime - t }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                fun showCountdown(t: Long) {
                    findViewById<TextView>(R.id.DP)
                        .text = getString(R.string.b3, t.toString())
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                    jumpToMain(null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: Long) {
                    showCountdown(t)
                }

            })
    }

    /**
     * Fetches and decodes the image through the Fresco pipeline. The result is handled by
     * CallerThreadExecutor, that is, on whichever thread delivers it. On success, the bitmap is
     * saved as fileName under the app directory's "advertise" folder. A failure is only logged and
     * leaves the preferences untouched.
     */
    private fun downloadImage(url: String, fileName: String) {
        val request: ImageRequest = ImageRequestBuilder.newBuilderWithSource(
            Uri.parse(
                url
            )
        )
            .setProgressiveRenderingEnabled(true)
            .build()
        val dataSource: DataSource<CloseableReference<CloseableImage>> =
            Fresco.getImagePipeline().fetchDecodedImage(request, this)
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                if (bitmap != null) {
                    saveBitmap(
                        bitmap, GlobalFunctionsLite.getAppDirectory(
                            AppEnvLite.getContext()
                        ) +
                                ADVERTISE_DIR + File.separator, fileName
                    )
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                LivingLog.logTag(TAG, "onFailureImpl: get image from url failed")
            }
        }, CallerThreadExecutor.getInstance())
    }

    /**
     * Writes the PNG first, then records the new path, then deletes the previously stored file. An
     * exception during the write jumps to catch before the path changes, so the old image stays in
     * use. The name comparison in fetchAdvertise keeps the deleted old file from being the file
     * just written. dirPath must end with a separator, as downloadImage supplies, because the
     * stored path is plain concatenation.
     */
    private fun saveBitmap(bm: Bitmap, dirPath: String, picName: String) {
        try {
            val f = File(dirPath, picName)
            val dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            FileOutputStream(f).use { out ->
                bm.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            val imgPath = PreferenceManagerLite.getStringPreference(IMAGE_PATH_KEY)
            PreferenceManagerLite.setStringPreference(IMAGE_PATH_KEY, dirPath + picName)
            FileUtilsLite.deleteFile(imgPath)
            LivingLog.logTag(TAG, "saveBitmap: save success, imgPath is : " + f.absolutePath)
        } catch (e: Exception) {
            LivingLog.logTag(TAG, "saveBitmap, error : " + e.message)
            HLog.write2File(TAG, "method : saveBitmap, error msg : " + e.message)
        }
    }

    /**
     * Returns the text after the last "/". For example, "a/b/p1.jpg" gives "p1.jpg". A string with
     * no slash comes back whole, and one ending in "/" gives "". split never returns an empty
     * list, so the index is always valid.
     */
    private fun extractFileNameFromUrl(url: String): String {
        var result = ""
        try {
            val split = url.split("/")
            result = split[split.size - 1]
        } catch (ignored: Exception) {
        }
        return result
    }

    private fun lacksPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * The stored flag only takes effect on the next start, through isCheckModeEnabled.
     */
    private fun setCheckMode(isCheckMode: Boolean) {
        LivingLog.logTag(TAG, "setCheckMode: ==$isCheckMode")
        PreferenceManagerLite.setBooleanPreference(CHECK_MODE_KEY, isCheckMode)
    }

    /**
     * 判断当前时间是否在广告展示时间范围内
     *
     * @param startTime 广告开始展示时间
     * @param endTime   广告结束展示时间
     */
    private fun isWithinDisplayTime(startTime: String?, endTime: String?): Boolean {
        return isTimeWithinRange(startTime, endTime)
    }

    /**
     * With both bounds, the window is inclusive at both ends. With only a start, the current time
     * must be strictly after it; with only an end, strictly before it. With neither bound, or when
     * parsing throws, the result is true, so the ad is shown.
     */
    private fun isTimeWithinRange(startTime: String?, endTime: String?): Boolean {
        try {
            val currentTime = System.currentTimeMillis()
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                val start = parseTimeMillis(startTime)
                val end = parseTimeMillis(endTime)
                LivingLog.logTag(TAG,
                    "isTimeWithinStartAndEnd currentTime : $currentTime" + "+==start==$start+==end==+$end")
                if (currentTime in start..end) {
                    return true
                }
            } else if (!TextUtils.isEmpty(startTime)) {
                val start = parseTimeMillis(startTime)
                LivingLog.logTag(TAG, "isTimeWithinStartAndEnd currentTime : $currentTime+==start==$start")
                if (currentTime > start) {
                    return true
                }
            } else if (!TextUtils.isEmpty(endTime)) {
                val end = parseTimeMillis(endTime)
                LivingLog.logTag(TAG,
                    "isTimeWithinStartAndEnd currentTime : $currentTime" + "+==end==+$end")
                if (currentTime < end) {
                    return true
                }
            } else {
                LivingLog.logTag(TAG, "isTimeWithinStartAndEnd currentTime $currentTime")
                return true
            }
            return false
        } catch (e: Exception) {
            LivingLog.logTag(TAG, "isTimeWithinStartAndEnd error : " + e.message)
            return true
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. A string that does not match
     * throws ParseException, which isTimeWithinRange catches. A new formatter is built on every
     * call.
     */
    @Throws(ParseException::class)
    private fun parseTimeMillis(timeStr: String?): Long {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return formatter.parse(timeStr).time
    }

    /**
     * Disposing the countdown first stops onComplete from launching MainActivity again. Click data
     * is attached only when it is non-null. finish removes the splash from the back stack.
     */
    private fun jumpToMain(jumpData: CommonJumpData?) {
        disposable?.let {
            it.dispose()
        }
        val intent = MainActivity.MainIntent().toIntent(this)
        intent.putExtra("anim", true)
        intent.putExtra("push_start_up_to_main_activity", jumpDataJson)
        jumpData?.let {
            intent.putExtra("click_advertise_jump_data", jumpData)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Stops the timer if the activity is destroyed without jumpToMain, so onComplete cannot start
     * MainActivity afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.let {
            it.dispose()
        }
    }

    /**
     * Three of these are preference keys shared across launches: ADVERTISE_INFO_KEY holds the raw
     * ad JSON, IMAGE_PATH_KEY the saved PNG path, and CHECK_MODE_KEY the flag. JUMP_DATA_KEY is
     * the intent extra read in initView, and ADVERTISE_DIR is the image subfolder.
     */
    companion object {
        private const val TAG = "AdvertiseActivity"
        const val JUMP_DATA_KEY = "jump_data"
        const val ADVERTISE_INFO_KEY = "advertise_info_key"
        const val IMAGE_PATH_KEY = "image_path"
        const val ADVERTISE_DIR = "advertise"
        const val CHECK_MODE_KEY = "check_mode"
    }
}
