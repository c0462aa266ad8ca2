/*
 * Start-up response holding the moment stream; an entry whose live field is set points to a live
 * room.
 */
package com.bralefen.yuewan.bean;

import com.bralefen.yuewan.dynamic.bean.DynamicStreamBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * des:启动时拉取的动态流，带直播中房间的条目用于"动态"跳转
 */
public class DynamicTypeBean extends BaseBean {

    private List<DynamicStreamBean> list;

    public List<DynamicStreamBean> getList() {
        return list;
    }
}
