/*
 * Drives a link-mic publishing session from start to exit on top of a live-cloud worker thread.
 * startSession asks a CreateRecorderSession for a stream number through this class's handler, and
 * handleMessage answers code 11 by storing that number as streamId and calling joinLinkChannel.
 * SDK calls run on RxJava io threads and listener callbacks on the main thread. The mutable state
 * field always points at one of four shared constants, stamped with a time that refreshState uses
 * to undo stale transitional states. The same handler also runs a 500 ms audio-volume polling loop
 * and a one-hour background pause timer.
 */
package com.bralefen.detail.refactor.livefeature.proom.linkmic;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.base.WeakHandler;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.view.buff.HandlerScheduler;
import com.bralefen.main.prepare.CreateRecorderSession;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.bralefen.video_render.IVideoAudioVolumeListener;
import com.bralefen.yuewan.live.LivePlayerManager;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloudrefactor.hostin.main.IWorkerThread;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThreadNew;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LinkMicStreamController implements WeakHandler.IHandler {

    public static final String LOG_TAG = "LinkStream_tag";

    private static final String PLAY_LOG_TAG = "PlayStream_tag";

    /**
     * These instances act as tokens: AtomicInteger does not override equals, so state is compared
     * by reference, and state must only ever be assigned one of these four objects.
     */
    public static final AtomicInteger STATE_IDLE = new AtomicInteger(1);
    public static final AtomicInteger STATE_STARTING = new AtomicInteger(2);
    public static final AtomicInteger STATE_PUBLISHING = new AtomicInteger(3);
    public static final AtomicInteger STATE_EXITING = new AtomicInteger(4);

    /**
     * Handler codes 11 and 12 are matched as literals in handleMessage and must not collide with
     * these two values.
     */
    private static final int MSG_PAUSE_STREAM = 3005;
    private static final int MSG_AUDIO_VOLUME = 3006;
    /**
     * Written only by setState; refreshState measures the 16-second timeout from it.
     */
    private long lastStateTime;

    private static final int DEFAULT_FLAG = 1;

    /**
     * Period of the self-rescheduling MSG_AUDIO_VOLUME loop in handleMessage.
     */
    public static final int VOLUME_INTERVAL_MS = 500;
    public static final int[] VOLUME_COLORS = new int[]{0x2a0056, 0x2D084C, 0x211E26, 0x211E26};
    public static final float[] VOLUME_THRESHOLDS = new float[]{0f, .25f, .7f, 1f};

    private AtomicInteger state = STATE_IDLE;
    private WeakHandler handler;
    private boolean snRequestPending;
    /**
     * Created lazily in joinLinkChannel and set back to null in releaseWorkerThread, so every use
     * of it checks for null first.
     */
    private IWorkerThread workerThread;
    private boolean muted;
    /**
     * Holds 1 for muted and 0 for unmuted as last sent to the worker; setState resets it to 0 on
     * every return to idle.
     */
    private int lastMuteState;

    private String streamId;
    private LivePlayerManager playerManager;
    private long joinTime;

    private CreateRecorderSession recorderSession;
    private IVideoAudioVolumeListener volumeListener;
    private LinkStreamListener listener;
    private boolean started;

    public LinkMicStreamController() {
        handler = new WeakHandler(this);
        // True means a new stream-number request may start; startSession clears it and handler
        // codes 11 and 12 set it back.
        snRequestPending = true;
        muted = false;
        lastMuteState = 0;
        playerManager = new LivePlayerManager();
        started = true;
    }

    /**
     * Builds the config passed to prepareSession. The uid comes from the logged-in user, or else
     * from the guest helper. The sid hashes the current millis plus a random int, so it differs on
     * each call. ts is in seconds: 12345678 ms gives "12345".
     */
    private LiveCloudConfig buildLiveCloudConfig() {
        LiveCloudConfig config = new LiveCloudConfig();
        // The cid and the network type are filled in only while a listener is attached.
        if (listener != null) {
            config.setCid("<LIVE_CLOUD_CID>");
        }
        if (UserUtilsLite.isLoggedIn()) {
            config.setUid(UserUtilsLite.getUid());
        } else {
            config.setUid(YoukeHelper.getYoukeUid());
        }
        config.setVer(AppEnvLite.getVersionName());
        config.setBid("<LIVE_CLOUD_BID>");
        config.setSid(MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt())));
        config.setMid(Utils.getMachineId());
        if (null != listener) {
            config.setNet(HttpUtilsLite.getNetworkType(listener.getActivity()));
        }
        config.setSn("");
        StringBuilder fsbBuilder = new StringBuilder();

        // The sign is the MD5 of the channel, user-id and key segments joined in exactly this
        // order; any change to the order or separators changes the hash.
        fsbBuilder.append("channel_").append("_").append(
                "<LIVE_CLOUD_CID>").append("userid_").append("_").append(
                UserUtilsLite.getUid());

        String key = "<SIGN_KEY>";
        fsbBuilder.append("key_").append(key);

        String sign = MD5.encryptMD5(fsbBuilder.toString());
        config.setSign(sign);
        config.setTs(String.valueOf(System.currentTimeMillis() / 1000));

        return config;
    }

    /**
     * Sets the state to idle first, which also clears the cached mute flag. The listener is told
     * only when a worker actually existed. The posted runnable re-checks listener because release
     * may have cleared it before the runnable runs.
     */
    private void releaseWorkerThread() {
        setState(STATE_IDLE);
        if (workerThread != null) {
            workerThread.exit(true);
            workerThread = null;
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onExitChannel();
                    }
                }
            });
        }
    }

    /**
     * A request already in flight makes this return at once. Without a listener the flag is
     * restored so a later call can retry. The recorder session is created once, bound to this
     * handler, and reused.
     */
    public void startSession(String sn) {
        if (!snRequestPending) {
            return;
        }

        snRequestPending = false;
        if (recorderSession == null) {
            recorderSession = new CreateRecorderSession(getHandler());
        }

        if (listener == null) {
            snRequestPending = true;
            return;
        }

        recorderSession.prepareSession(listener.getActivity(), buildLiveCloudConfig(), sn);
        // If no answer arrives within 16 s, refreshState turns STARTING back into idle.
        setState(STATE_STARTING);
    }

    /**
     * The streamId argument is only logged. After delayMs, on an io thread, it creates the worker
     * if needed and runs init on each call, then joins listener.getChannelId() only when statsSdk
     * is true and a listener exists. Code 11 passes true with no delay; resumePublish passes false
     * after 1000 ms, which runs init alone and reports false.
     */
    public void joinLinkChannel(final String streamId, final boolean statsSdk, int delayMs) {
        String tip = "proom startPublish:"
                + " publishStreamID=" + streamId
                + " needMute: " + muted;
        HLog.log(LOG_TAG, tip);
        LivingLog.info(LOG_TAG, tip);
        Observable.just(statsSdk).delay(delayMs, TimeUnit.MILLISECONDS)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
                        if (workerThread == null) {
                            workerThread = new WorkerThreadNew();
                        }
                        workerThread.init(null);
                        if (statsSdk && workerThread != null && listener != null) {
                            workerThread.joinChannel(listener.getChannelId());
                            joinTime = System.currentTimeMillis();
                            setState(STATE_PUBLISHING);
                            return true;
                        }
                        return false;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<Boolean>() {
                       @Override
                       public void accept(Boolean joined) throws Exception {
                           if (listener != null) {
                               listener.onJoinChannelResult(joined);
                           }
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           LivingLog.error(LOG_TAG, "initLinkSdk error!", throwable);
                           HLog.log(LOG_TAG, "initLinkSdk error: "
                                   + throwable.getMessage());
                       }
                   }
                );
    }

    /**
     * Tells the listener, then mutes the local microphone so no audio goes out while the channel
     * is being left.
     */
    private void pausePublish() {
        LivingLog.verbose(LOG_TAG, "pausePublish");
        if (listener != null) {
            listener.onPausePublish();
        }

        if (workerThread != null) {
            workerThread.muteLocalAudioStream(true);
        }
    }

    /**
     * Clearing streamId makes a pending MSG_PAUSE_STREAM do nothing. The worker is released only
     * when leaveChannel returns 0. Otherwise the state stays EXITING until refreshState's timeout.
     * User stats stop either way.
     */
    private void stopPublish() {
        LivingLog.verbose(LOG_TAG, "stopPublish");
        if (listener != null) {
            listener.onStopPublish();
        }

        streamId = null;
        if (workerThread != null && listener != null
                && workerThread.leaveChannel(listener.getChannelId()) == 0) {
            releaseWorkerThread();
        }

        if (recorderSession != null) {
            recorderSession.stopUserStats();
        }
    }

    /**
     * Calls refreshState first so an expired STARTING or EXITING state is corrected before the
     * comparison.
     */
    public boolean isPublishing() {
        refreshState();
        return (STATE_PUBLISHING.equals(state));
    }

    public boolean isIdle() {
        refreshState();
        return (STATE_IDLE.equals(state));
    }

    /**
     * Schedules a pause after one hour (60 * 60 * 1000 = 3,600,000 ms); resumePublish cancels it.
     */
    public void onEnterBackground() {
        playerManager.setInBackground(true);
        if (isPublishing()) {
            handler.sendEmptyMessageDelayed(MSG_PAUSE_STREAM, 60 * 60 * 1000L);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PAUSE_STREAM:
                // streamId is empty once stopPublish has run or before any stream number has
                // arrived, and then nothing is reported.
                if (!TextUtils.isEmpty(streamId)) {
                    LivingLog.debug(LOG_TAG, "PAUSE_STREAM_EVENT");
                    HLog.log(LOG_TAG, "PAUSE_STREAM_EVENT");

                    if (listener != null) {
                        listener.onPauseStream();
                    }
                }
                break;
            case MSG_AUDIO_VOLUME:
                if (volumeListener != null) {
                    volumeListener.onAudioVolumeIndication(playerManager.getAudioVolumesInfo());
                }
                // Reposts itself, so the loop runs until enableVolumeIndication or release removes
                // the message.
                handler.sendEmptyMessageDelayed(MSG_AUDIO_VOLUME, VOLUME_INTERVAL_MS);
                break;
            case 11: // sn request finished
                snRequestPending = true;
                String sn = recorderSession.getSn();
                // An empty stream number is handled the same way as code 12: back to idle and
                // onSnFailed.
                if (TextUtils.isEmpty(sn)) {
                    setState(STATE_IDLE);
                    if (listener != null) {
                        listener.onSnFailed();
                    }
                    HLog.log(LOG_TAG, "onGetSnFailed");
                    return;
                }
                streamId = sn;
                joinLinkChannel(streamId, true, 0);
                break;
            case 12: // sn request failed
                snRequestPending = true;
                setState(STATE_IDLE);
                if (listener != null) {
                    listener.onSnFailed();
                }
                HLog.log(LOG_TAG, "onGetSnFailed");
                break;
            default:
                break;
        }
    }

    /**
     * Example: after setState(STATE_STARTING) at time t, a check at t + 16001 ms sets the state to
     * idle. An EXITING state that lasts as long becomes PUBLISHING. It assigns the field directly,
     * so lastStateTime and lastMuteState stay unchanged.
     */
    public void refreshState() {
        long current = System.currentTimeMillis() - this.lastStateTime;
        if (STATE_STARTING.equals(state) && current > 16000) {
            state = STATE_IDLE;
        }else if (STATE_EXITING.equals(state) && current > 16000) {
            state = STATE_PUBLISHING;
        }
    }

    public void refreshPlayer() {
        playerManager.refreshUnPlayer();
    }

    public void onStreamChanged(final String uid, final boolean reconnecting) {}

    public void refreshUser(String uid) {}

    public void onRawAudioData(final byte[] data, final int sampleRate, final int bits) {}

    public void onLocalMuteChanged(final boolean muted) {}

    /**
     * EXITING is set on the caller's thread before the io work starts, so isPublishing returns
     * false at once. The pause runs before the stop so audio is muted before the channel is left.
     * Failures are only logged.
     */
    public void exitPublish() {
        setState(STATE_EXITING);
        Observable.just(Boolean.valueOf(true)).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
                pausePublish();
                stopPublish();
                return aBoolean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.mainThread()).subscribe(new Consumer<Boolean>() {
                       @Override
                       public void accept(Boolean errorNo) throws Exception {

                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           LivingLog.error(LOG_TAG, "exitPublish error!", throwable);
                       }
                   }
                );
    }

    /**
     * Cancels the one-hour pause. If the listener reports the stream available, it re-inits the
     * worker after 1000 ms without joining. Otherwise it only signals onStreamResume.
     */
    public void resumePublish(boolean remoteEnterConfirm) {
        handler.removeMessages(MSG_PAUSE_STREAM);
        playerManager.setInBackground(false);
        if (listener != null && listener.isStreamAvailable()) {
            joinLinkChannel(streamId, false, 1000);
        } else {
            if (listener != null) {
                listener.onStreamResume();
            }
        }
    }

    /**
     * The uid is parsed as a long, defaulting to 0, then cast to int, which keeps the low 32 bits,
     * and its absolute value is taken. Example: "4294967297" gives 1; with no listener the result
     * is 0.
     */
    public int getAbsUid() {
        String uid = "0";
        if (listener != null) {
            uid = listener.getUid();
        }
        return Math.abs((int) NumberUtils.parseLong(uid, 0L));
    }

    /**
     * 获取当前流控制状态
     */
    public AtomicInteger getState() {
        // The result is one of the four shared constants; compare it by reference or with equals,
        // not by its integer value.
        return state;
    }

    /**
     * 设置是否关闭本地麦克风
     */
    public void setMuted(final boolean muted) {
        // muted is recorded straight away. The SDK is called only when the flag differs from
        // lastMuteState, and the cache updates only when a worker exists, so a call made before
        // joining is retried on the next change. Errors are swallowed.
        Observable.just(Boolean.valueOf(muted)).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
                LinkMicStreamController.this.muted = muted;
                int flag = muted ? 1 : 0;
                if (flag == lastMuteState) {
                    return muted;
                }
                if (workerThread != null) {
                    workerThread.muteLocalAudioStream(muted);
                    lastMuteState = flag;
                }
                return muted;
            }
        }).subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<Boolean>() {
                       @Override
                       public void accept(Boolean isMuted) throws Exception {
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                       }
                   }
                );
    }

    public void setListener(LinkStreamListener listener) {
        this.listener = listener;
    }

    private void setState(AtomicInteger state) {
        // Every transition restarts the refreshState timeout.
        this.state = state;
        this.lastStateTime = System.currentTimeMillis();
        if (STATE_IDLE.equals(this.state)) {
            this.lastMuteState = 0;
        }
    }

    /**
     * 异步处理结果的handler
     */
    public WeakHandler getHandler() {
        // The same handler receives both the stream-number results and the internal timer
        // messages.
        return handler;
    }

    /**
     * 打开或关闭音量回调
     */
    public void enableVolumeIndication(boolean enable, IVideoAudioVolumeListener volumeListener) {
        // The volume listener is replaced even when disabling. Any pending poll is removed before
        // the optional restart, so at most one loop runs.
        this.volumeListener = volumeListener;
        playerManager.enableAudioVolumeIndication(enable);
        handler.removeMessages(MSG_AUDIO_VOLUME);
        if (enable) {
            handler.sendEmptyMessage(MSG_AUDIO_VOLUME);
        }
    }

    public void setAudioVolumeIndication(final boolean enable) {
        // This toggles the worker's own volume indication on an io thread and does nothing if no
        // worker exists yet.
        Observable.just(Boolean.valueOf(enable))
                .map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
                if (workerThread != null) {
                    workerThread.enableAudioVolumeIndication(enable);
                }
                return aBoolean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<Boolean>() {
                       @Override
                       public void accept(Boolean errorNo) throws Exception {
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                       }
                   }
                );
    }

    /**
     * Stops the volume loop and destroys the player. Clearing the listener makes callbacks that
     * are still pending skip their notifications.
     */
    public void release() {
        handler.removeMessages(MSG_AUDIO_VOLUME);
        playerManager.destroy();
        listener = null;
    }

    /**
     * The controller uses getChannelId for join and leave and getActivity for session setup and
     * the network type. The other methods report each lifecycle step.
     */
    public interface LinkStreamListener {

        void onSnFailed();

        void onPauseStream();

        String getChannelId();

        void onStreamResume();

        void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

        void onAudioMuteChanged(boolean mute);

        void onStreamIdChanged(String streamId);

        String getChannel();

        boolean isStreamAvailable();

        void onExitChannel();

        Activity getActivity();

        String getUid();

        void onStopPublish();

        void onPausePublish();

        String getPublishStreamId();

        void onJoinChannelResult(boolean isOk);
    }
}
