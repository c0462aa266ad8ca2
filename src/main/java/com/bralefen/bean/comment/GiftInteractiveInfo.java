/*
 * Carries the result of an interactive gift through a Parcel. writeToParcel and the Parcel
 * constructor must handle the five fields in the same order (prizes, hit, interactiveType, sn,
 * ts_id); a new field has to be added at the same place in both, or every later value is read into
 * the wrong field.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of an interactive gift: the prizes, whether it hit, and its serial numbers.
 */
public class GiftInteractiveInfo implements Parcelable {

    public List<Integer> prizes;
    public int hit;
    public int interactiveType;
    public String sn;
    public String ts_id;

    public GiftInteractiveInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(prizes);
        dest.writeInt(hit);
        dest.writeInt(interactiveType);
        dest.writeString(sn);
        dest.writeString(ts_id);
    }

    protected GiftInteractiveInfo(Parcel in) {
        // The constructor always starts from a new ArrayList, so after a round trip prizes is a
        // list that readList fills with the written Integers.
        prizes = new ArrayList<>();
        in.readList(prizes, Integer.class.getClassLoader());
        hit = in.readInt();
        interactiveType = in.readInt();
        sn = in.readString();
        ts_id = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Parcel rebuilds instances through this public static field, which must keep the name
     * CREATOR.
     */
    public static final Creator<GiftInteractiveInfo> CREATOR = new Creator<GiftInteractiveInfo>() {
        @Override
        public GiftInteractiveInfo createFromParcel(Parcel in) {
            return new GiftInteractiveInfo(in);
        }

        @Override
        public GiftInteractiveInfo[] newArray(int size) {
            return new GiftInteractiveInfo[size];
        }
    };
}
