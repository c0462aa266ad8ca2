/*
 * Holds one integer status so it can be passed between Android components as a Parcelable;
 * writeToParcel writes the int, and both the Parcel constructor and readFromParcel read it back
 * from the same position.
 */
package com.pelmevio.sudgame;

import android.os.Parcel;
import android.os.Parcelable;

public class GameStatusBean implements Parcelable {
    public int status;

    public GameStatusBean() {
    }

    protected GameStatusBean(Parcel in) {
        status = in.readInt();
    }

    /**
     * Lets the platform rebuild instances and arrays from a Parcel by delegating to the Parcel
     * constructor.
     */
    public static final Creator<GameStatusBean> CREATOR = new Creator<GameStatusBean>() {
        @Override
        public GameStatusBean createFromParcel(Parcel in) {
            return new GameStatusBean(in);
        }

        @Override
        public GameStatusBean[] newArray(int size) {
            return new GameStatusBean[size];
        }
    };

    public void readFromParcel(Parcel parcel) {
        this.status = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
