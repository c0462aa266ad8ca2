/*
 * Parcelable holder for a display flag and a url, with no logic beyond copying them through a
 * Parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Talent verification: whether it is shown and its page.
 */
public class TalentVerifiedBean implements Parcelable {

    public boolean display;
    public String url;

    public TalentVerifiedBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a byte, 1 or 0, before the url; the constructor reads a byte,
        // counts any non-zero value as true, and then reads the url.
        dest.writeByte(display ? (byte) 1 : (byte) 0);
        dest.writeString(url);
    }

    protected TalentVerifiedBean(Parcel in) {
        display = in.readByte() != 0;
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TalentVerifiedBean> CREATOR = new Creator<TalentVerifiedBean>() {
        @Override
        public TalentVerifiedBean createFromParcel(Parcel in) {
            return new TalentVerifiedBean(in);
        }

        @Override
        public TalentVerifiedBean[] newArray(int size) {
            return new TalentVerifiedBean[size];
        }
    };
}
