/*
 * Carries a room announcement between Android components as a Parcelable: writeToParcel writes the
 * six fields, and the Parcel constructor, reached through CREATOR, reads them back.
 */
package com.bralefen.gift.notice.announcement;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The room announcement and its version; a message in the room chat when it changes.
 */
public class LiveAnnouncement implements Parcelable {

    public String liveid;
    public String authorid;
    public int type;
    public String notice;
    public int version;
    public String custom_message;

    public LiveAnnouncement() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(liveid);
        dest.writeString(authorid);
        dest.writeInt(type);
        dest.writeString(notice);
        dest.writeInt(version);
        dest.writeString(custom_message);
    }

    /**
     * Reads must follow writeToParcel's order and types exactly (string, string, int, string, int,
     * string); a new field has to go at the same place in both, or every later field is read
     * wrongly.
     */
    protected LiveAnnouncement(Parcel in) {
        liveid = in.readString();
        authorid = in.readString();
        type = in.readInt();
        notice = in.readString();
        version = in.readInt();
        custom_message = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<LiveAnnouncement> CREATOR = new Creator<LiveAnnouncement>() {
        @Override
        public LiveAnnouncement createFromParcel(Parcel in) {
            return new LiveAnnouncement(in);
        }

        @Override
        public LiveAnnouncement[] newArray(int size) {
            return new LiveAnnouncement[size];
        }
    };
}
