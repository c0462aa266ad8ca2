/*
 * Holds one item's id and url and carries them across a Parcel. writeToParcel writes id then url,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One worn item: its id and resource url.
 */
public class ActivityItemBean implements Parcelable {

    public String id;
    public String url;

    public ActivityItemBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
    }

    /**
     * Reads must follow the write order, because a Parcel keeps no field names; swapping these two
     * lines would put the url into id.
     */
    protected ActivityItemBean(Parcel in) {
        id = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityItemBean> CREATOR = new Creator<ActivityItemBean>() {
        @Override
        public ActivityItemBean createFromParcel(Parcel in) {
            return new ActivityItemBean(in);
        }

        @Override
        public ActivityItemBean[] newArray(int size) {
            return new ActivityItemBean[size];
        }
    };
}
