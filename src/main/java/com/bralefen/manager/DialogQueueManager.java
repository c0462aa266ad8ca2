/*
 * Drives the sequence of startup dialogs for one Activity: privacy consent, then phone-state
 * permission handling, then the bootstrap video or the newcomer guide on MainActivity, and finally
 * a background upgrade check. Each step starts the next one from its own dismiss or result
 * callback, so the chain is a series of nested callbacks rather than a loop. Those callbacks share
 * the destroyed flag and the activity reference. release sets the flag and clears the reference,
 * and the privacy and guide callbacks check them to stop.
 */
package com.bralefen.manager;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.engine.utils.JSONUtils;
import com.bralefen.base.AppPageManager;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dialog.popup.core.Generator;
import com.bralefen.dialog.popup.permission.PermMgr;
import com.bralefen.main.MainActivity;
import com.bralefen.main.forceUpdate.PrivacyTipDialog;
import com.bralefen.network.HttpTask;
import com.bralefen.upgrade.Upgrade;
import com.bralefen.utils.rx.permission.Permission;
import com.bralefen.utils.rx.permission.RxPermissions;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;
import com.bralefen.yuewan.activity.WelcomeVideoAct;
import com.bralefen.yuewan.appsign.AppLaunchMgr;
import com.bralefen.yuewan.bean.LaunchInfoBean;

import io.reactivex.functions.Consumer;

import selnetor.com.permission.util.PermissionValue;

public class DialogQueueManager implements Upgrade.UpdateStateListener {

    public static final String TAG = "DialogQueueManager";

    private Activity activity;
    private OnDialogQueueListener listener;
    private PermMgr permMgr;
    private Upgrade upgrade;
    private boolean destroyed;
    private HttpTask httpTask;
    private PrivacyTipDialog privacyDialog;

    /**
     * The Upgrade object reports back through this class's UpdateStateListener, whose
     * onUpdateState does nothing.
     */
    public DialogQueueManager(Activity activity, OnDialogQueueListener listener) {
        this.activity = activity;
        this.listener = listener;
        permMgr = PermMgr.create();
        upgrade = new Upgrade(this.activity);
        upgrade.setStateListener(this);
    }

    /**
     * Until privacy is confirmed, the rest of the queue starts only from the dialog's dismiss
     * listener, so it runs after agree; a refusal finishes the screen and the queue stops.
     */
    public void startPrivacyCheck(){
        if (!PrivacyConfirmShowManager.INSTANCE.hasConfirmed()){
            privacyDialog = new PrivacyTipDialog(activity);
            privacyDialog.setListener(new PrivacyTipDialog.MyListener() {
                @Override
                public void onRefuse() {
                    // 退出 app 时关闭小窗
                    WatchesMinimizeManager.Companion.getInstance().quitMinimize(-1);
                    AppPageManager.getInstance().finishAll();
                    if (activity != null && activity instanceof Activity){
                        activity.finish();
                    }
                }

                @Override
                public void onAgree() {

                }
            });
            privacyDialog.show();
            // The dismiss listener is attached after show(). release sets destroyed before it
            // dismisses the dialog, so a dismissal caused by release does not start the next step.
            privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (destroyed || activity == null || activity.isFinishing()) {
                        return;
                    }
                    proceedAfterPermission();
                }
            });
        }else {
            proceedAfterPermission();
        }
    }

    /**
     * There are three routes: permissions already granted, the in-app apply dialog not yet shown,
     * or a direct system request. Each ends in the guide on MainActivity or the upgrade check on
     * any other activity.
     */
    private void proceedAfterPermission() {
        if (permMgr.checkPermissionFull(activity)) {
            if( activity instanceof MainActivity){
                // Launching the video returns early, so on this route neither the guide nor the
                // upgrade check runs from here.
                if(shouldPlayBootstrapVideo()) {
                    WelcomeVideoAct.startToActivity(activity);
                    return;
                }
            }

            if (activity instanceof MainActivity) {
                showRookieGuide();
            } else {
                upgrade.checkUpgradeInBackground(false);
            }
        } else {
            if (!PreferenceCacheManagerLite.isPermissionSettingShown()) {
                permMgr.showPermissionApplyDialog((FragmentActivity) activity, PermissionValue.INSTANCE.getPhoneStatePermissions(), new Generator.OnPopupDismissListener() {
                    @Override
                    public void dismiss() {
                        if (activity instanceof MainActivity) {
                            if(shouldPlayBootstrapVideo()) {
                                WelcomeVideoAct.startToActivity(activity);
                            } else {
                                showRookieGuide();
                            }
                        } else {
                            upgrade.checkUpgradeInBackground(false);
                        }
                        // The flag is written inside the dismiss callback, after the next step has
                        // been started.
                        PreferenceCacheManagerLite.setInt("key_permission_setting_show", 1);
                    }
                });
            } else {
                // requestEach emits once for each requested permission; only the last result runs
                // the next step. An error skips it entirely.
                new RxPermissions((FragmentActivity) activity).requestEach(PermissionValue.INSTANCE.getPhoneStatePermissions()).lastElement().subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // This route never checks the bootstrap video, even on MainActivity.
                        if (activity instanceof MainActivity) {
                            showRookieGuide();
                        } else {
                            upgrade.checkUpgradeInBackground(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
            }
        }
    }

    // 新手福利系列弹窗
    public void showRookieGuide() {
        if (activity != null) {
            // The guide's callbacks carry the chain: showOtherDialog may open the rebate dialog,
            // and dismiss moves on to the upgrade check unless release has run.
            AppLaunchMgr.getInstance().requestRookieGuide(activity, new AppLaunchMgr.OnDilaogDismissListener() {
                @Override
                public void showOtherDialog(boolean isRebateType) {
                    if(isRebateType && activity instanceof MainActivity){
                        ((MainActivity)activity).showRebateDialog();// 弹返利弹窗
                    }
                }

                @Override
                public void dismiss() {
                    if (destroyed) {
                        return;
                    }

                    upgrade.checkUpgradeInBackground(false);
                }
            });
        }
    }


    public boolean shouldPlayBootstrapVideo(){
        // Any parse failure, a null bean or a missing bootstrap_video entry yields false, so the
        // video plays only when the stored JSON's isPlay says so.
        String json = AppLaunchInfoManage.INSTANCE.getBootstrapVideo();
        try {
            LaunchInfoBean data = JSONUtils.fromJson(json, LaunchInfoBean.class);
            if(data!= null && data.getBootstrap_video()!=null){
                return data.getBootstrap_video().isPlay();
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public void onUpdateState(boolean isUpgrading) {
    }

    public interface OnDialogQueueListener {
        void onQueueFinished();
    }

    /**
     * destroyed is set first, so the privacy dialog's dismiss listener returns at once when it is
     * dismissed below. The Upgrade helper is released too.
     */
    public void release() {
        destroyed = true;
        activity = null;
        listener = null;
        upgrade.release();
        if(privacyDialog!=null && privacyDialog.isShowing()){
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        if (httpTask != null) {
            httpTask.cancel();
        }
    }
}
