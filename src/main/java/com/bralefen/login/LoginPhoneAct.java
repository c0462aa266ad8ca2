/*
 * Runs a phone-and-password login screen that can switch to a captcha panel. initView finds the
 * views and routes their clicks to onClick, and initData registers on the main event bus and fills
 * the phone field and dialing codes from the intent. submitLogin checks the input and sends a
 * request; results come back as UserBean events to onEventMainThread, which switches on the event
 * type and then the error number. A TextWatcher keeps the phone field in step with the edit box,
 * and every request and the forgot-password screen read it.
 */
package com.bralefen.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.optimizelogin.OptimizeService;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestLoginParams;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.ValidateUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPhoneAct extends BaseActivityNew {
	private LinearLayout mainLayout, errorLayout, verifyLayout;
	private EditText phoneEdit, captchaEdit, passwordEdit;
	private SimpleDraweeView captchaImage;
	private ImageView refreshButton;
	private TextView titleText, passwordToggle, clearButton;
	private Animation rotateAnimation;
	private String phone;
	/**
	 * Both codes are replaced by the "mbcode" and "mbregion" intent extras when present, and are
	 * sent with captcha, login and forgot-password requests.
	 */
	private String countryCode = StringUtilsLite.getDefaultCountryCode();
	private String regionCode = StringUtilsLite.getDefaultText();

	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This also fires when initData or the clear button sets the text, so phone and the
			// clear button always follow the box.
			phone = s.toString();
			updateClearButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void togglePasswordVisibility() {
		// Compares by identity with the shared instance, so any other transformation counts as
		// visible and is switched to hidden.
		if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			// Puts the cursor back at the end after the transformation is swapped.
			passwordEdit.setSelection(passwordEdit.length());
			passwordToggle.setBackgroundResource(R.drawable.ql);
		} else {
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordEdit.setSelection(passwordEdit.length());
			passwordToggle.setBackgroundResource(R.drawable.ki);
		}

	}

	private void requestCaptcha() {
		// Passes no callback, and the refresh spin stops only in onEventMainThread or
		// showLoginPanel.
		UserNetHelper.getCaptcha(getPhoneNumber(), regionCode, countryCode, null);
	}

	private String getPhoneNumber() {
		// Adds the country code unless the number already starts with "+". For example, phone
		// "5551234" with code "+1" gives "+15551234", while "+445551234" is returned unchanged. An
		// empty phone yields the code alone.
		return TextUtils.isEmpty(phone) || !phone.startsWith("+") ?
				(((TextUtils.isEmpty(countryCode) ? "" : countryCode) + phone)) : phone;
	}

	public static void startToActivity(Context context, String phoneNum){
		Intent i = new Intent(context, LoginPhoneAct.class);
		// The "phoneNum" key is read back in initData.
		i.putExtra("phoneNum", phoneNum);
		context.startActivity(i);
	}

	@Override
	public int getLayoutId() {
		return R.layout.O;
	}

	@Override
	public Object loadingPagerHostView() {
		return null;
	}

	@Override
	public void initData() {
		rotateAnimation = AnimationUtils.loadAnimation(LoginPhoneAct.this, R.anim.o0);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);

		// The guard stops a second registration if initData runs again for the same instance.
		if (!EventBusManager.getInstance().getMainBus().isRegistered(LoginPhoneAct.this)) {
			EventBusManager.getInstance().getMainBus().register(LoginPhoneAct.this);
		}

		// Uses phoneEdit, so it depends on initView having run first.
		phoneEdit.addTextChangedListener(phoneWatcher);
		phone = getIntent().getStringExtra("phoneNum");
		if (getIntent().hasExtra("mbcode")) {
			this.countryCode = getIntent().getStringExtra("mbcode");
		}
		if (getIntent().hasExtra("mbregion")) {
			this.regionCode = getIntent().getStringExtra("mbregion");
		}
		if (phone == null)
			phone = "";
		// Runs after the watcher is attached, so the watcher stores the text back into phone and
		// updates the clear button.
		phoneEdit.setText(phone);
		phoneEdit.setSelection(phone.length());

	}

	@Override
	public void initView() {
		passwordToggle = (TextView) findViewById(R.id.hB);
		passwordEdit = (EditText) findViewById(R.id.Wp);
		verifyLayout = (LinearLayout) findViewById(R.id.Xp);
		mainLayout = (LinearLayout) findViewById(R.id.cq);
		phoneEdit = (EditText) findViewById(R.id.fs);
		errorLayout = (LinearLayout) findViewById(R.id.a8);
		captchaImage = findViewById(R.id.Z7);
		captchaEdit = (EditText) findViewById(R.id.Y7);
		refreshButton = findViewById(R.id.mC);
		titleText = (TextView) findViewById(R.id.YL);
		clearButton = (TextView) findViewById(R.id.J7);

		passwordToggle.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		findViewById(R.id.Zp).setOnClickListener(this);
		findViewById(R.id.aq).setOnClickListener(this);
		findViewById(R.id.Yp).setOnClickListener(this);
		findViewById(R.id.dR).setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.hB:
				togglePasswordVisibility();
				break;
			case R.id.mC:
				// Refreshing the captcha needs a phone number, because the request is sent for
				// that number.
				if (TextUtils.isEmpty(phone)) {
					ToastUtils.showToast(this, getString(R.string.Bd));
					return;
				}
				refreshButton.startAnimation(rotateAnimation);
				requestCaptcha();
				break;
			case R.id.Zp:
				showVerifyPanel();
				break;
			case R.id.aq:
				showLoginPanel();
				break;

			case R.id.Yp:
				ForgetPasswordAct.start(LoginPhoneAct.this, "0", "", regionCode, countryCode, phone);
				break;
			case R.id.dR:
				submitLogin();
				break;

			case R.id.J7:
				// The watcher then empties phone and hides this button.
				phoneEdit.setText("");
				break;
		}

	}

	private void showVerifyPanel() {
		titleText.setText(getResources().getString(R.string.Om));
		verifyLayout.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
	}

	private void showLoginPanel() {
		titleText.setText(getResources().getString(R.string.Gm));
		refreshButton.clearAnimation();
		errorLayout.setVisibility(View.GONE);
		verifyLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Both branches skip their result while isStop is set, so an event that arrives when the
	 * screen is stopped is dropped and its spinner or loading state is left as it is.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean user) {
		if (isFinishing()) {
			return;
		}
		switch (user.type) {
			// captcha image result
			case 16:

				if (isStop) {
					return;
				}
				refreshButton.clearAnimation();
				if (user.errno == 0 && !TextUtils.isEmpty(user.captcha)) {
					// Appends a changing rand parameter so the same captcha address loads a new
					// image. It uses "&" when a query already exists, so "img/c?id=1" becomes
					// "img/c?id=1&rand=12345".
					if (user.captcha.contains("?")) {
						user.captcha = user.captcha + "&rand=" + SystemClock.uptimeMillis();
					} else {
						user.captcha = user.captcha + "?rand=" + SystemClock.uptimeMillis();
					}
					FrescoImageLoader.getInstance().loadWithDefaults(captchaImage, user.captcha);
				}
				break;
			// login result
			case 15: {
				if (isStop) {
					return;
				}
				dismissLoading();
				// The loading shown by submitLogin is dismissed before any branch runs, including
				// 1147, which does nothing else.
				switch (user.errno) {
					case 0: {
						onLoginSuccess(user);
					}
					break;

					case 1122:
					case 1120:
					case 1010:
					{
						// All three codes show the server message, reveal the error layout and
						// fetch a new captcha; only 1120 also clears what was typed in the captcha
						// box.
						if (user.errno == 1120) {
							captchaEdit.setText("");
						}
						ToastUtils.showToast(this, user.errmsg);
						errorLayout.setVisibility(View.VISIBLE);
						requestCaptcha();
						break;
					}
					case 1142: {

						// A modal dialog: its OK button clears the password and returns to the
						// login panel, and cancel does nothing.
						final CustomDialog dialog = new CustomDialog(LoginPhoneAct.this,
								R.style.d3, R.layout.E2);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setDismissListener(new CustomDialog.DismissListener() {

							@Override
							public void onClickCancel() {
							}

							@Override
							public void onCLickOk() {
								passwordEdit.setText("");
								dialog.dismiss();
								showLoginPanel();
							}

							@Override
							public void Trigger(Object mObject) {
							}
						});
						dialog.show();
						break;
					}
					case 1143:
					{
						if (null != errorLayout && errorLayout.isShown()) {
							errorLayout.setVisibility(View.GONE);
						}
						showLoginPanel();
						break;
					}
					case 1147:
						break;
					default:
						// Falls back to a generic string when the server sends no message.
						ToastUtils.showToast(this, TextUtils.isEmpty(user.errmsg) ? getString(R.string.Ba)
										: user.errmsg);
						break;
				}
			}
			break;
			// Type 45 closes the screen, and type 51 only ends the loading state.
			case 45:
				finish();
				break;
			case 51:
				dismissLoading();
				break;
			default:
				break;

		}
	}

	private void onLoginSuccess(UserBean user) {
		// Clears a static flag on UserBean that other code can read.
		UserBean.needAuth = false;
		Utils.hideSoftInput(LoginPhoneAct.this);
		// Sets the result before finishing, so a caller that started this screen for a result
		// receives RESULT_OK.
		setResult(RESULT_OK);
		//如果登录成功，判断是否为新用户，跳到完善信息界面
		if (user!= null && user.anchorBean != null && user.anchorBean.isnew) {
			// Uses a base-class overload that takes a target class, not the static phone-number
			// starter in this class.
			startToActivity(LoginPhoneAct.this, PerfectUserInfoAct.class);
		} else {
			startToActivity(LoginPhoneAct.this, MainActivity.class);
		}
		finish();
	}

	private void submitLogin() {
		// Checks run in order (network, phone format, password format), and the first failure
		// shows a toast and returns before any loading is shown.
		if (!HttpUtilsLite.isNetworkAvailable(LoginPhoneAct.this)){
			ToastUtils.showToast(LoginPhoneAct.this, getString(R.string.Td));
			return;
		}

		// The phone is checked as typed, but the request sends it with the country code added by
		// getPhoneNumber.
		if (!ValidateUtils.isValidPhone(phone)) {
			ToastUtils.showToast(LoginPhoneAct.this, getString(R.string.Cd));
			return;
		}
		String password = passwordEdit.getText().toString();

		if (!ValidateUtils.isValidPassword(password)) {
			ToastUtils.showToast(LoginPhoneAct.this, getString(R.string.Hh));
			return;
		}
		showLoading();

		UserRequestLoginParams loginParams = new UserRequestLoginParams();
		loginParams.mobile = getPhoneNumber();
		// Only the MD5 hash of the password is sent, never the plain text.
		loginParams.password = MD5Util.md5(password);
		// May be empty when the captcha panel was never used.
		loginParams.captcha = captchaEdit.getText().toString().trim();
		loginParams.mbregion = regionCode;
		loginParams.mbcode = countryCode;
		loginParams.touristNickName = OptimizeService.getNickname();
		loginParams.liveUserId = OptimizeService.getRandomNickname();
		// The result is handled in onEventMainThread, which also ends the loading shown above.
		UserNetHelper.login(loginParams, null);
	}

	private void updateClearButton() {
		if (TextUtils.isEmpty(phone)) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Each lifecycle override brackets the super call with a start trace (true) and an end
		// trace (false).
		ActivityAgent.onTrace("com.bralefen.login.LoginPhoneAct", "onCreate", true);
		super.onCreate(bundle);
		ActivityAgent.onTrace("com.bralefen.login.LoginPhoneAct", "onCreate", false);
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.login.LoginPhoneAct", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.login.LoginPhoneAct", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.login.LoginPhoneAct", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.login.LoginPhoneAct", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.login.LoginPhoneAct", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.login.LoginPhoneAct", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only the start trace is sent here before delegating.
		ActivityAgent.onTrace("com.bralefen.login.LoginPhoneAct", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
