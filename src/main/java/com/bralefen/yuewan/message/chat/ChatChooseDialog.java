/*
 * Shows a pop-up action menu for one chat message as its own activity, opened without a transition
 * animation. start sends logged-out users to login. Otherwise it puts the message in the static
 * MessageUtils.pendingMessage, which onCreate reads, so that field must be set before the activity
 * is created. onCreate pops the menu and hides Copy unless msgType is 0. Every click first
 * dismisses the menu and finishes the activity, then performs its action.
 */
package com.bralefen.yuewan.message.chat;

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
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.message.TextMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.imchat.newVersion.provider.ChatInfoProvider;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.MenuRelativeLayout;

public class ChatChooseDialog extends BaseActivity implements View.OnClickListener {
	private MenuRelativeLayout mMenuLayout = null;
	private RelativeLayout mCopyLayout = null;
	private RelativeLayout mDeleteLayout = null;
	private RelativeLayout mCancelLayout = null;
	private XMessage mMessage;
	private View rootLayout;

	/**
	 * Binds all four clickable areas to onClick and starts the menu pop with pop and dismiss times
	 * of 300 and 200. It runs before the null check in onCreate, so the menu pops even when there
	 * is no message.
	 */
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

	/**
	 * finish only schedules the close, so callers keep running after this returns; that is why the
	 * copy and delete actions still execute after dismissal.
	 */
	private void excuteDismiss() {
		mMenuLayout.DismissMenu();
		finish();
	}


	@Override
	public void finish() {
		// Guards calls made before initView has bound the root view.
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
			case R.id.gm:
				excuteDismiss();
				// The Copy row is shown only for msgType 0, but copying also requires a
				// TextMessage; for any other type the tap just closes the menu. Clipboard failures
				// are written to the log file instead of shown.
				if (mMessage instanceof TextMessage) {
					try {
						ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(((TextMessage) mMessage).content);
						ToastUtils.showShortToast(getApplicationContext(), "已复制到剪切板");
					} catch (Exception e) {
						HLog.write2File("cliptag", "msg clip error: " + e.getMessage());
					}
				}
				break;
			case R.id.hm:
				excuteDismiss();
				ChatInfoProvider.getInstance().saveMessage(mMessage);
				break;
			case R.id.cm:
				excuteDismiss();
				break;
		}
	}

	/**
	 * The message travels through a static field rather than the Intent.
	 * overridePendingTransition(0, 0) removes the open animation, leaving only the menu's own pop.
	 */
	public static void start(Activity activity, XMessage message) {
		if (!UserUtilsLite.hasToken()) {
			ActivityJumpCenter.jumpLoginActivity(activity);
			return;
		}
		Intent intent = new Intent(activity, ChatChooseDialog.class);
		MessageUtils.pendingMessage=message;
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onCreate", true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f9);

		// If no message was handed over, the activity finishes at once; the closing trace call is
		// repeated on that path so the entry trace is matched.
		mMessage =MessageUtils.pendingMessage;

		initView();
		if(mMessage==null){
			finish();
			ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onCreate", false);
			return;
		}
		// Example: msgType 0 keeps Copy visible; any nonzero type, such as 1, hides it so only
		// Delete and Cancel remain.
		if (mMessage.msgType != 0) {
			ViewUtils.setGone(mCopyLayout);
		} else {
			ViewUtils.setVisible(mCopyLayout);
		}
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onCreate", false);
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.ChatChooseDialog", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
