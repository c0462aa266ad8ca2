/*
 * Parcelable sign-in state made of two flags and a day count, with no logic beyond parcel copying.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Daily sign-in state.
 */
public class SigninBean implements Parcelable {

    public boolean status;
    public boolean openGift;
    public int totaldays;

    public SigninBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes in as one byte, 1 or 0, because the constructor reads bytes and treats
        // any non-zero value as true.
        dest.writeByte(status ? (byte) 1 : (byte) 0);
        dest.writeByte(openGift ? (byte) 1 : (byte) 0);
        dest.writeInt(totaldays);
    }

    /**
     * The order is status, openGift, totaldays, matching writeToParcel.
     */
    protected SigninBean(Parcel in) {
        status = in.readByte() != 0;
        openGift = in.readByte() != 0;
        totaldays = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SigninBean> CREATOR = new Creator<SigninBean>() {
        @Override
        public SigninBean createFromParcel(Parcel in) {
            return new SigninBean(in);
        }

        @Override
        public SigninBean[] newArray(int size) {
            return new SigninBean[size];
        }
    };
}
