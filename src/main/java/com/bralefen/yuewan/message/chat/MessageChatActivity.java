/*
 * Hosts the chat screen with one user. The start overloads check login and put the peer's uid,
 * nickname, avatar and optional mystery flag and source tag into the Intent. They also close any
 * open chat page, so only one remains. onCreate turns those extras into a UserBase and hands it,
 * with the flags, to a MessageChatFragment added through FragmentController. The activity stays on
 * the event bus from onCreate to onDestroy, posts a header-refresh string on pause, and shows a
 * bind-phone dialog when a BindPhoneBean event arrives.
 */
package com.bralefen.yuewan.message.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.BindPhoneBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.imchat.newVersion.UserBase;
import com.bralefen.manager.CheckMessageTipManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.proom.dialog.BindPhoneTipsDialog;
import com.bralefen.proom.dialog.OnClickBtnListener;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.BindMobileActivity;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.fragment.FragmentController;
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils;
import com.bralefen.yuewan.message.chat.common.MessageChatFragment;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageChatActivity extends BaseFragmentActivity {

	private MessageChatFragment chatFragment;
	private FragmentController mFragmentManager;
	private UserBase sendUser;
	private boolean isFromMystery;
	private String from;
	public static final String REFRESH_MSG_HEADER = "refresh_Message_chat_header";

	private BindPhoneTipsDialog mBindPhoneDialog;
	private String[] channel_mode = {"channel.message"};

	private RollNoticeView mRollNoticeView;
	private boolean mIsForce = false;

	/**
	 * Logged-out users go to login and no chat opens. Removing existing MessageChatActivity pages
	 * first means a chat opened from inside a chat replaces it rather than stacking.
	 */
	public static void start(Activity activity, String uid, String nickName, String avatar) {

		if (!UserUtilsLite.hasToken()) {
			ActivityJumpCenter.jumpLoginActivity(activity);
			return;
		}

		Intent intent = new Intent(activity, MessageChatActivity.class);
		intent.putExtra("param1", uid);
		intent.putExtra("param2", nickName);
		intent.putExtra("param3", avatar);

		AppPageManager.getInstance().removeActivitiesBySimpleName(
				MessageChatActivity.class.getSimpleName());
		activity.startActivity(intent);
	}

	/**
	 * Same as the three-argument form, plus the source tag in param4, which onResume and onPause
	 * compare with from_message.
	 */
	public static void start(Activity activity, String uid, String nickName, String avatar, String from) {
		if (!UserUtilsLite.hasToken()) {
			ActivityJumpCenter.jumpLoginActivity(activity);
			return;
		}
		Intent intent = new Intent(activity, MessageChatActivity.class);
		intent.putExtra("param1", uid);
		intent.putExtra("param2", nickName);
		intent.putExtra("param3", avatar);
		intent.putExtra("param4", from);
		AppPageManager.getInstance().removeActivitiesBySimpleName(
				MessageChatActivity.class.getSimpleName());
		activity.startActivity(intent);
	}

	/**
	 * Adds the isMystery extra; the other overloads leave it absent, so onCreate reads false for
	 * them.
	 */
	public static void start(Activity activity, String uid, String nickName, String avatar, boolean isFromMystery, String from) {
		if (!UserUtilsLite.hasToken()) {
			ActivityJumpCenter.jumpLoginActivity(activity);
			return;
		}
		Intent intent = new Intent(activity, MessageChatActivity.class);
		intent.putExtra("param1", uid);
		intent.putExtra("param2", nickName);
		intent.putExtra("param3", avatar);
		intent.putExtra("isMystery", isFromMystery);
		intent.putExtra("param4", from);
		AppPageManager.getInstance().removeActivitiesBySimpleName(
				MessageChatActivity.class.getSimpleName());
		activity.startActivity(intent);
	}

	/**
	 * Results with null data are dropped and never reach the fragment; the rest go straight to
	 * chatFragment without calling the superclass.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		chatFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every onTrace pair brackets a lifecycle method, with true at entry and false at exit.
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so BindPhoneBean events reach this page
		// for its whole lifetime, including while it is paused.
		EventBusManager.getInstance().register(this);
		CheckMessageTipManager.markOpenedToday();
		// Extras are read only on a fresh start. When the activity is recreated from saved state,
		// sendUser stays null, so after the fragment is added the activity finishes instead of
		// restoring the chat.
		if (savedInstanceState == null) {
			String uid = getIntent().getStringExtra("param1");
			String nickName = getIntent().getStringExtra("param2");
			String avatar = getIntent().getStringExtra("param3");
			isFromMystery = getIntent().getBooleanExtra("isMystery", false);
			sendUser = new UserBase();
			sendUser.setNickName(nickName);
			sendUser.setUserId(uid);
			sendUser.setAvatarUrl(avatar);
			from = getIntent().getStringExtra("param4");
		}
		setContentView(R.layout.k9);

		// The fragment is added and started before the null check, so it exists even on the
		// finishing path. Its sendUser, from and isFromMystery fields are assigned only after
		// start(0).
		mFragmentManager = new FragmentController(getSupportFragmentManager(), R.id.de);
		chatFragment = (MessageChatFragment) mFragmentManager.addFragment(MessageChatFragment.class);
		mFragmentManager.start(0);
		if (sendUser == null) {
			finish();
			ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onCreate", false);
			return;
		}
		chatFragment.sendUser = sendUser;
		chatFragment.from = from;
		chatFragment.isFromMystery = isFromMystery;
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onCreate", false);
	}

	public void onBackPressed() {
		// The fragment gets the first chance at Back; returning true means it consumed the press.
		if (chatFragment.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onResume", true);
		super.onResume();

		if (mRollNoticeView != null && "from_message".equals(from)) {
			mRollNoticeView.bindView(channel_mode);
		}
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onResume", false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Posts the REFRESH_MSG_HEADER string on the default bus each time the chat leaves the
		// foreground, so subscribers to that string can refresh message headers.
		EventBusManager.getInstance().getDefaultBus().post(REFRESH_MSG_HEADER);

		if (mRollNoticeView != null && "from_message".equals(from)) {
			mRollNoticeView.unBindView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.getInstance().unregister(this);
	}

	private void showBindPhoneDialog() {
		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
		// The dialog and its listener are built once and reused. onClickOk reads mIsForce when
		// tapped, so it uses the force value from the latest event. Cancel adds no action.
		if (mBindPhoneDialog == null) {
			mBindPhoneDialog = new BindPhoneTipsDialog(this);
			mBindPhoneDialog.setOnClickBtnListener(new OnClickBtnListener() {
				@Override
				public void onClickOk() {
					Intent intent = new Intent(MessageChatActivity.this, BindMobileActivity.class);
					intent.putExtra("forced", mIsForce);
					startActivity(intent);
				}

				@Override
				public void onClickCancel() {
				}
			});
		}
		// Copies the dialog window's current attributes, then overrides only the width (240 dp
		// converted to pixels) and the height (wrap content).
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(mBindPhoneDialog.getWindow().getAttributes());
		layoutParams.width = DensityUtil.dip2px(240f);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mBindPhoneDialog.getWindow().setAttributes(layoutParams);
		mBindPhoneDialog.show();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BindPhoneBean bean) {
		// Each level of jump_data is null-checked, and a bean missing any of them is ignored. A
		// force of 1 sets mIsForce true; any other value, such as 0, sets it false. The dialog is
		// shown in both cases.
		if (bean != null && bean.getJump_data() != null && bean.getJump_data().getData() != null) {
			mIsForce = (bean.getJump_data().getData().getForce() == 1);
			showBindPhoneDialog();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FinderCacheManeger.getInstance().onEventBySecondTab();
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onRestart", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.MessageChatActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}

}
