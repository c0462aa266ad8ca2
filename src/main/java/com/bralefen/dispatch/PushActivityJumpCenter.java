/*
 * Trampoline activity for OPPO push notifications. After the PermissionManager callback reports
 * success, it checks that the launching intent carries the OPPO jump action, parses the "data"
 * extra into a target intent with SystemPushParser, and starts that intent. If any of those steps
 * yields nothing, it starts the app's own launcher intent instead, then finishes itself. A failed
 * permission request finishes the activity without starting anything. The lifecycle overrides only
 * wrap the superclass calls in ActivityAgent trace markers.
 */
package com.bralefen.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.HLog;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.push.SystemPushParser;
import com.bralefen.utils.LivingLog;

public class PushActivityJumpCenter extends BaseActivity {
    private static final String logTag = "PushActivityJumpCenter";
    /**
     * Action the launching intent must carry for the push route; any other action falls through to
     * the default launcher path.
     */
    private static final String oppoPushAction = "action.com.bralefen.OPPO_PUSH_JUMP"; // 中转的Intent.Action
    /**
     * Created lazily in onCreate; its callback decides whether any jump happens at all.
     */
    private PermissionManager permissionManager;

    /**
     * Returns true only when an activity was started from the push payload. It returns false for a
     * wrong action, missing extras, empty "data", a null parsed intent, or any exception; all of
     * these are logged and swallowed so the caller can fall back.
     */
    private boolean handleOppoPushJump() {
        boolean result = false;
        try {
            // If the intent has no action, equals throws here; the outer catch logs it and result
            // stays false.
            boolean b = (getIntent() != null && getIntent().getAction().equals(oppoPushAction));
            if (b && getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                try {
                    SystemPushParser parser = new SystemPushParser();
                    String content = bundle.getString("data");
                    LivingLog.debug(logTag, "content:" + content);
                    HLog.write2File(logTag, "oppo push: 收到oppo push消息:" + content);
                    LivingLog.debug(logTag, String.format("handleOPPOPushJump content:%s", content));
                    // A missing or empty "data" extra skips parsing, so parseIntent only ever sees
                    // non-empty content.
                    if (!TextUtils.isEmpty(content)) {
                        Intent intent = parser.parseIntent(content);
                        if (intent != null) {
                            // result is set only after startActivity returns, so an exception from
                            // it leaves result false and triggers the fallback.
                            startActivity(intent);
                            result = true;
                        } else {
                            LivingLog.error(logTag, "handleOPPOPushJump getIntentByPushContent is null");
                        }
                    } else {
                        LivingLog.debug(logTag, String.format("data is null"));
                    }
                } catch (Exception e) {
                    LivingLog.logException(logTag, e.getLocalizedMessage(), e);
                }
            } else {
                LivingLog.debug(logTag, "handleOPPOPushJump but getIntent() == null || getIntent().getAction().equals(ACTION_OPPO_PUSH");
            }
        } catch (Exception e) {
            LivingLog.logException(logTag, e.getLocalizedMessage(), e);
        } catch (Throwable ignored) {
        }
        return result;
    }

    private boolean isOppoPushIntent() {
        return getIntent() != null && getIntent().getAction().equals(oppoPushAction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true call opens a trace section for onCreate and the matching false call at the end
        // closes it.
        ActivityAgent.onTrace("com.bralefen.dispatch.PushActivityJumpCenter", "onCreate", true);
        super.onCreate(savedInstanceState);
        LivingLog.debug(logTag, "==>onCreate");
        // Keeps an existing manager if this instance already has one.
        if(permissionManager == null)
            permissionManager = new PermissionManager();

        // The jump is deferred into this callback, so nothing is started until the permission
        // request completes.
        permissionManager.requestPermissionsOnce(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                // Skips the jump if the activity was finished while the request was pending; this
                // branch does not call finish again.
                if(isFinishing()){
                    LivingLog.debug(logTag, "onCreate ==> isFinishing");
                    return;
                }
                if (handleOppoPushJump()){
                    LivingLog.debug(logTag, "handleOPPOPushJump success");
                }else{
                    // Fallback target is the package's launcher intent; NEW_TASK is needed to
                    // start it as a fresh task entry, and SINGLE_TOP reuses the launcher activity
                    // if it is already on top.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(launchIntent);
                    LivingLog.debug(logTag, "oppo_push start default ACTION_MAIN");
                }
                // Finishes after either path so the trampoline leaves no screen of its own behind.
                finish();
            }

            @Override
            public void onFail() {
                // Permission request failed: close without jumping anywhere.
                finish();
            }
        });
        ActivityAgent.onTrace("com.bralefen.dispatch.PushActivityJumpCenter", "onCreate", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.PushActivityJumpCenter", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.dispatch.PushActivityJumpCenter", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.PushActivityJumpCenter", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.dispatch.PushActivityJumpCenter", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.dispatch.PushActivityJumpCenter", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.dispatch.PushActivityJumpCenter", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.dispatch.PushActivityJumpCenter", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
