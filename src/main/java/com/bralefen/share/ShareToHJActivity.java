/*
 * Shows an editor where the user writes text to go with a shared item described by a parcelled
 * ShareHJBean, then posts it to one of three server endpoints. start and startWithImageMode build
 * the launch intent; onCreate inflates the layout, wires the views, and only then reads the bean,
 * finishing at once if none was passed. A click on the view with id yM copies the typed text into
 * the bean and picks postTopic, postRelate or postToParty by the bean's type. Each post method
 * shares the requestInProgress guard and the progress dialog, sends location fields, and closes
 * the screen on success. handleTopicResult merges a topic returned from another screen into the
 * text at the cursor.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.location.Location;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.share.bean.ShareHJEvent;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.RoundedImageView;
import com.lidroid.xutils.BaseBean;

public class ShareToHJActivity extends BaseActivity
implements View.OnClickListener {

	/**
	 * Key for the parcelled bean; bindIntent reads it back and closes the screen when it is
	 * missing.
	 */
	private static final String EXTRA_SHARE_BEAN = "share_hj_extra";
	/**
	 * Optional flag: only startWithImageMode sets it, and bindIntent reads a missing flag as
	 * false.
	 */
	static final String EXTRA_MULTI_IMAGE = "multi_image";

	private RoundedImageView picView;
	private EditText contentInput;
	private TextView countText;
	private ShareHJBean shareBean;
	private BlackProgressDialog progressDialog;

	/**
	 * Matched in onActivityResult; results for any other request code are ignored.
	 */
	private static final int REQUEST_CODE_TOPIC = 101;
	private TextView titleText;
	/**
	 * One flag for all three post methods, so a second tap is dropped while any post is running;
	 * the callbacks that keep the screen open reset it so the user can retry.
	 */
	private boolean requestInProgress = false;
	/**
	 * Cleared on every text change and after each topic result; a '#' just before the cursor is
	 * replaced or removed by handleTopicResult only while this is still set.
	 */
	private boolean hashTagPending = false;


	private static @NonNull Intent createIntent(Activity activity, ShareHJBean bean) {
		final Intent intent = new Intent();
		intent.setClass(activity, ShareToHJActivity.class);
		intent.putExtra(EXTRA_SHARE_BEAN, bean);
		return intent;
	}

	public static void start(Activity activity, ShareHJBean bean) {
		activity.startActivity(createIntent(activity, bean));
	}

	/**
	 * With multiImage false no flag is added, which bindIntent treats the same as an explicit
	 * false.
	 */
	public static void startWithImageMode(Activity activity, ShareHJBean bean, boolean multiImage) {
		if(!multiImage) {
			start(activity, bean);
		}else {
			Intent intent = createIntent(activity, bean);
			intent.putExtra(EXTRA_MULTI_IMAGE, true);
			activity.startActivity(intent);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null) {
				try {
					// Display only: 12 characters show "12/500", and longer input is not blocked
					// here.
					countText.setText(s.length() + "/" + 500);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			hashTagPending = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * Must run after initViews, because it writes into contentInput and picView.
	 */
	private void bindIntent(Intent intent) {
		if(intent == null){
			finish();
			return;
		}
		shareBean = intent.getParcelableExtra(EXTRA_SHARE_BEAN);
		if(shareBean == null){
			finish();
			return;
		}
		if(!TextUtils.isEmpty(shareBean.picPath)) {
			// Type 2 gets the bean's text prefilled with the cursor at its end, and its path is
			// always treated as a local file.
			if(shareBean.type == 2){
				contentInput.setText(shareBean.content);
				contentInput.setSelection(shareBean.content.length());
				String uriStr = "file://"+shareBean.picPath;
				FrescoImageLoader.getInstance().loadWithDefaults(picView, uriStr);
			}else{
				String uriStr = shareBean.picPath;
				if(!shareBean.picPath.startsWith("http") && !shareBean.picPath.startsWith("file://")){
					uriStr = "file://"+shareBean.picPath;
				}
				FrescoImageLoader.getInstance().loadWithDefaults(picView, uriStr);
			}
		}

		boolean multiImage = intent.getBooleanExtra(EXTRA_MULTI_IMAGE, false);
		// The view zs is shown only in multi-image mode.
		findViewById(R.id.zs).setVisibility(multiImage ? View.VISIBLE: View.GONE);

	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismissDialog();
		}
	}

	private void initViews() {
		ShareTopBarView bar = findViewById(R.id.d1);
		bar.mRight.setText(StringUtils.getString(R.string.ch));
		titleText = bar.findViewById(R.id.uM);
		titleText.setText(StringUtils.getString(R.string.Rj));
		bar.mRight.setOnClickListener(this);
		picView = findViewById(R.id.kH);
		contentInput = findViewById(R.id.jH);
		contentInput.addTextChangedListener(textWatcher);
		countText = findViewById(R.id.lH);
	}

	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_TOPIC) {
			handleTopicResult(data, resultCode);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.yM) {
			// Types other than 0, 1 and 2 do nothing, and in each handled case the text is copied
			// into the bean before posting.
			if (shareBean.type == 1) {
				shareBean.content = contentInput.getText().toString();
				postTopic();
			} else if (shareBean.type == 0) {
				shareBean.content = contentInput.getText().toString();
				postRelate();
			} else if (shareBean.type == 2) {
				shareBean.content = contentInput.getText().toString();
				postToParty();
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.X0);
		// initViews comes before bindIntent so that the fields bindIntent fills are already found.
		initViews();
		bindIntent(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (null != contentInput) {
			// Runs 200 ms later, so the view is checked again before focusing it and opening the
			// soft keyboard.
			contentInput.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (contentInput != null
							&& contentInput.getVisibility() == View.VISIBLE) {
						if (null != contentInput) {
							contentInput.requestFocus();
							Utils.showSoftInput(contentInput);
						}
					}
				}
			}, 200);
		}
	}

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override

	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Posts the text as a feed entry for the bean's relateId; the listener runs the callbacks and
	 * resets the guard on both outcomes.
	 */
	private void postToParty() {
		if (requestInProgress) {
			return;
		}
		requestInProgress = true;
		showProgress();
		ModelRequestListener requestListener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onAsyncResponse(BaseBean response) {
			}

			@Override
			public void onResponse(BaseBean model) {
				dismissProgress();
				boolean success = false;
				// Success needs a non-null body with errno 0; a null body or any other errno shows
				// the generic failure toast and keeps the screen open.
				if (model != null && model.errno == 0) {
					success = true;
					ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.Ej));
					finish();
				}
				if (!success) {
					ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.hh));
				}
				requestInProgress = false;
			}

			@Override
			public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
				dismissProgress();
				// The failure toast fills errmsg into the string template.
				ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.ih, errmsg));
				requestInProgress = false;
			}
		};
		final ModelRequest request = new ModelRequest(1, HttpConstant.Party.addFeedUrl, requestListener);
		request.addPostParameter("rid", shareBean.relateId);
		request.addPostParameter("title", shareBean.content);
		// Sent as "longitude,latitude", longitude first; postTopic and postRelate use the same
		// format.
		request.addPostParameter("point", String.valueOf(Location.getLongitude() + "," + Location.getLatitude()));
		request.addPostParameter("province", Location.getProvince());
		request.addPostParameter("city", Location.getCity());
		request.addPostParameter("district", Location.getDistrict());
		request.addPostParameter("location", Location.getLoc());
		request.addPostParameter("network", HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
		request.addPostParameter("position", "Y");
		HttpClient.addRequest(request);
	}

	/**
	 * Posts the text with the bean's image urls and its extend string; on success it posts a
	 * UserBean(47) on the main bus before the toast and finish.
	 */
	private void postTopic() {
		if (requestInProgress) {
			return;
		}
		requestInProgress = true;
		showProgress();
		ModelRequestListener requestListener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onAsyncResponse(BaseBean response) {
			}

			@Override
			public void onResponse(BaseBean model) {
				dismissProgress();
				boolean success = false;
				if (model != null && model.errno == 0) {
					success = true;
					UserBean user = new UserBean(47);
					EventBusManager.getInstance().getMainBus().post(user);
					ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.jh));
					finish();
				}
				if (!success) {
					ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.hh));
				}
				requestInProgress = false;
			}

			@Override
			public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
				dismissProgress();
				ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.ih, errmsg));
				requestInProgress = false;
			}
		};
		final ModelRequest request = new ModelRequest(1, HttpConstant.TOPIC.imageAddUrl, requestListener);
		request.addPostParameter("content", shareBean.content);
		request.addPostParameter("urls", shareBean.urls);
		request.addPostParameter("point", String.valueOf(Location.getLongitude() + "," + Location.getLatitude()));
		request.addPostParameter("extend", shareBean.toExtendsStr());
		request.addPostParameter("province", Location.getProvince());
		request.addPostParameter("city", Location.getCity());
		request.addPostParameter("district", Location.getDistrict());
		request.addPostParameter("location", Location.getLoc());
		HttpClient.addRequest(request);
	}

	/**
	 * Reposts the item given by relateId with the typed text.
	 */
	private void postRelate(){
		if(requestInProgress){
			return;
		}
		requestInProgress = true;
		showProgress();
		ModelRequestListener requestListener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onAsyncResponse(BaseBean response) {
			}

			@Override
			public void onResponse(BaseBean model) {
				// Every onResponse is handled as success: a UserBean(11) carrying relateId goes to
				// the main bus, a ShareHJEvent with the bean's event goes to the default bus, and
				// the screen closes.
				UserBean user = new UserBean(11);
				user.mRelateId = shareBean.relateId;
				EventBusManager.getInstance().getMainBus().post(user);

				EventBusManager.getInstance().getDefaultBus().post(new ShareHJEvent(shareBean.event));
				ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.jh));
				requestInProgress = false;
				dismissProgress();
				finish();
			}

			@Override
			public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
				// For errno 1508 the server message is shown and the screen closes without posting
				// any event.
				if (errno == 1508) {
					ToastUtils.showToast(ShareToHJActivity.this, errmsg);
					dismissProgress();
					finish();
					return;
				}
				// For every other error, subscribers get a UserBean(11) with relateId and the
				// errno, the server message is shown, and the screen stays open.
				UserBean user = new UserBean(11);
				user.mRelateId = shareBean.relateId;
				user.errno = errno;
				EventBusManager.getInstance().getMainBus().post(user);
				if (errno == 1506) {
					ToastUtils.showToast(ShareToHJActivity.this, errmsg);
				} else {
					ToastUtils.showToast(ShareToHJActivity.this, errmsg);
				}
				requestInProgress = false;
				dismissProgress();
			}
		};
		final ModelRequest request = new ModelRequest(1, HttpConstant.Login.repostAddUrl, requestListener);
		request.addPostParameter("relateid", shareBean.relateId);
		request.addPostParameter("content", shareBean.content);
		request.addPostParameter("point", String.valueOf(Location.getLongitude() + "," + Location.getLatitude()));
		request.addPostParameter("province", Location.getProvince());
		request.addPostParameter("city", Location.getCity());
		request.addPostParameter("district", Location.getDistrict());
		request.addPostParameter("location", Location.getLoc());
		HttpClient.addRequest(request);
	}

	/**
	 * resultCode -1 is Activity.RESULT_OK; any other result counts as a cancel.
	 */
	private void handleTopicResult(Intent data, int resultCode) {
		if (-1 == resultCode) {
			if (null != data) {
				String topic = data.getStringExtra("topic");
				if (!TextUtils.isEmpty(topic)) {
					String content = contentInput.getText().toString();
					// When the text is empty, the result is the topic plus a space, with the
					// cursor at its end.
					if (TextUtils.isEmpty(content)) {
						contentInput.setText(topic + " ");
						contentInput.setSelection(contentInput.length());
					} else {
						int selectionStart = contentInput.getSelectionStart();
						// The cursor is at selectionStart; the check needs a character before it,
						// so a cursor at 0 falls through to appending at the end.
						if (selectionStart - 1 >= 0 && selectionStart - 1 < content.length()) {
							String prefix;
							// With topic "T", text "hi #" and cursor 4, a pending '#' gives "hi T
							// " with the cursor at 5; otherwise the result is "hi #T ".
							if ('#' == content.charAt(selectionStart - 1) && hashTagPending) {
								// the typed '#' is replaced by the chosen topic
								prefix = content.substring(0, selectionStart - 1) + topic + " ";
							} else {
								prefix = content.substring(0, selectionStart) + topic + " ";
							}
							contentInput.setText(prefix + content.substring(selectionStart, content.length()));
							// Places the cursor right after the inserted topic, but never past the
							// end of the new text.
							if (prefix.length() > contentInput.length()) {
								contentInput.setSelection(contentInput.length());
							} else {
								contentInput.setSelection(prefix.length());
							}
						} else {
							// Cursor at 0: the topic and a space are appended after the existing
							// text.
							contentInput.setText(content + topic + " ");
							contentInput.setSelection(contentInput.length());
						}
					}
				}
			}
		}else{
			// Cancelled while a '#' was pending: text "hi #" with cursor 4 becomes "hi " with the
			// cursor at 3.
			if(hashTagPending){
				String content = contentInput.getText().toString();
				int selectionStart = contentInput.getSelectionStart();
				if (selectionStart - 1 >= 0 && selectionStart - 1 < content.length()) {
					if ('#' == content.charAt(selectionStart - 1)) {
						// no topic chosen: drop the typed '#'
						String prefix = content.substring(0, selectionStart - 1);
						contentInput.setText(prefix + content.substring(selectionStart, content.length()));
						contentInput.setSelection(prefix.length());
					}
				}
			}
		}
		// Reset on every path so a later result never reuses an old '#'.
		hashTagPending = false;
	}

	/**
	 * The dialog is created once and reused; dismissProgress allows it to be null.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new BlackProgressDialog(this);
		}
		progressDialog.showMessageDialog(StringUtils.getString(R.string.B9));
	}

}
