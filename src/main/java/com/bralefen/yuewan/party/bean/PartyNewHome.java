/*
 * Gson-mapped response holding two room lists, room_list and collect_list, which share one shape:
 * a page of ListBean entries plus the more and offset ints as received. ListBean is both a
 * multi-type adapter item, whose view type is the server's is_banners value, and a Parcelable, so
 * a room can be written into and rebuilt from a Parcel. Its banner cards arrive under the JSON key
 * "data" and its linked users as nested LinkUser parcelables. writeToParcel and both read paths
 * walk the fields in one fixed order, and that order must stay identical in all three.
 */
package com.bralefen.yuewan.party.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.bralefen.main.home.bean.CardInfo;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class PartyNewHome extends BaseBean {

    public RoomListBean room_list;
    public RoomListBean collect_list;

    /**
     * One page of rooms; this class carries more and offset unchanged and never interprets them.
     */
    public static class RoomListBean {
        public List<ListBean> list;
        public int more;
        public int offset;
    }

    public static class ListBean implements MultiItemEntity, Parcelable {
        public String prid;
        public String out_id;
        public String prname;
        public String liveid;
        public String cover;
        public String nickname;
        public String label_icon;
        public String new_label_icon;
        public List<String> room_tag;
        public String edge;
        public String new_edge;
        public int fever;
        public int sort_fever;
        public int link_num;
        public int is_fixed;
        public int fixed_position;
        public int is_encryption;
        public String room_area;
        public int is_banners;
        public int position;
        public String settle_type;
        /**
         * Gson maps the JSON key "data" here, so renaming the Java field does not change which key
         * is read.
         */
        @SerializedName("data")
        public List<CardInfo> dataX;// banner广告位列表数据
        public List<LinkUser> link_user;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The adapter's view type is whatever int the server sends in is_banners, so each value
         * that can arrive needs a layout registered for that type in the adapter.
         */
        @Override
        public int getItemType() {
            return is_banners;
        }

        /**
         * The write order must match readFromParcel and ListBean(Parcel) exactly: settle_type sits
         * between room_tag and edge in all three, not at its declaration position, and moving any
         * one line shifts every later field on read. writeStringList and writeTypedList record a
         * null list as length -1, so the readers restore null rather than an empty list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.prid);
            dest.writeString(this.out_id);
            dest.writeString(this.prname);
            dest.writeString(this.liveid);
            dest.writeString(this.cover);
            dest.writeString(this.nickname);
            dest.writeString(this.label_icon);
            dest.writeString(this.new_label_icon);
            dest.writeStringList(this.room_tag);
            dest.writeString(this.settle_type);
            dest.writeString(this.edge);
            dest.writeString(this.new_edge);
            dest.writeInt(this.fever);
            dest.writeInt(this.sort_fever);
            dest.writeInt(this.link_num);
            dest.writeInt(this.is_fixed);
            dest.writeInt(this.fixed_position);
            dest.writeInt(this.is_encryption);
            dest.writeString(this.room_area);
            dest.writeInt(this.is_banners);
            dest.writeInt(this.position);
            dest.writeTypedList(this.dataX);
            dest.writeTypedList(this.link_user);
        }

        /**
         * Leaves every field at its default, null or 0.
         */
        public ListBean() {
        }

        /**
         * Refills an existing instance in place with the same sequence as the Parcel constructor;
         * change it together with writeToParcel and that constructor.
         */
        public void readFromParcel(Parcel source) {
            this.prid = source.readString();
            this.out_id = source.readString();
            this.prname = source.readString();
            this.liveid = source.readString();
            this.cover = source.readString();
            this.nickname = source.readString();
            this.label_icon = source.readString();
            this.new_label_icon = source.readString();
            this.room_tag = source.createStringArrayList();
            this.settle_type = source.readString();
            this.edge = source.readString();
            this.new_edge = source.readString();
            this.fever = source.readInt();
            this.sort_fever = source.readInt();
            this.link_num = source.readInt();
            this.is_fixed = source.readInt();
            this.fixed_position = source.readInt();
            this.is_encryption = source.readInt();
            this.room_area = source.readString();
            this.is_banners = source.readInt();
            this.position = source.readInt();
            this.dataX = source.createTypedArrayList(CardInfo.CREATOR);
            this.link_user = source.createTypedArrayList(LinkUser.CREATOR);
        }

        /**
         * Used by CREATOR to rebuild a ListBean from the Parcel written by writeToParcel.
         */
        protected ListBean(Parcel in) {
            this.prid = in.readString();
            this.out_id = in.readString();
            this.prname = in.readString();
            this.liveid = in.readString();
            this.cover = in.readString();
            this.nickname = in.readString();
            this.label_icon = in.readString();
            this.new_label_icon = in.readString();
            this.room_tag = in.createStringArrayList();
            this.settle_type = in.readString();
            this.edge = in.readString();
            this.new_edge = in.readString();
            this.fever = in.readInt();
            this.sort_fever = in.readInt();
            this.link_num = in.readInt();
            this.is_fixed = in.readInt();
            this.fixed_position = in.readInt();
            this.is_encryption = in.readInt();
            this.room_area = in.readString();
            this.is_banners = in.readInt();
            this.position = in.readInt();
            this.dataX = in.createTypedArrayList(CardInfo.CREATOR);
            this.link_user = in.createTypedArrayList(LinkUser.CREATOR);
        }

        /**
         * Android's Parcel looks up this static CREATOR field by name to rebuild ListBean items,
         * including those inside typed lists; newArray only allocates an empty array of the given
         * size.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        /**
         * Four strings parceled in the order uid, nickname, avatar, bean; writeToParcel,
         * readFromParcel and the Parcel constructor must keep that same order.
         */
        public static class LinkUser implements Parcelable {
            public String uid;
            public String nickname;
            public String avatar;
            public String bean;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.uid);
                dest.writeString(this.nickname);
                dest.writeString(this.avatar);
                dest.writeString(this.bean);
            }

            public LinkUser() {
            }

            public void readFromParcel(Parcel source) {
                this.uid = source.readString();
                this.nickname = source.readString();
                this.avatar = source.readString();
                this.bean = source.readString();
            }

            protected LinkUser(Parcel in) {
                this.uid = in.readString();
                this.nickname = in.readString();
                this.avatar = in.readString();
                this.bean = in.readString();
            }

            public static final Creator<LinkUser> CREATOR = new Creator<LinkUser>() {
                @Override
                public LinkUser createFromParcel(Parcel source) {
                    return new LinkUser(source);
                }

                @Override
                public LinkUser[] newArray(int size) {
                    return new LinkUser[size];
                }
            };
        }
    }
}
