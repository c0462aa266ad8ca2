package com.bralefen.user.bean;

import com.bralefen.bean.AuchorMeBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Result of a user call, posted on the main bus; type says which call it answers.
 */
public class UserBean extends BaseBean {

    public int type;
    public AuchorMeBean anchorBean;
    public List<BindBean> binds;
    public String source;
    public String captcha;
    public String mUserId;
    public String mRelateId;
    public String notice;

    /**
     * Set when the token was refused, and when the user must verify again.
     */
    public static boolean tokenFail;

    public static boolean needAuth;

    public UserBean() {
    }

    public UserBean(int type) {
        this.type = type;
    }
}
