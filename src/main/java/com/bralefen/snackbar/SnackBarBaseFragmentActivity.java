/*
 * Attaches an inflated overlay layout on top of the activity content each time content is set, and
 * hands the first overlay to a BaseActivityManager that is then told about orientation changes,
 * resumes, destruction and some events. On its first window-focus callback the activity registers
 * with the default EventBus, and it unregisters in onDestroy. While registered, main-thread events
 * are handled here: SnackBarBean shows a push snackbar or a focus dialog, CardBeanDialog shows a
 * rebate card dialog, and deep-link and share-award events go to the manager. The snackbar and
 * card handlers act only when this class is the top activity of the top running task. A static
 * helper clears InputMethodManager fields that still point at views of a given context.
 */
package com.bralefen.snackbar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.basecomponent.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.RebateCardDialog;
import com.bralefen.dynamicloader.ShareReflectUtil;
import com.bralefen.manager.EventBusManager;
import com.bralefen.messagebean.CardBeanDialog;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarBaseFragmentActivity extends RxFragmentActivity {
    /**
     * Built at most once, by the first setContentView call that finds an overlay, so it keeps that
     * first overlay; it stays null before that, which is why every forward checks for null.
     */
    public BaseActivityManager mBaseActivityManager;
    /**
     * Re-inflated and appended on every setContentView call; showSnackbar returns early while it
     * is null.
     */
    public ViewGroup snackbsrLayout;
    /**
     * Makes EventBus registration happen on the first focus callback only, whether focus was
     * gained or lost.
     */
    private boolean isFirstFocus = true;
    /**
     * Set once the overlay has been added to the content root; passed to the manager on each
     * resume.
     */
    private boolean isAddSnackbsrLayout = false;
    /**
     * Starts at -1 and is reset to -1 by setContentView(int); onDestroy compares it with the
     * ACTIVITY_INDEX_ constants.
     */
    public int activityIndex = -1;
    /**
     * When false, SnackBarBean events are dropped before any check, so neither the snackbar nor
     * the focus dialog appears; the value is also passed to the manager.
     */
    private boolean showSnakBar = true;
    public static int ACTIVITY_INDEX_WATCHLIST = 100;
    public static int ACTIVITY_INDEX_LIVEFRAGMENT = 101;
    public static int ACTIVITY_INDEX_IMCHAT_ACTIVITY = 102;

    /**
     * For each of four private InputMethodManager fields, reads the value by reflection and nulls
     * it when it holds a View whose context is exactly the given context. Each field is tried on
     * its own, so a missing field or access error is printed and the loop moves on.
     */
    public static void clearLeak(Context context) {
        Field field;
        Object object;
        // Runs only on API levels 15 to 23 inclusive; on every other level the method returns at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }
        if (context == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        String[] fields = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        for (String field1 : fields) {
            try {
                // getDeclaredField searches only the runtime class itself, not its superclasses,
                // and throws when the name is absent there.
                field = inputMethodManager.getClass().getDeclaredField(field1);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                object = field.get(inputMethodManager);

                if (object != null) {
                    if (object instanceof View) {
                        View view = (View) object;
                        if (view.getContext() == context) { // 被InputMethodManager持有引用的context是想要
                            // 目标销毁的
                            field.set(inputMethodManager, null); // 置空，破坏掉path to gc节点
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the view's context has a field named mActivityContext that holds a
     * WeakReference whose referent is the same instance as context. Any reflection failure is
     * printed and yields false.
     */
    private static boolean isNeedClearByActivityContext(Context context, View object) {
        Field mActivityContext;
        try {
            Context childContext = object.getContext();
            mActivityContext = ShareReflectUtil.findField(childContext, "mActivityContext");
            if (mActivityContext != null) {
                mActivityContext.setAccessible(true);
                Object ref = mActivityContext.get(childContext);
                if (ref instanceof WeakReference<?>) {
                    Object refContext = ((WeakReference<?>) ref).get();
                    if (refContext instanceof Context) {
                        if (refContext == context) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the view has a field named mContentRoot holding a View whose context
     * is the same instance as context; a failure is printed and yields false.
     */
    private static boolean isNeedClearByContentRoot(Context context, View object) {
        Field mContentRoot;
        try {
            mContentRoot = ShareReflectUtil.findField(object, "mContentRoot");
            if (mContentRoot != null) {
                mContentRoot.setAccessible(true);
                Object contentRoot = mContentRoot.get(object);
                if (contentRoot instanceof View) {
                    View view = (View) contentRoot;
                    // 当前获取到的视图所持有的上下文是不是目标上下文
                    if (((View) contentRoot).getContext() == context) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An empty title or a missing overlay shows nothing. Type 0 sends a click to
     * onSingleSnackbarClick with the push bean, and type 1 sends it to onMultiSnackbarClick with
     * only the activity. Both paths dismiss on click and log show and click events. Any other type
     * builds a snackbar that is never shown.
     */
    private void showSnackbar(final String title, int type, String ico_url, final PushLiveBean pushBean) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (snackbsrLayout == null) {
            return;
        }
        // The snackbar is built from the application context and placed in the overlay, not in the
        // content view.
        final TSnackbar snackbar = TSnackbar.make(this.getApplicationContext(), snackbsrLayout, title, 0);
        TSnackbar.SnackbarLayout snackbarLayout = (TSnackbar.SnackbarLayout) snackbar.getView();
        if (type == 0) {
            snackbar.setIconUrl(ico_url);
            snackbarLayout.getActionView().setText(StringUtilsLite.getStringRes(R.string.o0));
            snackbar.setTitle(title);
            snackbarLayout.getActionView().setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 // Reports the click to the tracker before running the listener.
                                 Tracker.onClick(v);
                                 SnackBarBaseActivity.mListener.onSingleSnackbarClick(SnackBarBaseFragmentActivity.this, pushBean);
                                 snackbar.dismiss();
                                 EventAgentWrapper.onEvent(SnackBarBaseFragmentActivity.this.getApplicationContext(), "topbar_push_click");
                             }
                         }
            );
            LivingLog.logTag("PushNotification", "只有一个通知");
            EventAgentWrapper.onEvent(this.getApplicationContext(), "topbar_push_show");
            snackbar.show();
        } else if (type == 1) {
            snackbar.setIconUrl(ico_url);
            snackbar.setTitle(title);
            snackbarLayout.getActionView().setText(StringUtilsLite.getStringRes(R.string.n0));
            snackbarLayout.getActionView().setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 Tracker.onClick(v);
                                 SnackBarBaseActivity.mListener.onMultiSnackbarClick(SnackBarBaseFragmentActivity.this);
                                 snackbar.dismiss();
                                 EventAgentWrapper.onEvent(SnackBarBaseFragmentActivity.this.getApplicationContext(), "topbar_push_click");
                             }
                         }
            );
            EventAgentWrapper.onEvent(this.getApplicationContext(), "topbar_push_show");
            snackbar.show();
        }
    }

    /**
     * Hook a subclass can override to return false and suppress the focus dialog; the base always
     * allows it.
     */
    protected boolean processFocusDialog() {
        return true;
    }

    /**
     * Asks for at most one running task and returns it, or null when the list is null or empty.
     */
    public ActivityManager.RunningTaskInfo getTopTask() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks != null && !runningTasks.isEmpty()) {
            return runningTasks.get(0);
        }
        return null;
    }

    /**
     * A null task gives false; otherwise both package and class name must match exactly, for
     * example "com.a" with "com.a.Main".
     */
    public boolean isTopActivity(ActivityManager.RunningTaskInfo runningTaskInfo, String pkg, String cls) {
        if (runningTaskInfo != null) {
            ComponentName topActivity = runningTaskInfo.topActivity;
            if (topActivity.getPackageName().equals(pkg) && topActivity.getClassName().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * May return null if the window has no content frame yet; callers check for this.
     */
    private static ViewGroup getRootView(Activity context) {
        return (ViewGroup) context.findViewById(android.R.id.content);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * After super installs the layout, the overlay is inflated without a parent and added at index
     * childCount, so it is the last child and draws above the content.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        snackbsrLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.D,
                null);


        activityIndex = -1;
        if (getRootView(this) != null) {
            int count = getRootView(this).getChildCount();
            getRootView(this).addView(snackbsrLayout, count);
            isAddSnackbsrLayout = true;
        }
        // Only the first overlay reaches the manager; later calls add new overlays but keep the
        // existing manager.
        if (mBaseActivityManager == null&&snackbsrLayout!=null) {
            mBaseActivityManager = new BaseActivityManager(this,snackbsrLayout);
        }

    }

    /**
     * Same overlay setup as the resource-id overload, except that activityIndex is not reset.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        snackbsrLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.D,
                null);
        if (getRootView(this) != null) {
            int count = getRootView(this).getChildCount();
            getRootView(this).addView(snackbsrLayout, count);
            isAddSnackbsrLayout = true;
        }
        if (mBaseActivityManager == null&&snackbsrLayout!=null) {
            mBaseActivityManager = new BaseActivityManager(this,snackbsrLayout);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mBaseActivityManager!=null){
            mBaseActivityManager.onOrientationChanged(newConfig);
        }
    }

    /**
     * Unregisters first so no bus events reach the activity during teardown; the manager is told
     * after super.onDestroy returns.
     */
    @Override
    protected void onDestroy() {
        if(EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if (SnackBarBaseFragmentActivity.ACTIVITY_INDEX_WATCHLIST == activityIndex) {
        } else if (SnackBarBaseFragmentActivity.ACTIVITY_INDEX_LIVEFRAGMENT == activityIndex) {
        } else if (SnackBarBaseFragmentActivity.ACTIVITY_INDEX_IMCHAT_ACTIVITY == activityIndex) {
        } else {
        }
        super.onDestroy();
        if(mBaseActivityManager!=null){
            mBaseActivityManager.onActivityDestroy();
        }
    }

    /**
     * Registration waits until the first focus callback, so events posted before then never reach
     * this activity.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirstFocus) {
            isFirstFocus = false;
            if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
                EventBusManager.getInstance().getDefaultBus().register(this);
            }
        }
    }

    /**
     * Drops the event unless the flag allows snackbars and this activity is on top. If there are
     * no pushes, live pushes are disabled for the user, or the listener blocks snackbars, only the
     * focus dialog can appear. Otherwise a snackbar is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SnackBarBean bean) {
        if(!showSnakBar){
            return;
        }
        LivingLog.logTag("PushNotification", "SnackBarBaseActivity--onEventMainThread------收到通知");
        if (bean == null) {
            return;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = getTopTask();
        if (!isTopActivity(runningTaskInfo, getPackageName(), getClass().getCanonicalName())) {
            return;
        }
        LivingLog.logTag("zs", getPackageName() + "  \n     SimpleName====" + getClass().getSimpleName() + "\n     name===" + getClass().getName());
        if (bean == null || bean.snackbar == null || bean.snackbar.size() <= 0 || !UserUtilsLite.isLivePushEnabled() || SnackBarBaseActivity.mListener.isSnackbarBlocked() == true) {
            // The focus dialog shows only when the bean carries one and processFocusDialog allows
            // it; either way the method then returns.
            if (bean.focusDialogBean != null) {
                if(processFocusDialog()) {
                    CustomDialogNew cdn = new CustomDialogNew(this);
                    cdn.setTitleText(bean.focusDialogBean.msgTitle);
                    cdn.setMessageText(bean.focusDialogBean.msg);
                    cdn.setButtonsVisible(true);
                    cdn.setConfirmText(StringUtilsLite.getStringRes(R.string.j0));
                    cdn.setCancelText(StringUtilsLite.getStringRes(R.string.k0));
                    // Only the confirm button does anything; it forwards to onFocusDialogConfirm.
                    cdn.setDismissListener(new CustomDialogNew.DismissListener() {
                        @Override
                        public void onCLickOk() {
                            SnackBarBaseActivity.mListener.onFocusDialogConfirm(SnackBarBaseFragmentActivity.this);

                        }

                        @Override
                        public void Trigger(Object data) {

                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    cdn.show();
                }
            }
            return;
        }
        LivingLog.logTag("PushNotification", "bean.snackbar.size()===" + bean.snackbar.size());
        // One push gives a type 0 snackbar titled with that nickname. With more, for example
        // three, the title uses the first push's nickname and the count 3, with the first push's
        // avatar as the icon.
        if (bean.snackbar.size() == 1) {
            PushLiveBean liveBean = bean.snackbar.get(0);
            if (liveBean != null) {
                String ico_url = liveBean.mAvatar;
                showSnackbar(StringUtilsLite.getStringRes(R.string.l0, liveBean.mNickname), 0, ico_url, liveBean);
            }
        } else {
            PushLiveBean liveBean = bean.snackbar.get(0);
            if (liveBean != null) {
                String ico_url = liveBean.mAvatar;
                showSnackbar(StringUtilsLite.getStringRes(R.string.m0, liveBean.mNickname, bean.snackbar.size()), 1, ico_url, liveBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardBeanDialog bean) {
        if (bean == null) {
            return;
        }
        if (!isTopActivity()) {
            return;
        }
        if (rebateCardDialog != null && rebateCardDialog.isShowing()) {
            rebateCardDialog.dismiss();
        }
        rebateCardDialog = new RebateCardDialog(this, bean.type);
        rebateCardDialog.showCard(bean);
        // Card types 0, 4 and 5 cannot be dismissed by touching outside; all other types can.
        if (bean.type == 0 || bean.type == 4 || bean.type == 5) {
            rebateCardDialog.setCanceledOnTouchOutside(false);
        } else {
            rebateCardDialog.setCanceledOnTouchOutside(true);
        }
        HLog.write2File("SnackBarBaseFragmentActivity", "bean:: " + bean.toString());

        rebateCardDialog.show();
    }

    /**
     * Keeps the latest card dialog so the next card event can dismiss it.
     */
    public RebateCardDialog rebateCardDialog;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each resume passes the current flag and attachment state to the manager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mBaseActivityManager!=null) {
            mBaseActivityManager.showVivoView(showSnakBar, isAddSnackbsrLayout);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLinkEventBusBean bean) {
        if(mBaseActivityManager!=null){
            mBaseActivityManager.onEventMainThread(bean);
        }
    }

    /**
     * Passes the current top-activity result and flag, leaving the decision to show the award to
     * the manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GlobalShareAwardsEventBean bean) {
        if(mBaseActivityManager!=null){
            mBaseActivityManager.showAward(bean,isTopActivity(),showSnakBar);
        }
    }
    /**
     * Affects only events that arrive afterwards; a snackbar already showing stays.
     */
    public void showSnakBar(boolean isShow){
        showSnakBar=isShow;
    }
    /**
     * Checks the top task against this activity's package and canonical class name, logging the
     * class names when they match.
     */
    private boolean isTopActivity() {
        ActivityManager.RunningTaskInfo runningTaskInfo = getTopTask();
        if (!isTopActivity(runningTaskInfo, getPackageName(), getClass().getCanonicalName())) {
            return false;
        }else{
            LivingLog.logTag("zs", getPackageName() + "  \n     SimpleName====" + getClass().getSimpleName() + "\n     name===" + getClass().getName());
            return true;
        }
    }
}
