/*
 * Carries no fields, so parcelling writes and reads nothing, and an FpsInfo always comes back from
 * a Parcel as a fresh empty instance.
 */
package com.bralefen.live.layout.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Frame-rate data of a seat's stream; it only travels with the seat content.
 */
public class FpsInfo implements Parcelable {

    public FpsInfo() {
    }

    /**
     * Reads nothing, matching writeToParcel, so the parcel position stays where the next value
     * starts.
     */
    protected FpsInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FpsInfo> CREATOR = new Creator<FpsInfo>() {
        @Override
        public FpsInfo createFromParcel(Parcel in) {
            return new FpsInfo(in);
        }

        @Override
        public FpsInfo[] newArray(int size) {
            return new FpsInfo[size];
        }
    };
}
