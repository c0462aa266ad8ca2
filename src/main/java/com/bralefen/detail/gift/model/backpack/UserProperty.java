/*
 * Holds the per-user state of a backpack item: last use time, free count, room ids, expiry text
 * and a use status. BackpackItem reads last_usetime for its cooldown check and free_num for its
 * ordering, and nests this object in its own parcel.
 */
package com.bralefen.detail.gift.model.backpack;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserProperty implements Parcelable {
    /**
     * Uses the cooldown helper's server timestamp unit, since BackpackItem subtracts one from the
     * other.
     */
    public long last_usetime;
    public int free_num;

    public List<String> roomIds;

    public String recent_expire_info;


    public int use_status;

    public UserProperty() {
    }

    @Override
    public String toString() {
        return "UserProperty{" +
                "last_usetime=" + last_usetime +
                ", free_num=" + free_num +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the constructor's read order. roomIds is written with writeStringList and read back as
     * a string list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.last_usetime);
        dest.writeInt(this.free_num);
        dest.writeStringList(this.roomIds);
        dest.writeString(this.recent_expire_info);
        dest.writeInt(this.use_status);
    }

    /**
     * A null roomIds written by writeStringList reads back as null from createStringArrayList.
     */
    protected UserProperty(Parcel in) {
        this.last_usetime = in.readLong();
        this.free_num = in.readInt();
        this.roomIds = in.createStringArrayList();
        this.recent_expire_info = in.readString();
        this.use_status = in.readInt();
    }

    public static final Parcelable.Creator<UserProperty> CREATOR = new Parcelable.Creator<UserProperty>() {
        @Override
        public UserProperty createFromParcel(Parcel source) {
            return new UserProperty(source);
        }

        @Override
        public UserProperty[] newArray(int size) {
            return new UserProperty[size];
        }
    };
}
