/*
 * Builds a diagnostics screen that shows device and build details and lets the user flip debug
 * switches, upload their own logs, or request a log upload for any user id. onCreate reads each
 * switch's current state from PreferenceManagerLite, PreferenceManager, PreferenceCacheManagerLite
 * or static fields and picks its icon. The upload button and switch taps go to onClick, which
 * reads the state again, writes the opposite and swaps the icon. Throughout, zk is the icon for on
 * and yk for off. The extract-log dialog is built on first use and reused, and it passes a typed
 * uid to uploadLogForUser, whose callbacks close both dialogs.
 */
package com.bralefen.me;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.DirAndUploadUtils;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.sonic.SonicHelper;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.plugin.PluginDebug;
import com.bralefen.proom.page.ProomData;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.views.TopBarView;
import com.pelmevio.newmine.ExtractLogDialog;
import com.lidroid.xutils.BaseBean;
import com.shumei.ShumeiUtilsLite;

import java.io.File;

/**
 * Implements OnClickListener itself so that one switch on the view id serves the upload button and
 * every switch. The switch views are kept in fields during onCreate so onClick can change their
 * icons without looking them up again.
 */
public class ActivityLogMode extends BaseActivity implements View.OnClickListener {
    private TopBarView topBar;
    private TextView uploadButton;
    private TextView infoText;
    private ImageView zSwitchView;
    /**
     * Created in onCreate, dismissed and set to null by the upload callbacks, and recreated by
     * uploadLogForUser when null, so each request has a dialog to show.
     */
    private LoadingDialog loadingDialog;
    private LinearLayout logPanel;
    private ImageView proomTSwitchView;
    private ImageView proomUSwitchView;
    private ImageView monitorSwitchView;
    private ImageView preferenceSwitchView;
    private ImageView debugSwitchView;
    private ImageView pushLogSwitchView;
    private ImageView netLogSwitchView;
    private ImageView frameLogSwitchView;
    private ImageView traceSwitchView;
    private ImageView lowFrameSwitchView;
    /**
     * Null until showExtractLogDialog first runs. After that the same instance is reused, so its
     * listeners are attached only once.
     */
    private ExtractLogDialog extractLogDialog;
    private ImageView rtcLogSwitchView;

    private ImageView logModeSwitchView;
    /**
     * Static and not persisted by this class, so it outlives a single activity instance but is
     * false again in a new process. Being public, other code can read it directly.
     */
    public static boolean logModeEnabled = false;

