/*
 * Holds one public ip String with no accessors, null until assigned.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

public class UserIPInfoBean extends BaseBean{

	public String ip;
}
