/*
 * A bottom sheet with a confirm button and an action button whose label comes from a one-minute or
 * five-minute mode. The views are bound in the constructor, so the setters work before show, and
 * onCreate then sizes the window by screen orientation. Confirm calls onConfirm and dismisses. The
 * action button calls onAction and leaves the dialog open. Every dismiss calls trigger first. Back
 * is ignored unless enabled, and even then it only calls onBackPressed3.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.basecomponent.R;
import com.bralefen.utils.DisplayUtils;

public class CustomDialogNew2 extends Dialog implements
		View.OnClickListener {
	public TextView confirmView,titleView,messageView, subtitleView ,detailView,actionView;
	private String titleText;
	private String messageText;
	private String confirmText;
	private String subtitleText;
	private DismissListener listener = null;
	private Context context;
	private String summary, extraText, actionText, detailText;
	/**
	 * findViews gives any mode other than 0 the five-minute label.
	 */
	public static final int MODE_ONE_MINUTE = 0;
	public static final int MODE_FIVE_MINUTES = 1;

	private int mode = -1;
	private boolean backEnabled = false;

	public CustomDialogNew2(Context context, int mode) {
		super(context, R.style.Q2);
		this.mode = mode;
		this.context = context;
		initLayout();
	}

	/**
	 * The action label depends on mode, which the constructor sets before calling initLayout, so
	 * that order matters.
	 */
	public void findViews() {
		confirmView = (TextView) findViewById(R.id.X2);
		titleView = (TextView) findViewById(R.id.a3);
		messageView = (TextView) findViewById(R.id.S2);
		subtitleView = (TextView) findViewById(R.id.T2);
		detailView = (TextView)findViewById(R.id.Y2);
		actionView = (TextView) findViewById(R.id.Z2);
		confirmView.setOnClickListener(this);
		actionView.setOnClickListener(this);

		setActionText(mode == MODE_ONE_MINUTE ? "1分钟" : "5分钟");
	}
	
	public void initLayout() {
		setContentView(R.layout.U);
		findViews();
	}

	/**
	 * Null or empty text hides the view. When the view lookup failed, the method returns without
	 * storing the text.
	 */
	public void setMessageText(String msg) {
		if (messageView == null) return;
		messageText = msg;
		messageView.setText(msg);
		messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE
				: View.VISIBLE);
	}
	
	public void setSubtitleText(String msg) {
		if (subtitleView == null)
			return;
		subtitleText = msg;
		subtitleView.setText(msg);
		subtitleView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void dismiss() {
		if (listener != null) {
			listener.trigger(null);
		}
		super.dismiss();
	}

	public void setBackEnabled(boolean backEnabled) {
		this.backEnabled = backEnabled;
	}
	
	public void setConfirmStyle(boolean gold_light){
		confirmView.setBackgroundResource(gold_light?R.drawable.T0:R.drawable.T0);
	}

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

	/**
	 * Null or empty text is ignored, so the layout's label stays.
	 */
	public void setConfirmText(String text) {
		if (TextUtils.isEmpty(text))
			return;
		confirmText = text;
		confirmView.setText(text);
	}
	
	public void setDetailText( String detailText){
		if(detailView == null){
			return;
		}
		this.detailText = detailText;
		detailView.setText(detailText);
		detailView.setVisibility(TextUtils.isEmpty(detailText) ? View.GONE
				: View.VISIBLE);
	}
	
	public void setActionText( String actionText){
		if(actionView == null){
			return;
		}
		this.actionText = actionText;
		actionView.setText(actionText);
		actionView.setVisibility(TextUtils.isEmpty(actionText) ? View.GONE
				: View.VISIBLE);
	}

	public void setTitleText(String msg) {
		if (titleView == null)
			return;
		titleText = msg;
		titleView.setText(msg);
		titleView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		if (!backEnabled) {
			return;
		}
		if (listener != null) {
			listener.onBackPressed3();
		}
	}

	/**
	 * trigger, onConfirm, onCancel and onAction are required. onBackPressed3 is an empty default.
	 */
	public static abstract class DismissListener {
		public abstract void trigger(Object obj);

		public abstract void onConfirm();

		public abstract void onCancel();
		
		public void onBackPressed3(){
			
		}
		
		public abstract void onAction();
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		// Only the Z2 branch skips dismiss, so onAction can fire several times while the dialog
		// stays open.
		switch (v.getId()) {
		case R.id.U2:
			if (listener != null) {
				listener.onCancel();
			}
			dismiss();
			break;
		case R.id.X2:
			if (listener != null) {
				listener.onConfirm();
			}
			dismiss();
			break;
		case R.id.Z2:
			if (listener != null) {
				listener.onAction();
			}
			break;
		}

	}

	/**
	 * In portrait the window matches the parent width. In landscape it is 321 dp wide, converted
	 * to pixels by DisplayUtils. Both cases wrap the height and sit at the bottom, and the
	 * screen-width value set first is always overwritten by one branch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = DisplayUtils.getScreenWidth();
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
		} else {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = DisplayUtils.dp2px(321.0F);
			lp.gravity = Gravity.BOTTOM;
		}
		window.setAttributes(lp);
	}
	
	/**
	 * Any exception from the base show is swallowed, leaving no dialog and no error for the
	 * caller.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
		}
	}
}
