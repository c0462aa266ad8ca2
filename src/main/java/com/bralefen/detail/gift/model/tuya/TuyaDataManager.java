package com.bralefen.detail.gift.model.tuya;

import android.text.TextUtils;

import com.bralefen.detail.gift.model.tuya.render.TuyaRenderInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the points of a doodle gift.
 */
public class TuyaDataManager {

    private static final TuyaDataManager INSTANCE = new TuyaDataManager();

    public static TuyaDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * pointArray is a JSON array of numbers, x and y alternating, or of [x, y] pairs. Returns null
     * for empty or malformed text.
     */
    public TuyaRenderInfo.RenderPointList parsePointList(String pointArray) {
        if (TextUtils.isEmpty(pointArray)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(pointArray);
            TuyaRenderInfo.RenderPointList list = new TuyaRenderInfo.RenderPointList();
            for (int i = 0; i < array.length(); i++) {
                JSONArray pair = array.optJSONArray(i);
                if (pair != null) {
                    for (int j = 0; j < pair.length(); j++) {
                        list.pointList.add((float) pair.getDouble(j));
                    }
                } else {
                    list.pointList.add((float) array.getDouble(i));
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
