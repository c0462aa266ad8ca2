/*
 * Shows a pop-up action menu for one chat message as a separate activity, with copy and cancel
 * rows; initView hides the delete row. start passes the message through a static field instead of
 * the Intent, and onCreate copies it into mMessage, so start must run before the activity is
 * created. The copy row is shown only for messages of type 0. Every choice, and every tap on the
 * root area, dismisses the menu and finishes the activity.
 */
package com.bralefen.yuewan.message.chat.group;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.MenuRelativeLayout;
import com.bralefen.yuewan.message.chat.message.CommonMessage;

public class ChatGroupChooseDialog extends BaseActivity implements View.OnClickListener {

    private View rootLayout;

    private MenuRelativeLayout mMenuLayout = null;

    private RelativeLayout mCopyLayout = null;

    private RelativeLayout mDeleteLayout = null;

    private RelativeLayout mCancelLayout = null;

    /**
     * start sets this and onCreate reads it; nothing clears it, so it keeps the last message
     * passed in.
     */
    private static CommonMessage groupCrossIntent;

    private CommonMessage mMessage;

    /**
     * Asks the menu to dismiss, then finishes the activity in the same call.
     */
    private void excuteDismiss() {
        mMenuLayout.DismissMenu();
        finish();
    }

    private void initView() {
        rootLayout = findViewById(R.id.Zl);

        mMenuLayout = (MenuRelativeLayout) findViewById(R.id.nm);

        mCopyLayout = (RelativeLayout) findViewById(R.id.gm);
        mDeleteLayout = (RelativeLayout) findViewById(R.id.hm);
        ViewUtils.gone(mDeleteLayout);
        mCancelLayout = (RelativeLayout) findViewById(R.id.cm);

        mCopyLayout.setOnClickListener(this);
        mDeleteLayout.setOnClickListener(this);
        mCancelLayout.setOnClickListener(this);

        rootLayout.setOnClickListener(this);

        mMenuLayout.setMenuPopTime(300);
        mMenuLayout.setMenuDismissTime(200);
        // The menu pops here before onCreate checks mMessage, so it opens even when the activity
        // then finishes because the message is null.
        mMenuLayout.PopMenu();
    }


    public static void start(Activity activity, CommonMessage groupCrossIntent) {
        // Without a login token the user is sent to login, and the static message is left
        // unchanged.
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }
        Intent m = new Intent(activity, ChatGroupChooseDialog.class);
        ChatGroupChooseDialog.groupCrossIntent = groupCrossIntent;
        activity.startActivity(m);
        // Passing 0 and 0 turns off the activity transition animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        // rootLayout is null if finish runs before initView; otherwise its background changes to
        // color C1 before the activity closes.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.C1));
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Taps on the root area and on cancel only dismiss.
        switch (v.getId()) {
            case R.id.Zl:
                excuteDismiss();
                break;
            case R.id.cm:
                excuteDismiss();
                break;
            case R.id.gm:
                excuteDismiss();
                // The copy runs after finish has been requested and uses the application context.
                // Any exception goes to the log file under the tag "cliptag" instead of reaching
                // the user.
                try {
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mMessage.text);
                    ToastUtils.showShortToast(getApplicationContext(), "已复制到剪切板");
                } catch (Exception e) {
                    HLog.write2File("cliptag", "msg clip error: " + e.getMessage());
                }
                break;
            // This dialog hides the delete row, so this case only dismisses, then falls through to
            // the empty default.
            case R.id.hm:
                excuteDismiss();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method is bracketed by a start trace before super and an end trace after
        // it.
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupChooseDialog", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f9);
        mMessage = groupCrossIntent;
        initView();
        if (mMessage == null) {
            finish();
        } else {
            // Only type-0 messages get the copy row; every other type hides it.
            if (mMessage.type != 0) {
                ViewUtils.gone(mCopyLayout);
            } else  {
                ViewUtils.show(mCopyLayout);
            }
        }
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupChooseDialog", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupChooseDialog", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupChooseDialog", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupChooseDialog", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupChooseDialog", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupChooseDialog", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupChooseDialog", "onStart", false);
    }

    /**
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupChooseDialog", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

}
