/*
 * Renders one WishSetMessage row. onCreate finds the views inside the getLayoutId layout once, and
 * onSetValues refills them whenever the adapter binds a message.
 */
package com.bralefen.yuewan.message.notify.list;

import android.widget.ImageView;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.message.WishSetMessage;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class MessageWishSetHolder extends ItemViewHolder<WishSetMessage> {

    SimpleDraweeView auchor_iv;
    TextView sub_titile_tv;
    TextView sub_time_tv;
    ImageView subscribe_btn;


    protected int position;

    @Override
    public void onCreate(int type) {
        auchor_iv = getView().findViewById(R.id.d2);
        sub_titile_tv = getView().findViewById(R.id.qJ);
        sub_time_tv = getView().findViewById(R.id.oJ);
        subscribe_btn = getView().findViewById(R.id.xJ);
    }

    @Override
    public int getLayoutId() {
        return R.layout.Nd;
    }

    @Override
    public void onSetValues(WishSetMessage info, PositionInfo positionInfo) {
        // The adapter position is recorded before the fields are set. The avatar loads rounded,
        // content goes to the title view, and mTime is formatted with formatChatTime.
        this.position = positionInfo.getPosition();
        FrescoImageLoader.getInstance().loadRounded(auchor_iv, info.avatar);
        sub_titile_tv.setText(info.content);
        sub_time_tv.setText(MessageUtils.formatChatTime(info.mTime));

    }
}
