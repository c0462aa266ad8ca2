package com.bralefen.imchat.bean;

/**
 * A private-chat message as stored in the MessageBean table and handed between the IM layers:
 * who wrote it (uid, username, avatar), whose device it belongs to (owner), its type and content
 * (content, textjson, url1/url2 for media), state (status 0 sending, 1 sent, 2 failed; read,
 * outgoing) and the ids the server knows it by. Copies are made with clone before changing a
 * message that others hold.
 */
public class MessageBean implements Cloneable {

    private int id;
    private String uid;
    private String owner;
    private String username;
    private String avatar;
    private String verifiedtype;
    private boolean isAnchor;
    private int type;
    private String content;
    private String textjson;
    private String url1;
    private String url2;
    private long date;
    private int status;
    private String desc;
    private boolean read;
    private boolean outgoing;
    private String messageid;
    private String traceid;
    private String seqid;
    private String msg_style;
    private String generalColor;
    private String appointColor;
    /** Server errno of a failed send, 0 once sent. */
    private int errorcode;
    /** The sender hides behind a mystery identity; not stored. */
    public transient boolean isMystery;
    /** Kind of the message in the chat list; not stored. */
    public transient int msg_type;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVerifiedtype() {
        return verifiedtype;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTextjson(String textjson) {
        this.textjson = textjson;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getTraceid() {
        return traceid;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public String getMsg_style() {
        return msg_style;
    }

    public void setMsg_style(String msg_style) {
        this.msg_style = msg_style;
    }

    public String getGeneralColor() {
        return generalColor;
    }

    public void setGeneralColor(String generalColor) {
        this.generalColor = generalColor;
    }

    public String getAppointColor() {
        return appointColor;
    }

    public void setAppointColor(String appointColor) {
        this.appointColor = appointColor;
    }

    @Override
    public MessageBean clone() {
        try {
            return (MessageBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MessageBean{id=" + id + ", uid=" + uid + ", type=" + type + ", status=" + status
                + ", messageid=" + messageid + ", seqid=" + seqid + "}";
    }
}
