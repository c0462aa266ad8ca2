package com.bralefen.main.home.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply of the visitor guide pop-up request: the url of the guide page.
 */
public class RegistGuideBean extends BaseBean {
    public String url;
}
