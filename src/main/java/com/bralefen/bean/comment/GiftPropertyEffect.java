/*
 * Describes one downloadable effect file by version, extension, url and md5, and can travel
 * through a Parcel. toEffectModel copies the four values into a GiftEffectModel for code that
 * works with that type.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * One effect file: version, extension, url and md5.
 */
public class GiftPropertyEffect implements Parcelable {

    public String ver;
    public String ext;
    public String url;
    public String md5;

    public String getVer() {
        return ver;
    }

    /**
     * Builds a new model on each call, so assigning the model's fields later leaves this object
     * unchanged.
     */
    public GiftEffectModel toEffectModel() {
        GiftEffectModel model = new GiftEffectModel();
        model.ver = ver;
        model.ext = ext;
        model.url = url;
        model.md5 = md5;
        return model;
    }

    /**
     * There is no setter for md5; it is set through the public field or read from a Parcel.
     */
    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public GiftPropertyEffect() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads the four strings in this same order; changing one side alone
        // shifts every value into the wrong field.
        dest.writeString(ver);
        dest.writeString(ext);
        dest.writeString(url);
        dest.writeString(md5);
    }

    protected GiftPropertyEffect(Parcel in) {
        ver = in.readString();
        ext = in.readString();
        url = in.readString();
        md5 = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Parcel rebuilds instances through this public static field, which must keep the name
     * CREATOR.
     */
    public static final Creator<GiftPropertyEffect> CREATOR = new Creator<GiftPropertyEffect>() {
        @Override
        public GiftPropertyEffect createFromParcel(Parcel in) {
            return new GiftPropertyEffect(in);
        }

        @Override
        public GiftPropertyEffect[] newArray(int size) {
            return new GiftPropertyEffect[size];
        }
    };
}
