/*
 * A BaseBean reply that adds one jump_data and parcels it after the base fields.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.main.home.bean.BaseJumpData;
import com.lidroid.xutils.BaseBean;

/**
 * Reply that carries one jump.
 */
public class SingleJumpData extends BaseBean {

    public BaseJumpData jump_data;

    public BaseJumpData getJump_data() {
        return jump_data;
    }

    public SingleJumpData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the object's class name before its data, or a null marker, so
        // the reader can rebuild the concrete type or return null.
        dest.writeParcelable(jump_data, flags);
    }

    protected SingleJumpData(Parcel in) {
        // The base fields must be read first, since super.writeToParcel wrote them before
        // jump_data.
        super(in);
        jump_data = in.readParcelable(BaseJumpData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SingleJumpData> CREATOR = new Creator<SingleJumpData>() {
        @Override
        public SingleJumpData createFromParcel(Parcel in) {
            return new SingleJumpData(in);
        }

        @Override
        public SingleJumpData[] newArray(int size) {
            return new SingleJumpData[size];
        }
    };
}
