package com.bralefen.imchat.bean;

/**
 * Upload progress of an image message, posted on the default bus: the message id, total and sent
 * bytes, and the chat (uid, sessionId) it belongs to.
 */
public class ProcessBean {
    public int messageId;
    public long total;
    public long transferred;
    public String uid;
    public String sessionId;

    public ProcessBean(int messageId, long total, long transferred, String uid, String sessionId) {
        this.messageId = messageId;
        this.total = total;
        this.transferred = transferred;
        this.uid = uid;
        this.sessionId = sessionId;
    }
}
