package com.bralefen.user.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Reply listing the user's bound accounts.
 */
public class BindsData extends BaseBean {

    public List<BindBean> binds;
}
