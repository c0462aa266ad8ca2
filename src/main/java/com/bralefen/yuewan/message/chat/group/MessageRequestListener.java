package com.bralefen.yuewan.message.chat.group;

import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.yuewan.message.chat.message.CommonMessage;
import com.lidroid.xutils.BaseBean;

/**
 * Listener of one chat send request that keeps the message it sends, so the reply can update
 * that message's send status.
 */
public abstract class MessageRequestListener implements ModelRequestListener<BaseBean> {

    private final CommonMessage message;

    public MessageRequestListener(CommonMessage message) {
        this.message = message;
    }

    public CommonMessage getMessage() {
        return message;
    }
}
