/*
 * Carries a list of entries, each pairing an api string with an int time, through Android Parcels.
 * writeToParcel writes the base-class data and then the list with writeTypedList. Each entry
 * writes time before api. The Parcel constructor reads the same sequence back, using
 * ListBean.CREATOR to rebuild each entry. CREATOR uses that constructor for the outer object.
 */
package com.pelmevio.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class SendRouteBean extends BaseBean {
    public List<ListBean> list;

    public SendRouteBean() {
    }

    /**
     * 序列化读取数据(顺序和序列化方法一样)
     */
    public void readFromParcel(Parcel dest) {
        // createTypedArrayList returns a new ArrayList. It returns null when the Parcel holds the
        // null-list marker that writeTypedList writes for a null list.
        this.list = dest.createTypedArrayList(ListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the entry count, or -1 when list is null, followed by each entry's own
        // writeToParcel output.
        dest.writeTypedList(this.list);
    }

    protected SendRouteBean(Parcel in) {
        super(in);
        // Must follow super(in) so the read position sits just past the base data, where
        // writeToParcel placed the list.
        this.list = in.createTypedArrayList(ListBean.CREATOR);
    }

    public static final Parcelable.Creator<SendRouteBean> CREATOR = new Parcelable.Creator<SendRouteBean>() {
        @Override
        public SendRouteBean createFromParcel(Parcel source) {
            return new SendRouteBean(source);
        }

        @Override
        public SendRouteBean[] newArray(int size) {
            return new SendRouteBean[size];
        }
    };

    public static class ListBean implements Parcelable {
        public String api;
        public int time;

        public ListBean() {
        }

        /**
         * 序列化读取数据(顺序和序列化方法一样)
         */
        public void readFromParcel(Parcel dest) {
            // The int is read before the string, matching writeToParcel. Swapping either side
            // makes readString consume the int's bytes.
            this.time = dest.readInt();
            this.api = dest.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.time);
            dest.writeString(this.api);
        }

        /**
         * Same read order as readFromParcel: time, then api.
         */
        protected ListBean(Parcel in) {
            this.time = in.readInt();
            this.api = in.readString();
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
