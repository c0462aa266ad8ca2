/*
 * Runs two scheduling flows for a live stream and reports each outcome to a caller-supplied
 * Handler as MSG_SCHEDULE_OK or MSG_SCHEDULE_FAILED. prepareSession builds or adopts a
 * LiveCloudConfig, hands it to a host-in prepare object and waits for that object's schedule
 * callback; startSession is the same call with no config and no ssn. startRecording instead builds
 * a live kit through createLiveKit and requests scheduling from the kit. Both flows store the
 * returned sn for getSn, and the recording flow also stores the web URL and RTMP address for
 * getProto and getRtmpAddr.
 */
package com.bralefen.main.prepare;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.location.Location;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudHostInPrepare;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudPrepareCallBack;
import com.qihoo.livecloud.livekit.api.QHVCLiveKitAdvanced;
import com.qihoo.livecloud.livekit.api.QHVCMediaSettings;
import com.qihoo.livecloud.livekit.api.QHVCPublishSettings;
import com.qihoo.livecloud.livekit.api.QHVCRecorderCallBack;
import com.qihoo.livecloud.livekit.api.QHVCScheduleCallBack;
import com.qihoo.livecloud.recorder.setting.PublishSettings;
import com.qihoo.livecloud.sdk.QHVCNotify;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.Stats;

import java.nio.ByteBuffer;
import java.util.Random;

public class CreateRecorderSession {

    /**
     * Both flows send these same two codes, so a receiver cannot tell which flow produced a
     * message.
     */
    public static final int MSG_SCHEDULE_OK = 11;
    public static final int MSG_SCHEDULE_FAILED = 12;
	public static final String TAG = "LinkStream_tag";

	/**
	 * Created on the first prepareSession call and reused by later calls.
	 */
	private QHLiveCloudHostInPrepare hostInPrepare;

    /**
     * 16 * 50 * 1024 = 819200, passed to setBitrate on every kit that createLiveKit builds.
     */
    private static final int BITRATE = 16 * 50 * 1024;
    /**
     * Stays empty until a schedule callback returns a non-empty sn.
     */
    private String sn = "";
    private String proto = "";
    private String rtmpAddr = "";
    private QHVCLiveKitAdvanced liveKit;
    private Handler handler;
    
    /**
     * The config's sid is the key passed to Stats.userStop, so the stats of a replaced config are
     * stopped only if stopUserStats runs before the swap.
     */
    private LiveCloudConfig config = null;

    public CreateRecorderSession(Handler handler) {
        this.handler = handler;
    }

    /**
     * Fixes max retry at 9 and copies the sid only when a config is present, so with no config the
     * settings carry no sid.
     */
    private PublishSettings createPublishSettings() {
        PublishSettings pubSettings = new PublishSettings();
        pubSettings.setMax_retry(9);
        if (null != config) {
            pubSettings.setSid(config.getSid());
        }
        return pubSettings;
    }

    public static String getUserId() {
        return UserUtils.getUsign();
    }

    /**
     * Hashes the millisecond time concatenated with a random int and prefixes "record_"; for
     * example, ts 1000 and k -5 hash the string "1000-5".
     */
    private static String generateRecordId() {
        long ts = System.currentTimeMillis();
        Random r = new Random();
        int k = r.nextInt();
        return "record_" + MD5.encryptMD5(String.valueOf(ts) + String.valueOf(k));
    }

    /**
     * Nulling the field makes a repeat call do nothing and makes the recording schedule callback
     * skip setSn.
     */
    public void releaseLiveKit() {
        if (null != liveKit) {
            liveKit.release();
            liveKit = null;
        }
    }

    public void stopUserStats() {
        if (null != config) {
            Stats.userStop(config.getSid());
        }
    }

    /**
     * Does not call Stats.userStop, so the old sid's stats end only if stopUserStats ran first.
     */
    public void clearConfig() {
        config = null;
    }

    public String getRtmpAddr() {
        return rtmpAddr;
    }

