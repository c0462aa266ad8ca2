/*
 * Holds the uid, nickname and avatar of a closed account that can be restored.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

/**
 * des:可恢复的已注销账号信息
 */
public class AccountRestoreUserInfoBean extends BaseBean {
    public String uid;
    public String nickname;
    public String avatar;
}
