/*
 * Carries a jump type and its string parameters through a Parcel: writeToParcel writes the type
 * and then the map, and the Parcel constructor reads them back in that same order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Where a tap leads: a jump type ("h5", a page name ...) and its parameters.
 */
public class CommonJumpData implements Parcelable {

    public String type;
    public HashMap<String, String> data;

    public CommonJumpData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeMap(data);
    }

    protected CommonJumpData(Parcel in) {
        type = in.readString();
        // The map is read with the String class loader, which covers the string keys and values
        // the field declares; any change to the write order in writeToParcel must be mirrored
        // here.
        data = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonJumpData> CREATOR = new Creator<CommonJumpData>() {
        @Override
        public CommonJumpData createFromParcel(Parcel in) {
            return new CommonJumpData(in);
        }

        @Override
        public CommonJumpData[] newArray(int size) {
            return new CommonJumpData[size];
        }
    };
}
