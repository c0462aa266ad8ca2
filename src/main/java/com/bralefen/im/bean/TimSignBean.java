package com.bralefen.im.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Reply of the IM sign request: the user's sign, the broadcast group and the groups to join.
 */
public class TimSignBean extends BaseBean {
    public String tim_sig;
    public String broadcast_group_id;
    public List<String> join_group_id;
}
