/*
 * Holds one room-list entry (an id, a title, two icon strings, a status, a width and a height) and
 * carries it through Android Parcels. writeToParcel, the Parcel constructor used by CREATOR, and
 * readFromParcel all use one field order: id, title, icon, list_icon, status, wide, height. A new
 * field must be written and read at the same position in all three places, or every value after it
 * is read into the wrong field.
 */
package com.bralefen.proom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmoRoomListBean implements Parcelable {

    private String id;

    private String title;

    private String icon;

    private String list_icon;

    private int status;

    private int wide;

    private int height;

    public EmoRoomListBean(){}

    public int getHeight() {
        return height;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getList_icon() {
        return list_icon;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getWide() {
        return wide;
    }

    /**
     * Fills an existing instance from a parcel in the same order that writeToParcel wrote it.
     */
    public void readFromParcel(Parcel parcel) {
        this.id = parcel.readString();
        this.title = parcel.readString();
        this.icon = parcel.readString();
        this.list_icon = parcel.readString();
        this.status = parcel.readInt();
        this.wide = parcel.readInt();
        this.height = parcel.readInt();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList_icon(String list_icon) {
        this.list_icon = list_icon;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWide(int wide) {
        this.wide = wide;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.list_icon);
        dest.writeInt(this.status);
        dest.writeInt(this.wide);
        dest.writeInt(this.height);
    }

    /**
     * Called by CREATOR to rebuild an instance; its reads mirror readFromParcel.
     */
    protected EmoRoomListBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.icon = in.readString();
        this.list_icon = in.readString();
        this.status = in.readInt();
        this.wide = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Required by Parcelable for unmarshalling; newArray returns an array of null slots of the
     * requested size.
     */
    public static final Parcelable.Creator<EmoRoomListBean> CREATOR = new Parcelable.Creator<EmoRoomListBean>() {
        @Override
        public EmoRoomListBean createFromParcel(Parcel source) {
            return new EmoRoomListBean(source);
        }

        @Override
        public EmoRoomListBean[] newArray(int size) {
            return new EmoRoomListBean[size];
        }
    };
}
