/*
 * Carries an id, a title and a list of PropBean items through Android Parcels; the writer and both
 * readers share the order id, title, list.
 */
package com.pelmevio.pretend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PretendListBean implements Parcelable {

    public String id;
    public String title;          //标题

    public List<PropBean> prop; //道具列表

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance, so it must read fields in the exact order writeToParcel wrote
     * them.
     */
    public void readFromParcel(Parcel source) {
        id = source.readString();
        title = source.readString();
        prop = source.createTypedArrayList(PropBean.CREATOR);
    }

    public PretendListBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // A null list is written as -1 and is read back as null.
        dest.writeTypedList(prop);
    }

    protected PretendListBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        prop = in.createTypedArrayList(PropBean.CREATOR);
    }

    /**
     * Parcel uses this to rebuild instances and arrays.
     */
    public static final Creator<PretendListBean> CREATOR = new Creator<PretendListBean>() {
        @Override
        public PretendListBean createFromParcel(Parcel in) {
            return new PretendListBean(in);
        }

        @Override
        public PretendListBean[] newArray(int size) {
            return new PretendListBean[size];
        }
    };
}
