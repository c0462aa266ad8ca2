/*
 * Implements IParser for wallet data by serializing the given JSONObject back to a string and
 * mapping it onto WalletBean through JSONUtils.
 */
package com.bralefen.profile.loader;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.feed.IParser;
import com.bralefen.bean.wallet.WalletBean;

import org.json.JSONObject;

public class WalletBeanParser implements IParser<WalletBean> {
    @Override
    public WalletBean parse(JSONObject json) {
        return JSONUtils.fromJson(WalletBean.class, json.toString());
    }
}
