/*
 * Builds the JSON objects sent across the JS bridge: a user-info object from an AuchorBean, and a
 * result envelope with an error code, a message and optional data. Both methods catch their own
 * exceptions, log them and return whatever was filled in before the failure, so callers never see
 * an exception.
 */
package com.bralefen.h5plugin.utils;

import com.bralefen.bean.AuchorBean;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeUtil {

    public static final int CODE_OK = 0;
    public static final int CODE_ERROR_90000 = 90000;
    public static final int CODE_ERROR_90001 = 90001;
    public static final int CODE_ERROR_91001 = 91001;
    public static final int CODE_ERROR_92001 = 92001;
    public static final int CODE_ERROR_1006 = 1006;
    public static final int CODE_ERROR_1005 = 1005;
    public static final int CODE_ERROR_1007 = 1007;
    public static final int CODE_ERROR_1166 = 1166;

    public static JSONObject buildUserInfo(AuchorBean bean) {
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("uid", bean.uid);
            userObject.put("avatar", bean.avatar_l);
            userObject.put("avatar_thumb", bean.avatar);
            userObject.put("userlevel", bean.level);
            userObject.put("authorlevel", bean.authorlevel);
            // The nickname is URL-encoded twice, so "a b" becomes "a+b" and then "a%2Bb". A null
            // bean or null nickname throws inside the try; the object is returned without the keys
            // not yet written.
            userObject.put("nickname", URLEncoder.encode(URLEncoder.encode(bean.nickname, "UTF-8"), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userObject;
    }

    // 构造result对象
    public static JSONObject buildResult(int errcode, String errmsg, JSONObject data) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("errcode", errcode);
            resultJson.put("errmsg", errmsg);
            // A null data leaves the "data" key out entirely rather than storing a JSON null.
            if (data != null) {
                resultJson.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

}
