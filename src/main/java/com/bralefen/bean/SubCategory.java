/*
 * Parcelable entry with four strings, name, rank_name, card_name and exist, and no logic; exist is
 * kept as text, not as a boolean.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry under a title category.
 */
public class SubCategory implements Parcelable {

    public String name;
    public String rank_name;
    public String card_name;
    public String exist;

    public SubCategory() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings go in a fixed order that the Parcel constructor repeats; each may be
        // null, which Parcel keeps as null.
        dest.writeString(name);
        dest.writeString(rank_name);
        dest.writeString(card_name);
        dest.writeString(exist);
    }

    protected SubCategory(Parcel in) {
        name = in.readString();
        rank_name = in.readString();
        card_name = in.readString();
        exist = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, hence zero.
        return 0;
    }

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
