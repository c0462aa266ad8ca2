/*
 * Shows a warning screen whose behaviour comes from two optional intent extras, "errmsg" and
 * "type". onCreate reads the extras, builds a 15-second countdown timer, sets the layout and calls
 * initView. initView sizes the card and fills in the message. It then starts the countdown for
 * type 1, shows the confirm button for type 2, or finishes at once for any other type. Each timer
 * tick writes the remaining whole seconds into a text view, the timer's finish closes the screen,
 * onDestroy cancels the timer, and the back key is ignored.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;

public class WraningActivity extends BaseActivity implements View.OnClickListener {
	private Button confirmButton;
	private TextView countdownView;
	private TextView titleView;
	private TextView errorView;
	private View container;
	/**
	 * Total countdown length in seconds; onCreate multiplies it by 1000 when building the timer,
	 * so a change must happen before that point.
	 */
	private int countdownSeconds = 15;
	private MyCount countDown;
	/**
	 * Empty by default, so initView hides the message view when no "errmsg" extra arrives.
	 */
	private String errorMessage = "";
	/**
	 * Defaults to 1, the countdown mode, when the intent has no "type" extra.
	 */
	private int dialogType = 1;

	/**
	 * countDown is null only before onCreate creates it, so an earlier call does nothing.
	 */
	private void startCountDown() {
		if (countDown != null) {
			countDown.start();
		}
	}

	/**
	 * Needs setContentView to have run, because it looks views up by id. It also relies on
	 * onCreate having already read errorMessage and dialogType from the intent.
	 */
	private void initView() {
		container = findViewById(R.id.em);
		countdownView = ((TextView) findViewById(R.id.f3));
		errorView = findViewById(R.id.g3);
		titleView = findViewById(R.id.h3);

		confirmButton = ((Button) findViewById(R.id.d5));
		confirmButton.setOnClickListener(this);
		// A null or empty message hides the view instead of formatting the string with an empty
		// argument.
		if (TextUtils.isEmpty(errorMessage)) {
			errorView.setVisibility(View.GONE);
		} else {
			errorView.setText(StringUtils.getString(R.string.Bb, new Object[] { errorMessage }));
		}
		
		// Leaves a 40 dp margin on each side and makes the height 1.2 times the width. For
		// example, a 1080 px screen at density 3 gives 1080 - 240 = 840 px wide and 1008 px tall.
		int width = DisplayUtils.getScreenWidth() - 2 * DisplayUtils.dip2px(40.0F);
		int height = (int) (1.2 * width);
		// The cast requires the container's parent to be a LinearLayout; any other parent type
		// throws ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
		// Fresh params get the computed width but wrap their height; only existing params receive
		// the 1.2-ratio height.
		if (params == null) {
			params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = width;
			params.height = height;
		}
		container.setLayoutParams(params);

		if (dialogType == 1) {
			countdownView.setVisibility(View.VISIBLE);
			startCountDown();
		} else if (dialogType == 2) {
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	/**
	 * Tracker records the click first; both listed ids close the screen and any other id is
	 * ignored.
	 */
	public void onClick(View v) {
		Tracker.onClick(v);
		switch (v.getId()) {
		case R.id.d5:
		case R.id.S7:
			finish();
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();

		if (intent != null) {
			if (intent.hasExtra("errmsg")) {
				errorMessage = intent.getStringExtra("errmsg");
			}

			if (intent.hasExtra("type")) {
				dialogType = intent.getIntExtra("type", 1);
			}
		}

		// Runs 15000 ms with a 1000 ms interval, so onTick reports roughly 15000, 14000 and so on
		// down toward zero.
		countDown = new MyCount(this.countdownSeconds * 1000, 1000L);

		setContentView(R.layout.i4);
		showSnakBar(false);
		initView();
		ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onCreate", false);
	}

	/**
	 * Cancelling stops further ticks and keeps onFinish from calling finish after the activity is
	 * gone.
	 */
	protected void onDestroy() {
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Left empty so the back key cannot dismiss the screen.
	 */
	public void onBackPressed() {
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.me.WraningActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * A non-static inner class, so its callbacks can reach the activity's views and call finish
	 * directly.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
		    super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			finish();
		}

		/**
		 * Skips the update once the activity is destroyed. isDestroyed exists only from API 17, so
		 * older versions rely on the base class's isDestroy flag alone. Integer division
		 * truncates, so 14999 ms shows as 14.
		 */
		public void onTick(long millisUntilFinished) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					&& (WraningActivity.this.isDestroyed())) {
				return;
			}

			if (WraningActivity.this.isDestroy) {
				return;
			}

			if (countdownView != null)
				countdownView.setText(new StringBuilder()
						.append(millisUntilFinished / 1000L).toString());
	    }
    }
}
