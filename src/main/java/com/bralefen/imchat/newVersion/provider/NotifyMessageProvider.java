/*
 * Reads stored notification messages of several kinds from the message database and posts single
 * notifications to event bus subscribers as a NotifyMessageEvent. Every query orders by mTime with
 * the flag true. Official messages come from a table chosen by target id, twenty per page, and
 * their jump data is parsed from stored JSON. One lazily created instance also holds a pending
 * list that one caller sets and another takes once, which clears it.
 */
package com.bralefen.imchat.newVersion.provider;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.bralefen.db.MessageDbManager;
import com.bralefen.imchat.newVersion.message.NotifyMessage;
import com.bralefen.imchat.newVersion.message.OfficialNotifyMessage;
import com.bralefen.imchat.newVersion.message.PraiseMessage;
import com.bralefen.imchat.newVersion.message.SecretaryNotifyMessage;
import com.bralefen.imchat.newVersion.message.SubscribeMessage;
import com.bralefen.imchat.newVersion.message.WishSendMessage;
import com.bralefen.imchat.newVersion.message.WishSetMessage;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class NotifyMessageProvider {
    private static NotifyMessageProvider instance;
    private List<NotifyMessage> pendingMessages;

    private NotifyMessageProvider() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NotifyMessageProvider getInstance() {
        if (instance == null) {
            instance = new NotifyMessageProvider();
        }
        return instance;
    }

    private void postChatInfoEvent() {
        ChatInfoEvent event = new ChatInfoEvent();
        EventBusManager.getInstance().getEventBus().post(event);
    }

    /**
     * Fills only the single-message field of the event; the batch variant below fills the messages
     * field instead.
     */
    private void postNotifyMessageEvent(NotifyMessage notifyMessage) {
        NotifyMessageEvent event = new NotifyMessageEvent();
        event.message = notifyMessage;
        EventBusManager.getInstance().getEventBus().post(event);
    }

    private void postNotifyMessagesEvent(List<NotifyMessage> messages) {
        NotifyMessageEvent event = new NotifyMessageEvent();
        event.messages = messages;
        EventBusManager.getInstance().getEventBus().post(event);
    }

    public List<SubscribeMessage> getSubscribeMessages() {
        return MessageDbManager.getInstance().findAll(SubscribeMessage.class, Selector.from(SubscribeMessage.class).orderBy("mTime", true));
    }

    public List<PraiseMessage> getPraiseMessages() {
        return MessageDbManager.getInstance().findAll(PraiseMessage.class, Selector.from(PraiseMessage.class).orderBy("mTime", true));
    }

    /**
     * The table name comes from OfficialNotifyMessage.name(targetId), so each target id reads its
     * own table, at most 20 rows per call.
     */
    public List<OfficialNotifyMessage> getOfficialMessages(long timeBefore, String targetId) {
        String tableName = OfficialNotifyMessage.name(targetId);
        WhereBuilder wb = null;
        // A timeBefore of zero or less leaves wb null, so no time filter applies and the first
        // page is read. Passing a positive value, such as the mTime of the last loaded message,
        // limits the page to rows with a smaller mTime.
        if (timeBefore > 0) {
            wb = WhereBuilder.b("mTime", "<", timeBefore);
        }
        List<OfficialNotifyMessage> officialMessages = MessageDbManager.getInstance().findAllInTable(tableName, OfficialNotifyMessage.class, Selector.from(OfficialNotifyMessage.class).where(wb)
                .orderBy("mTime", true).limit(20));
        // The catch sits outside the loop, so one bad JSON string stops parsing for the remaining
        // messages, which keep a null jump_data. The list is still returned.
        try {
            if (officialMessages != null) {
                for (OfficialNotifyMessage officialNotifyMessage : officialMessages) {
                    // Messages whose jump_data is already set, or whose jump_json_data is empty,
                    // are left as they are.
                    if (officialNotifyMessage.jump_data == null) {
                        if (!TextUtils.isEmpty(officialNotifyMessage.jump_json_data)) {
                            officialNotifyMessage.jump_data  = new GsonBuilder().create().fromJson(officialNotifyMessage.jump_json_data, BaseJumpData.class);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LivingLog.error("IM_TAG", "getOfficialList jump_json_data parse error!" , e);
        }

        return officialMessages;
    }

    /**
     * Widens the stored subclass list to NotifyMessage. A null database result becomes an empty
     * list, not null.
     */
    public List<NotifyMessage> getSecretaryMessages() {
        List<SecretaryNotifyMessage> list = MessageDbManager.getInstance().findAll(SecretaryNotifyMessage.class, Selector.from(SecretaryNotifyMessage.class).orderBy("mTime", true));
        List<NotifyMessage> notifyMessages  = new ArrayList<>();
        if (list != null) {
            for (SecretaryNotifyMessage message : list) {
                notifyMessages.add(message);
            }
        }
        return notifyMessages;
    }

    /**
     * Hands the pending list over once. A second call returns null until setPendingMessages runs
     * again.
     */
    public List<NotifyMessage> takePendingMessages() {
        List<NotifyMessage> messages = pendingMessages;
        pendingMessages = null;
        return messages;
    }

    public List<WishSendMessage> getWishSendMessages() {
        return MessageDbManager.getInstance().findAll(WishSendMessage.class, Selector.from(WishSendMessage.class).orderBy("mTime", true));
    }

    public List<WishSetMessage> getWishSetMessages() {
        return MessageDbManager.getInstance().findAll(WishSetMessage.class, Selector.from(WishSetMessage.class).orderBy("mTime", true));
    }

    public void dispatchMessage(NotifyMessage notifyMessage) {
        postNotifyMessageEvent(notifyMessage);
    }

    /**
     * Keeps the given list by reference and replaces any list that has not yet been taken.
     */
    public void setPendingMessages(List<NotifyMessage> messages) {
        pendingMessages = messages;
    }
}
