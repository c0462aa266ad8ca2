/*
 * Holds one web-app entry's display and link data (name, icon strings, url, key, type, a local
 * flag and an int icon field) and makes it Parcelable so it can be passed between Android
 * components in an Intent or Bundle.
 */
package com.bralefen.h5plugin.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WebAppWatchLiveItemBean implements Parcelable {

    public boolean isLocal = false;
    public int iconRes;

    public String name;
    public String icon;
    public String icon_2;
    public String url;
    public String key;
    public String type;

    public WebAppWatchLiveItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; the boolean goes out as byte 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeInt(this.iconRes);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.icon_2);
        dest.writeString(this.url);
        dest.writeString(this.key);
        dest.writeString(this.type);
    }

    protected WebAppWatchLiveItemBean(Parcel in) {
        this.isLocal = in.readByte() != 0;
        this.iconRes = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.icon_2 = in.readString();
        this.url = in.readString();
        this.key = in.readString();
        this.type = in.readString();
    }

    /**
     * Rebuilds items through the protected Parcel constructor; newArray only allocates an array of
     * the given size with every slot null.
     */
    public static final Parcelable.Creator<WebAppWatchLiveItemBean> CREATOR = new Parcelable.Creator<WebAppWatchLiveItemBean>() {
        @Override
        public WebAppWatchLiveItemBean createFromParcel(Parcel source) {
            return new WebAppWatchLiveItemBean(source);
        }

        @Override
        public WebAppWatchLiveItemBean[] newArray(int size) {
            return new WebAppWatchLiveItemBean[size];
        }
    };
}
