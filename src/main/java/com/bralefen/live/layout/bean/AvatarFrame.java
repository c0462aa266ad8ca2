package com.bralefen.live.layout.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The frame drawn around a seat's avatar: a still image or an animation.
 */
public class AvatarFrame implements Parcelable {

    public String image;
    public String animation;

    public AvatarFrame() {
    }

    /**
     * Same image and animation; a null other is never the same.
     */
    public boolean isSame(AvatarFrame other) {
        return other != null && TextUtils.equals(image, other.image) && TextUtils.equals(animation, other.animation);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(animation);
    }

    protected AvatarFrame(Parcel in) {
        image = in.readString();
        animation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AvatarFrame> CREATOR = new Creator<AvatarFrame>() {
        @Override
        public AvatarFrame createFromParcel(Parcel in) {
            return new AvatarFrame(in);
        }

        @Override
        public AvatarFrame[] newArray(int size) {
            return new AvatarFrame[size];
        }
    };
}
