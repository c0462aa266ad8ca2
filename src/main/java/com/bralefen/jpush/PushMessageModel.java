/*
 * Holds the fields of a push message decoded from a JSON payload, and is Serializable so the
 * receiver can pass it in an Intent. parsePayload fills the fields; jump_data is decoded as a
 * nested JSON array and searched for a notify_image value.
 */
package com.bralefen.jpush;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageModel implements Serializable {
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_THREE = 3;
    public static final int FLAG_FOUR = 4;

    public String title;
    public String content;
    /**
     * These initial values hold only until parsePayload runs, which overwrites them with its own
     * defaults.
     */
    public int isRing = 0;
    public int isLight = 0;
    public int isVibrate = 0;
    public int isClearable = 1;
    public int laterAction = 1;
    public String jumpTo;
    public String jumpData;
    public String body;

    public String pushId;
    public String pushType;
    public String alert;
    public String sound;
    public String badge;
    public String icon;
    public String notifyImage;
    public String extra;
    public String banner;

    public boolean silent = false;
    public int ringFlag = 0;

    /**
     * Any Throwable is swallowed, so fields set before a failure keep their parsed values and
     * later ones keep their old values.
     */
    public void parsePayload(String payload) {
        try {
            JSONObject jo = new JSONObject(payload);
            String msg = jo.optString("title");
            this.title = msg;
            this.content = jo.optString("content");
            this.isRing = jo.optInt("is_ring");
            this.isLight = jo.optInt("is_light");
            // is_clearable defaults to 1 when absent; the other int flags, later_action included,
            // become 0 when absent.
            this.isClearable = jo.optInt("is_clearable", 1);
            this.isVibrate = jo.optInt("is_vibrate");
            this.laterAction = jo.optInt("later_action");
            this.jumpTo = jo.optString("jump_to");
            this.jumpData = jo.optString("jump_data");
            this.pushId = jo.optString("pushId");
            this.pushType = jo.optString("pushType");
            this.icon = jo.optString("icon");
            // jump_data is a string holding a JSON array; an invalid array throws and ends parsing
            // here.
            if (!TextUtils.isEmpty(jumpData)) {
                JSONArray jsonArray = new JSONArray(jumpData);
                if (jsonArray.length() >= 1) {
                    //规定item的为JSONObject, 最多循环100次
                    int count = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jod = jsonArray.optJSONObject(i);
                        if (jod != null) {
                            // count counts only object elements; the method returns once count
                            // passes 100, so at most 101 objects are scanned.
                            if (count > 100) {
                                return;
                            }
                            Iterator<String> it = jod.keys();
                            int j = 0;
                            while (it.hasNext()) {
                                String key = it.next();
                                // If several objects carry notify_image, the last one scanned
                                // wins.
                                if (TextUtils.equals(key, "notify_image")) {
                                    notifyImage = jod.getString(key);
                                }
                                // The key is checked before this cap, so up to 102 keys per object
                                // are examined.
                                if (j > 100) {
                                    break;
                                }
                                j++;
                            }
                            count++;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
}
