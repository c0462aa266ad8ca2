/*
 * Parcelable pair of an int status and a url string, copied through a Parcel with no logic.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of the user's real-name verification and the page to finish it.
 */
public class VerifiedResultBean implements Parcelable {

    public int status;
    public String url;

    public VerifiedResultBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status goes before url, and the Parcel constructor reads them in that same order; a null
        // url is written as a null marker and read back as null.
        dest.writeInt(status);
        dest.writeString(url);
    }

    protected VerifiedResultBean(Parcel in) {
        status = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VerifiedResultBean> CREATOR = new Creator<VerifiedResultBean>() {
        @Override
        public VerifiedResultBean createFromParcel(Parcel in) {
            return new VerifiedResultBean(in);
        }

        @Override
        public VerifiedResultBean[] newArray(int size) {
            return new VerifiedResultBean[size];
        }
    };
}
