/*
 * Holds a push about a new level, rank and privilege list, with type telling which kind of holder
 * it applies to, and passes it through a Parcel. parse reads uid and level from a nested user_info
 * object and reads the other fields from the top level. writeToParcel and the parcel constructor
 * must keep the same field order, base fields first, so that each value lines up when read back.
 */
package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUserLevelBean extends BasePushMessage {

    public String uid = "";

    public int level = 0;

    /**
     * Stays null when the message has no privilege array; a parsed empty array gives an empty list
     * instead.
     */
    public ArrayList<String> privilege;

    public int rank;

    //type to mark is zhubo or user new level and rank prvilege
    public int type;

    public String url;

    public String privilegeStr;

    public static final int TYPE_USER = 1;
    public static final int TYPE_ZHUBO = 2;

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.has("user_info")) {
                    // If user_info is present but not an object, getJSONObject throws and the
                    // catch skips privilege, rank, type and url as well, since they are read later
                    // in the same try.
                    JSONObject info = jsonObject.getJSONObject("user_info");
                    // optString and optInt give "" and 0 for missing keys, so uid and level are
                    // overwritten even when user_info lacks them.
                    this.uid = info.optString("uid");
                    this.level = info.optInt("level");
                }
                JSONArray array = jsonObject.optJSONArray("privilege");
                if (array != null) {
                    int length = array.length();
                    privilege = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        String string = array.optString(i);
                        privilege.add(string);
                    }
                }
                this.rank = jsonObject.optInt("rank");
                this.type = jsonObject.optInt("type");
                this.url = jsonObject.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "PushUserLevelBean{" +
                "uid='" + uid + '\'' +
                ", level=" + level +
                ", privilege=" + privilege +
                ", rank=" + rank +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", privilegeStr='" + privilegeStr + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeInt(this.level);
        // A null privilege list is written as a marker that createStringArrayList reads back as
        // null, so a missing list stays missing after the trip.
        dest.writeStringList(this.privilege);
        dest.writeInt(this.rank);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.privilegeStr);
    }

    public PushUserLevelBean() {
    }

    protected PushUserLevelBean(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.level = in.readInt();
        this.privilege = in.createStringArrayList();
        this.rank = in.readInt();
        this.type = in.readInt();
        this.url = in.readString();
        this.privilegeStr = in.readString();
    }

    public static final Parcelable.Creator<PushUserLevelBean> CREATOR = new Parcelable.Creator<PushUserLevelBean>() {
        @Override
        public PushUserLevelBean createFromParcel(Parcel source) {
            return new PushUserLevelBean(source);
        }

        @Override
        public PushUserLevelBean[] newArray(int size) {
            return new PushUserLevelBean[size];
        }
    };
}
