/*
 * Parcelable holder of three ints, finish, limit and sun, copied through a Parcel with no checks
 * or derived values.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a task series: done of limit, and the suns it gives.
 */
public class UserTaskStateBean implements Parcelable {

    public int finish;
    public int limit;
    public int sun;

    public UserTaskStateBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints are written as finish, limit, sun; the constructor must read them in that order,
        // since Parcel keeps no field names and a swap would go unnoticed.
        dest.writeInt(finish);
        dest.writeInt(limit);
        dest.writeInt(sun);
    }

    protected UserTaskStateBean(Parcel in) {
        finish = in.readInt();
        limit = in.readInt();
        sun = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserTaskStateBean> CREATOR = new Creator<UserTaskStateBean>() {
        @Override
        public UserTaskStateBean createFromParcel(Parcel in) {
            return new UserTaskStateBean(in);
        }

        @Override
        public UserTaskStateBean[] newArray(int size) {
            return new UserTaskStateBean[size];
        }
    };
}
