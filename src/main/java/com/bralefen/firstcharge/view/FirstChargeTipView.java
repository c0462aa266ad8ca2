/*
 * Controls a first-charge prompt with a close button, a confirm button and a title. onContentReady
 * finds the views and routes both button clicks to this object's onClick, which tells them apart
 * by view id. Whichever button is pressed, the host is told through notifyCallback that the prompt
 * is finished.
 */
package com.bralefen.firstcharge.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.viewcontroller.BaseViewController;
import com.bralefen.firstcharge.bean.FirstChargeSummaryBean;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.statistics.EventAgentWrapper;

public class FirstChargeTipView extends BaseViewController implements View.OnClickListener {

	private TextView titleView;

	public FirstChargeTipView(Activity context) {
		super(context);
	}

	@Override
	public int getLayoutId() {

		return R.layout.I4;
	}

	/**
	 * Calls super first so the content exists before findView runs. titleView is kept as a field,
	 * while the two buttons only need their listeners set.
	 */
	@Override
	public void onContentReady() {
		super.onContentReady();

		ImageView closeBtn = (ImageView)findView(R.id.Zi);
		closeBtn.setOnClickListener(this);

		titleView = (TextView)findView(R.id.dQ);

		ImageView confirmBtn = (ImageView)findView(R.id.Q4);

		confirmBtn.setOnClickListener(this);
	}

	public void showSummary(FirstChargeSummaryBean summary) {
	}

	/**
	 * Reports the click to the applog tracker before dispatching. Confirm opens PaymentActivity
	 * and records the first_charge_enter_chargepage event before notifying, so the payment screen
	 * is already requested when the host reacts. Any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		Tracker.onClick(v);

		final int id = v.getId();

		if (id == R.id.Zi) {
			notifyCallback();
		} else if (id == R.id.Q4) {
			Context context = getContext();
			context.startActivity(new Intent(context, PaymentActivity.class));

			EventAgentWrapper.onEvent(getContext(), "first_charge_enter_chargepage");

			notifyCallback();
		}
	}
}
