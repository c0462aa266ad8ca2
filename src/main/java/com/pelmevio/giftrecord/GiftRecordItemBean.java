/*
 * Holds one row of a gift-sending record list (text, sender and a long time value) and makes it
 * Parcelable so it can be passed through a Parcel. The outer bean and the nested sender bean each
 * write their fields in a fixed order and read them back in that same order.
 */
package com.pelmevio.giftrecord;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.NewNobleBean;

/**
 * 送礼记录整体item
 *
 */
public class GiftRecordItemBean implements Parcelable {
    public static final int TYPE_LIST = 1;
    public static final int TYPE_EMPTY = 2;

    /**
     * Defaults to TYPE_LIST, so a bean built with the no-argument constructor counts as a list row
     * unless it is set to TYPE_EMPTY.
     */
    public int itemType = TYPE_LIST;
    public String cxt;
    public SenderBean sender;
    public long time;

    public int getItemType(){
        return itemType;
    }

    public GiftRecordItemBean() {
    }

    /**
     * Fills an existing instance with the same read order as the Parcel constructor. Both must
     * stay in step with writeToParcel: itemType, cxt, sender, then time.
     */
    public void readFromParcel(Parcel in) {
        itemType = in.readInt();
        cxt = in.readString();
        // The class loader lets Android find SenderBean's CREATOR. A null sender that was written
        // is read back as null.
        sender = in.readParcelable(SenderBean.class.getClassLoader());
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(itemType);
        parcel.writeString(this.cxt);
        // The flags are passed on to the nested sender.
        parcel.writeParcelable(this.sender,flag);
        parcel.writeLong(this.time);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    protected GiftRecordItemBean(Parcel in) {
        this.itemType = in.readInt();
        this.cxt = in.readString();
        this.sender = in.readParcelable(SenderBean.class.getClassLoader());
        this.time = in.readLong();
    }

    /**
     * Android requires this static CREATOR to rebuild beans from a Parcel. It delegates to the
     * protected constructor.
     */
    public static final Creator<GiftRecordItemBean> CREATOR = new Creator<GiftRecordItemBean>() {
        @Override
        public GiftRecordItemBean createFromParcel(Parcel source) {
            return new GiftRecordItemBean(source);
        }

        @Override
        public GiftRecordItemBean[] newArray(int size) {
            return new GiftRecordItemBean[size];
        }
    };

    public static class SenderBean implements Parcelable {
        public String uid;
        public String nickname;
        public NewNobleBean new_noble;

        /**
         * Reads uid, nickname and new_noble in the order that writeToParcel writes them.
         */
        protected SenderBean(Parcel in) {
            this.uid = in.readString();
            this.nickname = in.readString();
            this.new_noble = in.readParcelable(NewNobleBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(uid);
            parcel.writeString(nickname);
            parcel.writeParcelable(new_noble,i);
        }

        public SenderBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SenderBean> CREATOR = new Creator<SenderBean>() {
            @Override
            public SenderBean createFromParcel(Parcel source) {
                return new SenderBean(source);
            }

            @Override
            public SenderBean[] newArray(int size) {
                return new SenderBean[size];
            }
        };
    }
}
