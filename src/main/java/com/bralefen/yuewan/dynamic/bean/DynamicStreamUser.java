/*
 * Author of a moment, made Parcelable so it can travel in an Intent or Bundle. The Parcel
 * constructor reads uid, nickname, avatar, gender, age and new_noble in the order writeToParcel
 * writes them. A field added to one method must be added at the same place in the other, or every
 * value after it is read wrongly.
 */
package com.bralefen.yuewan.dynamic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.NewNobleBean;

/**
 * @Description: 动态发布者
 */
public class DynamicStreamUser implements Parcelable {

    public String uid;
    public String nickname;
    public String avatar;
    /**
     * "M" or "F"
     */
    public String gender;
    public int age;
    public NewNobleBean new_noble;

    public DynamicStreamUser() {
    }

    protected DynamicStreamUser(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        gender = in.readString();
        // The int sits between strings, so its place in the order matters as much as the strings
        // do.
        age = in.readInt();
        // The NewNobleBean class loader is given so the nested Parcelable can be rebuilt; a null
        // written below comes back as null.
        new_noble = in.readParcelable(NewNobleBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeInt(age);
        // new_noble must be a Parcelable, since writeParcelable accepts only that type.
        dest.writeParcelable(new_noble, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DynamicStreamUser> CREATOR = new Creator<DynamicStreamUser>() {
        @Override
        public DynamicStreamUser createFromParcel(Parcel in) {
            return new DynamicStreamUser(in);
        }

        @Override
        public DynamicStreamUser[] newArray(int size) {
            return new DynamicStreamUser[size];
        }
    };
}
