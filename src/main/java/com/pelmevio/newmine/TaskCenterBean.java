/*
 * A parcelable record holding a user's identity strings and family name, five integer values, two
 * URL strings and a list of banner cards. writeToParcel writes the base class's part first, then
 * each field in declaration order, with the banners last as a generic list. The Parcel constructor
 * reads that same sequence back after the base class's part. readFromParcel reads the same field
 * order but skips the base class's part, so it fits only a parcel that is already positioned past
 * that part. Any change to the field order must be made in all three methods.
 */
package com.pelmevio.newmine;

import android.os.Parcel;

import com.bralefen.main.home.bean.CardInfo;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterBean extends BaseBean {

    public String uid;
    public String avatar;
    public String nickname;
    public String familyName;
    public int income;
    public int day;
    public int link_time;
    public int chat_num;
    public int is_finished;
    public String anchor_task_url;
    public String data_center_url;
    public List<CardInfo> banners;

    public TaskCenterBean() {
    }

    public void readFromParcel(Parcel source) {
        this.uid = source.readString();
        this.avatar = source.readString();
        this.nickname = source.readString();
        this.familyName = source.readString();
        this.income = source.readInt();
        this.day = source.readInt();
        this.link_time = source.readInt();
        this.chat_num = source.readInt();
        this.is_finished = source.readInt();
        this.anchor_task_url = source.readString();
        this.data_center_url = source.readString();
        // readList fills an existing list instead of returning one, so an empty list is created
        // first, and CardInfo's class loader is used to rebuild each element.
        this.banners = new ArrayList<CardInfo>();
        source.readList(this.banners, CardInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.familyName);
        dest.writeInt(this.income);
        dest.writeInt(this.day);
        dest.writeInt(this.link_time);
        dest.writeInt(this.chat_num);
        dest.writeInt(this.is_finished);
        dest.writeString(this.anchor_task_url);
        dest.writeString(this.data_center_url);
        // Written as a generic list, which is why both readers use readList rather than a
        // typed-list reader.
        dest.writeList(this.banners);
    }

    protected TaskCenterBean(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.familyName = in.readString();
        this.income = in.readInt();
        this.day = in.readInt();
        this.link_time = in.readInt();
        this.chat_num = in.readInt();
        this.is_finished = in.readInt();
        this.anchor_task_url = in.readString();
        this.data_center_url = in.readString();
        this.banners = new ArrayList<CardInfo>();
        in.readList(this.banners, CardInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskCenterBean> CREATOR = new Creator<TaskCenterBean>() {
        @Override
        public TaskCenterBean createFromParcel(Parcel source) {
            return new TaskCenterBean(source);
        }

        @Override
        public TaskCenterBean[] newArray(int size) {
            return new TaskCenterBean[size];
        }
    };
}
