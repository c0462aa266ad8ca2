/*
 * Parses a notice chat line: content, sender nickname and uid, a noble bean decoded by JSONUtils,
 * a notice type, a highlight value, an optional list of live ids and an optional show level. parse
 * returns true on every path, including after a printed JSONException.
 */
package com.bralefen.bean.chat;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.NewNobleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatNotice extends BaseChatText {

    @Override
    protected boolean parse(JSONObject json) {
        try {
            noticeContent = json.optString("content");
            nickname = json.optString("nickname");
            uid=json.optString("uid");
            String new_noble =json.optString("new_noble");
            this.new_noble= JSONUtils.fromJson(NewNobleBean.class,new_noble);
            noticeType = json.optInt("type");
            highlight = json.optInt("highlight");
            if (json.has("exclude_live_ids")) {
                JSONArray array = json.optJSONArray("exclude_live_ids");
                if (array != null) {
                    // The list stays null unless the key holds an array.
                    exclude_live_ids = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        exclude_live_ids.add(array.getString(i));
                    }
                }
            }

            if (json.has("showLevel")) {
                showLevel = json.optInt("showLevel");
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public String noticeContent;
    public String nickname;
    public String uid;
    public NewNobleBean new_noble;
    public int noticeType;
    public int highlight;
    public List<String> exclude_live_ids;
    /**
     * Stays -1 unless showLevel is present in the JSON.
     */
    public int showLevel = -1;
    /**
     * True only when both values are positive. For example, type 2 with highlight 1 gives true,
     * and a zero in either gives false.
     */
    public boolean needHighLight(){
        return noticeType>0 && highlight > 0;
    }

}