    @Override
    public void onRestart() {
        // Each lifecycle override records an entry marker (true) with ActivityAgent.onTrace before
        // the super call and an exit marker (false) after it, so the traced span covers the
        // framework work.
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onStart", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x0);

        loadingDialog = new LoadingDialog(this);
        logPanel = findViewById(R.id.mn);
        // The panel keeps its layout's default visibility unless the stored value is exactly 1.
        // Any other value, including the default 0 when the key is absent, leaves it unchanged.
        int showSM = PreferenceManagerLite.getInt("key_watches_monitor_switch_show", 0);
        if (showSM == 1) {
            logPanel.setVisibility(View.VISIBLE);
        }
        infoText = findViewById(R.id.Tp);
        // Stays empty unless the debug switch is on, so the oaid part is simply left out of the
        // info text.
        String oaid = "";

        if (PreferenceCacheManagerLite.isWatchesDebugSwitchOn()) {
            oaid = "(oaid:" + Utils.getOaid() + ")";
        }
        // Joins lines with \n: the channel (the label 渠道) with the optional oaid, the emulator
        // check, Build.MODEL, the device id, ShumeiUtilsLite.deviceId and whether Sonic is
        // enabled. The text is set once here and is not refreshed on resume.
        infoText.setText("渠道：" + AppEnvLite.getChannel() + oaid + "\n" + "isEmulator:" + EmulatorCheck.getInstance().isEmulator() + "\nMODEL:" + Build.MODEL + "\ndeviceid:" + Utils.getDeviceId() + "\nshumei:" + ShumeiUtilsLite.deviceId + "\nisSonicOpen:" + SonicHelper.isSonicEnabled());
        infoText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the whole info text and shows a message meaning "copied successfully".
                // Returning false leaves the long press unconsumed.
                UserUtils.copyToClipboard(infoText.getText().toString(), "复制成功");
                return false;
            }
        });
        topBar = findViewById(R.id.d1);
        // The title reads "Log mode".
        topBar.mCenter.setText("日志模式");
        uploadButton = findViewById(R.id.Up);
        // This row opens the extract-log dialog directly instead of going through onClick.
        findViewById(R.id.Lc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);

                showExtractLogDialog();
            }
        });
        zSwitchView = findViewById(R.id.SS);
        uploadButton.setOnClickListener(this);

        // Each switch below follows one pattern: read the stored state, show zk if on and yk if
        // off, then register this activity as the click listener. For int-backed keys only the
        // value 1 counts as on, so a missing key reads as off.
        int value = PreferenceManagerLite.getInt(PreferenceManager.KEY_TOAST_SWITCH, 0);
        if (value == 1) {
            zSwitchView.setImageResource(R.drawable.zk);
        } else {
            zSwitchView.setImageResource(R.drawable.yk);
        }
        zSwitchView.setOnClickListener(this);


        proomTSwitchView = findViewById(R.id.Qt);
        proomUSwitchView = findViewById(R.id.J9);
        proomTSwitchView.setOnClickListener(this);
        proomUSwitchView.setOnClickListener(this);
        // These two flags are only static fields on ProomData, so the icons show whatever the
        // running process currently holds.
        if (ProomData.T) {
            proomTSwitchView.setImageResource(R.drawable.zk);
        } else {
            proomTSwitchView.setImageResource(R.drawable.yk);
        }

        if (ProomData.U) {
            proomUSwitchView.setImageResource(R.drawable.zk);
        } else {
            proomUSwitchView.setImageResource(R.drawable.yk);
        }

        preferenceSwitchView = findViewById(R.id.qo);
        value = PreferenceManagerLite.getInt(PreferenceManager.KEY_LIVE_MONITOR_SWITCH, 0);
        if (value == 1) {
            preferenceSwitchView.setImageResource(R.drawable.zk);
        } else {
            preferenceSwitchView.setImageResource(R.drawable.yk);
        }
        preferenceSwitchView.setOnClickListener(this);

        monitorSwitchView = findViewById(R.id.RS);
        value = PreferenceManagerLite.getInt("key_watches_monitor_switch_new", 0);
        if (value == 1) {
            monitorSwitchView.setImageResource(R.drawable.zk);
        } else {
            monitorSwitchView.setImageResource(R.drawable.yk);
        }
        monitorSwitchView.setOnClickListener(this);

        pushLogSwitchView = findViewById(R.id.cc);
        // Unlike the int keys above, push, net, frame, trace and low-frame state are read through
        // boolean getters on PreferenceManager.
        boolean pushLog = PreferenceManager.isPushLogOn();
        if (pushLog) {
            pushLogSwitchView.setImageResource(R.drawable.zk);
        } else {
            pushLogSwitchView.setImageResource(R.drawable.yk);
        }
        pushLogSwitchView.setOnClickListener(this);

        netLogSwitchView = findViewById(R.id.Zd);
        boolean netLog = PreferenceManager.isNetLogOn();
        if (netLog) {
            netLogSwitchView.setImageResource(R.drawable.zk);
        } else {
            netLogSwitchView.setImageResource(R.drawable.yk);
        }
        netLogSwitchView.setOnClickListener(this);

        frameLogSwitchView = findViewById(R.id.zJ);
        boolean frameLog = PreferenceManager.isFrameLogOn();
        if (frameLog) {
            frameLogSwitchView.setImageResource(R.drawable.zk);
        } else {
            frameLogSwitchView.setImageResource(R.drawable.yk);
        }
        frameLogSwitchView.setOnClickListener(this);

        traceSwitchView = findViewById(R.id.yJ);
        boolean traceEnable = PreferenceManager.isTraceOn();
        if (traceEnable) {
            traceSwitchView.setImageResource(R.drawable.zk);
        } else {
            traceSwitchView.setImageResource(R.drawable.yk);
        }
        traceSwitchView.setOnClickListener(this);

        lowFrameSwitchView = findViewById(R.id.fq);
        boolean lowFrameEnable = PreferenceManager.isLowFrameOn();
        if (lowFrameEnable) {
            lowFrameSwitchView.setImageResource(R.drawable.zk);
        } else {
            lowFrameSwitchView.setImageResource(R.drawable.yk);
        }
        lowFrameSwitchView.setOnClickListener(this);

        rtcLogSwitchView = findViewById(R.id.XD);
        rtcLogSwitchView.setOnClickListener(this);
        if (PreferenceCacheManagerLite.isRtcLogDebugSwitchOn()) {
            rtcLogSwitchView.setImageResource(R.drawable.zk);
        } else {
            rtcLogSwitchView.setImageResource(R.drawable.yk);
        }

        logModeSwitchView = findViewById(R.id.D1);
        logModeSwitchView.setOnClickListener(this);
        if (logModeEnabled) {
            logModeSwitchView.setImageResource(R.drawable.zk);
        } else {
            logModeSwitchView.setImageResource(R.drawable.yk);
        }

        // The debug switch is shown only when the mm_log file contains "open"
        try {
            // The file content is trimmed before comparing, so a trailing newline still matches
            // "open". If the file is missing, holds other text, or any exception is thrown, the
            // row stays hidden and debugSwitchView stays null, which onClick checks before using
            // it.
            File file = new File(FileUtilsLite.getLogDir(), "mm_log");
            if (file.exists()) {
                String debug = FileUtilsLite.readFile(file.getAbsolutePath());
                if (debug != null && "open".equals(debug.trim())) {
                    findViewById(R.id.m9).setVisibility(View.VISIBLE);
                    debugSwitchView = findViewById(R.id.n9);
                    debugSwitchView.setOnClickListener(this);
                    if (PreferenceCacheManagerLite.isWatchesDebugSwitchOn()) {
                        debugSwitchView.setImageResource(R.drawable.zk);
                    } else {
                        debugSwitchView.setImageResource(R.drawable.yk);
                    }
                }
            }
        } catch (Exception e) {

        }

        // Repeats the icon choice for the toast and live-monitor switches. The result matches the
        // first pass because nothing in between writes these keys.
        value = PreferenceManagerLite.getInt(PreferenceManager.KEY_TOAST_SWITCH, 0);
        if (value == 1) {
            zSwitchView.setImageResource(R.drawable.zk);
        } else {
            zSwitchView.setImageResource(R.drawable.yk);
        }

        value = PreferenceManagerLite.getInt(PreferenceManager.KEY_LIVE_MONITOR_SWITCH, 0);
        if (value == 1) {
            preferenceSwitchView.setImageResource(R.drawable.zk);
        } else {
            preferenceSwitchView.setImageResource(R.drawable.yk);
        }
        // The upload button's background and text colour are set in code after all switches are
        // configured.
        uploadButton.setBackgroundResource(R.drawable.ws);
        uploadButton.setTextColor(getResources().getColor(R.color.G4));
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.ActivityLogMode", "onResume", false);
    }

    /**
     * Finishes the activity and returns to the previous screen.
     */
    public void onClickTopLeftListener(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);

        // Each case reads the current state from its store, not from the icon, then writes the
        // opposite. Icon and store therefore stay in step even if the store changed elsewhere.
        switch (v.getId()) {
            case R.id.SS:
                int value = PreferenceManagerLite.getInt(PreferenceManager.KEY_TOAST_SWITCH, 0);
                if (value == 1) {
                    zSwitchView.setImageResource(R.drawable.yk);
                    // Turning off removes the key instead of storing 0. Because every read here
                    // defaults to 0, an absent key and an off switch look the same.
                    PreferenceManagerLite.remove(PreferenceManager.KEY_TOAST_SWITCH);
                } else {
                    zSwitchView.setImageResource(R.drawable.zk);
                    PreferenceManagerLite.setInt(PreferenceManager.KEY_TOAST_SWITCH, 1);
                }
                break;
            case R.id.RS:
                value = PreferenceManagerLite.getInt("key_watches_monitor_switch_new", 0);
                if (value == 1) {
                    monitorSwitchView.setImageResource(R.drawable.yk);
                    PreferenceManagerLite.remove("key_watches_monitor_switch_new");
                } else {
                    monitorSwitchView.setImageResource(R.drawable.zk);
                    PreferenceManagerLite.setInt("key_watches_monitor_switch_new", 1);
                }
                break;
            case R.id.qo:
                value = PreferenceManagerLite.getInt(PreferenceManager.KEY_LIVE_MONITOR_SWITCH, 0);
                if (value == 1) {
                    preferenceSwitchView.setImageResource(R.drawable.yk);
                    PreferenceManagerLite.remove(PreferenceManager.KEY_LIVE_MONITOR_SWITCH);
                } else {
                    preferenceSwitchView.setImageResource(R.drawable.zk);
                    PreferenceManagerLite.setInt(PreferenceManager.KEY_LIVE_MONITOR_SWITCH, 1);
                }
                break;
            case R.id.Up:
                // Shows a toast meaning "uploading, please wait..." and hands the current user's
                // uid to DirAndUploadUtils. This screen shows no result or progress for the
                // upload.
                ToastUtils.showToastOrNot(this, "正在上传,请稍候...", true);
                DirAndUploadUtils.getInstance().uploadLog(UserUtilsLite.getUid());
                break;
            case R.id.cc:
                boolean pushLog = PreferenceManager.isPushLogOn();
                if (pushLog) {
                    pushLogSwitchView.setImageResource(R.drawable.yk);
                    PreferenceManager.setPushLogOn(false);
                } else {
                    pushLogSwitchView.setImageResource(R.drawable.zk);
                    PreferenceManager.setPushLogOn(true);
                }
                break;
            case R.id.Zd:
                boolean netLog = PreferenceManager.isNetLogOn();
                if (netLog) {
                    netLogSwitchView.setImageResource(R.drawable.yk);
                    PreferenceManager.setNetLogOn(false);
                } else {
                    netLogSwitchView.setImageResource(R.drawable.zk);
                    PreferenceManager.setNetLogOn(true);
                }
                break;
            case R.id.yJ:
                boolean traceEnable = PreferenceManager.isTraceOn();
                if (traceEnable) {
                    traceSwitchView.setImageResource(R.drawable.yk);
                    PreferenceManager.setTraceOn(false);
                } else {
                    traceSwitchView.setImageResource(R.drawable.zk);
                    PreferenceManager.setTraceOn(true);
                }
                break;
            case R.id.zJ:
                boolean frameLog = PreferenceManager.isFrameLogOn();
                if (frameLog) {
                    frameLogSwitchView.setImageResource(R.drawable.yk);
                    PreferenceManager.setFrameLogOn(false);
                } else {
                    frameLogSwitchView.setImageResource(R.drawable.zk);
                    PreferenceManager.setFrameLogOn(true);
                }
                break;
            case R.id.Qt:
                if (ProomData.T) {
                    // Only the static field changes. Nothing is written to preferences, so the new
                    // value lasts only for the current process.
                    ProomData.T = false;
                    proomTSwitchView.setImageResource(R.drawable.yk);
                } else {
                    ProomData.T = true;
                    proomTSwitchView.setImageResource(R.drawable.zk);
                }
                break;
            case R.id.J9:
                if (ProomData.U) {
                    ProomData.U = false;
                    proomUSwitchView.setImageResource(R.drawable.yk);
                } else {
                    ProomData.U = true;
                    proomUSwitchView.setImageResource(R.drawable.zk);
                }
                break;
            case R.id.fq:
                boolean lowFrame = PreferenceManager.isLowFrameOn();
                if (lowFrame) {
                    lowFrameSwitchView.setImageResource(R.drawable.yk);
                    PreferenceManager.setLowFrameOn(false);
                    // Besides the stored preference, also sets the static
                    // VideoRenderSurfaceViewPlugin.IS_LOW_FRAME, so the running process sees the
                    // new value at once.
                    VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = false;
                } else {
                    lowFrameSwitchView.setImageResource(R.drawable.zk);
                    PreferenceManager.setLowFrameOn(true);
                    VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = true;
                }
                break;
            case R.id.n9:
                // The view is null when the mm_log check in onCreate did not reveal the debug row.
                // In that case the tap does nothing.
                if (debugSwitchView != null) {
                    if (PreferenceCacheManagerLite.isWatchesDebugSwitchOn()) {
                        debugSwitchView.setImageResource(R.drawable.yk);
                        // Removing the key makes
                        // PreferenceCacheManagerLite.isWatchesDebugSwitchOn() report off.
                        // PluginDebug is told to disable debug to match.
                        PreferenceCacheManagerLite.removeKey("key_watches_debug_switch_506");
                        PluginDebug.disableDebug();
                    } else {
                        debugSwitchView.setImageResource(R.drawable.zk);
                        // The key is written before PluginDebug.enableDebug() runs, so anything
                        // that checks the stored switch during that call already sees it on.
                        PreferenceCacheManagerLite.putInt("key_watches_debug_switch_506", 1);
                        PluginDebug.enableDebug();
                    }
                }
                break;
            case R.id.XD:
                if (PreferenceCacheManagerLite.isRtcLogDebugSwitchOn()) {
                    rtcLogSwitchView.setImageResource(R.drawable.yk);
                    // Off removes the key instead of writing 0, so PreferenceCacheManagerLite.isRtcLogDebugSwitchOn()
                    // reads its default afterwards.
                    PreferenceCacheManagerLite.removeKey("key_watches_rtc_log_debug_switch_506");
                } else {
                    rtcLogSwitchView.setImageResource(R.drawable.zk);
                    PreferenceCacheManagerLite.putInt("key_watches_rtc_log_debug_switch_506", 1);
                }
                break;
            case R.id.D1:
                // Flips only the static flag, which onCreate reads to choose the icon the next
                // time this screen opens.
                if (logModeEnabled) {
                    logModeSwitchView.setImageResource(R.drawable.yk);
                    logModeEnabled = false;
                } else {
                    logModeSwitchView.setImageResource(R.drawable.zk);
                    logModeEnabled = true;
                }
                break;
        }

    }

    /**
     * Shows the loading dialog, then queues a request to callClientUploadLogUrl with sign and uid
     * added through addGetParameter. Both callbacks close the loading dialog and the extract
     * dialog, so the user sees no success or error message.
     */
    private void uploadLogForUser(String uid) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Other.callClientUploadLogUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                // Returns early when isDestroy is set, so a late callback does not touch the
                // dialogs of a finished activity.
                if (isDestroy) {
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    // Clearing the field makes the next uploadLogForUser call build a fresh
                    // dialog.
                    loadingDialog = null;
                }
                if (extractLogDialog != null) {
                    // The extract dialog is only dismissed, not cleared, so showExtractLogDialog
                    // reuses the same instance next time.
                    extractLogDialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean bean) {
                if (isDestroy) {
                    return;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (extractLogDialog != null) {
                    extractLogDialog.dismiss();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        });
        request.addGetParameter("sign", "SIGN_PLACEHOLDER");
        request.addGetParameter("uid", uid);
        // HttpClient.addRequest queues the request. The callbacks above run later, after this
        // method has returned.
        HttpClient.addRequest(request);
    }

    private void showExtractLogDialog() {
        // The dialog and its two listeners are built once. Later calls only show the existing
        // instance.
        if (extractLogDialog == null) {
            extractLogDialog = new ExtractLogDialog(this);
            extractLogDialog.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);

                    extractLogDialog.dismiss();
                }
            });
            // The title view works as the submit control: it reads the typed uid and starts the
            // upload.
            extractLogDialog.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);

                    String uid = "";
                    // getText() is checked for null, so uid stays "" and the empty check below
                    // rejects the submission.
                    if (extractLogDialog.inputView.getText() != null) {
                        uid = extractLogDialog.inputView.getText().toString();
                    }
                    // An empty uid shows a toast meaning "user id cannot be empty!" and sends
                    // nothing. The text is not trimmed, so a uid made only of spaces passes and is
                    // sent.
                    if (TextUtils.isEmpty(uid)) {
                        ToastUtils.showShortToast(ActivityLogMode.this, "用户id不能为空！");
                        return;
                    }
                    uploadLogForUser(uid);
                }
            });
        }
        // Runs on every call, including when the dialog was just created above.
        extractLogDialog.show();
    }
}
