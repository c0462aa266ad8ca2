/*
 * Parcelable holder for a red packet, with public fields and no logic. Parcel values carry no
 * names, so writeToParcel and the Parcel constructor must keep the same nine fields in the same
 * order and types; swapping two int writes would silently swap those values on read.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet shown in the room.
 */
public class RedPacketInfo implements Parcelable {

    public String comment;
    public int shares;
    public int amount;
    public String feedid;
    public String sender;
    public String ts_id;
    public int rp_limit_val;
    public int val;
    public int rp_status;

    public RedPacketInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so null strings survive the round
        // trip.
        dest.writeString(comment);
        dest.writeInt(shares);
        dest.writeInt(amount);
        dest.writeString(feedid);
        dest.writeString(sender);
        dest.writeString(ts_id);
        dest.writeInt(rp_limit_val);
        dest.writeInt(val);
        dest.writeInt(rp_status);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, starting with comment.
     */
    protected RedPacketInfo(Parcel in) {
        comment = in.readString();
        shares = in.readInt();
        amount = in.readInt();
        feedid = in.readString();
        sender = in.readString();
        ts_id = in.readString();
        rp_limit_val = in.readInt();
        val = in.readInt();
        rp_status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel in) {
            return new RedPacketInfo(in);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };
}
