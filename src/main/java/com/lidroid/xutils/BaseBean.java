package com.lidroid.xutils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply envelope shared by the app's beans: errno, errmsg, the raw "data" text and the server
 * time, consume and md5 fields that ModelRequest copies in. Subclasses write these fields first
 * and read them back through BaseBean(Parcel).
 */
public class BaseBean implements Parcelable {

    public int errno;

    public String errmsg;

    public String data;

    public long time;

    public int consume;

    public String md5;

    public BaseBean() {
    }

    protected BaseBean(Parcel in) {
        errno = in.readInt();
        errmsg = in.readString();
        data = in.readString();
        time = in.readLong();
        consume = in.readInt();
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(errmsg);
        dest.writeString(data);
        dest.writeLong(time);
        dest.writeInt(consume);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseBean> CREATOR = new Creator<BaseBean>() {
        @Override
        public BaseBean createFromParcel(Parcel in) {
            return new BaseBean(in);
        }

        @Override
        public BaseBean[] newArray(int size) {
            return new BaseBean[size];
        }
    };
}