    /**
     * Configures the kit from the application context: the software branch sets zero video
     * formats, while the hardware branch also fixes a 360x640 codec at 15 fps and sets
     * only-to-file to 0. With audio on, a 96000 target bitrate and a 44100 sample rate are set;
     * with audio off, both audio formats are set to 0.
     */
    public static QHVCLiveKitAdvanced createLiveKit(Context context, boolean isSoftwareEncode, boolean enableAudio) {
        QHVCLiveKitAdvanced liveKit = QHVCLiveKitAdvanced.getInstance(context.getApplicationContext());
        liveKit.setChannelId("YOUR_CHANNEL_ID");

        QHVCMediaSettings.Builder mediaBuilder = new QHVCMediaSettings.Builder();
        QHVCPublishSettings.Builder publishBuilder = new QHVCPublishSettings.Builder();
        if (isSoftwareEncode) {
            mediaBuilder.setInputVideoFormat(0).setOutputVideoFormat(0);
            liveKit.setEncodeMethod(1);
        } else {
            liveKit.setEncodeMethod(2);
            mediaBuilder.setInputVideoFormat(4096).setOutputVideoFormat(0);
            int stretegy = 1;
            mediaBuilder.setCodecWidth(360);
            mediaBuilder.setCodecHeight(640);
            mediaBuilder.setFps(15);
            publishBuilder.setOnlyToFile(0);
            liveKit.setHardEncodeSize(stretegy);
        }

        if (enableAudio) {
            mediaBuilder.setTargetBitrate(96000);
            mediaBuilder.setSampleRate(44100);
        } else {
            mediaBuilder.setInputAudioFormat(0);
            mediaBuilder.setOutputAudioFormat(0);
        }
        liveKit.setEnableAudio(enableAudio);

        liveKit.setMediaSettings(mediaBuilder.build());
        liveKit.setBitrate(BITRATE);

        liveKit.setAutoAdjustState(1);
        liveKit.setPublishSettings(publishBuilder.build());

        // In test mode the kit's schedule requests go to the test server instead of the default.
        if (HttpConstant.testMode) {
            liveKit.setTestScheduleUrl("http://g2.test.live.360.cn/");
        }

        return liveKit;
    }

    /**
     * Passing null for both arguments makes prepareSession build a fresh config and use an empty
     * ssn.
     */
    public void startSession(Context context) {
        prepareSession(context, null, null);
    }

    /**
     * Every callback checks handler before sending, so nothing is reported after this call. The
     * handler is assigned only in the constructor, so a stopped instance stays silent.
     */
    public void stop() {
        handler = null;
        stopUserStats();
    }

