/*
 * Runs the signed-in user's profile edit screen: avatar, photo wall and verify video, nickname,
 * gender and signature through sub-activities, birthday and location through dialog fragments, and
 * two sets of tags. Media edits pass through one chain: refreshUploadItems finds the first item
 * whose path or thumbnail is still local and hands it to excuteUploadItem, which uploads it with
 * UploadS3Manager and calls back into refreshUploadItems. Once nothing local is left, the scan
 * posts the save request for the requested type. For tags, a dialog is built once, filled from a
 * server list and marked against auchorBean.labels; taps toggle selection and hand out rising
 * priorities, and confirming sends the selected ids in priority order and shows up to three names
 * in a row. The fields auchorBean, avatorData, videoVerifyData and photoWallDatas are shared by
 * all of these paths, and a loading overlay is shown around network work and blocks back presses
 * while visible.
 */
package com.bralefen.yuewan.user.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.MediaBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.provider.ChatInfoProvider;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.main.square.publish.UplloadMediaListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.ModifyUserGenderActivity;
import com.bralefen.me.ModifyUserNickNameActivity;
import com.bralefen.me.ModifyUserSignActivity;
import com.bralefen.me.dialog.DialogSelectedBirthdayFragment;
import com.bralefen.me.dialog.DialogSelectedFragment;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.yuewan.Utils.DateUtils;
import com.bralefen.yuewan.bean.MineUserInfoBean;
import com.bralefen.yuewan.minepage.MineFragment;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.widget.AddImageHolder;
import com.bralefen.yuewan.widget.BottomWhiteDialog;
import com.pelmevio.newmine.LabelListBean;
import com.pelmevio.newmine.MineEditTagAdapter;
import com.pelmevio.newmine.ModifyTagDialog;
import com.pelmevio.newmine.ModifyXZTagDialog;
import com.pelmevio.newmine.TagLabelBean;
import com.pelmevio.shengjian.manager.ShengjianConfigManager;
import com.lidroid.xutils.BaseBean;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself on the default event bus in onCreate and unregisters in onDestroy, so
 * onEventMainThread only receives UserBean events while the screen exists.
 */
public class UserEditActivity extends BaseFragmentActivity {
	public static String TAG = "UserEditActivity";
	/**
	 * Posted as a plain String event on the default bus after every successful media save, whether
	 * or not the server returns any data.
	 */
	public static final String REFRESH_USER_DETAIL_DATA = "refresh_user_detail_data";
	/**
	 * Request codes for the pickers and sub-activities. onActivityResult has branches only for the
	 * four media codes; nickname, signature and sex results fall through to the reload of
	 * nickname, signature and gender from UserUtilsLite at the end of that method.
	 */
	private static final int RESULT_PHOTO_WALL = 1001;
	private static final int RESULT_AVATOR = 1002;
	private static final int RESULT_VIDEO_VERIFY = 1003;
	private static final int RESULT_NICKNAME = 1004;
	private static final int RESULT_SIGNTURE = 1005;
	private static final int RESULT_SEX = 1006;
	private static final int RESULT_PHOTO_WALL_REPLACE = 1007;
	private SimpleDraweeView avator_ic;
	private TextView save_btn;
	private SimpleDraweeView video_verify_ic;
	private ImageView video_delete_btn;
	private View video_play_btn;
	private TextView nickname_value_text;
	private TextView sex_contents_text;
	private TextView sign_value_text;
	private TextView constellation_contents_text;
	private TextView address_contents_text;

	private ViewGroup username_layout;
	private ViewGroup location_layout;
	private ViewGroup sign_layout;
	private ViewGroup sex_layout;
	private ViewGroup constellation_layout;
	/**
	 * Owns the photo wall grid; its state-change callback replaces photoWallDatas with the
	 * holder's own list.
	 */
	private AddImageHolder addImageHolder;
	private AuchorBean auchorBean;
	/**
	 * Set to true by every media edit action; refreshViewState turns it into the save button's
	 * enabled state and color.
	 */
	private boolean needSave;
	/**
	 * Created in the constructor so that it exists before any upload callback can run.
	 */
	private UploadS3Manager mUploadS3Manager;
	/**
	 * These media holders keep either a local file path or a remote URL in path and thumb; the
	 * upload chain rewrites them to URLs in place.
	 */
	private List<LocalMediaData> photoWallDatas;
	private LocalMediaData avatorData;
	private LocalMediaData videoVerifyData;
	private View viewLoading;
	private DialogSelectedFragment locationDialog;
	private DialogSelectedBirthdayFragment birthdayDialog;

	/**
	 * Index of the photo wall item the user last tapped, taken from indexOf, so it is -1 when that
	 * item is not in the list; both replace and delete skip work when it is negative.
	 */
	private int photowallReplaceItem = -1;
	private RelativeLayout tag1Layout;
	private RelativeLayout tag2Layout;
	private RecyclerView tag1View;
	private RecyclerView tag2View;
	private ModifyTagDialog tagDialog;
	private ModifyXZTagDialog xzTagDialog;
	/**
	 * Null until requestLabelList responds. Its describe and interest lists hold TagLabelBeans
	 * whose isSelected, colors and priority fields are the dialog's working selection state.
	 */
	private LabelListBean serverTaglist;
	private List<TagLabelBean> serverXzTaglist;
	/**
	 * Counters handed to newly selected tags so that later picks sort after earlier ones. onCreate
	 * seeds them past the saved labels, for example two saved targets leave xzTagPriority at 2.
	 */
	private int tagPriority = 0;
	private int xzTagPriority = 0;

	/**
	 * adapter1 shows target names in tag1View and adapter2 shows label names in tag2View; each row
	 * holds at most three names.
	 */
	private MineEditTagAdapter adapter1;
	private MineEditTagAdapter adapter2;
	private RelativeLayout syLayout;
	private TextView syText;

	public UserEditActivity() {
		mUploadS3Manager = new UploadS3Manager();
	}

	/**
	 * Dismisses and forgets both dialog fragments. It is called before a new one is created, so
	 * each field refers to at most one live dialog.
	 */
	private void closeDialog() {
		if (locationDialog != null) {
			locationDialog.dismiss();
			locationDialog = null;
		}
		if (birthdayDialog != null) {
			birthdayDialog.dismiss();
			birthdayDialog = null;
		}
	}

