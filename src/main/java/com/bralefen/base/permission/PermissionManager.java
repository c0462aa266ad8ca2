/*
 * Asks for groups of runtime permissions (audio, camera, storage, phone state) through one shared
 * requester and turns denials into dialogs that lead to the app settings screen. Several requests
 * post a delayed MyRunnable that shows a TopPermissionDialog with an explanation if no result has
 * arrived within 500 ms; both result callbacks cancel that task and dismiss the dialog.
 * requestPermissionsOnce walks the phone-state permissions one at a time through
 * requestNextPermission, guarded by canRequestPermission, and initializes the application before
 * reporting success. The settings dialogs hold that guard shut and report onFail when they close.
 */
package com.bralefen.base.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.base.permission.dialog.PermissionDialogFactory;
import com.bralefen.base.permission.dialog.PermissionDialogInterface;
import com.bralefen.base.permission.dialog.TopPermissionDialog;
import com.bralefen.baseui.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

import selnetor.com.permission.PermissionCallBack;
import selnetor.com.permission.RequestPermission;
import selnetor.com.permission.util.PermissionValue;
import selnetor.com.permission.util.ThreadWorker;

public class PermissionManager {
    /**
     * Set by MyRunnable.run, then dismissed and nulled by the result callbacks.
     */
    private TopPermissionDialog topDialog;
    /**
     * Holds the latest dialog from PermissionDialogFactory so that dismissDialog can close it.
     */
    private PermissionDialogInterface currentDialog;
    private RequestPermission permissionRequester = new RequestPermission();
    private CustomDialogNew customDialog;

    /**
     * Holds the most recently posted explanation task; requestLivePermission and
     * requestStreamPermission remove whatever this holds when their result arrives.
     */
    private MyRunnable delayedTask;

    private class MyRunnable implements Runnable {
        /**
         * Weak, so a pending post does not keep a closed activity reachable; run does nothing once
         * the activity is gone.
         */
        private final WeakReference<Activity> activityRef;
        private String title;
        private String message;

        public MyRunnable(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public void run() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // Runs only if no result arrived within the delay, because each result callback
            // removes this task. For example, a grant after 300 ms cancels it before it shows,
            // while a grant after 800 ms dismisses the dialog it already showed.
            topDialog = new TopPermissionDialog(activityRef.get());
            topDialog.setTitle(title);
            topDialog.setContent(message);
            topDialog.show();
        }
    }

    /**
     * @return 已经存在返回true;不存在返回false
     */
    public boolean hasPermission(Context activity, String permission) {
        List<String> notGrantedList = permissionRequester.with(activity).permissions(permission).getDeniedPermissions();
        // A null or empty denied list counts as granted.
        return notGrantedList == null || notGrantedList.size() == 0;
    }

