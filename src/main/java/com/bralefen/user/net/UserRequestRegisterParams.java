package com.bralefen.user.net;

/**
 * Parameters of a phone registration (UserNetHelper.register).
 */
public class UserRequestRegisterParams {
    public String mobile;
    public String password;
    public String code;
    public String weak;
    public String touristNickName;
    public String liveUserId;
    public String mbregion;
    public String mbcode;
    /** 1 bind to the current account, 3 switch account, anything else a plain registration. */
    public int registerType;
}
