package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

/**
 * des:注销前检查结果，errno 非 0 时 title/content/footnote 说明不能注销的原因
 */
public class UserDestroyCheckBean extends BaseBean {
    public String title;
    public String content;
    public String footnote;
}
