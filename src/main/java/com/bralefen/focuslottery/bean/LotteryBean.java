package com.bralefen.focuslottery.bean;

import java.util.List;

/**
 * A fan lottery in the room: its prize gift, the conditions to join and when it draws.
 */
public class LotteryBean {

    public String id;
    public String liveid;
    public String name;
    public String instruction;
    public int status;
    public long fans_price;
    public long countdown;
    public long lottery_time;
    public long nper;
    public long num;
    public List<String> conditions;
    public LotteryGiftBean gift;
}
