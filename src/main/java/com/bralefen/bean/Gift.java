package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The gift a feed shows.
 */
public class Gift implements Parcelable {

    public String giftid;
    public String giftname;
    public String icon;
    public String pic;

    public Gift() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(giftid);
        dest.writeString(giftname);
        dest.writeString(icon);
        dest.writeString(pic);
    }

    protected Gift(Parcel in) {
        giftid = in.readString();
        giftname = in.readString();
        icon = in.readString();
        pic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
