/*
 * Parses an ordinary chat message from JSON into public fields: author, text content, emotion
 * image size and URL, gift and style values, an optional appointed user and a list of taillight
 * strings. parse succeeds only when ChatJsonUtils yields an author. A JSONException from that step
 * is printed and makes the result false.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.bean.NewNobleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsg extends BaseChatText {

    @Override
    protected boolean parse(JSONObject json) {
        try{
            emo_wide = json.optInt("emo_wide");
            emo_height = json.optInt("emo_height");
            // The author is the one field that decides success. All the other reads use opt
            // methods and fall back to 0, false or an empty string.
            mAuthorBean = ChatJsonUtils.parseAuchorBean(json);
            emotion_type = json.optString("emotion_type");
            webp_url = json.optString("webp_url");
            is_silence = json.optInt("is_silence");
            toast = json.optString("toast");
            giftComment = json.optInt("gift");
            giftLevel = json.optInt("gift_level");
            songid = json.optInt("songid", 0);
            setlabels = json.optBoolean("setlabels");
            no_reg_user = json.optInt("no_reg_user");
            is_guard = json.optBoolean("is_guard");

            content = json.optString("content");
            msgStyle = json.optString("msg_style");
            appointColor = json.optString("appoint_color");
            generalColor = json.optString("general_color");

            JSONObject appointUserJson = json.optJSONObject("appoint_user_info");
            // appointUserInfo stays null when the key is missing or is not an object. Its
            // new_noble is decoded by Gson only when the string is non-empty.
            if (appointUserJson != null){
                appointUserInfo = new AppointUserInfo();
                appointUserInfo.nickname=appointUserJson.optString("nickname");
                appointUserInfo.appointUid=appointUserJson.optInt("uid");
                String appointUserInfostring =appointUserJson.optString("new_noble");
                if (!TextUtils.isEmpty(appointUserInfostring)) {
                    Gson appointUserinfoGson = new Gson();
                    appointUserInfo.new_noble = appointUserinfoGson.fromJson(appointUserInfostring, new TypeToken<NewNobleBean>() {
                    }.getType());

                }
            }

            // The list is created whenever the key exists, so a non-array value gives an empty
            // list rather than null. Each element is cast to String.
            if(json.has("taillights")){
                JSONArray taillightsArray = json.optJSONArray("taillights");
                taillightsList = new ArrayList<>();
                for (int i=0;taillightsArray != null && i<taillightsArray.length();i++){
                    taillightsList.add((String)taillightsArray.opt(i));
                }
            }

            // Fields read above stay set even when false is returned.
            if (mAuthorBean != null) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Plain holder for the appointed user, filled in by parse; appointUid comes from the uid key.
     */
    public static class AppointUserInfo {
        public String nickname;
        public NewNobleBean new_noble;
        public int appointUid;
    }


    public boolean setlabels;
    /**
     * Id of the live or room the line is about; set by the room for its own notices, not by parse.
     */
    public String mRelateId;
    public boolean isSender;
    public int songid;
    public String content;
    public String webp_url;
    public String emotion_type;
    public int emo_wide;
    public int emo_height;
    public int is_silence;
    public int giftComment;
    public int giftLevel;
    public String toast;
    public int no_reg_user;
    public boolean is_guard = false;
    public String msgStyle;
    public AppointUserInfo appointUserInfo;
    public String appointColor;
    public String generalColor;
    public List<String> taillightsList;

}
