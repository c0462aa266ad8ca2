/*
 * Drives one room page, the unit the paging host creates per room: init either takes over the
 * models held by a previously set LinkHolder or builds fresh ones, binds them all to one shared
 * ProomData and one event listener, wires a ProomUiController, and starts the feed request. Model
 * events arrive through bindModelListener, which handles a few event types itself, such as
 * main-data success or failure, permission retries and join reporting, before forwarding each
 * surviving event to the UI controller. A successful main-data load starts the RTC engine, the
 * player, IM, sync pull and several delayed handler tasks, while failure codes open a fragment, a
 * password dialog or an error screen, or finish the page. createView must follow init because it
 * inflates the controller's layout, and destroy leaves links, removes pending handler tasks and
 * detaches model listeners unless the room is minimized.
 */
package com.bralefen.proom.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.GiftThumbnailManager;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.messagebean.CardBeanDialog;
import com.bralefen.network.HttpError;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomErrorActivity;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.proom.controller.ProomUiController;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.fragment.LiveFinishFragment;
import com.bralefen.proom.fragment.NotLiveFragment;
import com.bralefen.proom.holder.LinkHolder;
import com.bralefen.proom.model.BaseModel;
import com.bralefen.proom.model.GiftModel;
import com.bralefen.proom.model.HttpModel;
import com.bralefen.proom.model.ImModel;
import com.bralefen.proom.model.LinkModel;
import com.bralefen.proom.model.SyncPullModel;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.live.LivePlayerManager;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.dialog.RoomSetPasswordDialog;
import com.pelmevio.sudgame.GameStatusBean;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.WatchAuthorInfoCache;
import com.qihoo.livecloudrefactor.hostin.main.AgoraEngineManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import com.bralefen.bean.feed.RecommendBean;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个ItemPage代表一个房间
 */
public class ProomItemPage implements WeakHandler.IHandler {
    public static final String TAG = "ProomItemPage";

    private static final int retryLimit = 3;

    /**
     * Shared room state; the same instance is handed to every model and to the UI controller, and
     * comes from the LinkHolder when one was set before init.
     */
    private ProomData proomData;
    private HttpModel httpModel;
    private GiftModel giftModel;
    private SyncPullModel syncPullModel;
    private ImModel imModel;
    /**
     * Public so outside code can reach the link model directly; it also supplies the player
     * manager used by initPlayer.
     */
    public LinkModel linkModel;
    private ProomUiController uiController;

    /**
     * Created at the end of init on the main looper, so it is still null while fetchFeedInfo is
     * being issued and becomes null again after destroy; every use is null-checked for that
     * reason.
     */
    private WeakHandler handler;
    private ViewGroup rootView;

    /**
     * Set through setLinkHolder before init to reuse its models; onMainDataSuccess reads it once
     * and then clears it, so only the first load after a takeover sees it.
     */
    private LinkHolder linkHolder;
    private MyListener listener;
    private Activity activity;
    private RoomSetPasswordDialog passwordDialog;

    /**
     * Guards reportJoinRoom so the join_room event is tracked at most once per page instance.
     */
    boolean joinReported = false;

