/*
 * Parcelable holder for a gift property's description: an image, an alternative image_new, a url
 * and a show flag, each with a getter and setter. Its only constructor is protected and reads from
 * a Parcel, so other code outside the package obtains instances through CREATOR.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftPropertyDescription implements Parcelable {

    private String image;
    private String url;
    private boolean show;
    private String image_new;


    /**
     * Reads image, url, show and image_new in the order writeToParcel writes them. show arrives as
     * a byte, and any nonzero value means true.
     */
    protected GiftPropertyDescription(Parcel in) {
        image = in.readString();
        url = in.readString();
        show = in.readByte() != 0;
        image_new = in.readString();
    }


    public String getImage() {
        return image;
    }

    public String getImage_new() {
        return image_new;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShow() {
        return show;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_new(String image_new) {
        this.image_new = image_new;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(url);
        // The flag is written as a single byte, 1 or 0, which the constructor reads back with a
        // nonzero test.
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeString(image_new);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftPropertyDescription> CREATOR = new Creator<GiftPropertyDescription>() {
        @Override
        public GiftPropertyDescription createFromParcel(Parcel in) {
            return new GiftPropertyDescription(in);
        }

        @Override
        public GiftPropertyDescription[] newArray(int size) {
            return new GiftPropertyDescription[size];
        }
    };
}
