/*
 * Parcelable holder of three strings: ver, ext and url. The Parcel constructor and readFromParcel
 * read them in the same order that writeToParcel writes them, and that order must stay in step for
 * a round trip to work.
 */
package com.pelmevio.pretend;

import android.os.Parcel;
import android.os.Parcelable;

public class EffectBean implements Parcelable {

    public String ver;
    public String ext;
    public String url;

    public EffectBean() {}

    /**
     * Refills this existing instance from a parcel, reading the fields in write order.
     */
    public void readFromParcel(Parcel in) {
        ver = in.readString();
        ext = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ver);
        dest.writeString(ext);
        dest.writeString(url);
    }

    protected EffectBean(Parcel in) {
        ver = in.readString();
        ext = in.readString();
        url = in.readString();
    }

    public static final Parcelable.Creator<EffectBean> CREATOR = new Parcelable.Creator<EffectBean>() {
        public EffectBean createFromParcel(Parcel source) {
            return new EffectBean(source);
        }

        public EffectBean[] newArray(int size) {
            return new EffectBean[size];
        }
    };

}
