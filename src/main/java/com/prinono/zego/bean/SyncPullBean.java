/*
 * Models a polled sync reply holding callfreq, a MsgBean and a key on top of BaseBean, and carries
 * it through a Parcel. writeToParcel puts the BaseBean part first and then the three fields; the
 * protected constructor reads them in that order after super(in). readParcelable uses MsgBean's
 * class loader to rebuild the nested message.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class SyncPullBean extends BaseBean {

    public int callfreq;
    public MsgBean msg;
    public String key;

    @Override
    public String toString() {
        return "SyncPullBean{" +
                "callfreq=" + callfreq +
                ", msg=" + msg +
                ", key='" + key + '\'' +
                '}';
    }


    public SyncPullBean() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.callfreq);
        dest.writeParcelable(this.msg, flags);
        dest.writeString(this.key);
    }

    protected SyncPullBean(Parcel in) {
        // This must run before the field reads so the Parcel position lines up with where this
        // class's own fields begin.
        super(in);
        this.callfreq = in.readInt();
        this.msg = in.readParcelable(MsgBean.class.getClassLoader());
        this.key = in.readString();
    }

    public static final Parcelable.Creator<SyncPullBean> CREATOR = new Parcelable.Creator<SyncPullBean>() {
        @Override
        public SyncPullBean createFromParcel(Parcel source) {
            return new SyncPullBean(source);
        }

        @Override
        public SyncPullBean[] newArray(int size) {
            return new SyncPullBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
