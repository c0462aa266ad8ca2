/*
 * Holds a list of setting entries plus a jump_url and text, and moves them through a Parcel. Each
 * entry is a ListBean with a title, description, type, status and its own jump_url.
 * NobleSettingBean writes BaseBean's data first, then the list through writeList, then the two
 * strings. Reading needs ListBean's class loader to rebuild the entries.
 */
package com.bralefen.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class NobleSettingBean extends BaseBean {
    public List<ListBean> list;
    public String jump_url;
    public String text;

    /**
     * Writes no base-class data, so its Parcel constructor and readFromParcel both read the same
     * five fields in write order.
     */
    public static class ListBean implements Parcelable {
        public String title;
        public String desc;
        public int type;
        public int status;
        public String jump_url;

        public ListBean() {
        }

        public void readFromParcel(Parcel source) {
            this.title = source.readString();
            this.desc = source.readString();
            this.type = source.readInt();
            this.status = source.readInt();
            this.jump_url = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeInt(this.type);
            dest.writeInt(this.status);
            dest.writeString(this.jump_url);
        }

        protected ListBean(Parcel in) {
            this.title = in.readString();
            this.desc = in.readString();
            this.type = in.readInt();
            this.status = in.readInt();
            this.jump_url = in.readString();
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

    public NobleSettingBean() {
    }

    public void readFromParcel(Parcel source) {
        // Always starts from a fresh list, so earlier entries are discarded and list is non-null
        // after reading, even when empty.
        this.list = new ArrayList();
        // Entries go through writeList as generic values, so the reader needs a class loader that
        // can find ListBean to rebuild them.
        source.readList(this.list, ListBean.class.getClassLoader());
        this.jump_url = source.readString();
        this.text = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: BaseBean's data, the list, jump_url, then
        // text.
        super.writeToParcel(dest, flags);
        dest.writeList(this.list);
        dest.writeString(this.jump_url);
        dest.writeString(this.text);
    }

    /**
     * Reads the list before the two strings to mirror writeToParcel; reading them in any other
     * order misaligns the parcel.
     */
    protected NobleSettingBean(Parcel in) {
        super(in);
        this.list = new ArrayList();
        in.readList(this.list, ListBean.class.getClassLoader());
        this.jump_url = in.readString();
        this.text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NobleSettingBean> CREATOR = new Parcelable.Creator<NobleSettingBean>() {
        @Override
        public NobleSettingBean createFromParcel(Parcel source) {
            return new NobleSettingBean(source);
        }

        @Override
        public NobleSettingBean[] newArray(int size) {
            return new NobleSettingBean[size];
        }
    };
}
