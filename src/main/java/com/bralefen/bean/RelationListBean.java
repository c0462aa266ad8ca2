/*
 * Holds three strings for one related entry and parcels them in the fixed order uid, avatar,
 * paipai_name. RelationBean writes these entries with writeTypedList and reads them back through
 * this class's CREATOR.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RelationListBean implements Parcelable {
    public String uid;
    public String avatar;
    public String paipai_name;

    public RelationListBean() {

    }

    /**
     * Refills an existing instance in place, keeping the same read order as writeToParcel and the
     * constructor.
     */
    public void readFromParcel(Parcel in) {
        uid = in.readString();
        avatar = in.readString();
        paipai_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(paipai_name);
    }

    public static final Parcelable.Creator<RelationListBean> CREATOR = new Parcelable.Creator<RelationListBean>() {
        public RelationListBean createFromParcel(Parcel in) {
            return new RelationListBean(in);
        }

        public RelationListBean[] newArray(int size) {
            return new RelationListBean[size];
        }
    };

    protected RelationListBean(Parcel in) {
        uid = in.readString();
        avatar = in.readString();
        paipai_name = in.readString();
    }
}
