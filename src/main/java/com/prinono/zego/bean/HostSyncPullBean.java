/*
 * Models a polled sync reply whose msg holds buff price data, and carries it through an Android
 * Parcel. HostSyncPullBean writes its BaseBean part, then callfreq, the nested MessageBean and
 * key. MessageBean writes its BuffPrice, and BuffPrice writes its scalar values followed by
 * active_buff_info. Each protected Parcel constructor reads back in the order its writeToParcel
 * wrote, and the CREATOR fields let readParcelable build the nested objects. ActiveBuffInfo is a
 * separate Parcelable holding a nickname and a sender.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.lidroid.xutils.BaseBean;

public class HostSyncPullBean extends BaseBean {

    public int callfreq;
    public MessageBean msg;

    public String key;

    /**
     * Wraps a single BuffPrice. A null buff_price is written as a null marker and read back as
     * null.
     */
    public static class MessageBean implements Parcelable {
        public BuffPrice buff_price;

        public MessageBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.buff_price, flags);
        }

        protected MessageBean(Parcel in) {
            this.buff_price = in.readParcelable(BuffPrice.class.getClassLoader());
        }

        public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
            @Override
            public MessageBean createFromParcel(Parcel source) {
                return new MessageBean(source);
            }

            @Override
            public MessageBean[] newArray(int size) {
                return new MessageBean[size];
            }
        };
    }

    /**
     * The order in writeToParcel is the wire format: a string, a float, an int and a string, then
     * giftid (long), sync (string), time, total_endtime and version (longs), then the nested
     * object. The constructor must mirror this type for type. For example, reading a long where
     * sync's string was written would shift every later value.
     */
    public static class BuffPrice implements Parcelable {
        public String buff_type;
        public float buff_ratio;
        public int buff_time;
        public String ver;
        public long giftid;
        public String sync;
        public long time;
        public long total_endtime;
        public long version;
        public AuchorBean active_buff_info;
        public GiftEffectModel buff_effect;

        public BuffPrice() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.buff_type);
            dest.writeFloat(this.buff_ratio);
            dest.writeInt(this.buff_time);
            dest.writeString(this.ver);
            dest.writeLong(this.giftid);
            dest.writeString(this.sync);
            dest.writeLong(this.time);
            dest.writeLong(this.total_endtime);
            dest.writeLong(this.version);
            dest.writeParcelable(this.active_buff_info, flags);
        }

        /**
         * buff_ratio is read with readFloat directly after buff_type, matching writeFloat, so its
         * four bytes come back as the same float value.
         */
        protected BuffPrice(Parcel in) {
            this.buff_type = in.readString();
            this.buff_ratio = in.readFloat();
            this.buff_time = in.readInt();
            this.ver = in.readString();
            this.giftid = in.readLong();
            this.sync = in.readString();
            this.time = in.readLong();
            this.total_endtime = in.readLong();
            this.version = in.readLong();
            this.active_buff_info = in.readParcelable(ActiveBuffInfo.class.getClassLoader());
        }

        public static final Creator<BuffPrice> CREATOR = new Creator<BuffPrice>() {
            @Override
            public BuffPrice createFromParcel(Parcel source) {
                return new BuffPrice(source);
            }

            @Override
            public BuffPrice[] newArray(int size) {
                return new BuffPrice[size];
            }
        };
    }

    /**
     * Two package-private fields, parcelled as a string and then a long; the constructor restores
     * them in that order.
     */
    public static class ActiveBuffInfo implements Parcelable {
        String nickname;
        long sender;

        public ActiveBuffInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nickname);
            dest.writeLong(this.sender);
        }

        protected ActiveBuffInfo(Parcel in) {
            this.nickname = in.readString();
            this.sender = in.readLong();
        }

        public static final Creator<ActiveBuffInfo> CREATOR = new Creator<ActiveBuffInfo>() {
            @Override
            public ActiveBuffInfo createFromParcel(Parcel source) {
                return new ActiveBuffInfo(source);
            }

            @Override
            public ActiveBuffInfo[] newArray(int size) {
                return new ActiveBuffInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's part goes first so that super(in) in the Parcel constructor finds it at the
        // front.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.callfreq);
        dest.writeParcelable(this.msg, flags);
        dest.writeString(this.key);
    }

    public HostSyncPullBean() {
    }

    /**
     * After super(in), this must read callfreq, msg and key in exactly this order to line up with
     * writeToParcel.
     */
    protected HostSyncPullBean(Parcel in) {
        super(in);
        this.callfreq = in.readInt();
        this.msg = in.readParcelable(MessageBean.class.getClassLoader());
        this.key = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling; each call produces a new instance via
     * the protected constructor.
     */
    public static final Parcelable.Creator<HostSyncPullBean> CREATOR = new Parcelable.Creator<HostSyncPullBean>() {
        @Override
        public HostSyncPullBean createFromParcel(Parcel source) {
            return new HostSyncPullBean(source);
        }

        @Override
        public HostSyncPullBean[] newArray(int size) {
            return new HostSyncPullBean[size];
        }
    };
}
