package com.bralefen.live;

import android.text.TextUtils;

import com.bralefen.bean.comment.GiftInteractiveInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interactive gifts (a draw whose result the effect shows): puts the draw's result into the
 * effect's start-up script.
 */
public class InteractiveGiftManager {

    /**
     * The script (a JSON object, or empty) with "interactiveInfo" added: sn, ts_id, hit,
     * interactiveType and prizes. Without info the script is returned as it is.
     */
    public static String buildInteractiveScript(String script, GiftInteractiveInfo info) throws JSONException {
        if (info == null) {
            return script;
        }
        JSONObject json = TextUtils.isEmpty(script) ? new JSONObject() : new JSONObject(script);
        JSONObject infoJson = new JSONObject();
        infoJson.put("sn", info.sn);
        infoJson.put("ts_id", info.ts_id);
        infoJson.put("hit", info.hit);
        infoJson.put("interactiveType", info.interactiveType);
        if (info.prizes != null) {
            infoJson.put("prizes", new JSONArray(info.prizes));
        }
        json.put("interactiveInfo", infoJson);
        return json.toString();
    }
}
