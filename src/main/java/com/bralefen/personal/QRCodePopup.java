/*
 * Shows a full-screen popup with an author's QR code card and lets the user save it or hand it to
 * a sharing app. The constructor sizes the views from the screen and inflates the layout.
 * setShareInfo then sends a request whose response field "data.image" is a URL that Fresco loads
 * into the card; a successful load fixes a local file path keyed on that URL. The share and save
 * buttons render the card view to that file and copy it into the share directory, and sharing then
 * asks for confirmation before launching the target app by package name. remoteImageUrl and
 * qrCodeFilePath are empty until an image has loaded, and shareImage returns early until both are
 * set.
 */
package com.bralefen.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavel.lib.asocial.share.ShareManager.ShareChannel;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.share.ImageShareManager;
import com.bralefen.share.ShareInfo;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.rotate.RotateRelativeLayout;
import com.bralefen.views.rotate.ViewRotateCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for every button, as the popup's dismiss listener, and as the rotate
 * callback of the root layout.
 */
public class QRCodePopup implements View.OnClickListener, PopupWindow.OnDismissListener, ViewRotateCallback {
	private Activity activity;
	private PopupWindow popupWindow;
	private RotateRelativeLayout rootLayout;
	private View footerView;
	//qrcode view and image
	private View qrCodeView;
	/**
	 * Stays empty until the first image load succeeds, then keeps that value for the popup's
	 * lifetime, because ensureQrCodePath only fills an empty path.
	 */
	private String qrCodeFilePath;
	private SimpleDraweeView qrImageView;
	private TextView statusText;
	private String cachePath;

	private boolean isReady = false;
	private boolean isShown = false;

	private ShareInfo shareInfo;
	private AuchorBean author;
	private ImageShareManager shareManager;

	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	/**
	 * Width applied to each share button: 20% of the shorter screen side, so the value is the same
	 * in either orientation. For example, a 1080x1920 screen gives 216 px.
	 */
	private final int qrCodeSize;
	private int portraitMargin;
	private int landscapeMargin;
	private int portraitImageSize;
	private int landscapeImageSize;
	private boolean qrCodeSaved = false;
	private Button closeButton;

	/**
	 * Set from the response before loading starts, so it can hold a URL whose image later fails to
	 * load.
	 */
	private String remoteImageUrl;
	private String pendingText;
	private int pendingOffset;

	private String shareText;
	private String shareTitle;
	/**
	 * Holds the latest request so that dismissPopup can cancel it.
	 */
	private HttpTask requestTask;

	public QRCodePopup(Activity activity, AuchorBean author) {
		this.activity = activity;
		this.author = author;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		width = height < width ? height : width;
		qrCodeSize = (int) (width * 0.2f);
		shareManager = new ImageShareManager(activity, StringUtils.getString(R.string.A1, author.getVerifiedName()));
		shareManager.setShowResultToast(false);
		portraitMargin = DisplayUtils.dip2px(10.0f);
		// The negative top margin moves the card upward in landscape, where the vertical space is
		// short.
		landscapeMargin = DisplayUtils.dip2px(-45.0f);
		portraitImageSize = DisplayUtils.dip2px(270.0f);
		landscapeImageSize = DisplayUtils.dip2px(160.0f);
		initPopup();
	}

	private String toHttpUrl(String s) {
		if (!TextUtils.isEmpty(s) && s.startsWith("https:")) {
			s = s.replace("https:", "http:");
		}
		return s;
	}

	/**
	 * Starts the package's launcher intent. If the package is not installed, it shows errorTip
	 * instead. Any exception thrown while starting it shows the R.string.s4 toast.
	 */
	private void launchApp(String packageName, String errorTip) {
		boolean isInstalled = Utils.isAppInstalled(activity, packageName);
		if (isInstalled) {
			try {
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showShortToast(activity, StringUtils.getString(R.string.s4));
			}
		} else {
			ToastUtils.showShortToast(activity, errorTip);
		}
	}

