/*
 * Upgrade prompt that fills its title and line-by-line notes from an UpgradeBean. On the update
 * button it either hands off to the app store or starts an in-dialog download through the
 * listener. Views are looked up in onCreate, so bindUpgrade must run after the dialog is created,
 * because it uses titleView, closeView and updateButton without null checks. Download feedback
 * then arrives through updateProgress, showDownloadFailed and resetDownloadButton, which switch
 * the bar, the percentage text and the button between downloading, failed and idle states.
 */
package com.bralefen.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PelmevioApkStoreManager;
import com.bralefen.upgrade.info.UpgradeBean;

public class UpgradeDialogNew extends Dialog implements android.view.View.OnClickListener{

	private Context context;
	
	private static final String NEWLINE = "\n";
	
	private Button updateButton = null;
	private TextView progressText = null;
	private DownLoadProgressBar progressBar = null;
	private LinearLayout contentLayout = null;
	/**
	 * Becomes true only in bindUpgrade for a forcible upgrade and is never reset in this class;
	 * while true, back presses are ignored.
	 */
	private boolean forced = false;
	
	private TextView titleView;
	private ImageView closeView;
	private UpgradeBean upgradeBean = null;
	public interface UpgradeDialogListener {
		public void Trigger(Object obj);
		public void startDownload(String url, String apkMd5);
	}
	private UpgradeDialogListener upgradeListener = null;

	public UpgradeDialogNew(Context context) {
		this(context,R.style.upgrade_dialog_theme);
	}
	
	public void bindUpgrade(UpgradeBean bean)
	{
		upgradeBean = bean;
		// With no bean or no upgrade data, only the button is disabled, and the earlier title and
		// notes stay as they were.
		if(upgradeBean != null && upgradeBean.getUpgrade_data() != null)
		{
			titleView.setText(upgradeBean.getUpgrade_data().getTitle());
			String contentString = upgradeBean.getUpgrade_data().getContent();
			if(!TextUtils.isEmpty(contentString))
			{
				if(contentLayout != null)
				{
					contentLayout.removeAllViews();
					// Each line becomes one segment: "A\nB" gives two segments, and only the last
					// hides its divider. Empty content skips this block and keeps any earlier
					// segments.
					String[] contents = contentString.split(NEWLINE);
					// Content made only of newlines splits into an empty array, so the layout is
					// left empty after removeAllViews.
					if(contents.length > 0)
					{
						for(int i = 0; i < contents.length; ++i)
						{
							UpgradeSegmentView segmentView = new UpgradeSegmentView(context);
							segmentView.setContent(contents[i], i == contents.length - 1);
							contentLayout.addView(segmentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						}
					}
				}
			}
			if(upgradeBean.getUpgrade_data().getIs_forcible() == 1)
			{
				closeView.setVisibility(View.INVISIBLE);
				forced = true;
			}
			else
				closeView.setVisibility(View.VISIBLE);
			
			updateButton.setEnabled(true);
		}
		else
		{
			updateButton.setEnabled(false);
		}
	}
	
	/**
	 * Keeps the bar visible but gives it the failed drawable, sets the failure text in red and
	 * re-enables the button so onClick can start the download again.
	 */
	public void showDownloadFailed()
	{		
		if(progressText != null)
		{
			progressText.setTextColor(Color.parseColor("#FF5656"));
			progressText.setText("下载失败");
		}
		if(updateButton != null)
		{
			updateButton.setEnabled(true);
			updateButton.setText("重新下载");
		}
		if(progressBar != null)
			progressBar.setBarBackground(true);
	}
	
	public void updateProgress(int progress)
	{
		if(progressBar != null)
			progressBar.setProgress(progress);
		if(progressText != null)
			progressText.setText(progress + "%");
	}
	
	/**
	 * Hides the bar and the percentage text and returns the button to its enabled idle label.
	 */
	public void resetDownloadButton()
	{
		if(progressBar != null)
		{
			progressBar.setVisibility(View.INVISIBLE);
		}
		if(progressText != null)
			progressText.setVisibility(View.INVISIBLE);
		if(updateButton != null)
		{
			updateButton.setEnabled(true);
			updateButton.setText("立即更新");
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void setUpgradeListener(UpgradeDialogListener listener) {
		upgradeListener = listener;
	}

	@Override
	public void onBackPressed() {
		// A forced dialog ignores back entirely, and the listener is not notified.
		if(forced == true)
			return;
		if (upgradeListener != null) {
			upgradeListener.Trigger(null);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upgrade_new);
		
		titleView = findViewById(R.id.upgrade_title);
		contentLayout = (LinearLayout)findViewById(R.id.upgrade_content);
		progressText = (TextView)findViewById(R.id.download_progress_text);
		progressBar = (DownLoadProgressBar)findViewById(R.id.download_progress_bar);
		closeView = findViewById(R.id.upgrade_close);
		updateButton = (Button)findViewById(R.id.upgrade_button);
		
		// Outside touches do not close the dialog, so it closes only through the close icon or
		// back.
		this.setCanceledOnTouchOutside(false);
		
		closeView.setOnClickListener(this);
		updateButton.setOnClickListener(this);
	}
	
	public UpgradeDialogNew(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		switch(v.getId())
		{
		case R.id.upgrade_button:
			// Download in the dialog only when the app store could not take over
			if(!PelmevioApkStoreManager.openInStore(AppEnvLite.getContext(), AppEnvLite.getChannel()))
			{
				// The downloading state is applied before the listener is called. A listener that
				// reports progress or failure at once therefore overwrites this state instead of
				// being overwritten by it.
				if(progressBar != null)
				{
					progressBar.setBarBackground(false);
					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
				}
				if(progressText != null)
				{
					progressText.setTextColor(Color.parseColor("#ff8c63ff"));
					progressText.setText("0%");
					progressText.setVisibility(View.VISIBLE);
				}
				if(updateButton != null)
				{
					updateButton.setEnabled(false);
					updateButton.setText("下载中...");
				}
				// Without a listener or bound upgrade data, the dialog still shows the downloading
				// state with the button disabled, but startDownload is not called.
				if(upgradeListener != null)
				{
					if(upgradeBean != null && upgradeBean.getUpgrade_data() != null)
					{
						upgradeListener.startDownload(upgradeBean.getUpgrade_data().getUrl(), upgradeBean.getUpgrade_data().getPkg_md5());
					}
				}
			}
			break;
		// Closing here dismisses without calling the listener's Trigger, unlike a back press.
		case R.id.upgrade_close:
			dismiss();
			break;
		default:
			break;
		}
	}
}
