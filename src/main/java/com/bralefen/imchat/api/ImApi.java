package com.bralefen.imchat.api;

import android.text.TextUtils;

import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.dealing.ImDealing;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.imchat.newVersion.provider.ChatInfoProvider;
import com.bralefen.manager.DbManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry to the private chat: builds outgoing messages, stores them, sends text, and keeps the
 * clock in step with the server's so that message times agree between users.
 */
public class ImApi {

    /** Type of a text message and of an image message in MessageBean. */
    private static final int TYPE_TEXT = 1;

    private static volatile ImApi instance;

    /** Server time minus device time, in ms. */
    private volatile long serverTimeOffset;

    public static ImApi getInstance() {
        if (instance == null) {
            synchronized (ImApi.class) {
                if (instance == null) {
                    instance = new ImApi();
                }
            }
        }
        return instance;
    }

    /** serverTime: the server's clock from a reply, in seconds (or ms when it is that large). */
    public void syncServerTime(long serverTime) {
        if (serverTime <= 0) {
            return;
        }
        long serverMillis = serverTime < 100000000000L ? serverTime * 1000L : serverTime;
        serverTimeOffset = serverMillis - System.currentTimeMillis();
    }

    /** The current time by the server's clock, in ms. */
    public long getCurrentTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    private MessageBean createOutgoing(String uid, String content, int type) {
        MessageBean bean = new MessageBean();
        bean.setRead(true);
        bean.setOutgoing(true);
        bean.setUid(uid);
        bean.setContent(content);
        bean.setType(type);
        bean.setStatus(0);
        bean.setOwner(UserUtilsLite.getUid());
        long time = getCurrentTime();
        bean.setDate(time);
        bean.setSeqid(UserUtilsLite.getUid() + "|" + time);
        bean.setTraceid(MD5Util.getMd5("examplechat" + time));
        return bean;
    }

    /**
     * An image message to uid, not yet stored or sent: the picture at path, shown from the
     * thumbnail at thumbPath until it is uploaded. sessionId names the chat it is sent from.
     */
    public MessageBean createImageMessage(String sessionId, String uid, String content, int type, String path, String thumbPath) {
        MessageBean bean = createOutgoing(uid, content, type);
        bean.setUrl1(path);
        JSONObject image = new JSONObject();
        try {
            image.put("original_url", path);
            image.put("url", TextUtils.isEmpty(thumbPath) ? path : thumbPath);
        } catch (JSONException e) {
            // Constant keys and string values do not throw.
        }
        bean.setUrl2(image.toString());
        return bean;
    }

    /** Stores the message; the stored copy (with its id) is returned, or null if it could not be stored. */
    public MessageBean saveMessage(MessageBean bean) {
        try {
            DbManager.getInstance().getDbUtils().saveBindingId(bean);
        } catch (Exception e) {
            LivingLog.logException("ImApi", "saveMessage failed", e);
            return null;
        }
        return bean;
    }

    /** Sends a text message to targetId (mystery: as the user's hidden identity) and shows it. */
    public void sendTextMessage(String targetId, String content, boolean mystery) {
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(content)) {
            return;
        }
        MessageBean bean = createOutgoing(targetId, content, TYPE_TEXT);
        bean.isMystery = mystery;
        bean = saveMessage(bean);
        if (bean == null) {
            return;
        }
        ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(bean, true));
        ImDealing.getInstance().sendMessage(bean);
    }
}
