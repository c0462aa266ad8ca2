/*
 * Full-window loading overlay around a BlackBGViewLoading that the user cannot close: outside
 * touches are ignored and the back key is swallowed, so it stays up until code dismisses it. Its
 * content is inflated in the constructor, so the setters work before show(); the window is
 * stretched to the whole screen when the dialog is first created.
 */
package com.bralefen.party.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.views.common.BlackBGViewLoading;

public class LoadingNoBgDialog extends Dialog implements View.OnClickListener {
	private View rootView;

	private BlackBGViewLoading loadingView;

	public LoadingNoBgDialog(Context context) {
		super(context, R.style.qb);
			initView();
	}
	
	public LoadingNoBgDialog(Context context, boolean isMatch) {
		super(context, R.style.qb);
			     initView();
	}

	public void clearLoadingText() {
		if (loadingView != null) {
			loadingView.removeLoadingText();
		}
	}

	public void initView() {
		setContentView(R.layout.D3);
		loadingView = findViewById(R.id.P3);
		// Together with the empty onBackPressed, this leaves only code able to close the dialog.
		setCanceledOnTouchOutside(false);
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
	    // Overrides the style's size with MATCH_PARENT both ways; this runs once, when the dialog
	    // is first shown.
	    WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

	}

	@Override
	public void show() {
		// An exception from super.show() is caught and ignored, so the dialog simply stays hidden.
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
	}

	/**
	 * Does not call super, so the back key neither cancels nor dismisses the dialog.
	 */
	@Override
	public void onBackPressed() {
	}
}
