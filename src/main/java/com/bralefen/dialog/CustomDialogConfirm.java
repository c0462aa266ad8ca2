/*
 * A themed dialog with a single confirm button. Its views are bound in the constructor, so the
 * setters can be used at once. It has two text areas: contentView, hidden until setContentText
 * gets non-empty text, and messageView inside a ScrollView that setMessageText shows or hides.
 * Both setters write the same messageText field. Clicks go by id to onCLickOk or onClickCancel and
 * then dismiss, which calls Trigger first.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

public class CustomDialogConfirm extends Dialog implements
		View.OnClickListener {
	public TextView confirmView, titleView;
	public TextView contentView;
	private String titleText;
	private String messageText;
	private DismissListener listener = null;
	private Context context;

	private ScrollView scrollView = null;
	public TextView messageView;

	public CustomDialogConfirm(Context context) {
		super(context, R.style.d3);
		this.context = context;
		initView();
	}

	@Override
	public void dismiss() {
		if (listener != null) {
			listener.Trigger(null);
		}
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

	/**
	 * The casts and the calls on the results expect the layout to have these ids. Confirm is the
	 * only view given a click listener here.
	 */
	public void findViews() {
		confirmView = (TextView) findViewById(R.id.FP);
		titleView = (TextView) findViewById(R.id.MP);
		confirmView.setOnClickListener(this);
		contentView = findViewById(com.fentavex.miyu.R.id.tv_content);
		contentView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		scrollView = (ScrollView) findViewById(R.id.EE);
		messageView = findViewById(R.id.HE);

	}

	public void initView() {
		setContentView(R.layout.T2);
		findViews();
	}

	public void setContentText(String msg) {
		messageText = msg;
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
	 * Visibility is toggled on the ScrollView rather than on messageView, so the whole scrolling
	 * area appears or disappears with the text.
	 */
	public void setMessageText(String msg) {
		messageText = msg;
		if (messageView != null)
			messageView.setText(msg);
		if (TextUtils.isEmpty(msg)) {
			scrollView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the other setters, this applies null or empty text as it is.
	 */
	public void setConfirmText(String text) {
		confirmView.setText(text);
	}

	/**
	 * Same as setContentText, not setMessageText.
	 */
	public void setContent(String msg) {
		setContentText(msg);
	}

	public void setTitleText(String msg) {
		titleText = msg;
		if (titleView != null)
			titleView.setText(msg);
		if (TextUtils.isEmpty(msg)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public static interface DismissListener {
		public abstract void Trigger(Object obj);

		public void onCLickOk();

		public void onClickCancel();

	}

	/**
	 * Both branches tell the listener before dismiss, so Trigger always follows the choice.
	 */
	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		switch (v.getId()) {
		case com.fentavex.miyu.R.id.tv_cancel:
			if (listener != null) {
				listener.onClickCancel();
			}
			dismiss();
			break;
		case R.id.FP:
			if (listener != null) {
				listener.onCLickOk();
			}
			dismiss();
			break;
		}
	}
}
