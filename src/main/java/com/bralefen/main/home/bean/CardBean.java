/*
 * A plain data holder for one card (user and live ids, avatar, gender, nickname, stream type and
 * list position) that can be passed between Android components as a Parcelable. writeToParcel
 * writes the fields in one fixed order, and the Parcel constructor used by CREATOR and
 * readFromParcel both read them back in that same order.
 */
package com.bralefen.main.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CardBean implements Parcelable {

    public String uid;//字符串
    public String liveid;
    public String avatar;
    public String gender;
    public String nickname;
    public int stream_type;
    public int position;

    public CardBean() {

    }

    /**
     * Refills an existing instance instead of creating one. A Parcel carries no field names, so
     * this order must match writeToParcel exactly; reordering or adding a field in only one place
     * shifts every later value.
     */
    public void readFromParcel(Parcel source) {
        uid = source.readString();
        liveid = source.readString();
        avatar = source.readString();
        gender = source.readString();
        nickname = source.readString();
        stream_type = source.readInt();
        position = source.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(liveid);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeString(nickname);
        dest.writeInt(stream_type);
        dest.writeInt(position);
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds a CardBean
     * from a Parcel.
     */
    public static final Parcelable.Creator<CardBean> CREATOR = new Parcelable.Creator<CardBean>() {
        @Override
        public CardBean createFromParcel(Parcel in) {
            return new CardBean(in);
        }

        @Override
        public CardBean[] newArray(int size) {
            return new CardBean[size];
        }
    };

    /**
     * Mirrors readFromParcel and must keep the same field order as writeToParcel.
     */
    protected CardBean(Parcel in) {
        uid = in.readString();
        liveid = in.readString();
        avatar = in.readString();
        gender = in.readString();
        nickname = in.readString();
        stream_type = in.readInt();
        position = in.readInt();
    }
}
