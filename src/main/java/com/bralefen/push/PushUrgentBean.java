/*
 * Push message bean carrying an image url, a scheme and creation and end times. parse fills these
 * from JSON, then hands the bean itself to UrgentActivityManager on the main thread. The Parcel
 * methods copy the four fields along with the base ones. Only parse registers the bean, so one
 * rebuilt from a Parcel is not passed to the manager.
 */
package com.bralefen.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.logfile.HLog;
import com.bralefen.firstcharge.dialog.UrgentActivityManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.thread.ThreadUtils;

import org.json.JSONObject;

public class PushUrgentBean extends BasePushMessage {

    static public String TAG = PushUrgentBean.class.getSimpleName();
    public JSONObject mPushJson;

    // 图片url
    public String display_img;

    // 跳转scheme
    public String scheme;

    // 创建时间
    public long creatime;

    // 结束时间
    public long endtime;

    public PushUrgentBean() {

    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        mPushJson = data;
        // Absent keys yield empty strings and 0 times from the opt getters.
        display_img = data.optString("display_img");
        scheme = data.optString("scheme");
        creatime = data.optLong("creatime");
        endtime = data.optLong("endtime");
        HLog.write2File(TAG, "devtwo: 收到热门挂件Push消息" + data.toString());
        // saveUrgentBean is posted through ThreadUtils.runOnMainThread with this instance, after
        // the fields above are set. Any new field must be assigned before this call for the
        // manager to see it.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UrgentActivityManager.getInstance().saveUrgentBean(PushUrgentBean.this);
            }
        });
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.display_img);
        dest.writeString(this.scheme);
        dest.writeLong(this.creatime);
        dest.writeLong(this.endtime);
    }

    protected PushUrgentBean(Parcel in) {
        super(in);
        this.display_img = in.readString();
        this.scheme = in.readString();
        this.creatime = in.readLong();
        this.endtime = in.readLong();
    }

    public static final Parcelable.Creator<PushUrgentBean> CREATOR = new Parcelable.Creator<PushUrgentBean>() {
        @Override
        public PushUrgentBean createFromParcel(Parcel source) {
            return new PushUrgentBean(source);
        }

        @Override
        public PushUrgentBean[] newArray(int size) {
            return new PushUrgentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
