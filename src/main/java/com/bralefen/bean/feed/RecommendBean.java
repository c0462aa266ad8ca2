/*
 * Carries a recommended room's liveid, name and cover across a Parcel. The Parcel constructor,
 * used by CREATOR, reads the three strings in the order writeToParcel writes them.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room recommended when the watched one is not live.
 */
public class RecommendBean implements Parcelable {

    public String liveid;
    public String prname;
    public String cover;

    public RecommendBean() {
    }

    /**
     * Any change to the field list must be made here and in writeToParcel together, or later
     * strings land in the wrong fields.
     */
    protected RecommendBean(Parcel in) {
        liveid = in.readString();
        prname = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(liveid);
        dest.writeString(prname);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {
        @Override
        public RecommendBean createFromParcel(Parcel in) {
            return new RecommendBean(in);
        }

        @Override
        public RecommendBean[] newArray(int size) {
            return new RecommendBean[size];
        }
    };
}
