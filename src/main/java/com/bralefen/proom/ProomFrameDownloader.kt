/*
 * Fetches a zipped frame animation and unzips it into a cache folder derived from the url.
 * download works on the executor: an already unzipped folder is reused, otherwise the zip is
 * downloaded next to the folder. The zip is unzipped and read back by loadResource, then deleted.
 * Every outcome reaches the listener on the UI thread, and ProomFrameInfo turns the frame paths
 * into an AnimationDrawable on demand.
 */
package com.bralefen.proom

import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.HttpListener
import com.bralefen.network.Request.DownloadFileRequest
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.FileUtils
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.LivingLog
import org.json.JSONObject
import java.io.File
import java.util.concurrent.Executors

/**
 * 动态头像框 / 关键帧动画下载：zip 包内含 config.json（single_loop、interval、always_show_static）、
 * 按序号命名的帧图片和 static.png。已解压的目录直接复用，结果在主线程回调。
 */
class ProomFrameDownloader private constructor() {

    /**
     * A cached thread pool for cache checks and unzipping. It holds no state, so concurrent
     * downloads of the same url can run side by side.
     */
    private val executor = Executors.newCachedThreadPool()

    class FrameDownloadInfo(val width: Int, val height: Int, val url: String?, val keepStatic: Boolean)

    class ProomFrameInfo(
        val url: String,
        val frames: List<String>?,
        val showStatic: Boolean,
        val intervalSeconds: Int,
        val repeatCount: Int,
        private val width: Int,
        private val height: Int
    ) {
        // Each frame is shown for FRAME_DURATION, 100 ms, whatever the config says.
        val frameDuration = FRAME_DURATION

        /**
         * 每次新建一个 AnimationDrawable，帧图按目标尺寸采样；没有帧或解码失败时为 null
         */
        fun createDrawable(): AnimationDrawable? {
            val list = frames ?: return null
            if (list.isEmpty()) {
                return null
            }
            val drawable = AnimationDrawable()
            drawable.isOneShot = false
            try {
                for (path in list) {
                    // A single frame that fails to decode discards the whole animation.
                    val bitmap = decode(path) ?: return null
                    drawable.addFrame(BitmapDrawable(AppEnvLite.getContext().resources, bitmap), frameDuration)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                return null
            }
            return drawable
        }

        // The first pass reads only the size; the second decodes with the chosen sample. Example:
        // a 400x400 frame with a 100x100 target. Sample 1 gives 400/2=200 ≥ 100, so it becomes 2;
        // 400/4=100 ≥ 100, so it becomes 4; 400/8=50 stops the loop. The frame is decoded at
        // 100x100.
        private fun decode(path: String) = BitmapFactory.Options().let { options ->
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var sample = 1
            // With no target size the frame is decoded at full size.
            if (width > 0 && height > 0) {
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2
                }
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sample
            BitmapFactory.decodeFile(path, options)
        }
    }

    interface ProomFrameDownloaderListern {
        fun onFailed()

        fun onSuccess(frameInfo: ProomFrameInfo)
    }

    fun download(info: FrameDownloadInfo, listener: ProomFrameDownloaderListern?) {
        val url = info.url
        if (TextUtils.isEmpty(url)) {
            // An empty url fails on the UI thread without touching the executor.
            listener?.let { ThreadUtils.runOnUiThread { it.onFailed() } }
            return
        }
        executor.execute {
            val folder = getFolderPath(url!!)
            val cached = loadResource(folder, url, info)
            if (cached != null) {
                ThreadUtils.runOnUiThread { listener?.onSuccess(cached) }
                return@execute
            }
            // The zip sits beside the folder. Example: the folder …/proom_frame/1a2b_frame/ gets
            // the zip …/proom_frame/1a2b_frame.zip.
            val zipFile = File(folder.trimEnd(File.separatorChar) + ".zip")
            val request = object : DownloadFileRequest(url, object : HttpListener<File> {
                override fun onResponse(response: File?) {
                    // Unzipping and reading go back onto the executor rather than running in the
                    // callback.
                    executor.execute {
                        val result = if (response != null && response.isFile
                            && FileUtilsLite.unzip(response.absolutePath, folder, "")) {
                            loadResource(folder, url, info)
                        } else {
                            null
                        }
                        // The zip is deleted on success and failure alike. Only the unzipped
                        // folder stays as the cache.
                        FileUtilsLite.deleteFile(zipFile)
                        ThreadUtils.runOnUiThread {
                            if (result != null) listener?.onSuccess(result) else listener?.onFailed()
                        }
                    }
                }

                override fun onFailure(error: HttpError?) {
                    LivingLog.error(TAG, "download failed: $url")
                    // The partial zip is removed so no stale file is left behind.
                    FileUtilsLite.deleteFile(zipFile)
                    ThreadUtils.runOnUiThread { listener?.onFailed() }
                }
            }) {
                override fun getFile(): File = zipFile

                override fun onDownloadProgress(current: Long, total: Long, done: Boolean) {
                }
            }
            HttpClient.addRequest(request, false)
        }
    }

    private fun getFolderPath(url: String): String {
        // The file name of the url without its extension. For example, "…/a/frame.zip" gives
        // "frame".
        val name = url.substring(url.lastIndexOf('/') + 1).substringBeforeLast('.')
        val path = FileUtilsLite.getCachePath() + File.separator + "proom_frame" + File.separator +
                Integer.toHexString(url.hashCode()) + "_" + name + File.separator
        // The folder is created before any download, so a folder that exists does not by itself
        // mean it is cached; loadResource decides that.
        FileUtilsLite.ensureDir(path)
        return path
    }

    /**
     * 从已解压目录读取配置与帧列表，缺 config.json 或没有帧时为 null
     */
    private fun loadResource(folder: String, url: String, info: FrameDownloadInfo): ProomFrameInfo? {
        try {
            val config = File(folder, "config.json")
            if (!config.exists()) {
                return null
            }
            val content = FileUtils.readFileToString(config.path)
            if (TextUtils.isEmpty(content)) {
                return null
            }
            val configJson = JSONObject(content)
            // Every .png or .jpg except static.png counts as a frame.
            val frameFiles = File(folder).listFiles { _, name ->
                name != "static.png" && (name.endsWith(".png") || name.endsWith(".jpg"))
            }
            if (frameFiles == null || frameFiles.isEmpty()) {
                return null
            }
            // Frames are ordered by the number in the file name, so "10.png" comes after "9.png"
            // rather than after "1.png".
            val frames = frameFiles.map { it.absolutePath }.sortedBy { frameNumber(it) }
            return ProomFrameInfo(
                url, frames,
                info.keepStatic && configJson.optBoolean("always_show_static"),
                configJson.optInt("interval"),
                Math.max(1, configJson.optInt("single_loop")),
                info.width, info.height
            )
        } catch (e: Exception) {
            LivingLog.error(TAG, e.localizedMessage)
        }
        return null
    }

    private fun frameNumber(path: String): Int {
        val name = path.substring(path.lastIndexOf('/') + 1).substringBeforeLast('.')
        // A name that is not a whole number sorts as 0, ahead of the numbered frames.
        return name.toIntOrNull() ?: 0
    }

    companion object {
        const val TAG = "ProomFrameDownloader"
        const val FRAME_DURATION = 100

        /**
         * Built on first use and shared by every caller, so all downloads share one executor.
         */
        private val downloader by lazy { ProomFrameDownloader() }

        fun getInstance(): ProomFrameDownloader = downloader
    }
}
