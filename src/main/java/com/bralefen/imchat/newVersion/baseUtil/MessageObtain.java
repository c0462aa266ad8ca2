/*
 * Binds one conversation (targetId and conversationType) and builds outgoing message objects for
 * it. obtain is the only way to get an instance. Each create method sets the fields of its own
 * kind, then passes the message to fill, which stamps the shared send-side fields and the
 * logged-in user. Nothing is sent or stored here.
 */
package com.bralefen.imchat.newVersion.baseUtil;

import com.bralefen.imchat.newVersion.UserBase;
import com.bralefen.imchat.newVersion.message.ImageEmotionMessage;
import com.bralefen.imchat.newVersion.message.ImageMessage;
import com.bralefen.imchat.newVersion.message.TextMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.user.UserUtilsLite;

/**
 * Builds the messages the user is about to send in one conversation: text (msgType 0), image
 * (msgType 1) and emotion images (msgType 7 or 8), sent by the logged-in user, still sending and
 * already read, stamped with the current time.
 */
public class MessageObtain {

    private final String targetId;
    private final int conversationType;

    /**
     * Private, so obtain is the only way to build one.
     */
    private MessageObtain(String targetId, int conversationType) {
        this.targetId = targetId;
        this.conversationType = conversationType;
    }

    public static MessageObtain obtain(String targetId, int conversationType) {
        return new MessageObtain(targetId, conversationType);
    }

    public TextMessage createTextMessage(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return fill(message, 0);
    }

    /**
     * imageUrl and thumb both get the same path; width and height are stored as given.
     */
    public ImageMessage createImageMessage(String path, int width, int height) {
        ImageMessage message = new ImageMessage();
        message.imageUrl = path;
        message.thumb = path;
        message.width = width;
        message.height = height;
        return fill(message, 1);
    }

    /**
     * msgType is passed through unchanged, unlike the fixed types of the other builders.
     */
    public ImageEmotionMessage createImageEmotionMessage(String url, int width, int height, int msgType) {
        ImageEmotionMessage message = new ImageEmotionMessage();
        message.imageUrl = url;
        message.thumb = url;
        message.width = width;
        message.height = height;
        return fill(message, msgType);
    }

    /**
     * Generic, so each builder gets its own message type back without a cast.
     */
    private <T extends XMessage> T fill(T message, int msgType) {
        message.msgType = msgType;
        message.conversationType = conversationType;
        message.targetId = targetId;
        message.selfSend = true;
        message.sendStatus = 0;
        message.readStatus = 1;
        // Local clock in ms at build time.
        message.time = System.currentTimeMillis();
        // A new UserBase for each message, read from UserUtilsLite at this moment, so a later
        // profile change does not alter messages already built. selfUser and sendUser are the same
        // object.
        UserBase self = new UserBase();
        self.setUserId(UserUtilsLite.getUid());
        self.setAvatarUrl(UserUtilsLite.getAvatar());
        self.setNickName(UserUtilsLite.getNickname());
        // extraInfo carries the verified type as a decimal string, so 2 becomes "2".
        self.extraInfo = String.valueOf(UserUtilsLite.getVerifiedType());
        message.selfUser = self;
        message.sendUser = self;
        return message;
    }
}
