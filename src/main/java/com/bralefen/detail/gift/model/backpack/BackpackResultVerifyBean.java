package com.bralefen.detail.gift.model.backpack;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;

/**
 * What the backpack verification screen gets: the use reply that asked for verification, the item
 * and the use request to send again with the verify code.
 */
public class BackpackResultVerifyBean implements Parcelable {

    public BackpackResultData backpackResultData;
    public BackpackItem backpackItem;
    public BackpackUseBean backpackUseBean;

    public BackpackResultVerifyBean() {
    }

    /** The reply is not Parcelable and travels as JSON. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backpackResultData == null ? null : JSONUtils.toJson(backpackResultData));
        dest.writeParcelable(backpackItem, flags);
        dest.writeParcelable(backpackUseBean, flags);
    }

    protected BackpackResultVerifyBean(Parcel in) {
        String resultJson = in.readString();
        backpackResultData = resultJson == null ? null : JSONUtils.fromJson(BackpackResultData.class, resultJson);
        backpackItem = in.readParcelable(BackpackItem.class.getClassLoader());
        backpackUseBean = in.readParcelable(BackpackUseBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BackpackResultVerifyBean> CREATOR = new Creator<BackpackResultVerifyBean>() {
        @Override
        public BackpackResultVerifyBean createFromParcel(Parcel in) {
            return new BackpackResultVerifyBean(in);
        }

        @Override
        public BackpackResultVerifyBean[] newArray(int size) {
            return new BackpackResultVerifyBean[size];
        }
    };
}
