/*
 * Keeps gift lists for each platform code in memory and in preferences, and fetches a new list
 * from the server when the server's version differs from the local one. parseListBean parses a
 * list's JSON: its "gift" object fills the shared key-to-GiftModel map, and each category's gift
 * keys are resolved against that map, with a stored "MySelfData" category merged in for some
 * platforms. loadBean reads the memory cache first and falls back to the stored JSON.
 * fetchGiftList saves new JSON through saveGiftList and notifies the GiftUpdateCallBack. On a
 * first download it preloads every gift's resources; otherwise it stores two lists of gifts, those
 * new or changed and those gone or changed, which refreshResources later downloads or clears. The
 * static platform-to-version map is serialized into the JSON sent with each version request, so
 * initLocalVersions has to run before requestGiftVersions.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.model.version.GiftVersionBean;
import com.bralefen.detail.gift.model.version.GiftVersionList;
import com.bralefen.detail.gift.preload.GiftResManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.TimeUtils;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.lidroid.xutils.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有礼物列表，包括自定义类型
 */
public class GiftBaseCache {

    private static final String LOG_TAG = "GiftBaseCache";

    /**
     * Platform codes sent as the "platform" post parameter of the list request and used as keys of
     * beanCache, and as decimal strings as keys of platformVersions.
     */
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_GAME = 15;
    public static final int TYPE_PK = 17;
    public static final int TYPE_WELFARE = 19;
    public static final int TYPE_MESSAGE = 4;
    public static final int TYPE_SPECIAL = 20;
    public static final int TYPE_CODE_21 = 21;
    public static final int TYPE_LOTTERY = 24;
    public static final int TYPE_PROOM = 25;
    public static final int TYPE_P2P_VIDEO = 26;

    /**
     * Preference keys for Gson JSON arrays of GiftModel written by fetchGiftList after a list
     * update and read back by refreshResources.
     */
    public static final String OLD_LIST_REMOVE_KEY = "oldListRemoveKey";
    public static final String NEW_LIST_REMOVE_KEY = "newListRemoveKey";

    /**
     * Static, so every instance shares it: maps a platform code as a string (for example "25") to
     * the last known list version, and is filled by initLocalVersions and updateVersion.
     */
    static private ConcurrentHashMap<String, String> platformVersions = new ConcurrentHashMap<String, String>();
    /**
     * Serialized form of platformVersions, sent as "localVersion" by requestGiftVersions, for
     * example {"local_version_list":[{"platform":"25","version":"0"}]}; it stays null until
     * buildLocalVersionJson first runs.
     */
    private static String localVersionJson;

    /**
     * Holds only TYPE_PROOM (25), so initLocalVersions seeds, and UpdateAllVersionCallBack checks,
     * only that platform.
     */
    public static final int[] DEFAULT_PLATFORMS = {TYPE_PROOM};

    /**
     * Same string buildPrefKey returns for TYPE_PROOM without the "_mySelf" suffix.
     */
    public static final String PROOM_TYPE_KEY = "gift_proom_type";

    public static boolean isPkType(int platform) {
        return platform == TYPE_PK;
    }

    public static boolean isGameType(int platform) {
        return platform == TYPE_GAME;
    }

    public static boolean isSpecialType(int platform) {
        return platform == TYPE_SPECIAL;
    }

    public static boolean isTypeCode21(int platform) {
        return platform == TYPE_CODE_21;
    }

    public static boolean isLiveType(int platform) {
        return platform == TYPE_LIVE;
    }

    public static boolean isLotteryType(int platform) {
        return platform == TYPE_LOTTERY;
    }

    public static boolean isProomType(int platform) {
        return platform == TYPE_PROOM;
    }

    public static boolean isP2pVideoType(int platform) {
        return platform == TYPE_P2P_VIDEO;
    }

    /**
     * Keyed by the key of each entry in the list JSON's "gift" object; parseGiftModels only adds
     * or overwrites entries, so models from earlier parses stay, and every parsed bean's
     * gitInfoMap points at this same map.
     */
    protected Hashtable<String, GiftModel> giftModelMap = new Hashtable<String, GiftModel>();
    /**
     * Unlike giftModelMap, cleared on each parse that finds a "gift" object, so it holds only the
     * models of the latest parsed list; fetchGiftList copies it before and after a save to diff
     * the two.
     */
    protected List<GiftModel> giftList = new ArrayList<GiftModel>();

