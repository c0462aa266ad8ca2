/*
 * Carries a warning push with its text, prid, live id and operator, read from JSON and passed
 * between components as a Parcelable. parse lets the base class read its fields and then fills
 * these four. writeToParcel and the parcel constructor handle the same four in the same order.
 */
package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WarningPopBean extends BasePushMessage {

    /**
     * Filled from the JSON key content, not text.
     */
    public String text;

    public int prid;

    public int liveid;

    public int operator;

    public WarningPopBean() {
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            try {
                // Each key is guarded by has, so absent keys keep prior values; a present value of
                // the wrong type throws, and the catch leaves later fields unread, so operator is
                // lost if liveid is bad.
                if (jsonObject.has("content")) {
                    this.text = jsonObject.getString("content");
                }
                if (jsonObject.has("prid")) {
                    this.prid = jsonObject.getInt("prid");
                }
                if (jsonObject.has("liveid")) {
                    this.liveid = jsonObject.getInt("liveid");
                }
                if (jsonObject.has("operator")) {
                    this.operator = jsonObject.getInt("operator");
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
        dest.writeString(this.text);
        dest.writeInt(this.prid);
        dest.writeInt(this.liveid);
        dest.writeInt(this.operator);
    }

    protected WarningPopBean(Parcel in) {
        this.text = in.readString();
        this.prid = in.readInt();
        this.liveid = in.readInt();
        this.operator = in.readInt();
    }

    public static final Parcelable.Creator<WarningPopBean> CREATOR = new Parcelable.Creator<WarningPopBean>() {
        @Override
        public WarningPopBean createFromParcel(Parcel source) {
            return new WarningPopBean(source);
        }

        @Override
        public WarningPopBean[] newArray(int size) {
            return new WarningPopBean[size];
        }
    };
}
