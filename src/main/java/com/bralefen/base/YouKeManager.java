/*
 * Gates login-related navigation and event-bus registration on one static visitor flag that
 * refreshVisitorMode reloads from PreferenceManager. Most methods act only when the flag is false.
 * In visitor mode the check-and-open methods skip login and go straight to the nickname screen,
 * and exitAccount restarts MainActivity instead of the login screen. openLogin uses request code
 * 2001, and onLoginActivityResult reacts only to that code, so the two must stay in step.
 */
package com.bralefen.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

public class YouKeManager {

    private static YouKeManager instance = null;

    /**
     * true 不登录进入游客模式
     * 默认是游客进app
     */
    public static boolean visitorMode = true;

    private static String tag = "YouKeManager";

    public static YouKeManager getInstance() {
        if (instance == null) {
            instance = new YouKeManager();
        }
        return instance;
    }

    private YouKeManager() {
    }

    /**
     * 刷新游客模式
     */
    public void refreshVisitorMode() {
        visitorMode = PreferenceManager.isYoukeMode();
        LivingLog.log(tag, "visitormode = " + visitorMode);
    }

    /**
     * Outside visitor mode, RESULT_OK opens the nickname screen and closes this activity, and
     * RESULT_CANCELED only closes it; any other request code or result code is ignored.
     */
    public void onLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (2001 == requestCode) {
            if (!visitorMode) {
                if (resultCode == Activity.RESULT_OK) {
                    openModifyNick(activity);
                    activity.finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Passes the result on to this activity's caller; only a cancel also finishes this activity,
     * so on RESULT_OK it stays open. Nothing happens in visitor mode.
     */
    public void onVisitorActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if (!visitorMode) {
            if (resultCode == Activity.RESULT_OK) {
                act.setResult(Activity.RESULT_OK);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                act.setResult(Activity.RESULT_CANCELED);
                act.finish();
            }
        }
    }

    public void registerEventBus(Object object) {
        // Both checks must pass, so in visitor mode nothing is registered, and a repeat call does
        // not register the same object twice.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(object)) {
            if (!visitorMode) {
                EventBusManager.getInstance().getMainBus().register(object);
            }
        }
    }

    public void unregisterEventBus(Object object) {
        if (EventBusManager.getInstance().getMainBus().isRegistered(object)) {
            if (!visitorMode) {
                EventBusManager.getInstance().getMainBus().unregister(object);
            }
        }
    }

    /**
     * With a token, codes 0 and 1 open the nickname screen, 2 opens login, and any other code does
     * nothing. Without a token, login opens whatever the code is, and in visitor mode the nickname
     * screen opens whatever the code is.
     */
    public void checkLoginAndOpen(Activity activity, int code) {
        if (!visitorMode) {
            if (!UserUtilsLite.hasToken()) {
                openLogin(activity);
            } else {
                switch (code) {
                    case 0:
                        openModifyNick(activity);
                        break;
                    case 2:
                        openLogin(activity);
                        break;
                    case 1:
                        openModifyNick(activity);
                        break;
                }
            }
        } else {
            openModifyNick(activity);
        }
    }

    /**
     * Same routing as checkLoginAndOpen with haveAnim passed through; the visitor-mode branch
     * calls openModifyNick, which always sends anim true.
     */
    public void checkLoginAndOpenWithAnim(Activity activity, int code, boolean haveAnim) {
        if (!visitorMode) {
            if (!UserUtilsLite.hasToken()) {
                openLogin(activity);
            } else {
                switch (code) {
                    case 0:
                        openModifyNickWithAnim(activity, haveAnim);
                        break;
                    case 2:
                        openLogin(activity);
                        break;
                    case 1:
                        openModifyNickWithAnim(activity, haveAnim);
                        break;
                }
            }
        } else {
            openModifyNick(activity);
        }
    }

    public void exitAccount(Context context) {
        if (!visitorMode) {
            Intent intent = new Intent();
            // NEW_TASK with CLEAR_TASK clears the existing task so login starts a fresh one;
            // context must be an Activity here or the cast throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            LoginAndRegisterActivity.start((Activity) context, intent);
        } else {
            Intent intent = new MainActivity.MainIntent().toIntent(context);
            intent.putExtra("exit_account", true);
            context.startActivity(intent);
        }
    }

    public void openLogin(Activity activity) {
        if (!visitorMode) {
            LoginAndRegisterActivity.startWithRequestCode(activity, new Intent(), 2001);
        }
    }

    private void openModifyNick(Activity activity) {
        openModifyNickWithAnim(activity, true);
    }

    private void openModifyNickWithAnim(final Activity activity, final boolean haveAnim) {
        Intent intent = new MainActivity.MainIntent().toIntent(activity);
        intent.putExtra("modifynick", "modifynick");
        intent.putExtra("anim", haveAnim);
        activity.startActivity(intent);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread; the caller is finished 2000 ms after
        // MainActivity starts, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 2000);
    }
}
