package com.bralefen.bean.wallet;

/**
 * The user's balances: coins, play beans, suns, vouchers and income.
 */
public class PocketBean {

    public String uid;
    public long balance;
    public long balance_p;
    public long balance_play_bean;
    public long balance_voice_coin;
    public long income;
    public long sun_balance;
    public long sun_income;
    public long voucher_balance;
    public long frozen;
}
