/*
 * Looks up the display effect of a gift by id from gift definitions stored as JSON in preferences.
 * A lazily created singleton holds a map of parsed gift models. The first lookup that finds the
 * map empty fills it, and later lookups read from it. The lookup returns the first effect of the
 * matching gift, or null.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftPropertyModel;
import com.bralefen.manager.PreferenceCacheManagerLite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GiftManagerCache extends GiftBaseCache {

    private static volatile GiftManagerCache instance;

    private GiftManagerCache(){}

    public static GiftManagerCache getInstance() {
        if (instance == null) {
            synchronized (GiftManagerCache.class) {
                if (instance == null) {
                    instance = new GiftManagerCache();
                }
            }
        }
        return instance;
    }
    private byte[] lock = new byte[0];
    private HashMap<String, GiftModel> giftModels = new HashMap<>();

    /**
     * Returns null when the gift, its property or its effect list is missing or empty. Loading
     * runs whenever the map is empty, so stored JSON that yields no valid gifts is read and parsed
     * again on every call.
     */
    public GiftEffectModel getEffectModel(String giftId) {
        if (giftModels.size() == 0) {
            String json = PreferenceCacheManagerLite.getString(getPrefKey(1));
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject contentJson = new JSONObject(json);
                    JSONObject giftJson;
                    // When the stored object has no "gift" entry, the method returns null at once
                    // and leaves the map empty.
                    if ((giftJson = contentJson.optJSONObject("gift")) == null) {
                        return null;
                    }
                    Iterator<String> keys = giftJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = giftJson.optString(key);
                        if (!TextUtils.isEmpty(value)) {
                            // Each entry's value is itself a JSON string. Models are keyed by the
                            // entry's key rather than by giftid, and a model with an empty giftid
                            // is dropped.
                            GiftModel model = JSONUtils.fromJson(GiftModel.class, value);
                            if(model != null && !TextUtils.isEmpty(model.giftid)) {
                                giftModels.put(key, model);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(giftModels != null && giftModels.size() > 0) {
            GiftModel giftModel = giftModels.get(giftId);
            if(giftModel != null){
                GiftPropertyModel property = giftModel.property;
                if(property != null) {
                    List<GiftEffectModel> effect = property.effect;
                    if (effect != null && effect.size() > 0) {
                        return giftModel.property.effect.get(0);
                    }
                }
            }
        }
        return null;
    }
}
