/*
 * Routes a deep link URI to an app screen while staying invisible. onCreate splits the URI path
 * into an action and a method segment and asks for permissions first. The permission callback then
 * calls processMethod, which picks a branch by method name, starts the matching screen or task
 * stack, and finishes this activity. Branches that only set targetClass, paramKey and paramValue
 * end in startTargetAndFinish, which also reads the from and amount fields that processMethod
 * filled earlier. Channel links of goto/live go to handleLiveGoto, which stores its result in
 * static fields of BaseDeepLinkManager.
 */
package com.bralefen.dispatch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.cover.CoverActivity;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.gift.BackpackManager;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.jpush.PushMessageModel;
import com.bralefen.main.MainActivity;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PushStartUpManager;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.pelmevio.pretend.PretendActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityH5Dispatch extends BaseFragmentActivity {
	private final String tag = ActivityH5Dispatch.class.getSimpleName();
	/**
	 * Created on first use by checkPermissionAndProcess and read again by
	 * DispatchPermissionCallback for the camera request, so it must exist before that callback
	 * runs.
	 */
	PermissionManager permissionManager;
	public static final String TAG = "ActivityH5Dispatch";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result delivered back here closes the dispatcher, since it has no screen of its own
		// to return to.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onCreate", true);
		super.onCreate(savedInstanceState);
		// Hides the window so the dispatcher is never seen while it routes.
		setVisible(false);
		try {
			String data=getIntent().getDataString();
			HLog.d(tag, "data = " + data);
			Uri uri = Uri.parse(data);
			if (uri == null) {
				finish();
			} else {
				String path = uri.getPath();
				if (!TextUtils.isEmpty(path)) {
					// A path such as "/goto/live" splits into ["", "goto", "live"], so index 1 is
					// the action and index 2 the method; fewer than three segments close the
					// screen.
					String strs[] = path.split("/");
					if (strs.length <= 2) {
						finish();
					} else {
						//strs[1] action
						//strs[2] method
						checkPermissionAndProcess(strs[1],strs[2],uri);
					}
				}
				else {
					finish();
				}
			}
		}
		catch (Exception e) {
			// Any exception while reading or parsing the data ends here and closes the screen.
			HLog.d(tag, e.toString());
			finish();
		}
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onCreate", false);
	}
	private boolean canHandleDispatch(String action,String method,Uri uri){
		return false;
	}

	/**
	 * Reached only from the permission callbacks after permissions are granted. It reports the
	 * jump and, for the goto action, picks a branch by method name. Branches that return early
	 * start their screen themselves; the others fall through to startTargetAndFinish. Any other
	 * action just finishes.
	 */
	final void processMethod(String action, String method, Uri uri) {
		HLog.d(tag, "processMethod action:" + action + ",method:" + method + ",uri:" + uri);
		from = uri.getQueryParameter("from");
		EventAgentWrapper.onUriJump(ActivityH5Dispatch.this, uri);
		if (TextUtils.equals(action, "goto")) {
			jumpTarget = "";
			if (TextUtils.equals(method, "common")) {
				String value = uri.getQueryParameter("jump_data");
				try {
					// The decoded value is used only for the emptiness test; parsePayload and Gson
					// both receive the raw query value.
					if(!TextUtils.isEmpty(URLDecoder.decode(value,"utf-8"))){
						PushMessageModel message = new PushMessageModel();
						message.parsePayload(value);

						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						BaseJumpData mJumpData= gson.fromJson(value, BaseJumpData.class);

						// With the app running and a user logged in, the jump runs in place from
						// the foreground activity, or from this one when none is tracked.
						// Otherwise CoverActivity receives the parsed push message under
						// key_message.
						if(AppPageManager.getInstance().isAppRunning() && UserUtilsLite.isLogin()){
							PushStartUpManager.getInstance().recordStep("in app jump to page");
							HLog.d(TAG,"in app jump to page ");
							Activity crrentAc = AppPageManager.getInstance().getCurrentActivity();
							if(crrentAc == null){
								crrentAc = ActivityH5Dispatch.this;
							}
							PushStartUpManager.getInstance().jumpToPage(crrentAc,mJumpData);
						}else{
							PushStartUpManager.getInstance().recordStep("not in app jump to CoverActivity");
							HLog.d(TAG,"not in app jump to CoverActivity ");
							Intent intent = new Intent(ActivityH5Dispatch.this, CoverActivity.class);
							intent.putExtra("key_message", message);
							startActivity(intent);
						}
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this wrap is not
					// expected to fire.
					throw new RuntimeException(e);
				}
				finish();
				return;
			}
			if (TextUtils.equals(method, "openSafari")) {
				String value = uri.getQueryParameter("url");
				// Hands the url parameter to whichever app handles ACTION_VIEW for it.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(value));
				startActivity(intent);
				finish();
				return;
			}
			// 目标页面及参数, 最后由startTargetAndFinish统一处理
			Class targetClass = null;
			String paramKey = null;
			String paramValue = null;
			if (TextUtils.equals(method, "newLive")) {
				String playId = uri.getQueryParameter("liveid");
				String anchorname = uri.getQueryParameter("anchorname");
				// This local from, read from join_from, shadows the field within the newLive
				// branch only.
				String from =uri.getQueryParameter("join_from");
				String anchorid = uri.getQueryParameter("anchorid");
				String boxid = uri.getQueryParameter("boxid");
				WatchIntent watchIntent = new WatchIntent().setRelativeId(playId).setFromH5(true).setNewLive(true).setNewFrom(from).setAnchorName(anchorname).setFormAnchorId(anchorid).setFormBoxId(boxid);
				ActivityJumpCenter.startProomPlayActivity(ActivityH5Dispatch.this, watchIntent);
				// There is no return here, so control also reaches startTargetAndFinish with a
				// null target, which only calls finish again.
				finish();
			} else {

				if (TextUtils.equals(method, "dynamicJump")) {
					// 按缓存用户的jump_data跳转
					if (UserUtils.getCachedUser() != null) {
						EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_qudao_click", "landing", UserUtils.getCachedUser().jump_data.type);
						CommonJumpUtils.getInstance().jump(ActivityH5Dispatch.this, UserUtils.getCachedUser().jump_data);
					}
					// The cached user is cleared whether or not a jump happened, so each cached
					// jump_data is used at most once.
					UserUtils.setCachedUser(null);
					finish();
				} else if (TextUtils.equals(method, "live")) {
					// Channel deep links are fully handled by handleLiveGoto, which has already
					// started its screens when it returns true.
					if (handleLiveGoto(action, method, uri)) {
						finish();
						return;
					}
					String value = uri.getQueryParameter("liveid");
					if (!TextUtils.isEmpty(value)) {
						// When checkForShowEnterDialog returns true, this method returns and
						// leaves the rest to the listener: OK starts the room using the from
						// field, while back and cancel only close. When it returns false, the room
						// is started directly below.
						if (ActivityJumpCenter.checkForShowEnterDialog(ActivityH5Dispatch.this, value, true, new ActivityJumpCenter.DismissListener(value) {
							@Override
							public void Trigger(Object t) {
							}

							@Override
							public void onCLickOk() {
								WatchIntent watchIntent = new WatchIntent().setRelativeId(value).setNewFrom(from).setFromH5(true);
								ActivityJumpCenter.startProomPlayActivity(ActivityH5Dispatch.this, watchIntent);

								finish();
							}

							@Override
							public void onBackPressed() {
								finish();
							}

							@Override
							public void onClickCancel() {
								finish();
							}

						})) {
							return;
						} else {
							WatchIntent watchIntent = new WatchIntent().setRelativeId(value).setNewFrom(from).setFromH5(true);
							ActivityJumpCenter.startProomPlayActivity(ActivityH5Dispatch.this, watchIntent);
							finish();
							return;
						}
					} else {
						// An empty liveid finishes here. paramKey and paramValue are set, but
						// targetClass stays null, so startTargetAndFinish starts nothing.
						finish();
						paramKey = "playtid";
						paramValue = value;
					}
				} else if (TextUtils.equals(method, "pushSuggest")) {
					String param = null;
					String regex = "\\?";
					String[] array = uri.toString().split(regex);
					if (array.length >= 2) {
						param = array[1];
					}
					if (!TextUtils.isEmpty(param)) {
						ActivityJumpCenter.startActivityByLiveSuggest(ActivityH5Dispatch.this, param);
						finish();
					} else {
						finish();
					}
					return;
				} else if (TextUtils.equals(method, "wallet")) {
					String screentype = uri.getQueryParameter("screentype");
					// Stored in the field read by startTargetAndFinish. Half-screen mode passes it
					// to PaymentDialogActivity; the full-screen branch does not.
					amount = uri.getQueryParameter("amount");
					if (TextUtils.equals(screentype, "half")) {
						Intent recharge = new Intent(this, PaymentDialogActivity.class);
						recharge.putExtra("payment_act_recharge_type", "voice_bean");
						recharge.putExtra("payment_act_amount_type", amount);
						recharge.putExtra("from", uri.getQueryParameter("from"));
						recharge.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(recharge);
						finish();
					} else {
						Intent intent = new Intent(this, PaymentActivity.class);
						intent.putExtra("userid", uri.getQueryParameter("userid"));
						intent.putExtra("from", uri.getQueryParameter("from"));
						startActivity(intent);
						finish();
					}
					return;
				} else if (TextUtils.equals(method, "inner")) {
					// targetClass and paramKey are preset. If the task-stack check below is
					// skipped or throws, startTargetAndFinish opens ActivityH5Inner with the built
					// url under the URL extra.
					targetClass = ActivityH5Inner.class;
					paramKey = "URL";
					String url = uri.getQueryParameter("url");
					String authorid = uri.getQueryParameter("authorId");
					String liveid = uri.getQueryParameter("liveId");
					String gift = uri.getQueryParameter("gift");
					String roomid = uri.getQueryParameter("roomId");
					if (!TextUtils.isEmpty(authorid) && !TextUtils.isEmpty(liveid)) {
						url = JumpUtils.H5Inner.buildParamUrl(url, authorid, liveid, gift, roomid);
					}
					url = JumpUtils.H5Inner.buildParamUrl(url, authorid, liveid, gift, roomid);
					try {
						// 当前任务栈中没有其他页面时, 在主页之上打开H5页面
						if (!hasOtherActivitiesInTask()) {
							Intent innerIntent = new Intent(this, ActivityH5Inner.class);
							innerIntent.putExtra("URL", url);
							Intent mainIntent = new MainActivity.MainIntent().toIntent(this);
							// Main is placed under the H5 page, so back from the page lands on the
							// main screen instead of leaving the app.
							TaskStackBuilder.create(this)
									.addNextIntent(mainIntent)
									.addNextIntent(innerIntent)
									.startActivities();
							finish();
							return;
						}
					} catch (Exception e) {
					}
					paramValue = url;
				} else if (TextUtils.equals(method, "half_inner")) {
					String url = uri.getQueryParameter("url");
					String authorid = uri.getQueryParameter("authorId");
					String liveid = uri.getQueryParameter("liveId");
					String gift = uri.getQueryParameter("gift");
					String roomid = uri.getQueryParameter("roomId");
					if (!TextUtils.isEmpty(authorid) && !TextUtils.isEmpty(liveid)) {
						url = JumpUtils.H5Inner.buildParamUrl(url, authorid, liveid, gift, roomid);
					}
					String ratioStr = uri.getQueryParameter("ratio");
					// 0.5 remains the ratio when the parameter is missing or not a number; "0.7"
					// gives 0.7.
					float ratio = 0.5f;
					try {
						ratio = Float.parseFloat(ratioStr);
					} catch (Exception e) {
					}
					JumpUtils.SubscriptH5Inner.with(url).setTransparent(true).setRatio(ratio).setOrientation(DisplayUtils.getOrientation()).
							setAuthorId(authorid).setLiveId(liveid).setShowClose(false).setCancelable(true).setCanceledOnTouchOutside(true).show(this);
					finish();
					return;
				} else if (TextUtils.equals(method, "vr_yishi") || TextUtils.equals(method, "vr_shuidi")){
					try {
						ToastUtils.showToast(this, StringUtils.getString(R.string.je));
					} catch (Exception e){}
					finish();
					return;
				} else if (TextUtils.equals(method, "focuse") || TextUtils.equals(method, "focus")) {
					Intent intent = new MainActivity.MainIntent().setTabIndex(String.valueOf(3)).toIntent(ActivityH5Dispatch.this); //跳转主页关注Tab
					startActivity(intent);
					return;
				} else if (TextUtils.equals(method, "square")) {
					MainActivity.MainIntent intent = new MainActivity.MainIntent();
					String category = uri.getQueryParameter("category");
					// A category of focus selects tab 3. Any other value, null included, selects
					// tab 8 and passes the category along.
					if ("focus".equals(category)) {
						intent.setTabIndex(String.valueOf(3)); //跳转主页关注Tab
					} else {
						intent.setTabIndex(String.valueOf(8)).setCategory(category);
					}
					startActivity(intent.toIntent(ActivityH5Dispatch.this));
					finish();
					return;
				} else if (TextUtils.equals(method, "purchase")) {
					Intent payment = new Intent(this, PaymentActivity.class);
					payment.putExtra("from", uri.getQueryParameter("from"));
					startActivity(payment);
					finish();
					return;
				} else if (TextUtils.equals(method, "videoloop")) {
					String type = uri.getQueryParameter("type");
					if(TextUtils.isEmpty(type)){
						finish();
						return;
					}else {
						// 仅校验type格式
						Integer.parseInt(type);
						finish();
						return;
					}
				} else if (TextUtils.equals(method, "lotteryrecordsbyuser")) {
					String useid = uri.getQueryParameter("userid");
					String avatar = uri.getQueryParameter("avatar");
					String nickname = uri.getQueryParameter("nickname");
					AuchorBean auchorBean = new AuchorBean();
					auchorBean.uid = useid;
					auchorBean.avatar = avatar;
					auchorBean.nickname = nickname;

					MessageChatActivity.start(this, useid, nickname, avatar);
					finish();
				} else if (TextUtils.equals(method, "use_item")) { //使用背包道具
					String item_id = uri.getQueryParameter("item_id");
					String use_type = uri.getQueryParameter("use_type");
					String use_schema = uri.getQueryParameter("use_schema");
					String use_from = uri.getQueryParameter("use_from");
					BackpackItem backpackItem = new BackpackItem();
					// A missing or non-numeric item_id or use_type is ignored, which leaves that
					// field as the new BackpackItem had it.
					try {
						backpackItem.item_id = Long.valueOf(item_id);
					} catch (Exception e) {

					}
					try {
						backpackItem.use_type= Integer.valueOf(use_type);
					} catch (Exception e) {

					}
					backpackItem.use_schema=use_schema;

					BackpackUseBean backpackUseBean=new BackpackUseBean();
					backpackUseBean.useFrom = use_from;
					BackpackManager.useBackpackItem(backpackUseBean,backpackItem);
					HLog.d(tag,"ActivityH5Dispatch--use_item--backpackUseBean:"+backpackUseBean.toString()+",backpackItem:"+backpackItem.toString());
					finish();
					return;
				} else if (TextUtils.equals(method, "pushmain")) { //跳转到广场
					Intent intent = new MainActivity.MainIntent().toIntent(this);
					// selectSquareTab is passed as the string "true", not as a boolean extra.
					intent.putExtra("selectSquareTab", "true");
					startActivity(intent);
					return;
				} else if (TextUtils.equals(method, "login")) { //登陆
					ActivityJumpCenter.jumpLoginActivity(this);
					finish();
					return;
				} else if (TextUtils.equals(method, "pretend")) { //跳转谎知主页
					// Without a login only the login screen opens, and this uri is not kept.
					if(!UserUtilsLite.isLogin()){
						ActivityJumpCenter.jumpLoginActivity(this);
						finish();
						return;
					}else {
						PretendActivity.start(this, uri);
						finish();
						return;
					}
				}else if(TextUtils.equals(method, "tourist")){ // 关闭H5页面
					// Posts a CloseActivityH5InnerEvent on the default bus; whatever subscribes to
					// it does the closing.
					EventBusManager.getInstance().getDefaultBus().post(new CloseActivityH5InnerEvent());
					finish();
					return;
				}else if(TextUtils.equals(method, "profile")) { //跳转用户详情页
					UserDetailActivity.start(this, uri.getQueryParameter("userid"));
					finish();
				}
			}
			LivingLog.log(tag, "action = " + action);
			LivingLog.log(tag, "method = " + method);
			LivingLog.log(tag, "value = " + paramValue);
			// Only the inner branch sets targetClass. Every other branch reaching here, an unknown
			// method included, just finishes.
			startTargetAndFinish(targetClass,paramKey,paramValue,requestCode);
			return;
		} else {
			finish();
			return;
		}
	}

	/**
	 * Set from the from query parameter at the start of processMethod; startTargetAndFinish adds
	 * it to the target intent when non-empty.
	 */
	private String from;
	/**
	 * Set only by the wallet branch.
	 */
	private String amount;
	private final int requestCode=34;
	/**
	 * Starts rawClass with the optional extras, then finishes in every case; a null class only
	 * finishes. An extra is added only when its value is non-empty, so an empty paramValue leaves
	 * paramKey unused.
	 */
	private void startTargetAndFinish(Class rawClass,String paramKey,String paramValue,int requestCode) {
		if (rawClass != null) {
			Intent intent = new Intent(this, rawClass);
			if (!TextUtils.isEmpty(paramKey) && !TextUtils.isEmpty(paramValue)) {
				intent.putExtra(paramKey, paramValue);
			}
			if (!TextUtils.isEmpty(from)) {
				intent.putExtra("from",from);
			}

			if(!TextUtils.isEmpty(amount)){
				intent.putExtra("payment_act_amount_type", amount);
			}

			startActivity(intent);
		}
		finish();
	}

	/**
	 * processMethod is reached only through DispatchPermissionCallback.onSuccess, so dispatching
	 * happens in that callback rather than in this call; onFail closes the screen.
	 */
	private void checkPermissionAndProcess(String action, String method, Uri uri) {
		HLog.d("dispatch", action+" - "+method+" - "+(uri!=null?uri.toString():"uri is null"));
		if(permissionManager==null){
			permissionManager=new PermissionManager();
		}
		permissionManager.requestPermissionsOnce(ActivityH5Dispatch.this,new DispatchPermissionCallback(this,method,action,uri));
	}
	String jumpTarget;

	/**
	 * Looks only at the top running task. If its base activity belongs to this app, a count above
	 * one means another activity sits in the task besides this dispatcher. A top task from another
	 * package, or no task, gives false.
	 */
	private boolean hasOtherActivitiesInTask() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appTasks = am.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : appTasks) {
			if(getPackageName().equalsIgnoreCase(runningTaskInfo.baseActivity.getPackageName())){
				return runningTaskInfo.numActivities > 1;
			}
		}
		return false;
	}

	/**
	 * Copies the same params onto both intents and starts main with ActivityJumpCenter on top, so
	 * back from the jump center returns to main. It does not finish; the live branch of
	 * processMethod does that after handleLiveGoto returns true.
	 */
	private void startJumpCenterStack(HashMap<String, String> params) {
		Intent activityJumpCenterIntent = new Intent(ActivityH5Dispatch.this, ActivityJumpCenter.class);
		Intent mainJumpIntent = new MainActivity.MainIntent().toIntent(this);
		if(params!=null){
			for(Map.Entry<String, String> entry:params.entrySet()){
				if(entry!=null){
					activityJumpCenterIntent.putExtra(entry.getKey(),entry.getValue());
					mainJumpIntent.putExtra(entry.getKey(),entry.getValue());

				}
			}
		}
		TaskStackBuilder.create(ActivityH5Dispatch.this)
				.addNextIntent(mainJumpIntent)
				.addNextIntent(activityJumpCenterIntent)
				.startActivities();
	}


	/**
	 * Opens main on tab 8 with the given category and the params as extras, then finishes.
	 */
	private void startMainWithTab(HashMap<String, String> params, String squareTag) {
		Intent intent = new MainActivity.MainIntent().setCategory(squareTag).setTabIndex(String.valueOf(8)).toIntent(this);
		if(params!=null){
			for(Map.Entry<String,String> entry:params.entrySet()){
				if(entry!=null){
					intent.putExtra(entry.getKey(),entry.getValue());
				}
			}
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 处理goto/live的渠道深链, 参数: channel, from, type, userid, backurl
	 *
	 * 跳转类型:
	 * 1跳转至ActivityJumpCenter(用户ID为空时按2处理)
	 * 2跳转至直播页
	 * 3跳转至精选页
	 * 4跳转至跳舞页
	 */
	private boolean handleLiveGoto(String action, String method, Uri uri) {
		// Lowercased first, so both the source check and the stored from use the lowercase form.
		String from = uri.getQueryParameter("from");
		if (!TextUtils.isEmpty(from)) {
			from = from.toLowerCase();
		}

		//来源判断
		if (!BaseDeepLinkManager.isDeepLinkSource(from)) {
			return false;
		}
		if ((!TextUtils.equals(action, "goto")) || (!TextUtils.equals(method, "live"))) {
			return false;
		}

		String channel = uri.getQueryParameter("channel");
		String userId = uri.getQueryParameter("userid");
		String backUrl = uri.getQueryParameter("backurl");
		String strType = uri.getQueryParameter("type");

		// type always ends in 1–4. Missing or non-numeric gives 2. type=1 without a userid gives 2
		// and clears backUrl. type=7 or 0 also gives 2 with backUrl cleared. type=3 with a backurl
		// keeps both.
		int type;
		try {
			if (TextUtils.isEmpty(strType)) {
				type = 2; //兼容处理
			} else {
				type = Integer.parseInt(strType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			type = 2; //兼容处理
		}

		if (type == 1 && TextUtils.isEmpty(userId)) {
			type = 2; //兼容处理
			backUrl = "";
		}

		if (type > 4 || type < 1) {
			type = 2;  //兼容处理
			backUrl = "";
		}

		// Kept in static fields of BaseDeepLinkManager, so these values outlive this activity.
		BaseDeepLinkManager.backUrl = backUrl;
		BaseDeepLinkManager.from = from;
		BaseDeepLinkManager.channel = channel;
		BaseDeepLinkManager.jumpType = type;

		HashMap<String, String> params = new HashMap<>();
		params.put("from", from);
		params.put("channel", channel);
		// backurl and userid become empty strings instead of null; from and channel are passed as
		// they are.
		params.put("backurl", TextUtils.isEmpty(backUrl) ? "" : backUrl);
		params.put("userid", TextUtils.isEmpty(userId) ? "" : userId);

		switch (BaseDeepLinkManager.jumpType) {
			case 1:
				startJumpCenterStack(params);
				break;
			case 2:
				startMainWithTab(params, "live");
				break;
			case 3:
				startMainWithTab(params, "tag_jingxuan");
				break;
			case 4:
				startMainWithTab(params, "tag_\u8df3\u821e");
				break;
			default:
				startMainWithTab(params, "live");
				break;
		}

		// true tells the live branch to finish and stop; false lets the normal liveid handling
		// run.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onRestart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onResume", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onStart", false);
	}
}
