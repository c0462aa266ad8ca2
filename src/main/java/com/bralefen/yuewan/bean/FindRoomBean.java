/*
 * Parcelable bean that adds a jump target to BaseBean. writeToParcel writes BaseBean's fields
 * first and then jump_data, and the Parcel constructor reads them in that order, so the two must
 * change together.
 */
package com.bralefen.yuewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.CommonJumpData;
import com.lidroid.xutils.BaseBean;

public class FindRoomBean extends BaseBean {


    /**
     * 跳转地址
     */
    public CommonJumpData jump_data;


    /**
     * Builds instances through the protected Parcel constructor, so BaseBean's fields are read
     * before jump_data.
     */
    public static final Parcelable.Creator<FindRoomBean> CREATOR = new Parcelable.Creator<FindRoomBean>() {
        @Override
        public FindRoomBean createFromParcel(Parcel source) {
            return new FindRoomBean(source);
        }

        @Override
        public FindRoomBean[] newArray(int size) {
            return new FindRoomBean[size];
        }
    };

    public FindRoomBean() {
    }

    /**
     * Reads only jump_data, without BaseBean's fields.
     */
    public void readFromParcel(Parcel p) {
        jump_data = p.readParcelable(CommonJumpData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.jump_data, flags);
    }

    protected FindRoomBean(Parcel in) {
        super(in);
        this.jump_data = in.readParcelable(CommonJumpData.class.getClassLoader());
    }
}
