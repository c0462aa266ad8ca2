package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One room message. The common fields come from the message envelope (type, time, roomid, text)
 * and its "extends" object (expire, sync, version); each subclass reads the rest of "extends" in
 * parseExtends. In a parcel these common fields come first and subclasses append theirs.
 */
public abstract class BaseChat implements Parcelable {

    public int type;

    /**
     * Creation time the server put on the message.
     */
    public long time;

    public String roomId;

    public String text;

    /**
     * How long the message stays valid, in ms ("expire" seconds x 1000); 0 means no limit.
     */
    public long server_expire_offset;

    /**
     * When the IM server sent the message.
     */
    public long server_sent_time;

    public String sync;

    public long version;

    /**
     * Local times: when the message was parsed and when it was dispatched.
     */
    public long prasetime;

    public long eventtime;

    public int errno;

    public String errmsg;

    public BaseChat() {
    }

    /**
     * Reads the type-specific part of "extends". False drops the message.
     */
    public abstract boolean parseExtends(int type, JSONObject json);

    protected BaseChat(Parcel in) {
        type = in.readInt();
        time = in.readLong();
        roomId = in.readString();
        text = in.readString();
        server_expire_offset = in.readLong();
        server_sent_time = in.readLong();
        sync = in.readString();
        version = in.readLong();
        errno = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeString(roomId);
        dest.writeString(text);
        dest.writeLong(server_expire_offset);
        dest.writeLong(server_sent_time);
        dest.writeString(sync);
        dest.writeLong(version);
        dest.writeInt(errno);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
