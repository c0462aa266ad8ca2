/*
 * Wraps a list of message records that each name a sender, a receiver (uid, nickname and avatar)
 * and the message content. ReceiveMsgBean does not override any Parcel method itself. Each
 * ListBean entry flattens its five strings into a Parcel in one fixed order. Its protected
 * constructor and readFromParcel read the strings back in that same order.
 */
package com.pelmevio.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class ReceiveMsgBean extends BaseBean {
    public List<ListBean> list;

    /**
     * Strings go through the Parcel positionally, not by name. Adding, removing or reordering a
     * field means changing writeToParcel, readFromParcel and the Parcel constructor together.
     * Otherwise values land in the wrong fields, for example a nickname read into receiver_uid.
     */
    public static class ListBean implements Parcelable {
        public String sender;
        public String receiver_uid;
        public String receiver_nickname;
        public String receiver_avatar;
        public String content;

        public ListBean() {
        }

        /**
         * 序列化读取数据(顺序和序列化方法一样)
         */
        public void readFromParcel(Parcel dest) {
            this.sender = dest.readString();
            this.receiver_uid = dest.readString();
            this.receiver_nickname = dest.readString();
            this.receiver_avatar = dest.readString();
            this.content = dest.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null field is written as a null string and reads back as null.
            dest.writeString(this.sender);
            dest.writeString(this.receiver_uid);
            dest.writeString(this.receiver_nickname);
            dest.writeString(this.receiver_avatar);
            dest.writeString(this.content);
        }

        protected ListBean(Parcel in) {
            this.sender = in.readString();
            this.receiver_uid = in.readString();
            this.receiver_nickname = in.readString();
            this.receiver_avatar = in.readString();
            this.content = in.readString();
        }

        /**
         * The framework calls this through Parcel methods such as createTypedArrayList when it
         * rebuilds entries of this type.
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
    }
}
