/*
 * Records the rendered video and the mixed widget audio into one MP4 file, then makes a JPEG
 * thumbnail beside it. start() stores the path, wires the callback objects, creates the shared
 * BaseRecord and starts an AudioMixer that feeds audio back through this class's
 * RenderRecorderListener callbacks. The first audio packet after start() opens the muxer with
 * beginEncode and the GL local encoder with startRecordVideo. Encoded video then reaches
 * BaseRecord through VideoRecordAdapter and videoRecordListener. stop() sets the stopped flag,
 * which blocks further audio, releases the mixer and closes the encoder; success or failure is
 * reported to the IVideoRenderRecorderListener.
 */
package com.bralefen.video_render.recoder

import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.engine.logfile.LogManagerLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.AudioMixer
import com.bralefen.video_render.IVideoRecordListener
import com.bralefen.video_render.IVideoRenderRecorder
import com.bralefen.video_render.IVideoRenderRecorderListener
import com.bralefen.video_render.RenderRecorderListener
import com.bralefen.video_render.engine.VideoRenderEngine
import com.nativecore.utils.LogDebug
import com.qihoo.livecloud.play.jni.JPlayer
import com.utils.base.BaseRecord
import com.utils.base.UrlAttr
import java.io.File
import java.nio.ByteBuffer

