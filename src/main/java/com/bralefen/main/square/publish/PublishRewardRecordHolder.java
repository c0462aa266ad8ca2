/*
 * Item holder that records a voice clip for a reward post and lets the user replay, cancel or
 * confirm it. Holding the record button checks permissions and starts RecorderManager, and
 * releasing ends the recording. The completion callback loads the clip into PlayVoiceView and
 * switches from the record panel to the play panel. Cancel discards everything and returns to
 * recording; confirm moves the clip into currentMusic, the field callers read. OnEventListener
 * reports record start, completion, cancel, confirm and elapsed time to the host.
 */
package com.bralefen.main.square.publish;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.permission.PermisionUtils;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

import java.io.File;

/**
 * 悬赏发布的录音Holder
 */

public class PublishRewardRecordHolder extends ItemViewHolder<String> {
    public static final String TAG = "PublishRewardRecordHolder";

    private TextView tipTv;
    private ImageView recordBtn;
    private ViewGroup recordRoot;
    private ViewGroup playRoot;
    private TextView cancelBtn;
    private TextView confirmBtn;

    private PlayVoiceView playView;
    private RecorderManager musicRecorder;
    private RecorderTouch recorderTouch;


    /**
     * Holds the latest finished recording; currentMusic changes only on confirm or cancel.
     */
    private LocalMediaData tmpMusicData = new LocalMediaData();
    public LocalMediaData currentMusic = new LocalMediaData();


    @Override
    public int getLayoutId() {
        return R.layout.rb;
    }

    @Override
    public void onCreate(int position) {
        tipTv = getView().findViewById(R.id.dC);
        recordBtn = getView().findViewById(R.id.ZB);
        recordRoot = getView().findViewById(R.id.bC);
        playRoot = getView().findViewById(R.id.fx);
        cancelBtn = getView().findViewById(R.id.O5);
        confirmBtn = getView().findViewById(R.id.w8);

        playView = getView().findViewById(R.id.ix);

        musicRecorder = new RecorderManager();
        musicRecorder.setOnRecorderStatusChangeListener(new RecorderManager.OnRecorderStatusChangeListener() {

            @Override
            public void onRecorderComplete(String path, long duration) {
                LivingLog.debug(TAG, "record lenght: "+new File(path).length());
                LivingLog.debug(TAG, "onRecorderComplete");
                tmpMusicData.path = path;
                tmpMusicData.duration = duration;
                // initData also sets the play view's label to the recorded duration.
                playView.initData(tmpMusicData);
                showPlayIdle();
                // onComplite also fires from showRecordIdle, so the host gets it after success and
                // after every reset to the record panel.
                if (onEventListener != null) {
                    onEventListener.onComplite();
                }
            }

            @Override
            public void onRecorderError() {
                LivingLog.debug(TAG, "onRecorderError");
                showRecordIdle();
            }

            @Override
            public void onRecorderDurationTooLong() {
                LivingLog.debug(TAG, "onRecorderDurationTooLong");
                showRecordIdle();
                // Integer division in seconds, so a limit of 15500 ms reads as 15.
                ToastUtils.showToast(BaseApplication.getContext(), "录音时间长于" + musicRecorder.MAX_DURATION / 1000 + "秒，请重新录制～");
            }

            @Override
            public void onRecorderDurationTooShort() {
                LivingLog.debug(TAG, "onRecorderDurationTooShort");
                showRecordIdle();
                ToastUtils.showToast(BaseApplication.getContext(), "录音时间低于" + musicRecorder.MIN_DURATION / 1000 + "秒，请重新录制～");
            }

            @Override
            public void onRecorderAmplitudeUpdate(int db) {
                // Amplitude updates double as a timer: elapsed milliseconds since start are
                // reported, and the recording is ended once they reach MAX_DURATION.
                long l = System.currentTimeMillis() - musicRecorder.getStartRecordTime();
                if (onEventListener != null) {
                    onEventListener.onRecordTimeRefresh(l);
                }
                if (l >= musicRecorder.MAX_DURATION) {
                    musicRecorder.endRecorder();
                }
            }

        });


        recorderTouch = new RecorderTouch(new RecorderTouch.OnRecordTouchListener() {


            @Override
            public boolean onTouched() {
                // Returns true on both branches; without permission it only requests them, so the
                // user must press again after granting.
                if (PermisionUtils.checkPermissions(getContext(), permissionsArray)) {
                    showRecordIdle();
                    musicRecorder.startRecorder();
                    if (onEventListener != null) {
                        onEventListener.onRecord();
                    }
                } else {
                    // The cast needs this holder's context to be an Activity.
                    PermisionUtils.requestActivityPermissions((Activity) getContext(), REQUEST_PERMISION_CODE, permissionsArray);
                    return true;
                }
                return true;
            }

            @Override
            public void onTouchCancel() {
                // Stops the recording without ending it normally and returns to the record panel.
                musicRecorder.stopRecorder();
                showRecordIdle();
            }

            @Override
            public void onTouchComplete() {
                // Ends only an active recording, so a release after a permission request does
                // nothing.
                if (musicRecorder.isRecord()) {
                    musicRecorder.endRecorder();
                }
            }
        });
        recordBtn.setOnTouchListener(recorderTouch);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                showRecordIdle();
                playView.clearVideo();
                // Both clips are replaced with fresh objects and mimeType "voice" is set again,
                // matching the setup at the end of onCreate.
                currentMusic  = new LocalMediaData();
                tmpMusicData = new LocalMediaData();
                tmpMusicData.mimeType = "voice";
                currentMusic.mimeType = "voice";
                if (onEventListener != null) {
                    onEventListener.onCancel();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Assigns the same object rather than a copy.
                currentMusic = tmpMusicData;
                if (onEventListener != null) {
                    onEventListener.onComfirm();
                }
            }
        });
        // Initial clips are marked "voice", as cancel does for its replacements.
        tmpMusicData.mimeType = "voice";
        currentMusic.mimeType = "voice";
        playView.setPublishBg();
    }

    @Override
    public void onSetValues(String data, PositionInfo positionInfo) {

    }

    @Override
    public void onDestroy() {
        // Stops any recording still running when the holder is destroyed.
        musicRecorder.stopRecorder();
    }

    /**
     * The host Activity gets 1004 back in its permission result.
     */
    private static final int REQUEST_PERMISION_CODE = 1004;
    /**
     * The set checked before recording and requested when not granted.
     */
    public static final String[] permissionsArray = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Not a lifecycle override: the host must call this to stop playback.
     */
    public void onStop() {
        playView.clearVideo();
    }

    private void showPlayIdle() {
        ViewUtils.setVisible(playRoot);
        ViewUtils.setGone(recordRoot);
        // Stops any playing clip whenever the panels switch.
        playView.clearVideo();
    }

    private void showRecordIdle() {
        ViewUtils.setVisible(recordRoot);
        ViewUtils.setGone(playRoot);
        playView.clearVideo();
        if (onEventListener != null) {
            onEventListener.onComplite();
        }
    }

    private OnEventListener onEventListener;

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public interface OnEventListener {
        void onCancel();

        void onComfirm();

        void onRecord();

        void onComplite();

        void onRecordTimeRefresh(long currentDuration);
    }

    /**
     * Must run after onCreate, which creates musicRecorder.
     */
    public void setRewardMinTime(int minTime) {
        musicRecorder.setMinDuration(minTime);
    }

    public void setRewardMaxTime(int maxTime) {
        musicRecorder.setMaxDuration(maxTime);
    }
}