    /**
     * Memory cache of parsed lists by platform code; Hashtable rejects null keys and values.
     */
    private Hashtable<Integer, GiftListBean> beanCache = new Hashtable<Integer, GiftListBean>();

    /**
     * Only the latest task of each kind is kept, so cancelRequests can cancel only that one.
     */
    private HttpTask versionTask;
    private HttpTask listTask;
    private GiftUpdateCallBack updateCallBack;

    /**
     * Runs its body only while the static map is empty, so only the first call in the process
     * seeds it. Each default platform gets the version of its stored list, or "0" when nothing is
     * stored, and the JSON is rebuilt.
     */
    final void initLocalVersions() {
        if (platformVersions.isEmpty()) {
            for (int i = 0; i < DEFAULT_PLATFORMS.length; i++) {
                GiftListBean localBean = loadBean(DEFAULT_PLATFORMS[i]);
                if (localBean != null) {
                    platformVersions.put(String.valueOf(localBean.platform),
                            localBean.version);
                } else {
                    platformVersions.put(String.valueOf(DEFAULT_PLATFORMS[i]),
                            "0");
                }
            }

            buildLocalVersionJson();
        }
    }

    /**
     * True for every code except 17, 20, 21 and 25. For TYPE_LIVE (1) the stored custom category
     * is read from "gift_live_type_mySelf".
     */
    private boolean needsMySelfData(int platform) {
        return !isPkType(platform) && !isSpecialType(platform) && !isTypeCode21(platform) && !isProomType(platform);
    }

    /**
     * 缓存GiftListBean列表
     *
     * @param platform 区分Pk和live等
     * @param data     礼物列表的json数据
     */
    private synchronized void parseAndCacheList(int platform, String data) {
        // Platform 0 or empty data leaves the cache and the versions unchanged.
        if (platform == 0 || TextUtils.isEmpty(data)) {
            return;
        }
        String mySelf = "";
        if (needsMySelfData(platform)) {
            mySelf = PreferenceCacheManagerLite.getString(
                    buildPrefKey(platform, true));
            if (!TextUtils.isEmpty(mySelf)) {
                HLog.write2File(LOG_TAG, "gift mygift mySelf =" + mySelf);
            }
        }
        // Parsing also refills giftList and giftModelMap as a side effect (through
        // parseGiftModels).
        GiftListBean bean = parseListBean(data, mySelf, platform);
        if (bean != null) {
            // The version is recorded only for a non-null bean, so localVersionJson follows the
            // last list that parsed.
            updateVersion(String.valueOf(platform), bean.version);
        }
        beanCache.put(platform, bean);
    }