	private void shareToChannel(ShareChannel channel) {
		// Renders the card to disk again before launching the app. If saving fails, it shows a
		// toast and returns, and the popup stays open.
		qrCodeSaved = saveQrCodeToFile();
		if (!qrCodeSaved) {
			ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.Jf));
			return;
		}

		switch (channel) {
			case WEIXIN:
				launchApp(WECHAT_PACKAGE, StringUtils.getString(R.string.J4));
				break;

			case WEIXIN_CIRCLE:
				launchApp(WECHAT_PACKAGE, StringUtils.getString(R.string.J4));
				break;

			case WEIBO:
				launchApp(WEIBO_PACKAGE, StringUtils.getString(R.string.K4));
				break;

			case QQ:
				launchApp(QQ_PACKAGE, StringUtils.getString(R.string.Lf));
				break;

			default:
				break;
		}
		// Dismisses the popup after every channel, including the default one, which also cancels
		// any pending request.
		dismissPopup();
	}

	private void requestQrCode() {
		// Without share info or an author there is nothing to build the request from, so the
		// status text and the click handlers are left as they are.
		if(shareInfo == null || author == null) {
			return;
		}

		if (qrImageView != null) {
			qrImageView.setBackgroundResource(R.drawable.bz);
		}

		// On failure, the image becomes clickable, and a tap calls requestQrCode again through
		// onClick. A response without "data.image" changes nothing, so the status keeps the
		// loading text.
		JsonRequestListener qrcodeListener = new JsonRequestListener() {
			@Override
			public void onFailure(HttpError error, int errno, String errmsg, JSONObject object) {
				statusText.setText(StringUtils.getString(R.string.If));
				qrImageView.setBackgroundResource(R.drawable.az);
				qrImageView.setOnClickListener(QRCodePopup.this);
			}

			@Override
			public void onResponse(JSONObject object) {
				if (object != null && object.has("data")) {
					JSONObject data = object.optJSONObject("data");
					if (data != null && data.has("image")) {
						remoteImageUrl = data.optString("image");
						loadQrImage(remoteImageUrl);
					}
				}
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		// from 0 sends res_type "1" and from 1 sends res_type "2", both as type "feed" with the
		// cover image. from 3 asks for a "profile" code with the avatar. Any other value sends the
		// base URL with no parameters.
		int mode = shareInfo.from;
		if (mode == 0 || mode == 1) {
			String cover = shareInfo.imageUrl;
			String relateId = shareInfo.releateId;
			String resType = null;
			if (mode == 1) {
				resType = String.valueOf(2);
				params.put("type", "feed");
				params.put("uid", author.getUid());
				params.put("cover", toHttpUrl(cover));
				params.put("res_type", resType);
				params.put("relateid", relateId);
			} else {
				resType = String.valueOf(1);
				params.put("type", "feed");
				params.put("uid", author.getUid());
				params.put("cover", toHttpUrl(cover));
				params.put("res_type", resType);
				params.put("relateid", relateId);
			}
		} else if (mode == 3) {
			params.put("type", "profile");
			params.put("uid", author.getUid());
			params.put("avatar", toHttpUrl(author.avatar));
		}

		// Removes the retry click while the request is in flight, so repeated taps can't start
		// overlapping requests.
		qrImageView.setOnClickListener(null);
		statusText.setText(StringUtils.getString(R.string.Nf));
		String url = HttpUtils.appendQueryParams(HttpConstant.SHARE.qrcodeUrl, params);
		JsonRequest request = new JsonRequest(0, url, qrcodeListener);
		requestTask = HttpClient.addRequest(request);
	}

	private boolean saveQrCodeToFile() {
		// Deleting first means a failed render leaves no old image behind at the path.
		deleteQrCodeFile();

		boolean result = false;
		// The bitmap is taken from the whole card view, not just the downloaded image, and saved
		// at quality 100.
		Bitmap bitmap = BitmapUtilsLite.createBitmapFromView(qrCodeView);
		if (bitmap != null) {
			result = BitmapUtilsLite.saveBitmapWithQuality(bitmap, 100, qrCodeFilePath);
			qrCodeView.setDrawingCacheEnabled(false);
		}
		return result;
	}

	/**
	 * The name is the MD5 of the image URL, so the same code always maps to the same file.
	 */
	private void ensureQrCodePath(String qrcodeUrl) {
		if (TextUtils.isEmpty(qrCodeFilePath)) {
			qrCodeFilePath = DiskUtils.getQrCodeDir() + File.separator + "qrcode_" + SecurityUtils.md5(qrcodeUrl) + ".jpg";
		}
	}

	private void initPopup() {
		rootLayout = (RotateRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.Eb, null);
		// The popup fills the window, and being focusable lets it take key events while it is
		// shown.
		popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);

		qrCodeView = rootLayout.findViewById(R.id.oH);
		// All five buttons get the same width and this listener; onClick tells them apart by view
		// id.
		setupShareButton(rootLayout.findViewById(R.id.p5));
		setupShareButton(rootLayout.findViewById(R.id.q5));
		setupShareButton(rootLayout.findViewById(R.id.r5));
		setupShareButton(rootLayout.findViewById(R.id.n5));
		setupShareButton(rootLayout.findViewById(R.id.o5));

		closeButton = rootLayout.findViewById(R.id.M5);
		closeButton.setOnClickListener(this);
		
		RoundedImageView avatar = rootLayout.findViewById(R.id.JQ);
		TextView nickName = rootLayout.findViewById(R.id.aR);
		TextView uid = rootLayout.findViewById(R.id.cR);
		// Without an author, the avatar, name and uid views keep their layout defaults.
		if (author != null) {
			FrescoImageLoader.getInstance().loadWithDefaults(avatar, author.avatar);
			nickName.setText(author.getVerifiedName());
			uid.setText(StringUtils.getString(R.string.P8, author.getUid()));
		}

		qrImageView = rootLayout.findViewById(R.id.Ki);
		statusText = rootLayout.findViewById(R.id.qB);
		footerView = rootLayout.findViewById(R.id.pB);

		popupWindow.setAnimationStyle(R.style.j3);
		popupWindow.setOnDismissListener(this);
		rootLayout.setRotateCallback(this);
	}
	
	/**
	 * On success, it shows the ready text and fixes the file path from this URL. On failure, it
	 * shows the error text and allows a retry by tap.
	 */
	private void loadQrImage(final String url) {
		FrescoImageLoader.getInstance().loadWithControllerListener(qrImageView, url, new BaseControllerListener() {
			@Override
			public void onFailure(String id, Throwable throwable) {
				super.onFailure(id, throwable);
				statusText.setText(StringUtils.getString(R.string.If));
				qrImageView.setOnClickListener(QRCodePopup.this);
			}

			@Override
			public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
				statusText.setText(StringUtils.getString(R.string.Kf));
				qrImageView.setOnClickListener(null);
				ensureQrCodePath(url);
			}
		});
	}
	
	/**
	 * Re-renders the source file if it is missing. It then copies the file to the share directory
	 * as "share_" plus the MD5 of the image URL, replacing any existing copy, and asks the media
	 * scanner to index it.
	 */
	private void copyShareImage(String imageUrl, String qrcodeFile) {
		if (TextUtils.isEmpty(qrcodeFile)) {
			ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.Jf));
			return;
		}
		File sourceFile = new File(qrcodeFile);
		if (!sourceFile.exists()) {
			saveQrCodeToFile();
		}
		String cachePath = FileUtilsLite.getShareDir() + File.separator + "share_" + MD5Util.md5(imageUrl) + ".jpg";
		File imageFile = new File(cachePath);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		FileUtilsLite.copyFile(sourceFile, imageFile);
		FileUtils.scanMediaFile(cachePath);
	}

	/**
	 * Returns true when a file existed at the path, whatever delete() reports, and false for an
	 * unset or missing path.
	 */
	private boolean deleteQrCodeFile() {
		if (TextUtils.isEmpty(qrCodeFilePath)) {
			return false;
		}
		File file = new File(qrCodeFilePath);
		if (!file.exists()) {
			return false;
		}
		file.delete();
		return true;
	}

	/**
	 * Needs both a file path and a remote URL. It uses the same "share_" plus MD5 name as
	 * copyShareImage, so saving and sharing the same code write to one target file.
	 */
	private void saveQrCodeToAlbum(String qrcodeFile) {
		if (TextUtils.isEmpty(qrcodeFile)) {
			ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.Jf));
			return;
		}
		if (TextUtils.isEmpty(remoteImageUrl)) {
			return;
		}
		
		File sourceFile = new File(qrcodeFile);
		// A missing source is rendered again; the method stops with a toast only if that render
		// also fails.
		if (!sourceFile.exists() && !saveQrCodeToFile()) {
			ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.Jf));
			return;
		}
		String cachePath = FileUtilsLite.getShareDir() + File.separator + "share_" + MD5Util.md5(remoteImageUrl) + ".jpg";
		File imageFile = new File(cachePath);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		FileUtilsLite.copyFile(sourceFile, imageFile);
		FileUtils.scanMediaFile(cachePath);
		ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.Qf));
	}


	/**
	 * Buttons without layout params keep their own width but still get the listener.
	 */
	private void setupShareButton(View btn) {
		ViewGroup.LayoutParams lp = btn.getLayoutParams();
		if (lp != null) {
			lp.width = qrCodeSize;
			btn.setLayoutParams(lp);
		}
		btn.setOnClickListener(this);
	}

	/**
	 * Can be called whether or not the popup is showing, and cancels any request that is still
	 * running.
	 */
	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (requestTask != null) {
			requestTask.cancel();
		}
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onClick(View view) {
		// Tracker.onClick receives every click before it is dispatched.
		Tracker.onClick(view);
		switch (view.getId()) {
		case R.id.q5:
			shareImage(ShareChannel.WEIXIN);
			break;

		case R.id.r5:
			shareImage(ShareChannel.WEIXIN_CIRCLE);
			break;

		case R.id.p5:
			shareImage(ShareChannel.WEIBO);
			break;

		case R.id.n5:
			shareImage(ShareChannel.QQ);
			break;
			
		case R.id.o5:
			saveQrCodeToAlbum(qrCodeFilePath);
			break;

		case R.id.M5:
			dismissPopup();
			break;

		// The QR image has this listener only after a request or image load has failed.
		case R.id.Ki:
			requestQrCode();
			break;
		}
	}

	@Override
	public void orientationChanged(boolean flag) {
		if (flag) {
			if (footerView != null) {
				footerView.setVisibility(View.VISIBLE);
			}
			if (qrImageView != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qrImageView.getLayoutParams();
				lp.width = landscapeImageSize;
				lp.height = landscapeImageSize;
				qrImageView.setLayoutParams(lp);
			}
			if (qrCodeView != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qrCodeView.getLayoutParams();
				lp.setMargins(0, landscapeMargin, 0, 0);
				qrCodeView.setLayoutParams(lp);
			}
		}
		else {
			if (footerView != null) {
				footerView.setVisibility(View.GONE);
			}
			if (qrImageView != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qrImageView.getLayoutParams();
				lp.width = portraitImageSize;
				lp.height = portraitImageSize;
				qrImageView.setLayoutParams(lp);
			}
			if (qrCodeView != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qrCodeView.getLayoutParams();
				lp.setMargins(0, portraitMargin, 0, 0);
				qrCodeView.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Starts the request at once, so it may be called before show, and each call issues a new
	 * request.
	 */
	public void setShareInfo(ShareInfo info) {
		shareInfo = info;
		requestQrCode();
	}

	public void show() {
		// The constructor already builds the popup, so this branch only matters if popupWindow was
		// cleared.
		if (popupWindow == null) {
			initPopup();
		}
		
		Configuration cfg = activity.getResources().getConfiguration();
		boolean isLandscape = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Applies the current orientation's sizes before the popup first appears.
		orientationChanged(isLandscape);

		popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	public void shareImage(final ShareChannel channel) {
		if (activity == null) {
			return;
		}
		
		// Until an image has loaded, both values are empty and the tap does nothing.
		if (TextUtils.isEmpty(remoteImageUrl) || TextUtils.isEmpty(qrCodeFilePath)) {
			return;
		}
		// The copy happens before the dialog, so the image is already in the share directory even
		// if the user cancels.
		copyShareImage(remoteImageUrl, qrCodeFilePath);

		CustomDialogConfirm dialogConfirm = new CustomDialogConfirm(activity);
		dialogConfirm.setContentTextSize(16f);
		dialogConfirm.setContentText(StringUtils.getString(R.string.Of));
		String channelName = null;
		// Chooses the channel name used in the confirm button's text. Any other channel returns
		// here, so no dialog is shown.
		switch (channel) {
		case WEIXIN:
			channelName = StringUtils.getString(R.string.f);
			break;

		case WEIXIN_CIRCLE:
			channelName = StringUtils.getString(R.string.wo);
			break;

		case WEIBO:
			channelName = StringUtils.getString(R.string.g);
			break;

		case QQ:
			channelName = StringUtils.getString(R.string.e);
			break;

		default:
			return;
		}
		dialogConfirm.setConfirmText(StringUtils.getString(R.string.Rf, channelName));

		dialogConfirm.setDismissListener(new CustomDialogConfirm.DismissListener() {
			
			@Override
			public void onCLickOk() {
				shareToChannel(channel);
			}
			
			@Override
			public void onClickCancel() {}

			@Override
			public void Trigger(Object object) {
				
			}
		});
		dialogConfirm.show();
	}

}
