package com.bralefen.blacklist;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Reply of the blocked-users request: the uids the user has blocked.
 */
public class BlackListBean extends BaseBean {
    public List<String> bids;
}
