/*
 * Lets the user edit their profile signature in a window pinned to the bottom of the screen, send
 * it to the server, and close once the result comes back. A text watcher compares the live text
 * with the signature read when the activity was built. It turns the right top-bar button on only
 * when the two differ, and records that in signModified. Back presses and the top-left button both
 * go through onBackPressed, which asks for confirmation while the text is modified. Submitting
 * calls UserNetHelper.modifyUser with no callback, so the outcome comes back as a UserBean event
 * on the main event bus. That is why the activity registers in onCreate and unregisters in
 * onDestroy.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.text.Editable;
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

public class ModifyUserSignActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TopBarView topBarView;
	private EditText signEditText;
	private TextView countTextView;
	/**
	 * Read once, when the field is initialised before onCreate runs. It is the baseline the
	 * watcher compares against, and it is not refreshed after a submit.
	 */
	private String originalSign=UserUtilsLite.getSignature();
	/**
	 * True while the edited text differs from originalSign. onBackPressed reads it to decide
	 * whether to ask before leaving.
	 */
	private boolean signModified;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserSignActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		// The isRegistered check keeps the activity from registering on the bus a second time.
		if(!EventBusManager.getInstance().getMainBus().isRegistered(this)){
			EventBusManager.getInstance().getMainBus().register(this);
		}
		setContentView(R.layout.G0);
		initView();
		setupWindow();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserSignActivity", "onCreate", false);
	}

	/**
	 * Makes the window a bottom sheet: full screen width, a fixed height of 297 dp converted to
	 * pixels, and placed at the bottom.
	 */
	private void setupWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = DisplayUtils.dpToPx(297.0f);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.drawable.n3);
		window.setAttributes(lp);
	}

	private void initView() {
		topBarView = findViewById(R.id.d1);
		topBarView.setBackgroundResource(R.drawable.n3);
		topBarView.mLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Yi, 0, 0, 0);
		topBarView.showDivider(true);
		topBarView.mCenter.setText("个性签名");
		topBarView.mCenter.setOnClickListener(this);
		topBarView.mRight.setText(StringUtils.getString(R.string.n3));
		topBarView.mRight.setVisibility(View.VISIBLE);
		topBarView.mRight.setOnClickListener(this);
		topBarView.mLeft.setOnClickListener(this);
		signEditText = findViewById(R.id.zb);
		countTextView=findViewById(R.id.yb);
		// The watcher is attached before setText, so the initial setText fires onTextChanged. That
		// sets the counter and disables the right button, because the text equals originalSign.
		signEditText.addTextChangedListener(signTextWatcher);
		String sign = UserUtilsLite.getSignature();
		signEditText.setText(sign);
		// Puts the cursor after the last character of the prefilled signature.
		signEditText.setSelection(signEditText.getText().length());
		topBarView.mRight.setOnClickListener(this);
	}
	private TextWatcher signTextWatcher=new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the current length against 250, for example "12/250" for twelve characters.
			// Nothing in this method stops input beyond 250.
			countTextView.setText(s.length()+"/250");
			if(!TextUtils.equals(s,originalSign)){
				topBarView.mRight.setEnabled(true);
                signModified=true;
			}else{
				topBarView.mRight.setEnabled(false);
				signModified=false;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Builds a JSON body holding only the signature. When UserUtilsLite.isSignatureRestricted() is
	 * true the key is never added, so "{}" is sent instead.
	 */
	private void submitSign() {
		JSONObject jsonObject = new JSONObject();
		Editable editable = signEditText.getText();
		if (!UserUtilsLite.isSignatureRestricted()) {
			try {
				jsonObject.put("signature", editable.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The second argument is null, so the result is not returned here; onEventMainThread
		// handles it.
		UserNetHelper.modifyUser(jsonObject.toString(),null);
	}

	@Override
	public void finish() {
		// Hides the soft keyboard before every finish path, including the success path and the
		// dialog's OK.
		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
		// When the text is modified, only the dialog's OK button finishes the activity. Cancel, or
		// backing out of the dialog, keeps the editor open.
		if(signModified) {
			TipDialogBuilder.create(this)
					.setTitle("确认要放弃修改吗？")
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
						public void Trigger(Object objcet) {

						}
					})
					.build().show();
		}else{
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		int id=v.getId();
		// The top-left id takes the same path as the system back button, and the right id submits.
		// Any other id, such as the title's, does nothing here.
		if(id==R.id.wM){
			onClickTopLeftListener(v);
		}else if(id==R.id.yM){
			submitSign();
		}
	}

	public void onClickTopLeftListener(View v) {
		onBackPressed();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(EventBusManager.getInstance().getMainBus().isRegistered(this)){
			EventBusManager.getInstance().getMainBus().unregister(this);
		}
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserSignActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserSignActivity", "onResume", false);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean userBean) {
		// Ignores events that arrive after the activity has started finishing.
		if (isFinishing()) {
			return;
		}
		// Only type 6 events are handled. An errno of 0 counts as success: it shows a toast,
		// returns RESULT_OK and closes. Any other errno shows an error toast and keeps the editor
		// open.
		if (userBean.type == 6) {
			if (userBean.errno == 0) {
				ToastUtils.showToast(this, StringUtils.getString(R.string.cc));
				setResult(RESULT_OK);
				finish();
				EmoticonsKeyboardUtils.closeSoftKeyboard(this);
			} else {
				ToastUtils.showToast(this, StringUtils.getString(R.string.Yb));
			}
		}
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserSignActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserSignActivity", "onRestart", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserSignActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserSignActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserSignActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
