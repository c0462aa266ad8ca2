/*
 * Fetches launch settings from the server and hands each part of the response to the app-wide
 * holder that uses it. The holders are the sign-in dialog flag in preferences, the privacy dialog
 * type, the play tab, the level icon check, the bootstrap video, the FM tab arguments and the
 * default tab. All handling runs in onAsyncResponse, since onResponse and onFailure are empty. A
 * failed request or a null body therefore leaves every value from an earlier launch in place.
 */
package com.bralefen.yuewan.launchinfo;

import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.forceUpdate.PrivacyTipDialog;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;
import com.bralefen.yuewan.bean.LaunchInfoBean;
import com.bralefen.yuewan.level.UserLevelManager;
import com.bralefen.yuewan.net.HttpNetHelper;

public class LaunchInfoManage {


    /**
     * Preference key under which sign_in.show_box is stored, so other screens can read whether to
     * show the sign-in dialog.
     */
    public static final String IS_SHOW_SIGN_DIALOG = "is_show_sign_in_dialog";
    private static LaunchInfoManage manage;

    private LaunchInfoManage() {
    }

    /**
     * Creates the instance lazily on the first call; each later call returns that same object.
     */
    public static LaunchInfoManage getInstance(){
        if(manage == null){
            manage = new LaunchInfoManage();
        }
        return manage;
    }

    /**
     * The request argument is whatever AppLaunchInfoManage.getAppInstall returns now. A response
     * carrying a bootstrap block calls setAppInstall(1) further down, so the next call reads the
     * value set there.
     */
    public void getLaunchInfo() {
        HttpNetHelper.getLaunchInfo(AppLaunchInfoManage.INSTANCE.getAppInstall(), new ModelRequestListener<LaunchInfoBean>() {
            @Override
            public void onAsyncResponse(LaunchInfoBean launchInfoBean) {


                // Returning before any setter runs keeps all previously stored launch settings
                // unchanged.
                if(launchInfoBean == null){
                    return;
                }
                LaunchInfoBean.SignInBean signInBean = launchInfoBean.getSign_in();
                // The flag is written only when a sign_in block is present; without one, the value
                // saved on an earlier launch stays in effect.
                if(signInBean != null){
                    PreferenceManagerLite.setBoolean(IS_SHOW_SIGN_DIALOG, signInBean.isShow_box());
                }

                // The type is set before the refresh event is posted, so subscribers handling
                // PrivacyRefreshEvent read the new type rather than the old one.
                PrivacyConfirmShowManager.INSTANCE.setDialogType(launchInfoBean.getUser_agreement_type());
                EventBusManager.getInstance().getDefaultBus().post(new PrivacyTipDialog.PrivacyRefreshEvent());

                HLog.d("LaunchInfoManage", "show_play_tab:: "+launchInfoBean.isShow_play_tab());
                AppLaunchInfoManage.INSTANCE.setIshowPlayTab(launchInfoBean.isShow_play_tab());
                // Passes the server's level_icon_updated flag so UserLevelManager can decide
                // whether its grid data needs refreshing.
                UserLevelManager.getInstance().checkGridData(launchInfoBean.isLevel_icon_updated());
                AppLaunchInfoManage.INSTANCE.setBootstrapVideo(launchInfoBean.data);
                final AppLaunchInfoManage appInfo = AppLaunchInfoManage.INSTANCE;
                appInfo.setFmAbArgs(launchInfoBean.getFm_ab_args());
                appInfo.setShowFmTab(launchInfoBean.getShow_fm_tab());
                appInfo.setDefaultTab(launchInfoBean.getDefault_tab());

                // The bootstrap block is optional. Both events and setAppInstall(1) happen only when it is
                // present. isPlay picks the "b" event name, otherwise "a".
                if (launchInfoBean.getBootstrap_video() != null) {
                    if (launchInfoBean.getBootstrap_video().isNew_device()) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_action_device");
                    }
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), launchInfoBean.getBootstrap_video().isPlay() ? "pelmevio_abtest_b" : "pelmevio_abtest_a");
                    appInfo.setAppInstall(1);
                }

            }

            // Intentionally empty, like onFailure; the response is consumed only in
            // onAsyncResponse.
            @Override
            public void onResponse(LaunchInfoBean model) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LaunchInfoBean model) {

            }
        });
    }
}
