package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Reply to putting a user on a mic.
 */
public class LinkAssignBean extends BaseBean {
}
