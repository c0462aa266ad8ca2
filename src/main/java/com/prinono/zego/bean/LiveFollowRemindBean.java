package com.prinono.zego.bean;

/**
 * Posted on the push bus when a followed anchor starts a live (push type 117); liveTs marks that a
 * reminder arrived.
 */
public class LiveFollowRemindBean {
    public long liveTs;
}
