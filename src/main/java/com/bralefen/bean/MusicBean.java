/*
 * Holds a track's name, the player's uid and avatar, and the file with its start offset and
 * duration, and moves them through a Parcel. writeToParcel and the Parcel constructor handle the
 * six fields in one fixed order, the four strings first and the two ints last, and CREATOR builds
 * instances from a parcel.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The music a feed or room plays, with who plays it.
 */
public class MusicBean implements Parcelable {

    public String name;
    public String uid;
    public String avatar;
    // the file to play, and where to start and how long it runs, in seconds
    public String origin;
    public int offset;
    public int duration;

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
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(origin);
        dest.writeInt(offset);
        dest.writeInt(duration);
    }

    /**
     * Reads must follow writeToParcel field for field: swapping offset and duration here would not
     * fail but would exchange their values, and adding a field on one side only shifts every later
     * read.
     */
    protected MusicBean(Parcel in) {
        name = in.readString();
        uid = in.readString();
        avatar = in.readString();
        origin = in.readString();
        offset = in.readInt();
        duration = in.readInt();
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