    /**
     * 弹出框的dismiss
     */
    public void dismissDialog() {
        // Closes only the dialog from the latest factory call; TopPermissionDialog and the
        // settings dialogs are left alone.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    /**
     * 请求Voice权限
     */
    public void requestVoicePermission(Activity activity, PermissionRequstCallBack callBack) {
        // Kept in a local as well as in delayedTask, so the callbacks remove this exact runnable
        // even if another request replaces delayedTask in the meantime.
        final MyRunnable task = new MyRunnable(activity);
        delayedTask = task;
        delayedTask.setTitle(activity.getResources().getString(R.string.f1));
        delayedTask.setMessage(activity.getResources().getString(R.string.e1));
        ThreadWorker.Companion.postDelayed(delayedTask, 500);

        permissionRequester.with(activity).permissions(PermissionValue.INSTANCE.getAudioPermissions()).callback(new PermissionCallBack() {
            @Override
            public void onGranted(@NotNull List<String> granted) {
                if (callBack != null) {
                    callBack.onSuccess();
                }

                if (topDialog != null) {
                    topDialog.dismiss();
                    topDialog = null;
                }
                ThreadWorker.Companion.remove(task);
            }

            @Override
            public void onDenied(@NotNull List<String> denied) {
                // On denial, callBack is handed to the factory's voice dialog and is not called
                // here.
                currentDialog = PermissionDialogFactory.createDialog("VoicePermissionDialog", activity, callBack);
                currentDialog.show();

                if (topDialog != null) {
                    topDialog.dismiss();
                    topDialog = null;
                }

                ThreadWorker.Companion.remove(task);
            }

            @Override
            public boolean shouldShowRationale(@NotNull List<String> permissions) {
                return false;
            }
        }).request();
    }

    /**
     * 请求Camera权限CAMERA
     */
    public void requestCameraPermissionTip(Activity activity, PermissionRequstCallBack callBack) {
        permissionRequester.with(activity, PermissionValue.INSTANCE.getCameraPermissions2()).callback(new PermissionCallBack() {
            @Override
            public void onGranted(@NotNull List<String> granted) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onDenied(@NotNull List<String> denied) {
                // Only a denied CAMERA leads anywhere: it shows the settings dialog, whose close
                // reports onFail. If only other permissions are denied, callBack gets no call.
                for (String item : denied) {
                    if (TextUtils.equals(item, Manifest.permission.CAMERA)) {
                        showSettingsDialog(activity, callBack, null, "\"示例应用\"想要使用摄像头\n开启摄像头就可以探测红包啦");
                        break;
                    }
                }
            }

            @Override
            public boolean shouldShowRationale(@NotNull List<String> permissions) {
                return false;
            }
        }).request();
    }

    /**
     * 请求Camera权限
     */
    public void requestCameraPermission(Activity activity, PermissionRequstCallBack callBack) {
        // Asks for audio and camera together; unlike the live and stream requests, no explanation
        // task is posted.
        permissionRequester.with(activity).permissions(PermissionValue.INSTANCE.getAudioCameraPermissions()).callback(new PermissionCallBack() {
            @Override
            public void onGranted(@NotNull List<String> granted) {
                if (callBack != null) {
                    callBack.onSuccess();
                }

            }

            @Override
            public void onDenied(@NotNull List<String> denied) {
                currentDialog = PermissionDialogFactory.createDialog("CameraPermissionDialog", activity, callBack);
                currentDialog.show();
            }

            @Override
            public boolean shouldShowRationale(@NotNull List<String> permissions) {
                return false;
            }
        }).request();
    }

    /**
     * 请求直播相关权限
     */
    public void requestLivePermission(Activity activity, PermissionRequstCallBack callBack) {
        // Stored only in delayedTask, so the callbacks remove whichever runnable delayedTask holds
        // when they run.
        delayedTask = new MyRunnable(activity);
        delayedTask.setTitle(activity.getResources().getString(R.string.C0));
        delayedTask.setMessage(activity.getResources().getString(R.string.B0));
        ThreadWorker.Companion.postDelayed(delayedTask, 500);

        permissionRequester.with(activity).permissions(PermissionValue.INSTANCE.getCameraPermissions()).callback(new PermissionCallBack() {
            @Override
            public void onGranted(@NotNull List<String> granted) {
                if (callBack != null) {
                    callBack.onSuccess();
                }

                if (topDialog != null) {
                    topDialog.dismiss();
                    topDialog = null;
                }

                ThreadWorker.Companion.remove(delayedTask);
            }

            @Override
            public void onDenied(@NotNull List<String> denied) {
                currentDialog = PermissionDialogFactory.createDialog("CameraPermissionDialog", activity, callBack);
                currentDialog.show();

                if (topDialog != null) {
                    topDialog.dismiss();
                    topDialog = null;
                }

                ThreadWorker.Companion.remove(delayedTask);
            }

            @Override
            public boolean shouldShowRationale(@NotNull List<String> permissions) {
                return false;
            }
        }).request();
    }

    /**
     * 请求直播入口权限
     */
    public void requestStreamPermission(Activity activity, PermissionRequstCallBack callBack) {
        delayedTask = new MyRunnable(activity);
        delayedTask.setTitle(activity.getResources().getString(R.string.C0));
        delayedTask.setMessage(activity.getResources().getString(R.string.B0));
        ThreadWorker.Companion.postDelayed(delayedTask, 500);

        // Same flow as requestLivePermission, but with the storage and camera permissions.
        permissionRequester.with(activity).permissions(PermissionValue.INSTANCE.getStorageCameraPermissions()).callback(new PermissionCallBack() {
            @Override
            public void onGranted(@NotNull List<String> granted) {
                if (callBack != null) {
                    callBack.onSuccess();
                }

                if (topDialog != null) {
                    topDialog.dismiss();
                    topDialog = null;
                }

                ThreadWorker.Companion.remove(delayedTask);
            }

            @Override
            public void onDenied(@NotNull List<String> denied) {
                currentDialog = PermissionDialogFactory.createDialog("CameraPermissionDialog", activity, callBack);
                currentDialog.show();

                if (topDialog != null) {
                    topDialog.dismiss();
                    topDialog = null;
                }

                ThreadWorker.Companion.remove(delayedTask);
            }

            @Override
            public boolean shouldShowRationale(@NotNull List<String> permissions) {
                return false;
            }
        }).request();
    }

    /**
     * 返回尚未授予的必要权限
     */
    public List<String> getMissingPermissions(Context context) {
        // Uses the same phone-state list that requestNextPermission walks, filtered to the
        // permissions still denied.
        return permissionRequester.with(context).permissions(PermissionValue.INSTANCE.getPhoneStatePermissions()).getDeniedPermissions();
    }

    /**
     * 控制只允许其能请求一次权限，如果未开启会弹出提示
     */
    private boolean canRequestPermission = true;

    /**
     * The flag is cleared here and set again only by requestNextPermission's early exits and
     * completion paths, or when a settings dialog closes; until then further calls are ignored.
     */
    public void requestPermissionsOnce(Activity activity, PermissionRequstCallBack callBack) {
        if (canRequestPermission) {
            canRequestPermission = false;
            requestNextPermission(activity, callBack);
        }
    }

    /**
     * Requests the storage permissions. On denial, isToast shows content as a toast and reports
     * onFail at once; otherwise the settings dialog shows title and content and reports onFail
     * when it closes.
     */
    public void requestPermission(Activity activity, boolean isToast, PermissionRequstCallBack callBack, String title, String content) {
        permissionRequester.with(activity).permissions(PermissionValue.INSTANCE.getStoragePermissions()).callback(new PermissionCallBack() {
            @Override
            public void onGranted(@NotNull List<String> granted) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onDenied(@NotNull List<String> denied) {
                if (isToast) {
                    ToastUtils.showShortToast(activity, content);
                    if (callBack != null) {
                        callBack.onFail();
                    }
                } else {
                    // finishOnCancel false keeps the activity open when the user cancels, unlike
                    // showPermissionDialog.
                    showPermissionDialogWithCancel(activity, false, callBack, title, content);
                }
            }

            @Override
            public boolean shouldShowRationale(@NotNull List<String> permissions) {
                return false;
            }
        }).request();
    }

    public void requestSinglePermission(Context activity, String permission, PermissionRequstCallBack callBack) {
        // Reports the outcome directly with no dialog: onSuccess on grant, onFail on denial.
        permissionRequester.with(activity).permissions(permission).callback(new PermissionCallBack() {
            @Override
            public void onGranted(@NotNull List<String> granted) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onDenied(@NotNull List<String> denied) {
                if (callBack != null) {
                    callBack.onFail();
                }
            }

            @Override
            public boolean shouldShowRationale(@NotNull List<String> permissions) {
                return false;
            }
        }).request();
    }

    /**
     * Permissions still to request in the current requestNextPermission pass; refilled from the
     * phone-state list whenever it is null or empty.
     */
    private Queue<String> pendingPermissions = null;

    private void requestNextPermission(Activity activity, PermissionRequstCallBack callBack) {
        // Each early exit sets canRequestPermission back so a later requestPermissionsOnce can
        // start over; a null callBack ends the pass at once.
        if (callBack == null) {
            canRequestPermission = true;
            return;
        }
        if (customDialog != null && customDialog.isShowing()) {
            canRequestPermission = true;
            return;
        }
        if (activity == null) {
            canRequestPermission = true;
            return;
        }
        // An empty queue at entry starts a new pass with the full list, for example [P1, P2]; poll
        // then takes P1 and leaves [P2].
        if (pendingPermissions == null || pendingPermissions.size() == 0) {
            pendingPermissions = new ArrayDeque<String>();
            for (String permission : PermissionValue.INSTANCE.getPhoneStatePermissions()) {
                pendingPermissions.add(permission);
            }
        }
        String permission = pendingPermissions.poll();//弹出
        // poll returns null on an empty queue, as happens when the phone-state list has no
        // entries, and TextUtils.isEmpty treats null as empty, so the pass ends as a success.
        if (TextUtils.isEmpty(permission)) {
            canRequestPermission = true;
            initApplication(activity);
            callBack.onSuccess();
            return;
        }
        permissionRequester.with(activity).permissions(permission).callback(new PermissionCallBack() {
            @Override
            public void onGranted(@NotNull List<String> granted) {
                if (callBack != null) {
                    // With [P2] left, the next call requests P2; once the queue is empty, the pass
                    // finishes without another poll.
                    if (pendingPermissions == null || pendingPermissions.size() == 0) {
                        canRequestPermission = true;
                        initApplication(activity);
                        callBack.onSuccess();
                        return;
                    }
                    requestNextPermission(activity, callBack);
                }
            }

            @Override
            public void onDenied(@NotNull List<String> denied) {
                // A denied storage or phone-state permission ends the pass: the queue is cleared,
                // and the settings dialog, whose cancel finishes the activity, reports onFail when
                // it closes.
                for (String permission : denied) {
                    if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionDialog(activity, callBack, null, StringUtilsLite.getStringRes(R.string.c0));
                        pendingPermissions.clear();
                        return;
                    } else if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showPermissionDialog(activity, callBack, null, StringUtilsLite.getStringRes(R.string.c0));
                        pendingPermissions.clear();
                        return;
                    } else if (TextUtils.equals(permission, Manifest.permission.READ_PHONE_STATE)) {
                        showPermissionDialog(activity, callBack, null, StringUtilsLite.getStringRes(R.string.b0));
                        pendingPermissions.clear();
                        return;
                    }
                }
                // Any other denied permission is skipped and the pass moves on, so denials that
                // match none of the three still end in onSuccess.
                if (callBack != null) {
                    if (pendingPermissions == null || pendingPermissions.size() == 0) {
                        canRequestPermission = true;
                        initApplication(activity);
                        callBack.onSuccess();
                        return;
                    }
                    requestNextPermission(activity, callBack);
                }
            }

            @Override
            public boolean shouldShowRationale(@NotNull List<String> permissions) {
                return false;
            }
        }).request();
    }

    private void initApplication(Activity activity) {
        Application application = activity.getApplication();
        // Only an Application that implements BaseApplicationI is initialized; otherwise success
        // is reported without it.
        if (application != null && application instanceof BaseApplicationI) {
            ((BaseApplicationI) application).initBaseApplication();
        }
    }

    private void showSettingsDialog(Activity activity, PermissionRequstCallBack callBack, String title, String content) {
        // Blocks requestPermissionsOnce until the dialog's Trigger callback resets the flag;
        // confirm opens the app settings page, and cancel does nothing.
        canRequestPermission = false;
        CustomDialogNew customDialog = new CustomDialogNew(activity);
        customDialog.setTitleText(title);
        customDialog.setMessageText(content);
        customDialog.setBackEnabled(true);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setConfirmText(StringUtilsLite.getStringRes(R.string.i0));
        customDialog.setButtonsVisible(false);
        customDialog.setCancelText(StringUtilsLite.getStringRes(R.string.h0));
        customDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void Trigger(Object arg) {
                //Dialog已关闭
                canRequestPermission = true;
                if (callBack != null) {
                    callBack.onFail();
                }
            }

            @Override
            public void onCLickOk() {
                openAppSettings(activity);
            }

            @Override
            public void onClickCancel() {

            }
        });
        customDialog.show();
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();//跳转到设置界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This is the standard action for the app details settings screen; NEW_TASK is required
        // because context may not be an Activity.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Targets the package name from AppEnvLite as a package: URI.
        Uri uri = Uri.fromParts("package", AppEnvLite.getPackageName2(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static final String SHOW_LOCATION_REQUEST_KEY = "isShowLocationPermissionRequest";

    /**
     * Result callback for the requests here; some paths call neither method, such as
     * requestCameraPermissionTip when only permissions other than CAMERA are denied.
     */
    public abstract static class PermissionRequstCallBack {
        public abstract void onSuccess();

        public abstract void onFail();

    }

    public void showPermissionDialog(Activity activity, PermissionRequstCallBack callBack, String title, String content) {
        showPermissionDialogWithCancel(activity, true, callBack, title, content);
    }

    public void showPermissionDialogWithCancel(Activity activity, boolean finishOnCancel, PermissionRequstCallBack callBack, String title, String content) {
        // Clears canRequestPermission so requestPermissionsOnce does nothing while the dialog is
        // up; Trigger sets it again and reports onFail, and no path in this listener reports
        // onSuccess.
        canRequestPermission = false;
        CustomDialogNew customDialog = new CustomDialogNew(activity);
        customDialog.setTitleText(title);
        customDialog.setMessageText(content);
        customDialog.setBackEnabled(true);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setConfirmText(StringUtilsLite.getStringRes(R.string.i0));
        customDialog.setCancelText(StringUtilsLite.getStringRes(R.string.h0));
        customDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void Trigger(Object arg) {
                //Dialog已关闭
                canRequestPermission = true;
                if (callBack != null) {
                    callBack.onFail();
                }
            }

            @Override
            public void onCLickOk() {
                openAppSettings(activity);
            }

            @Override
            public void onClickCancel() {
                // The activity is finished only when finishOnCancel is true, which
                // showPermissionDialog always passes.
                if (finishOnCancel) {
                    activity.finish();
                }
            }
        });
        customDialog.show();
    }

}
