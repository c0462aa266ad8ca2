/*
 * Adds a title, icon and description to BaseBean and makes the result parcelable.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class RebateCardBean extends BaseBean {
    public String title;
    public String icon;
    public String desc;

    public RebateCardBean() {
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RebateCardBean> CREATOR = new Parcelable.Creator<RebateCardBean>() {
        public RebateCardBean createFromParcel(Parcel in) {
            return new RebateCardBean(in);
        }

        public RebateCardBean[] newArray(int size) {
            return new RebateCardBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, so the Parcel constructor must call super(in) before
        // reading these three strings in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(desc);
    }

    protected RebateCardBean(Parcel in) {
        super(in);
        title = in.readString();
        icon = in.readString();
        desc = in.readString();
    }
}
