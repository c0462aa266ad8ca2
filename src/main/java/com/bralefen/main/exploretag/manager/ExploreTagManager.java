/*
 * Holds the explore category list in a static field shared by all callers. The list is loaded from
 * a preference string or, when that is empty, from a built-in JSON with one category.
 * requestCategories fetches the list from the server, writes the response data into the same
 * preference and calls loadCategories(true), which parses it again through parseCategories.
 * saveCategories writes an edited list back to both the preference and memory. Parsing keeps only
 * categories with display equal to 1 and passes them to applyCityOption; instance methods load all
 * tags and save the user's chosen rank names through HTTP callbacks.
 */
package com.bralefen.main.exploretag.manager;

import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.DirAndUploadUtils;
import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.bralefen.bean.TitleCategoryBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu;
import com.bralefen.main.exploretag.map.customview.localmenu.MyMapOption;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreTagManager {

    /**
     * Reports the outcome of saveMyTags. onSaveFailed follows any request failure, after a toast
     * of the server status when it is non-empty.
     */
    public interface SaveMyTagListener {
        void onSaveSuccess();

        void onSaveFailed();
    }

    public interface LoadAllTagListener {
        /**
         * @param myCategories 我的标签
         * @param others       其他标签
         */
        void onLoaded(List<TitleCategoryBean> myCategories, List<TitleCategoryBean> others);

        void onLoadFailed();
    }

    private static final String logTag = "ExploreTagManager";

    /**
     * Fallback used by loadCategories when the preference is empty: a single category marked
     * display 1 and fixed 1, with two sub entries.
     */
    private static final String DEFAULT_CATEGORIES_JSON = "{\n" +
            "  \"categories\": [\n" +
            "    {\n" +
            "      \"card\": {\n" +
            "        \"card_name\": \"category_59\",\n" +
            "        \"exist\": \"Y\"\n" +
            "      },\n" +
            "      \"category\": {\n" +
            "        \"display\": 1,\n" +
            "        \"fixed\": 1,\n" +
            "        \"icon\": \"http://img.static.example/Object.access/img/ZmFmZjVmMDk3ZTY1MTk2MDcxNzdkODQzYTEyYWU5YWYucG5n\",\n" +
            "        \"name\": \"奶糖\",\n" +
            "        \"rank_name\": \"tag_花恋台\",\n" +
            "        \"style\": 2,\n" +
            "        \"position\": 6\n" +
            "      },\n" +
            "      \"sub\": [\n" +
            "        {\n" +
            "          \"card_name\": \"card_remen\",\n" +
            "          \"exist\": \"Y\",\n" +
            "          \"name\": \"热门\",\n" +
            "          \"rank_name\": \"tag_花恋台\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"card_name\": \"card_peiliao\",\n" +
            "          \"exist\": \"Y\",\n" +
            "          \"name\": \"陪聊\",\n" +
            "          \"rank_name\": \"tag_花恋台_陪聊\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }" +
            "  ]\n" +
            "}";

    /**
     * Serialises the clear-and-fill of categories between saveCategories and parseCategories.
     * Plain reads such as getCategoryName and getCategories do not take this lock.
     */
    private static Object lock = new Object();
    private static ExploreTagManager INSTANCE = new ExploreTagManager();
    /**
     * Null until the first load, and null again after clearCategories. loadCategories treats null
     * as the signal to reload.
     */
    private static List<TitleCategoryBean> categories;

    /**
     * Null or empty input returns early, leaving both memory and the preference untouched. The
     * list must already be loaded, because it is cleared in place. The preference gets the same
     * object-with-CATEGORIES-array shape that parseCategories reads, so the next forced load
     * restores this list. A JSON error only logs, and the in-memory list stays updated.
     */
    public static void saveCategories(List<TitleCategoryBean> categoryList) {
        if (categoryList == null || categoryList.size() == 0) {
            return;
        }
        synchronized (lock) {
            categories.clear();
            categories.addAll(categoryList);
        }
        try {
            JSONArray array = new JSONArray();
            for (TitleCategoryBean categoryBean : categoryList) {
                array.put(categoryBean.toJson());
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TitleCategoryBean.CATEGORIES, array);
            PreferenceManagerLite.setStringPreference("explore_category_v2", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(logTag, "saveInPreference: " + e.getMessage());
        }
    }

    public static void clearCategories() {
        categories = null;
    }

    public static List<TitleCategoryBean> getCategories() {
        return categories;
    }

    public static ExploreTagManager getInstance() {
        return INSTANCE;
    }

    public static void ensureCategoriesLoaded() {
        loadCategories(false);
    }

    /**
     * Reloads when the list was never loaded or when forced. A fresh empty list is installed
     * before parsing, so a failed parse leaves categories empty but non-null. After that,
     * ensureCategoriesLoaded calls will not retry until a forced load.
     */
    public static void loadCategories(boolean force) {
        if (null == categories || force) {
            categories = new ArrayList<>();
            String json = PreferenceManagerLite.getStringPreference("explore_category_v2");
            if (TextUtils.isEmpty(json)) {
                json = DEFAULT_CATEGORIES_JSON;
            }
            parseCategories(json);
        }
    }

    /**
     * Posts the user's gender code. When the response data holds a non-empty categories array, the
     * whole data object is stored as the new preference and parsed again. Empty or malformed
     * responses and request failures only write a log line and keep the current list.
     */
    public static void requestCategories() {
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                DirAndUploadUtils.checkUpload();
                try {
                    JSONObject data = json.optJSONObject("data");
                    List<TitleCategoryBean> categories = parseCategoryArray(data.optJSONArray("categories"));
                    if (categories != null && categories.size() > 0){
                            PreferenceManagerLite.setStringPreference("explore_category_v2", data.toString());
                            ExploreTagManager.loadCategories(true);
                    } else {
                        HLog.write2File("ExploreTagManager", HttpConstant.TitleCategory.getMyUrl + " parse exception, no content:" + json.toString());
                    }

                } catch (Exception e) {
                    HLog.write2File("ExploreTagManager", HttpConstant.TitleCategory.getMyUrl + " parse exception " + json.toString());

                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String status, JSONObject jsonbject) {
                HLog.write2File("ExploreTagManager", HttpConstant.TitleCategory.getMyUrl + " failed" + "HttpError: " + (error == null ? "null" : error.getMessage())
                        + " errno:" + errno +  " msg:" + status + " jsonObject:" + (jsonbject == null ? "null" : jsonbject.toString()));
            }
        };
        JsonRequest request = new JsonRequest(1, HttpConstant.TitleCategory.getMyUrl, listener);
        request.addPostParameter("gender", String.valueOf(UserUtils.getGenderCode()));
        HttpClient.send(request);
    }

    /**
     * Returns true only when at least one entry has display 1. Each of these cases returns false
     * and leaves categories as it was, which after loadCategories is empty: a missing or empty
     * array, no displayed entries, or any exception, including a non-object entry failing the
     * cast.
     */
    private static boolean parseCategories(String json) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray(TitleCategoryBean.CATEGORIES);
            if (array == null || array.length() == 0) {
                return false;
            }
            List<TitleCategoryBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataObject = (JSONObject) array.opt(i);
                TitleCategoryBean category = TitleCategoryBean.fromJSON(dataObject);
                if (category != null && category.display == 1) {
                    list.add(category);
                }
            }
            if (list.size() > 0) {
                synchronized (lock) {
                    categories.clear();
                    categories.addAll(list);
                    applyCityOption(categories);
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike parseCategories, this keeps every object entry regardless of display and adds
     * whatever fromJSON returns; non-object entries are skipped. A missing array gives null and an
     * empty one gives an empty list, so callers can tell absence from emptiness.
     */
    private static List<TitleCategoryBean> parseCategoryArray(JSONArray array) {
        if (array != null) {
            List<TitleCategoryBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataObject = array.optJSONObject(i);
                if (dataObject != null) {
                    TitleCategoryBean titleData = TitleCategoryBean.fromJSON(dataObject);
                    list.add(titleData);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Only the first city category is touched. Its requestName always becomes the map option's
     * local key. Its displayName is replaced only for a non-default option, so under the default
     * option it keeps the name from the server.
     */
    public static void applyCityOption(List<TitleCategoryBean> list) {
        if (list == null)
            return;
        for (TitleCategoryBean category : list) {
            if (category.isCity()) {
                MyMapOption option = MapOptionMenu.loadMyMapOption();
                if (!option.isDefault()) {
                    category.displayName = option.name;
                }

                category.requestName = option.getLocalKey();
                break;
            }
        }
    }

    /**
     * Searches the shared list linearly by rank_name. It returns null for a null key, an unloaded
     * list or no match; with duplicate rank names, the first match wins.
     */
    public String getCategoryName(String rankName) {
        if (rankName != null && categories != null) {
            for (TitleCategoryBean bean : categories) {
                if (rankName.equals(bean.rank_name)) {
                    return bean.name;
                }
            }
        }
        return null;
    }

    /**
     * Splits the response data into the user's categories and the rest, both parsed without the
     * display filter. Either list is null when its array is absent, and the listener must be
     * non-null.
     */
    public void loadAllTags(final LoadAllTagListener listener) {
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                json.optInt("errno");
                JSONObject dataObj = json.optJSONObject("data");
                List<TitleCategoryBean> myCategories = parseCategoryArray(dataObj.optJSONArray("my_categories"));
                List<TitleCategoryBean> otherCategories = parseCategoryArray(dataObj.optJSONArray("other_categories"));
                listener.onLoaded(myCategories, otherCategories);
            }

            @Override
            public void onFailure(HttpError error, int errno, String status, JSONObject jsonbject) {
                listener.onLoadFailed();
            }
        };
        JsonRequest request = new JsonRequest(HttpConstant.TitleCategory.getAllUrl, requestListener);
        HttpClient.send(request);
    }

    /**
     * Sends the rank names as a Gson-encoded JSON array, for example ["tag_a","tag_b"], in the
     * ranknames parameter. Any response that reaches onResponse counts as success, and the
     * listener may be null.
     */
    public void saveMyTags(List<String> myTagNames, final SaveMyTagListener listener) {
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                if (listener != null) {
                    listener.onSaveSuccess();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String status, JSONObject jsonbject) {
                if (!TextUtils.isEmpty(status)) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), status);
                }
                if (listener != null) {
                    listener.onSaveFailed();
                }
            }
        };
        JsonRequest request = new JsonRequest(1, HttpConstant.TitleCategory.setMyUrl, requestListener);
        String jsonArray = new Gson().toJson(myTagNames);
        request.addPostParameter("ranknames", jsonArray);
        HttpClient.send(request);
    }


    public void reset() {

    }

    /**
     * Orders categories by ascending position; for example, position 2 sorts before 6, and equal
     * positions compare as 0.
     */
    private static class CategoryComparator implements Comparator<TitleCategoryBean> {
        @Override
        public int compare(TitleCategoryBean lhs, TitleCategoryBean rhs) {
            if (lhs.position > rhs.position) {
                return 1;
            } else if (lhs.position < rhs.position) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
