/*
 * Keeps the client's equipment catalogue of mounts, borders, medals and title cards in step with a
 * server list, and answers lookups of equipment properties by id. updateAll starts a background
 * thread that reads the stored list version and posts a request through fetchList. The callback
 * parses the "data" JSON into a LaShouListBean and prefetches title card images. If the version
 * differs from the stored one, applyListBean applies the list; otherwise isListValid checks that
 * every effect version has a file or folder on disk. Each lookup checks its in-memory
 * ConcurrentHashMap first, then falls back to a Gson copy kept in preferences. The save methods
 * write both copies together, so the map and the stored JSON hold the same entries.
 */
package com.bralefen.lashou;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.model.list.EquipmentPackBean;
import com.bralefen.lashou.model.list.EquipmentPackList;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.lashou.model.list.LaShouListBean;
import com.bralefen.lashou.ninepatch.NinePatchChunk;
import com.bralefen.lashou.preload.LaShouResManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LaShouBaseManager {

    public static final String LOG_TAG = "lashou_tag";

    /**
     * Maps from equipment id to its property, one per kind. Each is refilled as a whole by its
     * save method and topped up one entry at a time by its lookup method after a preference hit.
     */
    private ConcurrentHashMap<String, EquipmentProperty> mountCache = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, EquipmentProperty> borderCache = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, EquipmentProperty> medalCache = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().create();


    /**
     * Static and written by the updateAll thread just before the request. The response callback
     * then reads it to decide whether the server list is new.
     */
    private static String localVersion;

    /**
     * Preference keys for the active list version and the three JSON caches. Changing any of these
     * strings leaves previously stored data unreadable under the new key.
     */
    private static final String KEY_LOCAL_VERSION_FOR_ACTIVE = "key_local_version_for_active";
    private static final String KEY_LOCAL_MOUNTS_CACHE = "key_local_mounts_cache";
    private static final String KEY_LOCAL_BORDERS_CACHE = "key_local_borders_cache";
    private static final String KEY_LOCAL_MEDALS_CACHE = "key_local_madels_cache";

    /**
     * Created once by getInstance and shared by all callers.
     */
    private static LaShouBaseManager instance = null;

    /**
     * The limit is counted in the units that sizeOf returns, which are kilobytes, so each cache
     * holds about 600 KB of bitmaps and not 600 entries.
     */
    private static final int MAX_MEMORY_CACHE_COUNT = 600;
    @NonNull
    private final LruCache<String, Bitmap> bitmapLruCache = new LruCache<String, Bitmap>(MAX_MEMORY_CACHE_COUNT) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Charges each bitmap its byte count divided by 1024, with integer division. A 100x100
            // ARGB_8888 bitmap has 40000 bytes and counts as 39 units. A null value counts as 0.
            return value == null ? 0 : value.getByteCount() / 1024;
        }
    };
    @NonNull
    private final LruCache<String, Bitmap> secondBitmapLruCache = new LruCache<String, Bitmap>(MAX_MEMORY_CACHE_COUNT) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value == null ? 0 : value.getByteCount() / 1024;
        }
    };

    /**
     * Tags for where an update was requested from; updateAll writes the given value to the log
     * file.
     */
    public interface From {
        String START = "start";
        String BACKEND = "backend";
        String LIVE = "live";
    }

    /**
     * Private so that the only instance comes from getInstance.
     */
    private LaShouBaseManager() {
    }

    /**
     * Type 1 selects the mounts directory, 2 borders and 3 medals; any other type leaves the path
     * empty, that File is not a directory, and no names are collected. Each entry name is cut at
     * its first ".png", so "v12.png" and a folder "v13" yield keys "v12" and "v13". The check
     * passes when every non-null effect ver in beans is among those keys, for example v12 and v13
     * pass but v14 fails. Beans without an effect ver are ignored, and an empty list always
     * passes.
     */
    private boolean isPackFilesComplete(List<EquipmentPackBean> beans, int type) {
        String path = "";
        switch (type) {
            case 1:
                path = FileUtilsLite.getMountsDir();
                break;
            case 2:
                path = FileUtilsLite.getBordersDir();
                break;
            case 3:
                path = FileUtilsLite.getMedalsDir();
                break;
        }
        List<String> keyList = new ArrayList<>();
        List<String> valList = new ArrayList<>();
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    String name = f.getName();
                    final int k_png = name.indexOf(".png");
                    if (k_png != -1) {
                        String s = name.substring(0, k_png);
                        keyList.add(s);
                    } else {
                        keyList.add(name);
                    }

                }
            }
        }
        for (EquipmentPackBean bean : beans) {
            if (bean.property != null && bean.property.getEffect() != null && bean.property.getEffect().ver != null) {
                valList.add(bean.property.getEffect().ver);
            }
        }
        return keyList.containsAll(valList);
    }


    /**
     * A missing pack list makes the whole list invalid, while a missing sub-list counts as valid.
     * The file checks run first, and then every present sub-list replaces its memory and
     * preference cache even when the result is false. Because of that, the uncached applyListBean
     * call that follows a false result still finds fresh caches.
     */
    private boolean isListValid(LaShouListBean listBean) {
        EquipmentPackList equipmentPackList = listBean.equipment_pack_list;
        if (null == equipmentPackList) {
            return false;
        }
        List<EquipmentPackBean> mounts_list = equipmentPackList.mounts_list;

        List<EquipmentPackBean> border_list = equipmentPackList.border_list;
        List<EquipmentPackBean> medal_list = equipmentPackList.medal_list;
        boolean isMountsValid = mounts_list == null || isPackFilesComplete(mounts_list, 1);
        boolean isBorderValid = border_list == null || isPackFilesComplete(border_list, 2);
        boolean isMedalValid = medal_list == null || isPackFilesComplete(medal_list, 3);
        if (mounts_list != null) {
            saveMountCache(mounts_list);
        }
        if (border_list != null) {
            saveBorderCache(border_list);
        }
        if (medal_list != null) {
            saveMedalCache(medal_list);
        }
        return isMountsValid && isBorderValid && isMedalValid;
    }

    /**
     * Does nothing for a null bean. The work is handed to JobWorker.submitOnUiThread and runs in
     * the task's onComplete. With cache true, each present sub-list replaces its caches before
     * preDownload starts. The version is saved last, so the next updateAll that sees the same
     * server version goes to isListValid and does not reapply the list.
     */
    private void applyListBean(final LaShouListBean listBean, final boolean cache) {
        if (listBean == null) {
            return;
        }
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object result) {
                EquipmentPackList equipmentPackList = listBean.equipment_pack_list;
                if (cache) {
                    List<EquipmentPackBean> mounts_list = null;
                    if (equipmentPackList != null) {
                        mounts_list = equipmentPackList.mounts_list;
                    }
                    if (mounts_list != null) {
                        saveMountCache(mounts_list);
                    }

                    List<EquipmentPackBean> border_list = null;
                    if (equipmentPackList != null) {
                        border_list = equipmentPackList.border_list;
                    }
                    if (border_list != null) {
                        saveBorderCache(border_list);
                    }

                    List<EquipmentPackBean> medal_list = null;
                    if (equipmentPackList != null) {
                        medal_list = equipmentPackList.medal_list;
                    }
                    if (medal_list != null) {
                        saveMedalCache(medal_list);
                    }
                }
                LaShouResManager.getInstance().preDownload(listBean);
                PreferenceManagerLite.setStringPreference(KEY_LOCAL_VERSION_FOR_ACTIVE, listBean.version);
            }
        });
    }

    /**
     * Lazily creates the single instance; the lock is taken only while no instance exists yet.
     */
    public static LaShouBaseManager getInstance() {
        //直接判断，如果为空才去同步，减少锁的开销
        if (instance == null) {
            synchronized (LaShouBaseManager.class) {
                if (instance == null) {
                    instance = new LaShouBaseManager();
                }
            }
        }
        return instance;
    }


    /**
     * 请求装备列表，成功时回调data字段的json
     */
    private void fetchList(String from, final GetListCallBack callBack) {
        // Only onAsyncResponse forwards results. If the response is null or has no "data" object,
        // neither onSuccess nor onFailure5 is called, so the caller gets no callback at all.
        // onResponse is left empty.
        JsonAsyncRequestListener lashouAsyncRequest = new JsonAsyncRequestListener() {
            @Override
            public void onAsyncResponse(JSONObject json) {
                if (null != json) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (null == dataJson) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.onSuccess(dataJson.toString());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                HLog.write2File(LOG_TAG, "lashou,getLaShouList onFailure- errno=" + errno + ",msg=" + msg);
                if (callBack != null) {
                    callBack.onFailure5();
                }
            }

            @Override
            public void onResponse(JSONObject json) {
            }
        };
        // The source tag goes into the URL query as f=android_new, while version, gzip and
        // platform, each set to "1", are sent as security POST parameters.
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String url = HttpUtils.appendQueryParams(HttpConstant.LASHOU.equipmentPackListUrl, params);
        HttpRequest<JSONObject> lashouAsyncRequestCockRequest = new SecurityPostJsonRequest(url, lashouAsyncRequest);
        lashouAsyncRequestCockRequest.addSecurityPostParameter("version", "1");
        lashouAsyncRequestCockRequest.addSecurityPostParameter("gzip", "1");
        lashouAsyncRequestCockRequest.addSecurityPostParameter("platform", "1");
        HttpClient.addRequest(lashouAsyncRequestCockRequest);
    }


    /**
     * Returns null for an empty id. A memory hit returns at once. On a miss, the stored medal JSON
     * is parsed with the shared gson field, and a found entry is copied into medalCache so later
     * calls skip parsing. If the stored map parses but lacks the id, null is returned from inside
     * the block without the final log line.
     */
    private EquipmentProperty getMedalById(String medalId) {
        if (TextUtils.isEmpty(medalId)) {
            HLog.write2File(LOG_TAG, "lashou-getMedalById medal id is star_empty");
            return null;
        }
        if (medalCache == null) { // 如果medalCache为空就实例化为ConcurrentHashMap
            medalCache = new ConcurrentHashMap<>();
        }
        EquipmentProperty property = medalCache.get(medalId);
        if (property != null) {
            return property;
        } else {
            String medalsCacheStr = PreferenceManagerLite.getStringPreference(KEY_LOCAL_MEDALS_CACHE);
            if (!TextUtils.isEmpty(medalsCacheStr)) {
                Type medalCacheType = new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType();
                ConcurrentHashMap<String, EquipmentProperty> cachedMountsMap = gson.fromJson(medalsCacheStr, medalCacheType);
                if (cachedMountsMap != null) {
                    HLog.write2File(LOG_TAG, "lashou-getMedalById-- from PreferenceManagerLite cache by id=" + medalId);
                    try {
                        property = cachedMountsMap.get(medalId);
                        if (property != null) {
                            medalCache.put(medalId, property);
                        }
                        return property;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        HLog.write2File(LOG_TAG, "lashou-getMedalById-- return null by  medalId:" + medalId);
        return null;
    }

    /**
     * Same lookup order as getMedalById: memory, then the mount JSON in preferences, with a found
     * entry copied back into mountCache. The raw stored JSON is written to the verbose log on
     * every memory miss. Here a new Gson is built for parsing, which hides the shared field.
     */
    private EquipmentProperty getMountById(String id) {
        if (TextUtils.isEmpty(id)) {
            HLog.write2File(LOG_TAG, "lashou-getMountById--local mount is not valid by id=" + id);
            return null;
        }
        if (mountCache == null) { // 如果mountCache为空就实例化为ConcurrentHashMap
            mountCache = new ConcurrentHashMap<>();
        }
        // 先从内存缓存中取数据
        EquipmentProperty property = mountCache.get(id);
        if (property != null) {
            HLog.write2File(LOG_TAG, "lashou-getMountById-- from memory cache by id=" + id);
            return property;
        } else {
            String lashouJysonStr = PreferenceManagerLite.getStringPreference(KEY_LOCAL_MOUNTS_CACHE);
            LivingLog.logTag("getMountById", "json===" + lashouJysonStr);
            if (!TextUtils.isEmpty(lashouJysonStr)) {
                Type mountCacheType = new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType();
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                ConcurrentHashMap<String, EquipmentProperty> cachedMountsMap = gson.fromJson(lashouJysonStr, mountCacheType);
                if (cachedMountsMap != null) {
                    HLog.write2File(LOG_TAG, "lashou-getMountById-- from disk cache by id=" + id);
                    property = cachedMountsMap.get(id);
                    if (property != null) {
                        mountCache.put(id, property);
                    }
                    return property;
                }
            }
        }
        HLog.write2File(LOG_TAG, "lashou-getMountById-- return null by  mountId:" + id);
        return null;
    }

    /**
     * Builds the path as mounts dir + effect ver + "/gold/bg.png" and falls back to "bg.9.png" in
     * the same folder. For ver "m7" the first candidate is <mountsDir>m7/gold/bg.png. An empty
     * string is returned when the mount or its effect is unknown, or when neither file exists. In
     * those cases the method only writes log lines.
     */
    private String getMountEnterBgPath(String id) {
        EquipmentProperty bean = getMountById(id);
        if (bean != null && bean.getEffect() != null) {
            String bgPath = FileUtilsLite.getMountsDir() + bean.getEffect().ver + File.separator + "gold" + File.separator
                    + "bg.png";

            if (FileUtilsLite.fileExists(bgPath)) {
                return bgPath;
            }
            bgPath = FileUtilsLite.getMountsDir() + bean.getEffect().ver + File.separator + "gold"
                    + File.separator + "bg.9.png";

            HLog.write2File(LOG_TAG, "lashou-getMountEnterDrawableById--bgPath=" + bgPath);
            if (FileUtilsLite.fileExists(bgPath)) {
                return bgPath;
            } else {
                HLog.write2File(LOG_TAG, "lashou-getMountEnterDrawableById--bgPath not exist");
                LivingLog.logTag(LOG_TAG, "getMountEnterFilePathById--id:" + id + ",ver:" + bean.getEffect().ver
                        + ",url:" + bean.getEffect().url);
                HLog.write2File(LOG_TAG, "lashou-getMountEnterDrawableById--forceDownload-id:" + id + ",ver:" + bean.getEffect().ver
                        + ",url:" + bean.getEffect().url);
            }
        } else {
            HLog.write2File(LOG_TAG, "lashou-getMountEnterDrawableById--bean?null:" + (bean == null));
        }
        return "";
    }


    /**
     * Clearing first means ids absent from the new list drop out of both the map and the stored
     * JSON. When ids repeat, the later bean wins. The whole map is then written to preferences as
     * JSON and replaces the previous value.
     */
    private void saveBorderCache(List<EquipmentPackBean> border_list) {
        if (borderCache == null) { // 如果borderCache为空就实例化为ConcurrentHashMap
            borderCache = new ConcurrentHashMap<>();
        }
        borderCache.clear();
        for (EquipmentPackBean bean : border_list) {
            if (bean == null || bean.id == null || bean.property == null) {
                continue;
            }
            if (borderCache != null) {
                // ConcurrentHashMap rejects null keys and values, so beans without an id or
                // property are skipped. The list itself must not be null.
                borderCache.put(bean.id, (bean.property));
            }
        }
        String borderCacheJson = new GsonBuilder().create().toJson(borderCache);
        LivingLog.logTag(LOG_TAG, "saveBorderCache-json=" + borderCacheJson);
        PreferenceManagerLite.setStringPreference(KEY_LOCAL_BORDERS_CACHE, borderCacheJson);
    }

    /**
     * Same replace-and-persist sequence as saveBorderCache, applied to medals under
     * KEY_LOCAL_MEDALS_CACHE.
     */
    private void saveMedalCache(List<EquipmentPackBean> medal_list) {
        if (medalCache == null) { // 如果medalCache为空就实例化为ConcurrentHashMap
            medalCache = new ConcurrentHashMap<>();
        }
        medalCache.clear();
        for (EquipmentPackBean bean : medal_list) {
            if (bean == null || bean.id == null || bean.property == null) {
                continue;
            }
            if (medalCache != null) {
                // Same rule as for borders: beans without an id or property are skipped.
                medalCache.put(bean.id, (bean.property));
            }
        }
        String medalCacheJson = new GsonBuilder().create().toJson(medalCache);
        LivingLog.logTag(LOG_TAG, "saveMedalCache-json=" + medalCacheJson);
        PreferenceManagerLite.setStringPreference(KEY_LOCAL_MEDALS_CACHE, medalCacheJson);
    }

    /**
     * Same replace-and-persist sequence as saveBorderCache, applied to mounts under
     * KEY_LOCAL_MOUNTS_CACHE.
     */
    private void saveMountCache(List<EquipmentPackBean> list) {
        if (mountCache == null) { // 如果mountCache为空就实例化为ConcurrentHashMap
            mountCache = new ConcurrentHashMap<>();
        }
        mountCache.clear();
        for (EquipmentPackBean bean : list) {
            if (bean == null || bean.id == null || bean.property == null) {
                continue;
            }
            if (mountCache != null) {
                // Same rule as for borders: beans without an id or property are skipped.
                mountCache.put(bean.id, (bean.property));
            }
        }
        String mountCacheJson = new GsonBuilder().create().toJson(mountCache);
        LivingLog.logTag(LOG_TAG, "saveMountCache-json=" + mountCacheJson);
        PreferenceManagerLite.setStringPreference(KEY_LOCAL_MOUNTS_CACHE, mountCacheJson);
    }

    /**
     * For every bean with a non-empty effect url, asks Fresco to prefetch the image into its disk
     * cache using the app context. The log line checks the bitmap memory cache right after the
     * request, so it shows only the state at that moment. Null beans and beans without an effect
     * are skipped.
     */
    private void cacheTitleCards(List<EquipmentPackBean> list) {
        List<String> cachedUrl = new ArrayList<>();
        Context context = AppEnvLite.getContext();
        if (Utils.isNotEmpty(list)) {
            for (EquipmentPackBean bean : list) {
                if (bean == null) {
                    continue;
                }
                if (bean.property != null && bean.property.getEffect() != null) {
                    if (!TextUtils.isEmpty(bean.property.getEffect().url)) {
                        cachedUrl.add(bean.property.getEffect().url);
                        FrescoImageLoader.getInstance().prefetchToDiskCache(bean.property.getEffect().url, context);
                        LivingLog.logVerbose("saveTitleCardCache", "cacheUrl=" + bean.property.getEffect().url + ", is cache successful=" + FrescoImageLoader.isInBitmapMemoryCache2(bean.property.getEffect().url));
                    }
                }
            }
        }
    }


    /**
     * Public counterpart of the medal and mount lookups: empty id gives null, then memory, then
     * the border JSON in preferences with a found entry copied back into borderCache.
     */
    public EquipmentProperty getBorderById(String borderId) {
        if (TextUtils.isEmpty(borderId)) {
            HLog.write2File(LOG_TAG, "lashou-getBorderById--local border is star_empty ");
            return null;
        }
        if (borderCache == null) { // 如果borderCache为空就实例化为ConcurrentHashMap
            borderCache = new ConcurrentHashMap<>();
        }
        EquipmentProperty property = borderCache.get(borderId);
        if (property != null) {
            return property;
        } else {
            String borderCacheStr = PreferenceManagerLite.getStringPreference(KEY_LOCAL_BORDERS_CACHE);
            if (!TextUtils.isEmpty(borderCacheStr)) {
                Type borderCacheType = new TypeToken<ConcurrentHashMap<String, EquipmentProperty>>() {
                }.getType();
                ConcurrentHashMap<String, EquipmentProperty> cachedMountsMap = gson.fromJson(borderCacheStr, borderCacheType);
                if (cachedMountsMap != null) {
                    HLog.write2File(LOG_TAG, "lashou-getBorderById-- from PreferenceManagerLite cache by id=" + borderId);
                    property = cachedMountsMap.get(borderId);
                    if (property != null) {
                        borderCache.put(borderId, property);
                    }
                    return property;
                }
            }
        }
        HLog.write2File(LOG_TAG, "lashou-getBorderById-- return null by  borderId:" + borderId);
        return null;
    }

    /**
     * Decodes with inDensity 480 and the device density as target, so BitmapFactory scales the
     * image; on a 320 dpi screen a 300 px wide file decodes to 200 px. When the path is "" or the
     * file cannot be decoded, null is returned. Otherwise the bitmap is passed to
     * NinePatchChunk.createDrawable with the app context.
     */
    public Drawable getMountEnterDrawable(String id) {
        String bgPath = getMountEnterBgPath(id);

        LivingLog.logTag("lashou", "filePath==" + bgPath);
        HLog.write2File(LOG_TAG, "lashou-getMountEnterDrawableById--filePath=" + bgPath);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 480;
        options.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;
        final Bitmap bitmap = BitmapFactory.decodeFile(bgPath, options);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        } else {
            final Drawable d = NinePatchChunk.createDrawable(AppEnvLite.getContext(), bitmap, null);
            return d;
        }
    }

    /**
     * Returns "" only when the mount is unknown; a known mount returns its desc field as stored.
     */
    public String getMountDesc(String id) {
        EquipmentProperty bean = getMountById(id);
        if (bean != null) {
            return bean.desc;
        }
        return "";
    }

    /**
     * Public entry to the two-level mount lookup.
     */
    public EquipmentProperty getMount(String mountId) {
        return getMountById(mountId);
    }


    /**
     * Receives the "data" JSON string on success; onFailure5 is called only from the request's
     * onFailure.
     */
    interface GetListCallBack {
        void onSuccess(String data);

        void onFailure5();
    }


    /**
     * Starts a new thread on each call, so several calls can run at the same time. The stored
     * version defaults to "", so on a first run any non-empty server version counts as new.
     */
    public void updateAll(final String from) {
        Thread thread = new Thread("LashouBaseManager-updateAll") {
            @Override
            public void run() {
                localVersion = PreferenceManagerLite.getStringPreferenceWithDefault(KEY_LOCAL_VERSION_FOR_ACTIVE, "");
                LivingLog.logTag(LOG_TAG, "localVersion=" + localVersion);
                HLog.write2File(LOG_TAG, "lashou, updateAllLaShouWithCheck-start from :" + from);
                fetchList(from, new GetListCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        // The full response JSON is written to the log file before parsing.
                        HLog.write2File(LOG_TAG, "lashou, updateAllLaShouWithCheck-getListSuccess-json=" + data);
                        LaShouListBean listBean = null;
                        try {
                            // A parse failure is logged and leaves listBean null, which ends the
                            // callback below.
                            listBean = new Gson().fromJson(data, LaShouListBean.class);
                        } catch (Exception e) {
                            HLog.write2File(LOG_TAG, "lashou, json format error =" + e.getMessage());
                        }
                        if (listBean == null) {
                            LivingLog.logTag(LOG_TAG, "listBean null");
                            return;
                        }
                        LivingLog.logTag(LOG_TAG, "serverVersion=" + listBean.version);

                        EquipmentPackList equipmentPackList = listBean.equipment_pack_list;
                        if (equipmentPackList != null) {
                            // Title cards are prefetched on every successful response, whether or
                            // not the version changed.
                            List<EquipmentPackBean> titleList = equipmentPackList.title_list;
                            if (titleList != null) {
                                cacheTitleCards(titleList);
                            }
                        }

                        // TextUtils.equals treats two nulls as equal. With local "" and server
                        // "5", the list is applied with cache true. With both at "5", the on-disk
                        // check decides.
                        if (!TextUtils.equals(listBean.version, localVersion)) {
                            HLog.write2File(LOG_TAG, "lashou,version is not same,need download");
                            applyListBean(listBean, true);
                        } else {
                            // The version matches but some effect files are missing; the caches
                            // were already replaced inside isListValid, so they are not written
                            // again.
                            if (!isListValid(listBean)) {
                                LivingLog.logTag(LOG_TAG, "checkValid------false");
                                HLog.write2File(LOG_TAG, "lashou,check valid false,need download");
                                applyListBean(listBean, false);
                            } else {
                                HLog.write2File(LOG_TAG, "lashou,check valid true,not need download");
                            }
                        }
                    }

                    @Override
                    public void onFailure5() {
                        HLog.write2File(LOG_TAG, "lashou,updateAllLaShouWithCheck-getListFailure");
                    }
                });
            }
        };
        thread.start();
    }

}
