/*
 * Carries a push message that adds a live id to the fields the base message reads, and moves it
 * between components as a Parcelable. parse fills the base fields first and then liveid. The
 * parcel constructor reads the base state first and then liveid, matching the order writeToParcel
 * uses.
 */
package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUserContrlBean extends BasePushMessage {

    public int liveid;

    public PushUserContrlBean() {
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            try {
                // A missing key leaves liveid at its current value, 0 for a new bean; a value that
                // cannot be read as an int throws, and the catch only logs it.
                if (jsonObject.has("liveid")) {
                    this.liveid = jsonObject.getInt("liveid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields so the parcel constructor reads it back from the same
        // position.
        dest.writeInt(this.liveid);
    }

    protected PushUserContrlBean(Parcel in) {
        super(in);
        this.liveid = in.readInt();
    }

    public static final Parcelable.Creator<PushUserContrlBean> CREATOR = new Parcelable.Creator<PushUserContrlBean>() {
        @Override
        public PushUserContrlBean createFromParcel(Parcel source) {
            return new PushUserContrlBean(source);
        }

        @Override
        public PushUserContrlBean[] newArray(int size) {
            return new PushUserContrlBean[size];
        }
    };
}
