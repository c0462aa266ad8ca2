/*
 * Holds a title card's url and text and moves them through a Parcel: writeToParcel writes url then
 * text, and CREATOR rebuilds the object with the Parcel constructor, which reads them in that
 * order.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A title card: its image url and text.
 */
public class TitleCardBean implements Parcelable {

    public String url;
    public String text;

    public TitleCardBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(text);
    }

    /**
     * Reading text before url would swap the two values, since both are plain strings and no read
     * would fail.
     */
    protected TitleCardBean(Parcel in) {
        url = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TitleCardBean> CREATOR = new Creator<TitleCardBean>() {
        @Override
        public TitleCardBean createFromParcel(Parcel in) {
            return new TitleCardBean(in);
        }

        @Override
        public TitleCardBean[] newArray(int size) {
            return new TitleCardBean[size];
        }
    };
}
