/*
 * Sends the app's account HTTP requests (fast login, fetching the current user or another user,
 * binding accounts, adding and removing relates, room audience lists, live notices and the push
 * registration id) and clears local state on logout. Each request method builds a ModelRequest,
 * adds its parameters and returns the HttpTask from HttpClient.send. When the caller passes no
 * listener, a default listener is put in its place. That listener does its work in onAsyncResponse
 * and onFailure: it updates UserUtils and other caches, then posts a UserBean, ChatStatus,
 * ChatAudiences or ProomNotifyEvent on an EventBusManager bus. The one shared mutable state is
 * fastLoginInProgress, which lets startFastLogin skip a second default fast login while one is
 * pending.
 */
package com.bralefen.user;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.MessageAuthorBean;
import com.bralefen.bean.UserTaskStateBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.firstcharge.dialog.UrgentActivityManager;
import com.bralefen.im.IMManager;
import com.bralefen.im.bean.ProomNotifyEvent;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.location.Location;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.bean.BindBean;
import com.bralefen.user.bean.BindsData;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.bralefen.wallet.MyWalletCache;
import com.lidroid.xutils.BaseBean;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHttpManager {
    public static final String logTag = "UserHttpManager";

    /**
     * True only while a fast login started with the default listener is pending. startFastLogin
     * returns early while it is set. On success it is cleared in onResponse, not in
     * onAsyncResponse.
     */
    private boolean fastLoginInProgress;

    public static final int CODE_1190 = 1190;
    public static final int CODE_1191 = 1191;

    /**
     * Every default failure handler in this class calls this before posting its event, except
     * those in getAudiences and uploadRegistrationId, so shared error handling from UserNetHelper
     * runs first.
     */
    private static void handleErrno(int errno) {
        UserNetHelper.handleErrno(errno);
    }

    private static UserHttpManager instance;

    /**
     * Creates the instance lazily. Because the method is synchronized, concurrent first calls
     * still produce a single instance.
     */
    public static synchronized UserHttpManager getInstance() {
        if (instance == null) {
            instance = new UserHttpManager();
        }
        return instance;
    }

    /**
     * 通知BaseApplication更新用户信息
     */
    public static void refreshUserData() {
        // Static, so it can be called without the singleton. The reload itself is left to
        // BaseApplication.updateUserData.
        BaseApplication.getInstance().updateUserData();
    }

    /**
     * 登出成功之后操作
     */
    private void clearCookies() {
        try {
            // CookieSyncManager.getInstance throws unless createInstance has run first, so the
            // instance is created and synced before the CookieManager is used.
            CookieSyncManager.createInstance(BaseApplication.getContext()).sync();
            CookieManager manager = CookieManager.getInstance();
            // Cookies stay accepted after the wipe, so WebViews can still store cookies for the
            // next session.
            manager.setAcceptCookie(true);
            manager.removeAllCookie();
            // Syncing a second time pushes the removal through on platforms where
            // CookieSyncManager still buffers writes.
            CookieSyncManager.getInstance().sync();
        } catch (Throwable throwable) {

        }
    }

    /**
     * Performs three independent steps on the given bean, which must not be null. The IM login
     * config is set only when tim_sig is non-empty. The uid is stored and an urgent-activity check
     * is queued only when uid is non-empty. The noble id change is only logged. For example, if
     * me.noble is null, newNobleId stays "" and the log shows the old id next to an empty one.
     */
    public static void saveUser(final AuchorMeBean me) {
        if (!TextUtils.isEmpty(me.tim_sig)) {
            IMManager.getInstance().initLoginConfig(me.tim_sig, me.broadcast_group_id, me.join_group_id);
        }

        if (!TextUtils.isEmpty(me.uid)) {
            PreferenceManagerLite.setStringPreference("uid", me.uid);
            // Posted to the main thread, so the urgent-activity check never runs on the caller's
            // thread.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UrgentActivityManager.getInstance().checkUrgentActivity(true);
                }
            });
        }

        String oldNobleId = UserUtils.getNobleId();
        String newNobleId = "";
        if (me.noble != null) {
            newNobleId = me.noble.id;
        }
        HLog.d(logTag, "UserUtils-saveUser-notifyNobleIdChange--" + "oldNobleId=" + oldNobleId
                + ",newNobleId=" + newNobleId);
    }

    /**
     * Posts relateid, plus origin_relateid when present, to favoriteAddUrl. The default listener
     * posts a UserBean built with 12 on the main bus on both success and failure. Only the failure
     * event sets errno, so subscribers tell the two apart by errno and cannot rely on the bean's
     * default value.
     */
    public HttpTask requestBindRelate(final String relateId, final String originRelateId, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean result) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean rs) {
                    handleErrno(errno);
                    UserBean baseBean = new UserBean(12);
                    baseBean.mRelateId = relateId;
                    baseBean.errno = errno;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                }

                @Override
                public void onAsyncResponse(BaseBean rs) {
                    // Posted for any response, including a null rs. Only relateId is filled in.
                    UserBean baseBean = new UserBean(12);
                    baseBean.mRelateId = relateId;
                    EventBusManager.getInstance().getMainBus().post(baseBean);

                }
            };
        }
        ModelRequest request = new ModelRequest(1 /* POST */,
                HttpConstant.Login.favoriteAddUrl, listener);
        request.addPostParameter("relateid", relateId);
        // Leaving out a null or empty origin id means the body never carries an empty
        // origin_relateid field.
        if (!TextUtils.isEmpty(originRelateId))
            request.addPostParameter("origin_relateid", originRelateId);
        return HttpClient.send(request);
    }

    /**
     * Runs with the default listener, so the outcome is reported only through the UserBean(12)
     * event. The HttpTask is discarded.
     */
    public void bindRelate(final String relateId, final String originRelateId) {
        requestBindRelate(relateId, originRelateId, null);
    }

    /**
     * Posts rid, source and code every time. password, weak, mbregion and mbcode are added only
     * when non-empty. The default listener reports both outcomes as a UserBean built with 20. The
     * failure event carries the translated error message and the source. The success path first
     * updates the local account flags.
     */
    public HttpTask bindAccount(final String rid, final String source, final String code, final String password, final String weak, final String mbRegion, final String mbCode, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean result) {// 成功的时候

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean rs) {
                    handleErrno(errno);
                    // Replaces the server message with the text from UserNetHelper.getErrorMessage
                    // before it is logged and attached to the event.
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    LivingLog.debug("bind_account","errMsg="+errmsg);
                    UserBean baseBean = new UserBean(20);
                    baseBean.errno = errno;
                    baseBean.errmsg = errmsg;
                    baseBean.source = source;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                }

                @Override
                public void onAsyncResponse(BaseBean rs) {
                    if (rs == null) {
                        // A null response ends here with no event posted, so a screen waiting for
                        // type 20 gets no reply.
                        return;
                    }
                    // 记录下是否已设置房务密码, 不需要用户真实注册成功
                    if ("mobile".equals(source)) {
                        // hasPass follows only whether a password was sent. hasMb is set only when
                        // errno is 0. For example, source "mobile", an empty password and errno 0
                        // give hasPass false and hasMb true.
                        UserUtils.setHasPass(!TextUtils.isEmpty(password));
                        if (rs.errno == 0) {
                            // 手机号已经绑定成功
                            UserUtils.setHasMb(true);
                        }
                    }
                    // The region and code are cached from the request arguments whether or not
                    // rs.errno shows success.
                    if (!TextUtils.isEmpty(mbRegion)) {
                        UserUtils.getInstance().setMbRegion(mbRegion);
                    }
                    if (!TextUtils.isEmpty(mbCode)) {
                        UserUtils.getInstance().setMbCode(mbCode);
                    }

                    // Runs on every non-null response, including ones with a non-zero errno. It
                    // syncs account info and reports a user stat tagged "LogiActivity".
                    Utils.syncAccountInfo(AppEnvLite.getContext());
                    UserStatBean bean = new UserStatBean();
                    bean.from = "LogiActivity";
                    UserStatManager.reportUserStat(bean);

                    UserBean baseBean = new UserBean(20);
                    baseBean.binds = new ArrayList<>();
                    // The single BindBean is built from the request's rid and source, not from the
                    // response body.
                    BindBean b = new BindBean();
                    b.rid = rid;
                    b.source = source;
                    baseBean.binds.add(b);

                    // rs.errno is copied, so a subscriber must check errno to know whether the
                    // bind actually succeeded.
                    baseBean.errno = rs.errno;
                    baseBean.source = source;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                }
            };
        }
        ModelRequest request = new ModelRequest(1 /* POST */,
                HttpConstant.Login.bindUrl, listener);
        request.addPostParameter("rid", rid);
        request.addPostParameter("source", source);
        request.addPostParameter("code", code);
        // Optional fields are omitted rather than sent empty.
        if (!TextUtils.isEmpty(password)) {
            request.addPostParameter("password", password);
        }
        if (!TextUtils.isEmpty(weak)) {
            request.addPostParameter("weak", weak);
        }
        if (!TextUtils.isEmpty(mbRegion)) {// 手机所属国家
            request.addPostParameter("mbregion", mbRegion);
        }
        if (!TextUtils.isEmpty(mbCode)) {// 手机区号
            request.addPostParameter("mbcode", mbCode);
        }
        return HttpClient.send(request);
    }

    /**
     * Always uses the default listener. While a default fast login is still pending, the call does
     * nothing.
     */
    public void startFastLogin() {
        if (fastLoginInProgress) return;
        fastLogin(null);
    }

    /**
     * 快速登录
     */
    public HttpTask fastLogin(ModelRequestListener listener) {
        // Sends lng and lat to fastLoginUrl. With the default listener, a non-null response is
        // cached as the current user and posted as a UserBean built with 13. A failure posts the
        // same type with errno set.
        HLog.d("IM_TAG", "excute fastLogin");
        if (listener == null) {
            // The flag is raised only with the default listener below, whose onResponse and
            // onFailure lower it. A caller-supplied listener leaves it as it was.
            fastLoginInProgress = true;
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onResponse(AuchorMeBean anchorBean) {
                    // Cleared here because the default onAsyncResponse does not touch the flag.
                    fastLoginInProgress = false;
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean rs) {
                    handleErrno(errno);
                    // The raw server message is logged before it is translated.
                    LivingLog.debug("IM_TAG", "fastLogin fail, msg = " + errmsg);
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean baseBean = new UserBean(13);
                    baseBean.errno = errno;
                    // Only for errno 1105 is the response data forwarded in the event.
                    if(errno == 1105){
                        baseBean.data = rs.data;
                    }
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                    fastLoginInProgress = false;
                    // The failure path calls only notifyListenerStart. The success path calls
                    // notifyListenerStart followed by notifyListenerStop.
                    PushInitManager.getInstance().notifyListenerStart();
                }

                @Override
                public void onAsyncResponse(AuchorMeBean anchorBean) {
                    if (anchorBean != null) {
                        UserBean baseBean = new UserBean(13);
                        // The new user is cached before the source is read. needAuth is a static
                        // flag that this class only ever sets to true.
                        UserUtils.setCachedUser(anchorBean);
                        if (TextUtils.isEmpty(UserUtils.getSource())) {
                            UserBean.needAuth = true;
                        }
                        // saveUser runs before saveUserInfo, so IM config and the stored uid are
                        // in place first. The sun task count is updated only when sun_task is
                        // present.
                        saveUser(anchorBean);
                        UserUtils.saveUserInfo(anchorBean);
                        // 更新日常任务数据
                        UserTaskStateBean taskBean = anchorBean.sun_task;
                        if (taskBean != null) {
                            UserUtils.setSunTaskSun(taskBean.sun);
                        }
                        UserUtils.setNewbie(anchorBean.newbiew);
                        UserUtils.setHasMb(anchorBean.hasmb);
                        baseBean.errno = anchorBean.errno;
                        baseBean.anchorBean = anchorBean;
                        EventBusManager.getInstance().getMainBus().post(baseBean);
                        // Both analytics ids are set to the logged-in uid. onLogout sets them back
                        // to null.
                        QHStatAgent.setUserId(BaseApplication.getContext(), anchorBean.uid);
                        EventAgentWrapper.setUid(anchorBean.uid);
                        ImApi.getInstance().syncServerTime(anchorBean.time);
                    }
                    // The start and stop notifications run even when the response is null and no
                    // event was posted.
                    PushInitManager.getInstance().notifyListenerStart();
                    PushInitManager.getInstance().notifyListenerStop();
                }
            };
        }
        ModelRequest request = new ModelRequest(1 /* POST */,
                HttpConstant.Login.fastLoginUrl, listener);
        // The current coordinates from Location are sent as text.
        request.addPostParameter("lng", String.valueOf(Location.getLongitude()));
        request.addPostParameter("lat", String.valueOf(Location.getLatitude()));
        return HttpClient.send(request);
    }

    /**
     * Posts only relateid to repostAddUrl. Its default listener matches requestBindRelate's,
     * except the events are UserBean instances built with 11.
     */
    public HttpTask cancelBindRelate(final String relateId, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean result) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean rs) {
                    handleErrno(errno);
                    UserBean baseBean = new UserBean(11);
                    baseBean.mRelateId = relateId;
                    baseBean.errno = errno;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                }

                @Override
                public void onAsyncResponse(BaseBean rs) {
                    // The success event carries no errno, only the relate id.
                    UserBean baseBean = new UserBean(11);
                    baseBean.mRelateId = relateId;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                }
            };
        }

        ModelRequest request = new ModelRequest(1 /* POST */,
                HttpConstant.Login.repostAddUrl, listener);
        request.addPostParameter("relateid", relateId);
        return HttpClient.send(request);
    }

    /**
     * Returns null and sends nothing when roomId is empty, so callers must handle a null task.
     * Otherwise it GETs the audience list for the room. The default listener parses rs.data and
     * posts a ChatAudiences on the secondary bus. On failure it reacts only to errno 1614.
     */
    public HttpTask getAudiences(String type, String invariableId, final String roomId, int isLinkIn, ModelRequestListener<BaseBean> listener) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean result) {
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean rs) {
                    // Any other errno is ignored: no handleErrno call and no event. For 1614, a
                    // toast shows when errmsg is non-empty, and a ProomNotifyEvent with exitRoom
                    // is posted for this room.
                    if (errno == 1614) {
                        HLog.d(logTag, "--->getAudiences onFailure errno 1614");
                        if (!TextUtils.isEmpty(errmsg)) {
                            ToastUtils.showToast(BaseApplication.getContext(), errmsg );
                        }
                        ProomNotifyEvent event = new ProomNotifyEvent();
                        event.exitRoom = true;
                        event.roomId = roomId;
                        EventBusManager.getInstance().getSecondaryBus().post(event);
                    }

                }

                @Override
                public void onAsyncResponse(BaseBean rs) {
                    if (rs != null) {
                        try {
                            // Any exception from parsing or building the list is caught at the end
                            // of this block. It is logged, and no ChatAudiences is posted.
                            JSONObject json = new JSONObject(rs.data);
                            if (json.has("ishot")) {
                                int ishot = json.optInt("ishot");
                                // The cached value is keyed by roomId, and a ChatStatus with type
                                // 1402 is posted only when the value changes. For example, a
                                // cached 0 and an ishot of 1 store 1 and post. A later response
                                // that still says 1 posts nothing.
                                if (PreferenceManager.getCachedValue(roomId) != ishot) {
                                    PreferenceManager.putCachedValue(roomId, ishot);
                                    BaseChat chat = new ChatStatus();
                                    chat.type = 1402;
                                    chat.roomId = roomId;
                                    EventBusManager.getInstance().getMainBus().post(chat);
                                }
                            } else {
                                HLog.d(logTag, String.format("room %s ishot unknown", roomId));
                            }

                            JSONArray data = json.optJSONArray("audiences");
                            if (data == null) {
                                // A missing audiences array returns before ChatAudiences is built,
                                // so seven_day_first, guard and the counters in that response are
                                // dropped as well.
                                return;
                            }
                            List<AuchorBean> audiences = new ArrayList<>();
                            for (int i = 0, l = data.length(); i < l; i++) {
                                JSONObject object = data.optJSONObject(i);
                                if (object != null) {
                                    // Each element is parsed from its own JSON text. Entries that
                                    // are not objects, or that fail to parse, are skipped.
                                    MessageAuthorBean auchor = JSONUtils.fromJson(MessageAuthorBean.class, object.toString());
                                    if (auchor != null) {
                                        // rank is read from the raw object as a long and defaults
                                        // to 0 when absent.
                                        auchor.rank = object.optLong("rank");
                                        // A uid of 20 or more characters marks the entry as a
                                        // guest. A 19-character uid leaves isYouke as parsed.
                                        if(auchor.uid != null && auchor.uid.length() >= 20){
                                            auchor.isYouke = true;
                                        }
                                        // The student verification fields are copied to top-level
                                        // fields so readers need not unwrap verify_student.
                                        if(auchor.verify_student != null){
                                            auchor.vs_status = auchor.verify_student.vs_status;
                                            auchor.option_student = auchor.verify_student.option_student;
                                            auchor.vs_realname = auchor.verify_student.vs_realname;
                                            auchor.vs_school = auchor.verify_student.vs_school;
                                        }
                                        // An entry is dropped when the list already holds one that
                                        // the bean's equals treats as equal, so the first
                                        // occurrence keeps its position.
                                        if (!audiences.contains(auchor)) {
                                            audiences.add(auchor);
                                        }
                                    }
                                }
                            }
                            // 专用于七尊在线
                            JSONObject seven_day_first_json = json.optJSONObject("seven_day_first");
                            // Stays null when the response has no seven_day_first object. The same
                            // holds for guard below.
                            AuchorBean seven_day_first = null;
                            if (seven_day_first_json != null) {
                                seven_day_first = JSONUtils.fromJson(AuchorBean.class, seven_day_first_json.toString());
                            }

                            // 专用于守护在线
                            JSONObject guard_json = json.optJSONObject("guard");
                            AuchorBean guard = null;
                            if (guard_json != null) {
                                guard = JSONUtils.fromJson(AuchorBean.class, guard_json.toString());
                            }
                            // waittime falls back to 300 when absent, while the other counters
                            // fall back to 0. For example, {"watches":5} gives waittime 300,
                            // watches 5, fever 0 and list_cap 0.
                            long wait_time = json.optLong("waittime", 300);
                            int watches = json.optInt("watches");
                            long fever = json.optLong("fever");
                            int list_cap = json.optInt("list_cap");
                            ChatAudiences chataudiences = ChatAudiences.createAudiences(roomId, audiences, wait_time, watches, fever, list_cap);
                            chataudiences.seven_day_first = seven_day_first;
                            chataudiences.guard=guard;
                            // Goes to the secondary bus, unlike the UserBean events in this class,
                            // which use the main bus.
                            EventBusManager.getInstance().getSecondaryBus().post(chataudiences);
                        } catch (Exception e) {
                            Log.e("UserHttpManager", " exception ", e);
                        }
                    }
                }
            };

        }
        LivingLog.debug(logTag, "getAudience http request");
        ModelRequest request = new ModelRequest(
                HttpConstant.USER.audiencesAliasUrl, listener);
        request.addGetParameter("is_link_in", String.valueOf(isLinkIn));
        request.addGetParameter("rid", roomId);
        // A logged-in user's uid is sent when a token exists, and the guest uid otherwise.
        request.addGetParameter("userid", UserUtilsLite.hasToken() ? UserUtilsLite.getUid() : YoukeHelper.getYoukeUid());
        // room_type and invariable_id are sent only as a pair. If either is empty, neither is
        // sent.
        if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(invariableId)){
            request.addGetParameter("room_type", type);
            request.addGetParameter("invariable_id", invariableId);
        }
        // AudienceParameterInjector adds its guard parameter last, just before the request is
        // sent.
        AudienceParameterInjector.addGuardParameter(request);
        return HttpClient.send(request);
    }

    /**
     * Posts to bindsUrl with no parameters. The default listener reports the outcome as a UserBean
     * built with 21. Failures carry the translated message. Success carries the server's binds
     * list and errno. A null response posts nothing.
     */
    public HttpTask getBinds(ModelRequestListener listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BindsData>() {

                @Override
                public void onResponse(BindsData result) {
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BindsData data) {
                    handleErrno(errno);
                    errmsg = UserNetHelper.getErrorMessage(errno, errmsg);

                    UserBean baseBean = new UserBean(21);
                    baseBean.errno = errno;
                    baseBean.errmsg = errmsg;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                }

                @Override
                public void onAsyncResponse(BindsData rs) {
                    if (rs == null) {
                        return;
                    }
                    UserBean baseBean = new UserBean(21);
                    baseBean.errno = rs.errno;
                    baseBean.binds = rs.binds;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                }
            };
        }
        ModelRequest request = new ModelRequest(1 /* POST */,
                HttpConstant.Login.bindsUrl, listener);
        return HttpClient.send(request);
    }

    /**
     * Fetches the logged-in user from meUrl. On a non-null response, the default listener saves it
     * through saveUser and UserUtils.saveUserInfo before posting type 31. The failure event
     * carries the untranslated errmsg.
     */
    public HttpTask getUser(ModelRequestListener<AuchorMeBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onResponse(AuchorMeBean anchorBean) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean rs) {
                    handleErrno(errno);
                    UserBean baseBean = new UserBean();
                    // The type is assigned after the no-argument constructor instead of being
                    // passed in, as the other events do.
                    baseBean.type = 31;
                    baseBean.errno = errno;
                    baseBean.errmsg = errmsg;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                    LivingLog.debug(logTag, "getUser msg = " + errmsg);
                }

                @Override
                public void onAsyncResponse(AuchorMeBean anchorBean) {
                    if (anchorBean != null) {
                        saveUser(anchorBean);
                        UserUtils.saveUserInfo(anchorBean);
                        UserBean baseBean = new UserBean();
                        baseBean.type = 31;
                        baseBean.anchorBean = anchorBean;
                        baseBean.errno = anchorBean.errno;
                        EventBusManager.getInstance().getMainBus().post(baseBean);
                    }
                }
            };
        }

        ModelRequest request = new ModelRequest(
                1 /* POST */, HttpConstant.Login.meUrl, listener);
        return HttpClient.send(request);
    }

    // 获取用户详信息
    public HttpTask getUserInfo(final String uid, ModelRequestListener<AuchorMeBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onResponse(AuchorMeBean anchorBean) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean rs) {
                    handleErrno(errno);
                    UserBean baseBean = new UserBean();
                    baseBean.type = 31;
                    baseBean.errno = errno;
                    baseBean.errmsg = errmsg;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                    LivingLog.debug(logTag, "getUser msg = " + errmsg);
                }

                @Override
                public void onAsyncResponse(AuchorMeBean anchorBean) {
                    if (anchorBean != null) {
                        UserBean baseBean = new UserBean();
                        baseBean.type = 31;
                        baseBean.anchorBean = anchorBean;
                        baseBean.errno = anchorBean.errno;
                        EventBusManager.getInstance().getMainBus().post(baseBean);
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest(1 /* POST */,
                HttpConstant.Login.userInfoUrl, listener);
        request.addPostParameter("uid", uid);
        request.addPostParameter("page_position", "mini");
        request.addPostParameter("return_gift_wall", "true"); // 返回礼物墙
        request.addPostParameter("return_guard", "true");
        request.addPostParameter("return_constellation", "true");
        request.addPostParameter("need_gift_wish", "1");
        return HttpClient.send(request);
    }

    /**
     * Clears the analytics ids and user data first. It then posts a UserBean built with 2 that
     * carries errno, so subscribers run after UserUtils.clearUserData has finished. Blacklist,
     * explore tags, wallet and face lists are reset next, and cookies are wiped last.
     */
    public void onLogout(final int errno) {
        QHStatAgent.setUserId(BaseApplication.getContext(), null);
        EventAgentWrapper.setUid(null);
        UserUtils.clearUserData(errno);
        UserBean bean = new UserBean(2);
        bean.errno = errno;
        EventBusManager.getInstance().getMainBus().post(bean);
        Utils.clearUserCache();
        BlackManager.getInstance().clearCache();
        ExploreTagManager.clearCategories();
        MyWalletCache.getInstance().reset();
        FaceuListManager.clearCharmFaceuList();
        clearCookies();
    }

    /**
     * Mirrors requestBindRelate, but posts to favoriteDeleteUrl and reports with UserBean
     * instances built with 46.
     */
    public HttpTask requestUnbindRelate(final String relateId, final String originRelateId, ModelRequestListener<BaseBean> listener) {

        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean result) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean rs) {
                    handleErrno(errno);
                    UserBean baseBean = new UserBean(46);
                    baseBean.mRelateId = relateId;
                    baseBean.errno = errno;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                }

                @Override
                public void onAsyncResponse(BaseBean rs) {
                    // The success event carries no errno, only the relate id.
                    UserBean baseBean = new UserBean(46);
                    baseBean.mRelateId = relateId;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                }
            };
        }

        ModelRequest request = new ModelRequest(1 /* POST */,
                HttpConstant.Login.favoriteDeleteUrl, listener);
        request.addPostParameter("relateid", relateId);
        if (!TextUtils.isEmpty(originRelateId))
            request.addPostParameter("origin_relateid", originRelateId);
        return HttpClient.send(request);
    }

    /**
     * Uses the default listener, so results arrive only as UserBean(46) events.
     */
    public void unbindRelate(final String relateId, final String originRelateId) {
        requestUnbindRelate(relateId, originRelateId, null);
    }

    /**
     * 绑定
     */
    public void uploadRegistrationId() {
        ModelRequest request = new ModelRequest(0 /* GET */,
                HttpConstant.Login.jpushRegisterUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean result) {// 成功的时候
                if (result != null) {
                    HLog.d(logTag, "UserHttpManager::errno " + result.errno);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean rs) {
                if (rs != null) {
                    HLog.d(logTag, "UserHttpManager::errmsg " + rs.errmsg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean rs) {

            }
        });

        // 可以通过下面的方法获取 Registration Id:
        String registrationID = JPushInterface.getRegistrationID(AppEnvLite.getContext());
        HLog.d(logTag, "jiguang registrationID:" + registrationID);
        // The id is sent as returned by JPush, with no check for an empty value.
        request.addGetParameter("registration_id", registrationID);
        HttpClient.send(request);
    }
    
    /**
     * Posts fid and notice to setOptionNoticeUrl. The default listener reports through a UserBean
     * built with 32. The success event echoes the notice value that was sent, not one read from
     * the response. The failure event carries errno and the raw errmsg.
     */
    public HttpTask setLiveNotice(final String userId, final String notice, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean result) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean rs) {
                    handleErrno(errno);
                    UserBean baseBean = new UserBean(32);
                    baseBean.mUserId = userId;
                    baseBean.errno = errno;
                    baseBean.errmsg = errmsg;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                    LivingLog.info("live_notice", "设置开播提醒失败");
                }

                @Override
                public void onAsyncResponse(BaseBean rs) {
                    UserBean baseBean = new UserBean(32);
                    baseBean.mUserId = userId;
                    baseBean.notice = notice;
                    EventBusManager.getInstance().getMainBus().post(baseBean);
                    LivingLog.info("live_notice", "设置开播提醒成功");
                }
            };
        }
        
        ModelRequest request = new ModelRequest(1 /* POST */,
                HttpConstant.Login.setOptionNoticeUrl, listener);
        request.addPostParameter("fid", userId);
        request.addPostParameter("notice", notice);
        return HttpClient.send(request);
    }

}
