package com.bralefen.me.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Reply of the bound-accounts query.
 */
public class BindAccountData extends BaseBean {
    public List<BindAccountInfo> list;
}
