package com.bralefen.yuewan.party.bean;

import com.bralefen.main.home.bean.BaseJumpData;

/**
 * One module of the party page header ("module" array of the page reply). data holds the parsed
 * list for the module's name: List<PartyRecomendBean> for recommend_room, List<PartyRankBean> for
 * rank, List<CardInfo> for banner.
 */
public class PartyHeaderBean {
    public String name;

    public int position;

    public BaseJumpData jump_data;

    public Object data;

    /**
     * Pinned rooms of recommend_room, a List<PartyRecomendBean>.
     */
    public Object lock_data;

    public PartyHeaderBean() {
    }

    public PartyHeaderBean(String name) {
        this.name = name;
    }
}
