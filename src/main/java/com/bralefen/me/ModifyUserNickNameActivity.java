/*
 * Edits the nickname in a bottom-anchored panel with an 8-character input, a live counter and a
 * clear button. The name to compare against comes from the "nameParam" intent extra; a text
 * watcher keeps the done action enabled and nicknameChanged set only while the input differs from
 * it. submitNickName sends the edited text through UserNetHelper.modifyUser, and the reply is
 * taken from a UserBean of type 6 on the main event bus, with error numbers mapped to toasts.
 * Leaving by back or the top-left view asks first when there are unsaved edits, and every finish
 * closes the soft keyboard.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserNickNameActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private TopBarView topBar;
	/**
	 * The value read here is replaced in onCreate by the intent extra; if the extra is absent the
	 * field becomes null, and then every text change counts as a change.
	 */
	private String originalNickName = UserUtilsLite.getNickname();
	private EditText nickNameInput;
	private TextView infoText;
	private TextView countText;
	/**
	 * Mirrors the enabled state of the done action; onBackPressed reads it to decide whether to
	 * ask before leaving.
	 */
	private boolean nicknameChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserNickNameActivity", "onCreate", true);
		// Registered before super.onCreate; the guard avoids a second register call, which
		// EventBus rejects with an exception.
		if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
			EventBusManager.getInstance().getMainBus().register(this);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.D0);
		// Must run before initViews, which fills the input and the counter from this value.
		originalNickName = getIntent().getStringExtra("nameParam");
		initViews();
		setupWindow();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserNickNameActivity", "onCreate", false);
	}
	
	/**
	 * Full-width window 253 dp tall at the bottom of the screen; it runs after setContentView.
	 */
	private void setupWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = DisplayUtils.dpToPx(253f);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.drawable.n3);
		window.setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
			EventBusManager.getInstance().getMainBus().unregister(this);
		}
	}

	private void initViews() {
		topBar = findViewById(R.id.d1);
		topBar.setBackgroundResource(R.drawable.n3);
		topBar.mLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Yi, 0, 0, 0);
		topBar.mCenter.setText("昵称");
		topBar.mCenter.setOnClickListener(this);
		topBar.mRight.setText(StringUtils.getString(R.string.n3));
		topBar.mRight.setVisibility(View.VISIBLE);
		topBar.mRight.setOnClickListener(this);
		topBar.mRight.setEnabled(false);
		topBar.mLeft.setOnClickListener(this);
		nickNameInput = findViewById(R.id.Ab);
		// The text is filled before the watcher is attached, so this fill does not run
		// onTextChanged, which reads countText before it is assigned further down.
		nickNameInput.setText(originalNickName);
		nickNameInput.setSelection(nickNameInput.getText().length());
		nickNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// TextUtils.equals compares content, so typing a character and deleting it again
				// returns to the unchanged, disabled state.
				if(!TextUtils.equals(s, originalNickName)) {
					topBar.mRight.setEnabled(true);
					nicknameChanged = true;
				} else {
					topBar.mRight.setEnabled(false);
					nicknameChanged = false;
				}
				// Counts UTF-16 chars, e.g. "abcde" shows "5/8".
				countText.setText(s.length() + "/8");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Caps input at 8 chars, the same limit the counter shows; the override only delegates to
		// LengthFilter. It is installed after the initial setText, so it restricts later input
		// only and a longer stored name is shown in full.
		InputFilter[] filters={new InputFilter.LengthFilter(8){
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend){
				return super.filter(source, start, end, dest, dstart, dend);
			}
		}};
		nickNameInput.setFilters(filters);
		topBar.mRight.setOnClickListener(this);
		infoText = findViewById(R.id.o6);
		infoText.setText(PreferenceManager.getChangeNamePeriod());
		countText = findViewById(R.id.n6);
		// The counter starts from the original name's length, or 0 when that is null or empty.
		countText.setText(((!TextUtils.isEmpty(originalNickName))?originalNickName.length():0) + "/8");
		findViewById(R.id.t9).setOnClickListener(this);
	}

	private void submitNickName() {
		JSONObject params = new JSONObject();
		Editable nickname = nickNameInput.getText();
		// Empty input is rejected locally with a toast and nothing is sent.
		if (TextUtils.isEmpty(nickname)) {
			ToastUtils.showShortToast(this, StringUtils.getString(R.string.Dc));
			return;
		}

		// For a verified user no nickname key is added, so the request body is the empty object
		// "{}".
		if (!UserUtilsLite.isVerified()) {
			try {
				// Line breaks are stripped, e.g. "ab\ncd" becomes "abcd".
				params.put("nickname", nickname.toString().replace("\n", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		UserNetHelper.modifyUser(params.toString(), null);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean bean) {
		// Events arriving while the activity is finishing are dropped.
		if (isFinishing()) {
			return;
		}
		if (bean.type == 6) {
			// errno 0 reports success, returns RESULT_OK and closes; 1106 and 1110 show fixed
			// messages, 1124 and any unlisted code show the server's errmsg, and -1 shows the
			// message the other screens use when no network is available.
			if (bean.errno == 0) {
				ToastUtils.showShortToast(this, StringUtils.getString(R.string.bc));
				setResult(RESULT_OK);
				finish();
				EmoticonsKeyboardUtils.closeSoftKeyboard(this);
			} else if (bean.errno == 1106) {
				ToastUtils.showShortToast(this, StringUtils.getString(R.string.Jm));
			} else if (bean.errno == 1124) {
				ToastUtils.showShortToast(this, bean.errmsg);
			} else if (bean.errno == 1110) {
				ToastUtils.showShortToast(this, StringUtils.getString(R.string.Km));
			} else if (bean.errno == -1) {
				ToastUtils.showShortToast(this, StringUtils.getString(R.string.Td));
			} else {
				ToastUtils.showShortToast(this, bean.errmsg);
			}
		}
	}

	/**
	 * Routed through onBackPressed so the unsaved-change check applies here too.
	 */
	public void onClickTopLeftListener(View v){
		onBackPressed();
	}
	
	@Override
	public void finish() {
		// Closing the keyboard here covers every path that ends the screen, including the confirm
		// dialog and the success event.
		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
		// With unsaved edits a dialog asks first and only its positive button finishes;
		// super.onBackPressed is never called, so finish is the only way out from here.
		if(nicknameChanged) {
			TipDialogBuilder.create(this).setTitle("确认要放弃修改吗？")
			.setMessage("")
			.setPositiveText(StringUtils.getString(R.string.Dl))
			.setNegativeText(StringUtils.getString(R.string.Cl))
			.setDismissListener(new CustomDialogNew.DismissListener() {
				
				@Override
				public void onCLickOk() {
					finish();
				}
				
				@Override
				public void onClickCancel() {
				}
				
				@Override
				public void onBackPressed() {
				}
				
				@Override
				public void Trigger(Object object) {
				}
			}).build().show();
		} else {
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		switch (v.getId()){
		// yM submits, wM takes the back path and t9 clears the input; clearing runs the watcher,
		// so the counter shows "0/8" and the done action turns on if the original name was
		// non-empty.
		case R.id.yM:
			submitNickName();
		    break;
		case R.id.wM:
			onClickTopLeftListener(v);
			break;
		case R.id.t9:
			nickNameInput.setText("");
			break;
		}
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserNickNameActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserNickNameActivity", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserNickNameActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserNickNameActivity", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserNickNameActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserNickNameActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserNickNameActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
