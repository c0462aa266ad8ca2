/*
 * Binds one PraiseMessage row. onCreate looks up the row's views once when the holder is built.
 * onSetValues fills them on each bind with the sender's avatar, the message text, its formatted
 * time and the moment image, and both images are loaded through FrescoImageLoader.
 */
package com.bralefen.yuewan.message.notify.list;

import android.widget.ImageView;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.message.PraiseMessage;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class MessagePraiseHolder extends ItemViewHolder<PraiseMessage> {

    TextView sub_time_tv;
    SimpleDraweeView auchor_iv;
    /**
     * Adapter position of the message last bound, refreshed on every onSetValues.
     */
    protected int position;
    TextView sub_titile_tv;
    SimpleDraweeView dynamic_ic;
    ImageView subscribe_btn;
    @Override
    public int getLayoutId() {
        return R.layout.item_message_praise;
    }

    @Override
    public void onCreate(int position) {

        // These lookups depend on the item_message_praise layout returned by getLayoutId.
        // auchor_iv shows the sender's avatar and dynamic_ic the moment image.
        auchor_iv= (SimpleDraweeView) getView().findViewById(R.id.avatar_iv);
        sub_titile_tv= (TextView) getView().findViewById(R.id.sub_title_tv);
        sub_time_tv= (TextView) getView().findViewById(R.id.sub_time_tv);
        subscribe_btn= (ImageView) getView().findViewById(R.id.subscribe_btn);
        dynamic_ic= (SimpleDraweeView) getView().findViewById(R.id.moment_iv);

    }

    @Override
    public void onSetValues(PraiseMessage message, PositionInfo positionInfo) {
        position = positionInfo.getPosition();
        FrescoImageLoader.getInstance().loadWithDefaults(auchor_iv, message.praise_avatar);
        sub_titile_tv.setText(message.content);
        // mTime is shown as text produced by MessageUtils.formatChatTime rather than as a raw
        // number.
        sub_time_tv.setText(MessageUtils.formatChatTime(message.mTime));
        FrescoImageLoader.getInstance().loadWithDefaults(dynamic_ic, message.moment_image);
    }



}
