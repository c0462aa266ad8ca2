/*
 * Extends the link holder so that, in pr_mode 7 or 8, joining a link needs both audio and camera
 * permissions before an invite is processed or a mic order request is sent, and updated user lists
 * bind local and remote video views. Both permission paths run the same RxPermissions flow. On
 * subscribe a MyRunnable is posted with a 500 ms delay to show a top tip dialog. When a result
 * arrives, the tip and any pending runnable are cleared before either the cancelable permission
 * dialog or the next step runs. The disposable, runnable and dialog fields are shared by both
 * paths and released in onDestroy, and for other modes each override defers to LinkHolder.
 */
package com.bralefen.proom.holder;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.permission.PermisionUtils;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.TopPermissionDialog;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.bean.VideoUser;
import com.bralefen.proom.page.ProomData;
import com.bralefen.proom.view.VideoTextureView;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.rx.permission.Permission;
import com.bralefen.utils.rx.permission.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Map;

import selnetor.com.permission.util.PermissionValue;
import selnetor.com.permission.util.ThreadWorker;

public class LinkVideoHolder extends LinkHolder {

    /**
     * Top tip dialog created by MyRunnable; it is dismissed and cleared when a permission result
     * arrives or the holder is destroyed.
     */
    private TopPermissionDialog permissionDialog;
    /**
     * Subscription of the latest permission request; each request overwrites it, so onDestroy
     * disposes only the most recent one.
     */
    private Disposable permissionDisposable;

