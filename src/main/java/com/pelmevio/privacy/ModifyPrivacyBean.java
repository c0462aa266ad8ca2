/*
 * Holds a version string, a URL and a finish flag, and sends them through an Android Parcel.
 * writeToParcel writes the base-class data first and then the three fields. The protected
 * constructor reads them back in the same order, and CREATOR uses that constructor to rebuild
 * instances.
 */
package com.pelmevio.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class ModifyPrivacyBean extends BaseBean {
    public String version;
    public String url;
    public boolean isFinish;


    public ModifyPrivacyBean() {
    }

    /**
     * 序列化读取数据(顺序和序列化方法一样)
     */
    public void readFromParcel(Parcel dest) {
        this.version = dest.readString();
        this.url = dest.readString();
        // The flag travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        this.isFinish = dest.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base data must come first because the Parcel constructor calls super(in) before
        // reading version.
        super.writeToParcel(dest, flags);
        dest.writeString(this.version);
        dest.writeString(this.url);
        dest.writeByte(this.isFinish ? (byte) 1 : (byte) 0);
    }

    protected ModifyPrivacyBean(Parcel in) {
        super(in);
        this.version = in.readString();
        this.url = in.readString();
        this.isFinish = in.readByte() != 0;
    }


    public static final Parcelable.Creator<ModifyPrivacyBean> CREATOR = new Parcelable.Creator<ModifyPrivacyBean>() {
        @Override
        public ModifyPrivacyBean createFromParcel(Parcel source) {
            return new ModifyPrivacyBean(source);
        }

        @Override
        public ModifyPrivacyBean[] newArray(int size) {
            return new ModifyPrivacyBean[size];
        }
    };
}
