/*
 * A bottom lottery dialog that wraps a dark loading view and lets callers set or remove its
 * message text. It uses its own theme by default and an animation style that differs from the
 * base.
 */
package com.bralefen.focuslottery;

import android.content.Context;

import com.bralefen.R;
import com.bralefen.views.common.BlackBGViewLoading;

public class LotteryProgressDialog extends BaseLotteryDialog {

	private BlackBGViewLoading loadingView;

	public LotteryProgressDialog(Context context) {
		super(context, R.style.Oa);
	}

	public LotteryProgressDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected int getLayoutId() {

		return R.layout.S8;
	}

	@Override
	protected int getWindowAnimationStyle() {

		return R.style.e;
	}

	@Override
	protected void initViews() {

		// Runs from the base constructor, so loadingView is set by the time any constructor here
		// returns.
		loadingView = this.findViewById(R.id.Q3);
	}

	/**
	 * Only removes the text from the loading view. The dialog itself stays shown until the caller
	 * dismisses it.
	 */
	public void hideLoading() {

		loadingView.removeLoadingText();
	}

	public void showLoading(String loadingMessage) {

		loadingView.setLoadingText(loadingMessage);
	}
}
