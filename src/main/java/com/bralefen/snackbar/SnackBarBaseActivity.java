/*
 * A base activity that places a transparent overlay layer above its content and shows push-driven
 * UI on it. setContentView appends the layer to the content frame and creates one
 * BaseActivityManager for it. The activity joins the default event bus on its first window focus
 * and leaves it in onDestroy. While registered it turns live-push events into a one-line snackbar,
 * a multi-live snackbar or a focus dialog, and forwards award and deep-link events to the manager,
 * but only when it is the top activity and snackbars are enabled. App-specific actions go through
 * one static listener shared by every instance.
 */
package com.bralefen.snackbar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.basecomponent.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.trello.rxlifecycle2.components.RxActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarBaseActivity extends RxActivity {
    /**
     * Static and shared by all instances; it must be set through setListener before any event
     * arrives, because getTopTask and the click handlers call it without a null check.
     */
    static SnackBarActivityListener mListener;
    /**
     * Null until setContentView runs; showSnackbar silently does nothing while it is null.
     */
    public  ViewGroup snackbsrLayout;
    /**
     * Set once the layer is attached to the content frame; showVivoView uses it to decide whether
     * the back button may be added.
     */
    private boolean isAddSnackbsrLayout = false;
    /**
     * Ensures event-bus registration is attempted only on the first focus gain, not on every later
     * change.
     */
    private boolean isFirstFocus = true;
    private BaseActivityManager mBaseActivityManager;
    /**
     * When false, snackbars, focus dialogs, award banners and the deep-link back button are all
     * suppressed for this activity.
     */
    private boolean showSnakBar = true;

    public static SnackBarActivityListener getListener() {
        return mListener;
    }

    /**
     * Looks up the platform's content frame; setContentView appends the overlay layer to it.
     */
    private static ViewGroup getRootView(Activity context) {
        return (ViewGroup) context.findViewById(android.R.id.content);
    }

    /**
     * Asks the system for only the single most recent task, using the listener's context. It
     * returns null when the list is empty, and isTopActivity then yields false.
     */
    public static ActivityManager.RunningTaskInfo getTopTask() {
        ActivityManager activityManager = (ActivityManager) mListener.getContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return runningTaskInfos.get(0);
        }
        return null;
    }

    public static void setListener(SnackBarActivityListener mListener) {
        SnackBarBaseActivity.mListener = mListener;
    }


    /**
     * Type 0 is the single-live form: its action opens that live through onPushLiveClick. Type 1
     * is the several-lives form: its action goes to onPushListClick. Both dismiss the bar and log
     * a click. Any other type shows the bar with no icon or action set. The show event is logged
     * for every type, and nothing happens when msg is empty or the layer is missing.
     */
    private void showSnackbar(final String msg, int type, String img, final PushLiveBean bean) {
        if (!TextUtils.isEmpty(msg) && snackbsrLayout != null) {
            final TSnackbar snackbar = TSnackbar.make(getApplicationContext(), snackbsrLayout, msg, 0);
            TSnackbar.SnackbarLayout snackBarView = (TSnackbar.SnackbarLayout) snackbar.getView();
            if (type == 0) {
                snackbar.setIcon(img);
                snackBarView.getActionView().setText(StringUtilsLite.getStringRes(R.string.o0));
                snackBarView.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        mListener.onPushLiveClick(SnackBarBaseActivity.this, bean);
                        EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
                        snackbar.dismiss();
                    }
                });
                snackbar.setText(msg);
            } else if (type == 1) {
                snackbar.setIcon(img);
                snackbar.setText(msg);
                snackBarView.getActionView().setText(StringUtilsLite.getStringRes(R.string.n0));
                snackBarView.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        mListener.onPushListClick(SnackBarBaseActivity.this);
                        snackbar.dismiss();
                        EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
                    }
                });
            }
            EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_show");
            snackbar.show();
        }
    }

    /**
     * Example: with a top activity whose package is the app package and whose class name matches
     * simpleName exactly, the result is true; a null task info or any other component gives false.
     */
    public boolean isTopActivity(ActivityManager.RunningTaskInfo info, String packageName, String simpleName) {
        boolean result = false;
        if (info != null) {
            ComponentName cn = info.topActivity;
            if (cn.getPackageName().equals(packageName) && cn.getClassName().equals(simpleName)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Lets the manager move the award banner between the 80 dp landscape and 110 dp portrait
     * margins.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBaseActivityManager != null) {
            mBaseActivityManager.onOrientationChanged(newConfig);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters only if registered, since registration waits for first focus and may never have
     * happened; the pending banner hide is then cancelled so it does not fire after destroy.
     */
    @Override
    protected void onDestroy() {
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        super.onDestroy();
        if (mBaseActivityManager != null) {
            mBaseActivityManager.onActivityDestroy();
        }

    }

    /**
     * Runs on the main thread and needs this activity to be the top task's activity. With live
     * push on, a non-empty, unblocked list gives a snackbar; otherwise a focus dialog is shown if
     * the bean has one. With live push off, only the dialog is possible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnackBarBean bean) {
        if(!showSnakBar){
            return;
        }
        LivingLog.logTag("PushNotification", "SnackBarBaseActivity--onEventMainThread------" + "收到通知");
        if (bean != null && isTopActivity()) {
            if (UserUtilsLite.isLivePushEnabled()) {
                // An empty list or a blocked listener falls through to the focus-dialog branch
                // rather than dropping the event.
                if (bean.snackbar != null && bean.snackbar.size() > 0 && !mListener.isSnackBarBlocked()) {
                    if (bean.snackbar.size() == 1) {
                        PushLiveBean snactObj = bean.snackbar.get(0);
                        if (snactObj != null) {
                            String img = snactObj.mAvatar;
                            String message = StringUtilsLite.getStringRes(R.string.l0, snactObj.mNickname);
                            showSnackbar(message, 0, img, snactObj);
                        }
                    } else {
                        PushLiveBean snactObj = bean.snackbar.get(0);
                        if (snactObj != null) {
                            String img = snactObj.mAvatar;
                            String message = StringUtilsLite.getStringRes(R.string.m0, snactObj.mNickname, bean.snackbar.size());
                            showSnackbar(message, 1, img, snactObj);
                        }
                    }
                } else {
                    if (bean.focusDialogBean != null) {
                        // Confirm hands off to the listener; cancel and Trigger do nothing.
                        CustomDialogNew mPushFocusDialog = new CustomDialogNew(this);
                        mPushFocusDialog.setTitleText(bean.focusDialogBean.msgTitle);
                        mPushFocusDialog.setMessageText(bean.focusDialogBean.msg);
                        mPushFocusDialog.setButtonsVisible(true);
                        mPushFocusDialog.setConfirmText(StringUtilsLite.getStringRes(R.string.j0));
                        mPushFocusDialog.setCancelText(StringUtilsLite.getStringRes(R.string.k0));
                        mPushFocusDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                            @Override
                            public void onCLickOk() {
                                mListener.onFocusDialogConfirm(SnackBarBaseActivity.this);
                            }

                            @Override
                            public void onClickCancel() {

                            }

                            @Override
                            public void Trigger(Object o) {

                            }
                        });
                        mPushFocusDialog.show();
                    }
                }
            } else {
                if (bean != null && bean.focusDialogBean != null) {
                    // Same dialog as in the live-push branch; only the confirm button leads to the
                    // listener.
                    CustomDialogNew mPushFocusDialog = new CustomDialogNew(this);
                    mPushFocusDialog.setTitleText(bean.focusDialogBean.msgTitle);
                    mPushFocusDialog.setMessageText(bean.focusDialogBean.msg);
                    mPushFocusDialog.setButtonsVisible(true);
                    mPushFocusDialog.setConfirmText(StringUtilsLite.getStringRes(R.string.j0));
                    mPushFocusDialog.setCancelText(StringUtilsLite.getStringRes(R.string.k0));
                    mPushFocusDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                        @Override
                        public void onCLickOk() {
                            mListener.onFocusDialogConfirm(SnackBarBaseActivity.this);
                        }

                        @Override
                        public void onClickCancel() {

                        }

                        @Override
                        public void Trigger(Object o) {

                        }
                    });
                    mPushFocusDialog.show();
                }
            }


        }
    }

    /**
     * Runs on every resume; showVivoView checks the layer's children, so the back button is not
     * added twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBaseActivityManager != null) {
            mBaseActivityManager.showVivoView(showSnakBar,isAddSnackbsrLayout);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The isRegistered check avoids registering twice, which the event bus rejects; events sent
     * before the first focus gain are not received.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirstFocus) {
            isFirstFocus = false;
            if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
                EventBusManager.getInstance().getDefaultBus().register(this);
            }
        }
    }

    /**
     * Inflates a new layer with no parent and adds it at index count, after every existing child,
     * so it draws above the content. The manager is created only once, so a later setContentView
     * adds another layer while the manager keeps the first one.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        snackbsrLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.D, null);

        if (getRootView(this) != null) {
            int count = getRootView(this).getChildCount();
            getRootView(this).addView(snackbsrLayout, count);
            isAddSnackbsrLayout = true;
        }
        if (mBaseActivityManager == null && snackbsrLayout != null) {
            mBaseActivityManager = new BaseActivityManager(this, snackbsrLayout);
        }
    }

    /**
     * Set this before events or resumes that should be suppressed; it does not remove overlays
     * already shown.
     */
    public void showSnakBar(boolean showSnakBar) {
        this.showSnakBar = showSnakBar;
    }

    /**
     * Compares against the canonical class name, which must equal the component class name that
     * the system reports.
     */
    private boolean isTopActivity() {
        if (isTopActivity(getTopTask(), getPackageName(), getClass().getCanonicalName())) {
            LivingLog.logTag("zs", getPackageName() + "  \n     SimpleName====" + getClass().getSimpleName() +
                    "\n     name===" + getClass().getName());
            return true;
        }
        return false;
    }

    /**
     * Same layering as the resource-id form, for a view passed in directly.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        snackbsrLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.D, null);
        if (getRootView(this) != null) {
            int count = getRootView(this).getChildCount();
            getRootView(this).addView(snackbsrLayout, count);
            isAddSnackbsrLayout = true;
        }
        if (mBaseActivityManager == null && snackbsrLayout != null) {
            mBaseActivityManager = new BaseActivityManager(this, snackbsrLayout);
        }
    }

    /**
     * Delivers the bean posted by the manager's own click back to it, which removes the back
     * button and resets deep-link state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLinkEventBusBean bean) {
        if (mBaseActivityManager != null) {
            mBaseActivityManager.onEventMainThread(bean);
        }
    }

    /**
     * The top-activity check happens here, so only the foreground activity shows the award banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GlobalShareAwardsEventBean bean) {
        if (mBaseActivityManager != null) {
            mBaseActivityManager.showAward(bean, isTopActivity(), showSnakBar);
        }
    }

}