    /**
     * Parsing and caching run before persisting, inside one try, so if parseAndCacheList throws,
     * the raw JSON is not written under getPrefKey(platform).
     */
    private synchronized void saveGiftList(int platform, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            parseAndCacheList(platform, data);
            PreferenceCacheManagerLite.putString(getPrefKey(platform),
                    data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds localVersionJson only when the version changes or no entry exists. Example: local
     * "0", server "12" gives an entry of "12" and a rebuilt JSON; local "12", server "12" does
     * nothing.
     */
    private void updateVersion(String platform, String version) {
        String local_version = platformVersions.get(platform);
        boolean needRefresh = TextUtils.isEmpty(local_version)
                || !TextUtils.equals(local_version, version);
        if (needRefresh) {
            platformVersions.put(platform, version);
            buildLocalVersionJson();
        }
    }

    // 转化下所有礼物的数据
    private synchronized void parseGiftModels(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject all = new JSONObject(data);
            JSONObject gifts = all.optJSONObject("gift");
            if (gifts == null) {
                return;
            }
            giftList.clear();
            // 遍历，将原始数据转化为礼物模型
            Iterator<String> iterator = gifts.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String info = gifts.optString(key);
                if (!TextUtils.isEmpty(info)) {
                    GiftModel giftModel = JSONUtils.fromJson(GiftModel.class,
                            info);
                    // Entries that fail to parse or lack a giftid are skipped and never reach
                    // either collection.
                    if (giftModel == null || TextUtils.isEmpty(giftModel.giftid)) {
                        continue;
                    }
                    giftModelMap.put(key, giftModel);
                    giftList.add(giftModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * The array follows ConcurrentHashMap iteration order, so platform entries have no fixed
     * order.
     */
    private void buildLocalVersionJson() {
        Iterator<Map.Entry<String, String>> iterator = platformVersions.entrySet().iterator();
        try {
            JSONObject versionObject = new JSONObject();
            JSONArray array = new JSONArray();
            if (iterator == null) {
                return;
            }
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                JSONObject object = new JSONObject();
                object.put("platform", entry.getKey());
                object.put("version", entry.getValue());
                array.put(object);
            }
            versionObject.put("local_version_list", array);
            localVersionJson = versionObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies source first so that later clears of giftList by another parse do not change what
     * gets preloaded. Nothing is submitted for an empty list or when NetworkUtils reports no
     * network; the preload itself runs in the JobWorker task's onComplete.
     */
    private void downloadResources(List<GiftModel> source,
                                   List<GiftCustomRepeatBean> beansList) {
        // 保存图片和pag等资源
        List<GiftModel> copy = new ArrayList<>();
        try {
            copy.addAll(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (copy.size() <= 0) {
            return;
        }
        if (NetworkUtils.isAvailable(BaseApplication.getContext())) {
            JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                @Override
                public void onComplete(Object data) {
                    GiftResManager.getInstance().preloadGiftRes(copy,
                            beansList);
                }
            });
        }
    }

    /**
     * Platform 0 never matches an entry; this reads memory only and does not parse.
     */
    private synchronized GiftListBean getCachedBean(int platform) {
        if (platform == 0) {
            return null;
        }
        return beanCache.get(platform);
    }

    /**
     * Only onAsyncResponse delivers data: the response's "data" object is serialized back to a
     * string for the callback. A response that is null or lacks "data" calls neither onListLoaded
     * nor onListFailed.
     */
    private void requestGiftList(String reqpos, final int platform,
                                 final GetListCallBack callBack) {
        final JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {

            @Override
            public void onResponse(JSONObject data) {
            }

            @Override
            public void onAsyncResponse(JSONObject data) {
                if (data == null) {
                    return;
                }
                JSONObject all = data.optJSONObject("data");
                if (all == null) {
                    return;
                }
                if (callBack != null) {
                    callBack.onListLoaded(all.toString());
                    return;
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg,
                                  JSONObject response) {
                if (callBack != null) {
                    callBack.onListFailed();
                }
            }
        };
        Map<String, String> gets = new HashMap<String, String>();
        gets.put("f", "android_new");
        gets.put("req_pos", reqpos);
        // lastLaunchTime is read from preferences and sent as 0 when it was never stored.
        gets.put("lastLaunchTime", String.valueOf(PreferenceManagerLite
                .getLong("lastLaunchTime", 0L)));
        String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.giftListUrl,
                gets);
        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("gzip", "1");
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("support_vote_gift", 1);
        request.addSecurityPostParameter("device_platform", "android");
        // Overwrites any earlier list task handle, so cancelRequests can only reach the newest
        // one.
        listTask = HttpClient.addRequest(request);
    }

    /**
     * Posts the current localVersionJson and passes the list from the response's "data" (parsed as
     * GiftVersionBean) to the callback. If that string fails to parse, neither callback method
     * runs.
     */
    final void requestGiftVersions(String reqPos, final GetVersionCallBack callBack) {
        final JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {

            @Override
            public void onResponse(JSONObject data) {
            }

            @Override
            public void onAsyncResponse(JSONObject data) {
                if (data == null) {
                    return;
                }
                HLog.write2File(LOG_TAG,
                        "getGiftListVersion onAsyncResponse:" + data.toString());
                String all = data.optString("data");
                GiftVersionBean bean = JSONUtils.fromJson(GiftVersionBean.class,
                        all);
                if (callBack != null && bean != null) {
                    callBack.onVersionsLoaded(bean.list);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg,
                                  JSONObject response) {
                if (callBack != null) {
                    callBack.onVersionsFailed();
                }
            }
        };
        Map<String, String> gets = new HashMap<String, String>();
        gets.put("f", "android_new");
        gets.put("req_pos", reqPos);
        gets.put("lastLaunchTime", String.valueOf(PreferenceManagerLite
                .getLong("lastLaunchTime", 0L)));
        String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.giftVersionUrl,
                gets);
        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("localVersion", localVersionJson);
        versionTask = HttpClient.addRequest(request);
    }

    // 区分用户自己生成的礼物类型
    private synchronized String buildPrefKey(int platform, boolean mySelf) {
        if (platform == 0) {
            return null;
        }
        String mySelfOrNor = "";
        if (mySelf) {
            mySelfOrNor = "_mySelf";
        }
        int status = -1;
        String prefKey = "";
        switch (platform) {
            case TYPE_LIVE:
                status = TYPE_LIVE;
                prefKey = "gift_live_type";
                break;
            case TYPE_GAME:
                status = TYPE_GAME;
                prefKey = "gift_game_type";
                break;
            case TYPE_PK:
                status = TYPE_PK;
                prefKey = "gift_pk_type";
                break;
            case TYPE_MESSAGE:
                status = TYPE_MESSAGE;
                prefKey = "gift_message_type";
                break;
            case TYPE_SPECIAL:
                status = TYPE_SPECIAL;
                prefKey = "gift_special_type";
                break;
            case TYPE_LOTTERY:
                status = TYPE_LOTTERY;
                prefKey = "gift_lottery_type";
                break;
            case TYPE_WELFARE:
                status = TYPE_WELFARE;
                prefKey = "gift_welfare_type";
                break;
            case TYPE_PROOM:
                status = TYPE_PROOM;
                prefKey = "gift_proom_type";
                break;
            case TYPE_P2P_VIDEO:
                status = TYPE_P2P_VIDEO;
                prefKey = "gift_p2p_video_type";
                break;
            default:
                break;
        }
        // status stays -1 only when no case matched, which turns unlisted codes into the empty
        // key.
        if (status == -1) {
            return "";
        } else {
            return prefKey + mySelfOrNor;
        }
    }

    /**
     * Returns the first category whose name is exactly "MySelfData", or null; used so a stored
     * custom category is not added a second time.
     */
    protected synchronized Category findMySelfCategory(GiftListBean bean) {
        if (bean == null) {
            return null;
        }
        for (Category c : bean.category) {
            if (c.categoryName.equals("MySelfData")) {
                return c;
            }
        }
        return null;
    }

    /**
     * Keyed by giftid; a later model with the same giftid overwrites an earlier one, and an empty
     * list gives an empty map.
     */
    public Map<String, GiftModel> toGiftMap(List<GiftModel> giftModels) {
        Map<String, GiftModel> result = new HashMap<>();
        for (int i = 0; i < giftModels.size(); i++) {
            GiftModel model = giftModels.get(i);
            result.put(model.giftid, model);
        }
        return result;
    }

    /**
     * Removes from clazzOldList, which it mutates, every gift also in clazzNewList whose resources
     * match, and returns what remains: gifts of the second map that are absent from the first or
     * changed. Both pag compare the first repeatPag md5, both webm the first effectWebm md5, and
     * both H264 the first effectH264 md5. Each then also compares the first effect md5 when both
     * sides have one, and counts as unchanged when either lacks one. Any other pair compares only
     * the first effect md5, and stays in the result when either side lacks effect.
     */
    private List<GiftModel> filterUnchangedGifts(Map<String, GiftModel> clazzNewList, Map<String, GiftModel> clazzOldList) {
        for (Map.Entry<String, GiftModel> entry : clazzNewList.entrySet()) {
            if (entry.getValue() != null) {
                String giftid = entry.getValue().giftid;
                GiftModel oldModel = clazzOldList.get(giftid);
                if (oldModel != null) {
                    GiftModel newModel = entry.getValue();

                    // Example: gift "101" in both maps, both pag, repeatPag md5 equal, and no
                    // effect list on the new model, so it is removed as unchanged.
                    if (newModel.isPag() && oldModel.isPag()) {
                        //判断repeatPag资源有没有更新
                        if (TextUtils.equals(newModel.property.repeatPag.get(0).md5,oldModel.property.repeatPag.get(0).md5)) {
                            //判断主视频资源有没有更新
                            if (newModel.property.effect != null && !newModel.property.effect.isEmpty() && oldModel.property.effect != null && !oldModel.property.effect.isEmpty()) {
                                if (TextUtils.equals(newModel.property.effect.get(0).md5,
                                        oldModel.property.effect.get(0).md5)) {
                                    clazzOldList.remove(giftid);
                                }
                            } else {
                                clazzOldList.remove(giftid);
                            }
                        }
                    } else if (newModel.isWebm() && oldModel.isWebm()) {
                        if (TextUtils.equals(newModel.property.effectWebm.get(0).md5,
                                oldModel.property.effectWebm.get(0).md5)) {
                            //判断主视频资源有没有更新
                            if (newModel.property.effect != null && !newModel.property.effect.isEmpty() && oldModel.property.effect != null && !oldModel.property.effect.isEmpty()) {
                                if (TextUtils.equals(newModel.property.effect.get(0).md5,
                                        oldModel.property.effect.get(0).md5)) {
                                    clazzOldList.remove(giftid);
                                }
                            } else {
                                clazzOldList.remove(giftid);
                            }
                        }
                    } else if (newModel.isH264() && oldModel.isH264()) {
                        if (TextUtils.equals(newModel.property.effectH264.get(0).md5,
                                oldModel.property.effectH264.get(0).md5)) {
                            //判断主视频资源有没有更新
                            if (newModel.property.effect != null && !newModel.property.effect.isEmpty() && oldModel.property.effect != null && !oldModel.property.effect.isEmpty()) {
                                if (TextUtils.equals(newModel.property.effect.get(0).md5,
                                        oldModel.property.effect.get(0).md5)) {
                                    clazzOldList.remove(giftid);
                                }
                            } else {
                                clazzOldList.remove(giftid);
                            }
                        }
                    } else {
                        //全动画礼物的比较
                        if (newModel.property != null && newModel.property.effect != null && !newModel.property.effect.isEmpty() && oldModel.property != null && oldModel.property.effect != null && !oldModel.property.effect.isEmpty()) {
                            if (TextUtils.equals(newModel.property.effect.get(0).md5,
                                    oldModel.property.effect.get(0).md5)) {
                                clazzOldList.remove(giftid);
                            }
                        }
                    }
                }
            }
        }
        return new ArrayList<>(clazzOldList.values());
    }

    /**
     * 解析成bean，并加入用户自定义的礼物类型
     */
    private synchronized GiftListBean parseListBean(String data, String mySelf, int platform) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        parseGiftModels(data);
        GiftListBean bean = null;
        try {
            bean = JSONUtils.fromJson(GiftListBean.class, data);
            // 如果category为空，不需要继续解析
            if (bean == null || bean.category == null
                    || bean.category.size() == 0) {
                if (bean != null) {
                    bean.processPortList(10);
                }
                return bean;
            }
            bean.platform = platform;
            // 将保存的自定义的礼物类型加进去
            if (!TextUtils.isEmpty(mySelf)) {
                Category mc = JSONUtils.fromJson(Category.class,
                        mySelf);
                if (mc != null && findMySelfCategory(bean) == null) {
                    // Inserted at index 0, so the stored custom category comes first, and only
                    // when the server list has no "MySelfData" category of its own.
                    bean.category.add(0, mc);
                }
            }
            // 我的列表中找不到礼物模型的礼物，需要移除
            List<String> removeList = new ArrayList<String>();

            for (int i = 0; i < bean.category.size(); i++) {
                Category c = bean.category.get(i);
                if (c == null) {
                    continue;
                }

                c.platform = platform;
                if (c != null && c.gift != null && c.gift.size() != 0) {
                    // removeList is reused per category, so it must be emptied before each
                    // category's keys are checked.
                    removeList.clear();
                    // giftModels is rebuilt from scratch on every parse, so repeated parses do not
                    // duplicate entries.
                    if (c.giftModels == null) {
                        c.giftModels = new ArrayList<GiftModel>();
                    } else {
                        c.giftModels.clear();
                    }
                    // 遍历礼物列表
                    for (String key : c.gift) {
                        if (TextUtils.isEmpty(key)) {
                            HLog.write2File(LOG_TAG,
                                    "tester,组合礼物出现致命错误出错的我的列表数据\n" + mySelf);
                            continue;
                        }
                        GiftModel gm = getGiftModel(key);
                        if (gm == null) {
                            // A key with no model is dropped from the key list only in
                            // "MySelfData"; other categories keep the key but get no model for it.
                            if (c.categoryName.equals("MySelfData")) {
                                removeList.add(key);
                            }
                            continue;
                        }
                        c.giftModels.add(gm);
                        // For PK lists, free PK gifts are collected in pkFreeGiftModel after their
                        // progress is reset by resetPKFreeProgress.
                        if (GiftBaseCache.isPkType(platform) && gm.isPKFreeGift()) {
                            if (bean.pkFreeGiftModel == null) {
                                bean.pkFreeGiftModel = new HashSet<GiftModel>();
                            }
                            gm.resetPKFreeProgress();
                            bean.pkFreeGiftModel.add(gm);
                        }
                    }
                    c.gift.removeAll(removeList);
                }
            }
            bean.processPortList(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bean shares this instance's giftModelMap rather than holding its own.
        bean.gitInfoMap = giftModelMap;
        return bean;
    }

    public void setUpdateCallBack(GiftUpdateCallBack callBack) {
        updateCallBack = callBack;
    }

    public void cancelRequests() {
        if (versionTask != null) {
            versionTask.cancel();
            versionTask = null;
        }
        if (listTask != null) {
            listTask.cancel();
            listTask = null;
        }
    }

    public void clearUpdateCallBack() {
        updateCallBack = null;
    }

    /**
     * Platform 0 and null beans are ignored, so loadBean can pass an unparsed result without
     * effect.
     */
    public synchronized void putCachedBean(int platform, GiftListBean bean) {
        if (platform == 0 || bean == null) {
            return;
        }
        beanCache.put(platform, bean);
    }

    /**
     * Runs on a new thread: seeds versions, then requests them; needNotity becomes the callback
     * flag for any fetchGiftList that follows.
     */
    public void updateAll(String reqpos, boolean needNotity) {
        new UpdateAllThread(this, "GiftBaseCache-updateAll", reqpos, needNotity).start();
    }

    /**
     * Whether a list was already stored, checked before saving, picks the path. With none, the new
     * list is saved, the callback notified, and every gift preloaded. Otherwise old and new gift
     * lists are diffed and the diffs stored for refreshResources. callback only controls
     * onUpdateSuccess and onUpdateFailed.
     */
    protected void fetchGiftList(String reqpos, final int platform, final boolean callback) {
        if (platform == 0) {
            return;
        }
        requestGiftList(reqpos, platform, new GetListCallBack() {

            @Override
            public void onListLoaded(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                GiftListBean cachedBeanTemp = loadBean(platform);
                if (cachedBeanTemp == null) {
                    saveGiftList(platform, data);
                    GiftListBean cachedBean = loadBean(platform);
                    if (cachedBean != null) {
                        if (callback && updateCallBack != null) {
                            updateCallBack.onUpdateSuccess(platform, cachedBean);
                        }
                        downloadResources(giftList, cachedBean.repeat);
                        AppResLocalMgr.getInstance().downLoadSendGiftPagZipTask(giftList);//下载pag放入缓存
                    }
                } else {
                    List<GiftModel> list;
                    final GiftListBean cachedBean;
                    List<GiftModel> newList;
                    // Holding the instance monitor keeps the other synchronized methods from
                    // reparsing between the two snapshots, since saveGiftList clears and refills
                    // giftList.
                    synchronized (GiftBaseCache.this) {
                        list = copyGiftList(giftList); //保存上一份礼物列表
                        saveGiftList(platform, data); //更新到本地
                        cachedBean = loadBean(platform);  //获取最新礼物列表实例
                        newList = copyGiftList(giftList);  //获取最新礼物列表
                    }
                    if (callback && updateCallBack != null) {
                        updateCallBack.onUpdateSuccess(platform, cachedBean);
                    }

                    //需要释放和下载的资源保存到本地
                    List<GiftModel> newListRemove = filterUnchangedGifts(toGiftMap(list), toGiftMap(newList));
                    List<GiftModel> oldListRemove = filterUnchangedGifts(toGiftMap(newList), toGiftMap(list));
                    LivingLog.log(LOG_TAG, "getListSuccess: newListRemove.size==" + newListRemove.size());
                    LivingLog.log(LOG_TAG, "getListSuccess: oldListRemove.size==" + oldListRemove.size());
                    Gson gson = new Gson();
                    String oldListRemoveJson = gson.toJson(oldListRemove);
                    String newListRemoveJson = gson.toJson(newListRemove);
                    // Both lists persist until the next update overwrites them; refreshResources
                    // clears the files for the old list and downloads the new one.
                    PreferenceCacheManagerLite.putString(OLD_LIST_REMOVE_KEY, oldListRemoveJson);
                    PreferenceCacheManagerLite.putString(NEW_LIST_REMOVE_KEY, newListRemoveJson);

                }
            }

            @Override
            public void onListFailed() {
                if (callback && updateCallBack != null) {
                    updateCallBack.onUpdateFailed(platform);
                }
            }
        });
    }

    /**
     * With no stored list, this does a full fetch. Otherwise, when an update callback is set, it
     * reports the stored bean at once and refreshes resources, then fetches only if the server
     * version for this platform differs. The listener can get onUpdateSuccess twice, for the
     * stored bean and then the new one.
     */
    public void checkGiftVersion(String reqpos, final int platform, final boolean callback) {
        final GiftListBean cachedBean = loadBean(platform);
        if (cachedBean == null) {
            fetchGiftList(reqpos, platform, callback);
            return;
        }
        if (updateCallBack != null) {
            updateCallBack.onUpdateSuccess(platform, cachedBean);
            refreshResources(cachedBean);
        }
        requestGiftVersions(reqpos, new GetVersionCallBack() {

            @Override
            public void onVersionsLoaded(List<GiftVersionList> rlist) {
                if (rlist == null) {
                    return;
                }
                GiftListBean cachedBeanTemp = loadBean(platform);
                // The stored list can vanish while the request is in flight; then memory and
                // stored JSON are cleared and the full list fetched.
                if (cachedBeanTemp == null) {
                    clearGiftCache(platform);
                    fetchGiftList(reqpos, platform, callback);
                    return;
                }
                for (GiftVersionList version : rlist) {
                    if (platform != version.platform) {
                        continue;
                    }
                    // Only the first entry for this platform is checked, because of the return
                    // that follows; a response without this platform fetches nothing.
                    if (!version.version.equals(cachedBeanTemp.version)) {
                        fetchGiftList(reqpos, platform, callback);
                    }
                    return;
                }
            }

            @Override
            public void onVersionsFailed() {
                // Reported whenever a listener is set, whatever the callback flag says.
                if (updateCallBack != null) {
                    updateCallBack.onUpdateFailed(platform);
                }
            }
        });
    }

    /**
     * Clears the memory entry and the stored list JSON; the "_mySelf" key and the diff lists stay.
     */
    protected synchronized void clearGiftCache(int platform) {
        removeBean(platform);
        PreferenceCacheManagerLite.remove(getPrefKey(platform));
    }

    /**
     * Platform 0 replaces the whole cache rather than removing one entry.
     */
    private synchronized void removeBean(int platform) {
        if (platform == 0) {
            beanCache = new Hashtable<Integer, GiftListBean>();
            return;
        }
        beanCache.remove(platform);
    }

    /**
     * Shallow copy: the list is new but shares the GiftModel instances.
     */
    public List<GiftModel> copyGiftList(List<GiftModel> list) {
        return new ArrayList<GiftModel>(list);
    }

    /**
     * If the gift resource folder is empty, every current gift is preloaded. Otherwise the stored
     * diffs are applied: files of the old list are cleared and the new list is downloaded. The
     * stored diffs are not removed here, so each later call applies them again. The pag zip task
     * is queued on every call.
     */
    public void refreshResources(GiftListBean bean) {
        if (FileUtilsLite.isFolderEmpty(FileUtils.getGiftResDir())) { //没有下载过礼物
            downloadResources(giftList, bean.repeat);
        } else {
            String oldListRemoveJson = PreferenceCacheManagerLite.getString(OLD_LIST_REMOVE_KEY);
            String newListRemoveJson = PreferenceCacheManagerLite.getString(NEW_LIST_REMOVE_KEY);
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(oldListRemoveJson)) {
                List<GiftModel> oldList = gson.fromJson(oldListRemoveJson, new TypeToken<List<GiftModel>>() {
                }.getType());
                GiftVideoManager.clearOldFiles(oldList);
            }
            if (!TextUtils.isEmpty(newListRemoveJson)) {
                List<GiftModel> newList = gson.fromJson(newListRemoveJson, new TypeToken<List<GiftModel>>() {
                }.getType());
                downloadResources(newList, bean.repeat);
            }
        }
        //下载pag资源
        AppResLocalMgr.getInstance().downLoadSendGiftPagZipTask(giftList);
    }

    /**
     * A cached bean counts only if it has at least one category; otherwise the stored JSON is
     * parsed again on every call. Empty stored data returns null, and an empty-category parse
     * result is returned but not cached by putCachedBean.
     */
    protected synchronized GiftListBean loadBean(int platform) {
        GiftListBean bean = getCachedBean(platform);
        if (bean != null && bean.category != null && bean.category.size() > 0) {
            return bean;
        }
        String data = PreferenceCacheManagerLite.getString(
                getPrefKey(platform));
        String mySelf = "";
        if (needsMySelfData(platform)) {
            mySelf = PreferenceCacheManagerLite.getString(
                    buildPrefKey(platform, true));
            if (!TextUtils.isEmpty(mySelf)) {
                HLog.write2File(LOG_TAG, "gift mygift mySelf =" + mySelf);
            }
        }
        if (!TextUtils.isEmpty(data)) {
            try {
                bean = parseListBean(data, mySelf, platform);
                putCachedBean(platform, bean);
            } catch (Exception e) {
                e.printStackTrace();
                return bean;
            }
            return bean;
        }
        return null;
    }

    /**
     * Always read from the TYPE_LIVE list; null when that list or its repeat data is missing.
     */
    public List<GiftCustomRepeatBean> getRepeatBeans() {
        GiftListBean manifest = loadBean(TYPE_LIVE);

        if (manifest != null && manifest.repeat != null) {
            return manifest.repeat;
        }
        return null;
    }

    /**
     * Looks up by the "gift" object key, which may differ from the model's giftid.
     */
    protected synchronized GiftModel getGiftModel(String giftid) {
        return giftModelMap.get(giftid);
    }

    protected synchronized String getPrefKey(int platform) {
        return buildPrefKey(platform, false);
    }

    //获取我的礼物类型
    protected synchronized Category getMySelfCategory(int platform) {
        GiftListBean bean = loadBean(platform);
        if (bean == null || bean.category == null) {
            return null;
        }
        for (Category c : bean.category) {
            if (c.categoryName.equals("MySelfData")) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the position in the cached TYPE_LIVE category list whose category_id equals the
     * number as a string, reading memory only. Not found, or nothing cached, gives 0, the same as
     * a match at the first position.
     */
    public int indexOfCategory(int categoryIndex) {
        if (beanCache == null) {
            return 0;
        }
        GiftListBean listBean = beanCache.get(GiftBaseCache.TYPE_LIVE);
        if (listBean != null && listBean.category != null) {
            List<Category> alist = listBean.category;
            if (!alist.isEmpty()) {
                for (int i = 0; i < alist.size(); i++) {
                    Category category = alist.get(i);
                    if (category == null) {
                        continue;
                    }
                    if (TextUtils.equals(category.category_id, "" + categoryIndex)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Event "gift_download_start" with the version, the URL and the current time formatted in UTC.
     */
    public static void reportDownloadStart(String ver, String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ver", ver);
        map.put("url", url);
        map.put("time", TimeUtils.formatUtc(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        EventAgentWrapper.onEvent(BaseApplication.getContext(),
                "gift_download_start", map);
    }

    /**
     * Like reportDownloadStart, plus the numeric reason as a string and the md5.
     */
    public static void reportDownloadFailure(String ver, String url, int reason, String md5) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ver", ver);
        map.put("url", url);
        map.put("reason", "" + reason);
        map.put("time", TimeUtils.formatUtc(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        map.put("md5", md5);
        EventAgentWrapper.onEvent(BaseApplication.getContext(),
                "gift_download_failure", map);
    }

    static interface GetVersionCallBack {
        void onVersionsLoaded(List<GiftVersionList> list);

        void onVersionsFailed();
    }

    static interface GetListCallBack {

        void onListLoaded(String data);

        void onListFailed();
    }

    /**
     * onUpdateSuccess carries the parsed bean for the platform; onUpdateFailed carries only the
     * platform code.
     */
    public static interface GiftUpdateCallBack {

        void onUpdateSuccess(int platform, GiftListBean beans);

        void onUpdateFailed(int platform);
    }
}
