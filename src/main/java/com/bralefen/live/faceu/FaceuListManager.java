/*
 * Fetches the face-effect and sticker lists from the server and caches them as strings in a
 * private SharedPreferences file. Each load method first requests a small JSON descriptor and
 * checks its errno and data. It then compares the served version with the cached one and downloads
 * the full list from the given url only when they differ or the cached list is empty. A completed
 * download stores the version, then the list, then passes the body to the callback. The cache
 * exists only when the running package name equals the app name; elsewhere reads return their
 * default and writes are dropped.
 */
package com.bralefen.live.faceu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceuListManager {
    private static final String CHARM_FACEU_LIST = "charm_faceu_list";
    /**
     * Holds the lazily created singleton returned by getInstance.
     */
    private static FaceuListManager instance;
    private static final String KEY_FAVORITE = "key_favorite";
    private static final String KEY_LIST = "key_list";
    private static final String KEY_VERSION = "key_version";
    private static final String STICKER_LIST = "sticker_list";
    private static final String STICKER_VERSION = "sticker_version";

    public interface LoadFaceuListener {
        void onFailure();

        void onSuccess(String str);
    }

    /**
     * Returns defValue when the cache is unavailable for this process, so every getter below
     * yields an empty string there.
     */
    public static String getCachedString(String key, String defValue) {
        Context context = AppEnvLite.getContext();
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        return sp.getString(key, defValue);
    }

    private static SharedPreferences getPreferences(Context context) {
        // Gates the cache on the package name matching the app name; a null result makes callers
        // fall back or skip writing.
        if (TextUtils.equals(AppEnvLite.getPackageName2(), AppEnvLite.appName)) {
            return context.getSharedPreferences("faceu_cache_preferences", Context.MODE_PRIVATE);
        }
        return null;
    }

    public static void putCachedString(String key, String value) {
        Context context = AppEnvLite.getContext();
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and its boolean result is ignored, so a failed write goes
        // unnoticed by callers.
        editor.commit();
    }

    public static FaceuListManager getInstance() {
        // Creates the instance lazily; the null check is repeated inside the lock so a thread that
        // waited on it does not build a second one.
        if (instance == null) {
            synchronized (FaceuListManager.class) {
                if (instance == null) {
                    instance = new FaceuListManager();
                }
            }
        }
        return instance;
    }

    public boolean isFaceuUpToDate(String version) {
        // An empty version never counts as current, so a descriptor without a version always
        // triggers a download when it has a url. Example: cached "3", served "3" and a saved list
        // gives true; the same versions with an empty saved list give false.
        if (TextUtils.isEmpty(version) || !TextUtils.equals(getKeyVersion(), version)) {
            return false;
        }
        return !TextUtils.isEmpty(getSavedList());
    }

    public void loadFaceuList(final LoadFaceuListener callback) {
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject errData) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(JSONObject json) {
                if (json == null) {
                    // Routes malformed replies to the same failure path, so the callback sees
                    // onFailure for transport errors, a null body, a nonzero errno or missing data
                    // alike.
                    onFailure(null, 0, "", null);
                    return;
                }
                // Defaults to -1 so a reply with no errno field is treated as failure.
                int errno = json.optInt("errno", -1);
                JSONObject data = json.optJSONObject("data");
                if (data == null || errno != 0) {
                    onFailure(null, 0, "", json);
                    return;
                }
                // The charm list is saved straight from the descriptor, before and regardless of
                // the version check.
                JSONObject charm = data.optJSONObject("charm");
                if (charm != null) {
                    JSONArray mengYanArr = charm.optJSONArray("charm_meng_yan");
                    if (mengYanArr != null) {
                        FaceuListManager.saveCharmFaceuList(mengYanArr.toString());
                    }
                }
                String version = data.optString("version");
                String url = data.optString("url");
                // When the list is already current or no url is given, neither callback method is
                // called.
                if (!FaceuListManager.this.isFaceuUpToDate(version) && !TextUtils.isEmpty(url)) {
                    FaceuListManager.this.downloadFaceuList(url, version, callback);
                }
            }

            @Override
            public void onAsyncResponse(JSONObject jSONObject) {
            }
        };
        HttpClient.addRequest(new JsonRequest(HttpConstant.Faceu.faceuUrl, listener));
    }

    /**
     * Same descriptor-then-download flow as loadFaceuList, but against the sticker endpoint and
     * without a charm section.
     */
    public void loadStickerList(final LoadFaceuListener callback) {
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject errData) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(JSONObject json) {
                if (json == null) {
                    onFailure(null, 0, "", null);
                    return;
                }
                int errno = json.optInt("errno", -1);
                LivingLog.log("wzt-stick", "-----updateStickerList response:" + json);
                JSONObject data = json.optJSONObject("data");
                if (data == null || errno != 0) {
                    onFailure(null, 0, "", json);
                    return;
                }
                String version = data.optString("version");
                String url = data.optString("url");
                if (!FaceuListManager.this.isStickerUpToDate(version) && !TextUtils.isEmpty(url)) {
                    FaceuListManager.this.downloadStickerList(url, version, callback);
                }
            }

            @Override
            public void onAsyncResponse(JSONObject jSONObject) {
            }
        };
        HttpClient.addRequest(new JsonRequest(HttpConstant.Faceu.stickerUrl, listener));
    }

    public void updateAllLists() {
        // Passing null callbacks refreshes the caches only; every listener path checks callback
        // for null first.
        loadFaceuList(null);
        loadStickerList(null);
    }

    public static String getKeyVersion() {
        return getCachedString("key_version", "");
    }

    /**
     * Getters and setters use string literals whose values equal the key constants above, and read
     * with an empty-string default.
     */
    public static String getSavedList() {
        return getCachedString("key_list", "");
    }

    public static void saveKeyVersion(String version) {
        putCachedString("key_version", version);
    }

    public static void saveKeyList(String list) {
        putCachedString("key_list", list);
    }

    public static String getStickerList() {
        return getCachedString("sticker_list", "");
    }

    private String getStickerVersion() {
        return getCachedString("sticker_version", "");
    }

    public boolean isStickerUpToDate(String version) {
        // Mirrors isFaceuUpToDate against the sticker version and list keys.
        if (TextUtils.isEmpty(version) || !TextUtils.equals(getStickerVersion(), version)) {
            return false;
        }
        return !TextUtils.isEmpty(getStickerList());
    }

    private void saveStickerList(String list) {
        putCachedString("sticker_list", list);
    }

    private void saveStickerVersion(String version) {
        putCachedString("sticker_version", version);
    }

    public static void saveCharmFaceuList(String list) {
        putCachedString("charm_faceu_list", list);
    }

    public static String getCharmFaceuList() {
        return getCachedString("charm_faceu_list", "");
    }

    public static void clearCharmFaceuList() {
        // Stores an empty string rather than removing the key; readers see the same empty default
        // either way.
        putCachedString("charm_faceu_list", "");
    }

    public static String getFavoriteList() {
        return getCachedString("key_favorite", "");
    }

    public static void saveKeyFavorite(String list) {
        putCachedString("key_favorite", list);
    }

    private void downloadFaceuList(String url, final String version, final LoadFaceuListener callback) {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated as failure, leaving the cached version and list as they
                // were.
                if (TextUtils.isEmpty(response)) {
                    onFailure(null);
                    return;
                }
                // Version is written before the list; each write is a separate commit.
                FaceuListManager.saveKeyVersion(version);
                FaceuListManager.saveKeyList(response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };
        HttpClient.addStringRequest(new StringRequest(url, listener), false);
    }

    private void downloadStickerList(String url, final String version, final LoadFaceuListener callback) {
        LivingLog.log("wzt-stick", "getSticker url:" + url + " version:" + version);
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    onFailure(null);
                    return;
                }
                LivingLog.log("wzt-stick", "getSticker response:" + response);
                // Stored under the sticker keys, in the same version-then-list order as the face
                // list.
                FaceuListManager.this.saveStickerVersion(version);
                FaceuListManager.this.saveStickerList(response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };
        HttpClient.addStringRequest(new StringRequest(url, listener), false);
    }
}
