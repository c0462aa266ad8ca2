/*
 * Serializable chat message model built either from local text about to be sent or from a received
 * GroupMessageBean. Both factories set type 0 and conversationType 2 and create a fresh UserBase
 * for the sender. The current user's own messages take bubble style and text color from
 * PrivateBubbleManager. isSelf compares the sender id with the logged-in uid.
 */
package com.bralefen.yuewan.message.chat.message;

import android.text.TextUtils;

import com.bralefen.bean.NewNobleBean;
import com.bralefen.imchat.newVersion.UserBase;
import com.bralefen.main.accounttips.PrivateBubbleManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.message.chat.group.Bean.GroupMessageBean;

import java.io.Serializable;

public class CommonMessage implements Serializable {
    public int type;
    public String text;
    public int readStatus;
    public int sendStatus;
    public boolean showTime; // 是否需要显示时间
    public long mTime;
    public int conversationType;
    public String msgId = "";

    public String headline_id;
    public NewNobleBean new_noble;
    public String general_color;
    public String bubble_style;
    public String vip_icon;

    public UserBase fromUser;

    //发送的消息生成对象
    public static CommonMessage obtainLocalMessage(String text) {
        // Returns null for null or empty text, so callers must check the result before using it.
        if (TextUtils.isEmpty(text)) {  //空消息不发送
            return null;
        }

        CommonMessage msg = new CommonMessage();
        msg.type = 0;
        msg.text = text;
        msg.conversationType = 2;
        // The timestamp is local send time and the sender comes from the logged-in profile;
        // sendStatus is 0 here, while obtainMessage sets 1.
        msg.mTime = System.currentTimeMillis();

        msg.fromUser = new UserBase();
        msg.msgId = "";
        msg.fromUser.setUserId(UserUtilsLite.getUid());
        msg.fromUser.setAvatarUrl(UserUtilsLite.getAvatar());
        msg.fromUser.setNickName(UserUtilsLite.getNickname());
        msg.fromUser.extraInfo = String.valueOf(UserUtilsLite.getVerifiedType());
        msg.fromUser.level = UserUtilsLite.getLevel();
        msg.readStatus = 1;
        msg.sendStatus = 0;
        msg.bubble_style = PrivateBubbleManager.getInstance().bubbleTitle;
        msg.general_color = PrivateBubbleManager.getInstance().bubbleAction;
        return msg;
    }

    public static CommonMessage obtainMessage(GroupMessageBean message) {
        // Returns null when getContent is empty, which covers missing content as well as any
        // content type other than 1.
        if (TextUtils.isEmpty(message.getContent())){
            return null;
        }
        CommonMessage msg = new CommonMessage();
        msg.type = 0;
        msg.text = message.getContent();
        msg.conversationType = 2;
        msg.fromUser = new UserBase();
        msg.msgId = message.msg_id;
        msg.headline_id = message.headline_id;
        msg.mTime = message.time;
        // With a null sender the new UserBase keeps its defaults, and only the message-level
        // fields are copied.
        if (message.sender != null) {
            msg.fromUser.setUserId(message.sender.uid);
            msg.fromUser.setAvatarUrl(message.sender.avatar);
            msg.fromUser.setNickName(message.sender.nickname);
            msg.fromUser.level = message.sender.level;
        }
        msg.vip_icon = message.vip_icon;
        msg.readStatus = 1;
        msg.sendStatus = 1;
        msg.new_noble = message.new_noble;

        // For the current user's messages, the bubble style and color held locally replace the
        // values carried by the bean.
        boolean isSelf = TextUtils.equals(msg.fromUser.getUserId(), UserUtilsLite.getUid());
        msg.general_color = isSelf ? PrivateBubbleManager.getInstance().bubbleAction : message.general_color;
        msg.bubble_style = isSelf ? PrivateBubbleManager.getInstance().bubbleTitle : message.bubble_style;
        return msg;
    }
    /**
     * Throws NullPointerException when fromUser is null; both factories set it, but a directly
     * constructed instance does not.
     */
    public boolean isSelf() {
        return TextUtils.equals(this.fromUser.getUserId(), UserUtilsLite.getUid());
    }
}
