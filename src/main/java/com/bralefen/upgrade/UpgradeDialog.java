/*
 * Upgrade prompt dialog that shows an optional layout resource, given to the constructor and
 * applied in onCreate. Setters for the title, message, version and size write into TextView
 * fields, and the version and size values go through format string resources. A back press
 * notifies the optional DismissListener before the dialog closes.
 */
package com.bralefen.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

/**
 * Each TextView field stays null until assigned; the setters check for null.
 */
public class UpgradeDialog extends Dialog {

	private Context context;
	/**
	 * Zero means onCreate sets no content view.
	 */
	private int layoutResId;
	private TextView titleView;
	private TextView messageView;
	private TextView versionView;
	private TextView sizeView;
	private DismissListener dismissListener = null;

	public interface DismissListener {
		public void Trigger(Object obj);
	}
	
	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public void setVersionText(String versionText) {
		if (versionView != null) {
			// versionText is placed into the upgrade_version_format string resource rather than
			// shown as is; setSizeText does the same with its own format.
			versionView.setText(StringUtils.getString(R.string.upgrade_version_format,versionText));
		}
	}

	public void setSizeText(String sizeText) {
		if (sizeView != null) {
			sizeView.setText(StringUtils.getString(R.string.upgrade_size_format, sizeText));
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void setTitle(String titleText) {
		if (titleView != null) {
			titleView.setText(titleText);
		}
	}

	@Override
	public void onBackPressed() {
		// The listener receives null and runs before super.onBackPressed closes the dialog;
		// dismiss() alone does not call it.
		if (dismissListener != null) {
			dismissListener.Trigger(null);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (layoutResId != 0) {
			setContentView(layoutResId);
		}
	}

	public UpgradeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UpgradeDialog(Context context, int layoutResId) {
		super(context);
		this.context = context;
		this.layoutResId = layoutResId;
	}

	public UpgradeDialog(Context context, int theme, int layoutResId) {
		super(context, theme);
		this.context = context;
		this.layoutResId = layoutResId;
	}

}
