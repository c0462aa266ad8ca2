/*
 * Holds the display and media state of one link participant: avatar, nickname, uid, lock, enabled
 * and speaking flags, plus four on/off media switches packed into one int bit mask. The boolean
 * getters and setters for mic, speaker, camera and screen all go through hasFlag and setFlag, so
 * setFlags and getFlags read and write the same state as one raw integer.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

public class LinkControlBean {
    /**
     * Each switch owns one distinct bit (1, 2, 4, 8), so any combination fits in flags without
     * overlap; a new switch would need the next power of two.
     */
    private static final int FLAG_MIC_ON = 1;
    private static final int FLAG_SPEAKER_ON = 2;
    private static final int FLAG_CAMERA_ON = 4;
    private static final int FLAG_SCREEN_ON = 8;
    private int flags;
    private boolean enabled;
    private String avatar;
    private String nickname;
    private boolean locked;
    private String uid;
    private boolean speaking;
    private String linkId;

    public int getFlags() {
        return flags;
    }

    private boolean hasFlag(int flag) {
        // Masking and then comparing with the flag itself means a multi-bit argument is true only
        // when all its bits are set; with flags 5, mic (1) and camera (4) read true and speaker
        // (2) reads false.
        return (flags & flag) == flag;
    }

    private void setFlag(boolean on, int flag) {
        if (on) {
            this.flags |= flag;
        } else {
            // Clearing ANDs with the inverted bit and leaves the other switches untouched: flags 5
            // with camera turned off gives 5 & ~4 = 1.
            this.flags &= (~flag);
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public boolean isMicOn() {
        return hasFlag(FLAG_MIC_ON);
    }

    public boolean isSpeakerOn() {
        return hasFlag(FLAG_SPEAKER_ON);
    }

    public boolean isCameraOn() {
        return hasFlag(FLAG_CAMERA_ON);
    }

    public boolean isScreenOn() {
        return hasFlag(FLAG_SCREEN_ON);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isMe() {
        // Compares with the signed-in user's uid using TextUtils.equals, which counts two nulls as
        // equal and one null as unequal; the result is logged on every call.
        boolean me = TextUtils.equals(uid, UserUtilsLite.getUid());
        LivingLog.log("LinkControlBean", String.format("isMe:%b", me));
        return me;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setMicOn(boolean micOn) {
        setFlag(micOn, FLAG_MIC_ON);
    }

    public void setSpeakerOn(boolean speakerOn) {
        setFlag(speakerOn, FLAG_SPEAKER_ON);
    }

    public void setCameraOn(boolean cameraOn) {
        setFlag(cameraOn, FLAG_CAMERA_ON);
    }

    public void setScreenOn(boolean screenOn) {
        setFlag(screenOn, FLAG_SCREEN_ON);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }
}
