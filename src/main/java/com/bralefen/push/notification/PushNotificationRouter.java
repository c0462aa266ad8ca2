/*
 * Decides which screen a tapped push opens. openPushPage is the entry point, and it calls
 * createPushIntent. That method first asks createLoginIntent whether the user must log in, and if
 * so returns the login screen with the push bean attached under "push". Otherwise it records the
 * process state on the bean and maps types 1001 to 1006 to a main-tab, web, live or
 * official-message intent. handlePushFallback reads the bean's processState field, which
 * createPushIntent fills, and when the process was not found it redirects types 1004 to 1006 to a
 * main tab.
 */
package com.bralefen.push.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.bralefen.cover.CoverActivity;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.login.LoginAuthAct;
import com.bralefen.login.StartLoginAct;
import com.bralefen.main.MainActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.message.notify.list.MessageOfficialActivity;

public class PushNotificationRouter {
    /**
     * 检查是否需要登录
     */
    public static Intent createLoginIntent(Context context) {
        // Stays null when a login token exists, and createPushIntent takes null to mean no login
        // is needed.
        Intent intent = null;
        if (!UserUtilsLite.hasToken()) {
            // The one-key login screen is used only when the count from StartLoginAct is below 5,
            // the JVerification SDK finished initialising and verification is available. Otherwise
            // LoginAuthAct opens with one-key login turned off. Example: a count of "5" leads to
            // LoginAuthAct.
            if (Integer.valueOf(StartLoginAct.getOnekeyLoginNum()) < 5 && JVerificationInterface.isInitSuccess() && JVerificationInterface.checkVerifyEnable(context)) {
                intent = new Intent(context, StartLoginAct.class);
                // NEW_TASK with CLEAR_TASK makes the login screen the only one in its task. This
                // is skipped when the caller is CoverActivity, which is already an activity.
                if (!(context instanceof CoverActivity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            } else {
                intent = new Intent(context, LoginAuthAct.class);
                intent.putExtra("is_show_one_key_login", false);
                if (!(context instanceof CoverActivity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }
        }
        return intent;
    }

    public static Intent createPushIntent(Context context, PushBeanNew pushBeanNew) {
        Intent intent = createLoginIntent(context);
        if (intent != null) {
            // The bean travels with the login intent so the login flow can pass it on;
            // processState is not set on this path.
            Bundle bundle = new Bundle();
            bundle.putSerializable("push", pushBeanNew);
            intent.putExtras(bundle);
            return intent;
        }

        // Set before the switch, so the targets that carry the bean (1004, 1005, 1006) carry the
        // state too; types 1001 to 1003 do not attach the bean.
        pushBeanNew.processState = getProcessState(context);

        // Any type outside 1001 to 1006 leaves intent null, and openPushPage then falls back to
        // the main activity.
        switch (pushBeanNew.type) {
            case 1001:
                MainActivity.MainIntent mainIntent = new MainActivity.MainIntent();
                mainIntent.setTabIndex(String.valueOf(9));
                intent = mainIntent.toIntent(context);
                break;
            case 1002:
                MainActivity.MainIntent mainIntent2 = new MainActivity.MainIntent();
                mainIntent2.setTabIndex(String.valueOf(6));
                intent = mainIntent2.toIntent(context);
                break;
            case 1003:
                MainActivity.MainIntent mainIntent3 = new MainActivity.MainIntent();
                mainIntent3.setTabIndex(String.valueOf(8));
                intent = mainIntent3.toIntent(context);
                break;
            case 1004://h5页
                intent = ActivityH5Inner.createH5IntentWithPush(context, "h5url", false, pushBeanNew);
                break;
            case 1005://直播页
                intent = new WatchIntent()
                        .setFromMain(false)
                        .setAnchorName("auchorName")
                        .setSkillName("")
                        .setNewFrom("push")
                        .setGiftAnimJson("")
                        .setPush(pushBeanNew)
                        .setRelativeId("relateid")
                        .buildIntent(context);
                break;
            case 1006:
                intent = new Intent(context, MessageOfficialActivity.class);
                intent.putExtra("push", pushBeanNew);
                break;
        }
        return intent;
    }

    /**
     * Returns 1 when this package's process has foreground importance, 2 when it is listed with
     * any other importance, and -1 when it is not listed. The match is on a process name exactly
     * equal to the package name. Example: a listed process with visible importance gives 2.
     */
    private static int getProcessState(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * 检查当前应用进程未运行时的fallback处理方案
     */
    public static boolean handlePushFallback(Context context, @Nullable PushBeanNew bean) {
        // Only state -1 triggers a redirect. A null bean, or a state of 1 or 2, returns false so
        // the caller keeps its normal route. True means this method already started an activity.
        // Example: type 1005 with state -1 opens tab 8.
        if (bean != null && bean.processState == -1) {
            if (bean.type == 1004 || bean.type == 1005) {
                MainActivity.MainIntent mainIntent = new MainActivity.MainIntent();
                mainIntent.setTabIndex(String.valueOf(8));
                context.startActivity(mainIntent.toIntent(context));
                return true;
            } else if (bean.type == 1006) {
                MainActivity.MainIntent mainIntent = new MainActivity.MainIntent();
                mainIntent.setTabIndex(String.valueOf(6));
                context.startActivity(mainIntent.toIntent(context));
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A tap always opens some screen: a null bean or a null intent opens the main activity. A
     * non-null intent may be the login screen rather than the push target.
     */
    public static void openPushPage(@NonNull Context context, @Nullable PushBeanNew bean) {
        if (bean != null) {
            Intent intent = createPushIntent(context, bean);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                MainActivity.startMainActivity(context);
            }
        } else {
            MainActivity.startMainActivity(context);
        }
    }
}
