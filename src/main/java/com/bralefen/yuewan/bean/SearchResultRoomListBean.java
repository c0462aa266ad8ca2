/*
 * One page of room search results: the list, the offset the server returned and the more flag for
 * further pages.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 搜索结果的房间列表
 */
public class SearchResultRoomListBean extends BaseBean {
    /**
     * Read back through getOffset; it is never changed here.
     */
    private int offset;// offset
    private boolean more;// more
    private List<SearchResultRoomInfoBean> list;// list

    public List<SearchResultRoomInfoBean> getList() {
        return this.list;
    }

    public int getOffset() {
        return this.offset;
    }

    public boolean isMore() {
        return this.more;
    }
}
