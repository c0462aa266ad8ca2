package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Base of every push payload. The header fields (type, traceid, text, time) are copied in by
 * PushBean or read by parse from a full message; subclasses read their own fields in parse after
 * calling super. In a parcel these fields come first and subclasses append theirs.
 */
public class BasePushMessage implements Parcelable {

    public int mType;

    public String mTraceid;

    public String mTitle;

    public String mText;

    /**
     * Seconds, as the message carries it.
     */
    public long mTime;

    /**
     * Request code and id of the notification built for this message.
     */
    public int mnID;

    public String batchid;

    public String sendUserId;

    /**
     * The logged-in user the message was received for.
     */
    public String selfId;

    /**
     * Key under which merged notifications of one kind remember their time.
     */
    public String tag;

    /**
     * The object this message was parsed from, kept to show it again later.
     */
    public JSONObject mPushJson;

    public BasePushMessage() {
    }

    /**
     * Reads the header keys that are present in data; absent keys keep their values.
     */
    public void parse(JSONObject data) {
        if (data == null) {
            return;
        }
        mPushJson = data;
        if (data.has("type")) {
            mType = data.optInt("type");
        }
        if (data.has("traceid")) {
            mTraceid = data.optString("traceid");
        }
        if (data.has("text")) {
            mText = data.optString("text");
        }
        if (data.has("time")) {
            mTime = data.optLong("time");
        }
    }

    /**
     * Rebuilds fields derived from the raw ones after the message is read back; subclasses override.
     */
    public void convert() {
    }

    protected BasePushMessage(Parcel in) {
        mType = in.readInt();
        mTraceid = in.readString();
        mTitle = in.readString();
        mText = in.readString();
        mTime = in.readLong();
        mnID = in.readInt();
        sendUserId = in.readString();
        selfId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mTraceid);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeLong(mTime);
        dest.writeInt(mnID);
        dest.writeString(sendUserId);
        dest.writeString(selfId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BasePushMessage> CREATOR = new Creator<BasePushMessage>() {
        @Override
        public BasePushMessage createFromParcel(Parcel in) {
            return new BasePushMessage(in);
        }

        @Override
        public BasePushMessage[] newArray(int size) {
            return new BasePushMessage[size];
        }
    };
}
