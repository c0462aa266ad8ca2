/*
 * One room found by search: its liveid and prid, the shown room number, a pretty number, the name,
 * cover, live status, settle type and noble info.
 */
package com.bralefen.yuewan.bean;

import com.bralefen.bean.NewNobleBean;

/**
 * 搜索结果的房间
 */
public class SearchResultRoomInfoBean {
    private String liveid;// liveid
    private String prid;// prid
    private String out_id;// 房间号
    private String beautiful_number;// 靓号，"0" 或空表示没有
    private String prname;// 房间名
    private String cover;// 封面
    /**
     * "not", "living", "offline" or "old"
     */
    private String live_status;
    private String settle_type;
    private NewNobleBean new_noble;

    public String getLiveid() {
        return this.liveid;
    }

    public String getPrid() {
        return this.prid;
    }

    public String getOut_id() {
        return this.out_id;
    }

    /**
     * Returns the raw value; callers must check for both "0" and empty themselves.
     */
    public String getBeautiful_number() {
        return this.beautiful_number;
    }

    public String getPrname() {
        return this.prname;
    }

    public String getCover() {
        return this.cover;
    }

    /**
     * Returns the raw status string; compare it with the four values listed on the field.
     */
    public String getLive_status() {
        return this.live_status;
    }

    public String getSettle_type() {
        return this.settle_type;
    }

    public NewNobleBean getNew_noble() {
        return this.new_noble;
    }
}
