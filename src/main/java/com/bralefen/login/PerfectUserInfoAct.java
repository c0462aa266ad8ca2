/*
 * Collects an optional nickname, avatar and code after login and sends them in two steps. Nickname
 * and avatar go into profileParams, which submitProfile sends as one JSON string, while the code
 * is kept apart and goes through submitCode. When both kinds of input are present, the profile
 * goes first, and the code is sent only from onEventMainThread after a type 6 UserBean event
 * reports errno 0. Leaving by skip or after success opens the page described by the pushBean read
 * from the launching Intent, then finishes the activity.
 */
package com.bralefen.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.main.square.publish.UplloadMediaListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotificationRouter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfectUserInfoAct extends BaseActivityNew {

	/**
	 * Request code passed to the media picker and checked in onActivityResult, so results from
	 * other launches are ignored.
	 */
	private static final int REQUEST_AVATAR_PICK = 1002;
	private EditText nicknameEdit;
	private EditText codeEdit;
	private SimpleDraweeView avatarView;
	private Button submitButton;


	private PushBeanNew pushBean;


	/**
	 * Holds only the keys "nickname" and "avatar". A key stays once written, even when its value
	 * later becomes "", so clearing the nickname field still sends an empty nickname.
	 */
	private Map<String, String> profileParams = new HashMap<>();

	/**
	 * Trimmed text of codeEdit; null until the first edit, which TextUtils.isEmpty treats the same
	 * as empty.
	 */
	private String code;
	private String avatarUrl = "";
	private String nickname = "";

	/**
	 * The button stays enabled while any one of nickname, avatarUrl or code is non-empty; for
	 * example, typing only a code still enables it.
	 */
	private void updateSubmitButton(){
		if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(code)) {
			submitButton.setEnabled(false);
		}else {
			submitButton.setEnabled(true);
		}
	}

    /**
     * Uploads the picked file and stores the first returned URL as avatarUrl. The caller has
     * already shown the local preview, so the failure path clears the image back to its default.
     */
    private void uploadAvatar(LocalMediaData medias) {
		showLoading();
		UploadS3Manager uploadS3Manager = new UploadS3Manager();
		uploadS3Manager.uploadPicture(new File(medias.path), new UplloadMediaListener<LocalMediaData>(medias) {
			@Override
			public void onSuccess(UploadS3Manager.UploadS3Task task) {
				// The callback can arrive after the activity is destroyed; returning here avoids
				// touching its views and fields.
				if (isDestroy) {
					return;
				}
				dismissLoading();
				if (task != null && task.getUrls() != null && task.getUrls().size() > 0) {
					avatarUrl = task.getUrls().get(0);
				}else {
					avatarUrl = "";
					FrescoImageLoader.getInstance().loadRounded(avatarView, "");
				}
				// Written even when empty, so an upload that returns no URL overwrites any earlier
				// avatar in the submitted profile.
				profileParams.put("avatar", avatarUrl);
				updateSubmitButton();
				ToastUtils.showShortToast(PerfectUserInfoAct.this, "上传成功");
			}

			@Override
			public void onProgress(long progress, long max) {

			}

			@Override
			public void onFailed(int errno) {
				if (isDestroy) {
					return;
				}
				dismissLoading();
				ToastUtils.showShortToast(PerfectUserInfoAct.this, "上传失败，请重试");
				FrescoImageLoader.getInstance().loadWithDefaults(avatarView, "");
				avatarUrl = "";
				profileParams.put("avatar", avatarUrl);
				updateSubmitButton();
			}
		});


	}

    @Override
    public int getLayoutId() {
        return R.layout.R;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
	public void initData() {


		// Guarded because registering the same subscriber twice makes EventBus throw; this
		// registration is what lets onEventMainThread receive UserBean results.
		if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
			EventBusManager.getInstance().getMainBus().register(this);
		}

		// Uses the views found in initView, so initView must have run before this method.
		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimmed, so a nickname made only of spaces counts as empty for both the button
				// state and the submit choice.
				nickname = s.toString().trim();
				profileParams.put("nickname", nickname);
				updateSubmitButton();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The code is never put into profileParams; it is only sent through submitCode.
				code = s.toString().trim();
				updateSubmitButton();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		avatarView.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
		nicknameEdit = findViewById(R.id.gR);
		codeEdit = findViewById(R.id.uc);


		// The cursor stays hidden while the field is empty and appears once text exists or the
		// field is tapped, through the watcher and click listener below.
		nicknameEdit.setCursorVisible(false);
		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s.toString())) {
					nicknameEdit.setCursorVisible(false);
				}else {
					nicknameEdit.setCursorVisible(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		nicknameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				nicknameEdit.setCursorVisible(true);
			}
		});

		avatarView = findViewById(R.id.fR);
		mRightTv.setText("跳过");
		mLeftBackIv.setVisibility(View.INVISIBLE);
		mRightTv.setTextColor(Color.parseColor("#BFBFBF"));
		mRightTv.setVisibility(View.VISIBLE);
		submitButton = findViewById(R.id.hR);

		readPushFromIntent();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		HLog.d("PerfectUserInfoAct", "onActivityResult ");
		super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its selection as a parcelable list under "param1". Only the first
        // item is used, since the picker is limited to one.
        if (resultCode == RESULT_OK && null != data && REQUEST_AVATAR_PICK == requestCode) {
            List<LocalMediaData> medias = data.getParcelableArrayListExtra("param1");

			if (medias != null && medias.size() > 0) {
				HLog.d("PerfectUserInfoAct", "onActivityResult avatorData path: " + (medias.get(0)).getPath());
				// Shows the local file at once, before the upload finishes.
				FrescoImageLoader.getInstance().loadWithDefaults(avatarView, FrescoImageLoader.ensureFileScheme((medias.get(0)).getPath()));
				uploadAvatar(medias.get(0));
			}else {
				FrescoImageLoader.getInstance().loadWithDefaults(avatarView, "");
			}
        }
	}

	private void submitProfile() {
		// Nothing is sent when neither the nickname nor the avatar was ever touched; then no
		// loading is shown and no event follows from here.
		if (profileParams == null || profileParams.isEmpty()) {
			return;
		}
		JSONObject resultJson = new JSONObject();
		Set<String> keys = profileParams.keySet();
		for (String key : keys) {
			try {
				resultJson.put(key, profileParams.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		showLoading();
		// No listener is given, so the flow continues in onEventMainThread, which also dismisses
		// the loading shown above.
		UserNetHelper.modifyUser(resultJson.toString(), null);
	}


	private void submitCode() {
		// Checks connectivity first so no request starts while offline.
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showShortToast(this, BaseApplication.getContext().getString(R.string.Td));
			return;
		}
		ProomNetUtils.submitCpaCode(code, new ModelRequestListener<BaseBean>() {
			@Override
			public void onResponse(BaseBean baseBean) {
				// Success leaves the screen the same way skip does: open the push page, then
				// finish.
				PushNotificationRouter.openPushPage(PerfectUserInfoAct.this, pushBean);
				ToastUtils.showShortToast(PerfectUserInfoAct.this, "设置成功");
				finish();
			}

			@Override
			public void onAsyncResponse(BaseBean baseBean) {

			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, BaseBean result) {
				// On failure the activity stays open and shows the server message, so the user can
				// retry.
				ToastUtils.showShortToast(PerfectUserInfoAct.this, msg);
			}
		});
	}

    @Override
    public void onClick(View view) {
		super.onClick(view);
        int viewId = view.getId();
        switch (viewId) {
            // Opens the picker for a single cropped item of media type 1; the result comes back
            // through onActivityResult.
            case R.id.fR:
                MediaPrepareActivity.newBuilder()
                        .setMediaType(1)
                        .setMaxCount(1)
                        .setCrop(true)
                        .startForResult(this, REQUEST_AVATAR_PICK);
				break;
			// Skip leaves without sending anything.
			case R.id.AM:
				PushNotificationRouter.openPushPage(this, pushBean);
				finish();
				break;
			case R.id.hR:
				EventAgentWrapper.onEvent(PerfectUserInfoAct.this,"pelmevio_setup_profile");
				// 资料有改动时先提交资料，邀请码在资料提交成功后再提交
				if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(code)) {
					// The test reads as (no nickname and no avatar) or no code. An empty code
					// sends the profile; a code with no profile sends only the code. When both are
					// present the profile goes first: nickname "Ann" with code "X1" reaches the
					// outer else and submitProfile, and onEventMainThread sends the code later.
					if (TextUtils.isEmpty(code)) {
						submitProfile();
					}else {
						submitCode();
					}
				}else {
					submitProfile();
				}
				break;
            default:
                break;
        }

    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean user) {
		// Events are ignored while the activity is finishing, so no toast or navigation starts
		// from a closing screen.
		if (this.isFinishing()) {
			return;
		}
		dismissLoading();
		// Only type 6 is handled, but every event that passes the finishing check has already
		// dismissed the loading above.
		switch (user.type) {
			case 6:

				if (user.errno != 0) {
					ToastUtils.showShortToast(this,TextUtils.isEmpty(user.errmsg) ? "设置失败" : user.errmsg);
					return;
				}
				// Same test as in onClick. With no code the flow ends here. With both a profile
				// and a code, the code is sent now. With a code and no profile nothing happens,
				// because that case never sent a profile.
				if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(code)) {
					if (TextUtils.isEmpty(code)) {
						PushNotificationRouter.openPushPage(PerfectUserInfoAct.this, pushBean);
						ToastUtils.showShortToast(PerfectUserInfoAct.this, "设置成功");
						finish();
					}
				}else {
					submitCode();
				}
				break;
		}
	}

	// 屏蔽返回键，只能通过跳过或提交离开
	@Override
	public void onBackPressed() {

	}

	private void readPushFromIntent() {
		Intent intent = getIntent();
		// pushBean stays null when the Intent carries no "push" extra, and is then passed as null
		// to openPushPage.
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("push")) {
				pushBean = (PushBeanNew) getIntent().getExtras().getSerializable("push");
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Each trace pair brackets the super call, with true before it and false after it.
		ActivityAgent.onTrace("com.bralefen.login.PerfectUserInfoAct", "onCreate", true);
		super.onCreate(bundle);
		ActivityAgent.onTrace("com.bralefen.login.PerfectUserInfoAct", "onCreate", false);
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.login.PerfectUserInfoAct", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.login.PerfectUserInfoAct", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.login.PerfectUserInfoAct", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.login.PerfectUserInfoAct", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.login.PerfectUserInfoAct", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.login.PerfectUserInfoAct", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.login.PerfectUserInfoAct", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