    /**
     * Requests audio and camera together for the invite path; link is handed to the permission
     * dialog, and a granted result goes to processLinkInvite with linkBean.
     */
    private void requestVideoPermission(final FragmentActivity context, final boolean link, final PRoomLinkBean linkBean) {
        permissionDisposable = new RxPermissions(context)
                .requestEachCombined(PermissionValue.INSTANCE.getAudioCameraPermissions2())
                .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // 输出启动权限表示框的通知
                tipRunnable = new MyRunnable(context);
                // Because of the 500 ms delay, a system answer that comes quickly removes this
                // runnable before the tip dialog ever appears.
                ThreadWorker.Companion.postDelayed(tipRunnable,500);
            }
        }).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission != null) {
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                    }
                    // Cancels the tip if it has not fired yet; the dismissal just above covers the
                    // case where it already showed.
                    ThreadWorker.Companion.removeCallbacks(tipRunnable);
                    // When permission.granted is false, the cancelable permission dialog is shown and
                    // the link is not started. Both of its callbacks are empty, so granting from
                    // that dialog does not resume the invite.
                    if(!permission.granted){
                        PermissionManager mPermissionManager = new PermissionManager();
                        mPermissionManager.showPermissionDialogWithCancel(context, link,
                                new PermissionManager.PermissionRequstCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFail() {
                            }
                        }, null, StringUtilsLite.getStringRes(R.string.X1));
                    } else {
                        processLinkInvite(linkBean);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * In pr_mode 7 or 8 the check covers audio and camera together: if both are held the invite
     * proceeds at once, otherwise the runtime request starts; other modes use the parent's check.
     */
    @Override
    protected void requestRecordPermission(final FragmentActivity context, PRoomLinkBean lkbean) {
        if ((getProomData().liveFeed != null) &&
                (7 == getProomData().liveFeed.pr_mode||8 == getProomData().liveFeed.pr_mode)) {
            if ( PermisionUtils.checkPermissions(getContext(),PermissionValue.INSTANCE.getAudioCameraPermissions2())) {
                processLinkInvite(lkbean);
            } else {
                // The request runs on getContext() cast to FragmentActivity, not on the context
                // argument.
                requestVideoPermission((FragmentActivity) getContext(), true, lkbean);
            }
            // Returns so the parent's permission check does not run as well.
            return;
        }
        super.requestRecordPermission(context, lkbean);
    }

    @Override
    public void onDestroy() {
        // Parent cleanup runs first; then the pending request is disposed, an unfired tip is
        // removed and a showing tip dialog is dismissed so nothing stays attached to the activity.
        super.onDestroy();
        if (null != permissionDisposable){
            permissionDisposable.dispose();
        }
        if (null != tipRunnable) {
            ThreadWorker.Companion.removeCallbacks(tipRunnable);
        }
        if (null != permissionDialog) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onDyStreamUpdated(ProomDyStreamBean dyStreamBean) {
        // Passes the dynamic stream settings straight to the link model as its video encoder
        // config.
        getLinkModel().setVideoEncoderConfig(dyStreamBean);
    }

    /**
     * Latest tip runnable, replaced on every subscribe and shared by both request paths; it is
     * removed on a result or in onDestroy.
     */
    private MyRunnable tipRunnable;

    /**
     * Shows the top tip dialog with texts chosen by which permissions are already held; the
     * activity is held weakly so a delayed post does not keep it alive, and nothing happens once
     * it is collected.
     */
    private class MyRunnable implements Runnable{
        private final WeakReference<Activity> activityRef;

        public MyRunnable(Activity act) {
            this.activityRef = new WeakReference<Activity>(act);
        }

        @Override
        public void run() {
                if (this.activityRef != null && this.activityRef.get() != null) {
                    String title = "";
                    String content ="";
                    // Neither audio nor camera held gives D2/C2, audio held gives F2/E2, and only
                    // camera held gives jd/id; the innermost else falls back to D2/C2 and is
                    // reached only if the permission state changes between the checks.
                    if(!PermisionUtils.checkPermissions(activityRef.get(), PermissionValue.INSTANCE.getAudioPermissions())
                            && !PermisionUtils.checkPermissions(activityRef.get(),PermissionValue.INSTANCE.getCameraPermissions2())){

                        title = activityRef.get().getResources().getString(R.string.D2);
                        content = activityRef.get().getResources().getString(R.string.C2);
                    } else {
                        if (PermisionUtils.checkPermissions(activityRef.get(), PermissionValue.INSTANCE.getAudioPermissions())) {
                            title = activityRef.get().getResources().getString(R.string.F2);
                            content = activityRef.get().getResources().getString(R.string.E2);
                        } else {
                            if (PermisionUtils.checkPermissions(activityRef.get(), PermissionValue.INSTANCE.getCameraPermissions2())) {
                                title = activityRef.get().getResources().getString(R.string.jd);
                                content = activityRef.get().getResources().getString(R.string.id);
                            } else {
                                title = activityRef.get().getResources().getString(R.string.D2);
                                content = activityRef.get().getResources().getString(R.string.C2);
                            }
                        }
                    }
                    // Stored in the shared field so a later permission result or onDestroy can
                    // dismiss it.
                    permissionDialog = new TopPermissionDialog(activityRef.get());
                    permissionDialog.setTitle(title);
                    permissionDialog.setContent(content);
                    permissionDialog.show();
                }
            }
    }

    /**
     * In pr_mode 7 or 8, and only when isInit is true, the view manager's invite button is shown
     * instead of the parent's reset; a non-init call still uses the parent.
     */
    @Override
    protected void resetLinkViewState(boolean isInit) {
        if ((getProomData().liveFeed != null) &&
                (7 == getProomData().liveFeed.pr_mode||8 == getProomData().liveFeed.pr_mode) && isInit)  {
            if (null != viewManager)
                viewManager.showInviteButton();
        } else {
            super.resetLinkViewState(isInit);
        }
    }

    /**
     * Same mode split as requestRecordPermission, but when permission is held the result is
     * requestLinkMicWithOrder with linkId and video instead of an invite.
     */
    @Override
    protected void checkLinkPermission(final FragmentActivity context, final boolean link, final int linkId, final boolean video) {

        if ((getProomData().liveFeed != null) &&
                (7 == getProomData().liveFeed.pr_mode||8 == getProomData().liveFeed.pr_mode)) {
            if ( PermisionUtils.checkPermissions(getContext(),PermissionValue.INSTANCE.getAudioCameraPermissions2())) {
                requestLinkMicWithOrder(linkId, video);
            } else {
                requestLinkPermission((FragmentActivity) getContext(), true,linkId, video);
            }
            return;
        }
        super.checkLinkPermission(context, link, linkId, video);
    }


    /**
     * Twin of requestVideoPermission for the mic order path, with the same permission set, tip
     * timing and dialog handling, ending in requestLinkMicWithOrder(id, video) when granted.
     */
    private void requestLinkPermission(final FragmentActivity context, final boolean link, final int id, final boolean video) {
        permissionDisposable = new RxPermissions(context).
                requestEachCombined(PermissionValue.INSTANCE.getAudioCameraPermissions2()).
                doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // 输出启动权限表示框的通知
                tipRunnable = new MyRunnable(context);
                ThreadWorker.Companion.postDelayed(tipRunnable,500);

            }
        }).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission != null) {
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                    }
                    ThreadWorker.Companion.removeCallbacks(tipRunnable);
                    if(!permission.granted){
                        PermissionManager mPermissionManager = new PermissionManager();
                        mPermissionManager.showPermissionDialogWithCancel(context, link,new PermissionManager.PermissionRequstCallBack() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onFail() {
                            }
                        }, null, StringUtilsLite.getStringRes(R.string.X1));
                    } else {
                        requestLinkMicWithOrder(id, video);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * In pr_mode 7 or 8 while linking, every entry of videoUsers gets its texture view bound, the
     * current user's as local video and all others as remote; outside linking only a debug line is
     * logged, and other modes go to the parent.
     */
    @Override
    protected void onProomUsersUpdated(ProomUsers proomUsers) {
        if ((getProomData().liveFeed != null) &&
                (7 == getProomData().liveFeed.pr_mode||8 == getProomData().liveFeed.pr_mode)) {
            if (getProomData().isOnLinking()) {
                for (Map.Entry<String, VideoUser> entry : videoUsers.entrySet()) {
                    final String linkedUid = entry.getKey();
                    final VideoUser vu = entry.getValue();
                    VideoTextureView textureView = vu.getTextureView();
                    if (TextUtils.equals(linkedUid, UserUtilsLite.getUid())) {
                        // The current user's entry is expected in proomUsers, since mine is used
                        // without a check.
                        final ProomUser mine = findProomUser(proomUsers, linkedUid);
                        // Local video is on only when the user is allowed video and has it open;
                        // for example, allowed but closed gives false, and not allowed gives false
                        // whatever isOpenVideo says.
                        if (mine.isAllowVideo()) {
                            getLinkModel().enableLocalVideo(mine.isOpenVideo());
                        } else {
                            getLinkModel().enableLocalVideo(false);
                        }

                        getLinkModel().setupLocalVideo(textureView,
                                linkedUid);

                        // Debug logging here is gated on ProomData.cacheEnabled.
                        if (ProomData.cacheEnabled) {
                            HLog.d("LinkVideoHolder", "updateVideo-0:: isAllowVideo: " + mine.isAllowVideo()
                                    + " ,uid: " + linkedUid + ", isOpenVideo: " + mine.isOpenVideo());
                        }
                    } else {
                        getLinkModel().setupRemoteVideo(textureView, linkedUid);
                    }
                }

                if (ProomData.cacheEnabled) {
                    HLog.d("LinkVideoHolder", "updateVideo-1:: map.entrySet(): " + videoUsers.toString());
                }

            } else {
                HLog.d("LinkVideoHolder", "updateVideo-2 : pr_mode::" +
                        (getProomData().liveFeed != null?getProomData().liveFeed.pr_mode:-1)+",getProomData().isOnLinking()"+getProomData().isOnLinking() );
            }
            return;
        }
        super.onProomUsersUpdated(proomUsers);

    }

    @Override
    public void onMuteClick() {
        // Mute is toggled in the link model; this holder keeps no mute state of its own.
        getLinkModel().toggleMute();
    }

}