	/**
	 * Uploads one item and, on success, continues the chain. An item whose path and thumbnail are
	 * already remote URLs skips the upload and goes straight back to the scan.
	 */
	private void excuteUploadItem(final LocalMediaData data, final int type) {
		if (data.isHttpUrl() && data.isThumbHttpUrl()) {
			refreshUploadItems(type);
			return;
		}
		// Each pass of the chain shows the overlay again. It is hidden only on upload failure, an
		// empty URL list, or the final save response.
		showLoading();
		// For a video, the thumbnail goes up first and only the thumb field is replaced. If the
		// path is still local, the next pass uploads the video file through the branch below.
		if ((data.isVideo() || data.isHttpUrl()) && !data.isThumbHttpUrl()) {
			// The thumbnail file is uploaded, and on success only thumb is replaced. For example,
			// a video with a local file and a local thumbnail takes this branch on the first pass
			// and the path branch on the second, then passes the scan.
			mUploadS3Manager.uploadPicture(new File(data.thumb), new UplloadMediaListener<LocalMediaData>(data) {
				@Override
				public void onProgress(long currentLen, long totalLen) {

				}

				@Override
				public void onFailed(int errorCode) {
					// The chain stops here: the overlay is hidden, a save-failed toast is shown
					// and no save request is sent.
					LivingLog.log("UploadS3Manager", "onFailed");
					dismissLoading();
					ToastUtils.showShortToast(BaseApplication.getContext(), "保存失败");
				}

				@Override
				public void onSuccess(UploadS3Manager.UploadS3Task result) {
					LivingLog.log("UploadS3Manager", String.format("UploadS3Manager.UploadS3Task response.size:" + result.getUrls().size()));
					// Only the first returned URL is used. An empty list ends the chain with the
					// overlay hidden and no toast.
					if (result.getUrls() != null && result.getUrls().size() > 0) {
						String url = result.getUrls().get(0);
						getMediaData().thumb = url;
						// Re-enters the scan. The thumbnail is now remote, so a local path is
						// picked up next time by the branch below.
						refreshUploadItems(type);
					} else {
						dismissLoading();
					}
				}
			});
			return;
		}
		// Reached for photos and for any item whose thumbnail is already remote but whose path is
		// local; the file at data.path is uploaded.
		mUploadS3Manager.uploadPicture(new File(data.path), new UplloadMediaListener<LocalMediaData>(data) {
			@Override
			public void onProgress(long currentLen, long totalLen) {

			}

			@Override
			public void onFailed(int errorCode) {
				// This branch writes the error code to the log file and, unlike the thumbnail
				// branch, shows no toast.
				HLog.write2File("UploadS3Manager", "UploadS3Manager.UploadS3Task error: " + errorCode);
				dismissLoading();
			}

			@Override
			public void onSuccess(UploadS3Manager.UploadS3Task result) {
				LivingLog.log("UploadS3Manager", String.format("UploadS3Manager.UploadS3Task response.size:" + result.getUrls().size()));
				if (result.getUrls() != null && result.getUrls().size() > 0) {
					String url = result.getUrls().get(0);
					// The remote URL replaces the local path. For the avatar this is the value
					// that UserUtils.setAvatar stores once the save succeeds.
					getMediaData().path = url;
					refreshUploadItems(type);
				} else {
					dismissLoading();
				}
			}
		});
	}

	/**
	 * Logs a click event with the value from ShengjianConfigManager.getUid(), then opens the voice
	 * record page in the in-app web view with sharing turned off.
	 */
	private void goToMineRecord() {
		EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_voice_entrance_click", "type", "test", "gender", ShengjianConfigManager.getUid());
		JumpUtils.H5Inner.fromUrl(HttpConstant.ShengJianKa.voiceRecordUrl).setShareEnabled(false).build();
	}

	private void goToMineVoice() {
		JumpUtils.H5Inner.fromUrl(HttpConstant.ShengJianKa.myVoiceUrl).setShareEnabled(false).build();
	}

	/**
	 * Repaints both tag layouts of tagDialog from serverTaglist. Each bean gets a fresh colors
	 * array and is marked selected only when its id appears in auchorBean.labels.label, so every
	 * new server response resets the dialog to the saved labels and drops unsaved toggles. The
	 * beans are updated even when tagDialog is null.
	 */
	private void initTagSelect()
	{
		if(serverTaglist != null && serverTaglist.describe != null)
		{
			List<String> tag = new ArrayList<String>();
			List<int[]> colors = new ArrayList<int[]>();
			for(int i = 0; i < serverTaglist.describe.size(); i++)
			{
				TagLabelBean bean = serverTaglist.describe.get(i);
				// updateDescripSelect and updateInterestSelect later write into this same array,
				// which lets them rebuild the color list straight from the beans.
				bean.colors = new int[3];
				if(isExistLabel(bean))
				{
					bean.colors[0] = Color.parseColor("#fffff134");
					bean.colors[1] = Color.parseColor("#fffff134");
					bean.colors[2] = Color.parseColor("#FF151F24");
					bean.isSelected = true;
				}
				else
				{
					bean.colors[0] = Color.parseColor("#FFF6F7F8");
					bean.colors[1] = Color.parseColor("#FFF6F7F8");
					bean.colors[2] = Color.parseColor("#FF151F24");
					bean.isSelected = false;
				}
				// The tag and color lists stay index-aligned with serverTaglist.describe, and the
				// positions that TagView passes to click listeners index back into that list.
				colors.add(bean.colors);
				tag.add(bean.name);
			}
			if(tagDialog != null)
			{
				tagDialog.tagLayout.removeAllTags();
				tagDialog.tagLayout.setTags(tag,colors);
			}
		}
		// The interest list fills recommendTagLayout, and its click positions index
		// serverTaglist.interest.
		if(serverTaglist != null && serverTaglist.interest != null)
		{
			List<String> recommandTag = new ArrayList<String>();
			List<int[]> recommandColors = new ArrayList<int[]>();
			for(int i = 0; i < serverTaglist.interest.size(); i++)
			{
				TagLabelBean bean = serverTaglist.interest.get(i);
				bean.colors = new int[3];
				if(isExistLabel(bean))
				{
					bean.colors[0] = Color.parseColor("#fffff134");
					bean.colors[1] = Color.parseColor("#fffff134");
					bean.colors[2] = Color.parseColor("#FF151F24");
					bean.isSelected = true;
				}
				else
				{
					bean.colors[0] = Color.parseColor("#FFF6F7F8");
					bean.colors[1] = Color.parseColor("#FFF6F7F8");
					bean.colors[2] = Color.parseColor("#FF151F24");
					bean.isSelected = false;
				}
				recommandColors.add(bean.colors);
				recommandTag.add(bean.name);
			}
			if(tagDialog != null)
			{
				tagDialog.recommendTagLayout.removeAllTags();
				tagDialog.recommendTagLayout.setTags(recommandTag,recommandColors);
			}
		}
	}

	/**
	 * Same marking as initTagSelect, but against auchorBean.labels.target. It is called only from
	 * the requestXzLabelList response right after serverXzTaglist is assigned.
	 */
	private void initXzTagSelect()
	{
		List<String> tag = new ArrayList<String>();
		List<int[]> colors = new ArrayList<int[]>();
		for(int i = 0; i < serverXzTaglist.size(); i++)
		{
			TagLabelBean bean = serverXzTaglist.get(i);
			bean.colors = new int[3];
			if(isExistXzLabel(bean))
			{
				bean.colors[0] = Color.parseColor("#fffff134");
				bean.colors[1] = Color.parseColor("#fffff134");
				bean.colors[2] = Color.parseColor("#FF151F24");
				bean.isSelected = true;
			}
			else
			{
				bean.colors[0] = Color.parseColor("#FFF6F7F8");
				bean.colors[1] = Color.parseColor("#FFF6F7F8");
				bean.colors[2] = Color.parseColor("#FF151F24");
				bean.isSelected = false;
			}
			colors.add(bean.colors);
			tag.add(bean.name);
		}
		if(xzTagDialog != null)
		{
			xzTagDialog.tagLayout.removeAllTags();
			xzTagDialog.tagLayout.setTags(tag,colors);
		}
	}

