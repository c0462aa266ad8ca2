/*
 * Parcelable page of feed results holding the entries plus two int fields, more and offset.
 * writeToParcel writes the base fields, then list, more and offset, and the Parcel constructor
 * must read them back in exactly that order.
 */
package com.pelmevio.newdynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.yuewan.dynamic.bean.DynamicStreamBean;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @title:动态列表Bean
 */
public class DynamicNewBean extends BaseBean {
    public List<DynamicNewStreamBean> list;
    public int more;
    public int offset;

    public DynamicNewBean() {
    }

    public void readFromParcel(Parcel input) {
        // Parses into a temporary instance and copies only list, more and offset onto this one.
        DynamicNewBean read = new DynamicNewBean(input);
        list = read.list;
        more = read.more;
        offset = read.offset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(list);
        dest.writeInt(more);
        dest.writeInt(offset);
    }

    public static final Parcelable.Creator<DynamicNewBean> CREATOR = new Parcelable.Creator<DynamicNewBean>() {
        @Override
        public DynamicNewBean createFromParcel(Parcel source) {
            return new DynamicNewBean(source);
        }

        @Override
        public DynamicNewBean[] newArray(int size) {
            return new DynamicNewBean[size];
        }
    };

    protected DynamicNewBean(Parcel in) {
        super(in);
        // Unparceling always yields a non-null list, filled from the parcel with
        // DynamicStreamBean's class loader.
        list = new ArrayList<DynamicNewStreamBean>();
        in.readList(list, DynamicStreamBean.class.getClassLoader());
        more = in.readInt();
        offset = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
