/*
 * Shows one on/off setting as an icon and flips it on tap. onCreate reads the stored value from
 * UserUtils.getHiddenGuardRank() to pick the icon. toggleHiddenGuardRank writes the flipped value
 * back to the same store, swaps the icon, shows a toast and sends the new setting with the
 * device's time zone offset through UserNetHelper.updateSettings. The stored value is the only
 * state the two methods share, and 1 and 2 are the only values either of them acts on.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 守护排行设置页面
 * */
public class GuardRankActivity extends BaseActivity implements View.OnClickListener {

	private TopBarView topBar;
	private ImageView rankIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The trace calls bracket each lifecycle callback with a start (true) and an end (false)
		// mark for the tracing agent.
		ActivityAgent.onTrace("com.bralefen.me.GuardRankActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t0);
		// rankIcon is the only view routed to onClick, where its lM case leads to
		// toggleHiddenGuardRank.
		rankIcon=(ImageView)findViewById(R.id.lM);
		rankIcon.setOnClickListener(this);
		topBar=(TopBarView)findViewById(R.id.Ws);
		topBar.mCenter.setText(StringUtils.getString(R.string.wc));
		// The top bar's left view only closes the screen.
		topBar.mLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Tracker.onClick(view);
				finish();
			}
		});
		// Value 1 maps to zk and 2 to yk; 0 or any other value leaves the icon as the layout sets
		// it.
		if(UserUtils.getHiddenGuardRank()!=0){
			if(UserUtils.getHiddenGuardRank()==1){
				rankIcon.setImageResource(R.drawable.zk);
			}else if(UserUtils.getHiddenGuardRank()==2){
				rankIcon.setImageResource(R.drawable.yk);
			}
		}
		ActivityAgent.onTrace("com.bralefen.me.GuardRankActivity", "onCreate", false);
	}

	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.GuardRankActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.me.GuardRankActivity", "onResume", false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.GuardRankActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.GuardRankActivity", "onRestart", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.GuardRankActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.GuardRankActivity", "onStart", false);
	}
	
	private void toggleHiddenGuardRank() {
		// Without a network nothing changes: the stored value, the icon and the server all stay as
		// they were.
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showShortToastRes(this, R.string.Td);
			return;
		}
		// Flips 1 to 2 and 2 to 1; any other stored value is left alone, and the request below
		// then still goes out with "N".
		if(UserUtils.getHiddenGuardRank()==1){
			UserUtils.setHiddenGuardRank(2);
			rankIcon.setImageResource(R.drawable.yk);
			ToastUtils.showShortToast(getApplicationContext(), StringUtils.getString(R.string.rc));
		}else if(UserUtils.getHiddenGuardRank()==2){
			UserUtils.setHiddenGuardRank(1);
			rankIcon.setImageResource(R.drawable.zk);
			ToastUtils.showShortToast(getApplicationContext(), StringUtils.getString(R.string.tc));
		}
		// The body is built after the flip, so it carries the new value: a stored 1 is sent as
		// "Y", anything else as "N".
		Map<String, String> param = new HashMap<String, String>();
		if (UserUtils.getHiddenGuardRank() == 1) {
			param.put("option_hidden_guard_rank", "Y");
		} else {
			param.put("option_hidden_guard_rank", "N");
		}
		TimeZone tz = TimeZone.getDefault();
		// getRawOffset ignores daylight saving, and integer division truncates toward zero, so
		// only whole hours survive: +5:30 gives 330 minutes, then 5, sent as "+5"; -3:30 gives
		// -210, then -3, sent as "-3".
		int tzoffset_minutes = tz.getRawOffset() / 1000 / 60;
		int tzoffset_hours = tzoffset_minutes / 60;
		// %+d always writes a sign, so UTC is sent as "+0".
		param.put("timezone", String.format("%+d", tzoffset_hours));
		LivingLog.logTag("zhangshuo", "update---SettingHiddenGuardRank=="+UserUtils.getHiddenGuardRank());
		UserNetHelper.updateSettings(param);
	}
	
	@Override
	public void onClick(View view) {
		Tracker.onClick(view);
		// Only the lM view is handled; other ids fall through with no effect.
		switch (view.getId()) {
		case R.id.lM:
			LivingLog.logTag("zhangshuo", "onclick---SettingHiddenGuardRank=="+UserUtils.getHiddenGuardRank());
			toggleHiddenGuardRank();
			break;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.GuardRankActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
