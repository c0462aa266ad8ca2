/*
 * Carries a live-start notice. After the header, parse reads the room and host fields as strings,
 * each "" when its key is absent. Its mUserid comes from the "userid" key of the payload object
 * and is separate from the envelope's mUserid in PushBean.
 */
package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A followed user started a live room (types 2, 6, 21).
 */
public class PushLiveBean extends BasePushMessage {

    public String mLiveid;
    public String mTid;
    public String mUserid;
    public String mNickname;
    public String mAvatar;
    public String headline;
    public String tjdot;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        mLiveid = data.optString("liveid");
        mTid = data.optString("tid");
        mUserid = data.optString("userid");
        mNickname = data.optString("nickname");
        mAvatar = data.optString("avatar");
        headline = data.optString("headline");
        tjdot = data.optString("tjdot");
    }
}
