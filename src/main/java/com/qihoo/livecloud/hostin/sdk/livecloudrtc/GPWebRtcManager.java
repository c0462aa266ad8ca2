/*
 * Runs a native RTC session through JNI, either as a host or as a guest, and reports its progress
 * to a QHLiveCloudEngineEventHandler and to QHLCNotifyStat. createSession opens and connects a
 * session handle. Native events on the anonymous GPWebrtcEventCallback then lead to beGuest or
 * joinRoom: joinRoom creates an encoder on the UI thread, and startPublish then adds and starts
 * the local publish stream on the rtc_schedule_queue handler thread. Remote users map by name to
 * group ids in userTable and to subscribe handles in subTable; each addSub overload builds a
 * renderer on the UI thread and then subscribes on the handler thread. Captured frames reach the
 * publisher through that same thread, throttled by canFeedFrame. After publishing starts, a
 * heartbeat thread polls native state for statistics until leaveRoom destroys the session.
 */
package com.qihoo.livecloud.hostin.sdk.livecloudrtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;

import com.qihoo.livecloud.hostin.hostinsdk.GPVideoProfile;
import com.qihoo.livecloud.hostin.hostinsdk.QHLCNotifyStat;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudConfig;
import com.qihoo.livecloud.hostin.sdk.event.QHExternalRenderCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.livecloudrtc.state.GPAudioReceiveState;
import com.qihoo.livecloud.hostin.sdk.livecloudrtc.state.GPAudioSendState;
import com.qihoo.livecloud.hostin.sdk.livecloudrtc.state.GPRtcSimpleState;
import com.qihoo.livecloud.hostin.sdk.livecloudrtc.state.GPRtcState;
import com.qihoo.livecloud.hostin.sdk.livecloudrtc.state.GPVideoReceiveState;
import com.qihoo.livecloud.hostin.sdk.livecloudrtc.state.GPVideoSendState;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.SDKUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoRenderer;

public class GPWebRtcManager {

    private static final String TAG = "LiveCloud_GPWebRtcMananger";

    /**
     * When false, canFeedFrame accepts every frame and never builds up frame time debt.
     */
    private static final boolean OPEN_FPS_LIMIT = true;

    private String channelName;
    private String myUid;
    private int streamMode;

    /**
     * endTime minus startTime gives the elapsed time reported on join success and on leave.
     * startPublish resets startTime after a successful join, so leaveRoom measures the time since
     * joining.
     */
    private long startTime;
    private long endTime;

    /**
     * Group id delivered by onChannelStart. A guest publishes under it, while a host always
     * publishes with gid 1.
     */
    private int gid;
    /**
     * Native session handle from core_create_session. Zero means no session, and several methods
     * skip their work or return 1 while it is not positive.
     */
    private int handle_call;
    /**
     * Publish handle from core_add_pub. It is reset to 0 when publishing fails to start and when
     * leaveRoom deletes the publisher, so the local mute calls return 1 then.
     */
    private int handle_pub;

    /**
     * Reusable holders that the native core_get_* calls fill in place. Every read must follow a
     * prepare* call, and each subscription in a loop overwrites the receive holders.
     */
    private GPAudioSendState mAudioSendState;
    private GPVideoSendState mVideoSendState;
    private GPAudioReceiveState mAudioReceiveState;
    private GPVideoReceiveState mVideoReceiveState;
    private GPRtcState mRtcState;
    private GPRtcSimpleState mRtcSimpleState;

    /**
     * Shared EGL context. The encoder helpers use it, and so does any renderer initialised with
     * releaseConetx true. It is created inside a UI-thread task, not inline in the constructor.
     */
    private EglBase eglBase;

    private Context context;

    /**
     * Set only when initRenderer runs with the shared context.
     */
    private SurfaceViewRenderer view;

    /**
     * Maps a user name to its group id. onChannelAdd fills it, and guests' addSub calls insert 0
     * for unknown names. A renderer subscribes only if its name is present here.
     */
    private HashMap<String, Integer> userTable;
    /**
     * Maps a user name to its started subscription handle. Writes lock on the map itself, and the
     * loops over it work on a copy from copySubTable.
     */
    private HashMap<String, Integer> subTable;
    /**
     * Maps a subscription handle to its renderer, which delSub releases. Only the outside-renderer
     * and GPWebrtcExRendererView overloads of addSub record entries here.
     */
    private HashMap<Integer, GPReleaseAble> needReleaseView;
    private HashMap<String, String> stateTabel;

    /**
     * Holds the last Surface passed to addSub for each name, so a repeated call with the same
     * Surface does not build a second renderer.
     */
    private HashMap<String, Surface> addSubTable;

    /**
     * Stays false until startPublish succeeds. onTextureFrame drops textures until then, but
     * onFrameData does not check it.
     */
    private AtomicBoolean canTurnFrame;

    /**
     * When true, a capture source of 2 selects the hardware codec and stream mode 1, and any other
     * source selects the surface helper and mode 0. When false, the H264 hardware encode setting
     * makes the same choice.
     */
    private boolean userVideoCapture;
    private int userVideoCaptureFrom;

    /**
     * Set when core_start_record_audio fails, so startPublish retries attaching the audio callback
     * once the publisher exists.
     */
    private boolean needTryOnAddPub;

    /**
     * Supplies the session bitrate, the publish size, the fps and bitrate, and the frame delay
     * used by canFeedFrame. setVideoProfile replaces it.
     */
    private GPVideoProfile videoProfile;
    private LiveCloudConfig config;
    private QHLiveCloudEngineEventHandler eventHandler;
    /**
     * Single serial thread for native session work. ThreadUtils.invokeAtFrontUninterruptibly posts
     * each task to the front of its queue and blocks the caller until the task has run.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Created only when a LiveCloudConfig is available.
     */
    private QHLCNotifyStat notifyHostinStat;
    /**
     * Sent as hostinSdkVersion in the connect report.
     */
    private static final String WEB_RTC_VERSION = "GPWEBRTC_1.0";

    /**
     * A value of -1 means no frame has been accepted yet. frameTimeDebt carries the milliseconds
     * by which the previous gap exceeded the frame delay.
     */
    private long lastTime = -1;
    private long frameTimeDebt = 0;

    /**
     * True when createSession received a nonzero hostOrGuest.
     */
    private boolean isHost;

    /**
     * Heartbeat timers. A value of 0 makes the matching report run on the first loop pass.
     * stateStartTime is set when publishing starts and is the base for the durations in the stats.
     */
    private long lastHeartBeatTime = 0;
    private long lastHeartBeatTime2 = 0;
    private long lastHeartDotTime = 0;
    private long stateStartTime = 0;
    private long stateLastTime = 0;

    private Thread heartBeatThread;
    /**
     * Volatile so that the heartbeat loop sees stopHeartBeat clearing it from another thread.
     */
    private volatile boolean heartBeating = false;

    /**
     * A null value makes tryToAddAudioFrameCallback stop audio recording instead of starting it.
     */
    private QHHostinAudioFrameCallback audioFrameCallback;

    /**
     * Passed to core_create_session; the native session reports channel and connection events
     * through these methods.
     */
    private GPWebrtcEventCallback callback;

