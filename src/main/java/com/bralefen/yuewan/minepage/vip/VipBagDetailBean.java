/*
 * Parcelable data holder for a VIP bag detail: four strings plus a list of entries, each with its
 * own name, description and icon. writeToParcel writes the base-class data first, then title,
 * name, desc, icon and the list. The Parcel constructor reads them back in that same order, and
 * CREATOR routes Android's unparceling to that constructor.
 */
package com.bralefen.yuewan.minepage.vip;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class VipBagDetailBean extends BaseBean {

    public String title;
    public String name;
    public String desc;
    public String icon;
    public List<ListBean> list;

    public VipBagDetailBean() {
    }

    /**
     * Reads the four strings and the list from the parcel's current position, in the order
     * writeToParcel writes them after the base-class part.
     */
    public void readFromParcel(Parcel in) {
        title = in.readString();
        name = in.readString();
        desc = in.readString();
        icon = in.readString();
        list = in.createTypedArrayList(ListBean.CREATOR);
    }

    /**
     * super(in) must run first to consume the base-class data; reordering any read shifts every
     * later field.
     */
    protected VipBagDetailBean(Parcel in) {
        super(in);
        title = in.readString();
        name = in.readString();
        desc = in.readString();
        icon = in.readString();
        list = in.createTypedArrayList(ListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(icon);
        // writeTypedList writes a count and then each ListBean through its own writeToParcel; a
        // null list is read back as null by createTypedArrayList.
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipBagDetailBean> CREATOR = new Creator<VipBagDetailBean>() {
        @Override
        public VipBagDetailBean createFromParcel(Parcel in) {
            return new VipBagDetailBean(in);
        }

        @Override
        public VipBagDetailBean[] newArray(int size) {
            return new VipBagDetailBean[size];
        }
    };

    /**
     * Entries are written and read in the fixed order name, desc, icon.
     */
    public static class ListBean implements Parcelable{

        public String name;
        public String desc;
        public String icon;

        public ListBean() {
        }

        public void readFromParcel(Parcel in) {
            name = in.readString();
            desc = in.readString();
            icon = in.readString();
        }

        protected ListBean(Parcel in) {
            name = in.readString();
            desc = in.readString();
            icon = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(desc);
            dest.writeString(icon);
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
