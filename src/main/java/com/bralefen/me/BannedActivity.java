/*
 * Shows a ban notice built from the "errmsg" extra, which is split on "#" into a reason line and a
 * detail line. Back presses are ignored, so the action button or the close icon is the only way
 * out. With the "isFinish" extra set, both just close the page; otherwise both run logoutToLogin.
 * That logs the user out, notifies observers with the error message and opens the login page.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;

/**
 * 封禁页面
 */
public class BannedActivity extends BaseActivity implements View.OnClickListener {

	private View bannedCard;
	private Button actionButton;
	private ImageView closeButton;

	private TextView reasonText;
	private TextView detailText;

	/**
	 * Set from the "isFinish" extra; it chooses between just closing and a full logout in onClick.
	 */
	private boolean finishOnly;

	/**
	 * Raw "errmsg" extra, split in onCreate and posted unchanged to the user bus by logoutToLogin.
	 */
	private String errorMessage = "";

	private String reasonMessage;
	private String detailMessage;

	private boolean autoUnforbidden = false;
	public static final String EXTRA_AUTO_UNFORBIDDEN = "is_auto_unforbidden";
	public static final String EXTRA_USER_ID = "userid";
	private String userId = null;

	private void initView() {

		bannedCard = findViewById(R.id.em);
		closeButton = findViewById(R.id.S7);
		closeButton.setOnClickListener(this);
		actionButton = findViewById(R.id.U4);
		actionButton.setOnClickListener(this);

		reasonText = findViewById(R.id.g3);
		// Each line is hidden when its part is empty or missing, and otherwise shown after its
		// string-resource prefix.
		if (TextUtils.isEmpty(reasonMessage)) {
			reasonText.setVisibility(View.GONE);
		} else {
			String reasonTextStr = StringUtils.getString(R.string.We) + reasonMessage;
			reasonText.setText(reasonTextStr);
		}
		detailText = findViewById(R.id.h3);
		if (TextUtils.isEmpty(detailMessage)) {
			detailText.setVisibility(View.GONE);
		} else {
			String detailTextStr = StringUtils.getString(R.string.bf) + detailMessage;
			detailText.setText(detailTextStr);
		}

		// The card is the screen width minus 40 dp on each side. When it already has layout
		// params, its height is 1.3 times that width. For example, a 1080 px screen at density 3
		// gives 1080 - 2*120 = 840 px wide and 1092 px high. Without existing params the height
		// wraps its content.
		int containerWidth = DisplayUtils.getScreenWidth();
		int cardWidth = containerWidth - DisplayUtils.dp2px(40.0F) * 2;

		int cardHeight = (int) (cardWidth * 1.3);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannedCard.getLayoutParams();

		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams.width = cardWidth;
			layoutParams.height = cardHeight;
		}

		bannedCard.setLayoutParams(layoutParams);
	}

	public void logoutToLogin() {
		// Logout, push unbinding and stopping run before observers get a UserBean of type 2
		// carrying errorMessage. Only then does the login page open and this page close.
		UserHttpManager.getInstance().onLogout(0);
		PushInitManager.getInstance().unbindUser();
		PushInitManager.getInstance().stopPush();
		// 观察者通知登录出现错误
		UserBean userBean = new UserBean();
		userBean.type = 2;
		userBean.errmsg = errorMessage;
		EventBusManager.getInstance().getUserBus().post(userBean);
		// 跳转登录页
		ActivityJumpCenter.jumpLoginActivity(this);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		switch (v.getId()) {
		case R.id.U4:
			if (finishOnly) {
				finish();
			} else {
				logoutToLogin();
			}
			break;
		case R.id.S7:
			if (finishOnly) {
				finish();
			} else {
				logoutToLogin();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.me.BannedActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			finishOnly = intent.getBooleanExtra("isFinish", false);
			errorMessage = intent.getStringExtra("errmsg");
			autoUnforbidden = intent.getBooleanExtra(EXTRA_AUTO_UNFORBIDDEN, false);
			userId = intent.getStringExtra(EXTRA_USER_ID);
			LivingLog.logVerbose("devtester", "errReceivedMsg: " + errorMessage);
			// For example, "A#B" sets reason A and detail B, and "A#B#C" ignores C. A message with
			// no "#" sets neither, and a null errmsg throws here. Both cases leave both lines
			// hidden.
			String[] array = errorMessage.split("#");
			if (array != null) {
				if (array.length >= 2) {
					reasonMessage = array[0];
					detailMessage = array[1];
				}
			}
		} catch (Exception e) {
		}

		setContentView(R.layout.G2);
		showSnakBar(false);
		initView();
		ActivityAgent.onTrace("com.bralefen.me.BannedActivity", "onCreate", false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.BannedActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.me.BannedActivity", "onResume", false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Empty on purpose, so the back key cannot dismiss the ban page.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.BannedActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.BannedActivity", "onRestart", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.BannedActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.BannedActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.BannedActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
