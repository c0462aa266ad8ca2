package com.bralefen.yuewan.message.chat.group.Bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Recent messages of the group chat, newest first.
 */
public class GroupListBean extends BaseBean {
	public List<GroupMessageBean> recent_msg;
}
