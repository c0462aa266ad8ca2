/*
 * Holds a banner's rotation time and list of cards, and writes them to and reads them from a
 * Parcel. writeToParcel and the Parcel constructor must keep the same order, int then typed list,
 * or reading misaligns.
 */
package com.bralefen.main.square.question.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.main.home.bean.CardInfo;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class BannerBean extends BaseBean implements Parcelable {
    private int rotation_time;
    private List<CardInfo> list;

    public List<CardInfo> getList() {
        return list;
    }

    public int getRotation_time() {
        return rotation_time;
    }

    public void setList(List<CardInfo> list) {
        this.list = list;
    }

    public void setRotation_time(int rotation_time) {
        this.rotation_time = rotation_time;
    }

    protected BannerBean(Parcel in) {
        rotation_time = in.readInt();
        // A null list written by writeTypedList is read back as null, so getList can return null.
        list = in.createTypedArrayList(CardInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rotation_time);
        dest.writeTypedList(list);
    }

    /**
     * Parcel reading finds this static CREATOR to rebuild instances and arrays of them.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
