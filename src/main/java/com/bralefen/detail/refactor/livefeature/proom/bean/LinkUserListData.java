/*
 * Parcelable model of a link user listing made of three pages, applies, livings and linking, each
 * a LinkUserListBean with a total, an offset string, a more flag and a list of LinkUserItemBean
 * entries. Each entry wraps a LinkUserBean profile plus link and live ids, a status code and
 * several seat and media fields. Every class writes its fields to a Parcel and reads them back in
 * its protected Parcel constructor in exactly the same order, and its CREATOR calls that
 * constructor. A field added on one side must be added on the other at the same position, or every
 * later read shifts.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class LinkUserListData extends BaseBean {
    public LinkUserListBean applies;
    public LinkUserListBean livings;
    public LinkUserListBean linking;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class's fields go first, and the constructor reads them first with super(in),
        // so these calls must keep that position in both places.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.applies, flags);
        dest.writeParcelable(this.livings, flags);
        dest.writeParcelable(this.linking, flags);
    }

    public LinkUserListData() {
    }

    protected LinkUserListData(Parcel in) {
        super(in);
        // Each read uses LinkUserListBean's class loader so Android can locate the nested type
        // when unparcelling; a page written as null is read back as null.
        this.applies = in.readParcelable(LinkUserListBean.class.getClassLoader());
        this.livings = in.readParcelable(LinkUserListBean.class.getClassLoader());
        this.linking = in.readParcelable(LinkUserListBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkUserListData> CREATOR = new Creator<LinkUserListData>() {
        @Override
        public LinkUserListData createFromParcel(Parcel source) {
            return new LinkUserListData(source);
        }

        @Override
        public LinkUserListData[] newArray(int size) {
            return new LinkUserListData[size];
        }
    };

    public static class LinkUserListBean implements Parcelable {
        public int total;
        public String offset;
        public boolean more;
        public List<LinkUserItemBean> list;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.total);
            dest.writeString(this.offset);
            // A boolean travels as one byte, 1 or 0, and is read back as true for any nonzero
            // byte.
            dest.writeByte(this.more ? (byte) 1 : (byte) 0);
            // writeTypedList records the size before the items, so a null list reads back as null
            // and an empty list as an empty ArrayList.
            dest.writeTypedList(this.list);
        }

        public LinkUserListBean() {
        }

        protected LinkUserListBean(Parcel in) {
            this.total = in.readInt();
            this.offset = in.readString();
            this.more = in.readByte() != 0;
            // Rebuilds the entries with LinkUserItemBean.CREATOR, which matches the item type
            // written by writeTypedList above.
            this.list = in.createTypedArrayList(LinkUserItemBean.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LinkUserListBean> CREATOR = new Creator<LinkUserListBean>() {
            @Override
            public LinkUserListBean createFromParcel(Parcel source) {
                return new LinkUserListBean(source);
            }

            @Override
            public LinkUserListBean[] newArray(int size) {
                return new LinkUserListBean[size];
            }
        };
    }

    public static class LinkUserItemBean implements Parcelable {
        public LinkUserBean user;
        public String linkid;
        public int status;

        public boolean actor;
        public String liveid;
        public int position;
        public int audio;
        public int video_is_open;
        public boolean use_host;
        public boolean boss_position;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The nested profile is written first as a Parcelable, so the constructor must read it
            // before linkid.
            dest.writeParcelable(this.user, flags);
            dest.writeString(this.linkid);
            dest.writeInt(this.status);
            dest.writeByte(this.actor ? (byte) 1 : (byte) 0);
            dest.writeString(this.liveid);
            dest.writeInt(this.position);
            dest.writeInt(this.audio);
            dest.writeInt(this.video_is_open);
            dest.writeByte(this.use_host ? (byte) 1 : (byte) 0);
            dest.writeByte(this.boss_position ? (byte) 1 : (byte) 0);
        }

        public LinkUserItemBean() {
        }

        protected LinkUserItemBean(Parcel in) {
            // Reading mirrors writeToParcel field by field: user, linkid, status, actor, liveid,
            // position, audio, video_is_open, use_host, boss_position.
            this.user = in.readParcelable(LinkUserBean.class.getClassLoader());
            this.linkid = in.readString();
            this.status = in.readInt();
            this.actor = in.readByte() != 0;
            this.liveid = in.readString();
            this.position = in.readInt();
            this.audio = in.readInt();
            this.video_is_open = in.readInt();
            this.use_host = in.readByte() != 0;
            this.boss_position = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LinkUserItemBean> CREATOR = new Creator<LinkUserItemBean>() {
            @Override
            public LinkUserItemBean createFromParcel(Parcel source) {
                return new LinkUserItemBean(source);
            }

            @Override
            public LinkUserItemBean[] newArray(int size) {
                return new LinkUserItemBean[size];
            }
        };
    }

    public static class LinkUserBean implements Parcelable {
        public String uid;
        public String nickname;
        public String avatar;
        public String role_icon;
        public int level;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The constructor below reads these strings back in this same order: uid, nickname,
            // avatar, role_icon.
            dest.writeString(this.uid);
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeString(this.role_icon);
        }

        public LinkUserBean() {
        }

        protected LinkUserBean(Parcel in) {
            this.uid = in.readString();
            this.nickname = in.readString();
            this.avatar = in.readString();
            this.role_icon = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LinkUserBean> CREATOR = new Creator<LinkUserBean>() {
            @Override
            public LinkUserBean createFromParcel(Parcel source) {
                return new LinkUserBean(source);
            }

            @Override
            public LinkUserBean[] newArray(int size) {
                return new LinkUserBean[size];
            }
        };
    }

    /**
     * Named integer codes from 0 (STATUS_NONE) to 6 (STATUS_CANCELLED); as interface fields they
     * are implicitly public, static and final.
     */
    public interface LinkStatus {
        int STATUS_NONE = 0;
        int STATUS_APPLY = 1;
        int STATUS_INVITE = 2;
        int STATUS_LIVING = 3;
        int STATUS_LINKING = 4;
        int STATUS_REJECTED = 5;
        int STATUS_CANCELLED = 6;
    }
}
