/*
 * Carries a gift id, a path string and a list of integers across Android Parcels. writeToParcel
 * writes the three fields in a fixed order, the Parcel constructor reads them back in that order,
 * and CREATOR uses the constructor to rebuild single instances.
 */
package com.bralefen.detail.gift.model.tuya.render;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TuyaRenderPointBean implements Parcelable {
    public String giftid;
    public String path;
    public List<Integer> pointArray;

    public TuyaRenderPointBean() {

    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.giftid);
        dest.writeString(this.path);
        dest.writeList(this.pointArray);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other shifts every later field.
     */
    protected TuyaRenderPointBean(Parcel dest) {
        this.giftid = dest.readString();
        this.path = dest.readString();
        ArrayList<Integer> pointList = new ArrayList<Integer>();
        dest.readList(pointList, Integer.class.getClassLoader());
        this.pointArray = pointList;
    }

    public static final Parcelable.Creator<TuyaRenderPointBean> CREATOR = new Parcelable.Creator<TuyaRenderPointBean>() {
        @Override
        public TuyaRenderPointBean createFromParcel(Parcel source) {
            return new TuyaRenderPointBean(source);
        }

        @Override
        public TuyaRenderPointBean[] newArray(int size) {
            return new TuyaRenderPointBean[size];
        }
    };

}
