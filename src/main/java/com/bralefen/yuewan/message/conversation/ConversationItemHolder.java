/*
 * Binds one Conversation to a row of the conversation list: onCreate looks up the row's child
 * views once and stores them in fields, and onSetValues fills those views on each bind, so it
 * relies on onCreate having run first. The time text, name, icon and unread badge are chosen from
 * the conversation's time, type and unread count, and one fixed term in the title and content is
 * rewritten on the Conversation object itself before display.
 */
package com.bralefen.yuewan.message.conversation;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class ConversationItemHolder extends ItemViewHolder<Conversation> {
    SimpleDraweeView singleIcon;
    TextView messageNum;
    TextView timeView;
    TextView nameView;
    TextView contentView;
    RelativeLayout item_view;
    @Override
    public int getLayoutId() {
        return R.layout.item_conversation;
    }

    @Override
    public void onCreate(int position) {
        // Caching the views here keeps findViewById out of onSetValues, which runs again every
        // time a recycled row is rebound.
        item_view=getView().findViewById(R.id.item_view);
        singleIcon = getView().findViewById(R.id.single_icon);
        messageNum = getView().findViewById(R.id.message_num);
        nameView = getView().findViewById(R.id.name_view);
        timeView = getView().findViewById(R.id.time_view);
        contentView = getView().findViewById(R.id.content_view);

    }

    @Override
    public void onSetValues(Conversation conversation, PositionInfo position) {
        int unReadCount = conversation.unReadCount;
        long timeStampSecond = conversation.mTime;
        // A time of zero or below clears the text, so a recycled row never keeps the previous
        // item's time.
        if (timeStampSecond > 0) {
            String strTime = MessageUtils.formatRelativeTime(timeStampSecond);
            timeView.setText(strTime);
        } else {
            timeView.setText("");
        }
        HLog.write2File("ConversationItemHolder","onSetValues uid:"+conversation.userId+",name:"+conversation.title+",content:"+conversation.content);
        // replaceAll writes back into the Conversation, so the rewritten text stays on that shared
        // object and later binds see it already replaced; the isEmpty checks keep replaceAll from
        // being called on a null string.
        if (!TextUtils.isEmpty(conversation.content)){
            conversation.content=conversation.content.replaceAll("花吱","奶糖");
        }
        if (!TextUtils.isEmpty(conversation.title)){
            conversation.title=conversation.title.replaceAll("花吱","奶糖");
        }

        // Type 1 loads the rounded cover and type 14 the avator URL; types 15, 16, 20, 21 and 22
        // use a fixed name and a bundled drawable. For any other type only the content is set, so
        // the name and icon keep whatever this recycled row showed before.
        if(conversation.type == 1){
            contentView.setText(conversation.content);
            nameView.setText(conversation.title);
            FrescoImageLoader.getInstance().loadRounded(singleIcon, conversation.cover);
        }else{
            contentView.setText(conversation.content);
            if(conversation.type == 14){
                nameView.setText(conversation.title);
                FrescoImageLoader.getInstance().loadWithDefaults(singleIcon, conversation.avator);
            }else if(conversation.type == 15){
                //奶糖小助手
                nameView.setText("奶糖小助手");
                FrescoImageLoader.getInstance().loadResourceId(singleIcon, R.drawable.icon_secretary);
            }else if(conversation.type == 16){
                //关注
                nameView.setText("关注");
                FrescoImageLoader.getInstance().loadResourceId(singleIcon, R.drawable.icon_subscribe);
            }else if(conversation.type == 20){
                //点赞
                nameView.setText("点赞通知");
                FrescoImageLoader.getInstance().loadResourceId(singleIcon, R.drawable.icon_praise);
            }else if(conversation.type == 21){
                //设置
                nameView.setText("心愿单设置提醒");
                FrescoImageLoader.getInstance().loadResourceId(singleIcon, R.drawable.icon_wish_gift_set);
            }else if(conversation.type == 22){
                //送礼物
                nameView.setText("心愿礼物赠送通知");
                FrescoImageLoader.getInstance().loadResourceId(singleIcon, R.drawable.icon_wish_gift_send);
            }
        }


        // Zero and negative counts both hide the badge; INVISIBLE keeps its layout space. Above 99
        // the text is capped, so 150 shows "99+" while 7 shows "7".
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

    }
}
