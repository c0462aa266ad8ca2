/*
 * Displays one first-charge gift entry with an icon, a name and a description. getLayoutId
 * supplies the layout, and initViews looks up the three child views. bindData then fills them from
 * a FirstChargePackGiftBean, so initViews must have run before bindData is called.
 */
package com.bralefen.firstcharge.view;

import android.content.Context;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.CustomBaseView;
import com.bralefen.firstcharge.bean.FirstChargePackGiftBean;
import com.bralefen.utils.LivingLog;

public class FirstChargePackView extends CustomBaseView {

	private TextView giftNameView;
	private TextView giftDescView;
	private SimpleDraweeView giftIconView;

	public FirstChargePackView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {

		return R.layout.F4;
	}

	@Override
	protected void initViews() {

		giftIconView = findViewById(R.id.mj);
		giftNameView = findViewById(R.id.ZP);
		giftDescView = findViewById(R.id.YP);
	}

	/**
	 * Logs the bean before the null check, so a call with no data still leaves a trace. A null
	 * bean returns early and leaves the views showing whatever they already held.
	 */
	public void bindData(FirstChargePackGiftBean firstChargePackBean) {

		LivingLog.log(TAG, "setShareData:data:" + firstChargePackBean);

		if (firstChargePackBean == null) {
			return;
		}

		// The icon loads asynchronously through the shared Fresco loader with its default options,
		// while the two text fields update at once.
		FrescoImageLoader.getInstance().loadWithDefaults(giftIconView, firstChargePackBean.gift_icon);
		giftNameView.setText(firstChargePackBean.giftname);
		giftDescView.setText(firstChargePackBean.gift_desc);
	}
	
	public static final String TAG = "FirstChargePackView";
}