class VideoRenderRecorder :
    IVideoRenderRecorder, RenderRecorderListener {

    companion object {
        private const val TAG = "VideoRenderRecorder"
    }

    private var listener: IVideoRenderRecorderListener? = null
    private var baseRecord: BaseRecord? = null
    /**
     * Created once and reused for every recording. setupListeners gives it the video listener,
     * openLocalEncode hands it to the renderer, and encoder open or close errors go through its
     * onErr.
     */
    private val recordAdapter: VideoRecordAdapter = VideoRecordAdapter(null, true)
    private var videoRecordListener: IVideoRecordListener? = null
    /**
     * Replaced with a new instance on every startAudioMixer call. releaseAudioMixer releases it
     * but does not clear the field.
     */
    var audioMixer: AudioMixer? = null

    private var videoPath: String? = null
    private var imagePath: String? = null
    /**
     * Chooses the width and height from VideoRenderEngine, both for the GL encoder and for the
     * capture size given to BaseRecord.
     */
    var portrait: Boolean = true

    //绘制的偏移
    private var recordOffsetY = 0
    /**
     * Is passed to the encoder when the first audio packet opens it; start() does not read it.
     */
    private var encoderType = 0

    /**
     * Is passed to BaseRecord.begin as the AAC style argument.
     */
    private var aacStyle = 0

    private var recordListener: BaseRecord.record_listen? = null
    /**
     * Is false from start() until the first audio callback; that callback sets it and runs the
     * one-time encoder setup.
     */
    private var started = false
    /**
     * Is set by stop() and later returned to the listener in onSuccess.
     */
    private var recordType = 0
    /**
     * Is true after stop(); both audio paths that write to BaseRecord return early while it is
     * set.
     */
    private var stopped = false

    /**
     * A direct buffer that grows only when a PCM array is larger than it, and never shrinks. For
     * example, arrays of 4096 and then 2048 bytes both use the 4096-byte buffer.
     */
    private var pcmBuffer: ByteBuffer? = null
    private var pcmBufferCapacity = 0
    /**
     * Holds the last PCM timestamp sent, so timestamps keep rising from one buffer to the next.
     */
    private var lastPts: Long = 0
    /**
     * Is 0 except on the single device matched in onCapAudioPCM, which sets it to 2000. Nothing
     * resets it.
     */
    private var audioDelayMs: Long = 0
    /**
     * Together with the next two fields, holds the PCM format taken from the first PCM callback.
     * beginEncode writes these values into the pcm info string.
     */
    private var channels = 0
    private var sampleRate = 0
    private var bitDepth = 0
    /**
     * Holds the last codec extra data so it can be sent again when onCapAAC returns 3.
     */
    private var extraBuffer: ByteBuffer? = null
    private var extraSize = 0

    /**
     * Is set by whichever audio path starts first, and tells beginEncode whether the format is AAC
     * or PCM.
     */
    private var isAacAudio = true

    override fun start(path: String) {
        startRecording(path)
    }

    //停止录制
    override fun stop(isSave: Boolean, type: Int) {
        stopRecord(isSave, type)
    }

    override fun setListener(listener: IVideoRenderRecorderListener) {
        this.listener = listener
    }

    override fun setAACStyle(aacStyle: Int) {
        this.aacStyle = aacStyle
    }

    override fun setEncoderType(encoderType: Int) {
        this.encoderType = encoderType
    }

    override fun setRecordOffsetY(y: Int) {
        recordOffsetY = y
    }

    override fun startRecordVideo(
        bitrate: Int,
        fps: Int,
        gop: Int,
        linkOffsetY: Int,
        encoderType: Int
    ) {
        // Both sizes are read on the calling thread before the task is posted.
        val width = VideoRenderEngine.getLandscapeDimension(portrait)
        val height = VideoRenderEngine.getPortalDimension(portrait)
        // Opening the encoder and sizing the surface both run on the render thread, in that order.
        VideoRenderEngine.runInRenderThread {
            var ret =
                VideoRenderEngine.glRenderer.openLocalEncode(
                    true,
                    recordAdapter,
                    width, height, bitrate, fps, gop,
                    encoderType
                )
            // A negative open result is reported through the adapter's error path, and the
            // target size is still set.
            if (ret < 0) {
                recordAdapter.onErr(ret)
            }
            // The local target takes the recording size.
            val target = VideoRenderEngine.getSmallVideoSurface().createBaseSurface()
            target?.setSurfaceSize(width, height)
        }
    }

    /**
     * With true, asks the renderer to close and sends a negative result to the adapter. With
     * false, closes at once and checks no result. stopRecord passes its isSave flag here.
     */
    override fun stopRecordVideo(requestClose: Boolean) {
        VideoRenderEngine.runInRenderThread {
            if (requestClose) {
                val ret = VideoRenderEngine.glRenderer.requestCloseLocalEncode()
                if (ret < 0) {
                    recordAdapter.onErr(ret)
                }
            } else {
                VideoRenderEngine.glRenderer.closeLocalEncode()
            }
        }
    }

    /**
     * Deletes the video and thumbnail files when each path is non-empty and the file exists. Only
     * the result of the video delete is logged, and the paths are left as they are.
     */
    private fun cleanRecordFiles() {
        if (!TextUtils.isEmpty(videoPath)) {
            val videoFile = File(videoPath)
            if (videoFile.exists()) {
                LivingLog.log(TAG, "cleanRecordFiles " + videoFile.delete() + "  " + videoPath)
            }
        }
        if (!TextUtils.isEmpty(imagePath)) {
            val imageFile = File(imagePath)
            if (imageFile.exists()) {
                imageFile.delete()
            }
        }
    }

    /**
     * Both callback objects are built once and reused on later recordings. The adapter is given
     * the video listener again on every start.
     */
    private fun setupListeners() {
        if (recordListener == null) {
            recordListener = object : BaseRecord.record_listen() {
                // Resets the recorder, then makes the thumbnail on a JobWorker thread and reports
                // the result in onComplete.
                override fun onRecordComplete() {
                    baseRecord?.reset()
                    JobWorker.submit(object : JobWorker.Task<Boolean>() {
                        override fun onComplete(isSuccess: Boolean) {
                            if (!isSuccess) {
                                // A failed thumbnail goes through onRecordErr. That deletes both
                                // the video and the jpg and reports RecordError with -1, -1.
                                onRecordErr(-1, -1)
                            } else {
                                listener!!.onSuccess(
                                    videoPath,
                                    imagePath,
                                    recordType
                                )
                                // Clears the paths only after success, so a later cleanRecordFiles
                                // cannot delete the saved files.
                                clearPaths()
                            }
                        }

                        override fun doInBackground(): Boolean {
                            // Derives the thumbnail name from the video name; for example /d/a.mp4
                            // becomes /d/a.jpg.
                            imagePath = videoPath!!.replace(".mp4", ".jpg")
                            val success = generateThumbnail(videoPath, imagePath!!)
                            LivingLog.log(
                                TAG,
                                "saveVideoImage  $videoPath success=$success"
                            )
                            return success
                        }
                    })
                }

                override fun onRecordErr(what: Int, extra: Int) {
                    Log.e(
                        TAG,
                        "onRecordErr what=$what extra=$extra",
                        RuntimeException("log")
                    )
                    baseRecord?.reset()
                    cleanRecordFiles()
                    listener!!.onFailed(
                        IVideoRenderRecorderListener.ErrorType.RecordError,
                        what,
                        extra
                    )
                }
            }
        }
        if (videoRecordListener == null) {
            videoRecordListener = object : IVideoRecordListener {
                // Passes each encoded video frame straight into BaseRecord, which writes it with
                // the audio.
                override fun onCapEs(
                    outputFrame: ByteBuffer,
                    i_nSize: Int,
                    i_pts: Long,
                    i_dts: Long,
                    i_nFlag: Int
                ) {
                    baseRecord?.onCapEs(outputFrame, i_nSize, i_pts, i_dts, i_nFlag)
                }

                override fun onEof() {
                    baseRecord?.cap_eof()
                }

                // Stops audio, resets the recorder, reports RenderError with extra 0, then deletes
                // the partial files.
                override fun onError(type: Int) {
                    LivingLog.logFormat(TAG, "IVideoRecordListener onError $type")
                    LogManagerLite.getInstance().logEvent("IVideoRecordListener onError $type")
                    releaseAudioMixer()
                    baseRecord?.reset()
                    listener!!.onFailed(
                        IVideoRenderRecorderListener.ErrorType.RenderError,
                        type,
                        0
                    )
                    cleanRecordFiles()
                }

                override fun onFlag(i_nFlag: Int): Int {
                    return 0
                }
            }
        }
        recordAdapter.setListener(videoRecordListener)
    }

    private fun clearPaths() {
        videoPath = null
        imagePath = null
    }

    /**
     * Stops audio capture on a snapshot of the widget map, then releases the mixer.
     */
    fun releaseAudioMixer() {
        for ((_, value) in VideoRenderEngine.copyLiveWidgets()) {
            value.stopAudioRecording()
        }
        audioMixer?.release()
    }

    /**
     * The listeners must exist before BaseRecord.init, because init takes recordListener. Clearing
     * stopped and started lets the next audio callback begin encoding. The mixer starts last,
     * after videoPath is set, because its callbacks read that path.
     */
    private fun startRecording(path: String) {
        stopped = false
        setupListeners()
        if (baseRecord == null) {
            baseRecord = BaseRecord()
            baseRecord?.init(recordListener)
        }
        videoPath = path
        started = false
        startAudioMixer()
    }

    /**
     * Sets stopped first so that audio callbacks in flight return early. When the recording is
     * discarded, the recorder is reset and its files are deleted right away. When it is saved,
     * completion comes later through recordListener.
     */
    private fun stopRecord(isSave: Boolean, type: Int) {
        stopped = true
        recordType = type
        releaseAudioMixer()
        LogManagerLite.getInstance().logEvent("VideoRenderRecorderstopRecord:isSave = $isSave")
        stopRecordVideo(isSave)
        if (!isSave) {
            baseRecord?.reset()
            cleanRecordFiles()
        }
        started = false
    }

    /**
     * Creates the mixer under the shared AudioMixer lock, sized by the number of widgets and
     * calling back into this class. Audio recording on the widgets starts after the mixer exists.
     */
    fun startAudioMixer() {
        val liveWidgets = VideoRenderEngine.copyLiveWidgets()
        synchronized(AudioMixer.mAudioMixerLocker) {
            audioMixer = AudioMixer()
            audioMixer?.init(liveWidgets.size, this@VideoRenderRecorder)
        }
        for ((_, value) in liveWidgets) {
            value.startAudioRecording()
        }
    }

    /**
     * Builds the capture attributes from bit flags in audioType. AAC gives 9 (bits 8 and 1), which
     * sets color style 3 and a capture rate of 44100. PCM gives 5 (bits 4 and 1), which sets color
     * style 3 and the pcm info string. For example, 2 channels at 44100 Hz and 16 bits give
     * "{2;44100;16;2;44100;16;0}".
     */
    private fun beginEncode(path: String?) {
        val audioType = if (isAacAudio) 9 else 5
        val urlAttr = UrlAttr()
        val attr: UrlAttr.Url_Attr_Info = urlAttr.query_info()
        attr.m_pUrl = "capvideo"
        attr.m_nCodecStyle = 0
        attr.m_nMediaStyle = 5
        attr.m_rec_av_format = audioType
        attr.m_nCapStyle = 4
        attr.m_pTrsDstUrl = path
        attr.m_nCapWidth = VideoRenderEngine.getLandscapeDimension(portrait)
        attr.m_nCapHeight = VideoRenderEngine.getPortalDimension(portrait)

        if (audioType and 2 != 0) {
            attr.m_nCodecStyle = 2
            attr.m_nTrsDstFps = 15
            attr.m_nTrsCodeRate = 1000000
        } else if (audioType and 1 != 0) {
            attr.m_nColorStyle = 3
        }
        if (audioType and 4 != 0) {
            attr.m_pcm_info = "{$channels;$sampleRate;$bitDepth;$channels;$sampleRate;$bitDepth;0}"
        } else if (audioType and 8 != 0) {
            attr.m_nCapSampleRate = 44100
        }
        // A negative result is only logged; the audio and video callbacks still carry on.
        val ret = baseRecord!!.begin(urlAttr.attr, attr.m_rec_av_format, aacStyle)
        LivingLog.log(TAG, "begin_encode AACStyle=$aacStyle  ret=$ret")
        if (ret < 0) {
            LogDebug.e(TAG, "begin record err")
        }
    }


    /**
     * The first AAC packet after start() opens the muxer in AAC mode and the video encoder at
     * 1,000,000 bps, 15 fps and gop 1. Every packet, the first one included, is then passed to
     * BaseRecord.
     */
    override fun onCapAudioAAC(
        outputFrame: ByteBuffer,
        i_nSize: Int,
        i_nSysTime: Long,
        i_nFlag: Int
    ) {
        LivingLog.log(TAG, "onCapAudioAAC i_nSize=$i_nSize i_nSysTime=$i_nSysTime i_nFlag=$i_nFlag  stoped$stopped")
        if (stopped) {
            return
        }
        if (baseRecord != null) {
            if (!started) {
                started = true
                isAacAudio = true
                beginEncode(videoPath)
                startRecordVideo(
                    1000000,
                    15,
                    1,
                    recordOffsetY,
                    encoderType
                )
            }
            var result = baseRecord!!.onCapAAC(outputFrame, 0, i_nSize, i_nSysTime, i_nFlag)
            LivingLog.log(TAG, "onCapAudioAAC = $result")
            // the encoder output format changed: resend the stored codec extra data
            if (result == 3) {
                if (baseRecord != null && extraBuffer != null) {
                    baseRecord!!.set_extra(extraBuffer, extraSize)
                }
            }
        }
    }


    /**
     * Per-player PCM goes to the mixer whatever the stopped flag says.
     */
    override fun onCapAudioPCM(
        id: Int, size: Int, buffer: ByteBuffer?,
        time: Long,
        sampleRate: Int,
        numOfChannels: Int,
        bitDepth: Int
    ) {
        audioMixer?.onPlayerCapAudioPCM(id,size,buffer,time,sampleRate,numOfChannels,bitDepth)
    }

    /**
     * Receives mixed PCM. The first buffer records the format before beginEncode uses it, then the
     * buffer is timestamped and written.
     */
    override fun onCapAudioPCM(audioData: ByteArray, sampleRate: Int, numOfChannels: Int, bitDepth: Int) {
        if (stopped) {
            return
        }
        if (baseRecord != null) {
            if (!started) {
                started = true
                isAacAudio = false
                channels = numOfChannels
                this.sampleRate = sampleRate
                this.bitDepth = bitDepth
                beginEncode(videoPath)
                // Only the board and device pair matched here gets a 2000 ms offset on its PCM
                // timestamps.
                if (Build.BOARD.equals("Meizu", ignoreCase = true) && Build.DEVICE.equals(
                        "PRO5",
                        ignoreCase = true
                    )
                ) {
                    audioDelayMs = 2000
                }
                startRecordVideo(
                    1000000,
                    15,
                    1,
                    recordOffsetY,
                    encoderType
                )
            }
            if (pcmBufferCapacity < audioData.size) {
                pcmBuffer = ByteBuffer.allocateDirect(audioData.size)
                pcmBufferCapacity = audioData.size
            }
            // After the put, the position sits at the end of the data, so the offset 0 and the
            // size are passed to onCapPCM explicitly.
            pcmBuffer!!.clear()
            pcmBuffer!!.put(audioData)
            // Timestamps are wall-clock ms plus the device offset, and a buffer landing at or
            // before the previous one is sent 1 ms after it. For example, two buffers both at 1000
            // are sent as 1000 and 1001.
            val pts = System.currentTimeMillis() + audioDelayMs
            if (pts <= lastPts) {
                lastPts += 1
            } else {
                lastPts = pts
            }
            val ret = baseRecord!!.onCapPCM(pcmBuffer, 0, audioData.size, lastPts, 0)
            // A nonzero result is only logged, and the buffer is not sent again.
            if (ret != 0) {
                Log.e(TAG, "onCapAudioPCM err$ret")
            }
        }
    }



    /**
     * Keeps the extra data for later resends and passes it to BaseRecord at once when the recorder
     * exists. Always returns 0.
     */
    override fun onExtraReady(extra: ByteBuffer, i_nSize: Int): Int {
        this.extraBuffer = extra
        extraSize = i_nSize
        if (baseRecord != null) {
            baseRecord!!.set_extra(extra, i_nSize)
        }
        return 0
    }

    /**
     * Deletes any old file at the target so the new thumbnail replaces it. A negative genthumb
     * result returns false; anything else returns true.
     */
    private fun generateThumbnail(sourcePath: String?, targetPath: String?): Boolean {
        val file = File(targetPath)
        if (file.exists()) {
            file.delete()
        }
        val ret = JPlayer.genthumb(sourcePath, targetPath, 0, 0, 0)
        if (ret < 0) {
            Log.e(TAG, "JPlayer.genthumb ERROR videoPath=$sourcePath jpgPath=$targetPath")
            return false
        }
        return true
    }
}
