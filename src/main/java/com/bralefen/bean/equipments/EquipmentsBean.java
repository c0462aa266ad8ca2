/*
 * Wraps the ActivityBean of a user's equipment so it can pass through a Parcel as one nested
 * value.
 */
package com.bralefen.bean.equipments;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.equipments.activity.ActivityBean;

/**
 * What a user wears.
 */
public class EquipmentsBean implements Parcelable {

    public ActivityBean activity;

    public EquipmentsBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the contents, so readParcelable needs a
        // class loader that can find ActivityBean; a null activity is written as null and read
        // back as null.
        dest.writeParcelable(activity, flags);
    }

    protected EquipmentsBean(Parcel in) {
        activity = in.readParcelable(ActivityBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel rebuilds instances through this public static field, which must keep the name
     * CREATOR.
     */
    public static final Creator<EquipmentsBean> CREATOR = new Creator<EquipmentsBean>() {
        @Override
        public EquipmentsBean createFromParcel(Parcel in) {
            return new EquipmentsBean(in);
        }

        @Override
        public EquipmentsBean[] newArray(int size) {
            return new EquipmentsBean[size];
        }
    };
}
