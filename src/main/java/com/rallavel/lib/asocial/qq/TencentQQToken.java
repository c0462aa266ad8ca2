package com.rallavel.lib.asocial.qq;

/**
 * QQ sign-in token: the account's openid, the access token and when it runs out (epoch ms).
 */
public class TencentQQToken {
    private String openId;
    private String accessToken;
    private long expiresTime;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /** expiresIn: seconds from now, as QQ sends it; an unreadable value leaves the token expired. */
    public void setExpiresIn(String expiresIn) {
        try {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
    }
}
