/*
 * Checks a server for a newer app version, decides whether to prompt, then downloads, verifies and
 * installs the APK. checkUpgrade filters on channel, network and the static busy flags, may open a
 * waiting dialog, and fetches UpgradeInfo on an IO thread. handleUpgradeInfo compares remote and
 * local version codes and routes to showUpgradeDialogIfAllowed, which may first fetch an
 * UpgradeBean through checkUpgradeInBackground before showUpgradeDialogNew opens the prompt. The
 * prompt's download callback runs downloadAndInstall, which reuses a verified cached file or
 * downloads one, checks its MD5 and package name, and hands it to installApk. The static flags and
 * the pending install path are shared by every instance, and the state listener gets true when a
 * prompt is shown and false on paths that end without one.
 */
package com.bralefen.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.engine.logfile.DirAndUploadUtils;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomBottomDialog;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.forceUpdate.ForceUpdateDialogFragment;
import com.bralefen.manager.DialogQueueManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.upgrade.info.UpgradeBean;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.yuewan.widget.PreferencesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Upgrade {
    /**
     * Single id used for every notify and cancel, so each later notification replaces the earlier
     * one instead of stacking.
     */
    public final static int notificationId = 11100;
    /**
     * Request code passed both to the install-permission request and to the unknown-sources
     * settings screen.
     */
    public final static int installPermissionRequestCode = 1900;
    /**
     * Preference key holding "1" or "0" as written by saveShowTips and read by isShowTipsEnabled.
     */
    public static final String showTipsKey = "isshowtips";
    /**
     * Key of the last remote version code stored by saveVersionCode; a change in that code resets
     * the tips flag.
     */
    public static final String versionCodeKey = "versioncode";
    /**
     * Static, so the busy state is shared by all instances; checkUpgrade refuses to start while it
     * is true, and the download paths set it and clear it when they finish.
     */
    public static boolean upgradeInProgress = false;
    /**
     * True from showUpgradeDialog until that dialog is dismissed; the failure branches of
     * downloadApk also clear it.
     */
    public static boolean upgradeDialogShowing = false;
    /**
     * Set by the first successful background check, after which non-forced calls to
     * checkUpgradeInBackground send no request; within this class it is never set back to false.
     */
    public static boolean hasFetchedUpgrade = false;
    /**
     * APK path whose install stopped for lack of install permission; installPendingApk consumes it
     * once.
     */
    private static String pendingInstallPath = null;
    /**
     * Static so that a second call while it is showing returns instead of stacking another dialog.
     */
    private static CustomBottomDialog unknownSourceDialog;
    public static boolean isPopupSuppressed = false;
    public static String apkFileName;
    final String logTag = DialogQueueManager.TAG;
    private final String lastShowDialogKey = "upgrade_last_show_dialog";
    private Activity activity;
    private UpgradeDialog upgradeDialog;
    private UpgradeDialogNew upgradeDialogNew = null;
    private UpgradeInfo upgradeInfo;
    private HttpTask httpTask;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    private ForceUpdateDialogFragment forceUpdateDialog;
    private boolean isSilent = false;
    private boolean isManualCheck = false;
    /**
     * Epoch millis of the last automatic prompt, restored from "check_update_time" and compared
     * against a 24-hour window in handleForceUpdateInfo.
     */
    private long lastCheckTime;
    /**
     * Holds whichever request was submitted last (info check, background check or APK download);
     * cancelRequest cancels only that one.
     */
    HttpTask downloadTask;
    final String redownloadAction = "upgrade_redownload";
    private String eventKey = "Event_Key_Update";
    private String eventTypeKey = "type";
    public UpdateStateListener stateListener;
    /**
     * Registered by showDownloadFailed; tapping the failure notification broadcasts
     * redownloadAction, which restarts downloadApk with the current upgradeInfo.
     */
    BroadcastReceiver redownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(redownloadAction)) {
                downloadApk();
            }
        }
    };
    /**
     * Filled by the checkUpgradeInBackground response; showUpgradeDialogIfAllowed fetches it first
     * while it is null.
     */
    UpgradeBean upgradeBean = null;

    public Upgrade(Activity activity) {
        this.activity = activity;
        // Restores the time of the last automatic prompt so the 24-hour window carries across
        // instances.
        lastCheckTime = PreferencesUtils.getLong("check_update_time");
    }

    /**
     * The date is compared as a plain yyyy-MM-dd string with the stored last-show date, so any two
     * calls on the same calendar day give equal strings.
     */
    private String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(date);
    }

    /**
     * Takes the text after the last slash and cuts any query. Example "dl/app.apk?sig=1": the
     * slash is at 2, leaving "app.apk?sig=1", and "?" is at 7, giving "app.apk". With no slash, or
     * only one at position 0, the name falls back to current millis plus ".X". The same URL
     * therefore maps to the same file, which lets the download methods find and reuse a cached
     * copy.
     */
    private String getApkFileName(String url) {
        //default file name
        String game_apk = new Long(System.currentTimeMillis()).toString() + ".X";
        int index = url.lastIndexOf("/");
        if (index > 0) {
            game_apk = url.substring(index + 1);
            int ix = game_apk.indexOf("?");
            if (ix > 0) {
                game_apk = game_apk.substring(0, game_apk.indexOf("?"));
            }
            if (game_apk.trim().length() > 0) {
            }
        }
        return game_apk;
    }

    private String getLastShowDate() {
        // The empty default never equals today's date, so on a first run the daily limit lets the
        // prompt through.
        return PreferenceManagerLite.getStringPreferenceWithDefault(lastShowDialogKey, "");
    }

    private int getNotificationIcon() {
        // KITKAT_WATCH is API 20; the device level picks between the two drawables.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH);
        return useWhiteIcon ? R.drawable.He : R.drawable.sp;
    }

    /**
     * Builds an ACTION_VIEW intent for the APK: from Android N a FileProvider content URI with a
     * read grant, and below N a plain file URI. On O and later without install permission, it
     * saves the path, optionally asks for the permission and returns without launching. Any
     * exception is printed and swallowed, so callers get no failure signal.
     */
    public static void installApk(String apkPath, Activity activity, boolean requestPermission) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkuri = FileProvider.getUriForFile(AppEnvLite.getContext(), "com.fentavex.miyu.fileProvider", new File(apkPath));
                intent.setDataAndType(apkuri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean hasPermission = AppEnvLite.getContext().getPackageManager().canRequestPackageInstalls();
                    if (!hasPermission) {
                        pendingInstallPath = apkPath;
                        if (requestPermission) {
                            //跳转设置开启允许安装
                            try {
                                // The result of this request arrives under
                                // installPermissionRequestCode.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, installPermissionRequestCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            }
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvLite.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the saved path before retrying, so each path is tried once; if permission is still
     * missing, installApk saves it again.
     */
    public static void installPendingApk(Activity activity, boolean requestPermission) {
        if (TextUtils.isEmpty(pendingInstallPath)) {
            return;
        }
        String apkPath = pendingInstallPath;
        pendingInstallPath = null;
        installApk(apkPath, activity, requestPermission);
    }

    private void cancelNotification() {
        if (notificationManager == null)
            return;
        notificationManager.cancel(notificationId);
    }

    /**
     * Works only after showDownloadNotification has built the notification. It rewrites the same
     * notification in place and makes a tap on it broadcast redownloadAction.
     */
    private void showDownloadFailed() {
        if (notification == null)
            return;
        notificationBuilder.setContentText(StringUtils.getString(R.string.jm));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(redownloadAction);
        try {
            // Unregistering first, with the error ignored when nothing is registered yet, keeps
            // repeated failures from registering the receiver twice.
            activity.unregisterReceiver(redownloadReceiver);
        } catch (Exception e) {
        }
        activity.registerReceiver(redownloadReceiver, intentFilter);
        Intent intent = new Intent(redownloadAction);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; the broadcast
        // carries no changing data.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, notificationBuilder.build());
        ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.im));
    }

    /**
     * Creates the manager and builder that updateProgress and showDownloadFailed reuse; those
     * return early while notification is still null.
     */
    private void showDownloadNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(activity);
        notificationBuilder.setContentText(StringUtils.getString(R.string.km));
        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setContentTitle(StringUtils.getString(R.string.C1));
        notificationBuilder.setTicker(StringUtils.getString(R.string.km));
        notificationBuilder.setAutoCancel(false);
        notification = notificationBuilder.build();
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away until
        // cancelNotification removes it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }

    private void updateProgress(long total, long downloaded) {
        if (notification == null)
            return;
        // Whole percent: 512 of 2048 bytes gives 51200 / 2048 = 25.
        String progress = StringUtils.getString(R.string.Q4, downloaded * 100 / total);
        notificationBuilder.setContentText(progress);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Another decision path that shows ForceUpdateDialogFragment; any earlier fragment is
     * dismissed first so only one is open.
     */
    private void handleForceUpdateInfo(UpgradeInfo upgradeInfo) {
        if (activity == null) {
            return;
        }
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
            forceUpdateDialog = null;
        }
        this.upgradeInfo = upgradeInfo;
        LivingLog.log(logTag, "onMeetUpdateResponse: " + upgradeInfo.toString());
        boolean needUpdate = this.upgradeInfo.getPopup();
        long versionCodeLocal = AppEnvLite.getVersionCode();
        long versionCodeRemote = this.upgradeInfo.versionCode;
        long currentTime = System.currentTimeMillis();
        // needUpdate返回true表示要检测弹窗，false表示不走升级功能
        if (needUpdate && versionCodeRemote > versionCodeLocal) {
            // 弹窗判定：手动模式 或 强制更新 或 距上次检测超过1天
            if (isManualCheck || this.upgradeInfo.getForced() || currentTime - lastCheckTime >= 24 * 60 * 60 * 1000) {
                forceUpdateDialog = ForceUpdateDialogFragment.create(activity);
                forceUpdateDialog.setUpgradeInfo(this.upgradeInfo);
                forceUpdateDialog.show();
                // 非手动模式才更新检测时间
                if (!isManualCheck) {
                    lastCheckTime = currentTime;
                    PreferencesUtils.putLong("check_update_time", currentTime);
                }
            } else {
                if (stateListener != null) {
                    stateListener.onUpdateState(false);
                }
            }
        } else {
            // 已是最新版本（或needUpdate=false）
            if (isManualCheck) {
                // Resets manual mode so that a later automatic check shows no up-to-date toast.
                isManualCheck = false;
                ToastUtils.showShortToast(activity, "当前已经是最新版本了呦～");
            }
            if (stateListener != null) {
                stateListener.onUpdateState(false);
            }
        }
    }

    /**
     * Main handler for the info-check response; it stores the version code only when a download
     * URL exists. Silent mode prompts only if the popup flag is set, the remote code is newer and
     * a URL is present, and then only when tips are off or the update is forced. Non-silent mode
     * shows a toast when the local code is not older or the URL is missing, and prompts otherwise.
     */
    private void handleUpgradeInfo(UpgradeInfo upgradeInfo) {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        this.upgradeInfo = upgradeInfo;
        LivingLog.log(logTag, "ADDTIME = " + this.upgradeInfo.toString());
        if (!TextUtils.isEmpty(this.upgradeInfo.url))
            saveVersionCode(this.upgradeInfo.versionCode);
        boolean needUpdate = this.upgradeInfo.getPopup();
        long versionCodeLocal = AppEnvLite.getVersionCode();
        long versionCodeRemote = this.upgradeInfo.versionCode;
        if (isSilent) {
            boolean shouldUpgrade = needUpdate && versionCodeRemote > versionCodeLocal;
            if (shouldUpgrade && !TextUtils.isEmpty(this.upgradeInfo.url)) {
                // Example: remote 121, local 120, URL set, not forced, tips "1" gives listener
                // false and no prompt; the same data marked forced opens the prompt.
                if (isShowTipsEnabled() && !this.upgradeInfo.getForced()) {
                    if (stateListener != null) {
                        stateListener.onUpdateState(false);
                    }
                } else {
                    showUpgradeDialogIfAllowed(this.upgradeInfo.getForced());
                    if (stateListener != null) {
                        stateListener.onUpdateState(true);
                    }
                }
            } else {
                if (stateListener != null) {
                    stateListener.onUpdateState(false);
                }
            }
        } else {
            // The popup flag is not consulted here: codes 120 and 120 give the toast, while 121
            // against 120 with a URL goes on to the prompt.
            if (versionCodeLocal >= versionCodeRemote || TextUtils.isEmpty(this.upgradeInfo.url)) {
                ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.lm));
                if (stateListener != null) {
                    stateListener.onUpdateState(false);
                }
            } else {
                showUpgradeDialogIfAllowed(this.upgradeInfo.getForced());
                if (stateListener != null) {
                    stateListener.onUpdateState(true);
                }
            }
        }
    }

    private void saveLastShowDate() {
        PreferenceManagerLite.setStringPreference(lastShowDialogKey, getTodayDate());
    }

    /**
     * Returns quietly when there is no bean, no upgrade data, or need_upgrade is 0. A non-forcible
     * update (is_forcible not 1) whose dialog_ctl is "DAILY_LAUNCH" is shown at most once per day
     * unless forced is passed. Today's date is saved before the dialog opens.
     */
    final void showUpgradeDialogNew(boolean forced) {
        if (upgradeBean == null)
            return;
        if (upgradeBean.getUpgrade_data() == null)
            return;
        if (upgradeBean.getNeed_upgrade() == 0) {
            return;
        }
        // 非强制升级时，每日只弹一次
        if (upgradeBean.getUpgrade_data().getIs_forcible() != 1) {
            if (!forced && TextUtils.equals("DAILY_LAUNCH", upgradeBean.getUpgrade_data().getDialog_ctl())
                    && TextUtils.equals(getLastShowDate(), getTodayDate())) {
                return;
            }
        }
        saveLastShowDate();
        if (activity == null) {
            return;
        }
        upgradeDialogNew = new UpgradeDialogNew(activity);
        upgradeDialogNew.show();
        upgradeDialogNew.bindUpgrade(upgradeBean);
        // The dialog's startDownload callback passes its URL and MD5 to downloadAndInstall, so the
        // download is driven from this prompt.
        upgradeDialogNew.setUpgradeListener(new UpgradeDialogNew.UpgradeDialogListener() {
            @Override
            public void startDownload(String url, String md5) {
                downloadAndInstall(url, md5);
            }

            @Override
            public void Trigger(Object data) {

            }
        });
    }

    /**
     * Opens the waiting dialog that checkUpgrade shows before a non-silent request; the failure
     * path of requestUpgradeInfo closes it.
     */
    private void showUpgradeDialog() {
        if (activity instanceof Activity && ((Activity) activity).isFinishing()) {
            return;
        }
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        // Set before showing; the dismiss listener below clears both the field and the flag so
        // checkUpgrade can run again.
        upgradeDialogShowing = true;
        upgradeDialog = new UpgradeDialog(activity, R.style.d3, R.layout.Z3);
        upgradeDialog.show();
        upgradeDialog.setCanceledOnTouchOutside(false);
        ImageView icon = upgradeDialog.findViewById(R.id.Li);
        ImageView cloud = upgradeDialog.findViewById(R.id.Mi);
        icon.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.S));
        cloud.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.T));
        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                upgradeDialog = null;
                upgradeDialogShowing = false;
            }
        });
        // The dialog's own dismiss callback clears upgradeInProgress.
        upgradeDialog.setDismissListener(new UpgradeDialog.DismissListener() {

            @Override
            public void Trigger(Object data) {
                upgradeInProgress = false;
            }
        });
    }

    /**
     * isPopupSuppressed blocks every prompt until a download starts, because each download method
     * resets it to false. The prompt shows upgradeBean, so while no background check has filled
     * it, one is run (always for a manual check) and shows the prompt when it answers.
     */
    private void showUpgradeDialogIfAllowed(boolean forced) {
        if (isPopupSuppressed)
            return;
        if (upgradeBean == null) {
            checkUpgradeInBackground(forced || !isSilent);
            return;
        }
        showUpgradeDialogNew(forced);
    }

    /**
     * Limited to API 26 and later, where ACTION_MANAGE_UNKNOWN_APP_SOURCES exists. An earlier
     * dialog that is no longer showing is dismissed and replaced.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void showUnknownSourceDialog(Activity activity) {
        if (unknownSourceDialog != null) {
            if (unknownSourceDialog.isShowing()) {
                return;
            } else {
                unknownSourceDialog.dismiss();
            }
        }
        unknownSourceDialog = new CustomBottomDialog(activity);
        unknownSourceDialog.setContentText("出于安全考虑，已禁止您的手机安装来自此来源的未知应用");
        unknownSourceDialog.setCancelText(StringUtils.getString(R.string.G2));
        unknownSourceDialog.setConfirmText(StringUtils.getString(R.string.cj));
        unknownSourceDialog.setDismissListener(new CustomBottomDialog.DismissListener() {
            @Override
            public void onConfirm() {
                try {
                    // Confirm opens the unknown-sources settings page for this app's package with
                    // installPermissionRequestCode as the request code; the dialog itself is not
                    // dismissed here.
                    Uri packageURI = Uri.parse("package:" + "com.fentavex.miyu");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    activity.startActivityForResult(intent, installPermissionRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                unknownSourceDialog.dismiss();
            }

            @Override
            public void trigger(Object o) {

            }
        });
        unknownSourceDialog.show();
    }

    private void requestUpgradeInfo() {
        // The request is built on an IO thread through JobWorker. Both callbacks catch Throwable,
        // so a failure while handling the result is only logged.
        JobWorker.submit_IO(new Runnable() {

            @Override
            public void run() {
                ModelRequestListener<UpgradeInfo> listener = new ModelRequestListener<UpgradeInfo>() {
                    @Override
                    public void onAsyncResponse(UpgradeInfo response) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, UpgradeInfo data) {
                        LivingLog.log(logTag, "upgrade, error, msg:" + msg + ", errno:" + errno);
                        try {
                            if (stateListener != null) {
                                stateListener.onUpdateState(false);
                            }
                            // Only non-silent checks opened the waiting dialog, so only they close
                            // it here.
                            if (!isSilent) {
                                if (upgradeDialog != null) {
                                    upgradeDialog.dismiss();
                                    upgradeDialog = null;
                                }
                            }
                        } catch (Throwable e) {
                            Log.e(logTag, "upgrade, error", e);
                        }
                    }

                    @Override
                    public void onResponse(UpgradeInfo response) {
                        try {
                            handleUpgradeInfo(response);
                        } catch (Throwable e) {
                            Log.e(logTag, "upgrade, onResponse", e);
                        }
                    }
                };
                ModelRequest<UpgradeInfo> request = new ModelRequest<UpgradeInfo>(1, HttpConstant.Other.upgradeUrl, listener);
                // Sends the app channel as a query parameter.
                request.addGetParameter("channel", AppEnvLite.getChannel());
                // Kept in downloadTask so cancelRequest, or the next checkUpgrade, can cancel it.
                downloadTask = HttpClient.addRequest(request);
            }
        });

    }

    /**
     * Download path behind the notification retry; it reads the URL and MD5 from the upgradeInfo
     * set by handleUpgradeInfo. A cached file with the same name is installed if it verifies, and
     * deleted otherwise.
     */
    private void downloadApk() {
        upgradeInProgress = true;
        isPopupSuppressed = false;
        String fileDir = DiskUtils.getDownloadDir();
        String fileName = fileDir + getApkFileName(upgradeInfo.url);
        final File savedFile = new File(fileName);
        if (savedFile.exists()) {
            if (verifyApkFile(savedFile, upgradeInfo.getFileMd5())) {
                upgradeInProgress = false;
                Utils.installApk(fileName);
                return;
            } else {
                savedFile.delete();
            }
        }
        HttpListener<File> httpListener = new HttpListener<File>() {
            @Override
            public void onResponse(File file) {
                upgradeInProgress = false;
                if (null != file && file.exists()) {
                    HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_check_md5_failed,下载安装包成功!", 0, null));
                    if (verifyApkFile(file, upgradeInfo.getFileMd5())) {
                        cancelNotification();
                        // chmod 755 gives read and execute to everyone; if it fails, the error
                        // goes only to an event and a log, and the install still goes ahead.
                        String exec_cmd = "chmod 755 " + file.getAbsolutePath();
                        try {
                            Process process = Runtime.getRuntime().exec(exec_cmd);
                            process.waitFor();
                            process.destroy();
                        } catch (Exception e) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put(eventTypeKey, UpdateState.APK_EXEC_ALL_CMD_FAILED);
                            params.put("cmd", exec_cmd);
                            params.put("exception", e.getMessage());
                            EventAgentWrapper.onEvent(activity, eventKey, params);
                            HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_exec_all_cmd_failed,执行chmod 755失败!", 1, "cmd:" + exec_cmd + "," + e.getMessage()));
                            e.printStackTrace();
                        }
                        Utils.installApk(file.getAbsolutePath());
                    } else {
                        HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_check_md5_failed,下载完成后MD5校验失败!", 0, null));
                        file.delete();
                        showDownloadFailed();
                        upgradeInProgress = false;
                        upgradeDialogShowing = false;
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Turns the notification into a retry trigger and clears both busy flags so a
                // later checkUpgrade is not refused.
                showDownloadFailed();
                upgradeInProgress = false;
                upgradeDialogShowing = false;
                EventAgentWrapper.onEvent(activity, eventKey, eventKey, UpdateState.APK_DOWNLOAD_FAILED);
                HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_download_failed,下载安装包失败!", 0, null));
            }
        };
        // The request writes to savedFile, the same path checked above, so a later call finds and
        // verifies that file.
        DownloadFileRequest request = new DownloadFileRequest(upgradeInfo.url, httpListener) {
            @Override
            public File getFile() {
                return savedFile;
            }

            @Override
            public void onDownloadProgress(long downloadedSize, long totalSize, boolean finished) {
            }
        };
        downloadTask = HttpClient.addRequest(request);
        upgradeInProgress = true;
        isPopupSuppressed = false;
    }

    /**
     * Prompt-driven download. Unlike downloadApk it takes the URL and MD5 from the dialog,
     * installs through installApk with a permission request, and reports progress, reset and
     * failure to UpgradeDialogNew instead of the notification.
     */
    private void downloadAndInstall(final String url, final String md5) {
        upgradeInProgress = true;
        String fileDir = DiskUtils.getDownloadDir();
        String fileName = fileDir + getApkFileName(url);
        final File file = new File(fileName);
        if (file.exists()) {
            if (verifyApkFile(file, md5)) {
                upgradeInProgress = false;
                installApk(fileName, activity, true);
                if (upgradeDialogNew != null && upgradeDialogNew.isShowing()) {
                    upgradeDialogNew.resetDownloadButton();
                }
                return;
            } else {
                file.delete();
            }
        }
        HttpListener<File> httpListener = new HttpListener<File>() {
            @Override
            public void onResponse(File file) {
                upgradeInProgress = false;
                if (null != file && file.exists()) {
                    HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_check_md5_failed,下载安装包成功!", 0, null));
                    if (verifyApkFile(file, md5)) {
                        String exec_cmd = "chmod 755 " + file.getAbsolutePath();
                        try {
                            Process process = Runtime.getRuntime().exec(exec_cmd);
                            process.waitFor();
                            process.destroy();
                        } catch (Exception e) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put(eventTypeKey, UpdateState.APK_EXEC_ALL_CMD_FAILED);
                            params.put("cmd", exec_cmd);
                            params.put("exception", e.getMessage());
                            EventAgentWrapper.onEvent(activity, eventKey, params);
                            HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_exec_all_cmd_failed,执行chmod 755失败!", 1, "cmd:" + exec_cmd + "," + e.getMessage()));
                            e.printStackTrace();
                        }
                        installApk(file.getAbsolutePath(), activity, true);
                    } else {
                        HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_check_md5_failed,下载完成后MD5校验失败!", 0, null));
                        file.delete();
                        showDownloadFailed();
                        ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.im));
                        upgradeInProgress = false;
                        upgradeDialogShowing = false;
                    }
                }
                // Runs after every response, verified or not, so the button always leaves its
                // downloading state.
                if (upgradeDialogNew != null && upgradeDialogNew.isShowing()) {
                    upgradeDialogNew.resetDownloadButton();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                upgradeInProgress = false;
                if (upgradeDialogNew != null && upgradeDialogNew.isShowing()) {
                    // On this path the failure is shown only inside the prompt; no notification is
                    // involved.
                    upgradeDialogNew.showDownloadFailed();
                }
                HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_download_failed,下载安装包失败!", 0, null));
            }
        };
        DownloadFileRequest request = new DownloadFileRequest(url, httpListener) {
            @Override
            public File getFile() {
                return file;
            }

            @Override
            public void onDownloadProgress(final long downloadedSize, final long totalSize, final boolean finished) {
                // Progress is posted to the UI thread before the dialog is touched. Example:
                // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25; a finished
                // callback resets the button instead.
                JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

                    @Override
                    public void onComplete(Object result) {
                        if (upgradeDialogNew != null && upgradeDialogNew.isShowing()) {
                            if (finished) {
                                upgradeDialogNew.resetDownloadButton();
                            } else {
                                int progress = (int) (downloadedSize * 100 / totalSize);
                                upgradeDialogNew.updateProgress(progress);
                            }
                        }
                    }
                });
            }
        };
        downloadTask = HttpClient.addRequest(request);
        upgradeInProgress = true;
        isPopupSuppressed = false;
    }

    /**
     * Entry point, and the order of checks matters: a silent check stops at the channel test, then
     * every check stops on no network or a busy flag, each refusal reporting false. Only then is
     * the previous request cancelled, the mode stored, the waiting dialog opened for a manual
     * check, and the request sent.
     */
    public void checkUpgrade(boolean isSilent) {
        if (isSilent && !AppEnv.needsOfflineCheck()) {
            LivingLog.log("xyz-upgrade", "should not auto upgrade, channel:" + AppEnvLite.getChannel());
            if (stateListener != null) {
                stateListener.onUpdateState(false);
            }
            return;
        }

        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.t3));
            if (stateListener != null) {
                stateListener.onUpdateState(false);
            }
            return;
        }
        if (upgradeInProgress || isPopupSuppressed || upgradeDialogShowing) {
            ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.mm));
            if (stateListener != null) {
                stateListener.onUpdateState(false);
            }
            return;
        }
        cancelRequest();
        // Read later by handleUpgradeInfo and by the failure callback, which run after the
        // response arrives.
        this.isSilent = isSilent;
        if (!isSilent) {
            showUpgradeDialog();
        }
        requestUpgradeInfo();
    }

    public boolean isUpgrading() {
        return upgradeInProgress;
    }

    /**
     * Drops the activity and cancels the last submitted request; handleForceUpdateInfo and
     * showUpgradeDialogNew then return without opening a dialog.
     */
    public void release() {
        activity = null;
        if (httpTask != null) {
            httpTask.cancel();
        }
        cancelRequest();
    }

    /**
     * Receives true when a prompt is being shown and false when the check ends without one.
     */
    public interface UpdateStateListener {
        public void onUpdateState(boolean isNeedShow);
    }

    /**
     * Example: stored 120 and incoming 121 resets tips to "0" and then stores 121; a repeat with
     * 121 leaves tips alone. On a first run the comparison is against the default 0.
     */
    public void saveVersionCode(long versionCode) {
        long version = PreferenceManagerLite.getLongPreference(versionCodeKey, 0L);
        if (version != versionCode) {
            saveShowTips(false);
        }
        PreferenceManagerLite.setLongPreference(versionCodeKey, versionCode);
    }

    public void setStateListener(UpdateStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void saveShowTips(boolean value) {
        PreferenceManagerLite.setStringPreference(showTipsKey, value ? "1" : "0");
    }

    /**
     * "1" gives true, and "0", null or empty give false. Integer.valueOf needs numeric text, and
     * saveShowTips writes only "1" or "0".
     */
    public boolean isShowTipsEnabled() {
        String isShowTips = PreferenceManagerLite.getStringPreference(showTipsKey);
        if (isShowTips != null && isShowTips.length() > 0 && Integer.valueOf(isShowTips) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Event type values sent to EventAgentWrapper under eventKey.
     */
    interface UpdateState {
        String UPDATE_BTN_CLICKED = "update_btn_clicked";
        String APK_DOWNLOAD_SUCCEED = "apk_download_succeed";
        String APK_DOWNLOAD_FAILED = "apk_download_failed";
        String APK_CHECK_MD5_FAILED = "apk_check_md5_failed";
        String APK_EXEC_ALL_CMD_FAILED = "apk_exec_all_cmd_failed";
    }

    /**
     * Cancels only the latest task in downloadTask; earlier ones are no longer referenced.
     */
    public void cancelRequest() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * forced skips the one-time guard. The response stores the bean and calls showUpgradeDialogNew
     * with the same forced value, so the daily limit is applied there. A failure is only logged,
     * and the state listener is not called.
     */
    public void checkUpgradeInBackground(final boolean forced) {
        if (!forced && hasFetchedUpgrade) {
            return;
        }
        JobWorker.submit_IO(new Runnable() {

            @Override
            public void run() {
                ModelRequestListener<UpgradeBean> listener = new ModelRequestListener<UpgradeBean>() {
                    @Override
                    public void onAsyncResponse(UpgradeBean response) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, UpgradeBean data) {
                        LivingLog.log(logTag, "upgrade, error, msg:" + msg + ", errno:" + errno);
                    }

                    @Override
                    public void onResponse(UpgradeBean response) {
                        hasFetchedUpgrade = true;
                        LivingLog.log(logTag, "response--" + response.toString());
                        upgradeBean = response;
                        showUpgradeDialogNew(forced);
                    }
                };
                ModelRequest<UpgradeBean> request = new ModelRequest<UpgradeBean>(0, HttpConstant.Other.checkUpgradeUrl, listener);
                downloadTask = HttpClient.addRequest(request);
            }
        });
    }

    /**
     * Runs two checks in order: the file MD5 through FileUtilsLite, then whether the APK's package
     * name equals the app's own. Each failure is logged and returns false. Example: a matching MD5
     * with another package name still returns false, and every caller then deletes the file.
     */
    public boolean verifyApkFile(File apkFile, String expectedMd5) {
        if (!FileUtilsLite.checkFileMd5(apkFile, expectedMd5)) {
            String failedMsg = "fileMd5 " + SecurityUtils.getFileMd5(apkFile) + " upgrateInfoMd5 " + expectedMd5;
            HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_check_md5_failed,下载完成后MD5校验失败!", 0, failedMsg));
            return false;
        }
        String apkFilePath = apkFile.getAbsolutePath();
        String currentPackageName = AppEnvLite.getPackageName2();
        String expectedPackageName = Utils.getApkPackageName(apkFilePath);
        if (!currentPackageName.equals(expectedPackageName)) {
            HLog.write2File(logTag, DirAndUploadUtils.getInstance().formatLog(eventKey, "apk_check_md5_failed,包名验证失败!", 0, null));
            return false;
        }
        return true;
    }
}
