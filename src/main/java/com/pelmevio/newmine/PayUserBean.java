/*
 * A parcelable reply that holds a list of user rows, each row carrying a uid, nickname, avatar,
 * point and last login time as strings. writeToParcel writes the base class's part first and then
 * the list, and the Parcel constructor reads them back in that same order. Each row writes its
 * five strings in a fixed order, and both its constructor and its readFromParcel read them back in
 * that order.
 */
package com.pelmevio.newmine;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class PayUserBean extends BaseBean {

    public List<ListBean> list;

    public PayUserBean() {
    }

    /**
     * Unlike the Parcel constructor, this reads no base class part before the list.
     */
    public void readFromParcel(Parcel source) {
        this.list = source.createTypedArrayList(ListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a null marker, so createTypedArrayList returns null on the
        // reading side.
        dest.writeTypedList(this.list);
    }

    protected PayUserBean(Parcel in) {
        super(in);
        this.list = in.createTypedArrayList(ListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayUserBean> CREATOR = new Creator<PayUserBean>() {
        @Override
        public PayUserBean createFromParcel(Parcel source) {
            return new PayUserBean(source);
        }

        @Override
        public PayUserBean[] newArray(int size) {
            return new PayUserBean[size];
        }
    };

    public static class ListBean implements Parcelable {
        public String last_login;
        public String nickname;
        public String uid;
        public String avatar;
        public String point;

        public ListBean() {
        }

        /**
         * The read order must match writeToParcel (uid, nickname, avatar, point, last_login),
         * which is not the order in which the fields are declared.
         */
        public void readFromParcel(Parcel source) {
            this.uid = source.readString();
            this.nickname = source.readString();
            this.avatar = source.readString();
            this.point = source.readString();
            this.last_login = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeString(this.point);
            dest.writeString(this.last_login);
        }

        protected ListBean(Parcel in) {
            this.uid = in.readString();
            this.nickname = in.readString();
            this.avatar = in.readString();
            this.point = in.readString();
            this.last_login = in.readString();
        }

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
