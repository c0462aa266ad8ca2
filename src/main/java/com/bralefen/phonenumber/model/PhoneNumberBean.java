/*
 * Parcelable holder of an area name and its calling code, which PhoneNumberListActivity reads from
 * a resource and returns. Writing and reading both go field by field through the parcel.
 */
package com.bralefen.phonenumber.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country calling code and the country's name; PhoneNumberListActivity hands the picked one
 * back as the "bean" extra.
 */
public class PhoneNumberBean implements Parcelable {

    public String zh;
    public String codes;

    public PhoneNumberBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; a new field must be added at
     * the same place in both.
     */
    protected PhoneNumberBean(Parcel in) {
        zh = in.readString();
        codes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zh);
        dest.writeString(codes);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are set.
        return 0;
    }

    public static final Creator<PhoneNumberBean> CREATOR = new Creator<PhoneNumberBean>() {
        @Override
        public PhoneNumberBean createFromParcel(Parcel in) {
            return new PhoneNumberBean(in);
        }

        @Override
        public PhoneNumberBean[] newArray(int size) {
            return new PhoneNumberBean[size];
        }
    };
}
