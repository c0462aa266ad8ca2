package com.bralefen.yuewan.minepage.authorize.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply of the skill auth submit: the user skill the server created or updated.
 */
public class AuthResponseBean extends BaseBean {
    public int user_skill_id;
}
