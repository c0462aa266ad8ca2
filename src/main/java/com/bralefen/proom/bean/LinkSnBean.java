/*
 * Holds the fields for setting up a link session: RTC app id, token and ISP, stream and audio
 * settings, a toast text and an AliRtcAuthInfo. Fields are public and assigned directly. Parcel
 * handling goes entirely to BaseBean, since writeToParcel and the Parcel constructor only call
 * super.
 */
package com.bralefen.proom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alivc.rtc.AliRtcAuthInfo;
import com.lidroid.xutils.BaseBean;

public class LinkSnBean extends BaseBean {

    public long timestamp;
    public int isRtc;
    public String main;
    public String sn;
    public String rtcAppID;
    public String rtcToken;
    public String rtcIsp;
    public String stream_type;
    public int audio_scenario;
    public int audio_profile;
    public String toast;
    public String qosAppName;

    public String app_key;

    public AliRtcAuthInfo aliRtcAuthInfo;


    /**
     * Rebuilds instances through the Parcel constructor, which passes the parcel straight to
     * BaseBean.
     */
    public static final Parcelable.Creator<LinkSnBean> CREATOR = new Parcelable.Creator<LinkSnBean>() {
        @Override
        public LinkSnBean createFromParcel(Parcel in) {
            return new LinkSnBean(in);
        }

        @Override
        public LinkSnBean[] newArray(int size) {
            return new LinkSnBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints only main, sn, rtcAppID, rtcToken and the two audio values.
        return "LinkSnBean{" +
                "main=" + main +
                ", sn='" + sn + '\'' +
                ", rtcAppID=" + rtcAppID +
                ", rtcToken='" + rtcToken + '\'' +
                ", audio_scenario=" + audio_scenario +
                ", audio_profile='" + audio_profile + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public LinkSnBean(){}

    public LinkSnBean(Parcel in) {
        super(in);
    }
}