    /**
     * Posted 1000 ms after the first successful main-data load; it sends event 31 to the
     * controller unless the host already reports the page finished. destroy nulls it, which makes
     * the null check in onMainDataSuccess skip posting it.
     */
    private Runnable businessRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinished2()) {
                return;
            }

            HLog.write2File(TAG, "PROOM_START_BUSSINESS");
            uiController.onEvent(31, new EventData(0, ""));
        }
    };

    /**
     * Posted right after the first main-data success; it shows the big gift animation only when a
     * session key was passed to init.
     */
    private Runnable giftAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinished2()) {
                return;
            }
            if (!TextUtils.isEmpty(proomData.sessionKey)) {
                HLog.write2File(TAG, "enter send gift anim: ");
                uiController.showBigGift(proomData.sessionKey);
            }
        }
    };

    /**
     * Held in a final field so destroy can remove exactly this callback from the handler.
     */
    private final Runnable expireNoticeRunnable = () -> requestExpireNotice();

    /**
     * Queues the expire-notice request 3000 ms later; nothing is queued when the handler does not
     * exist.
     */
    private void scheduleExpireNotice() {
        if (handler != null) {
            handler.postDelayed(expireNoticeRunnable, 3000);
        }
    }

    /**
     * Copies the launch arguments into proomData before validating them, so the fields are set
     * even when false is returned. Fails when there is neither a feed nor a relate id, or when
     * setLiveFeed throws; init then finishes the page.
     */
    private boolean getIntentData(String relateId, LiveFeed liveFeed, boolean micFlag) {
        try {
            proomData.micEnabled = micFlag;
            proomData.relateId = relateId;
            proomData.setLiveFeed(liveFeed);

            if (liveFeed == null && TextUtils.isEmpty(relateId)) {
                HLog.write2File(TAG, "getIntentData liveFeed and id is null, finish");
                return false;
            }

        } catch (Exception e) {
            LivingLog.logException("ProomItemPage", "getIntentData error!", e);
            HLog.write2File(TAG, "getIntentData error!" + e.getMessage());
            return false;
        }
        return true;
    }

    public ProomItemPage() {
        super();

        HLog.write2File(TAG, "construction itemPage");
    }

    /**
     * 初始化声网SDK
     */
    private void initAgoraEngine() {
        // Falls back to an empty app id when the feed or its agora_appid is missing, and still
        // calls initRtcEngine with it.
        String appId = "";
        if (proomData != null && proomData.liveFeed != null && !TextUtils.isEmpty(proomData.liveFeed.agora_appid)) {
            appId = proomData.liveFeed.agora_appid;
        }
        HLog.write2File("AgoraEngineManager", "initRtcEngine agora_appid:" + appId);
        AgoraEngineManager.getInstance().initRtcEngine(appId);
    }

    /**
     * 初始化拉流播放器
     */
    private void initPlayer() {
        // Needs the feed for publicroom and pr_mode, and the link model for the player manager;
        // each missing piece only logs and skips player setup.
        if (proomData == null || proomData.liveFeed == null) {
            HLog.write2File(TAG, "initPlayer proomData is null or proomData.mLiveFeed is null");

            return;
        }

        if (linkModel == null) {
            HLog.write2File(TAG, "initPlayer linkModel is null");
            return;
        }

        LivePlayerManager playerManager = linkModel.getPlayerManager();
        if (playerManager != null) {
            playerManager.initPlayer(proomData.liveFeed.publicroom, proomData.liveFeed.pr_mode);
        } else {
            HLog.write2File(TAG, "initPlayer playerManager is null");
        }

    }

    /**
     * 链接是否在活跃状态
     */
    public static boolean isLinkActive(LinkModel linkModel, HttpModel httpModel) {

        // Updates the link state for elapsed timeouts first, then treats the link as active while
        // its state is STATE_REQUESTING or the HTTP model is still connecting; exitLink uses this
        // to choose between cancelling and ending.
        if (linkModel == null || httpModel == null) {
            return false;
        }

        linkModel.updateStateByTimeout();

        boolean timeout = LinkModel.STATE_REQUESTING.equals(linkModel.getState());

        return timeout || httpModel.isConnectingLink;
    }

    /**
     * Called from event 47 with the game status, or 0 when the event carries no status bean.
     */
    private void reportJoinRoom(int roomStatus) {
        if (joinReported) {
            //只上报一次
            return;
        }
        if (listener != null) {
            listener.getIntent();
        }

        // Map values are strings; anchor_on_mic is the size of the user list, for example 3 users
        // become "3", and keys are left out when their source is null.
        HashMap<String, String> map = new HashMap<String, String>();
        if (proomData != null) {

            map.put("room_id", proomData.getPublicRoomId());
            if (proomData.liveFeed != null) {
                map.put("cover_url", proomData.liveFeed.pr_cover);
                map.put("room_des", proomData.liveFeed.pr_name);
            }
            if (proomData.users != null && proomData.users.getUsers() != null) {
                map.put("anchor_on_mic", "" + proomData.users.getUsers().size());
            }
            if (proomData.liveFeed != null) {
                map.put("is_first", "" + proomData.liveFeed.first_join_room);
            }
        }
        // When the cached join_room entry exists, its source fields are added to the map and the
        // entry is filled back with this room's values, so later reads of the cache describe this
        // join.
        FinderRoomCacheData cacheJoinRoom = FinderCacheManeger.getInstance().join_room;
        map.put("room_status", "" + roomStatus);
        if (cacheJoinRoom != null) {
            String feed_rank = cacheJoinRoom.position;
            map.put("feed_rank", feed_rank);
            map.put("from_category", cacheJoinRoom.category);
            map.put("room_feed_tab_id", cacheJoinRoom.tagId);
            map.put("from_category_datail", cacheJoinRoom.tagName);

            String push_id = cacheJoinRoom.push_id;
            map.put("push_id", push_id);
            String push_type = cacheJoinRoom.push_type;
            map.put("push_type", push_type);

            cacheJoinRoom.push_id = push_id;
            cacheJoinRoom.push_type = push_type;

            cacheJoinRoom.feed_rank = feed_rank;
            cacheJoinRoom.room_status = "" + roomStatus;
            cacheJoinRoom.anchor_on_mic = map.get("anchor_on_mic");
            cacheJoinRoom.room_des = map.get("room_des");
            cacheJoinRoom.cover_url = map.get("cover_url");
            cacheJoinRoom.room_id = map.get("room_id");

        }
        FinderUtils.getInstance().trackEvent("join_room", map);
        joinReported = true;
    }


    /**
     * The notice is only acted on when the response has errno 0, non-empty data and a JSON field
     * show equal to 1; it is then parsed into a CardBeanDialog of type 1 and posted on the event
     * bus for another component to display.
     */
    private void requestExpireNotice() {
        HttpNetHelper.getExpireNotice(new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                if (!TextUtils.isEmpty(msg)) {
                    HLog.write2File(ProomItemPage.TAG, "expireNoticeRunnable::onFailure msg:" + msg);
                }
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }

                if (baseBean.errno != 0) {
                    return;
                }

                if (TextUtils.isEmpty(baseBean.data)) {
                    return;
                }

                HLog.write2File(ProomItemPage.TAG, "expireNoticeRunnable::onResponse data:" + baseBean.data);

                if (baseBean.errno == 0) {
                    try {
                        JSONObject object = new JSONObject(baseBean.data);
                        if (object.has("show")) {
                            int show = object.optInt("show");

                            if (show == 1) {
                                CardBeanDialog msg = new CardBeanDialog();
                                msg.parseJson(baseBean.data);
                                msg.type = 1;
                                EventBusManager.getInstance().getEventBus().post(msg);
                            }
                        }

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }
            }


            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }
        });
    }



    /**
     * Empty hook run as the last step of init.
     */
    public void onPostInit() {
    }

    /**
     * Runs on every successful main-data event; proomData.nameChanged marks whether a load has
     * already succeeded for this page, so the first block runs once per page or once after a
     * LinkHolder takeover, which resets the flag.
     */
    private void onMainDataSuccess() {

        HLog.write2File(TAG, "onMainDataSuccess hasMainDataInit:" + proomData.nameChanged);

        initAgoraEngine();

        initPlayer();

        if (!proomData.nameChanged) {

            if (handler != null && businessRunnable != null) {
                handler.postDelayed(businessRunnable, 1000);
            } else {
                HLog.write2File(TAG, "mHandler or bussinessRunnable null");
            }


            if (handler != null && giftAnimRunnable != null) {
                handler.post(giftAnimRunnable);
            }

            // Permission is loaded here only for a room with a public room id; the later non-owner
            // check can request it again unless a request is already running.
            if (!TextUtils.isEmpty(proomData.getPublicRoomId())) {
                httpModel.loadMyPermission();
            }

            syncPullModel.startSyncPull();
        }

        // Set before the steps that run on every load, so any later success skips the one-time
        // block above.
        proomData.nameChanged = true;
        HLog.write2File(TAG, "REQUEST_MAIN_DATA success");
        uiController.showView();
        proomData.setLiveFeed(proomData.liveFeed);

        imModel.start();

        if (!proomData.ownerFlag) {
            if (!httpModel.isRequestingPermission) {
                httpModel.loadMyPermission();
            }
        }

        // Assumes proomData.liveFeed is set by now, since relateid is read from it without a
        // check.
        httpModel.syncServerTime(proomData.liveFeed.relateid, "room");

        // relateIdChanged is consumed here: sync pull resumes once and the flag is reset.
        if (proomData.relateIdChanged) {
            syncPullModel.resumeSyncPull();
            proomData.relateIdChanged = false;
        }

        // Recent messages are loaded only when the page took over a LinkHolder and the room mode
        // is not 5; the holder is then dropped so reloads do not repeat this.
        if (linkHolder != null && proomData.liveFeed.pr_mode != 5) {
            httpModel.loadRecentMessages(proomData.getPublicRoomId());
        }
        linkHolder = null;

        HttpNetHelper.cancel_time(ProomItemPage.TAG);

        // Every successful load queues another expire-notice request 3000 ms later.
        scheduleExpireNotice();
    }

    /**
     * Shown only inside ProomPlayActivity; the tag lookup keeps a second copy from being added,
     * and commitNow attaches it at once so the next lookup finds it.
     */
    private void showLiveFinishFragment() {
        if (proomData == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof ProomPlayActivity) {
            FragmentManager fragmentManager = ((ProomPlayActivity) activity).getSupportFragmentManager();
            if (fragmentManager == null) {
                return;
            }

            LiveFinishFragment finishFragment = (LiveFinishFragment) fragmentManager.findFragmentByTag("LiveFinishFragment");
            if (finishFragment != null) {
                return;
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentTransaction != null) {

                finishFragment = LiveFinishFragment.newInstance(proomData.relateId);
                fragmentTransaction.add(finishFragment, "LiveFinishFragment").commitNow();
            }
        }

    }

    /**
     * Built from the current feed's owner, cover, background and its recommend JSON parsed into a
     * RecommendBean list, plus the search key. Picking a recommendation switches rooms with no
     * gift parameter, and cancelling re-runs handleFeed on the current feed.
     */
    private void showNotLiveFragment() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof ProomPlayActivity) {
            FragmentManager fragmentManager = ((ProomPlayActivity) activity).getSupportFragmentManager();
            if (fragmentManager == null) {
                return;
            }

            NotLiveFragment notLiveFragment = (NotLiveFragment) fragmentManager.findFragmentByTag("NotLiveFragment");
            if (notLiveFragment != null) {
                return;
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentTransaction != null) {

                LiveFeed feed = getLiveFeed();
                notLiveFragment = NotLiveFragment.newInstance(feed.owner_uid, feed.pr_cover, feed.pr_bg_img, JSONUtils.fromJsonWithType(feed.recommend, new TypeToken<ArrayList<RecommendBean>>() {}), proomData.searchKey);
                notLiveFragment.setListener(new NotLiveFragment.NotLiveFragmentListener() {
                    @Override
                    public void onRecommendClick(String recommend) {
                        jumpToProom(recommend,"");
                    }

                    @Override
                    public void onCancel() {
                        if (httpModel != null) {
                            httpModel.handleFeed(getLiveFeed());
                        }
                    }
                });
                fragmentTransaction.add(notLiveFragment, "NotLiveFragment").commitNow();
            }
        }
    }

    /**
     * The dialog is created once and reused, so a wrong-password retry shows the same instance
     * with an error tip. Both input callbacks store the password in pendingValue and re-request
     * the feed with true; cancel finishes the page.
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new RoomSetPasswordDialog("", (FragmentActivity) getActivity(), new RoomSetPasswordDialog.OnInputPswListener() {
                @Override
                public void inputPsw(String psw) {
                    proomData.pendingValue = psw;
                    httpModel.fetchFeedInfo(proomData.relateId, true);
                }

                @Override
                public void cancel() {
                    HLog.write2File(TAG, "--->ProomItemPage setPasswordDialog cancel");
                    notifyPageFinish();
                }

                @Override
                public void onClickFinish(String psw) {
                    proomData.pendingValue = psw;
                    httpModel.fetchFeedInfo(proomData.relateId, true);
                }
            });
        }
        passwordDialog.setTitle("该房间为加密状态，需使用密码进入", 14);
        passwordDialog.show();
    }

    /**
     * Type 1 only binds the leave button on the root view, so the page stays until the user taps
     * it; any other type opens ProomErrorActivity with that type and finishes the page at once.
     */
    private void onLeaveRoom(int type) {
        if (type == 1) {
            ProomItemHelper.bindLeaveButton(rootView, activity, new ProomItemHelper.OnProomListener() {
                @Override
                public void onLeaveRoom() {
                    HLog.write2File(TAG, "--->ProomItemPage onLeaveRoom 1");
                    notifyPageFinish();
                }
            });
        } else {
            HLog.write2File(TAG, "--->ProomItemPage onLeaveRoom 2");
            ProomErrorActivity.start(getActivity(), proomData.relateId, proomData.micEnabled, type);
            notifyPageFinish();
        }
    }

    /**
     * Each model gets the shared proomData and its own copy of this listener; events are ignored
     * once the host reports the page finished.
     */
    private void bindModelListener(BaseModel model) {
        model.setProomData(proomData);
        model.setListener(new BaseModel.MyListener() {
            @Override
            public void onEvent(int type, EventData eventData) {

                if (isFinished2()) {
                    return;
                }
                // Event 1 carries the main-data result. On failure, error codes are handled only
                // before the first success; after that the failure falls through to the controller
                // like any other event.
                if (type == 1) {
                    if (uiController != null) {
                        uiController.recreateMicHolder();
                    }
                    if (eventData.isSuccess()) {
                        dismissPasswordDialog();

                        onMainDataSuccess();

                    } else {
                        HLog.write2File(TAG, "REQUEST_MAIN_DATA error, code: " + eventData.code + ", msg: " + eventData.msg);
                        if (!proomData.nameChanged) {
                            // Code -200 shows the not-live fragment, then falls through to the
                            // message toast and return.
                            if (eventData.code == -200) {
                                showNotLiveFragment();
                            } else if (eventData.code == 2310) {
                                showPasswordDialog();
                                return;
                            } else if (eventData.code == 2311) {
                                showPasswordDialog();
                                passwordDialog.setErrorTip("密码错误，请重试");
                                return;
                            } else if (eventData.code == -100 || eventData.code == 1505 || eventData.code == 1506) {
                                HLog.write2File(TAG, "--->ProomItemPage onSendEvent 1505 1506");
                                onLeaveRoom(1);
                                return;
                            } else if (eventData.code == 1098) {
                                HLog.write2File(TAG, "--->ProomItemPage onSendEvent 1098");
                                // Code 1098 shows an upgrade toast and finishes the page after one
                                // second; it returns before the server message toast.
                                Observable.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        notifyPageFinish();
                                    }
                                });
                                ToastUtils.showToast(BaseApplication.getContext(), "当前版本过低，需升级最新版本后查看");
                                return;
                            } else if (eventData.code == 2312) {
                                HLog.write2File(TAG, "--->ProomItemPage onSendEvent 2312");
                                // Code 2312 also finishes after one second but, unlike 1098, falls
                                // through so the server message is toasted.
                                Observable.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        notifyPageFinish();
                                    }
                                });
                            } else {
                                HLog.write2File(TAG, "--->ProomItemPage onSendEvent showRequestErrorPage eventData code:" + eventData.code + ",errorMsg:" + eventData.msg);
                                onLeaveRoom(2);
                            }
                            // Reached for -200, 2312 and unlisted codes; the return means these
                            // failures never reach uiController.onEvent.
                            if (!TextUtils.isEmpty(eventData.msg)) {
                                ToastUtils.showToast(BaseApplication.getContext(), eventData.msg);
                            }
                            return;
                        }
                    }


                } else if (type == 3) {
                    if (uiController != null) {
                        uiController.recreateMicHolder();
                    }
                    if (eventData.isSuccess()) {
                        proomData.ownerFlag = true;
                    } else {
                        HLog.write2File(TAG, "PROOM_PERMISSION error, code: " + eventData.code + ", msg: " + eventData.msg);
                        if (proomData.micCount >= 1) {
                            return;
                        }
                        proomData.micCount++;
                        httpModel.loadMyPermission();
                    }
                } else if (type == 2) {
                    if (!proomData.pendingLink) {

                        HLog.write2File(TAG, "LINK_MIC succ");
                    }
                    if (eventData.isSuccess()) {
                        proomData.pendingLink = true;
                    }
                } else if (type == 8) {
                    if (proomData.pendingLink) {
                        if (proomData.nameChanged) {

                            imModel.stop();
                        }
                    }
                } else if (type == 41) {
                    HLog.write2File(TAG, "hasMicDataInit:: ProomEvent.P_LAYOUT");
                    if (uiController != null) {
                        uiController.recreateMicHolder();
                    }

                    proomData.pendingLink = true;

                } else if (47 == type) {
                    GameStatusBean gameStatus = (GameStatusBean) eventData.data;
                    int type2 = 0;
                    if (gameStatus != null) {
                        type2 = gameStatus.status;
                    }
                    if (!joinReported) {
                        reportJoinRoom(type2);
                    }

                }

                // Every event not returned early above, including successes, is forwarded to the
                // controller.
                uiController.onEvent(type, eventData);
            }

            // onClosed and showLoading let any model toggle the shared loading dialog.
            @Override
            public void onClosed() {

                if (uiController != null) {
                    uiController.dismissLoadingDialog();
                }
            }

            @Override
            public void showLoading() {
                if (uiController != null) {
                    uiController.showLoadingDialog();
                }
            }

        });
    }

    private void dismissPasswordDialog() {
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    /**
     * Switching to a different room first leaves any active link, unless minimized, and any
     * pending link request; reopening the same id keeps them. The start context comes from the
     * content view, so createView must have run.
     */
    private void jumpToProom(String id, String gift_param) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (!TextUtils.equals(id, proomData.relateId)) {
            exitLinkOnBackground();

            exitLinkIfNeeded();
        }
        Context context = getContentView().getContext();
        boolean fromMain = context instanceof MainActivity;
        WatchIntent intent = new WatchIntent().setRelativeId(id).setFromMain(fromMain).setGiftAnimJson(gift_param);
        ActivityJumpCenter.startProomPlayActivity(context, intent);
    }


    /**
     * Cancels when the link is still requesting or connecting, otherwise ends it, and stops
     * publishing in both cases.
     */
    public void exitLink() {
        if (isLinkActive(linkModel, httpModel)) {
            httpModel.cancelLink(false);
        } else {
            httpModel.endLink("excuteExitLink");
        }
        HLog.write2File(TAG, "proom micDown, reason: excuteExitLink");
        LivingLog.log(TAG, "proom micDown, reason: excuteExitLink");
        linkModel.stopPublish();
    }

    public void notifyPageFinish() {
        if (listener != null) {
            listener.onPageFinish();
        }
    }

    /**
     * The controller may consume the back action, for example to close a panel; only when it
     * returns false is the host told to finish the page.
     */
    public void finishPage() {
        if (uiController != null) {
            boolean isDo = uiController.handleBackPressed();
            if (isDo) {
                return;
            }
        }

        HLog.write2File(TAG, "--->ProomItemPage finishPage");
        notifyPageFinish();
    }

    /**
     * Null when no listener is set, so the fragment and dialog helpers bail out or fail early.
     */
    public Activity getActivity() {
        return listener != null ? listener.getActivity() : null;
    }

    public String getRoomId() {
        return proomData.getCover();
    }

    public LinkHolder getLinkHolder() {
        return uiController != null ? uiController.getLinkHolder() : null;
    }


    public LiveFeed getLiveFeed() {
        return proomData.liveFeed;
    }

    public String getRoomKey() {
        return proomData.getPrName();
    }

    /**
     * Returns the view set by createView; before that it returns whatever the controller holds.
     */
    public ViewGroup getContentView() {
        return uiController.getContainer();
    }

    /**
     * Call setLinkHolder and setListener first: a holder makes this page reuse that holder's data
     * and models, detaches the holder's old sync pull listener and resets the loaded flag. A new
     * SyncPullModel is always created. Order matters: models are bound and the controller wired
     * before the feed request goes out, and the handler only exists after it.
     */
    public void init(String relateId, LiveFeed liveFeed, boolean micFlag, String coverUrl, String publicRoomId, String isOfficialRoom, String sessionKey, String roomTitle, String roomName) {
        if (linkHolder != null) {
            proomData = linkHolder.getProomData2();
            httpModel = linkHolder.getHttpModel();
            giftModel = linkHolder.getGiftModel();
            imModel = linkHolder.getImModel();
            linkModel = linkHolder.getLinkModel2();
            linkHolder.getSyncPullModel().clearListener();
            proomData.nameChanged = false;
        } else {
            proomData = new ProomData();
            httpModel = new HttpModel();
            giftModel = new GiftModel();
            imModel = new ImModel();
            linkModel = new LinkModel();
        }

        HLog.write2File(ProomPlayActivity.logTag, "ProomItemPage init---->proomData hashCode:" + proomData.hashCode());
        syncPullModel = new SyncPullModel();


        bindModelListener(httpModel);
        bindModelListener(giftModel);
        bindModelListener(imModel);
        bindModelListener(linkModel);
        bindModelListener(syncPullModel);

        uiController = new ProomUiController();
        uiController.setPendingLinkHolder(linkHolder);
        uiController.setProomData(proomData);
        uiController.setHttpModel(httpModel);
        uiController.setLinkModel(linkModel);
        uiController.setSyncPullModel(syncPullModel);
        uiController.setGiftModel(giftModel);
        uiController.setImModel(imModel);
        uiController.setListener(new ProomUiController.MyListener() {
            @Override
            public void onFinishPage() {
                notifyLinkEnd();

            }

            @Override
            public void onFinishProom() {
                showLiveFinishFragment();
            }


            @Override
            public void onRoomAction() {
                HLog.write2File(TAG, "--->ProomItemPage onPageFinish");
                finishPage();
            }

            @Override
            public void onSyncData(@NotNull MultiSyncData multiSyncData) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (syncPullModel != null) {
                                syncPullModel.onSyncData(multiSyncData);
                            }
                        }
                    });
                }
            }


            @Override
            public void onSyncRequest() {
                if (syncPullModel != null) {
                    syncPullModel.pauseSyncPull();
                }
            }

            @Override
            public void onLeavePage() {
                HLog.write2File(TAG, "--->excuteFinishPage");
                notifyPageFinish();
            }

            @Override
            public void onSwitchRoom(String id, String param) {
                jumpToProom(id,param);
            }

            @Override
            public boolean isFinished() {
                return isFinished2();
            }
        });

        // On invalid launch data the page is finished and the remaining fields, feed request and
        // handler are never set up.
        if (!getIntentData(relateId, liveFeed, micFlag)) {
            HLog.write2File(TAG, "--->ProomItemPage !getIntentData");
            notifyPageFinish();
            return;
        }
        proomData.coverUrl = coverUrl;
        proomData.roomTitle = roomTitle;
        proomData.publicRoomId = publicRoomId;
        // The isOfficialRoom argument is stored in ownerName as given.
        proomData.ownerName = isOfficialRoom;
        proomData.sessionKey = sessionKey;
        proomData.roomName = roomName;

        // Starts the main-data request whose result returns as event 1 through bindModelListener.
        httpModel.fetchFeedInfo(relateId, false);

        handler = new WeakHandler(this, Looper.getMainLooper());
        uiController.setHandler(handler);

        onPostInit();
    }

    /**
     * False when no listener is set, so an unattached page never counts as finished.
     */
    public boolean isFinished2() {
        boolean invalid = listener != null ? listener.isFinished() : false;
        return invalid;
    }


    /**
     * True only after a main-data success has set nameChanged and a link event has set
     * pendingLink.
     */
    public boolean isDataReady() {
        return proomData.nameChanged && proomData.pendingLink;
    }


    public boolean isPending() {
        return proomData.pendingFlag;
    }


    public boolean isLinkingRoom() {
        return proomData.isOnLinking();
    }

    /**
     * Matches either the exact relate id or, for a numeric id that is negative, the public room id
     * equal to its absolute value; for example "-123" matches public room id "123". A non-numeric
     * id that differs from the relate id makes Long.valueOf throw and gives false.
     */
    public boolean isSameRoom(String id) {
        boolean isSame = TextUtils.equals(id, proomData.relateId);
        if (isSame) {
            return true;
        }
        try {
            long numId = Long.valueOf(id);
            String publicRoomId = proomData.getPublicRoomId();
            if (numId < 0 && TextUtils.equals(publicRoomId, String.valueOf(Math.abs(numId)))) {
                isSame = true;
            }
        } catch (Exception e) {
            isSame = false;
        }
        return isSame;

    }

    /**
     * onPause and onResume unbind and rebind the controller's views; onStart and onStop also move
     * the link model between foreground and background.
     */
    public void onPause() {
        if (uiController != null) {
            uiController.unbindViews();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (uiController != null) {
            uiController.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        if (uiController != null) {
            uiController.bindViews();
        }
    }

    public void onStart() {
        if (uiController != null) {
            uiController.resumeHolders();
        }

        if(linkModel!=null){
            linkModel.onForeground();
        }
    }

    public void onStop() {
        if (uiController != null) {
            uiController.refreshHolders();
        }
        if(linkModel!=null){
            linkModel.onBackground();
        }
    }

    /**
     * Reloads with the non-password flag, refreshes permission and sends event 5 to the
     * controller; it needs init to have run, since the models are used without checks.
     */
    public void reloadRoom() {
        httpModel.fetchFeedInfo(proomData.relateId, false);
        httpModel.loadMyPermission();
        uiController.onEvent(5, new EventData(0, ""));
    }

    public void onRelease() {
        if (uiController != null) {
            uiController.stopHolders();
        }
    }

    /**
     * Updates the same micEnabled flag that init sets from micFlag.
     */
    public void setIntentFlag(boolean enabled) {
        proomData.micEnabled = enabled;
    }

    /**
     * Clears the controller's pending holder when a controller already exists; the new holder
     * itself is read by the next init and by onMainDataSuccess.
     */
    public void setLinkHolder(LinkHolder userHolder) {
        this.linkHolder = userHolder;
        if (uiController != null) {
            uiController.setPendingLinkHolder(null);
        }

    }


    /**
     * The handler is only used to post runnables, so messages are ignored.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Implemented by the host that owns the page; it supplies the activity and intent, the
     * finished state, and receives page-finish and link-end signals.
     */
    public interface MyListener {
        void onPageFinish();

        Activity getActivity();

        void onLinkEnd();

        Intent getIntent();

        boolean isFinished();
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    public void refreshUi() {
        if (uiController != null) {
            uiController.openGiftPanel();
        }
    }

    public void dismissLoading() {
        if (uiController != null) {
            uiController.dismissLoadingDialog();
        }
    }

    /**
     * Requires init to have run, because the layout id and container belong to the controller; the
     * view is inflated without a parent and stretched to fill whatever holds it.
     */
    public ViewGroup createView(Activity activity) {
        this.activity = activity;
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(uiController.getLayoutId(), null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        uiController.setContainer(rootView);
        return rootView;

    }

    /**
     * Returns the result of hideGiftPanelIfShowing, which may also hide the panel as a side
     * effect; false without a controller.
     */
    public boolean isUiVisible() {
        return uiController != null ? uiController.hideGiftPanelIfShowing() : false;
    }


    /**
     * Only cancels when proomData reports a pending link request.
     */
    public void exitLinkIfNeeded() {
        if (isPending()) {
            LivingLog.log(TAG, "excuteExitLink");

            stopLinkRequest();
        }
    }


    /**
     * Leaves an active link only when the room is not minimized, so a minimized room keeps its
     * link.
     */
    public void exitLinkOnBackground() {
        if (isLinkingRoom()) {

            boolean isMinimized = WatchesMinimizeManager.Companion.getInstance().isMinimized();
            if (!isMinimized) {

                LivingLog.log(TAG, "excuteExitLink");
                exitLink();
            }
        }

    }

    public void notifyLinkEnd() {
        if (listener != null) {
            listener.onLinkEnd();
        }
    }


    public void pausePlayer() {
        if (uiController != null) {
            uiController.refreshTopRoom();
        }
    }

    public void onPreDestroy() {
    }

    /**
     * Links are left first, then the controller is detached. Model listeners are kept while
     * minimized so the room can go on in the minimized view.
     */
    public void destroy() {
        onPreDestroy();

        HLog.write2File(ProomPlayActivity.logTag, "ProomItemPage destroy");

        exitLinkIfNeeded();

        exitLinkOnBackground();

        if (uiController != null) {
            uiController.setListener(null);
            uiController.onPause();
        }

        boolean isMinimized = WatchesMinimizeManager.Companion.getInstance().isMinimized();
        if (!isMinimized) {

            if (syncPullModel != null) {
                syncPullModel.setListener(null);
                syncPullModel.clearListener();
            }

            if (imModel != null) {
                imModel.release();
                imModel.setListener(null);
                imModel.clearListener();
            }

            if (httpModel != null) {
                httpModel.setListener(null);
                httpModel.clearListener();

            }

            if (linkModel != null) {
                linkModel.setStreamListener(null);
                linkModel.clearListener();
            }

        }

        // All pending tasks and messages are dropped; businessRunnable and handler are nulled so
        // later model callbacks skip posting.
        if (handler != null) {
            handler.removeCallbacks(businessRunnable);
            handler.removeCallbacks(giftAnimRunnable);
            handler.removeCallbacks(expireNoticeRunnable);
            handler.removeCallbacksAndMessages(null);

            businessRunnable = null;
            handler = null;
        }


        WatchAuthorInfoCache.getInstance().clear();

        // Unregisters this page from the network state manager even though nothing in this class
        // registers it.
        NetworkStateManager.getInstance().unregister(this);

        GiftThumbnailManager.getInstance().clear();
    }

    /**
     * Cancels the link request through the HTTP model; httpModel must already exist.
     */
    public void stopLinkRequest() {
        httpModel.cancelLink(false);
    }

}