    static {
        // Loads the three native libraries when the class loads, before any native method below
        // can be called.
        SDKUtils.loadLibrary("GPWebrtc");
        SDKUtils.loadLibrary("transcore");
        SDKUtils.loadLibrary("transmic");
    }

    /**
     * Private, so instances come only from createWebRtcManager. Each instance starts its own
     * rtc_schedule_queue thread and its own state holders, and it begins with the profile from
     * getVideoProfile(30, false).
     */
    private GPWebRtcManager() {
        GPThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                eglBase = EglBase.create();
            }
        });
        mAudioSendState = new GPAudioSendState();
        mVideoSendState = new GPVideoSendState();
        mAudioReceiveState = new GPAudioReceiveState();
        mVideoReceiveState = new GPVideoReceiveState();
        mRtcState = new GPRtcState();
        mRtcSimpleState = new GPRtcSimpleState();

        audioFrameCallback = null;
        videoProfile = GPVideoProfile.getVideoProfile(30, false);
        config = QHLiveCloudConfig.getInstance().getLiveCloudConfig();

        if (null != config) {
            // The native version is attached to every stat report from this notifier.
            notifyHostinStat = new QHLCNotifyStat(config.getSid());
            notifyHostinStat.setNativeVersion(getNativeVersion());
        }

        handle_call = 0;
        handle_pub = 0;
        gid = 0;

        userTable = new HashMap<>();
        subTable = new HashMap<>();

        needReleaseView = new HashMap<>();

        stateTabel = new HashMap<>();
        addSubTable = new HashMap<>();
        canTurnFrame = new AtomicBoolean(false);
        handlerThread = new HandlerThread("rtc_schedule_queue", Thread.NORM_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        callback = new GPWebrtcEventCallback() {
            @Override
            public void onChannelAdd(String userName, int newGid) {
                GPLog.GPLOG(getClass(), "onChannelAdd gid = " + newGid);
                Logger.d(TAG, TAG + ", onChannelAdd()... name: " + userName + ", gid: " + newGid);
                userTable.put(userName, newGid);
            }

            @Override
            public void onChannelDelete(int oldGid) {
                GPLog.GPLOG(getClass(), "onChannelDelete");
                Logger.d(TAG, TAG + ", onChannelDelete()... , gid: " + oldGid);
                String name = getUserNameByGid(oldGid);
                if (!TextUtils.isEmpty(name) && userTable.containsKey(name)) {
                    userTable.remove(name);
                }
            }

            @Override
            public void onChannelKick(int gid) {
                GPLog.GPLOG(getClass(), "onChannelKick");
                Logger.d(TAG, TAG + ", onChannelKick()... , gid: " + gid);
            }

            @Override
            public void onChannelStart(int newGid) {
                GPLog.GPLOG(getClass(), "onChannelStart gid = " + newGid);
                Logger.d(TAG, TAG + ", onChannelStart()...");
                gid = newGid;
                GPWebRtcManager.this.joinRoom();
            }

            @Override
            public void onChannelStartFailed() {
                GPLog.GPLOG(getClass(), "onChannelStartFailed");
                Logger.d(TAG, TAG + ", onChannelStartFailed()...");
                // Reports error type 3601 with code 4, and a join-failure stat with that same
                // code.
                onErrorCallback(3601, 4);
                onStreamConnectFailState(4);
            }

            @Override
            public void onChannelStop(int oldGid) {
                GPLog.GPLOG(getClass(), "onChannelStop");
                Logger.d(TAG, TAG + ", onChannelStop()...");
                if (userTable.containsValue(oldGid))
                {
                    String name = getUserNameByGid(oldGid);
                    if (null != eventHandler) {
                        eventHandler.onUserOffline(name, 0);
                    }
                }
            }

            @Override
            public void onConnect() {
                GPLog.GPLOG(getClass(), "onConnect");
                Logger.d(TAG, TAG + ", onConnect()...");
            }

            @Override
            public void onConnectFailed() {
                Logger.d(TAG, TAG + ", onConnectFailed()...");
            }

            @Override
            public void onDisconnected() {
                Logger.d(TAG, TAG + ", onDisconnected()...");
                onDisconnectedCallback();
            }

            @Override
            public void onNeedRescheduling() {
                // Reports error type 3601 with code 2, and a stream-connect failure stat with code
                // 2.
                GPLog.GPLOG(getClass(), "onNeedRescheduling");
                Logger.d(TAG, TAG + ", onNeedRescheduling()... , gid: " + gid);
                onErrorCallback(3601, 2);
                onStreamConnectFailState(2);
            }

            @Override
            public void onReconnectingStart() {
                Logger.d(TAG, TAG + ", onReconnectingStart()...");
                onReconnectingStartCallback();
            }

            @Override
            public void onStreamConnect() {
                GPLog.GPLOG(getClass(), "onStreamConnect");
                Logger.d(TAG, TAG + ", onStreamConnect()...");
                if (!isHost) {
                    GPWebRtcManager.this.beGuest();
                } else {
                    GPWebRtcManager.this.joinRoom();
                }
            }

            @Override
            public void onStreamConnectFail() {
                // Reports error type 3601 with code 1, and a stream-connect failure stat with code
                // 1.
                Logger.d(TAG, TAG + ", onStreamConnectFail()...");
                GPLog.GPLOG(getClass(), "onStreamConnectFail");
                onErrorCallback(3601, 1);
                onStreamConnectFailState(1);
            }
        };
    }

    /**
     * Invoked on the UI thread once a SurfaceViewRenderer has been initialised.
     */
    protected interface initRendererCallback {
        void callback();
    }

    /**
     * Invoked on the UI thread after the encoder helper has been created, whatever the native
     * result.
     */
    private interface initEncoderCallback {
        void callback();
    }

    // Limits fed frames to the profile frame rate, carrying the timing remainder over to the next frame.
    private boolean canFeedFrame() {
        long curTime = System.currentTimeMillis();
        // Example with a frame delay of 33 ms: a frame arriving 40 ms after the last accepted one
        // gives delta 40, so it is accepted and the debt becomes 7. The next frame arrives after
        // 28 ms, giving delta 35, so it is accepted and the debt becomes 2. One arriving after 20
        // ms gives delta 22 and is rejected.
        long delta = curTime - lastTime + frameTimeDebt;
        if (lastTime != -1 && OPEN_FPS_LIMIT && delta < videoProfile.getFrameDelay()) {
            return false;
        }
        if (lastTime != -1 && OPEN_FPS_LIMIT) {
            // The debt is capped at one frame delay, so after a long pause at most one frame
            // follows back to back.
            frameTimeDebt = Math.min(delta - videoProfile.getFrameDelay(), videoProfile.getFrameDelay());
        }
        // Only accepted frames move lastTime, so after a rejection the next gap is still measured
        // from the last accepted frame. The very first call is always accepted and leaves the debt
        // at 0.
        lastTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Each call builds an independent manager with its own handler thread.
     */
    public static GPWebRtcManager createWebRtcManager() {
        return new GPWebRtcManager();
    }

    /**
     * Joins entries as key=value pairs separated by '&', with the values URL-encoded as UTF-8 and
     * the trailing '&' removed. For example, {a:"x y"} becomes "a=x+y". Pair order follows HashMap
     * iteration, and a null or empty map gives "".
     */
    private String getKvList(HashMap<String, String> data) {
        if (null == data || data.size() <= 0) {
            return "";
        }
        StringBuffer query = new StringBuffer();
        for (String key : data.keySet()) {
            try {
                Object value = data.get(key);
                query.append(key).append("=").append(URLEncoder.encode(value.toString(), "utf-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (query.length() > 0) {
            query.deleteCharAt(query.length() - 1);
        }

        return query.toString();
    }

    public static String getNativeVersion() {
        return get_version();
    }

    /**
     * Linear scan that returns the first name whose gid matches, or null if none does. Several
     * guest placeholders share gid 0, so a lookup of 0 returns whichever one the iteration meets
     * first.
     */
    private String getUserNameByGid(int gid) {
        for (String name: userTable.keySet()) {
            if (userTable.get(name) == gid) {
                return name;
            }
        }
        return null;
    }

    /**
     * Called by leaveRoom on the handler thread, only for guests, before the publisher is stopped.
     */
    private void guestLeaveRoom(){
        GPLog.GPLOG(GPWebRtcManager.class, "guestLeaveRoom start");
        core_quit_guest(handle_call);
        GPLog.GPLOG(GPWebRtcManager.class, "guestLeaveRoom end");
    }

    /**
     * Returns at once. The encoder helper is created later in a UI-thread task, which then runs
     * the callback.
     */
    private void initEncoder(final initEncoderCallback callback) {
        GPLog.GPLOG(GPWebRtcManager.class, "initEncoder start");

        GPThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The choice matches the stream mode picked in startPublish: the hardware codec
                // goes with mode 1 and the surface helper with mode 0.
                if (userVideoCapture) {
                    if (userVideoCaptureFrom == 2) {
                        int testRet = core_pub_create_hwcodec(handle_call, eglBase.getEglBaseContext());
                        GPLog.GPLOG(getClass(), "initEncoder core_pub_create_hwcodec ret = " + testRet);
                    } else {
                        int testRet = core_pub_create_surface_helper(handle_call, eglBase.getEglBaseContext());
                        GPLog.GPLOG(getClass(), "initEncoder core_pub_create_surface_helper ret = " + testRet);
                    }
                } else {
                    if (GPWebrtcSettings.getInstance().getEnableHwEncodeH264() == 1) {
                        int testRet = core_pub_create_hwcodec(handle_call, eglBase.getEglBaseContext());
                        GPLog.GPLOG(getClass(), "initEncoder core_pub_create_hwcodec ret = " + testRet);
                    } else {
                        int testRet = core_pub_create_surface_helper(handle_call, eglBase.getEglBaseContext());
                        GPLog.GPLOG(getClass(), "initEncoder core_pub_create_surface_helper ret = " + testRet);
                    }
                }

                callback.callback();
            }
        });

        GPLog.GPLOG(GPWebRtcManager.class, "initEncoder end");
    }

    /**
     * Subscribes a remote user into an external render callback, using the name as the streamId in
     * the report.
     */
    public void addSub(final String name, final QHExternalRenderCallback userRenderer) {
        GPLog.GPLOG(GPWebRtcManager.class, "addSub start");
        // A guest's unknown name gets gid 0 so that the renderer step still subscribes. For a
        // host, a name not yet announced by onChannelAdd gets no subscription.
        if (!isHost && !userTable.containsKey(name)) {
            userTable.put(name, 0);
        }
        initRenderer(userRenderer, name);

        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("uid", name);
        content.put("renderMode", 0);
        content.put("streamId", name);
        // Sent whether or not the subscription was made. notifyHostinStat must exist here.
        notifyHostinStat.notifyStat(310, 0, content);
    }

    /**
     * Runs on the UI thread. It wraps the callback in a GPWebrtcOutSideExRenderer and subscribes
     * only if the name is in userTable, so the renderer is recorded for release in delSub.
     */
    private void initRenderer(final QHExternalRenderCallback userRenderer, final String name) {
        GPLog.GPLOG(GPWebRtcManager.class, "initRenderer start");
        GPThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GPWebrtcOutSideExRenderer outSideExRenderer = new GPWebrtcOutSideExRenderer(name, userRenderer);
                outSideExRenderer.setRendererEvents(new RendererCommon.RendererEvents() {

                    // Hold the latest resolution from onFrameResolutionChanged. They stay 0 if the
                    // first frame renders before any resolution change.
                    private int videoWidth, videoHeight;

                    @Override
                    public void onFirstFrameRendered() {
                        onFirstFrame(name, videoWidth, videoHeight, "");
                    }

                    @Override
                    public void onFrameResolutionChanged(int w, int h, int i) {
                        videoWidth = w;
                        videoHeight = h;
                    }
                });
                if (userTable.containsKey(name)) {
                    int gid = userTable.get(name);
                    addSub(name, gid, outSideExRenderer);
                }
            }
        });

        GPLog.GPLOG(GPWebRtcManager.class, "initRenderer end");
    }

    /**
     * Runs on the handler thread through joinRoom. Success is reported on the UI thread, and
     * failure reports error type 3601 with code 3.
     */
    private void startPublish() {

        // Retries an audio callback whose earlier start failed.
        if (needTryOnAddPub) {
            tryToAddAudioFrameCallback();
        }

        int gid_to_pub = (isHost ? 1 : gid);
        int localStreamMode;
        if (userVideoCapture) {
            localStreamMode = userVideoCaptureFrom == 2 ? 1 : 0;
        } else {
            localStreamMode = GPWebrtcSettings.getInstance().getEnableHwEncodeH264() == 1 ? 1 : 0;
        }

        // The seventh argument sets preview to 1, and the audio processing options (AEC, capture
        // and render AGC, noise suppression, high-pass and VAD) all come from GPWebrtcSettings.
        handle_pub = core_add_pub(handle_call, videoProfile.getWidth(), videoProfile.getHeight(),
                videoProfile.getFps(), videoProfile.getEncoderBitrate(),
                1, gid_to_pub, localStreamMode,
                GPWebrtcSettings.getInstance().getEnableAec(), GPWebrtcSettings.getInstance().getAecLevel(),
                GPWebrtcSettings.getInstance().getEnableCapAgc(),
                GPWebrtcSettings.getInstance().getCapAgcLevelDb(), GPWebrtcSettings.getInstance().getCapAgcGainDb(), GPWebrtcSettings.getInstance().getEnableCapAgcLimiter(),
                GPWebrtcSettings.getInstance().getEnableRenderAgc(),
                GPWebrtcSettings.getInstance().getRenderAgcLevelDb(), GPWebrtcSettings.getInstance().getRenderAgcGainDb(), GPWebrtcSettings.getInstance().getEnableRenderAgcLimiter(),
                GPWebrtcSettings.getInstance().getEnableNs(), GPWebrtcSettings.getInstance().getNsLevel(),
                GPWebrtcSettings.getInstance().getEnableHighPass(), GPWebrtcSettings.getInstance().getEnableVad());

        // A positive handle means the publisher was created; it still has to start successfully.
        if (handle_pub > 0) {
            int ret = core_pub_start(handle_call, handle_pub);
            // Stamps the end of the join so that elapsed covers the time from the last startTime
            // call until the publisher started.
            endTime();
            if (ret == 0) {
                // Starts the heartbeat and the stat clock, reports the join, resets startTime so
                // that leaveRoom times the session from here, and only then opens the gate for
                // texture frames.
                GPThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateStartTime = System.currentTimeMillis();
                        startHeartBeat();
                        int elapsed = (int) (endTime - startTime);
                        eventHandler.onJoinChannelSuccess(channelName, myUid, elapsed);
                        onJoinChannelSuccessState(elapsed);
                        startTime();
                        canTurnFrame.set(true);
                        GPLog.GPLOG(getClass(), "joinRoom ok");
                    }
                });
            } else {
                GPLog.GPLOG(GPWebRtcManager.class, "joinRoom ret error");
                // Deletes the unstarted publisher and clears its handle, so that leaveRoom and the
                // mute calls skip it.
                core_del_pub(handle_call, handle_pub);
                handle_pub = 0;
                onErrorCallback(3601, 3);
                onJoinChannelErrorState(3);
            }
        } else {
            GPLog.GPLOG(GPWebRtcManager.class, "joinRoom handle_pub error");
            onErrorCallback(3601, 3);
            onJoinChannelErrorState(3);
        }
    }

    /**
     * Report 301 carries a result of 0 on a successful connect and -1 otherwise, along with the
     * address, SN, ISP and app id from QHLiveCloudConfig.
     */
    private void onConnectState(boolean conn_ok){
        String rtmpAddress = QHLiveCloudConfig.getInstance().getMainAddr();
        String sn = QHLiveCloudConfig.getInstance().getSN();
        String isp = QHLiveCloudConfig.getInstance().getIsp();
        String appId = QHLiveCloudConfig.getInstance().getAppid();

        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("optionalInfo", "null");
        content.put("uid", myUid);
        content.put("result", conn_ok ? 0 : -1);
        content.put("rtmpAddress", rtmpAddress);
        content.put("sn", sn);
        content.put("rtcIsp", isp);
        content.put("appId", appId);
        content.put("hostinSdkVersion", WEB_RTC_VERSION);
        notifyHostinStat.notifyStat(301, 0, content);
    }

    /**
     * Tells the handler that the connection was lost with code 112, then sends report 307. An
     * empty SN is sent as "-1".
     */
    private void onDisconnectedCallback()
    {
        if (null != eventHandler)
        {
            eventHandler.onConnectionLost(112);
        }

        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);

        String sn = QHLiveCloudConfig.getInstance().getSN();
        sn = TextUtils.isEmpty(sn) ? "-1" : sn;

        content.put("streamId", sn);
        if (null != notifyHostinStat) {
            notifyHostinStat.notifyStat(307, 0, content);
        }

    }

    /**
     * Nothing is reported or logged when no event handler is set.
     */
    private void onErrorCallback(int type, int code) {
        if (null != eventHandler) {
            eventHandler.onError(type, code);
            if (Logger.LOG_ENABLE) {
                Logger.e("LiveCloudHostIn", "LiveCloudHostIn,onError,  errorType: " + type + ", retCode: " + code + ",channel:" + channelName);
            }
        }
    }

    /**
     * Sends a join report 302 with elapsed -1 and the failure code as the result.
     */
    private void onJoinChannelErrorState(int ret) {
        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("uid", myUid);
        content.put("elapsed", -1);
        content.put("rejoin", false);
        notifyHostinStat.notifyStat(302, ret, content);
    }

    /**
     * Sends the same report 302 with a result of 0 and the measured join time.
     */
    private void onJoinChannelSuccessState(int time) {
        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("uid", myUid);
        content.put("elapsed", time);
        content.put("rejoin", false);
        notifyHostinStat.notifyStat(302, 0, content);
    }

    /**
     * Refreshes mRtcState first so that the byte totals are current. Fields that are not measured
     * are sent as -1.
     */
    private void onLeaveRoomState(int totalDuration) {
        prepareRtcState();

        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("streamId", myUid);
        content.put("totalDuration", totalDuration);
        content.put("txBytes", mRtcState.getBytesSent());
        content.put("rxBytes", mRtcState.getBytesRecv());

        content.put("txKBitRate", -1);
        content.put("rxKBitRate", -1);

        content.put("txAudioKBitRate", -1);
        content.put("rxAudioKBitRate", -1);
        content.put("txVideoKBitRate", -1);
        content.put("rxVideoKBitRate", -1);

        content.put("cpuTotalUsage", -1);
        content.put("cpuAppUsage", -1);
        notifyHostinStat.notifyStat(305, 0, content);
    }

    /**
     * Tells the handler that the connection was interrupted, then sends report 308. An empty SN is
     * sent as "-1".
     */
    private void onReconnectingStartCallback()
    {
        if (null != eventHandler)
        {
            eventHandler.onConnectionInterrupted();
        }

        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);

        String sn = QHLiveCloudConfig.getInstance().getSN();
        sn = TextUtils.isEmpty(sn) ? "-1" : sn;
        content.put("streamId", sn);
        if (null != notifyHostinStat) {
            notifyHostinStat.notifyStat(308, 0, content);
        }
    }

    /** A copy of subTable taken under its lock, to loop over while other threads change it. */
    private HashMap<String, Integer> copySubTable() {
        synchronized (subTable) {
            return new HashMap<>(subTable);
        }
    }

    /**
     * Sends one report 313 per subscription. The shared receive holders are refilled for each
     * handle and read before the next pass overwrites them.
     */
    private void onRemoteHeartBeatState(){
        HashMap<String, Integer> subs = copySubTable();
        Set<String> userNames = subs.keySet();
        for(String n : userNames){
            int subHandle = subs.get(n);
            prepareRecvState(subHandle);
            HashMap<String, Object> content = new HashMap<>();
            content.put("channel", channelName);
            content.put("uid", n);
            content.put("delay", mAudioReceiveState.getDelayEstimateMs());

            content.put("width", mVideoReceiveState.getWidth());
            content.put("height", mVideoReceiveState.getHeight());
            content.put("receivedBitrate", mVideoReceiveState.getTotalBitrateBps());
            content.put("videoFPS", mVideoReceiveState.getRenderFrameRate());

            content.put("rxStreamType", -1);

            content.put("streamId", n);
            content.put("rxQuality", -1);

            notifyHostinStat.notifyStat(313, 0, content);
        }
    }

    /**
     * Duration is counted in whole seconds since publishing started. For example, 125,400 ms gives
     * 125. Only the byte totals and the encode frame rate are real values; the rest are -1.
     */
    private void onRtcStatsCallback() {

        long curTime = System.currentTimeMillis();
        long lastseconds = (curTime - stateStartTime) / 1000;
        prepareSendState();
        prepareRtcState();
        prepareRtcSimpleState();

        QHLiveCloudEngineEventHandler.RtcStats stat = new QHLiveCloudEngineEventHandler.RtcStats(
                (int) lastseconds, (int) mRtcState.getBytesSent(),
                (int) mRtcState.getBytesRecv(), -1, -1, -1, -1, -1, -1,
                -1, -1, -1, -1.0, -1.0, mVideoSendState.getEncodeFrameRate(), -1);
        eventHandler.onRtcStats(stat);

    }

    /**
     * Sends the same report 302 as onJoinChannelErrorState.
     */
    private void onStreamConnectFailState(int ret) {
        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("uid", myUid);
        content.put("elapsed", -1);
        content.put("rejoin", false);
        notifyHostinStat.notifyStat(302, ret, content);
    }

    /**
     * Reports local video stats, then one remote entry per subscription, then network quality. The
     * quality comes from mRtcSimpleState as last filled by onRtcStatsCallback or leaveRoom, since
     * this method does not refresh it.
     */
    private void onVideoStatsCallback() {

        prepareSendState();

        QHLiveCloudEngineEventHandler.LocalVideoStats localVideoStats = new QHLiveCloudEngineEventHandler.LocalVideoStats(mVideoSendState.getMediaBitrateBps(), mVideoSendState.getEncodeFrameRate(), mAudioSendState.getFractionLost());
        eventHandler.onLocalVideoStats(localVideoStats);

        HashMap<String, Integer> subs = copySubTable();
        Set<String> userNames = subs.keySet();
        for (String n : userNames) {
            int subHandle = subs.get(n);
            prepareRecvState(subHandle);

            QHLiveCloudEngineEventHandler.RemoteVideoStats remoteVideoStats = new QHLiveCloudEngineEventHandler.RemoteVideoStats(n, mAudioReceiveState.getDelayEstimateMs(), mVideoReceiveState.getWidth(), mVideoReceiveState.getHeight(), mVideoReceiveState.getTotalBitrateBps(), mVideoReceiveState.getRenderFrameRate(), -1, -1);

            eventHandler.onRemoteVideoStats(remoteVideoStats);
        }
        eventHandler.onNetworkQuality(myUid, mRtcSimpleState.getState(), -1);
    }

    /**
     * Each prepare* method asks the native session to fill the shared holders in place.
     */
    private void prepareRecvState(int subHandle) {
        core_get_recv_state(handle_call, subHandle, mAudioReceiveState, mVideoReceiveState);
    }

    private void prepareRtcSimpleState() {
        core_get_rtc_simple_state(handle_call, mRtcSimpleState);
    }

    private void prepareRtcState() {
        core_get_rtc_state(handle_call, mRtcState);
    }

    private void prepareSendState() {
        core_get_send_state(handle_call, mAudioSendState, mVideoSendState);
    }

    /**
     * Does not refresh mRtcState itself. It reports the byte totals from the last prepareRtcState
     * call, which the heartbeat makes through onRtcStatsCallback before this runs.
     */
    private void selfHeartBeatDot(){
        long curTime = System.currentTimeMillis();
        long totalDuration = (curTime - stateStartTime) / 1000;
        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("totalDuration", totalDuration);
        content.put("txBytes", mRtcState.getBytesSent());
        content.put("rxBytes", mRtcState.getBytesRecv());

        content.put("txKBitRate", -1);
        content.put("rxKBitRate", -1);

        content.put("txAudioKBitRate", -1);
        content.put("rxAudioKBitRate", -1);

        content.put("txVideoKBitRate", -1);
        content.put("rxVideoKBitRate", -1);

        content.put("cpuTotalUsage", -1);
        content.put("cpuAppUsage", -1);

        content.put("sentBitrate", mVideoSendState.getMediaBitrateBps());
        content.put("sentFrameRate", mVideoSendState.getEncodeFrameRate());

        content.put("txQuality", -1);
        content.put("rxQuality", -1);

        content.put("streamId", myUid);

        notifyHostinStat.notifyStat(303, 0, content);
    }

    /**
     * Starts at most one loop thread, guarded by heartBeating. The loop wakes about every
     * millisecond: video and RTC stats go out every 3000 ms, and the self and remote reports go
     * out once more than 60000 ms have passed. The timers are not reset, so a restarted heartbeat
     * continues from the old timestamps.
     */
    private void startHeartBeat(){
        if(!heartBeating){
            heartBeating = true;
            heartBeatThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while(heartBeating){
                        try {
                            if(lastHeartBeatTime2 == 0 || System.currentTimeMillis() - lastHeartBeatTime2 >= 3000){
                                onVideoStatsCallback();
                                lastHeartBeatTime2 = System.currentTimeMillis();
                            }
                            if(lastHeartBeatTime == 0 || System.currentTimeMillis() - lastHeartBeatTime >= 3000){
                                onRtcStatsCallback();
                                lastHeartBeatTime = System.currentTimeMillis();
                            }
                            if(lastHeartDotTime == 0 || System.currentTimeMillis() - lastHeartDotTime > 1 * 60 * 1000L){
                                selfHeartBeatDot();
                                onRemoteHeartBeatState();
                                lastHeartDotTime = System.currentTimeMillis();
                            }
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            heartBeatThread.setName("GPWebrtcHeartbeat");
            heartBeatThread.start();
        }
    }

    /**
     * Only clears the flag. The loop ends after its current pass, and the thread is not joined.
     */
    private void stopHeartBeat(){
        if(heartBeating){
            heartBeating = false;
            heartBeatThread = null;
        }
    }

    /**
     * Clears the retry flag first and sets it again only if starting the recording fails. A null
     * callback stops recording instead.
     */
    private void tryToAddAudioFrameCallback() {
        needTryOnAddPub = false;
        if (null != audioFrameCallback) {
            int nRet = core_start_record_audio(handle_call, audioFrameCallback);
            if (nRet != 0) {
                needTryOnAddPub = true;
            }
        } else {
            core_stop_record_audio(handle_call);
        }
    }

    /**
     * Can be called before publishing. If the native start fails then, startPublish retries it.
     */
    public void addAudioFrameCallback(QHHostinAudioFrameCallback callback) {
        this.audioFrameCallback = callback;
        tryToAddAudioFrameCallback();
    }

    /**
     * JNI entry points into the libraries loaded above. The handle argument is the session handle,
     * and the pub and sub handles are the values returned by core_add_pub and core_add_sub.
     */
    private native int core_add_sub(int handle, SurfaceViewRenderer view, int gid, int streamMode);

    private native int core_add_sub(int handle, VideoRenderer.Callbacks view, int gid, int streamMode);

    private native int core_add_pub(int handle, int width, int height, int fps, int bps, int preview, int gid, int streamMode,
                                         int aecm_mode, int aecm_level, int agc_mode, int agc_targetLeveldBOv, int agc_digitalCompressionGaindB, int agc_limiterEnable,
                                         int render_agc_mode, int render_agc_targetLeveldBOv, int render_agc_digitalCompressionGaindB, int render_agc_limiterEnable,
                                         int ns_mode, int ns_level, int hp_mode, int vad_mode);

    private native void core_del_pub(int handle, int pub_handle);

    private native int core_del_sub(int handle, int sub_handel);

    private native int core_apply_guest(int handle);

    /**
     * player_mode is 1 for a host and 0 for a guest, and the returned handle is positive on
     * success.
     */
    private native int core_create_session(Context ctx, int bps, String sn, String streamId, int player_mode, GPWebrtcEventCallback event);

    private native int core_destroy_session(int handle);

    private native int core_get_send_state(int handle, GPAudioSendState audioSendState, GPVideoSendState videoSendState);

    private native int core_get_recv_state(int handle, int sub_handle, GPAudioReceiveState audioReceiveState, GPVideoReceiveState videoReceiveState);

    private native int core_get_rtc_state(int handle, GPRtcState rtcState);

    private native int core_get_rtc_simple_state(int handle, GPRtcSimpleState rtcSimpleState);

    private native void core_on_audio_manager_change_state(int handle, int state);

    private native void core_pub_on_frame(int handle, byte[] frame, int width, int height, int strideW, int strideH);

    private native int core_pub_on_texture(int handle, int texture, float[] m, long timestamp, int x, int y, int width, int height, int src_width, int src_height, int rotation);

    private native int core_pub_start(int handle, int pub_handle);

    private native int core_pub_stop(int handle, int pub_handle);

    private native void core_quit_guest(int handle);

    private native int core_session_connect(int handle);

    private native int core_start_record_audio(int handle, QHHostinAudioFrameCallback audioFrameCallback);

    private native int core_stop_record_audio(int handle);

    private native int core_sub_start(int handle, int sub_handle);

    private native int core_sub_stop(int handle, int sub_handle);

    private native int core_pub_create_hwcodec(int handle, EglBase.Context eglContext);

    private native int core_pub_create_surface_helper(int handle, EglBase.Context eglContext);

    private native int core_turn_local_audio(int handle, int pub_handle, int isMute);

    private native int core_turn_local_video(int handle, int pub_handle, int isMute);

    private native int core_turn_remote_audio(int handle, int sub_handle, int isMute);

    private native int core_turn_remote_video(int handle, int sub_handle, int isMute);

    static private native String get_version();


    /**
     * Blocks the caller until the subscription attempt finishes on the handler thread, and always
     * returns 0. A subscription that fails to start is deleted; a successful one is recorded in
     * subTable and in needReleaseView.
     */
    private int addSub(String name, int gid, GPWebrtcOutSideExRenderer view) {
        GPLog.GPLOG(GPWebRtcManager.class, "core_add_sub GPWebrtcOutSideExRenderer start gid = " + gid);
        ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
            @Override
            public void run() {
                int sub_handle = core_add_sub(handle_call, view, gid, GPWebrtcSettings.getInstance().getEnableHwDecodeH264());
                if (sub_handle > 0) {
                    int ret = core_sub_start(handle_call, sub_handle);
                    if (ret != 0) {
                        core_del_sub(handle_call, sub_handle);
                    } else {
                        synchronized (subTable) {
                            subTable.put(name, sub_handle);
                        }
                        needReleaseView.put(sub_handle, view);
                    }
                }
            }
        });
        GPLog.GPLOG(GPWebRtcManager.class, "core_add_sub end");
        return 0;
    }

    /**
     * Same steps as the overload above, for a surface-backed GPWebrtcExRendererView.
     */
    private int addSub(String name, int gid, GPWebrtcExRendererView view) {
        GPLog.GPLOG(GPWebRtcManager.class, "core_add_sub GPWebrtcExRendererView start gid = " + gid);
        ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
            @Override
            public void run() {
                int sub_handle = core_add_sub(handle_call, view, gid, GPWebrtcSettings.getInstance().getEnableHwDecodeH264());
                if (sub_handle > 0) {
                    int ret = core_sub_start(handle_call, sub_handle);
                    if (ret != 0) {
                        core_del_sub(handle_call, sub_handle);
                    } else {
                        synchronized (subTable) {
                            subTable.put(name, sub_handle);
                        }
                        needReleaseView.put(sub_handle, view);
                    }
                }
            }
        });
        GPLog.GPLOG(GPWebRtcManager.class, "core_add_sub end");
        return 0;
    }

    /**
     * Same steps, except that the view is not recorded in needReleaseView, so delSub does not
     * release it.
     */
    private int addSub(String name, int gid, GPWebRtcRendererView view) {
        GPLog.GPLOG(GPWebRtcManager.class, "core_add_sub GPWebRtcRendererView start gid = " + gid);
        ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
            @Override
            public void run() {
                int sub_handle = core_add_sub(handle_call, view, gid, GPWebrtcSettings.getInstance().getEnableHwDecodeH264());
                if (sub_handle > 0) {
                    int ret = core_sub_start(handle_call, sub_handle);
                    if (ret != 0) {
                        core_del_sub(handle_call, sub_handle);
                    } else {
                        synchronized (subTable) {
                            subTable.put(name, sub_handle);
                        }
                    }
                }
            }
        });
        GPLog.GPLOG(GPWebRtcManager.class, "core_add_sub end");
        return 0;
    }

    /**
     * The EglBase created in the constructor, which is also used for the encoder helpers.
     */
    public EglBase getEGLContext() {
        return eglBase;
    }

    public void startTime() {
        startTime = System.currentTimeMillis();
    }

    public void endTime() {
        endTime = System.currentTimeMillis();
    }

    protected int getGid() {
        return gid;
    }

    public int getOutputHeight() {
        return videoProfile.getHeight();
    }

    public int getOutputWidth() {
        return videoProfile.getWidth();
    }

    /**
     * With releaseConetx true, the view uses the shared EGL context and is kept in this.view.
     * Otherwise it gets its own new EglBase. In both cases the callback runs and then
     * onCameraReady is sent, so eventHandler must be set.
     */
    public void initRenderer(SurfaceViewRenderer view, final boolean releaseConetx, final initRendererCallback callback, final boolean checkDegree) {
        GPLog.GPLOG(GPWebRtcManager.class, "initRenderer start");
        GPThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (releaseConetx) {
                    view.init(eglBase.getEglBaseContext(), null, checkDegree);
                    GPWebRtcManager.this.view = view;
                } else {
                    EglBase base = EglBase.create();
                    view.init(base.getEglBaseContext(), null, checkDegree);
                }

                callback.callback();
                eventHandler.onCameraReady();
            }
        });

        GPLog.GPLOG(GPWebRtcManager.class, "initRenderer end");
    }

    /**
     * Each Surface gets its own EglBase and GPWebrtcExRendererView. The subscription is made only
     * if the name is in userTable when this UI-thread task runs.
     */
    private void initRenderer(Surface view, String name, String streamId) {
        GPLog.GPLOG(GPWebRtcManager.class, "initRenderer start");
        GPThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EglBase base = EglBase.create();
                GPWebrtcExRendererView mGPWebrtcExRendererView = new GPWebrtcExRendererView(view, base.getEglBaseContext());
                mGPWebrtcExRendererView.setRendererEvents(new RendererCommon.RendererEvents() {

                    private int videoWidth, videoHeight;

                    @Override
                    public void onFirstFrameRendered() {
                        onFirstFrame(name, videoWidth, videoHeight, streamId);
                    }

                    @Override
                    public void onFrameResolutionChanged(int w, int h, int i) {
                        videoWidth = w;
                        videoHeight = h;
                    }
                });
                if (userTable.containsKey(name)) {
                    int gid = userTable.get(name);
                    addSub(name, gid, mGPWebrtcExRendererView);
                }
            }
        });

        GPLog.GPLOG(GPWebRtcManager.class, "initRenderer end");
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public void setUserVideoCapture(boolean userVideoCapture) {
        this.userVideoCapture = userVideoCapture;
    }

    public void setUserVideoCaptureFrom(int userVideoCaptureFrom) {
        this.userVideoCaptureFrom = userVideoCaptureFrom;
    }

    public void setEventHandler(QHLiveCloudEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * The context is also needed later by createSession. The audio manager is obtained on the UI
     * thread with this manager passed in.
     */
    public void setContext(Context context) {
        this.context = context;
        GPThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GPWebrtcAudioManager.getAudioManager(context, GPWebRtcManager.this);
            }
        });

    }

    /**
     * Affects only sessions, publishers and frame throttling set up after the call. It always
     * returns 0.
     */
    public int setVideoProfile(int profile, boolean mirror) {
        videoProfile = GPVideoProfile.getVideoProfile(profile, mirror);
        if (Logger.LOG_ENABLE && videoProfile != null) {
            Logger.d("LiveCloudHostIn", "LiveCloudHostIn, video width : " + videoProfile.getWidth() + ", height: " + videoProfile.getHeight()
                    + ", fps: " + videoProfile.getFps() + ",bitrate : " + videoProfile.getEncoderBitrate());
        }
        return 0;
    }

    /**
     * A nonzero hostOrGuest makes this a host. It always returns 0; failures arrive through
     * onError and the stat reports.
     */
    public int createSession(String channelName, String myUid, int hostOrGuest) {
        GPLog.GPLOG(GPWebRtcManager.class, "createSession start");
        isHost = hostOrGuest != 0;
        this.channelName = channelName;
        this.myUid = myUid;
        int ret = createSession();
        GPLog.GPLOG(GPWebRtcManager.class, "createSession end");
        return ret;
    }

    /**
     * Returns 0 before anything has been published, because the encoder is created in a UI-thread
     * task that then queues startPublish. The outcome arrives as onJoinChannelSuccess or onError.
     */
    public int joinRoom() {
        GPLog.GPLOG(GPWebRtcManager.class, "joinRoom start");

        initEncoder(new initEncoderCallback() {
            @Override
            public void callback() {
                ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
                    @Override
                    public void run() {
                        startPublish();
                    }
                });
            }
        });
        GPLog.GPLOG(GPWebRtcManager.class, "joinRoom end");
        return 0;
    }

    /**
     * Computes the duration and refreshes the state holders on the caller's thread. It then tears
     * down on the handler thread in order: guest quit, publisher stop and delete, session destroy,
     * report 304, heartbeat stop, onLeaveChannel, and report 305.
     */
    public void leaveRoom() {
        GPLog.GPLOG(GPWebRtcManager.class, "leaveRoom start");
        endTime();
        int timeElapsed = (int) (endTime - startTime);

        prepareRtcState();
        prepareRtcSimpleState();

        ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
            @Override
            public void run() {
                if (handle_call > 0) {

                    if(!isHost){
                        guestLeaveRoom();
                    }

                    if (handle_pub > 0) {
                        core_pub_stop(handle_call, handle_pub);
                        core_del_pub(handle_call, handle_pub);
                        handle_pub = 0;
                    }
                }
                core_destroy_session(handle_call);
                GPLog.GPLOG(getClass(), "leaveRoom core_destroy_session");
                onLeaveRoomState();
                // With the handle cleared, frame feeding and the mute calls become no-ops from
                // here on.
                handle_call = 0;
                GPLog.GPLOG(getClass(), "leaveRoom end");

                stopHeartBeat();

                eventHandler.onLeaveChannel(new QHLiveCloudEngineEventHandler.RtcStats(timeElapsed, (int)mRtcState.getBytesSent(), (int)mRtcState.getBytesRecv(), -1, -1, -1, -1, -1, -1, -1, -1, -1, -1.0, -1.0, (int)mRtcSimpleState.getAverageFPS(),mRtcSimpleState.getState()));

                onLeaveRoomState(timeElapsed);

            }
        });
    }

    /**
     * Forwards audio route state changes to the native session.
     */
    public void onAudioManagerChangeState(int newState) {
        core_on_audio_manager_change_state(handle_call, newState);
    }

    /**
     * Called from the renderer events when a remote view draws its first frame. It reports the
     * frame to the handler with 0 as the last argument and sends report 311 with elapsed -1.
     */
    public void onFirstFrame(String name, int videoWidth, int videoHeight, String streamId) {

        if (null != eventHandler) {
            eventHandler.onFirstRemoteVideoFrame(name, videoWidth, videoHeight, 0);
        }

        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("uid", name);
        content.put("width", videoWidth);
        content.put("height", videoHeight);
        content.put("elapsed", -1);
        content.put("streamId", streamId);

        notifyHostinStat.notifyStat(311, 0, content);
    }

    /**
     * Blocks the capture thread for each frame until the handler thread has run it. The frame is
     * dropped when there is no session or when canFeedFrame rejects it. The profile width and
     * height are passed as the stride arguments.
     */
    public void onFrameData(final byte[] frame, final long timestamp, final int width, final int height) {
        ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
            @Override
            public void run() {
                if (handle_call > 0 && canFeedFrame()) {
                    core_pub_on_frame(handle_call, frame, width, height, videoProfile.getWidth(), videoProfile.getHeight());
                }
            }
        });
    }

    /**
     * Unlike onFrameData, textures are also dropped until startPublish has succeeded.
     */
    public void onTextureFrame(final int texture, final float[] m, final long timestamp, final int x, final int y, final int width, final int height, final int srcWidth, final int srcHeight, final int rotation) {
        ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
            @Override
            public void run() {
                if (!canTurnFrame.get()) {
                    return;
                }
                if (handle_call > 0 && canFeedFrame()) {
                    core_pub_on_texture(handle_call, texture, m, timestamp, x, y, width, height, srcWidth, srcHeight, rotation);
                }
            }
        });
    }

    /**
     * Works on a snapshot of subTable. It returns 0 whenever a session exists, whatever the native
     * calls return, and 1 otherwise.
     */
    public int muteAllRemoteAudioStreams(boolean isMute) {
        if (handle_call > 0)
        {
            HashMap<String, Integer> subs = copySubTable();
            Set<String> userNames = subs.keySet();
            for (String n : userNames)
            {
                int subHandle = subs.get(n);
                core_turn_remote_audio(handle_call, subHandle, (isMute ? 1 : 0));
            }
            return 0;
        }
        return 1;
    }

    public int muteAllRemoteVideoStreams(boolean isMute) {
        if (handle_call > 0)
        {
            HashMap<String, Integer> subs = copySubTable();
            Set<String> userNames = subs.keySet();
            for (String n : userNames)
            {
                int subHandle = subs.get(n);
                core_turn_remote_video(handle_call, subHandle, isMute ? 1 : 0);
            }
            return 0;
        }
        return 1;
    }

    /**
     * Needs both a session and a publisher. Report 309 is sent before the native call, and the
     * native result is returned.
     */
    public int muteLocalAudioStream(boolean isMute) {
        if (handle_call > 0 && handle_pub > 0)
        {
            HashMap<String, Object> content = new HashMap<>();
            content.put("channel", channelName);
            content.put("uid", myUid);
            content.put("muted", isMute);
            content.put("type", "audio");
            notifyHostinStat.notifyStat(309, 0, content);
            return core_turn_local_audio(handle_call, handle_pub, (isMute ? 1 : 0));
        }
        return 1;
    }

    public int muteLocalVideoStream(boolean isMute) {
        if (handle_call > 0 && handle_pub > 0)
        {
            HashMap<String, Object> content = new HashMap<>();
            content.put("channel", channelName);
            content.put("uid", myUid);
            content.put("muted", isMute);
            content.put("type", "video");
            notifyHostinStat.notifyStat(309, 0, content);
            return core_turn_local_video(handle_call, handle_pub, (isMute ? 1 : 0));
        }
        return 1;
    }

    /**
     * Prefixing with "" turns a null name into "null". An unknown name returns 0 here, while
     * muteRemoteVideoStream returns 1 for it.
     */
    public int muteRemoteAudioStream(String name, boolean isMute) {
        if (handle_call > 0)
        {
            String str_name = "" + name;
            if (subTable.containsKey(str_name))
            {
                int subHandle = subTable.get(str_name);
                return core_turn_remote_audio(handle_call, subHandle, isMute ? 1 : 0);
            }
            return 0;
        }
        return 1;
    }

    public int muteRemoteVideoStream(String name, boolean isMute) {
        if (handle_call > 0)
        {
            String str_name = "" + name;
            if (subTable.containsKey(str_name))
            {
                int subHandle = subTable.get(str_name);
                return core_turn_remote_video(handle_call, subHandle, isMute ? 1 : 0);
            }
        }
        return 1;
    }

    /**
     * Clears only the name tables and stateTabel. Native handles, addSubTable and needReleaseView
     * are left as they are.
     */
    public void release() {
        userTable.clear();
        synchronized (subTable) {
            subTable.clear();
        }
        stateTabel.clear();
    }

    /**
     * Creates the native session and then connects it. The connect result only feeds report 301;
     * the flow continues through the onStreamConnect callback. A failed create reports error type
     * 3601 with code 1 instead. It always returns 0.
     */
    private int createSession() {
        handle_call = core_create_session(context, videoProfile.getEncoderBitrate(), config.getSid(), "" + myUid, isHost ? 1 : 0, callback);
        if (handle_call > 0)
        {
            int ret = core_session_connect(handle_call);
            onConnectState(ret == 0);
            GPLog.GPLOG(GPWebRtcManager.class, "core_session_connect ret = " + ret);
        }
        else
        {
            onErrorCallback(3601, 1);
            onStreamConnectFailState(1);
            GPLog.GPLOG(GPWebRtcManager.class, "core_session_connect error");
        }
        return 0;
    }

    /**
     * Blocks until core_apply_guest returns on the handler thread. The result is only logged, and
     * publishing follows once onChannelStart arrives.
     */
    public int beGuest() {
        GPLog.GPLOG(GPWebRtcManager.class, "beGuest start");
        ThreadUtils.invokeAtFrontUninterruptibly(handler, new Runnable() {
            @Override
            public void run() {
                int result = core_apply_guest(handle_call);
                GPLog.GPLOG(getClass(), "beGuest end ret = " + result);
            }
        });
        GPLog.GPLOG(GPWebRtcManager.class, "beGuest wait ret");
        return 0;
    }

    /**
     * The view gets its own EGL context and checkDegree false. Once it is initialised, the view
     * subscribes only if the name is in userTable, and the report 310 is sent before that
     * UI-thread work runs.
     */
    public int addSub(String name, GPWebRtcRendererView view, String streamId) {
        GPLog.GPLOG(GPWebRtcManager.class, "addSub start");
        if (!isHost && !userTable.containsKey(name)) {
            userTable.put(name, 0);
        }
        final GPWebRtcRendererView theview = view;
        final String theName = name;
        final String theStreamId = streamId;
        initRenderer(view, false, new initRendererCallback() {
            @Override
            public void callback() {
                if (userTable.containsKey(theName)) {
                    int gid = userTable.get(theName);
                    theview.setRendererEvents(new RendererCommon.RendererEvents() {
                        private int videoWidth, videoHeight;

                        @Override
                        public void onFirstFrameRendered() {
                            onFirstFrame(theName, videoWidth, videoHeight, theStreamId);
                        }

                        @Override
                        public void onFrameResolutionChanged(int w, int h, int i) {
                            videoWidth = w;
                            videoHeight = h;
                        }
                    });
                    addSub(theName, gid, theview);
                }
            }
        }, false);

        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("uid", name);
        content.put("renderMode", 0);
        content.put("streamId", streamId);
        notifyHostinStat.notifyStat(310, 0, content);
        return 0;
    }

    /**
     * Report 304 sends the local uid under the key sn.
     */
    private void onLeaveRoomState() {
        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("sn", myUid);
        notifyHostinStat.notifyStat(304, 0, content);
    }

    public int addSub(final String name, final Surface userView, String streamId) {
        GPLog.GPLOG(GPWebRtcManager.class, "addSub start");
        if (!isHost && !userTable.containsKey(name)) {
            userTable.put(name, 0);
        }
        // Skip creating a new renderer when the same surface is already attached for this user.
        boolean equalPreSurfaceView = false;
        if (addSubTable.containsKey(name)) {
            Surface preSurfaceView = addSubTable.get(name);
            if (preSurfaceView != null && preSurfaceView.equals(userView)) {
                equalPreSurfaceView = true;
            }
        }
        if (!equalPreSurfaceView) {
            initRenderer(userView, name, streamId);
            // Recorded even though the subscription may still fail, so a repeat call with the same
            // Surface stays a no-op until delSub removes the entry.
            addSubTable.put(name, userView);
        }

        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("uid", name);
        content.put("renderMode", 0);
        content.put("streamId", streamId);
        notifyHostinStat.notifyStat(310, 0, content);
        return 0;
    }

    /**
     * Always sends report 312, even for an unknown name. Removing the Surface entry first lets a
     * later addSub with the same Surface build a new renderer.
     */
    public int delSub(String name) {
        GPLog.GPLOG(GPWebRtcManager.class, "delSub start");
        if (addSubTable.containsKey(name)) {
            addSubTable.remove(name);
        }
        if (subTable.containsKey(name)) {
            int sub_hande = subTable.get(name);
            // The native subscription is stopped and deleted before the map entry goes, and the
            // renderer is released last.
            core_sub_stop(handle_call, sub_hande);
            core_del_sub(handle_call, sub_hande);
            synchronized (subTable) {
                subTable.remove(name);
            }
            if (needReleaseView.containsKey(sub_hande)) {
                needReleaseView.get(sub_hande).release();
                needReleaseView.remove(sub_hande);
            }
        }
        HashMap<String, Object> content = new HashMap<>();
        content.put("channel", channelName);
        content.put("uid", name);
        content.put("streamId", name);
        notifyHostinStat.notifyStat(312, 0, content);
        GPLog.GPLOG(GPWebRtcManager.class, "delSub end");
        return 0;
    }

    public void updateMixStreamConfig(QHLiveCloudHostInEngine.QHMixStreamRegion[] regions) {}

    public void setMixStreamInfo(QHLiveCloudHostInEngine.QHMixStreamConfig cfg) {}

    public void setUseHw(boolean useHw) {}
}
