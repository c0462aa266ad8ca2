/*
 * Holds a reward push: the base message fields plus sender identity, display details and topic
 * data, exposed through getters and setters. parse fills the base fields and then copies each
 * field from the JSON. Before parse or a setter assigns them, the getters return null.
 */
package com.bralefen.push.bean;

import org.json.JSONObject;

public class RewardPushMessageBean extends BasePushMessage {

    private int is_push;
    /**
     * Kept as the raw string from the push; no date parsing is done here.
     */
    private String creatime;
    private String uid;
    private String userid;
    private String avatar;
    private String verified;
    private String from;
    private String nickname;
    private String topic_type;

    public String getAvatar() {
        return avatar;
    }

    public String getCreatime() {
        return creatime;
    }

    public String getFrom() {
        return from;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public String getUid() {
        return uid;
    }

    public String getUserid() {
        return userid;
    }

    public String getVerified() {
        return verified;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // optString returns "" rather than null for a missing key, so after parse each string
        // field here is non-null; optInt likewise gives 0 for a missing is_push.
        uid = jsonObject.optString("uid");
        userid = jsonObject.optString("userid");
        nickname = jsonObject.optString("nickname");
        avatar = jsonObject.optString("avatar");
        verified = jsonObject.optString("verified");
        creatime = jsonObject.optString("creatime");
        from = jsonObject.optString("from");
        topic_type = jsonObject.optString("topic_type");
        is_push = jsonObject.optInt("is_push");
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreatime(String creatime) {
        this.creatime = creatime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

}
