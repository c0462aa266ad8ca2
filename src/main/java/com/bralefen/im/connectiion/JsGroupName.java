/*
 * Parcelable holder for one group name. writeToParcel, the Parcel constructor and readFromParcel
 * each handle only that single string, so they stay in step. readFromParcel refills an existing
 * instance.
 */
package com.bralefen.im.connectiion;

import android.os.Parcel;
import android.os.Parcelable;

public class JsGroupName implements Parcelable {
    public String name;

    public JsGroupName() {
    }

    public void readFromParcel(Parcel source) {
        name = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
    }

    public static final Parcelable.Creator<JsGroupName> CREATOR = new Parcelable.Creator<JsGroupName>() {
        @Override
        public JsGroupName createFromParcel(Parcel source) {
            return new JsGroupName(source);
        }

        @Override
        public JsGroupName[] newArray(int size) {
            return new JsGroupName[size];
        }
    };

    protected JsGroupName(Parcel source) {
        name = source.readString();
    }
}
