/*
 * A two-button confirm dialog with a title and message. It is built in the constructor, so the
 * setters work before show. Each constructor sets at most one option: mode 1 sets a window flag
 * when the dialog starts, and highlightText recolors both buttons. The buttons report the choice
 * to the DismissListener and then dismiss, which calls Trigger first. Back is ignored unless
 * setBackEnabled(true) was called, and even then it only calls the listener's onBackPressed
 * without closing the dialog.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.basecomponent.R;

public class CustomDialogNew extends Dialog implements
		View.OnClickListener {
	public TextView cancelView,confirmView, titleView,messageView;
	private String titleText;
	private String messageText;
	private String cancelText;
	private String confirmText;
	private DismissListener listener = null;
	private Context context;
	/**
	 * Read only when the views are bound in the constructor, so it takes effect only when passed
	 * there.
	 */
	private boolean highlightText;
	/**
	 * A value of 1 turns on FLAG_ALT_FOCUSABLE_IM in onStart. Other values do nothing.
	 */
	private int mode = 0;
	private View divider;
	private boolean backEnabled = false;

	public CustomDialogNew(Context context) {
		super(context, R.style.P2);
		this.context = context;
		initView();
	}

	public CustomDialogNew(Context context, int mode) {
		super(context, R.style.P2);
		this.context = context;
		this.mode = mode;
		initView();
	}
	
	public CustomDialogNew(Context context, boolean highlightText) {
		super(context, R.style.P2);
		this.context = context;
		this.highlightText = highlightText;
		initView();
	}

	@Override
	public void dismiss() {
		if (listener != null) {
			listener.Trigger(null);
		}
		super.dismiss();
	}
	
	public void showDialog(){
		super.show();
	}

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

	/**
	 * Reapplies the stored texts, which are all null on this first call, so the title and message
	 * are hidden and the buttons keep the layout's labels.
	 */
	public void findViews() {
		confirmView = (TextView) findViewById(R.id.X2);
		cancelView = (TextView) findViewById(R.id.U2);
		titleView = (TextView) findViewById(R.id.a3);
		messageView = (TextView) findViewById(R.id.V2);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		divider = findViewById(R.id.T0);
		if(highlightText){
			int anchorColor = getContext().getResources().getColor(R.color.F1);
			cancelView.setTextColor(anchorColor);
			confirmView.setTextColor(anchorColor);
		}
		setTitleText(titleText);
		setMessageText(messageText);
		setConfirmText(confirmText);
		setCancelText(cancelText);
	}

	/**
	 * Sets fixed cancel and confirm labels from string literals rather than from resources.
	 */
	public void setDefaultText(){
		setCancelText("取消");
		setConfirmText("确定");
	}
	
	public void initView() {
		setContentView(R.layout.T);
		findViews();
	}
	
	public void setBackEnabled(boolean backEnabled) {
		this.backEnabled = backEnabled;
	}
	
	/**
	 * The confirm background is swapped for either value. Only the cancel button and the divider
	 * follow visible.
	 */
	public void setButtonsVisible(boolean visible){
		cancelView.setVisibility(visible?View.VISIBLE:View.GONE);
		confirmView.setBackgroundResource(R.drawable.T0);
		divider.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	public void setCancelText(String text){
		if (TextUtils.isEmpty(text))return;
		cancelText = text;
		cancelView.setText(text);
	}
	
	/**
	 * Empty text hides the view. When messageView is null, the method returns before storing
	 * anything.
	 */
	public void setMessageText(String msg) {
		if (messageView == null) return;
		messageText = msg;
		messageView.setText(msg);
		messageView.setVisibility(TextUtils.isEmpty(msg)?View.GONE:View.VISIBLE);
	}
	
	public void setContent(String msg) {
		setMessageText(msg);
	}

	public void setMessageTextSize(float size){
		if (messageView != null){
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	public void setConfirmText(String text) {
		if (TextUtils.isEmpty(text))return;
		confirmText = text;
		confirmView.setText(text);
	}

	public void setTitleText(String msg) {
		if (titleView == null) return;
		titleText = msg;
		titleView.setText(msg);
		titleView.setVisibility(TextUtils.isEmpty(msg)?View.GONE:View.VISIBLE);
	}
	
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * The dialog stays open on back, so a listener that wants it closed must call dismiss itself.
	 */
	@Override
	public void onBackPressed() {
		if(!backEnabled){
			return;
		}
		if(listener != null){
			listener.onBackPressed();
		}
	}
	/**
	 * Trigger, onCLickOk and onClickCancel must be implemented. onBackPressed is optional and does
	 * nothing by default.
	 */
	public static abstract class DismissListener {
		public abstract void Trigger(Object obj);

		public abstract void onCLickOk();

		public abstract void onClickCancel();
		
		public void onBackPressed(){
			
		}
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		switch (v.getId()) {
		case R.id.U2:
			if (listener != null) {
				listener.onClickCancel();
			}
			dismiss();
			break;
		case R.id.X2:
			if (listener != null) {
				listener.onCLickOk();
			}
			dismiss();
			break;
		}
	}

	/**
	 * Set in onStart, so the flag is applied each time show brings the window up. The flag changes
	 * how the window works with the soft keyboard.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(mode==1){
			Window window = getWindow();
			if (window != null) {
				window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			}
		}
	}
	
	/**
	 * Any exception from the base show is swallowed, and the caller goes on with no dialog shown.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
		}
	}

}
