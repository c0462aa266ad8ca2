/*
 * Lets the user toggle three flags: hiding in live, in feed and in user views. The flags are
 * stored through UserUtils, and each tap flips the stored flag and redraws all three switch icons
 * from it. The server is updated only when the page stops: updateSettings sends the current flags
 * as "Y"/"N" together with the device time zone.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 距离保护
 */
public class DistancePrivacyActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG=DistancePrivacyActivity.class.getSimpleName();
	// 上边栏
	private TopBarView topBar;
	private ImageView liveSwitch;
	private ImageView feedSwitch;
	private ImageView userSwitch;
	/**
	 * All three flags are sent on every call, not only the changed ones.
	 */
	private void updateSettings(){
		Map<String,String> map=new HashMap<String,String>();
		if(UserUtils.isOptionHiddenLive()){
			map.put("option_hidden_live", "Y");
		}else{
			map.put("option_hidden_live", "N");
		}
		if(UserUtils.isOptionHiddenFeed()){
			map.put("option_hidden_feed", "Y");
		}else{
			map.put("option_hidden_feed", "N");
		}
		if(UserUtils.isOptionHiddenUser()){
			map.put("option_hidden_user", "Y");
		}else{
			map.put("option_hidden_user", "N");
		}
		// The raw UTC offset is turned from milliseconds into whole hours with a sign and without
		// daylight saving. UTC+8 gives 28800000/1000/60/60 = 8, sent as "+8", and UTC-5 gives
		// "-5". For UTC+5:30, integer division drops the half hour, so "+5" is sent.
		map.put("timezone", String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60));
		UserNetHelper.updateSettings(map);
	}
	private void changeUI(){
		// Each switch shows drawable zk when its flag is set and yk when it is not.
		if(UserUtils.isOptionHiddenLive()){
			liveSwitch.setImageResource(R.drawable.zk);
		}else{
			liveSwitch.setImageResource(R.drawable.yk);
		}
		if(UserUtils.isOptionHiddenFeed()){
			feedSwitch.setImageResource(R.drawable.zk);
		}else{
			feedSwitch.setImageResource(R.drawable.yk);
		}
		if(UserUtils.isOptionHiddenUser()){
			userSwitch.setImageResource(R.drawable.zk);
		}else{
			userSwitch.setImageResource(R.drawable.yk);
		}
	}
	private void initView() {
		topBar=(TopBarView) findViewById(R.id.c1);
		topBar.mCenter.setText(StringUtils.getString(R.string.df));
		liveSwitch=(ImageView) this.findViewById(R.id.gM);
		liveSwitch.setOnClickListener(this);
		feedSwitch=(ImageView) this.findViewById(R.id.iM);
		feedSwitch.setOnClickListener(this);
		userSwitch=(ImageView) this.findViewById(R.id.hM);
		userSwitch.setOnClickListener(this);
		changeUI();
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		switch(v.getId()){
		case R.id.gM:
			if(UserUtils.isOptionHiddenLive()){
				UserUtils.setOptionHiddenLive(false);
			}else{
				UserUtils.setOptionHiddenLive(true);
			}
			break;
		case R.id.iM:
			if(UserUtils.isOptionHiddenFeed()){
				UserUtils.setOptionHiddenFeed(false);
			}else{
				UserUtils.setOptionHiddenFeed(true);
			}
			break;
		case R.id.hM:
			if(UserUtils.isOptionHiddenUser()){
				UserUtils.setOptionHiddenUser(false);
			}else{
				UserUtils.setOptionHiddenUser(true);
			}
			break;
		
		}
		// Icons are redrawn from the stored flags after every tap, including taps on none of the
		// three switches.
		changeUI();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m0);
		initView();
		ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onCreate", false);
	}

	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onResume", false);
	}

	@Override
	protected void onStop() {
		// Settings go to the server each time the page stops, which happens before super.onStop().
		updateSettings();
		super.onStop();
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onRestart", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}

}
