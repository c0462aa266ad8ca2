/*
 * Base activity that lays a banner overlay over every content view and turns events from a shared
 * sticky event bus into banners and dialogs. Each setContentView call appends an inflated overlay
 * as the last child of the content frame and, on first use, builds a BaseActivityManager around
 * it; that manager then gets the resume, orientation, destroy, deep-link and award callbacks. The
 * activity registers on the bus at its first window focus and unregisters in onDestroy. In
 * between, live-push events become a banner or a confirmation dialog, and card events become a
 * rebate card dialog. The live-push and card handlers do nothing unless this activity's class is
 * the top activity of the foreground task.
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
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarBaseAppCompatActivity extends RxAppCompatActivity {
    /**
     * Ensures bus registration happens on the first focus change only, not on every focus gain.
     */
    private  boolean isFirstFocus=true;
    /**
     * Set once the overlay has been added to the content frame, then passed to the manager on each
     * resume.
     */
    private boolean isAddSnackbsrLayout = false;
    /**
     * Overlay inflated in setContentView that hosts the banners; it stays null until then, and
     * showSnackbar returns early while it is null.
     */
    public ViewGroup snackbsrLayout;
    /**
     * Only the values 100, 101 and 102 make onDestroy run clearLeak.
     */
    public static int ACTIVITY_INDEX_WATCHLIST=100;
    public static int ACTIVITY_INDEX_LIVEFRAGMENT=101;
    public static int ACTIVITY_INDEX_IMCHAT_ACTIVITY=102;
    /**
     * Starts at -1, which matches none of the indices above. setContentView(int) resets it to -1,
     * so a value meant to last must be set after that call.
     */
    public int activityIndex=-1;
    public BaseActivityManager mBaseActivityManager;
    /**
     * When false, live-push events are dropped at once; the flag is also passed to the manager on
     * resume and with awards.
     */
    private boolean showSnakBar = true;
    public void showSnakBar(boolean showSnakBar) {
        this.showSnakBar = showSnakBar;
    }
    /**
     * Holds the card dialog on screen so that a newer card event can dismiss it before replacing
     * it.
     */
    public RebateCardDialog rebateCardDialog;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Registering at first focus rather than in onCreate means sticky events posted earlier
        // are delivered once the window is showing. The isRegistered check avoids a second
        // registration, which the event bus rejects.
        if(isFirstFocus) {
            isFirstFocus=false;
            if (!EventBusManager.getInstance().getStickyBus().isRegistered(this)) {
                EventBusManager.getInstance().getStickyBus().register(this);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Clears four InputMethodManager fields that still point at a view of the given context, so
     * that view no longer holds the context. It acts only on SDK levels 15 to 23 and returns for
     * any other level, a null context or a null service.
     */
    public static void clearLeak(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }
        if(context == null)
            return ;
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager == null)
            return ;

        String[] fieldArray = new String[]{"mCurRootView","mServedView","mNextServedView", "mLastSrvView"};
        // Each field is tried on its own. A field that is missing on a given platform build
        // throws, and the catch prints the error and moves on to the next name.
        for(String field : fieldArray){
            try{
                Field f = inputMethodManager.getClass().getDeclaredField(field);
                if(!f.isAccessible()){
                    f.setAccessible(true);
                }
                Object obj_get = f.get(inputMethodManager);
                if(obj_get != null && obj_get instanceof View){
                    View v_get = (View)obj_get;
                    // The field is cleared only when its view belongs to this exact context; views
                    // of other windows are left untouched.
                    if(v_get.getContext() == context){
                        f.set(inputMethodManager, null);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    private static boolean isNeedClearByContentRoot(Context destContext, View inputView) {
        try {
            Field contentRootFiled = ShareReflectUtil.findField(inputView,"mContentRoot");
            if (contentRootFiled != null) {
                contentRootFiled.setAccessible(true);
                Object contentRoot = contentRootFiled.get(inputView);
                if (contentRoot instanceof View) {
                    View contentRootView = (View) contentRoot;
                    if (contentRootView.getContext() == destContext) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isNeedClearByActivityContext(Context destContext, View inputView) {
        try {
            Context activityContext = inputView.getContext();
            Field activityContextFiled = ShareReflectUtil.findField(activityContext, "mActivityContext");
            if (activityContextFiled != null) {
                activityContextFiled.setAccessible(true);
                Object activityContextRefObj = activityContextFiled.get(activityContext);
                if (activityContextRefObj instanceof WeakReference) {
                    WeakReference activityContextUnsafeRef = (WeakReference) activityContextRefObj;
                    Object finalContextObj = activityContextUnsafeRef.get();
                    if (finalContextObj instanceof Context && finalContextObj == destContext) {
                        return true;
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static ViewGroup getRootView(Activity context) {
        // The platform's content frame, which holds the inflated layout; it is looked up again on
        // each use.
        return ((ViewGroup) context.findViewById(android.R.id.content));
    }

    public ActivityManager.RunningTaskInfo getTopTask() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for at most one task, the foreground one, and returns null when the list is null or
        // empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return runningTaskInfos.get(0);
        } else {
            return null;
        }
    }


    /**
     * Matches both the package and the fully qualified class name of the task's top activity; a
     * null task yields false.
     */
    public boolean isTopActivity(ActivityManager.RunningTaskInfo runningTaskInfo, String packageName, String activityName) {
        if (runningTaskInfo != null) {
            ComponentName topActivity = runningTaskInfo.topActivity;
            if (topActivity.getPackageName().equals(packageName) && topActivity.getClassName().equals(activityName)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isTopActivity() {
        ActivityManager.RunningTaskInfo runningTaskInfo = getTopTask();
        // Compares the canonical name of the runtime subclass, so each subclass checks for itself
        // and not for this base class.
        if (isTopActivity(runningTaskInfo, getPackageName(), this.getClass().getCanonicalName())) {
            LivingLog.logTag("zs", getPackageName() + "  \n" +
                    "     SimpleName====" + this.getClass().getSimpleName() + "\n" +
                    "     name===" + this.getClass().getName());
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager exists only after setContentView, so every callback to it is null-guarded.
        if(mBaseActivityManager!=null) {
            mBaseActivityManager.onOrientationChanged(newConfig);
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no bus event reaches an activity that is
        // being torn down.
        if (EventBusManager.getInstance().getStickyBus().isRegistered(this)) {
            EventBusManager.getInstance().getStickyBus().unregister(this);
        }
        if (activityIndex == ACTIVITY_INDEX_WATCHLIST || activityIndex == ACTIVITY_INDEX_IMCHAT_ACTIVITY || activityIndex == ACTIVITY_INDEX_LIVEFRAGMENT) {
            clearLeak(this);
        }
        super.onDestroy();
        // The manager is notified after the platform's own teardown.
        if(mBaseActivityManager!=null){
            mBaseActivityManager.onActivityDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mBaseActivityManager!=null){
            // Hands the manager both the user's banner flag and whether the overlay really made it
            // into the content frame.
            mBaseActivityManager.showVivoView(showSnakBar,isAddSnackbsrLayout);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Hook that can veto the fallback focus dialog; returning false here skips it while banners
     * still show.
     */
    protected boolean processFocusDialog() {
        return true;
    }

    /**
     * The gates run in order: the banner flag, a null bean, then the top-activity check. Only
     * after all three pass does the bean's content matter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnackBarBean bean) {
        if (!showSnakBar) {
            return;
        }
        LivingLog.logTag("PushNotification", "SnackBarBaseActivity--onEventMainThread" + "------收到通知");
        if (bean == null) {
            return;
        }
        if(!isTopActivity()){
            return;
        }
        // With no entries, push disabled, or banners blocked by the listener, no banner is shown.
        // A focus dialog may appear instead, and the method returns either way.
        if (bean.snackbar == null || bean.snackbar.size() <= 0 || !UserUtilsLite.isLivePushEnabled() || SnackBarBaseActivity.mListener.isSnackbarBlocked()) {
            if (bean.focusDialogBean != null&&processFocusDialog()) {
                final CustomDialogNew dialog = new CustomDialogNew(this);
                dialog.setTitleText(bean.focusDialogBean.msgTitle);
                dialog.setMessageText(bean.focusDialogBean.msg);
                dialog.setButtonsVisible(true);
                dialog.setConfirmText(StringUtilsLite.getStringRes(R.string.j0));
                dialog.setCancelText(StringUtilsLite.getStringRes(R.string.k0));
                dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onCLickOk() {
                        // Only confirm has an effect. Cancel and the trigger callback are left
                        // empty, so the dialog simply closes.
                        SnackBarBaseActivity.mListener.onFocusDialogConfirm(SnackBarBaseAppCompatActivity.this);
                    }

                    @Override
                    public void onClickCancel() {

                    }

                    @Override
                    public void Trigger(Object o) {

                    }
                });
                dialog.show();
            }
            return;
        }
        LivingLog.logTag("PushNotification", "bean.snackbar.size()===" + bean.snackbar.size());
        // One entry gives banner type 0, which names that user and opens their live. Several
        // entries give type 1, which uses only the first entry's avatar and nickname plus the
        // total count; for 3 entries the count passed is 3. A null first entry shows nothing.
        if (bean.snackbar.size() == 1) {
            PushLiveBean info = bean.snackbar.get(0);
            if (info != null) {
                String avatarUlr = info.mAvatar;
                String content = StringUtilsLite.getStringRes(R.string.l0, info.mNickname);
                showSnackbar(content, 0, avatarUlr, info);
            }
        } else {
            PushLiveBean info = bean.snackbar.get(0);
            if (info != null) {
                String avatarUlr = info.mAvatar;
                String content = StringUtilsLite.getStringRes(R.string.m0, info.mNickname, bean.snackbar.size());
                showSnackbar(content, 1, avatarUlr, info);
            }

        }
    }


    /**
     * Builds the banner on the overlay with the application context. Only type 0 and type 1 are
     * handled; any other type builds a banner but never shows it.
     */
    private void showSnackbar(String content, final int type, String avatarUrl, final PushLiveBean info) {
        if (TextUtils.isEmpty(content) || snackbsrLayout == null) {
            return;
        }
        final TSnackbar snackbar = TSnackbar.make(getApplicationContext(), snackbsrLayout, content, 0);
        TSnackbar.SnackbarLayout snackbarLayout = (TSnackbar.SnackbarLayout) snackbar.getView();
        if (type == 0) {
            snackbar.setAvatarUrl(avatarUrl);
            snackbarLayout.getActionView().setText(StringUtilsLite.getStringRes(R.string.o0));
            snackbar.setText(content);
            // The click is tracked before the live opens, and the banner is dismissed so it does
            // not stay over the new screen.
            snackbarLayout.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    SnackBarBaseActivity.mListener.openLive(SnackBarBaseAppCompatActivity.this, info);
                    snackbar.dismiss();
                    EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
                }
            });
            LivingLog.logTag("PushNotification", "只有一个通知");
            // The show event is logged just before the banner appears, and each click later logs a
            // separate click event.
            EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_show");
            snackbar.show();
        } else if (type == 1) {
            snackbar.setAvatarUrl(avatarUrl);
            snackbar.setText(content);
            snackbarLayout.getActionView().setText(StringUtilsLite.getStringRes(R.string.n0));
            snackbarLayout.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // Unlike type 0, this action opens the live list and takes no entry, since
                    // several lives are pending.
                    SnackBarBaseActivity.mListener.openLiveList(SnackBarBaseAppCompatActivity.this);
                    snackbar.dismiss();
                    EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
                }
            });
            EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_show");
            snackbar.show();
        }
    }

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        // The overlay is inflated without a parent and then added at index childCount, the end of
        // the list, so it draws above the content.
        snackbsrLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.D, null);
        if(getRootView(this)!=null){
            int childCount = getRootView(this).getChildCount();
            getRootView(this).addView(snackbsrLayout, childCount);
            isAddSnackbsrLayout=true;
        }
        // The manager is created only once, with the overlay from the first call; later calls
        // replace snackbsrLayout but leave the manager as it was.
        if(mBaseActivityManager==null&&snackbsrLayout!=null) {
            mBaseActivityManager = new BaseActivityManager(this,snackbsrLayout);
        }
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        snackbsrLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.D, null);
        activityIndex = -1;
        if(getRootView(this)!=null){
            int childCount = getRootView(this).getChildCount();
            getRootView(this).addView(snackbsrLayout, childCount);
            isAddSnackbsrLayout=true;
        }
        if(mBaseActivityManager==null&&snackbsrLayout!=null){
            mBaseActivityManager = new BaseActivityManager(this,snackbsrLayout);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardBeanDialog bean) {
        if (bean == null) {
            return;
        }
        if(!isTopActivity()){
            return;
        }
        // Only one card dialog is kept: a visible earlier one is dismissed before the field is
        // overwritten.
        if (rebateCardDialog != null) {
            if (rebateCardDialog.isShowing()) {
                rebateCardDialog.dismiss();
            }
        }
        rebateCardDialog = new RebateCardDialog(this, bean.type);
        rebateCardDialog.showCard(bean);
        // card types 0, 4 and 5 must not be dismissed by touching outside
        if(bean.type == 0 || bean.type == 4 || bean.type == 5) {
            rebateCardDialog.setCanceledOnTouchOutside(false);
        }else{
            rebateCardDialog.setCanceledOnTouchOutside(true);
        }
        // The bean is written to the log file before the dialog is shown.
        HLog.write2File("SnackBarBaseAppCompatActivity", "bean:: " + bean.toString());
        rebateCardDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLinkEventBusBean bean) {
        // Deep-link events that arrive before setContentView has built the manager are dropped.
        if(mBaseActivityManager!=null){
            mBaseActivityManager.onEventMainThread(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GlobalShareAwardsEventBean eventBean) {
        if(mBaseActivityManager!=null){
            // The top-activity result and the banner flag go to the manager, which decides whether
            // to show the award.
            mBaseActivityManager.showAward(eventBean,isTopActivity(),showSnakBar);
        }
    }
}
