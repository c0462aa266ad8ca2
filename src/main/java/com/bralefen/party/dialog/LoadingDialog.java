/*
 * Shows a full-window loading overlay built on a BlackBGViewLoading taken from the inflated
 * layout, and forwards text, icon, background and progress-drawable changes to that view. The
 * content is inflated in the constructor, so callers can configure the dialog before show().
 */
package com.bralefen.party.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.baseui.R;
import com.bralefen.views.common.BlackBGViewLoading;

public class LoadingDialog extends Dialog implements View.OnClickListener {
	private View rootView;
	private Context context;

	private BlackBGViewLoading loadingView;

	public LoadingDialog(Context context) {
		super(context, R.style.j9);
		     this.context=context;
			initView();
	}

	public LoadingDialog(Context context, boolean isMatch) {
		super(context, R.style.j9);
			this.context=context;
			initView();
	}
	
	public void clearLoadingText() {
		if (loadingView != null) {
			loadingView.removeLoadingText();
		}
	}

	/**
	 * Called from both constructors. If the layout lacks this view id, loadingView stays null and
	 * every setter below silently does nothing.
	 */
	public void initView() {
		setContentView(R.layout.i0);
		loadingView = findViewById(R.id.O);
	}

	public void setIconVisible(int visible) {
		if (loadingView != null) {
			loadingView.setImageIconVisible(visible);
		}
	}

	public void setLoadingText(String text) {
		if (loadingView == null) {
			return;
		}
		loadingView.setLoadingText(text);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 不需要背景图片
	 */
	public void setNoBg() {
		if (loadingView != null) {
			loadingView.setNoBg();
		}
	}
	
	public void setProgressDrawable(Drawable progressDrawable) {
		if (loadingView != null) {
			loadingView.setProgressDrawable(progressDrawable);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the style's window size with MATCH_PARENT in both directions so the overlay
		// covers the whole screen. Dialog runs onCreate once, on the first show.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

	}

	@Override
	public void show() {
		// Any exception from super.show() is caught and dropped, so a failed show leaves the
		// dialog hidden and the caller gets no error.
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
	}
}