    public void prepareSession(final Context context, LiveCloudConfig config, String ssn) {
        LivingLog.logMessage(TAG, "initSessionLink");
        try {
            // A location failure is logged and ignored so that scheduling still proceeds.
            QHVCNotify.notifyGpsZoneInfo(Location.getGpsInfo(), Location.getZoneInfo());
        } catch (Exception e) {
            LivingLog.logException(TAG, "notifyGpsZoneInfo error!", e);
        }
        if (hostInPrepare == null) {
            hostInPrepare = new QHLiveCloudHostInPrepare();
        }
		if (HttpConstant.testMode) {
			hostInPrepare.setScheduleUrl("http://g2.test.live.360.cn/");
		}
        // Stops the stats of the previous sid before the config is replaced, because afterwards
        // that sid is no longer reachable.
        if (null != this.config) {
            stopUserStats();
        }
        if (null != config) {
            this.config = config;
        } else {
            this.config = buildConfig(context);
        }
        hostInPrepare.setLiveCloudConfig(this.config);
        // A null or empty ssn is sent as an empty string.
        if (!TextUtils.isEmpty(ssn)) {
            hostInPrepare.setSsn(ssn);
        } else {
            hostInPrepare.setSsn("");
        }
        hostInPrepare.setCallBack(new QHLiveCloudPrepareCallBack() {

            @Override
            public void scheduleCallback(int error, String ssn, String info) {
                // Detaches this callback from hostInPrepare before the result is handled.
                hostInPrepare.setCallBack(null);
                // Error 0 counts as success only with a non-empty ssn. An empty ssn is treated as
                // failure and also stops the current sid's stats.
                if (error == 0) {
                    if(!TextUtils.isEmpty(ssn)){
                    	sn = ssn;
                    	LivingLog.logInfo(TAG,"snCallback");
                    	HLog.writeLog(TAG,"调度成功 sn = " + sn);
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_SCHEDULE_OK);
                        }
                    }else{
                    	if (null != CreateRecorderSession.this.config) {
                            Stats.userStop(CreateRecorderSession.this.config.getSid());
                        }
                        LivingLog.logMessage(TAG,"ian, schedule failed! sn is NULL!");
                        HLog.writeLog(TAG,"LinkStream_tagian, schedule failed! sn is NULL!");
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_SCHEDULE_FAILED);
                        }
                    }
                } else if (error == 417) {
                    // 版本过旧
                    ToastUtils.showToast(context, StringUtils.getString(R.string.version_too_old, new Object[0]));
                    // For the version-too-old error, a toast is shown on the captured context and
                    // then a failure message is sent.
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_SCHEDULE_FAILED);
                    }
                    Log.e(TAG, ", schedule failed!  reason: " + info);
                    HLog.writeLog(TAG,"LinkStream_tag, 调度失败！您的版本太老旧，请更新到最新版本。 reason: " + info);
                } else {
                    // Any other non-zero error is only logged and reported as failure; the stats
                    // are left running.
                    LivingLog.logMessage(TAG,"ian, schedule failed! reason: " + info);
                    HLog.writeLog(TAG,"LinkStream_tag, 调度失败！ reason: " + info);
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_SCHEDULE_FAILED);
                    }
                }
            }
        });
        // The callback and config must be set before this call, because it starts the request
        // whose result arrives in scheduleCallback.
        hostInPrepare.prepare();
    }

    /**
	 * 创建调度以及推流服务；未真正开始推流
	 * @param context
	 * @param isSoftwareEncode
     * @param enableAudio
	 */
    public void startRecording(Context context, boolean isSoftwareEncode, boolean enableAudio) {
        // As in prepareSession, a location failure is printed and then skipped.
        try {
            QHVCNotify.notifyGpsZoneInfo(Location.getGpsInfo(), Location.getZoneInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call builds and configures a new kit and stores it in liveKit.
        liveKit = createLiveKit(context, isSoftwareEncode, enableAudio);
        liveKit.setStateCallback(new QHVCRecorderCallBack() {

            @Override
            public void onEncodedMessage(int id, int pubChannel, ByteBuffer data, int size, long ts) {

            }

            @Override
            public void onState(int id, int pubEvent, int arg, String msg) {
                LivingLog.d(TAG,"recorderState-------pubEvent:"+pubEvent);
                // Only publish event 5 is acted on, and it is reported as MSG_SCHEDULE_FAILED;
                // every other event is only logged.
                if (pubEvent == 5) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_SCHEDULE_FAILED);
                    }
                }
            }
        });

        // Schedules under the user's usign taken from getUserId.
        liveKit.setUseSchedule(getUserId(), new QHVCScheduleCallBack() {

            @Override
            public void scheduleCallback(int sessionId, int protoType, String sn, String weburl, String rtmpAddr) {
                LivingLog.d(TAG,"scheduleCallback sessionId : "+sessionId+" proto : "+protoType+" sn : "+sn+ " rtmpAddr: "+rtmpAddr);
                // With an empty sn, the stored sn, proto and rtmpAddr keep their earlier values.
                if (TextUtils.isEmpty(sn)) {// 调度失败
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_SCHEDULE_FAILED);
                    }
                } else {
                    try {
                        // liveKit may have been released and nulled before this callback arrives.
                        // A failing setSn is logged, and the fields below are still stored.
                        if (liveKit != null) {
                            liveKit.setSn(sn);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "scheduleCallback ", e);
                    }
                    CreateRecorderSession.this.sn = sn;
                    // proto receives the web URL; protoType is only logged.
                    CreateRecorderSession.this.proto = weburl;
                    CreateRecorderSession.this.rtmpAddr = rtmpAddr;
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_SCHEDULE_OK);
                    }
                }
            }
        });
        // Started after both callbacks are registered so that no result is missed.
        liveKit.startSchedule();
    }

	public String getSn() {
		return sn;
	}

    public String getProto() {
        return proto;
    }

    /**
     * generateRecordId gives each built config a fresh sid, so every prepareSession call without a
     * config schedules under a new session id. A null context falls back to the application
     * context for the network type, and sn starts empty until scheduling fills it.
     */
    private LiveCloudConfig buildConfig(Context context) {
        LiveCloudConfig cloudConfig = new LiveCloudConfig();
        cloudConfig.setCid("YOUR_CHANNEL_ID");// channelId
        cloudConfig.setUid(UserUtilsLite.getUserId());// userId
        cloudConfig.setVer(AppEnvLite.getVersionName());// appVersion
        cloudConfig.setBid("YOUR_BUSINESS_ID");// businessId
        cloudConfig.setSid(generateRecordId());// 查询调度传唯一sessionId
        cloudConfig.setMid(Utils.getDeviceId());// machineId
        if (null == context) {
            cloudConfig.setNet(HttpUtilsLite.getNetworkType(BaseApplication.getContext()));
        } else {
            cloudConfig.setNet(HttpUtilsLite.getNetworkType(context));
        }
        cloudConfig.setSn("");// 调度返回的id
        // The sign is the MD5 of the channel id, user id and sign key joined with fixed separator
        // strings.
        cloudConfig.setSign(MD5.encryptMD5("channel__" + "YOUR_CHANNEL_ID" + "user" + "id" + "__" + UserUtilsLite.getUserId() + "key_" + "YOUR_SIGN_KEY"));
        return cloudConfig;
    }
}
