/*
 * Holds the noble id and the mystery-man fields and moves them through a Parcel for AuchorBean,
 * which writes it with writeParcelable and reads it back using NobleBean's class loader.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Old noble data: the noble id and the mystery-man state.
 */
public class NobleBean implements Parcelable {

    public String id;
    public String mystery_id;
    public boolean mystery_online;

    public NobleBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mystery_id);
        // The boolean goes as one byte, 1 or 0, and the Parcel constructor reads any nonzero byte
        // back as true.
        dest.writeByte(mystery_online ? (byte) 1 : (byte) 0);
    }

    protected NobleBean(Parcel in) {
        id = in.readString();
        mystery_id = in.readString();
        mystery_online = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NobleBean> CREATOR = new Creator<NobleBean>() {
        @Override
        public NobleBean createFromParcel(Parcel in) {
            return new NobleBean(in);
        }

        @Override
        public NobleBean[] newArray(int size) {
            return new NobleBean[size];
        }
    };
}
