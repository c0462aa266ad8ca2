/*
 * Carries seven strings for an avatar: its icon background and image parts, an icon name and a
 * link. It flattens them into a Parcel for passing between Android components. writeToParcel, the
 * Parcel constructor and readFromParcel all handle the strings in one fixed order. That order
 * alone ties written values to fields, so reordering one of them without the others shifts every
 * later value into the wrong field.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拍拍
 */

public class PaiPaiAvatarBean implements Parcelable {
    public String uid;
    public String avatar;
    public String paipai_icon_bg_short;
    public String paipai_icon_bg_long;
    public String paipai_icon_img;
    public String paipai_icon_name;
    public String url;

    public PaiPaiAvatarBean() {
    }

    public static final Creator<PaiPaiAvatarBean> CREATOR = new Creator<PaiPaiAvatarBean>() {
        public PaiPaiAvatarBean createFromParcel(Parcel in) {
            return new PaiPaiAvatarBean(in);
        }

        public PaiPaiAvatarBean[] newArray(int size) {
            return new PaiPaiAvatarBean[size];
        }
    };

    /**
     * Refills this instance in place and must mirror writeToParcel field for field.
     */
    public void readFromParcel(Parcel in) {
        uid = in.readString();
        avatar = in.readString();
        paipai_icon_bg_short = in.readString();
        paipai_icon_bg_long = in.readString();
        paipai_icon_img = in.readString();
        paipai_icon_name = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(paipai_icon_bg_short);
        dest.writeString(paipai_icon_bg_long);
        dest.writeString(paipai_icon_img);
        dest.writeString(paipai_icon_name);
        dest.writeString(url);
    }

    protected PaiPaiAvatarBean(Parcel in) {
        uid = in.readString();
        avatar = in.readString();
        paipai_icon_bg_short = in.readString();
        paipai_icon_bg_long = in.readString();
        paipai_icon_img = in.readString();
        paipai_icon_name = in.readString();
        url = in.readString();
    }
}
