/*
 * Plain category record holding an id, display name and style type, with Parcelable support whose
 * CREATOR builds each instance through the Parcel constructor.
 */
package com.bralefen.yuewan.party.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PartyCategoryBean implements Parcelable {
    /**
     * Used by the feed list as the tag argument of its live list request.
     */
    public String id = "";

    public String name = "";

    /**
     * Style code that the feed list passes unchanged into its adapter's constructor.
     */
    public int style_type;

    public PartyCategoryBean(Parcel in) {
    }

    public PartyCategoryBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PartyCategoryBean> CREATOR = new Creator<PartyCategoryBean>() {
        @Override
        public PartyCategoryBean createFromParcel(Parcel in) {
            return new PartyCategoryBean(in);
        }

        @Override
        public PartyCategoryBean[] newArray(int size) {
            return new PartyCategoryBean[size];
        }
    };
}
