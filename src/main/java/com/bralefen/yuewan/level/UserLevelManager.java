/*
 * Keeps an in-memory map from user level to icon URL. The map is filled from a JSON template that
 * is cached in preferences and refreshed from the network. The private constructor runs once
 * through the synchronized getInstance and loads the cached JSON into gridMap. checkGridData
 * fetches the template from levelIconTplUrl: the async callback saves the raw response, and
 * onResponse parses it again into the same map. isInNetRequest is set before each request and
 * cleared on success or failure, so the no-argument check does not start a second fetch while one
 * is pending. Lookups read gridMap directly and return null for levels the template did not list.
 */
package com.bralefen.yuewan.level;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.yuewan.widget.PreferencesUtils;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLevelManager {

    public static final String TAG = "UserLevelManager";

    private static UserLevelManager mInstance;
    /**
     * Preferences key holding the raw template JSON; it is written on each non-empty response and
     * read once at construction.
     */
    private static final String USER_LEVER_DATA = "USER_LEVER_DATA";

    /**
     * Maps level to icon URL; when several entries list the same level, the later entry wins
     * because put overwrites.
     */
    private Map<Integer, String> gridMap = new HashMap<>();
    private boolean isInNetRequest = false;

    private UserLevelManager() {
        String jsonData = PreferencesUtils.getString(USER_LEVER_DATA);
        parseJsonData(jsonData);
    }

    public synchronized static UserLevelManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserLevelManager();
        }
        return mInstance;
    }

    /**
     * Expects an object whose level_icon array holds entries with an icon string and a level array
     * of ints; an entry with icon "a" and level [1,2,3] maps 1, 2 and 3 to "a". Empty input
     * returns with the map untouched, so a previously loaded map survives.
     */
    private void parseJsonData(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            // Cleared before parsing, so a parse that throws partway leaves only the entries read
            // so far; a missing level_icon or level array also ends up in the catch below.
            gridMap.clear();
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.optJSONArray("level_icon");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String icon = object.optString("icon");
                // Entries without an icon are skipped, so their levels stay unmapped and
                // isLevelValid reports false for them.
                if (TextUtils.isEmpty(icon)) {
                    continue;
                }
                JSONArray levArray = object.optJSONArray("level");
                for (int j = 0; j < levArray.length(); j++) {
                    int level = levArray.getInt(j);
                    gridMap.put(level, icon);
                }
            }

            LivingLog.debug(TAG, "checkGridData: " + jsonData);
        } catch (Exception e) {
            LivingLog.error(TAG, "checkGridData error!", e);
        }
    }

    /**
     * Fetches only when the map is empty and no request is pending, so once a parse has filled the
     * map, later calls do nothing.
     */
    public void checkGridData() {
        if (isInNetRequest || !gridMap.isEmpty()) {
            return;
        }
        isInNetRequest = true;
        HttpClient.send(new ModelRequest(HttpConstant.USER.levelIconTplUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
                // Saves the raw JSON so the constructor can fill the map on a later start without
                // a network call.
                if (!TextUtils.isEmpty(response.data)) {
                    PreferencesUtils.putString(USER_LEVER_DATA, response.data);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean errdata) {
                isInNetRequest = false;
            }

            @Override
            public void onResponse(BaseBean response) {
                isInNetRequest = false;
                if (response != null) {
                    parseJsonData(response.data);
                }
            }
        }));
    }

    /**
     * Fetches again whenever flag is true, ignoring both the pending flag and any map already
     * loaded; false does nothing.
     */
    public void checkGridData(boolean flag) {
        if (!flag) {
            return;
        }
        isInNetRequest = true;
        HttpClient.send(new ModelRequest(HttpConstant.USER.levelIconTplUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
                if (!TextUtils.isEmpty(response.data)) {
                    PreferencesUtils.putString(USER_LEVER_DATA, response.data);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean errdata) {
                isInNetRequest = false;
            }

            @Override
            public void onResponse(BaseBean response) {
                isInNetRequest = false;
                if (response != null) {
                    parseJsonData(response.data);
                }
            }
        }));
    }

    /**
     * Returns the live field rather than a copy, so callers see later parses and any change they
     * make affects lookups.
     */
    public Map<Integer, String> getGridMap() {
        return gridMap;
    }

    public String getLevelIcon(int level) {
        return gridMap.get(level);
    }

    /**
     * True only when the level maps to a non-empty icon URL.
     */
    public boolean isLevelValid(int level) {
        String levelIcon = getLevelIcon(level);
        return !TextUtils.isEmpty(levelIcon);
    }
}
