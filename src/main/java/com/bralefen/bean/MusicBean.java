package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The music a feed or room plays, with who plays it.
 */
public class MusicBean implements Parcelable {

    public String id;
    public String name;
    public String url;
    public String uid;
    public String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public MusicBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(uid);
        dest.writeString(avatar);
    }

    protected MusicBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        uid = in.readString();
        avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicBean> CREATOR = new Creator<MusicBean>() {
        @Override
        public MusicBean createFromParcel(Parcel in) {
            return new MusicBean(in);
        }

        @Override
        public MusicBean[] newArray(int size) {
            return new MusicBean[size];
        }
    };
}
