/*
 * Push message bean for a share-for-reward banner dialog. parse reads a url and type from JSON and
 * turns a relative expire value into an absolute end time. The Parcel methods carry those three
 * fields along with the base ones.
 */
package com.bralefen.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.logfile.HLog;
import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

public class PushShareAwardsDialogBean extends BasePushMessage {

    static public String TAG = PushShareAwardsDialogBean.class.getSimpleName();
    /**
     * Kept only in memory; it is not parceled.
     */
    public JSONObject mPushJson;

    public String url;

    // 结束时间
    public long endtime;

    public String type;

    public PushShareAwardsDialogBean() {

    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        mPushJson = data;
        url = data.optString("url");
        type = data.optString("type");
        // mTime is read after super.parse has run, so endtime = mTime + expire. For example, mTime
        // 1000 and expire 60 give 1060, and a missing expire leaves endtime equal to mTime.
        endtime = mTime + data.optLong("expire");
        HLog.write2File(TAG, "devone: 收到分享得宝箱横幅弹窗Push消息" + data.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order url, type, endtime must match the read order in the constructor below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeLong(this.endtime);
    }

    protected PushShareAwardsDialogBean(Parcel in) {
        super(in);
        this.url = in.readString();
        this.type = in.readString();
        this.endtime = in.readLong();
    }

    public static final Parcelable.Creator<PushShareAwardsDialogBean> CREATOR = new Parcelable.Creator<PushShareAwardsDialogBean>() {
        @Override
        public PushShareAwardsDialogBean createFromParcel(Parcel source) {
            return new PushShareAwardsDialogBean(source);
        }

        @Override
        public PushShareAwardsDialogBean[] newArray(int size) {
            return new PushShareAwardsDialogBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
