/*
 * Holds a room configuration made of a star_player object, a list of gift activity strings and a
 * list of icon entries, and parcels them in that order. The Parcel constructor rebuilds the string
 * list with createStringArrayList and the icon list through Icon_list.CREATOR, matching
 * writeStringList and writeTypedList on the writing side.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class LiveRoomConfigBean extends BaseBean {

    public Star_player star_player;
    public List<String> gift_activities;
    public List<Icon_list> icon_list;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.star_player, flags);
        dest.writeStringList(this.gift_activities);
        // writeTypedList writes the list length (or a null marker for a null list) and then each
        // element. createTypedArrayList reads these back using the CREATOR it is given.
        dest.writeTypedList(this.icon_list);
    }

    public LiveRoomConfigBean() {
    }

    protected LiveRoomConfigBean(Parcel in) {
        this.star_player = in.readParcelable(Star_player.class.getClassLoader());
        this.gift_activities = in.createStringArrayList();
        this.icon_list = in.createTypedArrayList(Icon_list.CREATOR);
    }

    public static final Parcelable.Creator<LiveRoomConfigBean> CREATOR = new Parcelable.Creator<LiveRoomConfigBean>() {
        @Override
        public LiveRoomConfigBean createFromParcel(Parcel source) {
            return new LiveRoomConfigBean(source);
        }

        @Override
        public LiveRoomConfigBean[] newArray(int size) {
            return new LiveRoomConfigBean[size];
        }
    };
}
