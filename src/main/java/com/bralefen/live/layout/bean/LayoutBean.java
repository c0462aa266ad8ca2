/*
 * Pairs a gift switch with the list of seat positions and survives passing through a Parcel;
 * details is written as a typed list of LayoutDetailsBean and rebuilt with that class's CREATOR.
 */
package com.bralefen.live.layout.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The layout of a mic layout: where each seat view sits, and whether the layout shows gifts.
 */
public class LayoutBean implements Parcelable {

    private boolean gift;
    private List<LayoutDetailsBean> details;

    public boolean isGift() {
        return gift;
    }

    public List<LayoutDetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<LayoutDetailsBean> details) {
        this.details = details;
    }

    public LayoutBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // gift goes out as byte 1 or 0 and reads back true for any non-zero byte.
        dest.writeByte(gift ? (byte) 1 : (byte) 0);
        dest.writeTypedList(details);
    }

    protected LayoutBean(Parcel in) {
        gift = in.readByte() != 0;
        // createTypedArrayList returns null when a null list was written, so details may be null
        // after a round trip.
        details = in.createTypedArrayList(LayoutDetailsBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LayoutBean> CREATOR = new Creator<LayoutBean>() {
        @Override
        public LayoutBean createFromParcel(Parcel in) {
            return new LayoutBean(in);
        }

        @Override
        public LayoutBean[] newArray(int size) {
            return new LayoutBean[size];
        }
    };
}
