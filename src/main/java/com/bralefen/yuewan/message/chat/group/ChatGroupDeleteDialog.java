/*
 * Shows the same pop-up message menu as an activity, here offering delete and cancel, and deletes
 * the message on the server. start hands the message over through a static field, which onCreate
 * copies into mMessage. Choosing delete sends the removal request through removeChatMsg and
 * dismisses at once, without waiting for the answer. When the server answers with errno 0, a
 * ChatCommonEvent carrying the message as deleteEvent is posted on the default event bus. The copy
 * row is hidden whenever a message is present.
 */
package com.bralefen.yuewan.message.chat.group;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.MenuRelativeLayout;
import com.bralefen.yuewan.message.chat.message.CommonMessage;
import com.lidroid.xutils.BaseBean;

public class ChatGroupDeleteDialog extends BaseActivity implements View.OnClickListener {

    private View rootLayout;

    private MenuRelativeLayout mMenuLayout = null;

    private RelativeLayout mCopyLayout = null;

    private RelativeLayout mDeleteLayout = null;

    private RelativeLayout mCancelLayout = null;

    /**
     * start sets this and onCreate reads it; nothing clears it, so it holds the last message
     * passed to start.
     */
    private static CommonMessage groupCrossIntent;

    private CommonMessage mMessage;

    private void excuteDismiss() {
        mMenuLayout.DismissMenu();
        finish();
    }

    private void initView() {
        rootLayout = findViewById(R.id.Zl);

        mMenuLayout = (MenuRelativeLayout) findViewById(R.id.nm);

        mCopyLayout = (RelativeLayout) findViewById(R.id.gm);
        mDeleteLayout = (RelativeLayout) findViewById(R.id.hm);
        mCancelLayout = (RelativeLayout) findViewById(R.id.cm);

        mCopyLayout.setOnClickListener(this);
        mDeleteLayout.setOnClickListener(this);
        mCancelLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        mMenuLayout.setMenuPopTime(300);
        mMenuLayout.setMenuDismissTime(200);
        mMenuLayout.PopMenu();
    }


    public static void start(Activity activity, CommonMessage groupCrossIntent) {
        // Without a login token the user is sent to login instead, and the message is not stored.
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }
        Intent m = new Intent(activity, ChatGroupDeleteDialog.class);
        ChatGroupDeleteDialog.groupCrossIntent = groupCrossIntent;
        activity.startActivity(m);
        // Passing 0 and 0 turns off the activity transition animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.C1));
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.Zl:
                excuteDismiss();
                break;
            case R.id.cm:
                excuteDismiss();
                break;
            // onCreate hides the copy row, so a tap reaches this branch only while that row is
            // visible; it copies mMessage.text the same way the choose dialog does.
            case R.id.gm:
                excuteDismiss();
                try {
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mMessage.text);
                    ToastUtils.showShortToast(getApplicationContext(), "已复制到剪切板");
                } catch (Exception e) {
                    HLog.write2File("cliptag", "msg clip error: " + e.getMessage());
                }
                break;
            case R.id.hm:
                // The request is sent before the dismiss. Its callbacks can arrive after this
                // activity has finished, and they use the application context rather than this
                // activity.
                removeChatMsg(mMessage);
                excuteDismiss();
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupDeleteDialog", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f9);
        mMessage = groupCrossIntent;
        initView();
        // With no message passed in, the activity finishes right after initView has already popped
        // the menu.
        if (mMessage == null) {
            finish();
        } else {
            ViewUtils.gone(mCopyLayout);
        }
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupDeleteDialog", "onCreate", false);
    }

    /**
     * Posts msg_id to the delete endpoint through HttpClient. The result comes back only through
     * the listener below, and the method returns nothing. commonMessage must be non-null, because
     * its msgId is read before the request is sent.
     */
    public void removeChatMsg(final CommonMessage commonMessage) {
        ModelRequestListener<BaseBean> response = new ModelRequestListener<BaseBean>() {

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean baseBean) {
                // A failure shows the server's message as a toast, or nothing when that message is
                // empty.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), message);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                // A null response or a non-zero errno is ignored without notice; only errno 0
                // shows the success toast and posts the event.
                if(baseBean!=null&&baseBean.errno==0){
                    ToastUtils.showShortToast(BaseApplication.getContext(),"删除成功");
                    // Only deleteEvent is set here; contents, refreshEvent, removeId and
                    // headline_id stay null.
                    ChatCommonEvent commonEvent = new ChatCommonEvent();
                    commonEvent.deleteEvent = commonMessage;
                    EventBusManager.getInstance().getDefaultBus().post(commonEvent);
                }
            }
        };
        HttpRequest request = new ModelRequest(1, HttpConstant.HeadLine.delMsgUrl, response);
        request.addPostParameter("msg_id", commonMessage.msgId);
        HttpClient.send(request);
    }


    @Override
    public void onRestart() {
        // Each lifecycle method is bracketed by a start trace before super and an end trace after
        // it.
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupDeleteDialog", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupDeleteDialog", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupDeleteDialog", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupDeleteDialog", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupDeleteDialog", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupDeleteDialog", "onStart", false);
    }

    /**
     * @see Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.ChatGroupDeleteDialog", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

}
