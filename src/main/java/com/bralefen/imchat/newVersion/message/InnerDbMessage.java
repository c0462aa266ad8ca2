/*
 * Stores a chat message as a database row and converts between that row and an XMessage.
 * saveMessageInfo flattens a message into plain columns plus JSON strings, and bindMessageInfo
 * copies them back onto a message object of the right subclass, which the caller creates. Rows go
 * to a table named from the conversation type and target id, so the messages of one conversation
 * share a table. The same fields also travel through a Parcel in a fixed order.
 */
package com.bralefen.imchat.newVersion.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.db.base.DbTableListener;
import com.bralefen.imchat.newVersion.UserBase;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.db.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerDbMessage implements Parcelable,DbTableListener {

    /**
     * A fresh row counts as self-sent and has an empty targetId, which gives a table name such as
     * "chat_1_".
     */
    public InnerDbMessage(){
        selfSend=true;
        targetId="";
    }
    public String _id;
    public String selfId;
    public int type;
    public int cType;
    /**
     * msgData holds the subclass content produced by buildContent, while msgInfo holds a JSON
     * object with the traceid and seqid keys.
     */
    public String msgData;
    public String msgInfo;
    /**
     * JSON with the sender's id, name and avatar, filled only when the saved message had a
     * sendUser.
     */
    private String sendUserInfo;
    public String targetId;
    public int sendStatus;
    public int readStatus;
    public long mTime;
    public boolean selfSend;
    @Column(column = "param1")
    public String seqid;
    @Column(column = "param2")
    public String replace_text;
    @Column(column = "param3")
    public String param3;
    @Column(column = "param4")
    public int param4;
    @Column(column = "param5")
    public long param5;

    /**
     * For example, conversation type 1 and target "42" give "chat_1_42".
     */
    public static String name(int conversationType,String targetId){
       return "chat_" + conversationType + "_" + targetId;
    }


    /**
     * The caller must pass an instance of the subclass that matches the stored type, because
     * parseContent runs on that object; msgInfo must hold JSON text or the constructor below
     * throws JSONException.
     */
    public void bindMessageInfo(XMessage msg) throws JSONException {
        msg.messageId = _id;
        msg.msgType = type;
        msg.conversationType = cType;

        msg.time = mTime;
        msg.selfSend = selfSend;
        msg.readStatus = readStatus;
        msg.sendStatus = sendStatus;
        msg.targetId = targetId;

        JSONObject obj = new JSONObject(msgInfo);
        // Each key is optional, and a missing key leaves the message's current value in place.
        if (obj.has("traceid")) {
            msg.traceId = obj.getString("traceid");
        }
        if (obj.has("seqid")) {
            msg.seqId = obj.getString("seqid");
        }
        // An empty msgData skips parsing, so the subclass fields keep their defaults.
        if(!TextUtils.isEmpty(msgData)) {
            msg.parseContent(msgData);
        }

        if (!TextUtils.isEmpty(sendUserInfo)) {
            JSONObject sendUser = new JSONObject(sendUserInfo);
            msg.sendUser = new UserBase();
            if (sendUser.has("sendUserId")) {
                msg.sendUser.setUserId(sendUser.getString("sendUserId"));
            }
            if (sendUser.has("sendUserName")) {
                msg.sendUser.setNickName(sendUser.getString("sendUserName"));
            }
            if (sendUser.has("sendUserAvatar")) {
                msg.sendUser.setAvatarUrl(sendUser.getString("sendUserAvatar"));
            }
        }
        // selfUser is rebuilt from UserUtilsLite at binding time, not from anything stored in the
        // row.
        msg.selfUser = new UserBase();
        msg.selfUser.setUserId(UserUtilsLite.getUid());
        msg.selfUser.setAvatarUrl(UserUtilsLite.getAvatar());
        msg.selfUser.setNickName(UserUtilsLite.getNickname());
        msg.selfUser.extraInfo=String.valueOf(UserUtilsLite.getVerifiedType());

        msg.replaceText = replace_text;
    }

    public String getTableName() {
        return name(cType, targetId);
    }

    /**
     * The id is built from direction and time; for example, a self-sent message at time 1000 gets
     * "client_1000", so two messages with the same direction and time end up with the same _id.
     */
    public void saveMessageInfo(XMessage msg) throws JSONException {
        StringBuilder sb = new StringBuilder();
        if (msg.selfSend) {
            sb.append("client_").append(msg.time);
        } else {
            sb.append("server_").append(msg.time);
        }
        _id = sb.toString();
        selfId = UserUtilsLite.getUid();
        type = msg.msgType;
        cType = msg.conversationType;
        mTime = msg.time;
        selfSend = msg.selfSend;
        readStatus = msg.readStatus;
        sendStatus = msg.sendStatus;
        targetId = msg.targetId;
        // JSONObject.put with a null value stores no key, so a null traceId leaves "traceid" out
        // and bindMessageInfo's has check skips it.
        JSONObject obj = new JSONObject();
        obj.put("traceid", msg.traceId);
        obj.put("seqid", msg.seqId);
        // The seq id is kept both inside msgInfo and in its own param1 column.
        seqid=msg.seqId;
        msgInfo = obj.toString();

        // With no sendUser, sendUserInfo keeps whatever value it already had, which is null on a
        // new instance.
        if (msg.sendUser != null) {
            JSONObject sendUser = new JSONObject();
            sendUser.put("sendUserId", msg.sendUser.getUserId());
            sendUser.put("sendUserName", msg.sendUser.getNickName());
            sendUser.put("sendUserAvatar", msg.sendUser.getAvatarUrl());
            sendUserInfo = sendUser.toString();
        }

        msgData = msg.buildContent();



        replace_text=msg.replaceText;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the reads in the Parcel constructor, with selfSend written as a 1
     * or 0 byte.
     */
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(selfId);
        dest.writeInt(type);
        dest.writeInt(cType);
        dest.writeString(msgData);
        dest.writeString(msgInfo);
        dest.writeString(sendUserInfo);
        dest.writeString(targetId);
        dest.writeInt(sendStatus);
        dest.writeInt(readStatus);
        dest.writeLong(mTime);
        dest.writeByte(selfSend ? (byte) 1 : (byte) 0);
        dest.writeString(seqid);
        dest.writeString(replace_text);
        dest.writeString(param3);
        dest.writeInt(param4);
        dest.writeLong(param5);
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected InnerDbMessage(Parcel in) {
        _id = in.readString();
        selfId = in.readString();
        type = in.readInt();
        cType = in.readInt();
        msgData = in.readString();
        msgInfo = in.readString();
        sendUserInfo = in.readString();
        targetId = in.readString();
        sendStatus = in.readInt();
        readStatus = in.readInt();
        mTime = in.readLong();
        selfSend = in.readByte() != 0;
        seqid = in.readString();
        replace_text = in.readString();
        param3 = in.readString();
        param4 = in.readInt();
        param5 = in.readLong();
    }

    public static final Creator<InnerDbMessage> CREATOR = new Creator<InnerDbMessage>() {
        @Override
        public InnerDbMessage createFromParcel( Parcel source) {
            return new InnerDbMessage(source);
        }

        @Override
        public InnerDbMessage[] newArray(int size) {
            return new InnerDbMessage[size];
        }
    };
}
