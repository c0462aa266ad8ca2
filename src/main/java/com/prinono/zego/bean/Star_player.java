package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The star player entry of the room config. The client reads none of its fields; it only travels
 * with LiveRoomConfigBean.
 */
public class Star_player implements Parcelable {

    public Star_player() {
    }

    protected Star_player(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Star_player> CREATOR = new Creator<Star_player>() {
        @Override
        public Star_player createFromParcel(Parcel in) {
            return new Star_player(in);
        }

        @Override
        public Star_player[] newArray(int size) {
            return new Star_player[size];
        }
    };
}
