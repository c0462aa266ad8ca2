/*
 * Holds a received share red packet and moves it through a Parcel. writeToParcel and the Parcel
 * constructor handle the same five values in the same order: a string, three ints, then a string.
 */
package com.bralefen.bean.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A share red packet received.
 */
public class RedBean implements Parcelable {

    public String tsId;
    public int amount;
    public int shares;
    public int type;
    public String comment;

    public RedBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tsId);
        dest.writeInt(amount);
        dest.writeInt(shares);
        dest.writeInt(type);
        dest.writeString(comment);
    }

    /**
     * Reordering the three int reads would silently swap amount, shares and type: all three are
     * ints, so no read would fail.
     */
    protected RedBean(Parcel in) {
        tsId = in.readString();
        amount = in.readInt();
        shares = in.readInt();
        type = in.readInt();
        comment = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedBean> CREATOR = new Creator<RedBean>() {
        @Override
        public RedBean createFromParcel(Parcel in) {
            return new RedBean(in);
        }

        @Override
        public RedBean[] newArray(int size) {
            return new RedBean[size];
        }
    };
}