	/**
	 * Linear scan of the saved labels by id using TextUtils.equals, which also treats two null ids
	 * as equal. On a match it copies the saved priority into the server bean, so a later update
	 * resends saved tags in their original order.
	 */
	private boolean isExistLabel(TagLabelBean bean)
	{
		if( auchorBean != null && auchorBean.labels != null && auchorBean.labels.label != null)
		{
			for(AuchorBean.LabelsBean.LabelBean labelBean : auchorBean.labels.label)
			{
				if(TextUtils.equals(labelBean.id,bean.id))
				{
					bean.priority = labelBean.priority;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same match as isExistLabel, but over auchorBean.labels.target.
	 */
	private boolean isExistXzLabel(TagLabelBean bean)
	{
		if( auchorBean != null && auchorBean.labels != null && auchorBean.labels.target != null)
		{
			for(AuchorBean.LabelsBean.LabelBean labelBean : auchorBean.labels.target)
			{
				if(TextUtils.equals(labelBean.id,bean.id))
				{
					bean.priority = labelBean.priority;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Passes false as the isDel flag to AddImageHolder.setDatas; only an append from the photo
	 * wall picker passes true.
	 */
	private void refreshImageView() {
		refreshImageView(false);
	}

	/**
	 * Scans the avatar first, then the verify video, then the photo wall, and starts at most one
	 * upload per call. It returns at once because a successful upload calls back in here. The type
	 * picks only the save endpoint, so any other local media still pending is uploaded before that
	 * save too.
	 */
	private void refreshUploadItems(final int type) {
		if (avatorData != null && !avatorData.isHttpUrl()) {
			excuteUploadItem(avatorData, type);
			return;
		}
		// A verify video counts as uploaded only when its file path is a remote URL and its
		// thumbnail is a remote URL or missing. Each of the two needs its own pass through the chain.
		if (videoVerifyData != null && (!videoVerifyData.isHttpUrl() || (!TextUtils.isEmpty(videoVerifyData.thumb) && !videoVerifyData.isThumbHttpUrl()))) {
			excuteUploadItem(videoVerifyData, type);
			return;
		}
		// Only the first local photo is sent per pass; the next one is found when its upload calls
		// back.
		if (photoWallDatas != null) {
			for (LocalMediaData data : photoWallDatas) {
				if (!data.isHttpUrl()) {
					excuteUploadItem(data, type);
					return;
				}
			}
		}

		// Reached only when every media holder is remote, so any paths sent below are URLs.
		showLoading();
		try {
			ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
				@Override
				public void onResponse(BaseBean baseBean) {
					// 更新本地存储的用户头像
					if (avatorData != null) {
						// The scan above only gets this far when avatorData is null or its path is
						// a URL, so a remote address is stored.
						UserUtils.setAvatar(avatorData.path);
					}
					EventBusManager.getInstance().getDefaultBus().post(REFRESH_USER_DETAIL_DATA);
					dismissLoading();
					// When the server returns data, it is parsed as a MediaBean array, posted in a
					// UserEditEvent, and MineFragment is refreshed; without data only the String
					// event above goes out.
					if (baseBean != null && !TextUtils.isEmpty(baseBean.data)) {
						UserEditEvent event = new UserEditEvent();
						event.refreshImages = JSONUtils.fromJsonArray(MediaBean[].class, baseBean.data);
						EventBusManager.getInstance().getDefaultBus().post(event);
						MineFragment.updateUserInfo();
					}
					ToastUtils.showShortToast(BaseApplication.getContext(), "保存成功");
					refreshUserInfoView();
					// Redraws from the media holders, which now hold remote URLs.
					refreshImageView();
				}

				@Override
				public void onAsyncResponse(BaseBean response) {

				}

				@Override
				public void onFailure(HttpError error, int errno, String message, BaseBean errorData) {
					dismissLoading();
					// The server's message is shown when present, otherwise a generic save-failed
					// toast.
					if (!TextUtils.isEmpty(message)) {
						ToastUtils.showShortToast(BaseApplication.getContext(), message);
					} else {
						ToastUtils.showShortToast(BaseApplication.getContext(), "保存失败");
					}
				}
			};
			// Type 1 saves the avatar through profile sync, 2 saves the verify video through
			// saveMedias and 3 saves the photo wall through saveImages; any other value sends
			// nothing.
			switch (type) {
				case 1:
					if (avatorData != null) {
						HLog.write2File(TAG, String.format("modify user avatar jsonUser:%s", avatorData.path));
					}
					if (avatorData != null) {
						saveAvatar(avatorData.path, avatorData.mimeType, listener);
					}
					break;
				// A null video sends an empty string, which is how the delete actions clear the
				// verify video on the server.
				case 2:
					if (videoVerifyData != null) {
						saveMedias(LocalMediaData.toJson(videoVerifyData), listener);
					} else {
						saveMedias("", listener);
					}
					break;
				case 3:
					// An empty or null photo wall also posts, with an empty string, so removing
					// the last photo still reaches the server.
					if (photoWallDatas != null && photoWallDatas.size() > 0) {
						saveImages(LocalMediaData.toJson(photoWallDatas), listener);
					} else {
						saveImages("", listener);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoading();
		}
	}

	private void refreshUserInfoView() {
		nickname_value_text.setText(auchorBean.nickname);
		// Gender codes "F" and "M" map to their string resources, an empty gender shows blank, and
		// any other value shows a third resource.
		if("F".equals(auchorBean.gender)) {
			sex_contents_text.setText(StringUtils.getString(R.string.to));
		}else if("M".equals(auchorBean.gender)) {
			sex_contents_text.setText(StringUtils.getString(R.string.ib));
		}else if(TextUtils.isEmpty(auchorBean.gender)) {
			sex_contents_text.setText("");
		}else {
			sex_contents_text.setText(StringUtils.getString(R.string.I9));
		}

		if (auchorBean != null && !TextUtils.isEmpty(auchorBean.signature)) {
			sign_value_text.setText(auchorBean.signature);
		}else{
			sign_value_text.setText("这家伙什么也没说");
		}
		address_contents_text.setText(auchorBean.location);
		// A birthday is turned into a constellation by DateUtils.getConstellation unless it is
		// empty or equals the fixed placeholder text, in which case the placeholder is shown.
		if (auchorBean != null && !TextUtils.isEmpty(auchorBean.birthday) && !TextUtils.equals(auchorBean.birthday, "无名星座")) {
			constellation_contents_text.setText(DateUtils.getConstellation(auchorBean.birthday));
		} else {
			constellation_contents_text.setText("无名星座");
		}
	}

	/**
	 * Enabled state and text color both follow needSave; it runs in onResume and after media
	 * deletions and grid changes.
	 */
	private void refreshViewState() {
		if (needSave) {
			save_btn.setEnabled(true);
			save_btn.setTextColor(Color.parseColor("#743BEE"));
		}else {
			save_btn.setEnabled(false);
			save_btn.setTextColor(Color.parseColor("#bfbfbf"));
		}
	}

	/**
	 * Without a token the user is sent to login instead. The anchor is passed twice: onCreate
	 * reads the profile fields from the parcelled extra and takes the media list from the pending
	 * slot in ChatInfoProvider. AppPageManager is asked to remove activities registered under this
	 * class's simple name before the new one starts.
	 */
	public static void start(Activity activity, String param1, AuchorBean avatorBean){
		if (!UserUtilsLite.hasToken()) {
			ActivityJumpCenter.jumpLoginActivity(activity);
			return;
		}

		ChatInfoProvider.getInstance().setPendingAnchor(avatorBean);
		Intent intent = new Intent(activity, UserEditActivity.class);
		intent.putExtra("param1", param1);
		intent.putExtra("param2", avatorBean);
		AppPageManager.getInstance().removeActivitiesBySimpleName(UserEditActivity.class.getSimpleName());
		activity.startActivity(intent);
	}

	/**
	 * Fetches the user's own info with an empty argument. On errno 0 only avatar and nickname are
	 * copied into auchorBean; the text rows are redrawn, but the avatar image is not. The overlay
	 * is hidden either way.
	 */
	private void requestGetMeInfo() {
		HttpNetHelper.getMeInfo(new ModelRequestListener<MineUserInfoBean>() {
			@Override
			public void onResponse(MineUserInfoBean meBean) {
				dismissLoading();
				if (meBean.errno == 0) {
					auchorBean.avatar = meBean.getAvatar();
					auchorBean.nickname = meBean.getNickname();
					refreshUserInfoView();
				}
			}

			@Override
			public void onAsyncResponse(MineUserInfoBean response) {

			}

			@Override
			public void onFailure(HttpError error, int errno, String message, MineUserInfoBean errorData) {
				dismissLoading();
			}
		}, "");
	}

	// 获取标签
	private void requestLabelList() {
		// Loads the description and interest tag lists with type 1, the same type used by
		// requestLabelUpdate. A failure only logs, so the dialog keeps whatever tags it showed
		// before.
		HttpRequest request = new ModelRequest<LabelListBean>(0, HttpConstant.Play.userLabelListUrl, new ModelRequestListener<LabelListBean>() {
			@Override
			public void onAsyncResponse(LabelListBean response) {

			}

			@Override
			public void onResponse(LabelListBean bean) {
				serverTaglist = bean;
				initTagSelect();
			}

			@Override
			public void onFailure(HttpError error, int errno, String message, LabelListBean errorData) {
				Log.i("zsn","----onFailure:"+errno);
			}
		});
		request.addGetParameter("type","1");
		HttpClient.addRequest(request);
	}

	// 更新标签
	private void requestLabelUpdate() {
		// Expects serverTaglist and both of its lists to be loaded. Selected describe beans are
		// gathered first and interest beans after, sorted by priority, and their ids are joined
		// with commas. For example, selected a at priority 2, b at 0 and c at 5 give "b,a,c" once
		// the trailing comma is cut.
		showLoading();
		final List<TagLabelBean> selectLabelList = new ArrayList<TagLabelBean>();
		for(int i = 0; i < serverTaglist.describe.size(); i++)
		{
			if(serverTaglist.describe.get(i).isSelected)
			{
				selectLabelList.add(serverTaglist.describe.get(i));
			}
		}
		for(int i = 0; i < serverTaglist.interest.size(); i++)
		{
			if(serverTaglist.interest.get(i).isSelected)
			{
				selectLabelList.add(serverTaglist.interest.get(i));
			}
		}
		// Ascending order written as comparisons, so large priorities cannot overflow as a
		// subtraction would. Collections.sort is stable, so equal priorities keep describe before
		// interest.
		Collections.sort(selectLabelList, new Comparator<TagLabelBean>() {
			@Override
			public int compare(TagLabelBean oo1, TagLabelBean oo2) {
				return oo1.priority > oo2.priority ? 1 : oo1.priority < oo2.priority ? -1 : 0;
			}
		});
		String label = "";
		for(int i = 0; i < selectLabelList.size(); i++)
		{
			label += selectLabelList.get(i).id + ",";
		}
		if(label.length() > 0)
		{
			label = label.substring(0,label.length()-1);
		}
		final String finalLabels = label;
		HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Play.userLabelUpdateUrl, new ModelRequestListener<BaseBean>() {

			@Override
			public void onAsyncResponse(BaseBean BaseBean) {

			}

			@Override
			public void onResponse(BaseBean bean) {
				List<AuchorBean.LabelsBean.LabelBean> labels = new ArrayList<AuchorBean.LabelsBean.LabelBean>();
				List<String> labelList = new ArrayList<String>();
				// With nothing selected, the saved labels are rebuilt from any list the server
				// returns in data; otherwise they are built from the local selection in sorted
				// order.
				if(TextUtils.isEmpty(finalLabels))
				{
					if(bean != null && !TextUtils.isEmpty(bean.data))
					{
						List<TagLabelBean> list = new Gson().fromJson(bean.data, new TypeToken<ArrayList<TagLabelBean>>(){}.getType());
						for(TagLabelBean tagBean : list)
						{
							AuchorBean.LabelsBean.LabelBean labelBean = new AuchorBean.LabelsBean.LabelBean();
							labelBean.id = tagBean.id;
							labelBean.name = tagBean.name;
							labelBean.priority = tagBean.priority;
							labels.add(labelBean);
							labelList.add(tagBean.name);
						}
					}
				}
				else
				{
					for(TagLabelBean tagBean : selectLabelList)
					{
						AuchorBean.LabelsBean.LabelBean labelBean = new AuchorBean.LabelsBean.LabelBean();
						labelBean.id = tagBean.id;
						labelBean.name = tagBean.name;
						labelBean.priority = tagBean.priority;
						labels.add(labelBean);
						labelList.add(tagBean.name);
					}
				}
				// Creates the labels holder for a profile that had none, so the assignment below
				// cannot hit a null holder.
				if (auchorBean.labels == null) {
					auchorBean.labels = new AuchorBean.LabelsBean();
				}
				auchorBean.labels.label = labels;
				List<String> tagList = new ArrayList<String>();
				// Caps the row at three names; five saved labels show the first three by sorted
				// priority.
				int size = auchorBean.labels.label.size() > 3?3:auchorBean.labels.label.size();
				for(int i = 0; i < size; i++)
				{
					tagList.add(auchorBean.labels.label.get(i).name);
				}
				// adapter2 backs tag2View, the description and interest label row.
				adapter2.setNewData(tagList);
				dismissLoading();
			}

			@Override
			public void onFailure(HttpError error, int errno, String message, BaseBean bean) {
				dismissLoading();
			}
		});
		request.addPostParameter("labels",label);// 多个用,隔开
		request.addPostParameter("type","1");// 1-个人描述标签 2-我的期待标签
		HttpClient.addRequest(request);
	}

	// 获取期待标签
	private void requestXzLabelList() {
		// Loads the target tag list with type 2. The response's data string is parsed with Gson
		// into TagLabelBeans and the dialog is repainted; a failure does nothing.
		HttpRequest request = new ModelRequest<BaseBean>(0, HttpConstant.Play.userLabelListUrl, new ModelRequestListener<BaseBean>() {

			@Override
			public void onAsyncResponse(BaseBean BaseBean) {

			}

			@Override
			public void onResponse(BaseBean bean) {
				serverXzTaglist = new Gson().fromJson(bean.data, new TypeToken<List<TagLabelBean>>(){}.getType());
				initXzTagSelect();
			}

			@Override
			public void onFailure(HttpError error, int errno, String message, BaseBean errorData) {

			}
		});
		request.addGetParameter("type","2");
		HttpClient.addRequest(request);
	}

	// 更新期待标签
	private void requestXzLabelUpdate() {
		// Works the same way as requestLabelUpdate, but over the single target list with type 2.
		// The result goes into auchorBean.labels.target and adapter1.
		showLoading();
		final List<TagLabelBean> selectLabelList = new ArrayList<TagLabelBean>();
		for(int i = 0; i < serverXzTaglist.size(); i++)
		{
			if(serverXzTaglist.get(i).isSelected)
			{
				selectLabelList.add(serverXzTaglist.get(i));
			}
		}
		Collections.sort(selectLabelList, new Comparator<TagLabelBean>() {
			@Override
			public int compare(TagLabelBean oo1, TagLabelBean oo2) {
				return oo1.priority > oo2.priority ? 1 : oo1.priority < oo2.priority ? -1 : 0;
			}
		});
		String label = "";
		for(int i = 0; i < selectLabelList.size(); i++)
		{
			label += selectLabelList.get(i).id + ",";
		}
		if(label.length() > 0)
		{
			label = label.substring(0,label.length()-1);
		}
		final String finalLabels = label;
		HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Play.userLabelUpdateUrl, new ModelRequestListener<BaseBean>() {

			@Override
			public void onAsyncResponse(BaseBean BaseBean) {

			}

			@Override
			public void onResponse(BaseBean bean) {
				List<AuchorBean.LabelsBean.LabelBean> labels = new ArrayList<AuchorBean.LabelsBean.LabelBean>();
				List<String> labelList = new ArrayList<String>();
				if(TextUtils.isEmpty(finalLabels))
				{
					if(bean != null && !TextUtils.isEmpty(bean.data))
					{
						List<TagLabelBean> list = new Gson().fromJson(bean.data, new TypeToken<ArrayList<TagLabelBean>>(){}.getType());
						for(TagLabelBean tagBean : list)
						{
							AuchorBean.LabelsBean.LabelBean labelBean = new AuchorBean.LabelsBean.LabelBean();
							labelBean.id = tagBean.id;
							labelBean.name = tagBean.name;
							labelBean.priority = tagBean.priority;
							labels.add(labelBean);
							labelList.add(tagBean.name);
						}
					}
				}
				else
				{
					for(TagLabelBean tagBean : selectLabelList)
					{
						AuchorBean.LabelsBean.LabelBean labelBean = new AuchorBean.LabelsBean.LabelBean();
						labelBean.id = tagBean.id;
						labelBean.name = tagBean.name;
						labelBean.priority = tagBean.priority;
						labels.add(labelBean);
						labelList.add(tagBean.name);
					}
				}
				// Writes into the existing labels holder.
				auchorBean.labels.target = labels;
				List<String> tagList = new ArrayList<String>();
				int size = auchorBean.labels.target.size() > 3?3:auchorBean.labels.target.size();
				for(int i = 0; i < size; i++)
				{
					tagList.add(auchorBean.labels.target.get(i).name);
				}
				// adapter1 backs tag1View, the target row.
				adapter1.setNewData(tagList);
				dismissLoading();
			}

			@Override
			public void onFailure(HttpError error, int errno, String message, BaseBean BaseBean) {
				dismissLoading();
			}
		});
		request.addPostParameter("labels",label);
		request.addPostParameter("type","2");
		HttpClient.addRequest(request);
	}

	/**
	 * Sends the avatar URL and MIME type as a JSON string in the profiles field with source 1. A
	 * null mimeType makes JSONObject.put drop the key, so images without a probed type are sent
	 * with the URL only.
	 */
	private void saveAvatar(String url, String mimeType, ModelRequestListener<BaseBean> listener) {
		HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.profileSyncUrl, listener);
		JSONObject param = new JSONObject();
		try {
			param.put("avatar",url);
			param.put("mimeType",mimeType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.addPostParameter("source","1");
		request.addPostParameter("profiles",param.toString());
		HttpClient.addRequest(request);
	}

	/**
	 * Posts the photo wall JSON, or an empty string, as the images field; the shared listener
	 * handles the reply.
	 */
	private void saveImages(String json, ModelRequestListener<BaseBean> listener) {
		HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.saveImagesUrl, listener);
		request.addPostParameter("images", json);
		HttpClient.addRequest(request);
	}

	/**
	 * Posts the verify video JSON, or an empty string, as the medias field.
	 */
	private void saveMedias(String json, ModelRequestListener<BaseBean> listener) {
		HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.saveMediasUrl, listener);
		request.addPostParameter("medias", json);
		HttpClient.addRequest(request);
	}

	/**
	 * Counts selections across both lists together, so the limit of 10 checked in showTagDialog is
	 * shared: 6 description picks plus 4 interest picks block any further pick.
	 */
	private int selectTagCount()
	{
		int num = 0;
		for(TagLabelBean bean : serverTaglist.interest)
		{
			if(bean.isSelected)
			{
				num++;
			}
		}
		for(TagLabelBean bean : serverTaglist.describe)
		{
			if(bean.isSelected)
			{
				num++;
			}
		}
		return num;
	}

	/**
	 * The target dialog's limit of 3 is checked against this count.
	 */
	private int selectXzTagCount()
	{
		int num = 0;
		for(TagLabelBean bean : serverXzTaglist)
		{
			if(bean.isSelected)
			{
				num++;
			}
		}
		return num;
	}

	/**
	 * The dialog and its listeners are built only once and then reused. Every show re-requests the
	 * list, and initTagSelect then resets the selection to the saved labels.
	 */
	private void showTagDialog()
	{
		if(tagDialog == null)
		{
			tagDialog = new ModifyTagDialog(this);
			tagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			// The update request reads the selection synchronously before the dialog is dismissed.
			tagDialog.topBar.mRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tracker.onClick(v);
					requestLabelUpdate();
					tagDialog.dismiss();
				}
			});
			tagDialog.tagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
				@Override
				public void onTagClick(int position, String text) {
					TagLabelBean bean = null;
					if(serverTaglist != null && serverTaglist.describe != null)
					{
						bean = serverTaglist.describe.get(position);
					}
					// The limit blocks only new picks; deselecting an already selected tag is
					// always allowed.
					if(bean != null && !bean.isSelected && selectTagCount() >= 10)
					{
						ToastUtils.showShortToast(UserEditActivity.this,"选择数量已达上限了哦～");
						return;
					}
					// Type 1 toggles in the describe list and type 2 in the interest list.
					updataTagSelect(position, 1);
				}

				@Override
				public void onTagLongClick(int position, String text) {

				}

				@Override
				public void onTagCrossClick(int position) {

				}
			});
			tagDialog.recommendTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
				@Override
				public void onTagClick(int position, String text) {
					TagLabelBean bean = null;
					if(serverTaglist != null && serverTaglist.interest != null)
					{
						bean = serverTaglist.interest.get(position);
					}
					if(bean != null && !bean.isSelected && selectTagCount() >= 10)
					{
						ToastUtils.showShortToast(UserEditActivity.this,"选择数量已达上限了哦～");
						return;
					}
					updataTagSelect(position, 2);
				}

				@Override
				public void onTagLongClick(int position, String text) {

				}

				@Override
				public void onTagCrossClick(int position) {

				}
			});
		}
		tagDialog.show();
		requestLabelList();
	}

	/**
	 * Same lifecycle as showTagDialog, with a single target list and a limit of 3 picks.
	 */
	private void showXzTagDialog() {
		if (xzTagDialog == null) {
			xzTagDialog = new ModifyXZTagDialog(this);
			xzTagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			xzTagDialog.topBar.mRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tracker.onClick(v);
					requestXzLabelUpdate();
					xzTagDialog.dismiss();
				}
			});
			xzTagDialog.tagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
				@Override
				public void onTagClick(int position, String text) {
					TagLabelBean bean = null;
					if (serverXzTaglist != null) {
						bean = serverXzTaglist.get(position);
					}
					if (bean != null && !bean.isSelected && selectXzTagCount() >= 3) {
						ToastUtils.showShortToast(UserEditActivity.this, "选择数量已达上限了哦～");
						return;
					}
					updataXzTagSelect(position);
				}

				@Override
				public void onTagLongClick(int position, String text) {

				}

				@Override
				public void onTagCrossClick(int position) {

				}
			});
		}
		xzTagDialog.show();
		requestXzLabelList();
	}

	/**
	 * Any toggle enables the dialog's confirm button before the bean changes.
	 */
	private void updataTagSelect(int pos,int type)
	{
		tagDialog.topBar.mRight.setEnabled(true);
		switch(type)
		{
			case 1:
				updateDescripSelect(pos);
				break;
			case 2:
				updateInterestSelect(pos);
				break;
		}
	}

	/**
	 * Toggles one target bean in place. A new pick takes the current counter and bumps it, while a
	 * deselect keeps its old priority. For example, with two saved targets seeded at 0 and 1, the
	 * next pick gets 2 and the one after that gets 3. The whole layout is then redrawn from the
	 * beans.
	 */
	private void updataXzTagSelect(int pos)
	{
		xzTagDialog.topBar.mRight.setEnabled(true);
		TagLabelBean bean =  serverXzTaglist.get(pos);
		if(bean.isSelected)
		{
			bean.colors[0] = Color.parseColor("#FFF6F7F8");
			bean.colors[1] = Color.parseColor("#4DB6BECA");
			bean.colors[2] = Color.parseColor("#FF151F24");
			bean.isSelected = false;
		}
		else
		{
			bean.colors[0] = Color.parseColor("#fffff134");
			bean.colors[1] = Color.parseColor("#fffff134");
			bean.colors[2] = Color.parseColor("#FF151F24");
			bean.isSelected = true;
			bean.priority = xzTagPriority;
			xzTagPriority += 1;
		}
		List<String> tag = new ArrayList<String>();
		List<int[]> colors = new ArrayList<int[]>();
		for(int i = 0; i < serverXzTaglist.size(); i++)
		{
			TagLabelBean tagbean = serverXzTaglist.get(i);
			tag.add(tagbean.name);
			colors.add(tagbean.colors);
		}
		if(xzTagDialog != null)
		{
			xzTagDialog.tagLayout.removeAllTags();
			xzTagDialog.tagLayout.setTags(tag,colors);
		}
	}

	/**
	 * The colors array written here is the one initTagSelect allocated, and the redraw touches
	 * only tagLayout.
	 */
	private void updateDescripSelect(int pos)
	{
		TagLabelBean bean =  serverTaglist.describe.get(pos);
		if(bean != null)
		{
			if(bean.isSelected)
			{
				bean.colors[0] = Color.parseColor("#FFF6F7F8");
				bean.colors[1] = Color.parseColor("#FFF6F7F8");
				bean.colors[2] = Color.parseColor("#FF151F24");
				bean.isSelected = false;
			}
			else
			{
				bean.colors[0] = Color.parseColor("#fffff134");
				bean.colors[1] = Color.parseColor("#fffff134");
				bean.colors[2] = Color.parseColor("#FF151F24");
				bean.isSelected = true;
				bean.priority = tagPriority;
				tagPriority += 1;
			}
			List<String> tag = new ArrayList<String>();
			List<int[]> colors = new ArrayList<int[]>();
			for(int i = 0; i < serverTaglist.describe.size(); i++)
			{
				TagLabelBean tagbean = serverTaglist.describe.get(i);
				tag.add(tagbean.name);
				colors.add(tagbean.colors);
			}
			if(tagDialog != null)
			{
				tagDialog.tagLayout.removeAllTags();
				tagDialog.tagLayout.setTags(tag,colors);
			}
		}
	}

	/**
	 * Same toggle for the interest list, redrawing only recommendTagLayout.
	 */
	private void updateInterestSelect(int pos)
	{
		TagLabelBean bean =  serverTaglist.interest.get(pos);
		if(bean != null)
		{
			if(bean.isSelected)
			{
				bean.colors[0] = Color.parseColor("#FFF6F7F8");
				bean.colors[1] = Color.parseColor("#FFF6F7F8");
				bean.colors[2] = Color.parseColor("#FF151F24");
				bean.isSelected = false;
			}
			else
			{
				bean.colors[0] = Color.parseColor("#fffff134");
				bean.colors[1] = Color.parseColor("#fffff134");
				bean.colors[2] = Color.parseColor("#FF151F24");
				bean.isSelected = true;
				bean.priority = tagPriority;
				tagPriority += 1;
			}
			List<String> tag = new ArrayList<String>();
			List<int[]> colors = new ArrayList<int[]>();
			for(int i = 0; i < serverTaglist.interest.size(); i++)
			{
				TagLabelBean tagbean = serverTaglist.interest.get(i);
				tag.add(tagbean.name);
				colors.add(tagbean.colors);
			}
			if(tagDialog != null)
			{
				tagDialog.recommendTagLayout.removeAllTags();
				tagDialog.recommendTagLayout.setTags(tag,colors);
			}
		}
	}

	/**
	 * Copies the map into a JSON object and sends it through UserNetHelper.modifyUser with no
	 * callback; a null or empty map sends nothing.
	 */
	private void updateModifyUserInfo(Map<String, String> params){
		if(params!=null&&!params.isEmpty()){
			JSONObject param = new JSONObject();
			for (Map.Entry<String, String> entry : params.entrySet() ) {
				try {
					param.put(entry.getKey(),entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			UserNetHelper.modifyUser(param.toString(),null);
		}
	}

	/**
	 * Safe to call off the main thread because the change is posted with runOnUiThread. Finishing
	 * is checked again inside the runnable because the activity can start finishing between the
	 * post and the run.
	 */
	public void dismissLoading() {
		if (isFinishing()) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (viewLoading.getVisibility() == View.VISIBLE) {
					viewLoading.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result skips everything, including the reload of nickname, signature and gender
		// at the end.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (data != null) {
			if (RESULT_AVATOR == requestCode) {
				// Pickers return their choice as a parcelable list under "param1"; only the first
				// item is used for the avatar, the video and a photo replace.
				List<LocalMediaData> mediaData = data.getParcelableArrayListExtra("param1");
				if (mediaData != null && mediaData.size() > 0) {
					avatorData = mediaData.get(0);
					if (avatorData != null) {
						avatorData.cate = "avatar";
						String path = avatorData.path;
						if (!TextUtils.isEmpty(path)) {
							// On API 26 and up the type is probed from the file, which may give
							// null. Below that only a ".gif" suffix sets a type, and saveAvatar
							// then sends no mimeType key.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								File imageFile = new File(path);
								Path imagePath = imageFile.toPath();
								try {
									avatorData.mimeType = Files.probeContentType(imagePath);
								} catch (Exception e) {
									HLog.writeException(TAG, "onActivityResult IOException", e);
								}
							} else {
								if (path.endsWith(".gif")) {
									avatorData.mimeType = "image/gif";
								}
							}
						}
					}
				}
				if (avatorData != null) {
					HLog.write2File(TAG, "onActivityResult avatorData path: " + avatorData.getPath());
				}
				// The redraw comes before the upload, so the local image shows while the chain
				// runs.
				refreshImageView();
				if (mediaData != null && mediaData.size() > 0) {
					refreshUploadItems(1);
				}
			} else if (RESULT_PHOTO_WALL_REPLACE == requestCode) {
				List<LocalMediaData> mediaData = data.getParcelableArrayListExtra("param1");
				if (mediaData != null && mediaData.size() > 0) {
					mediaData.get(0).cate = "photo";
					// The pick replaces an item only when a tapped index was found; the save of
					// type 3 still runs either way.
					if(photowallReplaceItem >= 0){
						photoWallDatas.set(photowallReplaceItem, mediaData.get(0));
					}
				}
				refreshImageView();
				if (mediaData != null && mediaData.size() > 0) {
					refreshUploadItems(3);
				}
			} else if (RESULT_VIDEO_VERIFY == requestCode) {
				List<LocalMediaData> mediaData = data.getParcelableArrayListExtra("param1");
				if (mediaData != null && mediaData.size() > 0) {
					videoVerifyData = mediaData.get(0);
					ViewUtils.setVisible(video_play_btn);
					videoVerifyData.cate = "auth";
				}
				refreshImageView();
				if (mediaData != null && mediaData.size() > 0) {
					refreshUploadItems(2);
				}
			} else if(RESULT_PHOTO_WALL == requestCode) {
				List<LocalMediaData> mediaData = data.getParcelableArrayListExtra("param1");
				if (mediaData != null && mediaData.size() > 0) {
					if(photoWallDatas==null){
						photoWallDatas =  new ArrayList<>();
					}
					// New photos are appended and the grid is redrawn with isDel true.
					photoWallDatas.addAll(mediaData);
					for (LocalMediaData photoWall : mediaData) {
						photoWall.cate = "photo";
					}

				}
				refreshImageView(true);
				if (mediaData != null && mediaData.size() > 0) {
					refreshUploadItems(3);
				}
			}
		}
		// After any OK result the text fields are reloaded from UserUtilsLite, which is how the
		// nickname, signature and gender sub-activities show their changes here.
		if (auchorBean != null) {
			auchorBean.nickname = UserUtilsLite.getNickname();
			auchorBean.signature = UserUtilsLite.getSignature();
			auchorBean.gender = UserUtilsLite.getGender();
		}
		refreshUserInfoView();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the overlay is visible, so the screen stays open until the upload
		// or save finishes or fails.
		if (viewLoading.getVisibility() == View.VISIBLE) {
			return;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.yuewan.user.edit.UserEditActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		// Guarded so that a repeated onCreate does not register twice on the same bus.
		if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().register(this);
		}
		setContentView(R.layout.Fc);
		// Later code reads auchorBean.avatar without a null check, so callers must pass a non-null
		// anchor in "param2", as start does.
		auchorBean = getIntent().getParcelableExtra("param2");
		View backlayout = this.findViewById(R.id.Pm);
		backlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				onBackPressed();
			}
		});
		// openGallery adds one photo from the gallery or camera; onMediaItemClick offers replace
		// or delete for the tapped photo.
		addImageHolder = new AddImageHolder() {
			@Override
			public void openGallery() {
				new BottomWhiteDialog.Builder()
						.setFirstItem("相册/拍一张", new BottomWhiteDialog.MyClickListener() {
							@Override
							public void onMyClickListener(View v) {
								needSave = true;
								MediaPrepareActivity.newBuilder()
										.setMediaType(1)
										.setMaxCount(1).setShowCamera(true)
										.setFrom(2).startForResult(UserEditActivity.this, RESULT_PHOTO_WALL);
							}
						})
						.build(UserEditActivity.this);
			}

			@Override
			public void onMediaItemClick(int pos, final LocalMediaData localMediaData) {
				if(photoWallDatas == null)
				{
					photoWallDatas = new ArrayList<LocalMediaData>();
				}
				// indexOf relies on LocalMediaData equality; -1 makes both menu actions below skip
				// their list change.
				photowallReplaceItem = photoWallDatas.indexOf(localMediaData);
				new BottomWhiteDialog.Builder()
						.setFirstItem("重新上传", new BottomWhiteDialog.MyClickListener() {
							@Override
							public void onMyClickListener(View v) {
								needSave = true;
								MediaPrepareActivity.newBuilder()
										.setMediaType(1)
										.setMaxCount(1).setShowCamera(true)
										.setFrom(2).startForResult(UserEditActivity.this, RESULT_PHOTO_WALL_REPLACE);
							}
						})
						.setSecondItem("删除", new BottomWhiteDialog.MyClickListener() {
							@Override
							public void onMyClickListener(View v) {
								needSave = true;
								if (photowallReplaceItem >= 0) {
									// Removes the item by index and then saves the remaining list
									// as type 3.
									photoWallDatas.remove(photowallReplaceItem);
									refreshImageView();
									refreshViewState();
									refreshUploadItems(3);
								}
							}
						})
						.build(UserEditActivity.this);
			}

			@Override
			protected boolean showDeleteIc() {
				return true;
			}
		};
		addImageHolder.bindView(UserEditActivity.this.findViewById(R.id.l1));

		addImageHolder.onCreate(0);
		addImageHolder.setRequestCode(RESULT_PHOTO_WALL);
		// Any change reported by the grid makes the holder's list the new photo wall and saves it
		// as type 3.
		addImageHolder.setStateChangeListener(new AddImageHolder.StateChangeListener(){
			@Override
			public void imageChanged() {
				needSave = true;
				photoWallDatas=addImageHolder.getDatas();
				refreshViewState();
				refreshUploadItems(3);
			}
		});
		save_btn = findViewById(R.id.tE);
		// The save button is hidden, because each edit is saved as soon as it is made.
		save_btn.setVisibility(View.GONE);
		viewLoading = findViewById(R.id.AQ);
		avator_ic = this.findViewById(R.id.B2);
		avator_ic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				new BottomWhiteDialog.Builder()
						.setFirstItem("重新上传", new BottomWhiteDialog.MyClickListener() {
							@Override
							public void onMyClickListener(View view) {
								needSave = true;
								// The avatar picker crops the image and allows a single pick.
								MediaPrepareActivity.newBuilder()
										.setMediaType(1)
										.setCrop(true)
										.setMaxCount(1).setShowCamera(true)
										.startForResult(UserEditActivity.this, RESULT_AVATOR);
							}
						})
						.build(UserEditActivity.this);
			}
		});
		video_verify_ic = findViewById(R.id.UR);
		video_delete_btn = findViewById(R.id.NR);
		// Clearing the video and saving type 2 sends an empty medias value.
		video_delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				needSave = true;
				videoVerifyData = null;
				refreshImageView();
				refreshViewState();
				refreshUploadItems(2);
			}
		});
		video_play_btn = findViewById(R.id.QR);
		video_verify_ic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				// The menu label reflects whether a video exists, and the delete item is added
				// only when one does.
				String str = videoVerifyData != null ? "重新上传" : "上传视频";
				BottomWhiteDialog.Builder builder = new BottomWhiteDialog.Builder()
						.setFirstItem(str, new BottomWhiteDialog.MyClickListener() {
							@Override
							public void onMyClickListener(View view) {
								needSave = true;
								// Duration bounds of 3000 and 15999 are passed to the video
								// picker.
								MediaPrepareActivity.newBuilder()
										.setMediaType(2)
										.setMaxCount(1)
										.setMinDuration(3000)
										.setMaxDuration(15999)
										.startForResult(UserEditActivity.this, RESULT_VIDEO_VERIFY);
							}
						});
				if(videoVerifyData != null){
					builder.setSecondItem("删除", new BottomWhiteDialog.MyClickListener() {
						@Override
						public void onMyClickListener(View view) {
							needSave = true;
							videoVerifyData = null;
							refreshImageView();
							refreshViewState();
							refreshUploadItems(2);
						}
					});
				}
				builder.build(UserEditActivity.this);
			}
		});
		username_layout = findViewById(R.id.rR);
		username_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				Intent intent = new Intent(UserEditActivity.this, ModifyUserNickNameActivity.class);
				intent.putExtra("nameParam", auchorBean.nickname);
				startActivityForResult(intent, RESULT_NICKNAME);
			}

		});
		nickname_value_text = findViewById(R.id.ot);
		sex_layout = findViewById(R.id.eH);
		sex_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				Intent intent = new Intent(UserEditActivity.this, ModifyUserGenderActivity.class);
				startActivityForResult(intent, RESULT_SEX);
			}

		});
		sex_contents_text = findViewById(R.id.dH);
		constellation_layout = findViewById(R.id.z8);
		constellation_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				// The transaction starts before closeDialog, and the picker opens on the stored
				// birthday from UserUtils.
				FragmentTransaction ft = UserEditActivity.this.getSupportFragmentManager().beginTransaction();
				closeDialog();
				birthdayDialog =
						DialogSelectedBirthdayFragment.newInstance(StringUtils.getString(R.string.Eb), UserUtils
								.getBirthday());
				birthdayDialog.setOnSureClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tracker.onClick(v);
						String selectBirthday = birthdayDialog.getSelectedBirthday();
						// A date after now, parsed as yyyy-MM-dd, is rejected with a toast and the
						// dialog stays open.
						if (TimeUtils.parseTimeMillis(selectBirthday, "yyyy-MM-dd") > System.currentTimeMillis()) {
							ToastUtils.showShortToast(UserEditActivity.this, StringUtils.getString(R.string.Ob));
							return;
						}
						// An unchanged date only closes the dialog. A changed one is sent to the
						// server, written into auchorBean and redrawn right away.
						if (TextUtils.equals(UserUtils.getBirthday(), selectBirthday)) {
							closeDialog();
						} else {
							Map<String, String> params = new HashMap<>();
							params.put("birthday", selectBirthday);
							updateModifyUserInfo(params);
							if(auchorBean!=null) {
								auchorBean.birthday = selectBirthday;
							}
							refreshUserInfoView();
							closeDialog();
						}
					}
				});
				birthdayDialog.show(ft, "selected_birthday");
			}
		});

		constellation_contents_text = findViewById(R.id.y8);
		location_layout = findViewById(R.id.Rp);
		location_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				FragmentTransaction ft = UserEditActivity.this.getSupportFragmentManager().beginTransaction();
				// A leftover fragment tagged "selected_address" is removed in the same transaction
				// that shows the new one.
				Fragment fragment = UserEditActivity.this.getSupportFragmentManager().findFragmentByTag("selected_address");
				if (fragment != null) {
					ft.remove(fragment);
				}
				closeDialog();
				locationDialog = DialogSelectedFragment.newInstance(StringUtils.getString(R.string.Db));
				locationDialog.setOnConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tracker.onClick(v);
						String selectLocation = locationDialog.getSelectedLocation();
						// The compare ignores case, so a change of case alone sends nothing.
						if (UserUtilsLite.getLocation().toUpperCase().equals(selectLocation.toUpperCase())) {
							closeDialog();
						} else {
							Map<String, String> params = new HashMap<>();
							params.put("location", selectLocation);
							updateModifyUserInfo(params);
							if(auchorBean!=null) {
								auchorBean.location = selectLocation;
							}
							refreshUserInfoView();
							closeDialog();
						}
					}
				});
				locationDialog.show(ft, "selected_address");
			}
		});
		address_contents_text = findViewById(R.id.p1);
		sign_layout = findViewById(R.id.UH);
		sign_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_self_introduction", "from", "edit");
				Intent intent = new Intent(UserEditActivity.this, ModifyUserSignActivity.class);
				startActivityForResult(intent, RESULT_SIGNTURE);
			}

		});
		sign_value_text = findViewById(R.id.VH);

		// The avatar starts as the profile's stored value. When that is a remote URL, the upload
		// scan treats it as already uploaded.
		String avatorUrl = auchorBean.avatar;
		if (!TextUtils.isEmpty(avatorUrl)) {
			avatorData = new LocalMediaData();
			avatorData.path = avatorUrl;
			avatorData.cate = "avatar";
		}

		// Media from the pending anchor are sorted by cate: "photo" goes to the wall, "auth" to
		// the verify video, and any other cate becomes the avatar with its path overwritten by
		// auchorBean.avatar. For "auth" and other cates the last match wins.
		AuchorBean pendingAnchor = ChatInfoProvider.getInstance().takePendingAnchor();
		if (pendingAnchor != null) {
			List<MediaBean> medias = pendingAnchor.medias;
			if (medias != null && medias.size() > 0) {
				for (MediaBean media : pendingAnchor.medias) {
					LocalMediaData localMediaData = LocalMediaData.fromNet(media);
					if ("photo".equals(localMediaData.cate)) {
						if (photoWallDatas == null) {
							photoWallDatas = new ArrayList<LocalMediaData>();
						}
						photoWallDatas.add(localMediaData);
					} else if ("auth".equals(localMediaData.cate)) {
						videoVerifyData = localMediaData;
					} else {
						avatorData = localMediaData;
						avatorData.path = auchorBean.avatar;
					}
				}
			}
		}

		syLayout = findViewById(R.id.RJ);
		syLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				goToMineVoice();
			}
		});
		syText = findViewById(R.id.SJ);

		tag1Layout = findViewById(R.id.XJ);
		// tag1Layout opens the target dialog, and tag2Layout below opens the description and
		// interest dialog.
		tag1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_wanna_find", "from", "edit");
				showXzTagDialog();
			}
		});

		tag2Layout = findViewById(R.id.aK);
		tag2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_lable", "from", "edit");
				showTagDialog();
			}
		});

		// Both tag rows scroll horizontally.
		tag1View = findViewById(R.id.ZJ);
		LinearLayoutManager manager1 = new LinearLayoutManager(this);
		manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		tag1View.setLayoutManager(manager1);
		tag2View = findViewById(R.id.cK);
		LinearLayoutManager manager2 = new LinearLayoutManager(this);
		manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
		tag2View.setLayoutManager(manager2);
		adapter1 = new MineEditTagAdapter();
		adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				showXzTagDialog();
			}
		});
		adapter2 = new MineEditTagAdapter();
		adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				showTagDialog();
			}
		});
		tag1View.setAdapter(adapter1);
		tag2View.setAdapter(adapter2);

		// The counters are reset, then bumped once for each saved tag shown. For example, five
		// saved labels assign priorities 0 to 2 to the first three and leave tagPriority at 3.
		tagPriority = 0;
		xzTagPriority = 0;
		if(auchorBean != null)
		{
			// Shows the main timbre name without an icon, or a fixed prompt with an icon when
			// there is none.
			if(auchorBean.audio != null && auchorBean.audio.main_timbre != null && !TextUtils.isEmpty(auchorBean.audio.main_timbre.name))
			{
				syText.setText(auchorBean.audio.main_timbre.name);
				syText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
			else
			{
				syText.setText("鉴定");
				syText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Zi,0,0,0);
			}

			if(auchorBean.labels != null)
			{
				if(auchorBean.labels.label != null)
				{
					List<String> strList1 = new ArrayList<String>();
					int size1 = auchorBean.labels.label.size() > 3?3:auchorBean.labels.label.size();
					for(int i = 0; i < size1; i++)
					{
						AuchorBean.LabelsBean.LabelBean bean = auchorBean.labels.label.get(i);
						bean.priority = tagPriority;
						tagPriority += 1;
						strList1.add(bean.name);
					}
					adapter2.setNewData(strList1);
				}

				if(auchorBean.labels.target != null)
				{
					List<String> strList2 = new ArrayList<String>();
					int size2 = auchorBean.labels.target.size() > 3?3:auchorBean.labels.target.size();
					for(int i = 0; i < size2; i++)
					{
						AuchorBean.LabelsBean.LabelBean bean = auchorBean.labels.target.get(i);
						bean.priority = xzTagPriority;
						xzTagPriority += 1;
						strList2.add(bean.name);
					}
					adapter1.setNewData(strList2);
				}
			}
		}

		// First draw of the images and text from the holders gathered above.
		refreshImageView();
		refreshUserInfoView();
		ActivityAgent.onTrace("com.bralefen.yuewan.user.edit.UserEditActivity", "onCreate", false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().unregister(this);
		}
	}

	/**
	 * Any UserBean event closes both dialogs and refetches the user's info; MineFragment is
	 * refreshed only when errno is 0.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean bean) {
		if(bean!=null&&bean.errno == 0) {
			MineFragment.updateUserInfo();
		}
		closeDialog();
		requestGetMeInfo();
	}

	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.bralefen.yuewan.user.edit.UserEditActivity", "onResume", true);
		super.onResume();
		// Re-applies the save button state each time the screen returns to the foreground.
		refreshViewState();
		ActivityAgent.onTrace("com.bralefen.yuewan.user.edit.UserEditActivity", "onResume", false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Unlike dismissLoading, this touches the view directly, so it expects to be called on the
	 * main thread.
	 */
	public void showLoading() {
		if (isFinishing()) {
			return;
		}
		if (viewLoading.getVisibility() == View.GONE) {
			viewLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Local paths get a file scheme from ensureFileScheme before Fresco loads them. A missing
	 * avatar loads an empty URI with defaults, and a missing video clears the preview and hides
	 * the play and delete buttons.
	 */
	private void refreshImageView(boolean isDel) {
		if (avatorData != null) {
			FrescoImageLoader.getInstance().loadRounded(avator_ic, FrescoImageLoader.ensureFileScheme(avatorData
					.getPath()));
		} else {
			FrescoImageLoader.getInstance().loadWithDefaults(avator_ic, "");
		}
		if (videoVerifyData != null) {
			FrescoImageLoader.getInstance().loadWithDefaults(video_verify_ic, FrescoImageLoader.ensureFileScheme
					(videoVerifyData.thumb));
			ViewUtils.setVisible(video_play_btn);
			video_delete_btn.setVisibility(View.VISIBLE);
		} else {
			video_verify_ic.setImageURI("");
			ViewUtils.setGone(video_play_btn);
			video_delete_btn.setVisibility(View.GONE);
		}
		addImageHolder.setDatas(photoWallDatas, isDel);
	}

	@Override
	public void onRestart() {
		// onRestart, onStart and onWindowFocusChanged wrap super in ActivityAgent trace calls
		// tagged with this class's full name.
		ActivityAgent.onTrace("com.bralefen.yuewan.user.edit.UserEditActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.yuewan.user.edit.UserEditActivity", "onRestart", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.yuewan.user.edit.UserEditActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.yuewan.user.edit.UserEditActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.yuewan.user.edit.UserEditActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}

}
