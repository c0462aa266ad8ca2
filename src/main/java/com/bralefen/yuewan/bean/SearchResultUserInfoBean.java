/*
 * Holds one user's profile as returned in a search result, as plain mutable state with no logic
 * beyond field access. All fields except is_linking and new_noble are Strings, including counts,
 * flags and timestamps, so callers must convert them and must handle null, because nothing here
 * sets a default. Getters return the stored reference as is, and setters overwrite it with no
 * validation, so null and malformed values pass straight through. Instances of this class are what
 * SearchResultUserListBean carries in its list.
 */
package com.bralefen.yuewan.bean;

import com.bralefen.bean.NewNobleBean;

/**
 * 搜索结果的用户实体类
 */
public class SearchResultUserInfoBean {
    private String uid;// uid
    private String addtime;// 加入时间
    private String modtime;// 修改时间
    private String deviceid;// 设备id
    private String nickname;// 昵称
    /**
     * Stored as text, so comparisons must be against the strings "0" and "1". A null or any other
     * value matches neither.
     */
    private String gender;// 性别 0女1男
    /**
     * Like the other counters below, this is held as a String. Integer.parseInt throws
     * NumberFormatException when given null or non-numeric text, so parse with a guard.
     */
    private String lives;// 直播数量
    /**
     * Text flag. Compare it to "1" as a string rather than converting it.
     */
    private String active;// 是否活跃中 0休眠，1活跃中
    private String location;// 地区
    private String signature;// 签名
    private String avatar;// 头像
    private String astro;// 星座
    /**
     * Follow counts stay as text. Any arithmetic or sorting by these counts needs a guarded parse
     * first.
     */
    private String followings;// 关注数
    private String followers;// 粉丝数
    private String praises;// like数
    private String watches;// 观看数
    private String rid;// rid
    private String liveid;// 最后直播id
    private String verified;// 是否认证
    private String code;// 邀请码
    private String channel;// 渠道号
    private String source;// source
    private String bralefen_id;// bralefen_id
    private String verified_error;// verified_error
    private String beautiful_number;// beautiful_number
    /**
     * The extra values are kept here undecoded. Any reader has to parse this JSON text itself and
     * cope with null or malformed content.
     */
    private String extend;// extend带过多的值，json字符串
    private String watches_robot;// watches_robot
    private String praises_robot;// praises_robot
    private String durations;// 直播时长
    /**
     * Holds three possible text states. A null value matches none of them.
     */
    private String verified_status;// 认证状态0=待审核  2=未认证 1=已认证
    /**
     * 是否已经连麦，在线歌手任务专享
     */
    private boolean is_linking;
    /**
     * Besides is_linking, this is the only field that is not a String. It stays null until it is
     * set, so check it before reading its members.
     */
    private NewNobleBean new_noble;// 最大勋章

    public String getActive() {
        return this.active;
    }

    public String getAddtime() {
        return this.addtime;
    }

    public String getAstro() {
        return this.astro;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getBeautiful_number() {
        return this.beautiful_number;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getCode() {
        return this.code;
    }

    public String getDeviceid() {
        return this.deviceid;
    }

    public String getDurations() {
        return this.durations;
    }

    public String getExtend() {
        return this.extend;
    }

    public String getFollowers() {
        return this.followers;
    }

    public String getFollowings() {
        return this.followings;
    }

    public String getGender() {
        return this.gender;
    }

    public String getBralefen_id() {
        return this.bralefen_id;
    }

    public String getLiveid() {
        return this.liveid;
    }

    public String getLives() {
        return this.lives;
    }

    public String getLocation() {
        return this.location;
    }

    public String getModtime() {
        return this.modtime;
    }

    /**
     * Returns the same object that is held in the field. Changes made through it are therefore
     * visible to anyone else holding this bean.
     */
    public NewNobleBean getNew_noble() {
        return this.new_noble;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPraises() {
        return this.praises;
    }

    public String getPraises_robot() {
        return this.praises_robot;
    }

    public String getRid() {
        return this.rid;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getSource() {
        return this.source;
    }

    public String getUid() {
        return this.uid;
    }

    public String getVerified() {
        return this.verified;
    }

    public String getVerified_error() {
        return this.verified_error;
    }

    public String getVerified_status() {
        return this.verified_status;
    }

    public String getWatches() {
        return this.watches;
    }

    public String getWatches_robot() {
        return this.watches_robot;
    }

    /**
     * Returns false until setIs_linking(true) is called, because the primitive field starts as
     * false. This differs from the String fields, which start as null.
     */
    public boolean isIs_linking() {
        return this.is_linking;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAstro(String astro) {
        this.astro = astro;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBeautiful_number(String beautiful_number) {
        this.beautiful_number = beautiful_number;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDurations(String durations) {
        this.durations = durations;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public void setFollowings(String followings) {
        this.followings = followings;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBralefen_id(String bralefen_id) {
        this.bralefen_id = bralefen_id;
    }

    public void setIs_linking(boolean is_linking) {
        this.is_linking = is_linking;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public void setLives(String lives) {
        this.lives = lives;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setModtime(String modtime) {
        this.modtime = modtime;
    }

    /**
     * Accepts null, which clears the badge. Later calls to getNew_noble then return null.
     */
    public void setNew_noble(NewNobleBean new_noble) {
        this.new_noble = new_noble;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public void setPraises_robot(String praises_robot) {
        this.praises_robot = praises_robot;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setVerified_error(String verified_error) {
        this.verified_error = verified_error;
    }

    public void setVerified_status(String verified_status) {
        this.verified_status = verified_status;
    }

    public void setWatches(String watches) {
        this.watches = watches;
    }

    public void setWatches_robot(String watches_robot) {
        this.watches_robot = watches_robot;
    }
}
