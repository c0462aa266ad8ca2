package com.bralefen.yuewan.message.conversation;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class ConversationAllHolder extends ItemViewHolder<Conversation> {
    SimpleDraweeView singleIcon;
    TextView messageNum;
    TextView timeView;
    TextView nameView;
    TextView contentView;
    ImageView icon_tag_view;
    RelativeLayout item_view;
    @Override
    public int getLayoutId() {
        return R.layout.item_conversation;
    }

    @Override
    public void onCreate(int position) {
        item_view=getView().findViewById(R.id.item_view);
        singleIcon = getView().findViewById(R.id.single_icon);
        messageNum = getView().findViewById(R.id.message_num);
        nameView = getView().findViewById(R.id.name_view);
        timeView = getView().findViewById(R.id.time_view);
        contentView = getView().findViewById(R.id.content_view);
        icon_tag_view=getView().findViewById(R.id.icon_tag_view);

    }

    @Override
    public void onSetValues(Conversation conversation, PositionInfo position) {
        int unReadCount = conversation.unReadCount;
        if(TextUtils.equals(conversation.targetId,"0")){
            //系统会话
            unReadCount=NotifyInfoProvider.getInstance().getNotifyUnreadCount();
        }
        long timeStampSecond = conversation.mTime;
        if (timeStampSecond > 0) {
            String strTime = MessageUtils.formatRelativeTime(timeStampSecond);
            timeView.setText(strTime);
        } else {
            timeView.setText("");
        }
        HLog.write2File("ConversationItemHolder","onSetValues uid:"+conversation.userId+",name:"+conversation.title+",content:"+conversation.content);

        icon_tag_view.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(conversation.content)){
            conversation.content=conversation.content.replaceAll("花吱","奶糖");
        }
        if (!TextUtils.isEmpty(conversation.title)){
            conversation.title=conversation.title.replaceAll("花吱","奶糖");
        }

        if(conversation.type == 1){
            contentView.setText(conversation.content);
            nameView.setText(conversation.title);
            FrescoImageLoader.getInstance().loadRounded(singleIcon, conversation.cover);
        }else if(conversation.type == 14){
            //官方
            if (TextUtils.equals(conversation.targetId,"21139512")){
                nameView.setText("奶糖官方");
                FrescoImageLoader.getInstance().loadResourceId(singleIcon, R.drawable.icon_official_avatar);
            }else if (TextUtils.equals(conversation.targetId,"21139511")){
                nameView.setText("VIP小助手");
                FrescoImageLoader.getInstance().loadResourceId(singleIcon, R.drawable.icon_vip_assistant);
            }else {
                nameView.setText(conversation.title);
            }
            icon_tag_view.setVisibility(View.VISIBLE);
            contentView.setText(conversation.content);
        }else if(TextUtils.equals(conversation.targetId,"0")){
            //系统通知
            FrescoImageLoader.getInstance().loadResourceId(singleIcon, R.drawable.icon_system_notice);
            nameView.setText("系统通知");
            contentView.setText(conversation.content);
            icon_tag_view.setVisibility(View.VISIBLE);
        }


        if (unReadCount < 0) {
            messageNum.setVisibility(View.INVISIBLE);
        } else if (unReadCount == 0) {
            messageNum.setVisibility(View.INVISIBLE);

        } else {
            messageNum.setVisibility(View.VISIBLE);
            if (unReadCount > 99){
                messageNum.setText("99+");
            }else {
                messageNum.setText(String.valueOf(unReadCount));
            }

        }

        if (conversation.isTop){
            item_view.setBackgroundColor(Color.parseColor("#F9F9FC"));
        }else {
            item_view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }
}
