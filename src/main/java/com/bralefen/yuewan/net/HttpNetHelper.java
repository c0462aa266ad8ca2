package com.bralefen.yuewan.net;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.feed.IParser;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.accounttips.PrivateBubbleManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.topic.model.category.CategoryBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.bean.RankRoomBean;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpNetHelper {
    /**
     * Sends only the f=android_new query and no body fields; the raw JSON reply goes straight to
     * the caller's JsonRequestListener without any model parsing.
     */
    public static <T> void WalletMenus(JsonRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        // The platform marker is carried in the query string rather than among the security post
        // parameters; appendQueryParams merges it into the wallet menu URL.
        params.put("f", "android_new");
        String urlString = HttpUtils.appendQueryParams(HttpConstant.WALLET.menusUrl, params);
        HttpClient.addRequest(new SecurityPostJsonRequest(urlString, listener));
    }

    /**
     * Fire-and-forget request: the listener is null, so nothing in this class reads the reply. It
     * is built with the two-argument ModelRequest constructor, so no method code is chosen here.
     */
    public static void adStartApp() {
        String urlString = HttpConstant.Other.adStartAppUrl;
        HttpRequest request = new ModelRequest<>(urlString, null);
        HttpClient.addRequest(request);
    }

    /**
     * Parameterless code-0 request for the app status endpoint; whatever the request produces is
     * delivered to the caller's listener.
     */
    public static <T> void getCheckMode(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.HOME.appStatusUrl, listener);
        HttpClient.addRequest(request);
    }

    /**
     * Reports a duration for a room as three post fields; all arguments are strings already
     * formatted by the caller, and this method adds all three without checking any of them for
     * empty.
     */
    public static <T> void downRight(String prid, String liveid, String duration, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.downRightUrl, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("liveid", liveid);
        request.addPostParameter("duration", duration);
        HttpClient.addRequest(request);
    }

    /**
     * Pages the moment list for one user; offset and num are converted from int by string
     * concatenation, e.g. offset 20 and num 10 become "20" and "10". Uses the two-argument
     * ModelRequest constructor, which passes no method code.
     */
    public static <T> void requestDynamicInfo(String uid, int offset, int num, ModelRequestListener<T> listener) {
        String urlString = HttpConstant.Play.momentListAllUrl;
        HttpRequest request = new ModelRequest<>(urlString, listener);
        request.addGetParameter("offset", offset + "");
        request.addGetParameter("num", num + "");
        request.addGetParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    /**
     * Looks up an item's backpack description through the wallet channel. expire_info is always
     * "1", and the token is the one the caller passes, not the one read from UserUtilsLite as in
     * getExpireNotice.
     */
    public static <T> void getBackPackDesc(String item_id, String token, ModelRequestListener<T> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlString = HttpUtils.appendQueryParams(HttpConstant.WALLET.descUrl, params);
        HttpRequest request = new SecurityPostModelRequest<>(urlString, listener);
        request.addSecurityPostParameter("item_id", item_id);
        request.addSecurityPostParameter("token", token);
        request.addSecurityPostParameter("expire_info", "1");
        HttpClient.addRequest(request);
    }

    /**
     * Convenience overload: passing "" as num makes the three-argument version skip the num
     * parameter, so the request carries only position.
     */
    public static <T> void getBannerList(String position, ModelRequestListener<T> listener) {
        getBannerList(position, "", listener);
    }

    public static <T> void getBannerList(String position, String num, ModelRequestListener<T> listener) {
        String urlString = HttpConstant.Play.bannerCardsUrl;
        HttpRequest request = new ModelRequest<>(urlString, listener);
        // TextUtils.isEmpty is true for both null and "", so either value omits num; e.g. num "5"
        // adds num=5 before position.
        if (!TextUtils.isEmpty(num)) {
            request.addGetParameter("num", num);
        }
        request.addGetParameter("position", position);
        HttpClient.addRequest(request);
    }

    /**
     * Asks for a room's top entries through the wallet channel and adapts the raw JSON reply into
     * a typed RankRoomBean list for the caller's listener.
     */
    public static void rankRoom(String liveid, final ModelRequestListener<List<RankRoomBean>> modelRequestListener) {
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlString = HttpUtils.appendQueryParams(HttpConstant.WALLET.roomTopThreeUrl, params);
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(urlString, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    // A reply without a data key ends here silently: the caller's listener gets
                    // neither onResponse nor onFailure.
                    if (!json.has("data"))
                        return;
                    String data = json.getString("data");
                    // An empty data string is also dropped without any callback; otherwise the
                    // array text is parsed into RankRoomBean objects and delivered as a list.
                    if (!TextUtils.isEmpty(data))
                        modelRequestListener.onResponse(JSONUtils.fromJsonArray(RankRoomBean[].class, data));
                } catch (Exception e) {
                    // Any lookup or parse error is printed and swallowed, so in this case too the
                    // caller hears nothing for this reply.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpError error, int httpCode, String msg, JSONObject response) {
                // Failure details are forwarded, but the JSONObject body is replaced with null
                // because the caller's listener is typed for a list, not for JSON.
                modelRequestListener.onFailure(error, httpCode, msg, null);
            }

        });
        // The room is identified by the caller's liveid, which is sent under the key roomid.
        request.addSecurityPostParameter("roomid", liveid);
        // Retry is switched off on this request before it is queued; the other wallet calls in
        // this class leave it at its default.
        request.setRetry(false);
        HttpClient.addRequest(request);
    }

    /**
     * Category feed shortcut: the cate argument fills the name slot, the page size is fixed at
     * "30", isCategory is false and the CategoryBean parser is used. For example, getLives("x",
     * 60, l) asks for 30 items from offset 60 with isCategory=0.
     */
    public static void getLives(String cate, int offset,
                                ModelRequestListener<CategoryBean> listener) {
        getLives(new CategoryBean.CategoryBeanParser(), cate, offset, "30", false, listener);
    }

    /**
     * Hot words with no filters; the overload below adds prid and an is_all flag.
     */
    public static <T> void getHotWords(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.FEED.hotWordsUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void getHotWords(String prid, boolean isAll, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.FEED.hotWordsUrl, listener);
        // The boolean is sent through String.valueOf, so the server sees "true" or "false". This
        // differs from getLives, which encodes its flag as "1" or "0".
        request.addGetParameter("is_all", String.valueOf(isAll));
        request.addGetParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    public static <T> void getLives(IParser<T> parser, String name,
                                    int offset, String num, boolean isCategory,
                                    ModelRequestListener<T> listener) {
        // ModelAdapterRequest lets a caller-chosen IParser convert the reply into T. setParser
        // runs before addRequest, so the parser is in place when the request is queued.
        ModelAdapterRequest<T> request = new ModelAdapterRequest<>(0, HttpConstant.FEED.getLivesUrl, listener);
        request.addGetParameter("name", name);
        request.addGetParameter("offset", String.valueOf(offset));
        request.addGetParameter("num", num);
        // The boolean is flattened to "1" or "0" for the query.
        request.addGetParameter("isCategory", isCategory ? "1" : "0");
        request.setParser(parser);
        HttpClient.addRequest(request);
    }

    public static <T> void getLives(String name, String cate, String tag,
                                    int offset, String num, boolean isCategory,
                                    ModelRequestListener<T> listener) {
        // Same endpoint as the parser overload, with cate and tag added; every parameter is added
        // without an emptiness check.
        ModelAdapterRequest<T> request = new ModelAdapterRequest<>(0, HttpConstant.FEED.getLivesUrl, listener);
        request.addGetParameter("name", name);
        request.addGetParameter("cate", cate);
        request.addGetParameter("tag", tag);
        request.addGetParameter("offset", String.valueOf(offset));
        request.addGetParameter("num", num);
        request.addGetParameter("isCategory", isCategory ? "1" : "0");
        // The parser is fixed to CategoryBean.CategoryBeanParser whatever T is, so callers should
        // type their listener for what that parser yields.
        request.setParser(new CategoryBean.CategoryBeanParser());
        HttpClient.addRequest(request);
    }

    public static <T> void getEmoRoomList(String prid, ModelRequestListener<T> listener) {
        // Requests the emo room list for one prid, sent as a single post field.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Other.emoRoomListUrl, listener);
        request.addPostParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    public static <T> void payEmo(String prid, String emo_id, ModelRequestListener<T> listener) {
        // Posts prid and emo_id together to the buy endpoint; both are always added, and neither
        // is optional.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Other.buyUserEmoUrl, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("emo_id", emo_id);
        HttpClient.addRequest(request);
    }

    public static <T> void getLaunchInfo(int app_installed, ModelRequestListener<T> listener) {

        // The two ignore flags are hard-coded to "1" on every launch request. Only app_installed
        // varies, sent as its decimal text, so 0 becomes "0".
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Login.launchUrl, listener);
        request.addGetParameter("ignore_sign_in", "1");
        request.addGetParameter("ignore_new_guide", "1");
        request.addGetParameter("app_installed", String.valueOf(app_installed));
        HttpClient.addRequest(request);
    }

    public static <T> void getTopTips(ModelRequestListener<T> listener) {
        // No parameters; whatever comes back is handed to the caller's listener.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.FEED.toptipsUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void getAdvertise(ModelRequestListener<T> listener) {
        // No parameters; launch advertising comes back through the caller's listener.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.launchAdUrl, listener);
        HttpClient.addRequest(request);
    }


    /**
     * 搜索用户
     */
    public static <T> void searchUser(String keyword, int offset, ModelRequestListener<T> listener) {
        // The page size is fixed at 20 and only offset moves, so with full pages the second page
        // would start at offset 20.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.USER.searchv2Url, listener);
        request.addGetParameter("keywords", keyword);
        request.addGetParameter("offset", String.valueOf(offset));
        request.addGetParameter("num", "20");
        HttpClient.addRequest(request);

    }

    /**
     * 搜索房间
     */
    public static <T> void searchRoom(String keyword, int offset, ModelRequestListener<T> listener) {
        // Same paging shape as searchUser, sent to the room search endpoint instead.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.searchv2Url, listener);
        request.addGetParameter("keywords", keyword);
        request.addGetParameter("offset", String.valueOf(offset));
        request.addGetParameter("num", "20");
        HttpClient.addRequest(request);
    }

    /**
     * 获取房间信息
     */
    public static <T> void getRoomInfo(String liveid, ModelRequestListener<T> listener) {
        // Room details are looked up by liveid alone.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.roomInfoUrl, listener);
        request.addGetParameter("liveid", liveid);
        HttpClient.addRequest(request);
    }


    /**
     * 关键字搜索
     */
    public static <T> void searchKeyword(String keyword, ModelRequestListener<T> listener) {
        // Single keyword query with no paging parameters, unlike the v2 user and room searches.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.searchUrl, listener);
        request.addGetParameter("keywords", keyword);
        HttpClient.addRequest(request);
    }


    /**
     * 获取过期提醒
     */
    public static <T> void getExpireNotice(ModelRequestListener<T> listener) {

        // Expire notices come through the wallet channel, so the URL gets f=android_new and the
        // body is sent as security post parameters.
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlString = HttpUtils.appendQueryParams(HttpConstant.WALLET.expireNoticeUrl, params);
        HttpRequest request = new SecurityPostModelRequest<>(urlString, listener);
        // The token is read from UserUtilsLite at call time, so whatever value it returns at that
        // moment is the value that gets sent.
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        HttpClient.addRequest(request);

    }


    public static <T> void noRegUserSend(String liveid, String content, ModelRequestListener<T> listener) {
        // Posts liveid and content to the noRegUserSend endpoint; both are sent as given.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.noRegUserSendUrl, listener);
        request.addPostParameter("liveid", liveid);
        request.addPostParameter("content", content);
        HttpClient.addRequest(request);
    }

    /**
     * 检查是否在线
     */
    public static <T> void checkOnline(String uids, ModelRequestListener<T> listener) {
        // uids is passed as one string, so any joining of several ids has to be done by the
        // caller.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.checkOnlineUrl, listener);
        request.addPostParameter("uids", uids);
        HttpClient.addRequest(request);
    }


    public static <T> void getUserIp(ModelRequestListener<T> listener, String uid) {
        // In this signature the listener comes first, before uid.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.userIpUrl, listener);
        request.addPostParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    /**
     * 拉取服务端同步数据
     */
    public static HttpTask anchorRecommendSyncPull(String key, String type, String id, ModelRequestListener listener) {
        // The sync host is joined into an https URL at call time, so a change to
        // HttpConstant.syncHost affects the next request.
        HttpRequest request = new ModelRequest<>(0, "https://" + HttpConstant.syncHost + "/sync/pull", listener);
        request.addGetParameter("type", type);
        request.addGetParameter("key", key);
        request.addGetParameter("id", id);
        // userid comes from UserUtilsLite rather than from the caller, and product is the fixed
        // value shown.
        request.addGetParameter("userid", UserUtilsLite.getUid());
        request.addGetParameter("product", "hualian");
        // This is the only method here that returns the HttpTask from addRequest, which lets the
        // caller keep a handle on the queued request.
        return HttpClient.addRequest(request);
    }

    /**
     * 获取主播连麦相关信息
     */
    public static <T> void anchorLinkingInfo(String anchor_id, ModelRequestListener<T> listener) {
        // Posts anchor_id alone.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.LIVE.anchorLinkingInfoUrl, listener);
        request.addPostParameter("anchor_id", anchor_id);
        HttpClient.addRequest(request);
    }

    /**
     * 获取大咖直播间信息
     */
    public static <T> void bigBossInfo(String prid, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.bigBossInfoUrl, listener);
        // A single prid get parameter selects the room.
        request.addGetParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    public static <T> void jPushDelete(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Login.jpushDeleteUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void kolDot(String out_id, String prid, String search_keyword, ModelRequestListener<T> listener) {
        // All three fields are added even when search_keyword is empty; this call has no optional
        // fields.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.LIVE.kolDotUrl, listener);
        request.addPostParameter("out_id", out_id);
        request.addPostParameter("prid", prid);
        request.addPostParameter("search_keyword", search_keyword);
        HttpClient.addRequest(request);
    }

    public static <T> void miniPenDant(String ownerUid, String position, String prid, String liveId, String host, ModelRequestListener<T> listener) {
        // position and group_num are always sent, and ownerUid is what fills group_num.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.pendantUrl, listener);
        request.addGetParameter("position", position);
        request.addGetParameter("group_num", ownerUid);
        // prid, liveid and authorid (taken from host) are each added only when non-empty. A call
        // with all three empty therefore sends just position and group_num.
        if (!TextUtils.isEmpty(prid)) {
            request.addGetParameter("prid", prid);
        }
        if (!TextUtils.isEmpty(liveId)) {
            request.addGetParameter("liveid", liveId);
        }
        if (!TextUtils.isEmpty(host)) {
            request.addGetParameter("authorid", host);
        }
        HttpClient.addRequest(request);
    }

    public static <T> void getHasPoppedCard(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.ACTIVITY.hasPoppedCardUrl, listener);
        HttpClient.addRequest(request);
    }


    public static <T> void getMeInfo(ModelRequestListener<T> listener, String type) {
        // The type argument is sent under the key from; as in getUserIp, the listener comes first
        // in this signature.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.meUrl, listener);
        request.addPostParameter("from", type);
        HttpClient.addRequest(request);
    }


    public static <T> void momentList(String offset, String num, String uid, String category_id, String tag_id, ModelRequestListener<T> listener) {
        // Built with the two-argument ModelRequest constructor and only get parameters, like
        // requestDynamicInfo.
        HttpRequest request = new ModelRequest<>(HttpConstant.Play.momentListUrl, listener);
        request.addGetParameter("page", offset);
        request.addGetParameter("num", num);
        request.addGetParameter("type", uid);
        //附加参数
        request.addGetParameter("category_id", category_id);
        request.addGetParameter("uid", tag_id);
        HttpClient.addRequest(request);
    }

    public static <T> void momentShare(String id, ModelRequestListener<T> listener) {
        // Posts a single id to the share endpoint.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.shareUrl, listener);
        request.addPostParameter("id", id);
        HttpClient.addRequest(request);
    }

    public static <T> void momentSh(String id, ModelRequestListener<T> listener) {
        // Builds the same request as momentShare: the same endpoint and the same single id field.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.shareUrl, listener);
        request.addPostParameter("id", id);
        HttpClient.addRequest(request);
    }

    public static <T> void momentNewCreate(String description, String resource, ModelRequestListener<T> listener) {
        // resource is added before description; both are sent as the caller formats them.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.newCreateUrl, listener);
        request.addPostParameter("resource", resource);
        request.addPostParameter("description", description);
        HttpClient.addRequest(request);
    }

    public static <T> void monmentCategory(ModelRequestListener<T> listener) {
        // Parameterless category fetch using the two-argument constructor.
        HttpRequest request = new ModelRequest<>(HttpConstant.Play.categoryUrl, listener);
        HttpClient.addRequest(request);
    }


    public static <T> void requestUserJoinRoom(String liveid, String prid, String box_id, ModelRequestListener<T> listener) {
        // Three post fields identify the room and the box the user joins.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.RoomNotice.userJoinRoomUrl, listener);
        request.addPostParameter("liveid", liveid);
        request.addPostParameter("prid", prid);
        request.addPostParameter("box_id", box_id);
        HttpClient.addRequest(request);
    }


    public static <T> void cancel_time(final String TAG) {
        // Fire-and-forget: the listener is built here and only logs through HLog under the
        // caller's TAG, so nothing is reported back to the caller.
        HttpRequest request = new ModelRequest<BaseBean>(0, HttpConstant.Login.cancelMissingUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                // A failure is logged only when it carries a message; an empty message leaves no
                // trace.
                if (!TextUtils.isEmpty(message)) {
                    HLog.d(TAG, "post_time::onFailure msg:" + message);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                // Three guards run in order: missing response, non-zero errno, then empty data.
                // Only a successful reply that carries data reaches the log line.
                if (response == null) {
                    return;
                }
                if (response.errno != 0) {
                    return;
                }
                if (TextUtils.isEmpty(response.data)) {
                    return;
                }
                HLog.d(TAG, "post_time::onResponse data:" + response.data);
            }
        });
        HttpClient.addRequest(request);
    }

    public static void post_time(final String TAG) {

        // Same inline-listener shape as cancel_time, pointed at the set endpoint instead of the
        // cancel one.
        HttpRequest request = new ModelRequest<BaseBean>(0, HttpConstant.Login.setMissingUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                if (!TextUtils.isEmpty(message)) {
                    HLog.d(TAG, "post_time::onFailure msg:" + message);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                // Same guard order as cancel_time's listener; in no case is anything returned to
                // the caller.
                if (response == null) {
                    return;
                }
                if (response.errno != 0) {
                    return;
                }
                if (TextUtils.isEmpty(response.data)) {
                    return;
                }
                HLog.d(TAG, "post_time::onResponse data:" + response.data);
            }
        });
        HttpClient.addRequest(request);
    }


    /**
     * 不打扰
     */
    public static <T> void setNoAlert(final String TAG) {

        // The listener is built first so it can be handed to the secure request below; its guards
        // run before any toast.
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                if (!TextUtils.isEmpty(message)) {
                    HLog.d(TAG, "setNoAlert::onFailure msg:" + message);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response == null) {
                    return;
                }
                if (response.errno != 0) {
                    return;
                }
                if (TextUtils.isEmpty(response.data)) {
                    return;
                }

                // By this point errno is already known to be 0 and data is non-empty, so each such
                // reply shows the server's errmsg as a short toast on the application context.
                if (response.errno == 0) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), response.errmsg);
                }

                HLog.d(TAG, "setNoAlert::onResponse data:" + response.data);
            }
        };

        // Wallet channel again: f=android_new goes in the query, and the token from UserUtilsLite
        // goes in the secure body.
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlString = HttpUtils.appendQueryParams(HttpConstant.WALLET.setNoAlertUrl, params);
        // SecurityPostModelRequest is used as a raw type here, so T plays no part in this call.
        HttpRequest request = new SecurityPostModelRequest(urlString, listener);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        HttpClient.addRequest(request);
    }


    /**
     * 私信气泡
     */
    public static <T> void getPrivateBubble(final String TAG) {

        // Fetches bubble styling and, on success, stores it on the PrivateBubbleManager singleton
        // instead of returning it; code reading that singleton sees the new values once this reply
        // is parsed.
        HttpRequest request = new ModelRequest<BaseBean>(0, HttpConstant.Login.privateBubbleUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                if (!TextUtils.isEmpty(message)) {
                    HLog.d(TAG, "getPrivateBubble::onFailure msg:" + message);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response == null) {
                    return;
                }
                if (response.errno != 0) {
                    return;
                }
                if (TextUtils.isEmpty(response.data)) {
                    return;
                }
                HLog.d(TAG, "getPrivateBubble::onResponse data:" + response.data);

                try {
                    // data must hold a JSON object; a string that is not an object throws and
                    // lands in the catch below.
                    JSONObject jsonObject = new JSONObject(response.data);

                    // Each key is copied only if present, so a reply that lacks a key keeps the
                    // value stored by an earlier call. The mapping is msg_style to bubbleTitle,
                    // appoint_color to bubbleContent and general_color to bubbleAction.
                    if (jsonObject.has("msg_style")) {
                        PrivateBubbleManager.getInstance().bubbleTitle = jsonObject.optString("msg_style");
                    }

                    if (jsonObject.has("appoint_color")) {
                        PrivateBubbleManager.getInstance().bubbleContent = jsonObject.optString("appoint_color");
                    }

                    if (jsonObject.has("general_color")) {
                        PrivateBubbleManager.getInstance().bubbleAction = jsonObject.optString("general_color");
                    }

                } catch (JSONException e) {
                    // Malformed bubble data is logged and dropped.
                    HLog.d(TAG, "getPrivateBubble::onResponse parse error:" + e.getMessage());
                }
            }
        });
        HttpClient.addRequest(request);
    }


    /**
     * 用户信息维护申请接口 用户注销是否成功
     */
    public static <T> void userDestroyCheck(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Login.destroyCheckUrl, listener);
        HttpClient.addRequest(request);
    }

    /**
     * 用户信息维护申请接口 注销账户申请
     *
     * @param args 依次为申请理由类型、申请理由标题、理由细节、手机验证、验证码
     */
    public static <T> void userLogoffAccount(ModelRequestListener<T> listener, String... args) {
        // args must hold at least five values, in the Javadoc order. With fewer,
        // ArrayIndexOutOfBoundsException is thrown while fields are being added, before
        // addRequest, so nothing is queued. Extra values are ignored.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.destroyUrl, listener);
        request.addPostParameter("reason_type", args[0]);
        request.addPostParameter("reason_title", args[1]);
        request.addPostParameter("reason_detail", args[2]);
        request.addPostParameter("verify_mobile", args[3]);
        request.addPostParameter("verify_code", args[4]);
        HttpClient.addRequest(request);
    }

    /**
     * 用户信息维护申请接口 注销账户恢复
     *
     * @param uid            用户uid
     * @param verify_mobile  手机验证
     * @param verify_code    验证码
     */
    public static <T> void userDestroyRecover(String uid,
                                              String verify_mobile, String verify_code,
                                              ModelRequestListener<T> listener) {
        // All three fields are always added, and none is checked for empty.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.recoverUrl, listener);
        request.addPostParameter("uid", uid);
        request.addPostParameter("verify_mobile", verify_mobile);
        request.addPostParameter("verify_code", verify_code);
        HttpClient.addRequest(request);
    }


    /**
     * 用户信息维护申请接口 获取账户注销理由
     */
    public static <T> void userDestroyReasons(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Login.destroyReasonsUrl, listener);
        HttpClient.addRequest(request);
    }

    /**
     * 上报系统权限设置
     */
    public static <T> void systemPermissionManage(final String permissions) {
        // The listener is null, so the outcome of the upload is not observed anywhere in this
        // class; permissions is a single caller-built string.
        HttpRequest request = new ModelRequest<T>(1, HttpConstant.Login.systemPermissionUrl, null);
        request.addPostParameter("permissions", permissions);
        HttpClient.addRequest(request);
    }

    public static <T> void teenModeDialogCallback(ModelRequestListener<T> listener) {
        // Code-1 request with no fields; the caller's listener gets the reply.
        HttpRequest request = new ModelRequest<T>(1, HttpConstant.USER.teenModeDialogUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void turnOnTeenMode(String pwd, ModelRequestListener<T> listener) {
        // The pwd is sent as an ordinary post field, not through the security post path the wallet
        // calls use; turnOffTeenMode and getAVLTime send it the same way.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.USER.turnOnTeenModeUrl, listener);
        request.addPostParameter("pwd", pwd);
        HttpClient.addRequest(request);
    }

    public static <T> void turnOffTeenMode(String pwd, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(1, HttpConstant.USER.turnOffTeenModeUrl, listener);
        request.addPostParameter("pwd", pwd);
        HttpClient.addRequest(request);
    }

    public static <T> void requestChargePanel(int type, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.USER.chargePanelUrl, listener);
        // The int type becomes its decimal text by concatenation, so 2 is sent as "2".
        request.addGetParameter("type", type + "");
        HttpClient.addRequest(request);
    }

    public static <T> void teenagerRoomList(ModelRequestListener<T> listener) {
        // Code-1 request with no fields.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.LIVE.teenagerRoomListUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void getLogoffUserInfo(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<T>(0, HttpConstant.Login.destroyUserInfoUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void expAndLevel(ModelRequestListener<T> listener) {
        // Two-argument constructor with no parameters.
        HttpRequest request = new ModelRequest<>(HttpConstant.USER.giftPanelUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void requestUserReCall(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<T>(0, HttpConstant.ACTIVITY.userRecallPopupUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void userSignTaskCheckFullLogin(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<T>(0, HttpConstant.TaskCenter.signCheckFullLoginUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void userSignTaskLoginToast(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<T>(0, HttpConstant.TaskCenter.signLoginToastUrl, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void homeInviteUserList(int offset, ModelRequestListener<T> listener) {
        // Only offset is sent; unlike the search calls, there is no page size parameter.
        HttpRequest request = new ModelRequest<>(HttpConstant.TaskCenter.inviteUserUrl, listener);
        request.addGetParameter("offset", String.valueOf(offset));
        HttpClient.addRequest(request);
    }

    public static <T> void userShareLive(String liveid, ModelRequestListener<T> listener) {
        // Posts liveid only.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.USER.userShareLiveUrl, listener);
        request.addPostParameter("liveid", liveid);
        HttpClient.addRequest(request);
    }

    public static <T> void getCertifyId(String name, String id_num, String meta_info, ModelRequestListener<T> listener) {
        // The keys differ from the argument names: name goes out as realname and id_num as idcard.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.certifyIdUrl, listener);
        request.addPostParameter("realname", name);
        request.addPostParameter("idcard", id_num);
        request.addPostParameter("meta_info", meta_info);
        HttpClient.addRequest(request);
    }

    public static <T> void authResultQuery(String certify_id, String certify_soft_rspcode, ModelRequestListener<T> listener) {
        // certify_soft_rspcode is sent under the key sdk_rsp_code.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.authResultQueryUrl, listener);
        request.addPostParameter("certify_id", certify_id);
        request.addPostParameter("sdk_rsp_code", certify_soft_rspcode);
        HttpClient.addRequest(request);
    }

    public static <T> void updateRoomInfo(String liveid, String title, String sub_title, String outside_img, String bg_img, String notice, String room_img, String custom_messsage_bg, String boss_position, ModelRequestListener<T> listener) {
        // The keys differ from the argument names: title is sent as prname, outside_img as cover,
        // room_img as contents and custom_messsage_bg as custom_message.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.LIVE.updateRoomInfoUrl, listener);
        request.addPostParameter("liveid", liveid);
        request.addPostParameter("prname", title);
        request.addPostParameter("cover", outside_img);
        request.addPostParameter("sub_title", sub_title);
        // bg_img and custom_message are optional and added only when non-empty; every other field
        // is always added.
        if (!TextUtils.isEmpty(bg_img)) {
            request.addPostParameter("bg_img", bg_img);
        }
        request.addPostParameter("notice", notice);
        if (!TextUtils.isEmpty(custom_messsage_bg)) {
            request.addPostParameter("custom_message", custom_messsage_bg);
        }
        request.addPostParameter("contents", room_img);
        request.addPostParameter("boss_position", boss_position);
        HttpClient.addRequest(request);
    }

    public static <T> void roomRollData(String cate, String live_id, String prid, ModelRequestListener<T> listener) {
        // live_id goes out as liveid, and all three fields are always added.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.LIVE.rollDataUrl, listener);
        request.addPostParameter("cate", cate);
        request.addPostParameter("liveid", live_id);
        request.addPostParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    public static <T> void getRoomHideStatus(String prid, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.roomHideStatusUrl, listener);
        request.addPostParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    public static <T> void cancelHideRoom(String prid, String liveid, String type, ModelRequestListener<T> listener) {
        // Same three fields as hideRoom, sent to the cancel endpoint.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.cancelHideRoomUrl, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("liveid", liveid);
        request.addPostParameter("type", type);
        HttpClient.addRequest(request);
    }

    public static <T> void hideRoom(String prid, String liveid, String type, ModelRequestListener<T> listener) {
        // prid, liveid and type are posted as given, and type is a string chosen by the caller.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.hideRoomUrl, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("liveid", liveid);
        request.addPostParameter("type", type);
        HttpClient.addRequest(request);
    }

    public static <T> void canRecover(String uid, ModelRequestListener<T> listener) {
        // Posts uid alone to ask whether the account can be recovered.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.canRecoverUrl, listener);
        request.addPostParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    public static <T> void messageDot(String message_id, ModelRequestListener<T> listener) {
        // The whole body sits inside try, so a JSON error skips addRequest and is only logged
        // under the "http" tag; the caller's listener is not called in that case.
        try {
            HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.messageDotUrl, listener);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message_id", message_id);
            // message_id is wrapped in a JSON object and sent as the single dot_data field, so
            // "42" becomes {"message_id":"42"}.
            request.addPostParameter("dot_data", jsonObject.toString());
            HttpClient.addRequest(request);
        } catch (Exception e) {
            HLog.d("http", "messageDot error: " + e.getMessage());
        }
    }


    public static <T> void searchChatRoom(String key_word, int offset, ModelRequestListener<T> listener) {
        // Same paging shape as the v2 searches: offset comes from the caller and the page size is
        // fixed at 20.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.personalSearchUrl, listener);
        request.addGetParameter("keywords", key_word);
        request.addGetParameter("offset", String.valueOf(offset));
        request.addGetParameter("num", "20");
        HttpClient.addRequest(request);
    }

    public static <T> void homeMain(ModelRequestListener<T> listener) {
        String urlString = HttpConstant.Play.homeMainUrl;
        HttpRequest request = new ModelRequest<>(urlString, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void homeFindList(int offset, ModelRequestListener<T> listener) {
        String urlString = HttpConstant.Play.recommendAnchorUrl;
        HttpRequest request = new ModelRequest<>(urlString, listener);
        // offset is stringified by concatenation, and no page size is sent.
        request.addGetParameter("offset", offset + "");
        HttpClient.addRequest(request);
    }

    public static <T> void homeFindHeadLine(ModelRequestListener<T> listener) {
        String urlString = HttpConstant.Play.newHeadlineInfoUrl;
        HttpRequest request = new ModelRequest<>(urlString, listener);
        HttpClient.addRequest(request);
    }

    public static <T> void getAVLTime(String pwd, ModelRequestListener<T> listener) {
        // pwd is posted as an ordinary field, as in the teen mode calls.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.USER.avlTimeUrl, listener);
        request.addPostParameter("pwd", pwd);
        HttpClient.addRequest(request);
    }

    public static <T> void manageWarn(String liveid, String uid, ModelRequestListener<T> listener) {
        String urlString = HttpConstant.Login.warnUrl;
        HttpRequest request = new ModelRequest<>(1, urlString, listener);
        // Both the room and the target uid are always added.
        request.addPostParameter("liveid", liveid);
        request.addPostParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    public static <T> void managePraise(String liveid, String prid, String uid, ModelRequestListener<T> listener) {
        String urlString = HttpConstant.Login.praiseUrl;
        HttpRequest request = new ModelRequest<>(1, urlString, listener);
        request.addPostParameter("liveid", liveid);
        // uid is added before prid; the order of addition differs from the signature, but each
        // value goes under its own key.
        request.addPostParameter("uid", uid);
        request.addPostParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    public static <T> void requestRoomNotice(String prid, ModelRequestListener<T> listener) {
        String urlString = HttpConstant.RoomNotice.roomNoticeUrl;
        // prid only, sent as a code-0 request with a get parameter.
        HttpRequest request = new ModelRequest<>(0, urlString, listener);
        request.addGetParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    public static <T> void getRoomDefaultMsg(ModelRequestListener<T> listener) {
        String urlString = HttpConstant.FEED.defaultMsgUrl;
        HttpRequest request = new ModelRequest<>(1, urlString, listener);
        HttpClient.addRequest(request);
    }


    public static <T> void giftFreeInfo(String roomId, String giftId, String freeTk, ModelRequestListener<T> listener) {
        // Wallet channel: the query gets f=android_new, and the body fields go through
        // addSecurityPostParameter.
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlString = HttpUtils.appendQueryParams(HttpConstant.WALLET.freeInfoUrl, params);
        HttpRequest request = new SecurityPostModelRequest(urlString, listener);
        // uid and version are read at call time from UserUtilsLite and AppEnvLite, and platform is
        // fixed to android.
        request.addSecurityPostParameter("uid", UserUtilsLite.getUid());
        request.addSecurityPostParameter("platform", "android");
        request.addSecurityPostParameter("roomId", roomId);
        request.addSecurityPostParameter("giftId", giftId);
        request.addSecurityPostParameter("version", AppEnvLite.getVersionName());
        // freeTk is optional here and is sent only when non-empty, whereas giftFreeAttain always
        // adds it.
        if (!TextUtils.isEmpty(freeTk)) {
            request.addSecurityPostParameter("freeTk", freeTk);
        }
        HttpClient.addRequest(request);
    }

    public static <T> void giftFreeAttain(String freeTk, String giftId, String roomId, ModelRequestListener<T> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlString = HttpUtils.appendQueryParams(HttpConstant.WALLET.freeAttainUrl, params);
        HttpRequest request = new SecurityPostModelRequest(urlString, listener);
        // freeTk comes first in the body and is added unconditionally; the other fields match
        // giftFreeInfo.
        request.addSecurityPostParameter("freeTk", freeTk);
        request.addSecurityPostParameter("uid", UserUtilsLite.getUid());
        request.addSecurityPostParameter("platform", "android");
        request.addSecurityPostParameter("roomId", roomId);
        request.addSecurityPostParameter("giftId", giftId);
        request.addSecurityPostParameter("version", AppEnvLite.getVersionName());
        HttpClient.addRequest(request);
    }

    public static <T> void takeRebate(ModelRequestListener<T> listener, long item_id) {
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlString = HttpUtils.appendQueryParams(HttpConstant.WALLET.takeRebateUrl, params);
        HttpRequest request = new SecurityPostModelRequest(urlString, listener);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        // The long item_id becomes decimal text, so 1001L is sent as "1001".
        request.addSecurityPostParameter("item_id", item_id + "");
        HttpClient.addRequest(request);
    }

    public static <T> void getExtendInfo(ModelRequestListener<T> listener, long item_id, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlString = HttpUtils.appendQueryParams(HttpConstant.WALLET.extendInfoUrl, params);
        HttpRequest request = new SecurityPostModelRequest(urlString, listener);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        request.addSecurityPostParameter("item_id", item_id + "");
        // Concatenation turns a null type into the text "null" rather than throwing.
        request.addSecurityPostParameter("type", type + "");
        HttpClient.addRequest(request);
    }

    public static <T> void radioTabCate(String fm_ab_args, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.radioTabCateUrl, listener);
        // fm_ab_args is passed through unchanged.
        request.addGetParameter("fm_ab_args", fm_ab_args);
        HttpClient.addRequest(request);
    }

    public static <T> void roomStateSetting(String liveid, String setting_key, String setting_value, ModelRequestListener<T> listener) {
        // One key/value pair per call, so changing several settings takes several requests.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.setSettingUrl, listener);
        request.addGetParameter("liveid", liveid);
        request.addGetParameter("key", setting_key);
        request.addGetParameter("value", setting_value);
        HttpClient.addRequest(request);
    }

    public static <T> void roomSettingGetAll(String liveid, ModelRequestListener<T> listener) {
        // Reads every setting of one room, selected by liveid.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.getAllSettingUrl, listener);
        request.addGetParameter("liveid", liveid);
        HttpClient.addRequest(request);
    }

    /**
     * 陪玩首页推荐主播列表，page 从 1 开始
     */
    public static <T> void homeList(String page, String num, String id, ModelRequestListener<T> listener) {
        // All three arguments are strings and are passed as given.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.HOME_LIST, listener);
        request.addGetParameter("page", page);
        request.addGetParameter("num", num);
        request.addGetParameter("id", id);
        HttpClient.addRequest(request);
    }

    /**
     * 技能详情页"预约"：查看主播该价格的技能是否可下单
     */
    public static <T> void skillDetailAppointment(String skill_price_id, String anchor_uid, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.SKILL_APPOINTMENT, listener);
        request.addPostParameter("skill_price_id", skill_price_id);
        request.addPostParameter("anchor_uid", anchor_uid);
        HttpClient.addRequest(request);
    }

    /**
     * 下单前的技能、价格与可选时间
     */
    public static <T> void orderPrepear(String user_skill_id, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.ORDER_PREPARE, listener);
        request.addGetParameter("user_skill_id", user_skill_id);
        HttpClient.addRequest(request);
    }

    /**
     * 创建订单，data 中返回 order_id 与 price
     */
    public static <T> void createOrder(String user_skill_id, String date, String remark, String price, String num, ModelRequestListener<T> listener) {
        // All five fields are strings formatted by the caller, including price and num; none is
        // checked here.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.CREATE_ORDER, listener);
        request.addPostParameter("user_skill_id", user_skill_id);
        request.addPostParameter("date", date);
        request.addPostParameter("remark", remark);
        request.addPostParameter("price", price);
        request.addPostParameter("num", num);
        HttpClient.addRequest(request);
    }

    public static <T> void payOrder(String order_id, ModelRequestListener<T> listener) {
        // Takes the order_id that createOrder's reply carries.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.PAY_ORDER, listener);
        request.addPostParameter("order_id", order_id);
        HttpClient.addRequest(request);
    }

    public static <T> void orderDetail(String order_id, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.ORDER_DETAIL, listener);
        // order_id is sent under the key id.
        request.addGetParameter("id", order_id);
        HttpClient.addRequest(request);
    }

    /**
     * 快速下单（派单）的筛选条件
     */
    public static <T> void skillSearchCondition(String skill_id, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.SKILL_SEARCH_CONDITION, listener);
        request.addGetParameter("skill_id", skill_id);
        HttpClient.addRequest(request);
    }

    /**
     * 发布派单需求，search_condition 为所选条件
     */
    public static <T> void demandDisp(String skill_id, String search_condition, ModelRequestListener<T> listener) {
        // search_condition is a single caller-encoded string and is posted as is.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.DEMAND_DISP, listener);
        request.addPostParameter("skill_id", skill_id);
        request.addPostParameter("search_condition", search_condition);
        HttpClient.addRequest(request);
    }

    public static <T> void cancelDemand(String demand_id, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.DEMAND_CANCEL, listener);
        request.addPostParameter("demand_id", demand_id);
        HttpClient.addRequest(request);
    }

    /**
     * 已接单的主播列表，except_id 为已展示主播 id，逗号分隔
     */
    public static <T> void searchAcceptedList(String demand_id, String except_id, ModelRequestListener<T> listener) {
        // Both fields are always added, and an empty except_id is still added.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.DEMAND_ACCEPTED_LIST, listener);
        request.addGetParameter("demand_id", demand_id);
        request.addGetParameter("except_id", except_id);
        HttpClient.addRequest(request);
    }

    /**
     * 选定主播后直接下单
     */
    public static <T> void fastCreateOrder(String anchor_id, String demand_id, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.FAST_CREATE_ORDER, listener);
        request.addPostParameter("anchor_id", anchor_id);
        request.addPostParameter("demand_id", demand_id);
        HttpClient.addRequest(request);
    }

    /**
     * 主播可抢的派单需求列表
     */
    public static <T> void demandCanRECSelf(ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.DEMAND_CAN_REC_SELF, listener);
        HttpClient.addRequest(request);
    }

    /**
     * 主播抢单
     */
    public static <T> void recSelfToDemand(String demand_id, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.DEMAND_REC_SELF, listener);
        request.addPostParameter("demand_id", demand_id);
        HttpClient.addRequest(request);
    }

    /**
     * 主播技能设置详情
     */
    public static <T> void getUserSkillSetInfo(String user_skill_id, ModelRequestListener<T> listener) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.USER_SKILL_INFO, listener);
        request.addGetParameter("user_skill_id", user_skill_id);
        HttpClient.addRequest(request);
    }

    /**
     * 保存技能设置。每次只改一项，其余传空串；空串的项不发送，服务端保留原值。
     *
     * @param price_id 价格
     * @param status   技能状态 (0:关闭, 1:打开)
     * @param is_main  主技能状态 (0:否, 1:是)
     * @param acc_disp 是否参与派单
     * @param label_id 标签，逗号分隔
     */
    public static <T> void saveUserSkill(String user_skill_id, String price_id, String status, String is_main, String acc_disp, String label_id, ModelRequestListener<T> listener) {
        // user_skill_id is added outside the loop, so it is sent even when empty.
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.USER_SKILL_SAVE, listener);
        request.addPostParameter("user_skill_id", user_skill_id);
        // The optional fields are staged in a map so one emptiness check covers them all.
        Map<String, String> params = new HashMap<>();
        params.put("price_id", price_id);
        params.put("status", status);
        params.put("is_main", is_main);
        params.put("acc_disp", acc_disp);
        params.put("label_id", label_id);
        // Only non-empty values are added; e.g. saveUserSkill("7", "", "1", "", "", "", l) posts
        // user_skill_id=7 and status=1 only. HashMap iteration order is unspecified, so this code
        // does not fix the order of these fields.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                request.addPostParameter(entry.getKey(), entry.getValue());
            }
        }
        HttpClient.addRequest(request);
    }

}
