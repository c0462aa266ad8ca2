/*
 * Shows a full-screen update prompt whose title, message, link and forced flag come from an
 * UpgradeInfo that onCreate reads once, so it must be set before the dialog is shown. Without an
 * UpgradeInfo the built-in wording is used and the close button stays visible. When the update is
 * forced, the close button is hidden. onStart makes the dialog non-cancelable and adds a back-key
 * listener, so only the close button or the back key can close it, and only for an unforced
 * update. The update button opens the link in an in-app page.
 */
package com.bralefen.main.forceUpdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.upgrade.UpgradeInfo;
import com.bralefen.utils.JumpUtils;

public class ForceUpdateDialogFragment extends Dialog {

	private UpgradeInfo upgradeInfo;

	private boolean forced;

	/**
	 * Link opened by the update button; it stays empty unless an UpgradeInfo was set before
	 * onCreate.
	 */
	private String url = "";

	public ForceUpdateDialogFragment(@NonNull Context context) {
		super(context, R.style.q3);
	}

	public static ForceUpdateDialogFragment create(Context context)
	{
		return new ForceUpdateDialogFragment(context);
	}

	/**
	 * Call this before show(), because onCreate copies these values into the views only once.
	 */
	public void setUpgradeInfo(UpgradeInfo info)
	{
		this.upgradeInfo = info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.K4);

		View close = findViewById(R.id.R7);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				dismiss();
			}
		});
		View update = findViewById(R.id.nQ);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				JumpUtils.H5Inner.fromUrl(url).setShareEnabled(false).build();
			}
		});
		TextView message = findViewById(R.id.dr);
		TextView tvTitle = findViewById(R.id.YL);
		TextView tvCount = findViewById(R.id.sJ);

		String title = "奶糖更新啦";
		String msg = "感谢大家长期陪伴，该版本将暂停服务，\n点击更新解锁更多玩法，奶糖等你回家。";
		if (upgradeInfo != null)
		{
			if (!TextUtils.isEmpty(upgradeInfo.message))
            {
                msg = upgradeInfo.message;
            }
			forced = upgradeInfo.getForced();
			// Unlike the message, the title is copied without an empty check.
			title = upgradeInfo.title;
			url = upgradeInfo.url;
		}

		message.setText(msg);
		tvTitle.setText(title);

		setCanceledOnTouchOutside(!forced);
		if (forced)
		{
			close.setVisibility(View.GONE);
		}
		else
		{
			close.setVisibility(View.VISIBLE);
		}

		// The count view is hidden in every case.
		tvCount.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		// onStart runs after onCreate, so these two settings replace the touch-outside choice made
		// from the forced flag there. Neither an outside touch nor default back handling can close
		// the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

			window.setAttributes(lp);
		}
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The dialog is non-cancelable, so default back handling does nothing. This
				// listener is the only back-key path that closes it, and only for an unforced
				// update. Returning false lets the event pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!forced) {
						dismiss();
					}
				}
				return false;
			}
		});
		super.onStart();
	}

	public ForceUpdateDialogFragment(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	protected ForceUpdateDialogFragment(@NonNull Context context, boolean cancelable,
			@Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

}
