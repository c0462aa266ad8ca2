/*
 * Holds one frame entry as parsed from the server's JSON: expiry text, id, image url, name,
 * status, and the item type that the adapter and grid read. Parceling writes and reads the fields
 * in one fixed order: itemType, end_time, id, url, name, status. The Parcel constructor and
 * readFromParcel both depend on that order.
 */
package com.bralefen.detail.refactor.livefeature.proom.roomframe;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RoomFrameBean implements MultiItemEntity ,Parcelable{
    /**
     * View type for frame cells; the grid gives it one column.
     */
    public static final int TYPE_LIST = 200;

    public String end_time;

    public String id;

    public String url;

    public String name;

    /**
     * Status 1 selects the "cancel" label, the unequip request and the status label in the cell;
     * any other value selects equip.
     */
    public int status;

    public int itemType = TYPE_LIST;

    public RoomFrameBean() {
    }

    /**
     * Must read in the same order writeToParcel writes, or the fields are swapped.
     */
    protected RoomFrameBean(Parcel in) {
        itemType = in.readInt();
        end_time=in.readString();
        id=in.readString();
        url=in.readString();
        name=in.readString();
        status=in.readInt();
    }

    public static final Creator<RoomFrameBean> CREATOR = new Creator<RoomFrameBean>() {
        @Override
        public RoomFrameBean createFromParcel(Parcel in) {
            return new RoomFrameBean(in);
        }

        @Override
        public RoomFrameBean[] newArray(int size) {
            return new RoomFrameBean[size];
        }
    };

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        itemType = in.readInt();
        end_time=in.readString();
        id=in.readString();
        url=in.readString();
        name=in.readString();
        status=in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(end_time);
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeInt(status);
    }
}
