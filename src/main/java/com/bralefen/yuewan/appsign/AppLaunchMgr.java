/*
 * Decides which launch-time pop-up to show (a cached user's channel or rookie guide page, a
 * new-user H5 page, or a sign-in dialog from the launch endpoint) and reports back through
 * OnDilaogDismissListener. requestRookieGuide checks these in that order and returns after opening
 * any guide page. requestAppLaunch only sends the network request when page is "MineFragment"; for
 * other pages it calls the listener at once. The singleton's isDestroy flag is checked by response
 * callbacks and the guide check so nothing is shown once destroy() has run.
 */
package com.bralefen.yuewan.appsign;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.engine.logfile.HLog;
import com.bralefen.dialog.H5Dialog;
import com.bralefen.dialog.popup.world.WorldDialogMgr;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.user.RookieGuideMgr;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.welcome.video.AppLaunchInfoManage;

public class AppLaunchMgr {
    private static AppLaunchMgr instance;
    /**
     * Set by destroy and not cleared on this object; a later getInstance builds a new instance
     * whose flag starts false.
     */
    private boolean isDestroy;

    private AppLaunchMgr() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized AppLaunchMgr getInstance() {
        if (instance == null) {
            instance = new AppLaunchMgr();
        }
        return instance;
    }

    public void destroy() {
        isDestroy = true;
        // Pending callbacks keep a reference to this object, whose flag stays true, so they return
        // without showing anything.
        instance = null;
    }

