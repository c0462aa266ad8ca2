/*
 * Builds analytics events as string maps and hands them to the QHStatAgent library. Event builders
 * put their parameters into a HashMap and end in the map-based onEvent, which drops the event
 * unless the "key_privacy_protocol_confirm_request" preference is true, then adds the cached user
 * id under "__user__" and reports it with fixed upload settings. Page start and end, resume, pause
 * and push calls check the same preference and go straight to QHStatAgent. The static uid is
 * shared by every event and is filled lazily from UserUtilsLite or set through setUid.
 */
package com.bralefen.statistics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;
import java.util.Set;

public class EventAgentWrapper {

    /**
     * Log tag for the HLog line written by the watch-time report.
     */
    private static final String TAG = "EventAgentWrapper";

    public static final String NOTIFICATION_TRACEID="notification_traceid";
    public static final String NOTIFICATION_TYPE="notification_type";
    public static final String NOTIFICATION_BATCH="notification_batch";

    /**
     * Separator onClickEvent places between the class name, param and name when it builds an event
     * id.
     */
    public static final String NAME_DIVIDER = "_";

    /**
     * Once this is non-empty, onEvent stops asking UserUtilsLite for it, so a later change of user
     * only shows up after setUid replaces it.
     */
    public static String uid = "";

    public static final boolean QHC = true;

    /**
     * Passed unchanged as the last argument of each QHStatAgent.onEvent call.
     */
    private static AbTestTag abTestTag = null;

    /**
     * Load time is the current time minus startTime, in milliseconds; a startTime taken 850 ms
     * earlier is sent as time "850". The context comes from AppEnvLite, so callers need none.
     */
    public static void webViewLoadEvent(String pageType, long startTime) {

        long loadTime = System.currentTimeMillis() - startTime;
        onEvent(AppEnvLite.getContext() ,"pelmevio_popup_outsideRoom_loadingTime","time", String.valueOf(loadTime), "type", pageType);
    }

