/*
 * An empty Parcelable: writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * CREATOR always hands back a fresh instance without consuming any bytes.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The party room a message points at; nothing reads its fields yet.
 */
public class ProomBean implements Parcelable {

    public ProomBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ProomBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcelled contents include no file descriptors.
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
