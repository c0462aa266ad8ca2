/*
 * Shows a single gift description line for the first-charge payment tip, filled by bindData into
 * the view that initViews finds.
 */
package com.bralefen.firstcharge.view;

import android.content.Context;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.CustomBaseView;
import com.bralefen.firstcharge.bean.FirstChargePackGiftBean;

public class FirstChargePayTipItemView extends CustomBaseView {

	private TextView descView;

	public FirstChargePayTipItemView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {

		return R.layout.G4;
	}

	@Override
	protected void initViews() {

		descView = findViewById(R.id.YP);
	}

	/**
	 * Has no null guard, so callers must pass a non-null bean, and initViews must already have set
	 * descView.
	 */
	public void bindData(FirstChargePackGiftBean firstChargePackBean) {

		descView.setText(firstChargePackBean.gift_desc);
	}
}
