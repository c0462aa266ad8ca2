/*
 * Holds one profile tag as a Parcelable so it can travel in a Bundle or Intent. Each field is
 * written and read in the same order: id, name, priority, colors, then isSelected.
 */
package com.pelmevio.newmine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人标签（形象/兴趣/星座）；colors、isSelected 为编辑页本地显示状态
 */
public class TagLabelBean implements Parcelable {
    public String id;
    public String name;
    /**
     * 排序权重，选中标签按它升序提交
     */
    public int priority;
    /**
     * 编辑页标签的背景、边框、文字颜色
     */
    public int[] colors;
    public boolean isSelected;

    public TagLabelBean() {
    }

    /**
     * The reads must mirror writeToParcel exactly; reordering one side alone shifts every
     * following field.
     */
    protected TagLabelBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        priority = in.readInt();
        // A null colors array is written as length -1, and createIntArray gives null back, so null
        // survives the round trip.
        colors = in.createIntArray();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(priority);
        dest.writeIntArray(colors);
        // Parcel has no boolean write here, so the flag travels as a byte: 1 for true, 0 for
        // false.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagLabelBean> CREATOR = new Creator<TagLabelBean>() {
        @Override
        public TagLabelBean createFromParcel(Parcel in) {
            return new TagLabelBean(in);
        }

        @Override
        public TagLabelBean[] newArray(int size) {
            return new TagLabelBean[size];
        }
    };
}
