/*
 * Parcelable holder for a single string code, read through getCpaCode, that Android components can
 * pass to each other; the base class's fields go into the parcel first and the code string follows
 * them.
 */
package com.bralefen.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class CapCodeBean extends BaseBean implements Parcelable {
    public static final Creator<CapCodeBean> CREATOR = new Creator<CapCodeBean>() {
        @Override
        public CapCodeBean createFromParcel(Parcel source) {
            return new CapCodeBean(source);
        }

        @Override
        public CapCodeBean[] newArray(int size) {
            return new CapCodeBean[size];
        }
    };

    private String cpa_code;

    public CapCodeBean() {
    }

    public String getCpaCode() {
        return cpa_code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel source) {
        cpa_code = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cpa_code);
    }

    /**
     * Reads in the order writeToParcel writes, base-class fields through super(in) and then the
     * code string; if either order changed, the parcel would be misread.
     */
    protected CapCodeBean(Parcel in) {
        super(in);
        cpa_code = in.readString();
    }

}
