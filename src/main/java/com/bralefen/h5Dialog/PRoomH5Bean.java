/*
 * Holds one H5 message: parse fills it from the pushed JSON, and the Parcel constructor and
 * writeToParcel carry it between components, through CREATOR, in one fixed field order.
 */
package com.bralefen.h5Dialog;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An H5 message (push type 250, new_ver) queued in H5DialogManager: the page to show, where
 * (message_location 0 room panel, 1 dialog, 2 both), for which room (liveid, "0" any), after
 * delay_time seconds and until expired_time (ms). message_type 1 clears the queue first.
 */
public class PRoomH5Bean implements Parcelable {

    public String web_url;
    public String alert_type;
    public String liveid;
    public int message_location;
    public int message_type;
    public long delay_time;
    public long expired_time;
    public String extendJson;

    public PRoomH5Bean() {
    }

    public void parse(JSONObject data) {
        // A null object changes nothing, so a new bean keeps null strings and zero numbers.
        if (data == null) {
            return;
        }
        // The opt getters return an empty value or 0 for a missing key instead of throwing, so a
        // partial message still parses.
        web_url = data.optString("web_url");
        alert_type = data.optString("alert_type");
        liveid = data.optString("liveid");
        message_location = data.optInt("message_location");
        message_type = data.optInt("message_type");
        delay_time = data.optLong("delay_time");
        expired_time = data.optLong("expired_time");
        // The whole object is kept as text, so keys not copied into fields can still be read by
        // whoever handles the message.
        extendJson = data.toString();
    }

    protected PRoomH5Bean(Parcel in) {
        // Reads must match writeToParcel's order exactly (three strings, two ints, two longs, one
        // string); a change to one side must be made on the other.
        web_url = in.readString();
        alert_type = in.readString();
        liveid = in.readString();
        message_location = in.readInt();
        message_type = in.readInt();
        delay_time = in.readLong();
        expired_time = in.readLong();
        extendJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(web_url);
        dest.writeString(alert_type);
        dest.writeString(liveid);
        dest.writeInt(message_location);
        dest.writeInt(message_type);
        dest.writeLong(delay_time);
        dest.writeLong(expired_time);
        dest.writeString(extendJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PRoomH5Bean> CREATOR = new Creator<PRoomH5Bean>() {
        @Override
        public PRoomH5Bean createFromParcel(Parcel in) {
            return new PRoomH5Bean(in);
        }

        @Override
        public PRoomH5Bean[] newArray(int size) {
            return new PRoomH5Bean[size];
        }
    };

    @Override
    public String toString() {
        // Only the url, room, location and alert type are printed; message_type, the times and
        // extendJson are left out.
        return "PRoomH5Bean{web_url=" + web_url + ", liveid=" + liveid + ", message_location="
                + message_location + ", alert_type=" + alert_type + "}";
    }
}