    /**
     * Returns the started task, or null when page is not "MineFragment" and no request is sent.
     */
    public HttpTask requestAppLaunch(final Context context, final OnDilaogDismissListener listener, String page) {
        HttpTask httpTask = null;
        if (TextUtils.equals(page, "MineFragment")){
            ModelRequestListener<AppLaunchData> requestListener = new ModelRequestListener<AppLaunchData>() {

                @Override
                public void onResponse(AppLaunchData data) {
                    if (isDestroy) {
                        return;
                    }
                    // The sign-in dialog appears only when the response exists, errno is 0 and the
                    // sign-in box is flagged to show; any other case goes straight to
                    // listener.dismiss.
                    if (data != null && data.errno == 0 && data.getSign_in() != null && data.getSign_in().getShow_box()) {
                        FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "签到");
                        H5Dialog h5Dialog = new H5Dialog(context);
                        h5Dialog.setUrl(data.getSign_in().getBox_url());
                        HLog.d("AppLaunchMgr","show_play_tab:: "+data.getShow_play_tab());
                        AppLaunchInfoManage.INSTANCE.setIshowPlayTab(data.getShow_play_tab());
                        // The caller's listener is called only when the user closes the dialog, so
                        // the next pop-up step waits for it.
                        h5Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (listener != null) {
                                    listener.dismiss();
                                }
                                FinderCacheManeger.getInstance().onEventBySecondTab();
                            }
                        });
                        // The tab recorded above is reported through onEventBySecondTab only after
                        // this dialog is dismissed.
                        h5Dialog.show();
                    } else {
                        if (listener != null) {
                            listener.dismiss();
                        }
                    }
                }

                @Override
                public void onAsyncResponse(AppLaunchData response) {

                }


                @Override
                public void onFailure(HttpError error, int errno, String msg, AppLaunchData response) {
                    // A failed request is handled like a response with no dialog, so the listener
                    // still moves on.
                    if (isDestroy) {
                        return;
                    }
                    if (listener != null) {
                        listener.dismiss();
                    }
                }
            };
            ModelRequest<AppLaunchData> request = new ModelRequest<>(0, HttpConstant.Login.launchUrl, requestListener);
            httpTask = HttpClient.addRequest(request);
        }else{
            if (listener != null) {
                listener.dismiss();
                // For "applaunch" or "main" the listener is also told other dialogs may show.
                if (TextUtils.equals(page, "applaunch") || TextUtils.equals(page, "main")){
                    listener.showOtherDialog(true);
                }
            }
        }
        return httpTask;
    }

    public void requestRookieGuide(Context context, OnDilaogDismissListener listener) {
        if (isDestroy) {
            return;
        }
        // A cached user with a non-empty jump_type comes first: "alert" and "now" have their own
        // branches, and any other value opens the rookie guide page.
        if (UserUtils.getCachedUser() != null && !TextUtils.isEmpty(UserUtils.getCachedUser().jump_type)) {
            if ("alert".equals(UserUtils.getCachedUser().jump_type)) {
                // Opens a full-screen channel box page with no close button; only the new-user
                // flag is cleared here, and the cached user is kept.
                JumpUtils.H5Dialog.forUrl(UserUtils.getCachedUser().channel_box_h5_url)
                        .setChannelBox(JSON.toJSONString(UserUtils.getCachedUser().channel_box))
                        .setExtraDialogHeight(DisplayUtils.getScreenHeight()).setExtraDialogHideClose(true)
                        .launchForResult((Activity) context, 1023);
                UserUtils.setShowUserNew2H5(false);
                return;
            }
            if ("now".equals(UserUtils.getCachedUser().jump_type)) {
                // Jumps straight to the cached jump_data, then clears the cached user and the
                // new-user flag.
                CommonJumpUtils.getInstance().jump(context, UserUtils.getCachedUser().jump_data);
                UserUtils.setCachedUser(null);
                UserUtils.setShowUserNew2H5(false);
                return;
            }

            // Same full-screen, no-close dialog as "alert", but with the rookie guide URL; it also
            // clears the cached user and the rookie guide's show flag.
            JumpUtils.H5Dialog.forUrl(RookieGuideMgr.Companion.getInstance().getUserGuideH5Url())
                    .setExtraDialogHeight(DisplayUtils.getScreenHeight()).setExtraDialogHideClose(true)
                    .launchForResult((Activity) context, 1023);
            UserUtils.setCachedUser(null);
            RookieGuideMgr.Companion.getInstance().setShowNewUserH5(false);
            UserUtils.setShowUserNew2H5(false);
            return;
        }
        //新用户引导
        if (UserUtils.isShowUserNew2H5() && !TextUtils.isEmpty(UserUtils.getUserNew2H5Url())) {
            // Needs both the flag and a non-empty URL; unlike the guide branches, the close button
            // stays visible here.
            JumpUtils.H5Dialog.forUrl(UserUtils.getUserNew2H5Url())
                    .setExtraDialogHeight(DisplayUtils.getScreenHeight()).setExtraDialogHideClose(false)
                    .launchForResult((Activity) context, 1023);
            UserUtils.setCachedUser(null);
            RookieGuideMgr.Companion.getInstance().setShowNewUserH5(false);
            UserUtils.setShowUserNew2H5(false);
            return;
        }

        // The preference defaults to true when it has not been stored.
        if (PreferenceCacheManagerLite.getBoolean("is_show_sign_in_dialog", true)) {
            // "applaunch" is not "MineFragment", so requestAppLaunch sends no request; it calls
            // this wrapper's dismiss, which fetches the "live" world dialog unless destroyed, and
            // then forwards showOtherDialog(true) to the caller.
            requestAppLaunch(context, new OnDilaogDismissListener() {
                @Override
                public void dismiss() {
                    if (isDestroy) {
                        return;
                    }
                    WorldDialogMgr.create().fetchData((Activity) context, "live", null);
                }

                @Override
                public void showOtherDialog(boolean isOtherDialog) {
                    if (listener != null) {
                        listener.showOtherDialog(isOtherDialog);
                    }
                }
            }, "applaunch");
        }
        // Runs whether or not the sign-in branch ran; the argument is false when the preference is
        // true (its default) and true when it is false.
        if (listener != null) {
            listener.dismiss();
            listener.showOtherDialog(!PreferenceCacheManagerLite.getBoolean("is_show_sign_in_dialog", true));
        }
    }

    /**
     * dismiss marks the end of a pop-up step; showOtherDialog tells the caller whether further
     * dialogs may be shown.
     */
    public interface OnDilaogDismissListener {
        void dismiss();

        void showOtherDialog(boolean isOtherDialog);
    }
}
