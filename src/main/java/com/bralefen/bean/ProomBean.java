package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The party room a message points at.
 */
public class ProomBean implements Parcelable {

    public String id;
    public String name;
    public String cover;

    public ProomBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
    }

    protected ProomBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProomBean> CREATOR = new Creator<ProomBean>() {
        @Override
        public ProomBean createFromParcel(Parcel in) {
            return new ProomBean(in);
        }

        @Override
        public ProomBean[] newArray(int size) {
            return new ProomBean[size];
        }
    };
}
