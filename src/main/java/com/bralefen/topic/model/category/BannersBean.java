/*
 * Parcelable holder for a list of banner cards and the position they belong at. The parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package com.bralefen.topic.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.main.home.bean.CardInfo;

import java.util.List;

/**
 * Banner cards a feed section carries ("banners"): data goes into the list at index position.
 */
public class BannersBean implements Parcelable {
    public int position;
    public List<CardInfo> data;

    public BannersBean() {}

    /**
     * Reads position, then the typed list, mirroring writeToParcel; a null list written there
     * comes back as null.
     */
    protected BannersBean(Parcel in) {
        this.position = in.readInt();
        this.data = in.createTypedArrayList(CardInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeTypedList(this.data);
    }

    public static final Creator<BannersBean> CREATOR = new Creator<BannersBean>() {
        @Override
        public BannersBean createFromParcel(Parcel source) {
            return new BannersBean(source);
        }

        @Override
        public BannersBean[] newArray(int size) {
            return new BannersBean[size];
        }
    };
}
