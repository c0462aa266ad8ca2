/*
 * A bottom-anchored dialog at full screen width, with an optional title and content text and two
 * buttons. The constructor inflates and binds the views at once, so the setters work before show.
 * Each button tells the DismissListener which one was chosen and then dismisses. Every dismiss
 * also calls trigger first. Outside touches do not close the dialog, and back goes through the
 * default handler before onBackPressed2.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class CustomBottomDialog extends Dialog implements
		View.OnClickListener {
	private Context context;
	private String titleText;
	private String contentText;
	private String confirmText;
	private String cancelText;
	public TextView titleView;
	public TextView contentView;
	public TextView confirmButton;
	public TextView cancelButton;
	public View divider;

	private DismissListener listener = null;
	private View root;

	public CustomBottomDialog(Context context) {
		super(context, R.style.u7);
		this.context = context;
		initViews();
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(DisplayUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

	public void removeDim(){
		getWindow().setDimAmount(0f);
	}
	
	/**
	 * The stored texts are all null on the first call from the constructor, so the title and
	 * content views end up hidden and the buttons keep the labels from the layout.
	 */
	public void initViews() {
		root = LayoutInflater.from(context).inflate(R.layout.S2, null);
		setContentView(root);
		confirmButton = root.findViewById(R.id.FP);
		cancelButton = root.findViewById(com.fentavex.miyu.R.id.tv_cancel);
		titleView = root.findViewById(R.id.MP);
		contentView = root.findViewById(com.fentavex.miyu.R.id.tv_content);
		divider = root.findViewById(R.id.uO);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		setTitleText(titleText);
		setContentText(contentText);
		setConfirmText(confirmText);
		setCancelText(cancelText);
		setCanceledOnTouchOutside(false);
		int anchorColor = context.getResources().getColor(R.color.M5);
		confirmButton.setTextColor(anchorColor);
		cancelButton.setTextColor(anchorColor);
	}

	/**
	 * Null or empty text is ignored, so the current label stays instead of being cleared.
	 */
	public void setCancelText(String text){
		if (TextUtils.isEmpty(text))return;
		cancelText = text;
		cancelButton.setText(text);
	}
	
	/**
	 * Also reached through cancel(), so the listener gets trigger on every close path, before the
	 * window goes away.
	 */
	@Override
	public void dismiss() {
		if (listener != null) {
			listener.trigger(null);
		}
		super.dismiss();
	}

	/**
	 * Unlike the button setters, this stores an empty message and hides the view for it.
	 */
	public void setContentText(String msg) {
		contentText = msg;
		if (contentView != null)
			contentView.setText(msg);
		if (TextUtils.isEmpty(msg)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setContentTextSize(float size){
		if (contentView != null){
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}
	
	/**
	 * Hides the cancel button and the divider and swaps the confirm background, so the confirm
	 * button stands alone.
	 */
	public void showSingleButton(){
		divider.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		confirmButton.setBackgroundResource(R.drawable.B7);
	}

	public void setConfirmText(String text) {
		if (TextUtils.isEmpty(text))return;
		confirmText = text;
		confirmButton.setText(text);
	}

	public void setTitleText(String msg) {
		titleText = msg;
		if (titleView != null)
			titleView.setText(msg);
		if (TextUtils.isEmpty(msg)){
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * When the dialog is cancelable, the default handler cancels and so dismisses, which calls
	 * trigger before onBackPressed2 runs.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(listener!=null){
			listener.onBackPressed2();
		}
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		// The listener callback runs before dismiss, so onConfirm or onCancel is always followed
		// by trigger.
		switch (v.getId()) {
		case com.fentavex.miyu.R.id.tv_cancel:
			if (listener != null) {
				listener.onCancel();
			}
			dismiss();
			break;
		case R.id.FP:
			if (listener != null) {
				listener.onConfirm();
			}
			dismiss();
			break;
		}

	}

	/**
	 * Subclasses must implement trigger, onConfirm and onCancel. onBackPressed2 is optional and
	 * empty by default.
	 */
	public static abstract class DismissListener {
		public abstract void trigger(Object obj);

		public abstract void onConfirm();

		public abstract void onCancel();
		
		public void onBackPressed2(){
			
		}
	}
}
