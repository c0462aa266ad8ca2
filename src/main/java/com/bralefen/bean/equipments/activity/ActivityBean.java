/*
 * Holds a mount item and a title card and writes both into a Parcel as nested parcelables, mounts
 * first and title second. The Parcel constructor reads them back in that order, and either may be
 * null after a round trip if it was null when written.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event equipment: the mount and the title card.
 */
public class ActivityBean implements Parcelable {

    public ActivityItemBean mounts;
    public TitleCardBean title;

    public ActivityBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads below; swapping one side alone would try to read the
        // title's data as a mount.
        dest.writeParcelable(mounts, flags);
        dest.writeParcelable(title, flags);
    }

    protected ActivityBean(Parcel in) {
        // Each read passes the class loader of its own type so the recorded class can be found.
        mounts = in.readParcelable(ActivityItemBean.class.getClassLoader());
        title = in.readParcelable(TitleCardBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel rebuilds instances through this public static field, which must keep the name
     * CREATOR.
     */
    public static final Creator<ActivityBean> CREATOR = new Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel in) {
            return new ActivityBean(in);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };
}
