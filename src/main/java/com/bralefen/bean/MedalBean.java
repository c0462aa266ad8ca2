/*
 * Holds one medal as a kind and its text. AuchorBean.getTuHaoMedal parses the text of the "tuhao"
 * kind as an int and falls back to 0 when it is not a number. writeToParcel and the Parcel
 * constructor move kind and then medal, and CREATOR lets AuchorBean read a typed list of them.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One medal of a user. Kind "tuhao" carries the rich level as its medal text.
 */
public class MedalBean implements Parcelable {

    public String kind;
    public String medal;

    public MedalBean() {
    }

    public MedalBean(String kind, String medal) {
        this.kind = kind;
        this.medal = medal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(medal);
    }

    protected MedalBean(Parcel in) {
        kind = in.readString();
        medal = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MedalBean> CREATOR = new Creator<MedalBean>() {
        @Override
        public MedalBean createFromParcel(Parcel in) {
            return new MedalBean(in);
        }

        @Override
        public MedalBean[] newArray(int size) {
            return new MedalBean[size];
        }
    };
}
