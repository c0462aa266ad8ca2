package com.bralefen.bean.wallet;

import com.lidroid.xutils.BaseBean;

/**
 * Wallet reply: the account, the pets account and which withdrawals are open.
 */
public class WalletBean extends BaseBean {

    public PocketBean account;
    public PetsBean pets;
    public String charge_tip_ios;
    public boolean enable_exchange;
    public boolean enable_anchor_withdraw;
    public boolean enable_family_withdraw;
    public boolean enable_voice_withdraw;

    public static class PetsBean {
        public long balance;
        public String icon;
        public String pic;
        public String url;
    }
}
