package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

/**
 * A title, a message and two buttons side by side (cancel, confirm), whose backgrounds and text
 * colours the caller may change. Either button tells the DismissListener and then closes the
 * dialog; closing it in any way triggers the listener's Trigger.
 */
public class CustomDialogV2 extends Dialog implements View.OnClickListener {
	public TextView cancelView, confirmView, titleView, messageView;
	private DismissListener listener = null;

	public CustomDialogV2(Context context) {
		super(context, R.style.P2);
		setContentView(R.layout.dialog_custom_v2);
		titleView = (TextView) findViewById(R.id.custom_dialog_v2_title);
		messageView = (TextView) findViewById(R.id.custom_dialog_v2_message);
		cancelView = (TextView) findViewById(R.id.custom_dialog_v2_cancel);
		confirmView = (TextView) findViewById(R.id.custom_dialog_v2_confirm);
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		// Title and message stay hidden until given text.
		setTitleText(null);
		setMessageText(null);
	}

	@Override
	public void dismiss() {
		if (listener != null) {
			listener.Trigger(null);
		}
		super.dismiss();
	}

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

	public void setTitleText(String msg) {
		titleView.setText(msg);
		titleView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}

	public void setMessageText(String msg) {
		messageView.setText(msg);
		messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Empty text keeps the button's own word.
	 */
	public void setCancelText(String text) {
		if (TextUtils.isEmpty(text)) return;
		cancelView.setText(text);
	}

	public void setConfirmText(String text) {
		if (TextUtils.isEmpty(text)) return;
		confirmView.setText(text);
	}

	public void setButtonBackgrounds(int confirmRes, int cancelRes) {
		confirmView.setBackgroundResource(confirmRes);
		cancelView.setBackgroundResource(cancelRes);
	}

	public void setButtonTextColors(int confirmColor, int cancelColor) {
		confirmView.setTextColor(confirmColor);
		cancelView.setTextColor(cancelColor);
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		if (v == confirmView) {
			if (listener != null) {
				listener.onCLickOk();
			}
		} else if (v == cancelView) {
			if (listener != null) {
				listener.onClickCancel();
			}
		}
		if (isShowing()) {
			dismiss();
		}
	}

	public static abstract class DismissListener {
		public abstract void Trigger(Object obj);

		public abstract void onCLickOk();

		public abstract void onClickCancel();
	}
}
