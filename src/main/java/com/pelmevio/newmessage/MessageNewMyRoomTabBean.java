/*
 * Holds a list of room entries, each able to pass through an Android Parcel together with its
 * linked users. Each ListBean reports its `is_banners` value as its adapter item type, so one list
 * can mix two kinds of row. Writing and reading must visit the fields in the same order. The outer
 * bean writes its base-class data first and then the typed list, and its constructor reads them
 * back in that order. `ListBean` and `LinkUser` follow the same pattern with their own fields.
 */
package com.pelmevio.newmessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class MessageNewMyRoomTabBean extends BaseBean {

    /**
     * Null when the parcel carried a null list: `writeTypedList(null)` is read back by
     * `createTypedArrayList` as null, not as an empty list.
     */
    public List<ListBean> lists;

    public MessageNewMyRoomTabBean() {
    }

    /**
     * The parcel layout is the field order in `writeToParcel`, not the declaration order. A field
     * added here must go in at the same position in the writer, the constructor and
     * `readFromParcel`.
     */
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
        public String settle_type;
        public String edge;

        public String new_edge;
        public int fever;
        public int sort_fever;
        public int link_num;
        public List<LinkUser> link_user;
        public int is_fixed;
        public int fixed_position;
        public int is_encryption;
        public String room_area;

        public int is_banners;
        public int position;

        public ListBean() {
        }

        /**
         * Returns `is_banners` unchanged, so a multi-type adapter picks the row layout from it.
         * For example, 0 and 1 give two view types.
         */
        @Override
        public int getItemType() {
            return is_banners;
        }

        /**
         * Fills an existing instance in the same order as the parcel constructor. The two readers
         * must be kept identical, or one of them will read fields from the wrong positions.
         */
        public void readFromParcel(Parcel src) {
            prid = src.readString();
            out_id = src.readString();
            prname = src.readString();
            liveid = src.readString();
            cover = src.readString();
            nickname = src.readString();
            label_icon = src.readString();
            new_label_icon = src.readString();
            room_tag = src.createStringArrayList();
            settle_type = src.readString();
            edge = src.readString();
            new_edge = src.readString();
            fever = src.readInt();
            sort_fever = src.readInt();
            link_num = src.readInt();
            is_fixed = src.readInt();
            fixed_position = src.readInt();
            is_encryption = src.readInt();
            room_area = src.readString();
            is_banners = src.readInt();
            position = src.readInt();
            // Read last even though the field is declared after `link_num`, because the writer
            // emits the typed list after `position`. Moving it would shift every later read.
            link_user = src.createTypedArrayList(LinkUser.CREATOR);
        }

        /**
         * Used by `CREATOR`, which `createTypedArrayList` calls once per element when rebuilding
         * the outer list.
         */
        protected ListBean(Parcel in) {
            prid = in.readString();
            out_id = in.readString();
            prname = in.readString();
            liveid = in.readString();
            cover = in.readString();
            nickname = in.readString();
            label_icon = in.readString();
            new_label_icon = in.readString();
            room_tag = in.createStringArrayList();
            settle_type = in.readString();
            edge = in.readString();
            new_edge = in.readString();
            fever = in.readInt();
            sort_fever = in.readInt();
            link_num = in.readInt();
            is_fixed = in.readInt();
            fixed_position = in.readInt();
            is_encryption = in.readInt();
            room_area = in.readString();
            is_banners = in.readInt();
            position = in.readInt();
            link_user = in.createTypedArrayList(LinkUser.CREATOR);
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Strings and ints are written in a fixed sequence that ends with the typed list of linked
         * users. Null strings and a null list are written as null markers and come back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(prid);
            dest.writeString(out_id);
            dest.writeString(prname);
            dest.writeString(liveid);
            dest.writeString(cover);
            dest.writeString(nickname);
            dest.writeString(label_icon);
            dest.writeString(new_label_icon);
            dest.writeStringList(room_tag);
            dest.writeString(settle_type);
            dest.writeString(edge);
            dest.writeString(new_edge);
            dest.writeInt(fever);
            dest.writeInt(sort_fever);
            dest.writeInt(link_num);
            dest.writeInt(is_fixed);
            dest.writeInt(fixed_position);
            dest.writeInt(is_encryption);
            dest.writeString(room_area);
            dest.writeInt(is_banners);
            dest.writeInt(position);
            dest.writeTypedList(link_user);
        }

        /**
         * Four strings, written and read in the order uid, nickname, avatar, bean.
         */
        public static class LinkUser implements Parcelable {

            public String uid;
            public String nickname;
            public String avatar;
            public String bean;

            public LinkUser() {
            }

            public void readFromParcel(Parcel src) {
                uid = src.readString();
                nickname = src.readString();
                avatar = src.readString();
                bean = src.readString();
            }

            protected LinkUser(Parcel in) {
                uid = in.readString();
                nickname = in.readString();
                avatar = in.readString();
                bean = in.readString();
            }

            public static final Creator<LinkUser> CREATOR = new Creator<LinkUser>() {
                @Override
                public LinkUser createFromParcel(Parcel in) {
                    return new LinkUser(in);
                }

                @Override
                public LinkUser[] newArray(int size) {
                    return new LinkUser[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(uid);
                dest.writeString(nickname);
                dest.writeString(avatar);
                dest.writeString(bean);
            }
        }
    }

    public static final Creator<MessageNewMyRoomTabBean> CREATOR = new Creator<MessageNewMyRoomTabBean>() {
        @Override
        public MessageNewMyRoomTabBean createFromParcel(Parcel in) {
            return new MessageNewMyRoomTabBean(in);
        }

        @Override
        public MessageNewMyRoomTabBean[] newArray(int size) {
            return new MessageNewMyRoomTabBean[size];
        }
    };

    /**
     * Builds a throwaway instance, which consumes the base-class data and the list, and keeps only
     * its `lists`. The base-class fields of this object are left as they were.
     */
    public void readFromParcel(Parcel src) {
        lists = new MessageNewMyRoomTabBean(src).lists;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first so that the constructor's `super(in)` reads it before
        // `createTypedArrayList` reads the entries.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.lists);
    }

    protected MessageNewMyRoomTabBean(Parcel in) {
        super(in);
        this.lists = in.createTypedArrayList(MessageNewMyRoomTabBean.ListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
