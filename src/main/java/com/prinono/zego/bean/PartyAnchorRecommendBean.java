/*
 * Holds a versioned list of PartyAnchorRecommendListBean entries and parcels the version int
 * followed by the typed list. The Parcel constructor reads the same two items and rebuilds each
 * list element through PartyAnchorRecommendListBean.CREATOR.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PartyAnchorRecommendBean implements Parcelable {


    public int version;
    public List<PartyAnchorRecommendListBean> list;

    /**
     * There is no no-arg constructor, so code outside this package and its subclasses gets
     * instances only through CREATOR.
     */
    protected PartyAnchorRecommendBean(Parcel in) {
        version = in.readInt();
        list = in.createTypedArrayList(PartyAnchorRecommendListBean.CREATOR);
    }

    public static final Creator<PartyAnchorRecommendBean> CREATOR = new Creator<PartyAnchorRecommendBean>() {
        @Override
        public PartyAnchorRecommendBean createFromParcel(Parcel in) {
            return new PartyAnchorRecommendBean(in);
        }

        @Override
        public PartyAnchorRecommendBean[] newArray(int size) {
            return new PartyAnchorRecommendBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        // A null list is written as a marker that createTypedArrayList turns back into null; an
        // empty list comes back empty.
        dest.writeTypedList(list);
    }
}
