/*
 * Parcelable verification record of an int type, two strings and an official flag, with no logic
 * beyond parcel copying.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Verification shown on a user: type picks the badge, realname replaces the nickname.
 */
public class VerifiedBean implements Parcelable {

    public int type;
    public String realname;
    public String credentials;
    public boolean official;

    public VerifiedBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(realname);
        dest.writeString(credentials);
        // official goes last as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(official ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads type, realname, credentials and official in the order they were written; realname or
     * credentials may come back null if they were null.
     */
    protected VerifiedBean(Parcel in) {
        type = in.readInt();
        realname = in.readString();
        credentials = in.readString();
        official = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VerifiedBean> CREATOR = new Creator<VerifiedBean>() {
        @Override
        public VerifiedBean createFromParcel(Parcel in) {
            return new VerifiedBean(in);
        }

        @Override
        public VerifiedBean[] newArray(int size) {
            return new VerifiedBean[size];
        }
    };
}