    /**
     * If key equals key1, the second put overwrites the first, and only value1 is sent.
     */
    public static void onEvent(Context mContext, String name, String key, String value, String key1, String value1) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        map.put(key1, value1);
        onEvent(mContext, name, map);
    }

    public static void onEvent(Context mContext, String name, String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        onEvent(mContext, name, map);
    }

    /**
     * Sends an event with no parameters; the map-based onEvent then builds an empty map, so
     * "__user__" is the only entry reported.
     */
    public static void onEvent(Context mContext, String eventId) {
        if(mContext == null){
            return;
        }
        onEvent(mContext, eventId, null);
    }

    /**
     * Replaces the cached id; passing null or an empty string makes the next onEvent fetch it
     * again from UserUtilsLite.
     */
    public static void setUid(String uid) {
        EventAgentWrapper.uid =uid;
    }

    /**
     * The privacy check comes first, so before consent nothing is looked up or sent. A null map is
     * replaced by a new one so the user id can still be attached. The caller's map is changed in
     * place: "__user__" is added and overwrites any entry the caller stored under that key. The
     * count, upload level, sampling plan and test arguments are the same for every event, so
     * anything that varies per event has to go into the map.
     */
    public static void onEvent(Context mContext, String name, HashMap<String, String> map) {

        if (!PreferenceManagerLite.getBooleanPreference("key_privacy_protocol_confirm_request", false)) {
            return;
        }

        if (mContext == null) {
            return;  //为调用不出错
        }
        if (map == null) {
            map = new HashMap<String, String>();
        }
        if (TextUtils.isEmpty(uid)) {
            uid = UserUtilsLite.getUid();
        }
        map.put("__user__", uid);
        QHStatAgent.onEvent(mContext, name,map, 1, QHStatAgent.DataUploadLevel.L5,
                QHStatAgent.SamplingPlan.A, Statistics.MAIN_PAGE_ABTEST, abTestTag);
    }

    /*页面打点*/
    public static void onPagestart(Context context, String pathName) {

        // Page tracking uses the same privacy gate as events; the page name is also written to
        // logcat under the "pathTracer start" tag before QHStatAgent.onPageStart runs.
        if (!PreferenceManagerLite.getBooleanPreference("key_privacy_protocol_confirm_request", false)) {
            return;
        }

        android.util.Log.d("pathTracer start",pathName);
        QHStatAgent.onPageStart(context, pathName);
    }

    public static void onPageEnd(Context context, String pathName) {

        // Mirrors onPagestart with the same gate, logging under "pathTracer end" instead.
        if (!PreferenceManagerLite.getBooleanPreference("key_privacy_protocol_confirm_request", false)) {
            return;
        }

        android.util.Log.d("pathTracer end",pathName);
        QHStatAgent.onPageEnd(context, pathName);
    }


    public static void onResume(Context context) {

        // onPause is behind the same gate, so before consent neither half of the resume and pause
        // pair is recorded.
        if (!PreferenceManagerLite.getBooleanPreference("key_privacy_protocol_confirm_request", false)) {
            return;
        }

        QHStatAgent.onResume(context);
    }



    public static void onPause(Context context) {

        if (!PreferenceManagerLite.getBooleanPreference("key_privacy_protocol_confirm_request", false)) {
            return;
        }

        QHStatAgent.onPause(context);
    }

    public static void onPushEvent(Context context, String package_name, int push_type, String taskid) {

        // Bypasses the map-based onEvent, so no "__user__" entry is added to push reports.
        if (!PreferenceManagerLite.getBooleanPreference("key_privacy_protocol_confirm_request", false)) {
            return;
        }

        QHStatAgent.onPushEvent(context, package_name, push_type, taskid);
    }



    /**
     * The notification id is sent as a decimal string under "from", so id 7 becomes "7"; traceId
     * and batch are put into the map exactly as given, null included.
     */
    public static void onEnterFromNotification(Context mContext, final int id, final String traceId, final String batch) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", String.valueOf(id));
        hashMap.put("traceID", traceId);
        hashMap.put("batch", batch);
        onEvent(mContext, "enter_from_notification", hashMap);
    }

    /**
     * Uses the same keys as the enter and display events, but without "batch".
     */
    public static void onReceiveNotification(Context mContext, final int id, final String traceId){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", String.valueOf(id));
        hashMap.put("traceID", traceId);
        onEvent(mContext, "receive_notification", hashMap);
    }

    public static void onDisplayNotification(Context mContext, final int id, final String traceId, final String batch) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", String.valueOf(id));
        hashMap.put("traceID", traceId);
        hashMap.put("batch", batch);
        onEvent(mContext, "display_notification", hashMap);
    }
    /**
     * The event name is "login_success_" followed by from, so from "phone" gives
     * "login_success_phone"; a null from gives "login_success_null", because %s prints null as
     * "null".
     */
    public static void onLogingSucessEvent(Context mContext,String from){
        onEvent(mContext,String.format("login_success_%s",from));
    }

    /**
     * Uses the same pattern with "active_success_", so each distinct cid becomes a separate event
     * name.
     */
    public static void onActiveSucessEvent(Context mContext,String cid){
        onEvent(mContext,String.format("active_success_%s",cid));
    }

    public static void onCheckUpdateClickEvent(Context mContext,String type){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", type);
        onEvent(mContext, "check_update_click", hashMap);
    }

    public static void switchTabFragment(Context mContext, String uid,String type){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", uid);
        hashMap.put("recommentid", type);
        onEvent(mContext, "switch_recomment_tab", hashMap);
    }

    public static void onFocuseEvent(Context mContext, String uid, String liveid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", uid);
        hashMap.put("liveid", liveid);
        onEvent(mContext, "focuse_event", hashMap);
    }

    public static void onFocuseCancelEvent(Context mContext, String uid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", uid);
        onEvent(mContext, "cancel_focuse_event", hashMap);
    }

    public static void onUriJump(Context context, Uri uri) {

        if (uri == null) {
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uri", uri.toString());
        hashMap.put("path", uri.getPath());
        Set<String> params = uri.getQueryParameterNames();
        if (params != null) {
            for (String key : params) {
                hashMap.put(key, uri.getQueryParameter(key));
            }
        }
        onEvent(context, "uri_jump", hashMap);
    }

    public static void onClickToDynamic(Context context, String type, String tab) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("new", type);
        hashMap.put("entrance", tab);
        onEvent(context, "post_in", hashMap);
    }

    public static void onPaymentBannerClick(Context context, String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("activity_id", id);
        onEvent(context, "payment_banner_click", hashMap);
    }

    /**
     * EasyMap extends HashMap, so this call resolves to the map-based onEvent.
     */
    public static void onShareButtonClick(Context context, String type) {

        onEvent(context, "share_button_click", new EasyMap("page", type));
    }

    public static void onShareCancel(Context context, String channel, String type, int relatedId) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channel", channel);
        hashMap.put("relatedId", type);
        hashMap.put("from", String.valueOf(relatedId));
        onEvent(context, "share_content_cancel", hashMap);
    }

    public static void onShareFailed(Context context, String channel, String type, int relatedId, String errCode) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channel", channel);
        hashMap.put("relatedId", type);
        hashMap.put("from", String.valueOf(relatedId));
        hashMap.put("errCode", errCode);
        onEvent(context, "share_content_failed", hashMap);
    }

    /**
     * String.valueOf turns a null text into the literal "null"; every other value is put into the
     * map as given.
     */
    public static void onShareSuccess(Context context, String channel, String type, int relatedId, String text, String page, String share_type, String origin_liveid, String origin_authorid) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channel", channel);
        hashMap.put("relatedId", type);
        hashMap.put("from", String.valueOf(relatedId));
        hashMap.put("textMD5", String.valueOf(text));
        hashMap.put("page", page);
        hashMap.put("type", share_type);
        hashMap.put("origin_liveid", origin_liveid);
        hashMap.put("origin_authorid", origin_authorid);
        onEvent(context, "share_content_success", hashMap);
    }


    /**
     * Sends empty strings for origin_liveid and origin_authorid, so both keys are present in every
     * share_event.
     */
    public static void onContentShare(Context context, String channel, String type, String page, String share_type) {
        onContentShare(context, channel, type, page, share_type, "", "");
    }

    public static void onContentShare(Context context, String channel, String type, String page, String share_type, String origin_liveid, String origin_authorid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channel", channel);
        hashMap.put("relatedId", type);
        hashMap.put("page", page);
        hashMap.put("type", share_type);
        hashMap.put("origin_liveid", origin_liveid);
        hashMap.put("origin_authorid", origin_authorid);
        onEvent(context, "share_event", hashMap);
    }

    /**
     * Passes a null map, which the map-based onEvent replaces with an empty one.
     */
    public static void onClickEvent(Context context, String param, String name) {
        onClickEvent(context, param, name, null);
    }

    /**
     * The event id is the context's simple class name, param and name joined by NAME_DIVIDER; a
     * context of class MainActivity with param "tab" and name "open" gives
     * "MainActivity_tab_open". A null context, param or name sends nothing.
     */
    public static void onClickEvent(Context context, String param, String name, HashMap<String, String> hashMap) {

        if (context == null || param == null || name == null) {
            return;
        }

        String id = context.getClass().getSimpleName() + NAME_DIVIDER + param + NAME_DIVIDER + name;
        EventAgentWrapper.onEvent(context, id, hashMap);
    }

    public static void onOnclickSearchRoom(Context context, String search, String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", search);
        hashMap.put("live_status", type);
        onEvent(context, "pelmevio_search_room_click_room", hashMap);

    }
    /**
     * Takes no context and uses the one from AppEnvLite; "time" is the click time in epoch
     * milliseconds.
     */
    public static void clickMessageJumpToRoom(String uid, String liveid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", uid);
        hashMap.put("anchorId", liveid);
        hashMap.put("time", String.valueOf(System.currentTimeMillis()));
        onEvent(AppEnvLite.getContext() ,"pelmevio_message_click_room", hashMap);

    }



    /**
     * Checks the privacy preference itself and again inside onEvent. A null channel or status
     * sends nothing; otherwise each is reported by its enum constant's name().
     */
    public static void onPayment(final Context context, final Events.PaymentChannel paymentChannel, final Events.PaymentStatus paymentStatus) {

        if (!PreferenceManagerLite.getBooleanPreference("key_privacy_protocol_confirm_request", false)) {
            return;
        }

        if (paymentChannel == null || paymentStatus == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channel", paymentChannel.name());
        hashMap.put("status", paymentStatus.name());
        onEvent(context, Events.PAYMENT_EVENT, hashMap);
    }

    /**
     * One map is sent under two event names, so both reports carry the same entries, including the
     * "__user__" that the first call adds. publicroom_enter is "common" when enter_by_common is
     * true and "author" otherwise; numbers are sent as decimal strings.
     */
    public static void onProomWatchTimeEvent(Context context, String from, long startTime, long watchTime, String liveId, String type, int position, String authorid, int hot_position, String mode, boolean enter_by_common, String publicroomid, String pubauthorid, String tjdot) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("startTime", String.valueOf(startTime));
        hashMap.put("watchTime", String.valueOf(watchTime));
        hashMap.put("liveid", liveId);
        hashMap.put("tag", type);
        hashMap.put("tagPosition", String.valueOf(position));
        hashMap.put("from", from);
        hashMap.put("authorId", authorid);
        hashMap.put("hot_position", String.valueOf(hot_position));
        hashMap.put("publicroom_enter", enter_by_common ? "common" : "author");
        hashMap.put("publicroom_mode", mode);
        hashMap.put("publicroomid", publicroomid);
        hashMap.put("pubauthorid", pubauthorid);
        hashMap.put("tjdot", tjdot);
        onEvent(context, "living_watch_time_event", hashMap);
        onEvent(context, "pelmevio_room_play_time", hashMap);
        HLog.d(TAG,"watch_time-----》proom, watche time = " + watchTime +", proom id = , mode:" +mode+", authorId:" + authorid + ", prid:" + publicroomid + ", pubAuthor:" +pubauthorid);
    }

    public static void onReChargeClick(Context context, String from, String uid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("recharge_type", from);
        hashMap.put("uid", uid);
        onEvent(context, Events.RECHARGE_TYPE_CLICK, hashMap);
    }

    public static  void  onHitwordSendEvent(Context mContext, String str){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("str", str);
        onEvent(mContext, "hitword_send", hashMap);
    }

    public static void sendBackpackSuccess(Context context, String userId, String itemId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userID", userId);
        hashMap.put("itemID", itemId);
        onEvent(context, "item_use_success", hashMap);
    }

    public static void sendBackpackFail(Context context, String userId, String itemId, String errcode, String errmsg) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userID", userId);
        hashMap.put("itemID", itemId);
        hashMap.put("errcode", errcode);
        hashMap.put("errmsg", errmsg);
        onEvent(context, "item_use_failed", hashMap);
    }

    public static void onRecordCommentsBlock(Context context, String liveID, String viewerID, String uid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("liveID", liveID);
        hashMap.put("uid", viewerID);
        hashMap.put("viewerID", uid);
        onEvent(context, "record_comments_block", hashMap);
    }

    public static void onRecordAddBlacklist(Context context, String viewerID, String uid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", viewerID);
        hashMap.put("viewerID", uid);
        onEvent(context, "record_add_blacklist", hashMap);
    }

    public static void onRecordFeipingSend(Context context, String liveID, String viewerID, String uid, int viewerRank, int pingcouponType) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("liveID", liveID);
        hashMap.put("uid", viewerID);
        hashMap.put("viewerID", uid);
        hashMap.put("viewerRank", String.valueOf(viewerRank));
        hashMap.put("piaopingType", String.valueOf(pingcouponType));
        onEvent(context, "record_feiping_send", hashMap);
    }

    public static void onProomLinkWindowClick(Context context, String liveid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", liveid);
        onEvent(context, "publicroom_linkwindow", hashMap);
    }

    /**
     * isFree values 1, 2 and 3 map to model "standard", "free" and "fm"; any other value still
     * sends the event, just without a "model" key.
     */
    public static void onProomLinkApply(Context context, int isFree) {
        HashMap<String, String> hashMap = new HashMap<>();
        if(isFree == 1){
            hashMap.put("model", "standard");
        }else if(isFree == 2){
            hashMap.put("model", "free");
        }else if(isFree == 3){
            hashMap.put("model", "fm");
        }
        onEvent(context, "publicroom_apply_link", hashMap);
    }

    public static void onAdsClick(Context context, String aid, int position) {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("aid", aid);
        hashMap.put("position", String.valueOf(position));
        onEvent(context, "ads_click", hashMap);
    }

    /**
     * HashMap with a one-entry constructor and a chainable add(). For example, new
     * EasyMap("a","1").add("b","2") holds two entries.
     */
    public static class EasyMap extends HashMap<String, String> {
        public EasyMap(String key, String value) {
            super();
            put(key, value);
        }

        /**
         * A repeated key replaces the earlier value, just as with put.
         */
        public EasyMap add(String key, String value) {
            put(key, value);
            return this;
        }
    }

    /**
     * Reuses the shared giftSwitchHashMap; clearing it first keeps a previous gift_fix_amount
     * event's "type" and "number" out of this report.
     */
    public static void giftSwitch(Context context, String tag) {
        giftSwitchHashMap.clear();
        giftSwitchHashMap.put("categoryid", tag);
        onEvent(context, "gift_switch", giftSwitchHashMap);
    }

    /**
     * Shared by giftSwitch and giftRepeatSend instead of a new map per call; it is set up when the
     * class loads, so declaring it after giftSwitch has no effect on use.
     */
    private static HashMap<String,String> giftSwitchHashMap = new HashMap<>();
    /**
     * Clears the shared map, then sends the gift type and the count as a decimal string, so a
     * count of 10 becomes "10".
     */
    public static void giftRepeatSend(Context context, String tag, long count) {
        giftSwitchHashMap.clear();
        giftSwitchHashMap.put("type", tag);
        giftSwitchHashMap.put("number", String.valueOf(count));
        onEvent(context, "gift_fix_amount", giftSwitchHashMap);
    }

    /**
     * live_status is set only when isLiving is true: "0" if isOfflive is true or type is "not",
     * otherwise "2" for type "offline", otherwise "1". For example, isLiving true, isOfflive false
     * and type "offline" give "2". When isLiving is false the empty value skips the key, leaving
     * "which" as the only caller entry.
     */
    public static void onOpenGiftPanel(Context context, boolean isLiving, boolean isOfflive, String type, String from) {
        String gomddtype;
        if(isLiving){
            if(isOfflive || "not".equals(type)){
                gomddtype = "0";
            }else if ("offline".equals(type)){
                gomddtype = "2";
            }else {
                gomddtype = "1";
            }
        }else{
            gomddtype = "";
        }
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("which", from);
        if(!TextUtils.isEmpty(gomddtype)){
            hashMap.put("live_status",gomddtype);
        }
        onEvent(context, "pelmevio_gift_panel_open", hashMap);
    }

    /**
     * Each of the three gender entry methods sends its Events constant with no parameters.
     */
    public static void enterGenderAll(Context context){
        onEvent(context, Events.LOCAL_ENTER_GENDER_ALL);
    }

    public static void enterGenderFemale(Context context){
        onEvent(context, Events.LOCAL_ENTER_GENDER_FEMALE);
    }

    public static void enterGenderMale(Context context){
        onEvent(context, Events.LOCAL_ENTER_GENDER_MALE);
    }

}
