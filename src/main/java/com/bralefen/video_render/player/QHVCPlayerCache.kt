/*
 * Sets up a local caching server for video playback the first time the object is used, rewrites
 * source URLs through it, and trims gift-level cache entries. resolvePlayUrl counts gift-level
 * requests, and after every clearInterval of them it calls scheduleDelayedClear. That method drops
 * any pending callback on the render engine's worker looper and posts a new one after clearDelay
 * seconds, so bursts of requests collapse into a single clear. The clear moves onto JobWorker,
 * totals the sizes of gift-level entries and, if they exceed giftCacheMb megabytes, removes gift
 * entries in listed order until the excess is covered.
 */
package com.bralefen.video_render.player

import android.os.Handler
import android.util.Log
import com.bralefen.GlobalFunctionsLite
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.bralefen.utils.MD5Util
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.video_render.engine.VideoRenderEngine
import com.qihoo.videocloud.api.QHVCNet
import java.io.File
import net.qihoo.videocloud.LocalServer

/**
 * QHVC 播放缓存配置。
 *
 * 普通缓存不清理；礼物缓存超过上限时，延迟一段时间后删除多余的礼物缓存文件。
 */
object QHVCPlayerCache {
    const val TAG = "QHVCPlayerCache"

    /**
     * 普通缓存。不清理。
     * 礼物缓存。超过 giftCacheMb 时清理。
     */
    enum class CACHE_LEVEL {
        Normal,
        /**
         * The ordinals (Normal 0, Gift 1) are compared directly with raw level integers, so the
         * declaration order must not change.
         */
        Gift/*礼物*/
    }

    // 用于延迟清理的 Handler
    private val handler = Handler(VideoRenderEngine.workerThread.looper)

    //global arg
    var cacheSize = 500
    /**
     * Read in megabytes: 100 gives a limit of 104,857,600 bytes.
     */
    var giftCacheMb = 100
    var clearInterval = 20 /*每N次礼物播放触发一次清理*/
    /**
     * Multiplied by 1000 because postDelayed takes milliseconds, so 5 becomes 5000 ms.
     */
    var clearDelay = 5L /*延迟N秒后清理*/

    // 礼物播放计数：累加到 clearInterval 后归零
    private var playUrlCount = 0

    init {
        QHVCNet.setLogLevel(2)
        val cachePath = File(GlobalFunctionsLite.getAppDirectory(AppEnvLite.getContext()), "videocache")
        cachePath.mkdirs()
        val cachePathStr = cachePath.absolutePath
        val setting: HashMap<String, Any> = HashMap()
        // cacheSize is only read in this block, so changing it later has no effect on the running
        // server.
        setting["qhvc_net_param_cache_size"] = cacheSize
        val ret = QHVCNet.startLocalServer(AppEnvLite.getContext(), cachePathStr, Utils.getDeviceId(), "bralefen", setting)
        // A failed start is only logged and shown as a toast, and setup continues.
        if (!ret) {
            Log.e("QHVCNet", "QHVCNet初始化失败！")
            ToastUtils.showShortToast(AppEnvLite.getContext(), "QHVCNet初始化失败！")
        }
        QHVCNet.setCacheSize(cacheSize)
        // Startup clear, so gift entries already on disk are checked without waiting for
        // clearInterval gift plays.
        scheduleDelayedClear()
    }

    /**
     * 获取播放 URL。
     * level = 1 表示礼物缓存，0 表示普通缓存
     */
    fun resolvePlayUrl(rid: String, originUrl: String, level: Int): String {
        // The cache key depends only on rid, so the same rid reuses one entry even if originUrl
        // changes.
        val id = MD5Util.md5(rid)
        val result = QHVCNet.getPlayUrl(id, originUrl, null, 0, null, level)
        LivingLog.log(TAG, "getPlayUrl level=$level rid=$rid id=$id url=$originUrl new=$result")

        // 仅对礼物缓存做计数，普通缓存始终不参与
        if (level > CACHE_LEVEL.Normal.ordinal) {
            playUrlCount++
            if (playUrlCount >= clearInterval) {
                playUrlCount = 0
                scheduleDelayedClear()
            }
        }
        return result
    }

    /**
     * 延迟 N 秒后检查礼物缓存大小，如超标则删除多余文件（只针对礼物）。
     */
    fun scheduleDelayedClear() {
        // 取消之前的任务，避免重复执行
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
           runClearJob()
        }, clearDelay * 1000)
    }

    private fun runClearJob() {
        JobWorker.execute(Runnable {
            val infos = QHVCNet.getALLCacheFileInfo()
            // A null result skips the whole pass.
            if (infos != null) {
                var giftSize = 0L
                val giftFiles: MutableList<LocalServer.FileCacheInfo> = ArrayList<LocalServer.FileCacheInfo>()
                for (info in infos) {
                    if (info.level == CACHE_LEVEL.Gift.ordinal) {
                        giftFiles.add(info)
                    }
                }
                for (giftFile in giftFiles) {
                    giftSize += giftFile.fileSize
                    LivingLog.log(TAG, "cache level=${giftFile.level} id=${giftFile.rid} size=${giftFile.fileSize}")
                }
                // Example: 120 MiB of gift files against a 100 MiB limit gives 20 MiB to remove.
                val needRemoveGiftSize = giftSize - giftCacheMb * 1024 * 1024
                LivingLog.log(TAG, "giftSize =$giftSize  needRemoveGiftSize=$needRemoveGiftSize")
                if (needRemoveGiftSize > 0) {
                    val needRemoveFiles = selectGiftFilesToRemove(infos, needRemoveGiftSize)
                    QHVCNet.removeCacheFile(needRemoveFiles.toTypedArray())
                }
            }
        })
    }

    private fun selectGiftFilesToRemove(
        infos: Array<LocalServer.FileCacheInfo>,
        needRemoveGiftSize: Long,
    ): ArrayList<LocalServer.FileCacheInfo> {
        val need = ArrayList<LocalServer.FileCacheInfo>()
        val giftFiles: MutableList<LocalServer.FileCacheInfo> = ArrayList<LocalServer.FileCacheInfo>()
        for (info in infos) {
            if (info.level == CACHE_LEVEL.Gift.ordinal) {
                giftFiles.add(info)
            }
        }
        var leftSize = needRemoveGiftSize
        // Files are taken in array order until the removed total covers the excess, so the last
        // file may overshoot. For example, a 20 MiB excess with files of 8, 8 and 8 MiB selects
        // all three, leaving leftSize at -4 MiB.
        for (f in giftFiles) {
            need.add(f)
            leftSize -= f.fileSize
            LivingLog.log(TAG, "remove cache needRemoveGiftSize=$leftSize level=${f.level} id=${f.rid} size=${f.fileSize}")
            if (leftSize <= 0) break
        }
        return need
    }
}
