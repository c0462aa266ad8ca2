/*
 * Holds a lottery chat message. parseExtends hands the JSON to ChatJsonUtils.getLottery and
 * succeeds only when that returns a LotteryBean.
 */
package com.bralefen.bean.chat;

import com.bralefen.focuslottery.bean.LotteryBean;

import org.json.JSONObject;

public class ChatLottery extends BaseChat
{
    public ChatLottery()
    {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json)
    {
      info = ChatJsonUtils.getLottery(json);
      return info!=null;
    }

    public LotteryBean info;
}
