/*
 * Push message bean that reads an activity dialog's scheme, time window, live id and client
 * version from JSON. It carries these across a Parcel along with the base message fields. parse
 * fills the bean from JSON, while the Parcel constructor and writeToParcel copy it between
 * processes.
 */
package com.bralefen.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.logfile.HLog;
import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

public class PushActiveDialogBean extends BasePushMessage {

    static public String TAG = PushActiveDialogBean.class.getSimpleName();
    /**
     * Raw JSON as passed to parse. It is not written to the Parcel, so a copy rebuilt by CREATOR
     * has it null.
     */
    public JSONObject mPushJson;

    // 跳转scheme
    public String scheme;

    // 创建时间
    public long creatime;

    // 结束时间
    public long endtime;

    public String client_version;

    public String liveid;

    /**
     * parse does not set this, so it stays false unless set elsewhere. It is parceled as one byte,
     * 1 for true and 0 for false.
     */
    public boolean repeatShow = false;

    public PushActiveDialogBean() {

    }

    @Override
    public void parse(JSONObject data) {
        // Missing keys fall back to optString's empty string and optLong's 0, so endtime is 0 when
        // the push has none.
        super.parse(data);
        mPushJson = data;
        scheme = data.optString("scheme");
        creatime = data.optLong("creatime");
        endtime = data.optLong("endtime");
        liveid = data.optString("liveid");
        client_version = data.optString("client_version");
        HLog.write2File(TAG, "devone: 收到活动弹窗Push消息" + data.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written after super's fields, in the exact order the Parcel constructor reads
        // them. Reordering either side shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.scheme);
        dest.writeLong(this.creatime);
        dest.writeLong(this.endtime);
        dest.writeString(this.liveid);
        dest.writeString(this.client_version);
        dest.writeByte(this.repeatShow ? (byte) 1 : (byte) 0);
    }

    protected PushActiveDialogBean(Parcel in) {
        super(in);
        this.scheme = in.readString();
        this.creatime = in.readLong();
        this.endtime = in.readLong();
        this.liveid = in.readString();
        this.client_version = in.readString();
        this.repeatShow = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PushActiveDialogBean> CREATOR = new Parcelable.Creator<PushActiveDialogBean>() {
        @Override
        public PushActiveDialogBean createFromParcel(Parcel source) {
            return new PushActiveDialogBean(source);
        }

        @Override
        public PushActiveDialogBean[] newArray(int size) {
            return new PushActiveDialogBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
