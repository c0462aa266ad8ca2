/*
 * Holds one page of user search results. The list carries SearchResultUserInfoBean entries, and
 * offset and more are stored beside it without being computed or checked here. The list is null
 * until it is set.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 搜索结果的用户列表
 */
public class SearchResultUserListBean extends BaseBean {

    private int offset;// offset
    private boolean more;// more
    private List<SearchResultUserInfoBean> list;// list

    public List<SearchResultUserInfoBean> getList() {
        return this.list;
    }

    public int getOffset() {
        return this.offset;
    }

    public boolean isMore() {
        return this.more;
    }

    public void setList(List<SearchResultUserInfoBean> list) {
        this.list = list;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

}
