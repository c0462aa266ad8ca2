/*
 * Base for the lottery dialogs. The constructor inflates the subclass layout and calls initViews.
 * onCreate then pins the window to the bottom of the screen at full width, with a height and an
 * enter/exit animation that subclasses can override.
 */
package com.bralefen.focuslottery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public abstract class BaseLotteryDialog extends Dialog {

	/**
	 * getLayoutId and initViews are called from this super constructor, so they run before the
	 * subclass's field initializers and constructor body. Overrides must not depend on subclass
	 * state set there.
	 */
	public BaseLotteryDialog(Context context, int themeResId) {
		super(context, themeResId);

		setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
		setContentView(view);

		initViews();
	}

	/**
	 * The window attributes are applied here rather than in the constructor. The soft keyboard
	 * starts hidden and pans the window instead of resizing it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes(); // (获得窗口属性)
		lp.height = getWindowHeight(); // 设置窗口高度
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = getWindowAnimationStyle();
		window.setAttributes(lp);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	protected abstract int getLayoutId();

	/**
	 * The default height is 320 dp converted to pixels for the current screen density.
	 */
	protected int getWindowHeight() {

		return DisplayUtils.dip2px(320.0F);
	}

	protected int getWindowAnimationStyle() {

		return R.style.Y2;
	}

	protected abstract void initViews();
}
