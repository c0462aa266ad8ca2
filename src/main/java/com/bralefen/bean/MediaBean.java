/*
 * Describes one media item by URL, thumbnail, type, duration, size, category and id, and carries
 * it through a Parcel in a fixed field order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaBean implements Parcelable{
    /**
     * type : video
     * duration : 38876
     * width : 720
     * height : 1280
     * cate : 1
     * id : 640
     */

    public String url;
    public String thumb;
    public String type;
    public long duration;
    public int width;
    public int height;
    public String cate;
    public String id;

    public MediaBean() {
    }

    protected MediaBean(Parcel in) {
        url = in.readString();
        thumb = in.readString();
        type = in.readString();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        cate = in.readString();
        id = in.readString();
    }

    /**
     * The banner, normal and detail getters all return the same url, so all three views load one
     * address.
     */
    public String getBannerShowUrl() {
        return url;
    }
    public String getNormalShowUrl() {
        return url;
    }
    public String getDetailShowUrl() {
        return url;
    }
    public boolean isVideo() {
        // Matches only the exact, case-sensitive string "video"; a null or any other type counts
        // as not a video.
        return "video".equals(type);
    }


    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumb);
        dest.writeString(type);
        // duration is a long and needs writeLong here to match readLong in the constructor; width
        // and height stay ints.
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(cate);
        dest.writeString(id);
    }
}
