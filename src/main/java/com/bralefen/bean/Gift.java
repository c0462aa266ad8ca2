package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The gift a feed shows; nothing reads its fields yet, so it only travels with the feed.
 */
public class Gift implements Parcelable {

    public Gift() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected Gift(Parcel in) {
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
