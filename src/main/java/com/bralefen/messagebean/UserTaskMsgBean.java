package com.bralefen.messagebean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A task push: type "normal_task_finish" (a toast with content) or "special_task_finish" (all tasks
 * done: title, content and the prize images).
 */
public class UserTaskMsgBean {
    public String type;
    public String title;
    public String content;
    public List<String> images;

    /** Reads a push message: the task fields are in its "extends" object when it has one. */
    public void parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            JSONObject extendsJson = json.optJSONObject("extends");
            if (extendsJson != null) {
                json = extendsJson;
            }
            type = json.optString("type");
            title = json.optString("title");
            content = json.optString("content");
            JSONArray array = json.optJSONArray("images");
            if (array != null) {
                images = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    images.add(array.optString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
