/*
 * Shows a dialog-styled screen where the user edits the nickname and signature, changes the avatar
 * and shares a picture made from the bottom panel. onCreate sizes both panels, wires the buttons
 * to onClick and fills the fields from UserUtilsLite, falling back to defaultSignature when no
 * signature is stored. Tapping the avatar opens ActivityPhotoSourceChoose with request code 1001,
 * and onActivityResult previews and uploads the chosen file, then stores and syncs the URL the
 * server returns. The share button syncs a changed nickname and calls shareOneShare, which
 * captures bottomLayout, merges it with a drawable via OneShareHelp, saves the result and opens
 * SharePopupMenu on that file. saveNickname also sends a changed nickname on close and in onStop.
 */
package com.bralefen.main.oneshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.ActivityPhotoSourceChoose;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LowMemoryBitmapUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.RoundedImageView;
import com.lidroid.xutils.BaseBean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键分享弹窗
 * 
 */

public class OneShareDialogActivity extends Activity implements
		View.OnClickListener {

	// View
	private RelativeLayout contentLayout;

	private LinearLayout bottomLayout;
	private RoundedImageView avatarImage;
	private EditText nicknameEdit;
	private TextView titleText;
	private EditText signatureEdit;

	private ImageButton nicknameFocusButton;
	private ImageButton signatureFocusButton;
	private ImageButton shareButton;
	private ImageButton closeButton;

	/**
	 * Shown when UserUtilsLite.getSignature() is empty; it is read from resources when the
	 * instance is built.
	 */
	private String defaultSignature = StringUtils.getString(R.string.te);
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 pairs with the startActivityForResult call for the avatar tap in onClick; cancelled
		// picks, other request codes or a missing intent do nothing.
		if(1001 == requestCode && resultCode == Activity.RESULT_OK && data != null){
			String path=data.getStringExtra("file");
			// A missing or empty "file" extra, or a path that no longer exists, ends here before
			// any preview or upload.
			if(TextUtils.isEmpty(path)||!new File(path).exists()){
				return;
			}
		// The preview is set before the upload starts, so the new picture shows even if the upload
		// then fails; a null decode leaves the old image in place.
		Bitmap bitmap=LowMemoryBitmapUtils.decodeSampledRgb565(path, 2);
		if(bitmap!=null){
			avatarImage.setImageBitmap(bitmap);
		}
			ModelRequestListener<BaseBean> listener=new ModelRequestListener<BaseBean>() {
				@Override
				public void onAsyncResponse(BaseBean baseBean) {}
				@Override
				public void onFailure(HttpError error, int errno, String errmsg, BaseBean object) {
					// Falls back to a fixed resource string when the server gives no message.
					if(TextUtils.isEmpty(errmsg))
					ToastUtils.showShortToast(OneShareDialogActivity.this, StringUtils.getString(R.string.re));
					else{
						ToastUtils.showShortToast(OneShareDialogActivity.this, errmsg);
					}
				}
				@Override
				public void onResponse(BaseBean object) {
					if(object!=null){
					try {
					// object.data must be JSON text; on a parse error the stack trace is printed
					// and neither UserUtils nor the profile is updated.
					JSONObject	result=new JSONObject(object.data);
							if(result.has("url")){
								String url=result.optString("url");
								// An empty url is ignored; a non-empty one is stored with
								// UserUtils.setAvatar and then sent as {"avatar": url} through
								// syncUserProfile.
								if(TextUtils.isEmpty(url)){
									return;
								}
								UserUtils.setAvatar(url);
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("avatar", url);
								UserNetHelper.syncUserProfile(jsonObject.toString(), null);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}
				}
			};
		// Sends the picked file with uploadid=avatar to uploadImageUrl; the listener above handles
		// the reply.
		HttpRequest request=new ModelRequest<>(1, HttpConstant.Other.uploadImageUrl, listener);
		request.addPostParameter("uploadid", "avatar");
		request.addFiles(path);
		HttpClient.addRequest(request);
		}
		
	}
	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		// Each id matches a view bound in onCreate: Ou and Nu are the focus buttons, Pu shares, Mu
		// closes and Lu is the avatar.
		if(v.getId()==R.id.Ou){
	
			nicknameEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) nicknameEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);   
			
			// toggleSoftInput toggles the keyboard, so tapping again while it is open can hide it.
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);   
		}else if(v.getId()==R.id.Nu){
			signatureEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) signatureEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);   
			
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		}else if(v.getId()==R.id.Pu){
			String nickname = nicknameEdit.getText().toString();
			// An empty nickname blocks sharing and shows a toast.
			if (TextUtils.isEmpty(nickname)) {
				ToastUtils.showShortToast(getApplicationContext(), StringUtils.getString(R.string.we));
				return;
			}
			// This is the same check as in saveNickname: only a changed nickname is synced, and
			// the share goes ahead without waiting for the sync.
			if (!UserUtilsLite.getNickname().equals(nickname)) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("nickname", nickname);
					UserNetHelper.syncUserProfile(jsonObject.toString(), null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			EventAgentWrapper.onEvent(this, "one_share_dialog_click");
			shareOneShare();
		}else if(v.getId()==R.id.Mu){
			// onStop calls saveNickname again as the finished activity stops.
			saveNickname();
			finish();
		}else if(v.getId()==R.id.Lu){
			Intent intent =new Intent(this,ActivityPhotoSourceChoose.class);
			intent.putExtra("crop", true);
			startActivityForResult(intent, 1001);
		}
		
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.main.oneshare.OneShareDialogActivity", "onCreate", true);
		super.onCreate(savedInstanceState);

		EventAgentWrapper.onEvent(this, "one_share_dialog_display");

		// Taps outside the window don't close the dialog; only the close button finishes it.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.B3);
		// The window spans the full width and wraps its height; adjustViewSize sets the panel
		// sizes.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		contentLayout = findViewById(R.id.Qu);
		bottomLayout = findViewById(R.id.Ru);
		// Both panels must sit in a RelativeLayout, because adjustViewSize casts their layout
		// params.
		adjustViewSize(contentLayout);
		adjustViewSize(bottomLayout);

		avatarImage = findViewById(R.id.Lu);
		avatarImage.setOnClickListener(this);
		nicknameEdit = findViewById(R.id.Ku);
		titleText = findViewById(R.id.Uu);
		signatureEdit = findViewById(R.id.Iu);

		nicknameFocusButton = findViewById(R.id.Ou);
		signatureFocusButton = findViewById(R.id.Nu);
		shareButton = findViewById(R.id.Pu);
		closeButton = findViewById(R.id.Mu);

		nicknameFocusButton.setOnClickListener(this);
		signatureFocusButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// 填充内容
		FrescoImageLoader.getInstance().loadWithDefaults(avatarImage, UserUtilsLite.getAvatar());
		// The title formats the ve string with the user's uid.
		titleText.setText(StringUtils.getString(R.string.ve,UserUtilsLite.getUid()));
		if(!TextUtils.isEmpty(UserUtilsLite.getNickname())){
			nicknameEdit.setText(UserUtilsLite.getNickname());
		}
		String signature = UserUtilsLite.getSignature();
		if(TextUtils.isEmpty(signature)){
			signatureEdit.setText(defaultSignature);
			// The cursor moves to the end only for texts of 30 characters or fewer; longer ones
			// keep the default cursor.
			if(defaultSignature.length()<=30){
				signatureEdit.setSelection(defaultSignature.length());
			}
		}else{
			signatureEdit.setText(signature);
			if(signature.length()<=30){
				signatureEdit.setSelection(signature.length());
			}
		}
		ActivityAgent.onTrace("com.bralefen.main.oneshare.OneShareDialogActivity", "onCreate", false);
	}
	
	@Override
	protected void onStop() {
		// Sends a changed nickname each time the activity stops, including after finish from the
		// close button.
		saveNickname();
		super.onStop();
	}
	
	/**
	 * Sends the nickname only when it is non-empty and differs from UserUtilsLite.getNickname(). An empty
	 * one only shows a toast.
	 */
	private void saveNickname(){
		String nickname = nicknameEdit.getText().toString();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtils.showShortToast(getApplicationContext(), StringUtils.getString(R.string.we));
			return;
		}
		if (!UserUtilsLite.getNickname().equals(nickname)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("nickname", nickname);
				UserNetHelper.syncUserProfile(jsonObject.toString(), null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Makes the view the screen width minus 60dp, with height 1.25 × width. For example, 1080 px
	 * at density 3 gives a margin of 180.5, width (int)899.5 = 899 and height (int)1123.75 = 1123.
	 */
	private void adjustViewSize(View view){
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		double sideMargin = 60 * dm.density + 0.5;
		layoutParams.width = (int)(dm.widthPixels - sideMargin);
		layoutParams.height = (int)(layoutParams.width * 1.25);
		view.setLayoutParams(layoutParams);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Tracker.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.main.oneshare.OneShareDialogActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.main.oneshare.OneShareDialogActivity", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.main.oneshare.OneShareDialogActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.main.oneshare.OneShareDialogActivity", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.main.oneshare.OneShareDialogActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.main.oneshare.OneShareDialogActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.main.oneshare.OneShareDialogActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	private void shareOneShare(){
		//截屏生成分享图片
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The capture reads bottomLayout as it is drawn now, so the shared image includes
				// the current edits; a null capture ends the share with no menu.
				Bitmap shareContentBitmap=OneShareHelp.captureViewBitmap(bottomLayout);
				if(shareContentBitmap==null){
					return;
				}
				Bitmap logoBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.Er);//水印数据
				// Shrinks the capture to the drawable's width when it is wider. overlayBitmap then
				// draws it onto a copy of the drawable, centred horizontally at one ninth of its
				// height, and recycles logoBitmap.
				Bitmap scale=OneShareHelp.scaleBitmap(logoBitmap, shareContentBitmap);
				Bitmap needlogoBitmap=OneShareHelp.overlayBitmap(logoBitmap, scale);
				// Save and share use the same FileUtilsLite.getOneShareImagePath path. The menu opens only after a
				// successful save, and saveBitmap recycles needlogoBitmap.
				if(OneShareHelp
						.saveBitmap(needlogoBitmap,
								FileUtilsLite.getOneShareImagePath(getApplicationContext()))){
					SharePopupMenu menu=new SharePopupMenu(OneShareDialogActivity.this);
					menu.setSideLayout(false);
					menu.shareImage(FileUtilsLite.getOneShareImagePath(getApplicationContext()));
					menu.show();
				}
			}
		});
	}



}
