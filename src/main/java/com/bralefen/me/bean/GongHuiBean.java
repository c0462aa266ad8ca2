/*
 * Holds five union fields, uid, union_id, status, union_name and url, that travel in a Parcel
 * after BaseBean's own data. CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.bralefen.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class GongHuiBean extends BaseBean {
    public String uid;
    public String union_id;
    public int status;
    public String union_name;
    public String url;

    public GongHuiBean() {
    }

    public void readFromParcel(Parcel source) {
        this.uid = source.readString();
        this.union_id = source.readString();
        this.status = source.readInt();
        this.union_name = source.readString();
        this.url = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.union_id);
        dest.writeInt(this.status);
        dest.writeString(this.union_name);
        dest.writeString(this.url);
    }

    /**
     * Reads in exactly the order writeToParcel writes: BaseBean's data through super, then uid,
     * union_id, status, union_name and url. Reordering either side shifts every field read after
     * the change.
     */
    protected GongHuiBean(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.union_id = in.readString();
        this.status = in.readInt();
        this.union_name = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GongHuiBean> CREATOR = new Parcelable.Creator<GongHuiBean>() {
        @Override
        public GongHuiBean createFromParcel(Parcel source) {
            return new GongHuiBean(source);
        }

        @Override
        public GongHuiBean[] newArray(int size) {
            return new GongHuiBean[size];
        }
    };
}
