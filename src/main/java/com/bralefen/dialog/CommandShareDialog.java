/*
 * Builds a share dialog that puts a text on the clipboard and offers buttons that open a chosen
 * app or pass the text to a shared helper. The constructor is private, so create is the way in: it
 * stores the text and fills the clipboard before the dialog is shown, so the user can paste it in
 * the target app. onCreate inflates the layout, and bindViews then shows the text and wires five
 * buttons to onClick. onClick acts by view id and then always dismisses.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

public class CommandShareDialog extends Dialog implements View.OnClickListener {
	public static final String MIME_TEXT_PLAIN = "text/plain";
	
	private static final String PKG_WEIBO = "com.sina.weibo";
	private static final String PKG_QQ = "com.tencent.mobileqq";
	private static final String PKG_WECHAT = "com.tencent.mm";
	
	private static final String ACTIVITY_WEIBO_EDIT = "com.sina.weibo.EditActivity";
	private static final String ACTIVITY_QQ_JUMP = "com.tencent.mobileqq.activity.JumpActivity";
	private static final String ACTIVITY_WECHAT_SHARE_IMG = "com.tencent.mm.ui.tools.ShareImgUI";
	private static final String ACTIVITY_WECHAT_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	
	private Context context;
	private String shareText;
	private TextView textView;
	
	private CommandShareDialog(Context context) {
		super(context, R.style.d3);
		this.context = context;
	}
	
	/**
	 * The clipboard is set at creation, not when the dialog is shown, so even a dialog that is
	 * never shown has already replaced the clipboard content.
	 */
	public static final CommandShareDialog create(Context context, String shareText) {
		CommandShareDialog dialog = new CommandShareDialog(context);
		dialog.shareText = shareText;
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setPrimaryClip(
				ClipData.newPlainText(StringUtils.getString(R.string.f4), 
				shareText));
		return dialog;
	}
	
	/**
	 * When the package is installed, starts its default launch activity, and any exception shows a
	 * generic error toast. When the package is not installed, shows the given tips text instead.
	 */
	private void shareToApp(String pkg, String activity, String tips) {
		if (Utils.isAppInstalled(context, pkg)) {
			try {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showShortToast(context, StringUtils.getString(R.string.s4));
			}
		} else {
			ToastUtils.showShortToast(context, tips);
		}
	}
	
	private void bindViews() {
		findViewById(R.id.n8).setOnClickListener(this);
		findViewById(R.id.m8).setOnClickListener(this);
		findViewById(R.id.k8).setOnClickListener(this);
		findViewById(R.id.l8).setOnClickListener(this);
		findViewById(R.id.j8).setOnClickListener(this);
		textView = findViewById(R.id.M9);
		textView.setText(shareText);
	}
	
	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		// An id with no case, such as j8, still reaches dismiss below, so that button only closes
		// the dialog.
		switch (v.getId()) {
		case R.id.n8:
			shareToApp(PKG_WECHAT, ACTIVITY_WECHAT_TIMELINE, StringUtils.getString(R.string.J4));
			break;
		case R.id.m8:
			shareToApp(PKG_WEIBO, ACTIVITY_WEIBO_EDIT, StringUtils.getString(R.string.K4));
			break;
		case R.id.k8:
			shareToApp(PKG_QQ, ACTIVITY_QQ_JUMP, StringUtils.getString(R.string.I4));
			break;
		case R.id.l8:
			Utils.handleShareText("", shareText);
			break;
		}
		dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.N2);
		bindViews();
	}
}
