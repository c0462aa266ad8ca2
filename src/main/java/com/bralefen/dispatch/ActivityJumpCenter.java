/*
 * Routes an incoming request to the live room page or a user profile page, showing a loading
 * animation while it waits. The static starters pack a room id, source, anchor, skill, user id or
 * push-suggest query into Intent extras. onCreate copies those extras into fields, and onStart
 * requests permissions. On success, one network path is chosen: suggest lookup, live-status check,
 * skill-room lookup or feed lookup. Most successful paths end in startProomPlayActivity, which may
 * first ask for confirmation through checkForShowEnterDialog; the others open a profile or just
 * finish. relateId is shared state that the suggest and skill callbacks overwrite before the next
 * step reads it.
 */
package com.bralefen.dispatch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.LiveSuggestBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.minimize.WatchesMinimizeInfo;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomEnterDialog;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.welcome.video.CheckUserIsLivingResult;
import com.bralefen.welcome.video.CheckUserIsLivingUseCase;
import com.bralefen.yuewan.dynamic.stream.DynamicEnterDialog;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.lidroid.xutils.BaseBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJumpCenter extends BaseActivity {
    private static final String TAG = "ActivityJumpCenter_TAG";
    private AnimationDrawable animationDrawable;
    private String subTag;
    /**
     * Starts as the "playtid" extra, but GetLiveSuggest and the skill lookup replace it with the
     * id they receive; StartGetPlayInfo reads whatever value is current.
     */
    private String relateId;
    private String auchorName;
    private String skillName;
    private String uid;
    /**
     * Stays null unless the Intent carries a "from" extra, because onCreate checks hasExtra before
     * reading it.
     */
    private String from;
    public static final String FROM_SKILL = "skill_detail";
    public static final String JOIN_FROM_CHANNEL_PRE = "squarechannel_";
    public static final String JOIN_FROM_NEW_PERSON2 = "is_new_person";
    public static final String SUBTAG_CHANNEL_VALUE = "channel";
    private boolean isPacket = false;
    /**
     * Fallback tracking value copied into a loaded LiveFeed only when the server response has
     * none.
     */
    private String tjdot;
    private boolean fromMainActivity;
    /**
     * Raw query string appended after "?" to the suggest URL; when present it takes priority over
     * every other route in the permission callback.
     */
    private String pushSuggestParam;
    private ImageView mLoadingLayout;
    /**
     * Created lazily on the first onStart and reused on later starts.
     */
    private PermissionManager permissionManager;

    /**
     * NEW_TASK is always added, so any Context can start the page; only pushSuggestParam is set,
     * which makes the suggest lookup the route taken after permissions are granted.
     */
    public static Intent getIntentByLiveSuggest(Context context, String param) {
        Intent intent = new Intent(context, ActivityJumpCenter.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushSuggestParam", param);
        return intent;
    }

    public static void startActivityByLiveSuggest(Context context, String param) {
        context.startActivity(getIntentByLiveSuggest(context, param));
    }

    /**
     * Returns true only when it has shown a ProomEnterDialog, in which case the caller must leave
     * navigation to the listener; false means the caller may navigate at once.
     */
    public static boolean checkForShowEnterDialog(Context context,
                                                  final String relativeId, final boolean isChannel, final CustomDialogNew.DismissListener listener) {
        long time = DynamicEnterDialog.getNotTipTime(UserUtilsLite.getUid());
        // The check is skipped entirely when a "don't show" time is stored for the current uid and
        // falls on today; a time of 0 or one from another day lets it run.
        boolean enterDialogNeedShow = time > 0 && MessageUtils.isToday(time) ? false : true;

        boolean roomOrActivityOpen = enterDialogNeedShow;
        if (roomOrActivityOpen) {

            String content = "切换房间将取消当前房间排麦，确认切换？";
            WatchesMinimizeManager minimizeManager = WatchesMinimizeManager.Companion.getInstance();
            if (minimizeManager.isMinimized()) {
                WatchesMinimizeInfo minInfo = minimizeManager.getMinimizeInfo();
                // 负数 id 表示最小化房间的公共房
                boolean publicRoom2Group = false;
                // A negative id names the public room of the minimized room: "-123" counts as the
                // same place when the minimized feed's publicroom is "123". Any exception, such as
                // from a non-numeric id, leaves the flag false.
                try {
                    if (Long.valueOf(relativeId) < 0) {
                        publicRoom2Group = TextUtils.equals(minInfo.getLiveFeed().publicroom,String.valueOf(Math.abs(Long.valueOf(relativeId))));
                    }
                } catch (Exception e) {
                }
                // Asks only when the target differs from the minimized room, both by relative id
                // and by the public-room match above.
                if (minInfo != null && !publicRoom2Group && !relativeId.equals(minInfo.getRelativeId())) {
                    StringUtils.getString(R.string.enter_room_tip);
                    // With the link open, the link tip replaces the default content; with it
                    // merely active, the default content stays. Otherwise the method returns false
                    // here without going on to check the open play activity.
                    if (minimizeManager.isLinkOpen()) {
                        content = StringUtils.getString(R.string.enter_room_link_tip);
                    } else if (minimizeManager.isLinkActive()) {

                    } else {
                        return false;
                    }
                    ProomEnterDialog dialog = new ProomEnterDialog(context);
                    dialog.setContent(content);
                    if (listener != null) {
                        dialog.setDismissListener(listener);
                    }
                    dialog.show();
                    return true;
                }
            }

            // Second case: a live room page is open in the foreground stack, and the target is
            // compared with that page's feed instead.
            Activity activity = AppPageManager.getInstance().getProomPlayActivity();
            if (activity instanceof ProomPlayActivity) {
                // 负数 id 表示当前房间的公共房
                boolean publicRoom2Group = false;
                ProomPlayActivity proomPlayActivity = (ProomPlayActivity) activity;
                LiveFeed feed = proomPlayActivity.getLiveFeed();
                try {
                    if (Long.valueOf(relativeId) < 0) {
                        publicRoom2Group = TextUtils.equals(feed.publicroom,String.valueOf(Math.abs(Long.valueOf(relativeId))));
                    }
                } catch (Exception e) {
                }
                if (feed != null && !publicRoom2Group && !relativeId.equals(feed.relateid)) {
                    String enterRoomTip = StringUtils.getString(com.bralefen.R.string.enter_room_tip);
                    // A locked item page gets the link tip, an inactive one gets the plain
                    // enter-room tip, and an active, unlocked page keeps the default content.
                    if (proomPlayActivity.isItemPageLocked()) {
                        content = StringUtils.getString(com.bralefen.R.string.enter_room_link_tip);
                    } else if (!proomPlayActivity.isItemPageActive()) {
                        content = enterRoomTip;
                    }
                    // The dialog is attached to the open room page unless isChannel is set, in
                    // which case the caller's context hosts it.
                    ProomEnterDialog dialog = new ProomEnterDialog(!isChannel?activity:context);
                    dialog.setContent(content);
                    if (listener != null) {
                        dialog.setDismissListener(listener);
                    }
                    dialog.show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Carries the target that the dialog callbacks need after the user answers; each constructor
     * fills only its own fields and leaves the rest null.
     */
    public static abstract class DismissListener extends CustomDialogNew.DismissListener {
        private String relativeId;
        private WatchIntent watchIntent;
        private String giftJsonData;

        public DismissListener(String relativeId, String giftJsonData) {
            this.relativeId = relativeId;
            this.giftJsonData = giftJsonData;
        }

        public DismissListener(WatchIntent watchIntent) {
            this.watchIntent = watchIntent;
        }

        public DismissListener(String relativeId) {
            this.relativeId = relativeId;
        }

        public WatchIntent getWatchIntent() {
            return watchIntent;
        }

        public String getRelativeId() {
            return relativeId;
        }

        public String getGiftJsonData() {
            return giftJsonData;
        }
    }

    /**
     * The dialog check uses the focus feed's relateid when it has one, falling back to the
     * intent's relative id.
     */
    public static void startProomPlayActivity(final Context context, final WatchIntent watchIntent) {
        String relateId = watchIntent.getRelativeId();

        if (watchIntent.getFocusInfo() != null && !TextUtils.isEmpty(((BaseFeed) watchIntent.getFocusInfo()).relateid)) {
            relateId = ((BaseFeed) watchIntent.getFocusInfo()).relateid;
        }

        // The dialog check runs only for an enabled intent with a non-empty id; when it shows a
        // dialog, the empty branch does nothing and navigation waits for onCLickOk.
        if (watchIntent.isEnabled() && !TextUtils.isEmpty(relateId)
                && checkForShowEnterDialog(context, relateId, false, new DismissListener(watchIntent) {

            @Override
            public void onCLickOk() {
                getWatchIntent().start(context);
            }

            @Override
            public void Trigger(Object obj) {
                // Clears every ActivityJumpCenter page through AppPageManager so none is left
                // under the room.
                AppPageManager.getInstance().removeActivitiesBySimpleName(ActivityJumpCenter.class.getSimpleName());
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onClickCancel() {
            }
        })) {

        } else {
            // Without a token the room is not opened; the account is logged out instead.
            if (UserUtilsLite.hasToken()) {//跳转前token检测
                watchIntent.start(context);
                // This removal by simple name lets callers skip finishing the jump page
                // themselves.
                AppPageManager.getInstance().removeActivitiesBySimpleName(ActivityJumpCenter.class.getSimpleName());
            } else {
                AccountManager.getInstance().logout();
            }

        }

    }

    public static void jumpLoginActivity(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("dialog",true);
        // Opens login with request code 2001 and the boolean "dialog" extra set to true.
        LoginAndRegisterActivity.startWithRequestCode(activity,intent,2001);
    }

    public static void jumpToLive(Context context, String relateId, String from, String subTag) {
        startJump(context, relateId, from, subTag, null, null, null);
    }

    public static void startLiveActivity(Context context, String relateId, String from, String auchorName) {
        startJump(context, relateId, from, null, auchorName, null, null);
    }

    public static void startLiveActivity(Context context, String relateId, String from, String auchorName, String uid) {
        startJump(context, relateId, from, null, auchorName, null, uid);
    }

    /**
     * Room of a skill page: the play id is known, so the page loads it like any other live id.
     */
    public static void jumpToRoom(Context context, String relateId, String auchorName, String skillName) {
        startJump(context, relateId, null, null, auchorName, skillName, null);
    }

    private static void startJump(Context context, String relateId, String from, String subTag,
                                  String auchorName, String skillName, String uid) {
        Intent intent = new Intent(context, ActivityJumpCenter.class);
        // Starting an activity from a non-Activity context requires NEW_TASK, so the flag is added
        // only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("playtid", relateId);
        // Omitting an empty source keeps onCreate's hasExtra check false, so the field stays null
        // rather than becoming "".
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("from", from);
        }
        // The other extras are always put, even when null; onCreate reads them back as null.
        intent.putExtra("subtag", subTag);
        intent.putExtra("auchorName", auchorName);
        intent.putExtra("skillName", skillName);
        intent.putExtra("userid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityJumpCenter", "onCreate", true);
        super.onCreate(savedInstanceState);
        LivingLog.log(TAG, "==>onCreate");
        // Any exception while reading extras leaves the remaining fields at their defaults, and
        // routing goes on with what was read.
        try {
            subTag = getIntent().getStringExtra("subtag");
            relateId = getIntent().getStringExtra("playtid");
            auchorName = getIntent().getStringExtra("auchorName");
            skillName = getIntent().getStringExtra("skillName");
            uid = getIntent().getStringExtra("userid");
            if(getIntent().hasExtra("from")){
                from = getIntent().getStringExtra("from");
            }
            isPacket = getIntent().getBooleanExtra("isPacket", false);
            tjdot = getIntent().getStringExtra("tjdot");
            fromMainActivity = getIntent().getBooleanExtra("fromMain", false);
            if(getIntent().hasExtra("pushSuggestParam")){
                pushSuggestParam = getIntent().getStringExtra("pushSuggestParam");
                LivingLog.logVerbose("fxj1115","pushSuggestParam:" + pushSuggestParam);
            }
        } catch (Exception e) {

        }
        setContentView(R.layout.activity_jump_center);
        // Gives up early only when there is nothing to load: the source is neither a deep link,
        // "p2p" nor the skill page, and there is no room id or suggest query. For example, from
        // "home" with no playtid calls backup. finish does not stop onCreate, so the animation
        // below is still set up.
        if (!BaseDeepLinkManager.isDeepLinkSource(from)) {
            if (!TextUtils.equals(from, "p2p")) {
                if (TextUtils.isEmpty(relateId)) {
                    if (TextUtils.isEmpty(pushSuggestParam)) {
                        if (TextUtils.equals(from, FROM_SKILL)) {
                        } else {
                            backup();
                        }
                    }
                }
            }
        }
        mLoadingLayout = findViewById(R.id.loading_image);
        mLoadingLayout.setImageResource(R.drawable.loading_animation);
        // The cast requires the loading_animation drawable to be an AnimationDrawable; onDestroy
        // stops and releases it.
        animationDrawable = (AnimationDrawable) mLoadingLayout.getDrawable();
        animationDrawable.start();

        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityJumpCenter", "onCreate", false);
    }

    private void dismissLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setImageDrawable(null);
            mLoadingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        // Clears the image as well, so the animation's frames are no longer held by the view.
        dismissLoading();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityJumpCenter", "onResume", true);
        super.onResume();
        LivingLog.log(TAG, "onResume==>");
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityJumpCenter", "onResume", false);
    }

    @Override
    public void onBackPressed() {
        // backup already finishes the page and may relaunch the app's entry activity before the
        // default back handling runs.
        backup();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityJumpCenter", "onStart", true);
        LivingLog.log(TAG, "onStart==>");
        // Routing starts from the permission callback, so every onStart, including one after
        // returning to this page, requests permissions again and may start a route again.
        requestPermission();
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityJumpCenter", "onStart", false);
    }

    /**
     * Deep-link route: it asks whether uid is live. A failure or a non-live user opens the
     * profile; a live, non-VR feed opens the room; a VR feed only shows a toast. Every outcome,
     * including a live result with a null feed, ends in finish.
     */
    private void processToLiveOrPersonal() {
        new CheckUserIsLivingUseCase().run(uid, new Function1<Either<? extends Failure, CheckUserIsLivingResult>, Unit>() {
            @Override
            public Unit invoke(Either<? extends Failure, CheckUserIsLivingResult> failureCheckUserIsLivingResultEither) {
                failureCheckUserIsLivingResultEither.fold(new Function1<Failure, Object>() {
                    @Override
                    public Object invoke(Failure failure) {
                        startPersonalActivity(uid);
                        finish();
                        return null;
                    }
                }, new Function1<CheckUserIsLivingResult, Object>() {
                    @Override
                    public Object invoke(CheckUserIsLivingResult result) {
                        if (result.isLiving()) {
                            LiveFeed currentLiveFeed = result.getFeed();
                            if (null != currentLiveFeed) {
                                if (currentLiveFeed.isVR()) {
                                    ToastUtils.showShortToast(ActivityJumpCenter.this, StringUtils.getString(R.string.vr_live_unsupported));
                                } else {
                                    EventAgentWrapper.onEvent(ActivityJumpCenter.this, "cover_pic_clicked");
                                    // Unlike the feed lookup, this path keeps the feed's list
                                    // position and passes from unchanged, with no notification
                                    // default.
                                    WatchIntent watchIntent = new WatchIntent()
                                            .setFocusInfo(currentLiveFeed)
                                            .setPosition(currentLiveFeed.positionInList)
                                            .setSubTag(subTag)
                                            .setBackground(StringUtils.getImageUrl(currentLiveFeed.image))
                                            .setNewFrom(from);
                                    ActivityJumpCenter.startProomPlayActivity(ActivityJumpCenter.this, watchIntent);
                                }
                            }
                        } else {
                            startPersonalActivity(uid);
                        }
                        finish();
                        return null;
                    }
                });
                return null;
            }
        });
    }

    private void requestPermission() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }
        // Permission order decides the route: a push-suggest query first, then a deep-link source,
        // then the skill page, and otherwise a feed lookup by relateId. A refusal falls back to
        // backup.
        permissionManager.requestPermissionsOnce(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                // Push中携带参数的地址，则跳转至该地址
                if (!TextUtils.isEmpty(pushSuggestParam)) {
                    GetLiveSuggest();
                    return;
                }
                if (BaseDeepLinkManager.isDeepLinkSource(from)) {
                    processToLiveOrPersonal();
                } else {
                    if (TextUtils.equals(from, FROM_SKILL)) {
                        getAutoLiveData();
                    } else {
                        StartGetPlayInfo();
                    }
                }
            }

            @Override
            public void onFail() {
                backup();
            }
        });
    }

    /**
     * Loads the feed for relateId and, when it is a non-VR LiveFeed, hands it to
     * startProomPlayActivity. Any other model, a VR feed or a request failure ends the page. It
     * does nothing when relateId is empty.
     */
    public void StartGetPlayInfo() {
        if (TextUtils.isEmpty(relateId))
            return;
        ModelRequestListener<BaseFocusFeed> listener = new ModelRequestListener<BaseFocusFeed>() {

            @Override
            public void onResponse(BaseFocusFeed model) {
                // A response that arrives after the page has started finishing is ignored.
                if (isFinishing())
                    return;

                if (model != null && model instanceof LiveFeed) {
                    LiveFeed response = (LiveFeed) model;
                    if (TextUtils.isEmpty(response.tjdot)) {
                        response.tjdot = tjdot;
                    }
                    if (response.isVR()) {
                        ToastUtils.showShortToast(ActivityJumpCenter.this, StringUtils.getString(R.string.vr_live_unsupported));
                        finish();
                        return;
                    }
                    LivingLog.log(TAG, "StartGetPlayInfo success");
                    // Posts the integer 1 on the default event bus before navigating.
                    EventBusManager.getInstance().getDefaultBus().post(1);
                    // The source defaults to the NOTIFICATION name when no "from" extra was given;
                    // for example, a null from becomes "NOTIFICATION".
                    String initFrom = Events.VideoFrom.NOTIFICATION.name();
                    if (!TextUtils.isEmpty(from)) {
                        initFrom = from;
                    }
                    WatchIntent watchIntent = new WatchIntent()
                            .setFocusInfo(response)
                            .setSubTag(subTag)
                            .setFromMain(fromMainActivity)
                            .setBackground(StringUtils.getImageUrl(response.image))
                            .setNewFrom(initFrom);
                    ActivityJumpCenter.startProomPlayActivity(ActivityJumpCenter.this, watchIntent);
                    // Finishing right away is fine even when a dialog appears: with isChannel
                    // false, a dialog for an open room page is hosted by that page.
                    ActivityJumpCenter.this.finish();
                } else {
                    ActivityJumpCenter.this.finish();
                }

            }

            @Override
            public void onAsyncResponse(BaseFocusFeed response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseFocusFeed response) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showShortToast(ActivityJumpCenter.this, errmsg);
                }
                LivingLog.log(TAG, "StartGetPlayInfo fail, code: " + errno);
                // After a failed lookup, the profile opens only when a user id was supplied;
                // otherwise the page just closes after the optional error toast.
                if (!TextUtils.isEmpty(uid)) {
                    startPersonalActivity(uid);
                }
                ActivityJumpCenter.this.finish();
            }
        };

        ModelAdapterRequest request = new ModelAdapterRequest(
                0,
                HttpConstant.FEED.feedInfoUrl,
                listener
        );
        // The parser decides which BaseFocusFeed subtype comes back; only a LiveFeed leads to the
        // room.
        request.setParser(new BaseFocusFeed.FocusFeedParser());
        ((ModelAdapterRequest)request).addGetParameter("relateid", relateId);
        ((ModelAdapterRequest)request).addGetParameter("privacy", "Y");
        HttpClient.send(request);
    }

    /**
     * Skill-page route: it asks the server for the room of anchor uid, reads "relateid" from the
     * JSON in response.data and opens it, or shows the enter dialog first. A parse error, a null
     * response or a failure finishes the page.
     */
    private void getAutoLiveData() {
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

            @Override
            public void onResponse(BaseBean response) {
                if (isFinishing()) return;
                if (response != null) {
                    try {
                        // A data string that isn't a JSON object, or one that lacks "relateid",
                        // throws JSONException, which is logged before the fall-through to finish.
                        JSONObject data = new JSONObject(response.data);
                        relateId = data.getString("relateid");
                        if (checkForShowEnterDialog(ActivityJumpCenter.this, relateId, false, new DismissListener(relateId) {
                            @Override
                            public void onCLickOk() {
                                // Confirming starts the intent directly rather than through
                                // startProomPlayActivity, so neither the token check nor a second
                                // dialog check runs.
                                WatchIntent intent = new WatchIntent()
                                        .setRelativeId(relateId)
                                        .setFromMain(fromMainActivity)
                                        .setNewFrom(from)
                                        .setAnchorName(auchorName)
                                        .setSkillName(skillName);
                                intent.start(ActivityJumpCenter.this);
                                finish();
                            }

                            @Override
                            public void Trigger(Object obj) {
                            }

                            @Override
                            public void onBackPressed() {
                            }

                            @Override
                            public void onClickCancel() {
                                finish();
                            }
                        })) {
                            // The page stays open behind the dialog; confirming or cancelling it
                            // finishes the page.
                            return;
                        }

                        // This path does not call finish itself; it relies on
                        // startProomPlayActivity removing ActivityJumpCenter pages, which happens
                        // only when a token exists.
                        WatchIntent intent = new WatchIntent()
                                .setRelativeId(relateId)
                                .setFromMain(fromMainActivity)
                                .setNewFrom(from)
                                .setAnchorName(auchorName)
                                .setSkillName(skillName);
                        startProomPlayActivity(ActivityJumpCenter.this, intent);
                        return;
                    } catch (JSONException e) {
                        LivingLog.logException(TAG, "getAutoLiveData parse error!", e);
                    }
                }
                finish();
                dismissLoading();
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {

                // The toast uses the application context because the page is already finishing; an
                // empty errmsg falls back to the fixed message.
                finish();
                dismissLoading();
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showShortToast(getApplicationContext(), errmsg);
                } else {
                    ToastUtils.showShortToast(getApplicationContext(), "网络请求失败，再试一下吧～");
                }
            }
        };
        HttpRequest request = new ModelRequest(0, HttpConstant.Proom.roomFromSkillDetailUrl, listener);
        // anchor_id is the "userid" extra, so this route needs a user id rather than a room id.
        request.addGetParameter("anchor_id", uid);
        HttpClient.send(request);
    }

    private void startPersonalActivity(String uid) {
        UserDetailActivity.start(ActivityJumpCenter.this, uid, from);
    }

    private void GetLiveSuggest() {
        ModelRequestListener<LiveSuggestBean> listener = new ModelRequestListener<LiveSuggestBean>() {

            @Override
            public void onResponse(LiveSuggestBean response) {
                if (isFinishing())
                    return;

                // A non-empty liveid becomes relateId and goes through the normal feed lookup; an
                // empty response or a request failure returns through backup.
                if (response != null && !TextUtils.isEmpty(response.liveid)) {
                    LivingLog.logVerbose("fxj1115","onResponse--response=" + response);
                    relateId = response.liveid;
                    StartGetPlayInfo();
                } else {
                    backup();
                }
            }

            @Override
            public void onAsyncResponse(LiveSuggestBean response) {
                LivingLog.logVerbose("fxj1115","onAsyncResponse");

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LiveSuggestBean response) {
                LivingLog.logVerbose("fxj1115","onFailure");
                backup();
            }
        };
        // The query is appended as given, so a param of "a=1&b=2" produces suggestUrl?a=1&b=2; it
        // is not re-encoded here.
        ModelRequest request = new ModelRequest(HttpConstant.FEED.suggestUrl + "?" + pushSuggestParam, listener);
        HttpClient.send(request);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityJumpCenter", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityJumpCenter", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityJumpCenter", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Keeps the user in the app when this page is the only one in its task. The top running task
     * is inspected, and when its base and top activities share a class name and it holds fewer
     * than two activities, the app's launch intent is started with CLEAR_TASK. In every case the
     * page then finishes.
     */
    public void backup() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        if (null != activityManager) {
            // Each getRunningTasks(1) call asks the system again; the code assumes the returned
            // list is non-empty.
            ComponentName baseActivity = activityManager.getRunningTasks(1).get(0).baseActivity;
            ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
            if ((null != baseActivity) && (null != topActivity) && baseActivity.getClassName().equals(topActivity.getClassName()) && activityManager.getRunningTasks(1).get(0).numActivities < 2) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(topActivity.getPackageName());
                if (null != intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        }
        ActivityJumpCenter.this.finish();
    }
}
