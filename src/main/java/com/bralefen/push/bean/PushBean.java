package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * One received push: the envelope fields and the payload bean chosen by its type.
 */
public class PushBean {

    public int mType;

    public String mTraceid;

    public String mText;

    /**
     * Seconds, as the message carries it.
     */
    public long mTime;

    public String mUserid;

    /**
     * How long the message stays valid, in ms; 0 means no limit.
     */
    public long server_expire_offset;

    public long server_sent_time;

    public BasePushMessage mBasePushMessage;

    /**
     * Hands the envelope to the payload bean, then lets it read the "extends" object. Does
     * nothing when no payload bean was chosen.
     */
    public void parse(JSONObject extend) {
        if (mBasePushMessage == null) {
            return;
        }
        mBasePushMessage.mType = mType;
        mBasePushMessage.mTraceid = mTraceid;
        mBasePushMessage.mText = mText;
        mBasePushMessage.mTime = mTime;
        mBasePushMessage.parse(extend);
    }
}
