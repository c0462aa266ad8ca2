package com.bralefen.main.home.bean;

import android.os.Parcel;

import com.bralefen.bean.CommonJumpData;

/**
 * The jump data that home items, pushes and notices carry; same fields as CommonJumpData.
 */
public class BaseJumpData extends CommonJumpData {

    public BaseJumpData() {
    }

    protected BaseJumpData(Parcel in) {
        super(in);
    }

    public static final Creator<BaseJumpData> CREATOR = new Creator<BaseJumpData>() {
        @Override
        public BaseJumpData createFromParcel(Parcel in) {
            return new BaseJumpData(in);
        }

        @Override
        public BaseJumpData[] newArray(int size) {
            return new BaseJumpData[size];
        }
    };
}
