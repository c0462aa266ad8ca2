package com.bralefen.user.bean;

import com.bralefen.bean.AuchorBean;

/**
 * Posted when the logged-in user changed, carrying the current user.
 */
public class ChangeUserBean {

    public AuchorBean user;
}
