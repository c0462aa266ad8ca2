/*
 * Carries a ban notice. After the base class reads the header keys, parse takes the reason and
 * expire strings from the same object, and optString leaves "" for a missing key. The parcel
 * constructor and writeToParcel handle the two strings right after the base fields and in the same
 * order, which CREATOR depends on.
 */
package com.bralefen.push.bean;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The account was banned (type 262): the reason and until when.
 */
public class AppUserBanBean extends BasePushMessage {

    public String reason;
    public String expire;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        reason = data.optString("reason");
        expire = data.optString("expire");
    }

    public AppUserBanBean() {
    }

    protected AppUserBanBean(Parcel in) {
        super(in);
        reason = in.readString();
        expire = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(reason);
        dest.writeString(expire);
    }

    public static final Creator<AppUserBanBean> CREATOR = new Creator<AppUserBanBean>() {
        @Override
        public AppUserBanBean createFromParcel(Parcel in) {
            return new AppUserBanBean(in);
        }

        @Override
        public AppUserBanBean[] newArray(int size) {
            return new AppUserBanBean[size];
        }
    };
}
