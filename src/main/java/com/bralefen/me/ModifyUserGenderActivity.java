/*
 * Lets the user pick one of two gender options in a bottom-anchored panel and submit the choice
 * after confirming. The starting value is read from UserUtilsLite when the activity object is
 * built and kept in genderParam, while gender follows the radio selection; the done action is
 * enabled only while the two differ and the selection is not empty. Confirming in the dialog calls
 * submitGender, which sends the value through UserNetHelper.modifyUser. The screen then reacts to
 * a UserBean of type 6 arriving on the main event bus, so it registers on that bus in onCreate and
 * unregisters in onDestroy.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserGenderActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TopBarView topBar;
	private RadioGroup genderGroup;
	/**
	 * Read once, when the activity object is constructed, and never changed afterwards; every
	 * selection is compared against it.
	 */
	private String genderParam = UserUtilsLite.getGender();
	/**
	 * Starts equal to genderParam and is then overwritten by the radio listener with "F" or "M".
	 */
	private String gender = genderParam;
	/**
	 * Created on first use and reused for later confirmations.
	 */
	private CustomDialogNew confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserGenderActivity", "onCreate", true);
		// Registration happens before super.onCreate so events can arrive from the start; the
		// isRegistered guard avoids a second register call, which EventBus rejects with an
		// exception.
		if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
			EventBusManager.getInstance().getMainBus().register(this);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.C0);
		initViews();
		setupWindow();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserGenderActivity", "onCreate", false);
	}
	
	/**
	 * Turns the activity window into a full-width panel 297 dp tall at the bottom of the screen;
	 * it runs after setContentView.
	 */
	private void setupWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = DisplayUtils.dpToPx(297f);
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
		topBar.showDivider(true);
		topBar.mCenter.setText(StringUtils.getString(R.string.dj));
		topBar.mCenter.setOnClickListener(this);
		topBar.mRight.setText("完成");
		topBar.mRight.setVisibility(View.VISIBLE);
		topBar.mRight.setOnClickListener(this);
		// Starts disabled because the preselected option equals the stored value.
		topBar.mRight.setEnabled(false);
		
		genderGroup = findViewById(R.id.RC);
		// Attached before checkGenderOption runs, so the programmatic check below also goes
		// through this listener.
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				Tracker.onCheckedChanged(group, checkedId);
				// Unknown ids, including the -1 reported by clearCheck, leave gender unchanged.
				switch (checkedId) {
				case R.id.IB:
					gender = "F";
					break;
				case R.id.HB:
					gender = "M";
					break;
				}
				// Example: stored "M", user taps IB, gender becomes "F" and differs, so the action
				// turns on; tapping HB again makes them equal and turns it off.
				if(TextUtils.isEmpty(gender) || TextUtils.equals(genderParam, gender)) {
					topBar.mRight.setEnabled(false);
				} else {
					topBar.mRight.setEnabled(true);
				}
			}
		});
		// Preselects the stored value; since gender still equals genderParam, the done action
		// stays disabled.
		checkGenderOption(gender);
	}

	private void submitGender() {
		// Without a network only a toast is shown and nothing is sent.
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showShortToastRes(this, R.string.Td);
			return;
		}

		// The body is a one-key JSON object, e.g. {"gender":"F"}.
		JSONObject params = new JSONObject();
		try {
			params.put("gender", gender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserNetHelper.modifyUser(params.toString(), null);
	}

	/**
	 * Matching is case-insensitive, so "f" also checks IB; any other value, including null, clears
	 * the group.
	 */
	private void checkGenderOption(String gender) {
		if ("F".equalsIgnoreCase(gender)) {
			genderGroup.check(R.id.IB);
		} else if ("M".equalsIgnoreCase(gender)) {
			genderGroup.check(R.id.HB);
		} else {
			genderGroup.clearCheck();
		}
	}
	
	private void showConfirmDialog() {
		// One dialog instance is kept per activity; its texts and listener are set anew on every
		// call.
		if (confirmDialog == null) {
			confirmDialog = new CustomDialogNew(this);
		}

		// Stays empty when gender is neither "F" nor "M", so the message is formatted with an
		// empty word.
		String genderStr = "";
		if(TextUtils.equals(gender, "F")) {
			genderStr = StringUtils.getString(R.string.to);
		} else if(TextUtils.equals(gender, "M")) {
			genderStr = StringUtils.getString(R.string.ib);
		}
		confirmDialog.setMessageText(StringUtils.getString(R.string.Zb,genderStr));
		confirmDialog.setCancelText(StringUtils.getString(R.string.G2));
		confirmDialog.setConfirmText(StringUtils.getString(R.string.Xb));
		// Only the confirm callback acts, by submitting; cancel and the other callback do nothing
		// more.
		confirmDialog.setDismissListener(new CustomDialogNew.DismissListener() {
			@Override
			public void Trigger(Object object) {
			}

			@Override
			public void onClickCancel() {
			}

			@Override
			public void onCLickOk() {
				submitGender();
			}
		});
		confirmDialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean bean) {
		// Events arriving while the activity is finishing are dropped.
		if (isFinishing()) {
			return;
		}
		// Only type 6 is handled; errno 0 takes the success path, which hands RESULT_OK back to
		// the caller before closing, while any other errno shows the server's errmsg and keeps the
		// screen open.
		if (bean.type == 6) {
			if (bean.errno == 0) {
				UserUtils.resetModifyGender();
				ToastUtils.showShortToast(this, StringUtils.getString(R.string.ac));
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtils.showShortToast(this, bean.errmsg);
			}
		}
	}

	/**
	 * Closes without submitting anything.
	 */
	public void onClickTopLeftListener(View v){
		finish();
	}
	
	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		switch (v.getId()){
		// Only the yM view is handled, and it opens the confirmation; the submit itself comes from
		// the dialog.
		case R.id.yM:
			showConfirmDialog();
		    break;
		}
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserGenderActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserGenderActivity", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserGenderActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserGenderActivity", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserGenderActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserGenderActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.ModifyUserGenderActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
