/*
 * The live room of a moment's author, held as liveid and cover and made Parcelable so it can
 * travel in an Intent or Bundle. The Parcel constructor reads the fields in the order
 * writeToParcel writes them; changing one order without the other mixes the values.
 */
package com.bralefen.yuewan.dynamic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 动态发布者正在直播的房间
 */
public class DynamicStreamLive implements Parcelable {

    public String liveid;
    public String cover;

    /**
     * A no-argument constructor for building the object directly.
     */
    public DynamicStreamLive() {
    }

    protected DynamicStreamLive(Parcel in) {
        liveid = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(liveid);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<DynamicStreamLive> CREATOR = new Creator<DynamicStreamLive>() {
        @Override
        public DynamicStreamLive createFromParcel(Parcel in) {
            return new DynamicStreamLive(in);
        }

        @Override
        public DynamicStreamLive[] newArray(int size) {
            return new DynamicStreamLive[size];
        }
    };
}
