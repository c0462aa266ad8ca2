package com.bralefen.yuewan.party.bean;

/**
 * One avatar of the party page rank module.
 */
public class PartyRankBean {
    public String uid;

    public String avatar;
}
