/*
 * Title, text and link of a shared moment, made Parcelable so it can travel in an Intent or
 * Bundle. It has getters only, so values come from the Parcel constructor or from whatever fills
 * the fields. The Parcel constructor reads title, content and url in the order writeToParcel
 * writes them, and the two orders must stay the same.
 */
package com.bralefen.yuewan.dynamic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 动态分享内容
 */
public class ShareInfo implements Parcelable {

    private String title;
    private String content;
    private String url;

    /**
     * A no-argument constructor; the fields stay null until they are filled.
     */
    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
