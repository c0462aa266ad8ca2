/*
 * Holds a status flag and a list of id/simulator string pairs, and carries them through an Android
 * Parcel. Each class writes its inherited BaseBean part first and then its own fields, and its
 * Parcel constructor reads them back in that same order, so the field order in writeToParcel and
 * in the constructor must change together.
 */
package com.bralefen.network.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class SimulatorWhiteBean extends BaseBean {
    public boolean status;
    public List<ListBean> list;

    /**
     * One list entry, parcelled as two strings with id before simulator.
     */
    public static class ListBean extends BaseBean {
        public String id;
        public String simulator;

        public void readFromParcel(Parcel parcel) {
            id = parcel.readString();
            simulator = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(id);
            dest.writeString(simulator);
        }

        public ListBean() {
        }

        /**
         * Reads the BaseBean part through super(in) before the two strings, matching the order in
         * writeToParcel.
         */
        protected ListBean(Parcel in) {
            super(in);
            this.id = in.readString();
            this.simulator = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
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

    public void readFromParcel(Parcel parcel) {
        status = parcel.readByte() != 0;
        list = parcel.createTypedArrayList(ListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean travels as one byte: true writes 1, and reading treats any nonzero byte as
        // true.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        // A null list is written as a count of -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(this.list);
    }

    public SimulatorWhiteBean() {
    }

    protected SimulatorWhiteBean(Parcel in) {
        super(in);
        this.status = in.readByte() != 0;
        this.list = in.createTypedArrayList(ListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SimulatorWhiteBean> CREATOR = new Parcelable.Creator<SimulatorWhiteBean>() {
        @Override
        public SimulatorWhiteBean createFromParcel(Parcel source) {
            return new SimulatorWhiteBean(source);
        }

        @Override
        public SimulatorWhiteBean[] newArray(int size) {
            return new SimulatorWhiteBean[size];
        }
    };
}
