/*
 * Parses a push payload about the user's noble status, keeps its fields, and updates the locally
 * stored profile and the mystery flag as a side effect of parsing. Profile values are written only
 * when present, while the mystery flag is rewritten on every parse, so it always follows the
 * latest payload.
 */
package com.fentavex.noble;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;

public class NoblePushBean extends BasePushMessage {
    public String noble_status;
    public String noble_value;
    public String nickname;
    public String avatar;
    public String avatar_1;
    public String avatar_m;
    public NewNobleBean noble_user;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        // optString returns an empty string for a missing key, so absent fields become "" rather
        // than null and the isEmpty checks below skip them.
        noble_status = data.optString("noble_status");
        noble_value = data.optString("noble_value");
        nickname = data.optString("nickname");

        avatar = data.optString("avatar");
        avatar_1 = data.optString("avatar_1");
        avatar_m = data.optString("avatar_m");

        if (!TextUtils.isEmpty(nickname))
            UserUtils.setNickname(nickname);
        if (!TextUtils.isEmpty(avatar))
            UserUtils.setAvatar(avatar);
        if (!TextUtils.isEmpty(avatar_1))
            UserUtils.setAvatarL(avatar_1);
        if (!TextUtils.isEmpty(avatar_m))
            UserUtils.setAvatarM(avatar_m);

        // Mystery becomes true only when noble_user parses and its my_privilege map holds key
        // "12"; a missing key, a failed parse or a null map each set it false.
        if(data.has("noble_user")){
            noble_user = JSONUtils.fromJson(data.optString("noble_user"), NewNobleBean.class);
            if(noble_user!=null && noble_user.my_privilege!=null){
                NewNobleBean.PrivilegeBean privilegeBean = noble_user.my_privilege.get("12");
                if(privilegeBean!=null){
                    UserUtilsLite.setMystery(true);
                }else{
                    UserUtilsLite.setMystery(false);
                }
            }else{
                UserUtilsLite.setMystery(false);
            }
        }else{
            UserUtilsLite.setMystery(false);
        }
    }
}
