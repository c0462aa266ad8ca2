/*
 * Carries a rating request. parse lets the base class read the header, then stores the "text" key
 * in its own field, "" when absent. Since the base class also reads "text" into mText, both fields
 * get the same value from one message. In a parcel the field follows the base fields.
 */
package com.bralefen.push.bean;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * Asks the user to rate the app (type 265).
 */
public class AppUserPraiseBean extends BasePushMessage {

    public String text;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        text = data.optString("text");
    }

    public AppUserPraiseBean() {
    }

    protected AppUserPraiseBean(Parcel in) {
        super(in);
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

    public static final Creator<AppUserPraiseBean> CREATOR = new Creator<AppUserPraiseBean>() {
        @Override
        public AppUserPraiseBean createFromParcel(Parcel in) {
            return new AppUserPraiseBean(in);
        }

        @Override
        public AppUserPraiseBean[] newArray(int size) {
            return new AppUserPraiseBean[size];
        }
    };
}
