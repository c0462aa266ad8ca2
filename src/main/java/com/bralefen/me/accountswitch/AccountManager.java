/*
 * Clears the signed-in user's state and sends the app to the login screen, through a single lazily
 * created instance. clearUserData resets preferences, cached user fields, statistics user ids,
 * cookies, the message database and the IM and conversation stores. logout first closes the
 * minimized player and any ProomPlayActivity screens. It then submits a JobWorker task that runs
 * clearUserData in doInBackground and opens login only in onComplete, which receives that step's
 * result. toLogin opens the login screen without clearing any data.
 */
package com.bralefen.me.accountswitch;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.db.MessageDbManager;
import com.bralefen.detail.gift.PaymentMethod;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.firstcharge.FirstChargeManager;
import com.bralefen.h5Dialog.H5DialogManager;
import com.bralefen.im.IMManager;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.login.StartLoginAct;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.Utils;
import com.bralefen.wallet.MyWalletCache;
import com.qihoo.sdk.report.QHStatAgent;

public class AccountManager {
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static AccountManager instance = null;

    private AccountManager() {
    }

    /**
     * Checking outside the lock avoids synchronizing on every call. The second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Syncs the cookie store before and after removing all cookies. Every Throwable is swallowed,
     * so a cookie failure never skips the steps of clearUserData that follow.
     */
    private void clearCookies() {
        try {
            CookieSyncManager.createInstance(BaseApplication.getContext()).sync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Throwable th) {
        }
    }

    /**
     * Prefers the current activity as the launch point and falls back to the application context
     * when no activity is tracked. Unlike logout, it leaves all user data in place.
     */
    public void toLogin() {
        Activity currentActivity = AppPageManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            StartLoginAct.formLogin(currentActivity);
        } else {
            StartLoginAct.formLogin(BaseApplication.getContext());
        }
        // Matching uses the simple class name, so any activity with that simple name is closed
        // too.
        AppPageManager.getInstance().removeActivitiesBySimpleName(ProomPlayActivity.class.getSimpleName());
    }

    /**
     * Steps run in this order on the calling thread. Only clearCookies catches its own errors, so
     * an exception from any other step stops every step after it.
     */
    public void clearUserData() {
        FirstChargeManager.clearFirstChargeState();
        // Drops per-user flags kept in the lite preference store, so the next account does not
        // inherit them.
        PreferenceManagerLite.remove("is_onforceoffline");
        PreferenceManagerLite.remove("is_forced_kill_app");
        PreferenceManagerLite.remove("is_show");
        PreferenceManagerLite.remove("is_forced");
        PreferenceManagerLite.remove("is_open");
        PreferenceManagerLite.remove("is_needbind");
        PreferenceManagerLite.remove("SUN_LAYOUT_ISCLICK");
        PreferenceManagerLite.remove("sun_layout_isclick_num");
        PreferenceManagerLite.remove(UserUtils.PREF_USER_KEY);
        PreferenceManagerLite.remove("key_award_not_received");
        PreferenceManager.partyState = PreferenceManager.PartyState.none;
        PreferenceManager.cachedTextExtra = "";
        PreferenceManager.cachedText = "";
        PaymentMethod.clearPreviousPaymentMethod();
        SnackBarHelper.getInstance().clear();
        // Passing null detaches the user id from both the stats SDK and the event wrapper.
        QHStatAgent.setUserId(BaseApplication.getContext(), (String) null);
        EventAgentWrapper.setUid(null);
        UserUtils.clearUserData(0);
        Utils.resetUserState();
        BlackManager.getInstance().clearCache();
        ExploreTagManager.clearCategories();
        clearCookies();
        PushInitManager.getInstance().notifyListenerStart();
        PushInitManager.getInstance().notifyListenerStop();
        MyWalletCache.getInstance().reset();
        FaceuListManager.clearCharmFaceuList();
        MessageDbManager.getInstance().switchAccount("");
        ConversationInfoProvider.getInstance().clearAll();
        NotifyInfoProvider.getInstance().clearConversations();
        IMManager.getInstance().clearConfigData();
        H5DialogManager.getInstance().resetState();
    }

    /**
     * The minimized player and player screens are closed right away. The data clearing and the
     * login launch wait for the submitted task.
     */
    public void logout() {
        WatchesMinimizeManager.Companion.getInstance().close(-1);
        AppPageManager.getInstance().removeActivitiesBySimpleName(ProomPlayActivity.class.getSimpleName());
        JobWorker.submit(new JobWorker.Task<Void>() {
            public void onStart() {
                super.onStart();
            }

            // Clearing here rather than in onComplete means the login screen opens only after
            // every step of clearUserData has run.
            public Void doInBackground() {
                AccountManager.this.clearUserData();
                return super.doInBackground();
            }

            // Looks up the current activity at completion time, since the screen that called
            // logout may no longer be in front.
            public void onComplete(Void result) {
                super.onComplete(result);
                Activity currentActivity = AppPageManager.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    StartLoginAct.formLogin(currentActivity);
                } else {
                    StartLoginAct.formLogin(BaseApplication.getContext());
                }
            }
        });
    }
}
