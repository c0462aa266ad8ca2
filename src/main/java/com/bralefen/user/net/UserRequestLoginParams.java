package com.bralefen.user.net;

/**
 * Parameters of a password login (UserNetHelper.login): the phone and password, an optional
 * captcha, the answer of a second verification (check) and the extras of an activation.
 */
public class UserRequestLoginParams {
    public String mobile;
    public String password;
    public String captcha;
    public String check;
    public String touristNickName;
    public String liveUserId;
    public String mbregion;
    public String mbcode;
    /** 1 bind to the current account, 3 switch account, anything else a plain login. */
    public int loginType;
}
