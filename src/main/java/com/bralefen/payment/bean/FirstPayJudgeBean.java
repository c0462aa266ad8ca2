package com.bralefen.payment.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply of the first-charge check: a page to show in a dialog, if any.
 */
public class FirstPayJudgeBean extends BaseBean {
    public String url;
}
