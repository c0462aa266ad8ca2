/*
 * Holds message-tab tip data as a tab string, a list of tips and a list of notices, each able to
 * move between Android components through a Parcel. Writing puts the base-class fields first, then
 * msg_tab, then the two typed lists, with each list item writing its own fields; the Parcel
 * constructor reads them back in that same order and rebuilds list items through the nested
 * CREATOR objects. A Parcel carries no field names, so every read sequence must match its write
 * sequence field for field.
 */
package com.pelmevio.newmessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.main.home.bean.BaseJumpData;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class TopTipsBean extends BaseBean implements Parcelable {
    public String msg_tab;
    public List<TipsBean> tips;
    public List<NoticesBean> notices;

    public String getMsg_tab() {
        return msg_tab;
    }

    /**
     * One tip entry; its four fields travel in the order icon, title, red-dot flag, uid.
     */
    public static class TipsBean implements Parcelable {
        public String icon;
        public String title;
        public boolean isShowRedDot;
        public String uid;

        public TipsBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the same four values in the same order as writeToParcel, filling an existing
         * instance instead of creating a new one.
         */
        public void readFromParcel(Parcel parcel) {
            this.icon = parcel.readString();
            this.title = parcel.readString();
            // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads
            // back as true.
            this.isShowRedDot = parcel.readByte() != 0;
            this.uid = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.icon);
            dest.writeString(this.title);
            dest.writeByte((byte) (this.isShowRedDot ? 1 : 0));
            dest.writeString(this.uid);
        }

        /**
         * createTypedArrayList in the outer class calls this to rebuild each tip from the Parcel.
         */
        public static final Creator<TipsBean> CREATOR = new Creator<TipsBean>() {
            @Override
            public TipsBean createFromParcel(Parcel source) {
                return new TipsBean(source);
            }

            @Override
            public TipsBean[] newArray(int size) {
                return new TipsBean[size];
            }
        };

        protected TipsBean(Parcel in) {
            this.icon = in.readString();
            this.title = in.readString();
            this.isShowRedDot = in.readByte() != 0;
            this.uid = in.readString();
        }
    }

    public static class NoticesBean implements Parcelable {
        public String id;
        public String title;
        public String button_name;
        public BaseJumpData params;

        public NoticesBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel parcel) {
            this.id = parcel.readString();
            this.title = parcel.readString();
            this.button_name = parcel.readString();
            // Passing BaseJumpData's class loader lets the Parcel locate that class when
            // rebuilding params; a params written as null reads back as null.
            this.params = parcel.readParcelable(BaseJumpData.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.button_name);
            // Written after the three strings, so it must also be read after them.
            dest.writeParcelable(this.params, flags);
        }

        public static final Creator<NoticesBean> CREATOR = new Creator<NoticesBean>() {
            @Override
            public NoticesBean createFromParcel(Parcel source) {
                return new NoticesBean(source);
            }

            @Override
            public NoticesBean[] newArray(int size) {
                return new NoticesBean[size];
            }
        };

        protected NoticesBean(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.button_name = in.readString();
            this.params = in.readParcelable(BaseJumpData.class.getClassLoader());
        }
    }


    /**
     * Returning 0 marks the Parcel contents as holding no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel parcel) {
        this.msg_tab = parcel.readString();
        // Rebuilds the count-prefixed list that writeTypedList produced; a list written as null
        // comes back as null.
        this.tips = parcel.createTypedArrayList(TipsBean.CREATOR);
        this.notices = parcel.createTypedArrayList(NoticesBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.msg_tab);
        dest.writeTypedList(this.tips);
        dest.writeTypedList(this.notices);
    }

    public static final Creator<TopTipsBean> CREATOR = new Creator<TopTipsBean>() {
        @Override
        public TopTipsBean createFromParcel(Parcel source) {
            return new TopTipsBean(source);
        }

        @Override
        public TopTipsBean[] newArray(int size) {
            return new TopTipsBean[size];
        }
    };

    public TopTipsBean() {
    }

    /**
     * Reads in the order writeToParcel wrote: base fields, msg_tab, tips, then notices.
     */
    protected TopTipsBean(Parcel in) {
        super(in);
        this.msg_tab = in.readString();
        this.tips = in.createTypedArrayList(TipsBean.CREATOR);
        this.notices = in.createTypedArrayList(NoticesBean.CREATOR);
    }
}
