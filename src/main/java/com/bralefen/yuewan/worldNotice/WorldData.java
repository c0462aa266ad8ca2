/*
 * Carries a notice's display settings (background image, font color and font size as strings, plus
 * a pk flag) across Android Parcel boundaries. writeToParcel and the Parcel constructor must keep
 * the same field order, because a Parcel stores values without names. The boolean travels as one
 * byte: 1 for true, 0 for false.
 */
package com.bralefen.yuewan.worldNotice;

import android.os.Parcel;
import android.os.Parcelable;

public class WorldData implements Parcelable {

    public String back_img;
    public String font_color;
    public String font_size;
    public boolean is_pk;

    protected WorldData(Parcel in) {
        back_img = in.readString();
        font_color = in.readString();
        font_size = in.readString();
        is_pk = in.readByte() != 0;
    }

    public static final Creator<WorldData> CREATOR = new Creator<WorldData>() {
        @Override
        public WorldData createFromParcel(Parcel in) {
            return new WorldData(in);
        }

        @Override
        public WorldData[] newArray(int size) {
            return new WorldData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(back_img);
        dest.writeString(font_color);
        dest.writeString(font_size);
        dest.writeByte((byte) (is_pk ? 1 : 0));
    }
}
