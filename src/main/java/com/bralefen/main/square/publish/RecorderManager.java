/*
 * Records microphone audio to an .m4a file (MPEG-4 container, AAC encoder) in an app-specific
 * external directory and reports to one listener. startRecorder builds and starts a MediaRecorder,
 * then updateMicStatus polls its peak amplitude every SPACE milliseconds on the Handler and passes
 * a level index to the listener. endRecorder measures elapsed wall-clock time, picks one outcome
 * callback from the file's state and the duration limits, and then calls stopRecorder, which
 * cancels polling and releases the recorder. The recorder, isRecord flag, file path and start time
 * are shared between these methods.
 */
package com.bralefen.main.square.publish;

import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;

import java.io.File;
import java.io.IOException;

public class RecorderManager {
    public static final int MAX_AMPLITUDE = 9;

    public interface OnRecorderStatusChangeListener {
        void onRecorderAmplitudeUpdate(int index);

        void onRecorderComplete(String path, long duration);

        void onRecorderDurationTooLong();

        void onRecorderDurationTooShort();

        void onRecorderError();
    }

    private static final int BASE = 400;
    /**
     * Delay in milliseconds between amplitude polls, used by postDelayed in updateMicStatus.
     */
    private static final int SPACE = 200;
    private MediaRecorder mMediaRecorder;
    /**
     * Both limits are in milliseconds and are checked in endRecorder. MAX_DURATION is also handed
     * to MediaRecorder.setMaxDuration in startRecorder, so a new value only affects recordings
     * started after it is set.
     */
    public int MIN_DURATION = 5000;
    public int MAX_DURATION = 180000;
    private boolean isRecord;
    private OnRecorderStatusChangeListener mOnRecorderStatusChangeListener;
    private String mRecorderRootPath;
    private long mStartRecordTime;
    private String mVoiceFilePath;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so
     * construction needs a Looper thread, and amplitude ticks run on that thread.
     */
    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * If the directory can't be obtained, mRecorderRootPath stays null and every startRecorder
     * call returns without recording.
     */
    public RecorderManager() {
        File cacheDir = getVoiceCacheDir();
        if (cacheDir == null) {
            return;
        }
        mRecorderRootPath = cacheDir.getAbsolutePath();
    }

    private File getVoiceCacheDir() {
        File file = BaseApplication.getInstance().getExternalFilesDir("record_voice");
        // external storage may be unavailable
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            // mkdir creates only the last path segment, so failure here means no usable directory.
            if (!file.mkdir()) {
                return null;
            }
        }
        return file;
    }

    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // getMaxAmplitude gives the peak since the previous call, up to 32767. Example: 32767
            // / 400 = 81, 20 * log10(81) = 38.2 truncates to 38, 38 / 3.0 rounds to 13. Amplitude
            // 4000 gives 10, 20 dB, index 7. Scaled amplitudes of 0 or 1 give index 0, so the
            // index stays within 0 to 13.
            int amplitude = mMediaRecorder.getMaxAmplitude() / 400;
            int db = 0;// 分贝
            if (amplitude > 1) {
                db = (int) (20 * Math.log10(amplitude));
            }
            int index = Math.round(db / 3.0F);

            if (mOnRecorderStatusChangeListener != null) {
                mOnRecorderStatusChangeListener.onRecorderAmplitudeUpdate(index);
            }
            // Reschedules itself until stopRecorder removes the pending tick.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * Elapsed time is measured from start() to this call. With MIN_DURATION 5000, 3200 ms reports
     * too short and 200000 ms reports too long. An existing but empty file gets no callback, and a
     * missing file gets onRecorderError. The callbacks fire before stopRecorder runs.
     */
    public void endRecorder() {
        // 停止语音录制
        long durationTime = System.currentTimeMillis() - mStartRecordTime;
        if (isRecord && mOnRecorderStatusChangeListener != null && !TextUtils.isEmpty(mVoiceFilePath)) {
            File file = new File(mVoiceFilePath);
            if (file.exists()) {
                if (file.length() > 0) {
                    if (durationTime < MIN_DURATION) {
                        mOnRecorderStatusChangeListener.onRecorderDurationTooShort();
                    } else if (durationTime > MAX_DURATION) {
                        mOnRecorderStatusChangeListener.onRecorderDurationTooLong();
                    } else {
                        mOnRecorderStatusChangeListener.onRecorderComplete(mVoiceFilePath, durationTime);
                    }
                }

            } else {
                if (mOnRecorderStatusChangeListener != null) {
                    mOnRecorderStatusChangeListener.onRecorderError();
                }
            }
        }
        stopRecorder();
    }

    public long getStartRecordTime() {
        return mStartRecordTime;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setMaxDuration(int maxDuration) {
        MAX_DURATION = maxDuration;
    }

    public void setMinDuration(int minDuration) {
        MIN_DURATION = minDuration;
    }

    public void setOnRecorderStatusChangeListener(
            OnRecorderStatusChangeListener listener) {
        mOnRecorderStatusChangeListener = listener;
    }

    public void startRecorder() {
        // No storage root means no recorder is created, so isRecord stays false.
        if (TextUtils.isEmpty(mRecorderRootPath)) {

            return;
        }
        mMediaRecorder = new MediaRecorder();
        // MediaRecorder needs source, then format, then encoder, then output file, all before
        // prepare.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // The file name comes from the current time in milliseconds.
        mVoiceFilePath = new File(mRecorderRootPath, System.currentTimeMillis()
                + ".m4a").getAbsolutePath();
        mMediaRecorder.setOutputFile(mVoiceFilePath);
        mMediaRecorder.setMaxDuration(MAX_DURATION);
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The start time is taken after start(), so prepare time is not counted in the
            // duration.
            mStartRecordTime = System.currentTimeMillis();
            updateMicStatus();
            // isRecord is set only after start succeeds. On IOException the recorder is released
            // and nulled, so stopRecorder later sees nothing to stop.
            isRecord = true;
        } catch (IOException e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public void stopRecorder() {
        // The flag and the polling tick are cleared before the null check, so this can be called
        // when nothing is recording.
        isRecord = false;
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        try {
            if (mMediaRecorder == null) {
                return;
            }
            // Exceptions from stop() are swallowed so reset and release still run.
            mMediaRecorder.stop();
        } catch (Exception e) {
        }
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

}
