/*
 * Binds a subscription message to a list row: it loads the fan's avatar, shows the message text
 * and formats the time with the chat-time formatter. onCreate looks up the views once, and
 * onSetValues fills them on every bind.
 */
package com.bralefen.yuewan.message.notify.list;

import android.widget.ImageView;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.message.SubscribeMessage;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class SubscribleMessageHolder extends ItemViewHolder<SubscribeMessage> {

    ImageView subscribe_btn;

    SimpleDraweeView auchor_iv;

    TextView sub_titile_tv;

    TextView sub_time_tv;

    /**
     * List position of the latest bind, refreshed in onSetValues.
     */
    protected int position;

    @Override
    public void onCreate(int viewType) {
        auchor_iv = getView().findViewById(R.id.d2);
        sub_titile_tv = getView().findViewById(R.id.qJ);
        sub_time_tv = getView().findViewById(R.id.oJ);
        subscribe_btn = getView().findViewById(R.id.xJ);
    }

    @Override
    public int getLayoutId() {
        return R.layout.v9;
    }

    @Override
    public void onSetValues(SubscribeMessage item, PositionInfo positionInfo) {
        position = positionInfo.getPosition();

        FrescoImageLoader.getInstance().loadWithDefaults(auchor_iv, item.fan_avatar);

        // Set on every bind with no emptiness check, so a null content shows as empty text instead
        // of leaving a recycled row's old text.
        sub_titile_tv.setText(item.content);

        sub_time_tv.setText(MessageUtils.formatChatTime(item.mTime));
    }
}
