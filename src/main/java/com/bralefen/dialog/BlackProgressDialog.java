/*
 * Shows a spinner-style CustomDialog over one Activity, and closes any dialog this helper showed
 * before, so it keeps at most one on screen. Both show methods do nothing when the Activity is
 * null or finishing, and the user can close the dialog with back or an outside touch.
 */
package com.bralefen.dialog;

import android.app.Activity;

import com.bralefen.baseui.R;

public class BlackProgressDialog {
	private CustomDialog dialog = null;
	private Activity activity = null;

	/**
	 * 构造函数
	 * @param activity
	 */
	public BlackProgressDialog(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 隐藏
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 显示菊花
	 */
	public void showDialog() {
		// Skips the show so that no window is attached to an Activity that is going away.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dismissDialog();
		dialog = new CustomDialog(activity, R.style.S2, R.layout.G);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}
	
	public void showMessageDialog(String message) {
		if (activity == null ||activity.isFinishing()) {
			return;
		}
		dismissDialog();
		dialog = new CustomDialog(activity, R.style.S2, R.layout.G);
		dialog.setContentText(message);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}
}
