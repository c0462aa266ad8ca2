/*
 * Name and icon of one privilege, filled by PushAnchorLevelUpBean from its privilege array and
 * carried in that bean's parcel as a typed list. writeToParcel and the parcel constructor must
 * keep name then icon in the same order, since the parcel holds no keys.
 */
package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A privilege opened by an anchor level: its name and icon.
 */
public class Privilege implements Parcelable {

    public String name;
    public String icon;

    public Privilege() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
    }

    protected Privilege(Parcel in) {
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Privilege> CREATOR = new Creator<Privilege>() {
        @Override
        public Privilege createFromParcel(Parcel in) {
            return new Privilege(in);
        }

        @Override
        public Privilege[] newArray(int size) {
            return new Privilege[size];
        }
    };
}
