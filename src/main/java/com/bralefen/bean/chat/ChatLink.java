/*
 * Turns a link message from the chat JSON into public fields and carries part of them across an
 * Android Parcel. parse fills each field from the JSON object, including the master and slave
 * lists and the guest, and reports false if any step throws. writeToParcel and the Parcel
 * constructor must keep the same field order, because the constructor reads back exactly the
 * sequence written: five strings, author, relay, connectid, then pk and rand_pk as single bytes.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.link.MasterLink;
import com.bralefen.bean.link.SlaveLink;

import java.util.List;

import org.json.JSONObject;

public class ChatLink extends BaseChatText
{
    @Override protected boolean parse(JSONObject json)
    {
        try
        {
            // optString without a fallback already gives an empty string for a missing key, so all
            // five ids end up non-null.
            liveid = json.optString("liveid");
            sn = json.optString("sn", "");
            position = json.optString("position", "");
            linkid = json.optString("linkid", "");
            is_link_sn = json.optString("is_link_sn", "");

            JSONObject linkObj = json.optJSONObject("link");
            // The lists stay null when link is absent or lacks a key. Each value is handed to
            // JSONUtils as its JSON text through getString.
            if (linkObj != null)
            {
                if (linkObj.has("master"))
                    masterList = JSONUtils.fromJsonList(MasterLink[].class, linkObj.getString("master"));
                if (linkObj.has("slave"))
                    slaveList = JSONUtils.fromJsonList(SlaveLink[].class, linkObj.getString("slave"));
            }

            if (json.has("guest"))
            {
                guest = JSONUtils.fromJson(AuchorBean.class, json.getString("guest"));
            }

            if (json.has("author"))
            {
                author = JSONUtils.fromJson(AuchorBean.class, json.getString("author"));
            }

            if (json.has("relay")) {
                relay = JSONUtils.fromJson(Relay.class, json.getString("relay"));
            }

            // connectid is only overwritten when the key is present, so a missing key leaves its
            // earlier value, which is null on a new object.
            if (json.has("connectid"))
            {
                connectid = json.optString("connectid");
            }

            if (json.has("extra")) {
                JSONObject extraObj = json.optJSONObject("extra");
                if (extraObj != null) {
                    pk = extraObj.optBoolean("pk",false);
                    // The JSON key is rank_pk while the field is rand_pk. Both flags default to
                    // false when absent or when extra is not an object.
                    rand_pk = extraObj.optBoolean("rank_pk",false);
                }
            }

            return true;
        }
        catch (Exception ex)
        {
            // Any exception from the JSON reads or from JSONUtils makes the parse report false.
            // Fields set before the failure keep their values.
            return false;
        }
    }

    public ChatLink()
    {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(liveid);
        out.writeString(sn);
        out.writeString(position);
        out.writeString(linkid);
        out.writeString(is_link_sn);
        out.writeParcelable(author, flags);
        out.writeParcelable(relay, flags);
        out.writeString(connectid);
        // Each boolean goes out as one byte, 1 or 0, and the constructor treats any non-zero byte
        // as true.
        out.writeByte((byte) (pk ? 1 : 0));
        out.writeByte((byte) (rand_pk ? 1 : 0));
    }

    protected ChatLink(Parcel in) {

        liveid = in.readString();
        sn = in.readString();
        position = in.readString();
        linkid = in.readString();
        is_link_sn = in.readString();
        // Each nested Parcelable is read with its own class's loader, matching the writeParcelable
        // calls.
        author = in.readParcelable(AuchorBean.class.getClassLoader());
        relay = in.readParcelable(Relay.class.getClassLoader());
        connectid = in.readString();
        pk = in.readByte() != 0;
        rand_pk = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChatLink> CREATOR = new Parcelable.Creator<ChatLink>() {
        public ChatLink createFromParcel(Parcel source) {
            return new ChatLink(source);
        }

        public ChatLink[] newArray(int size) {
            return new ChatLink[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    //连麦消息结构体，解析后的字段的值
    public String liveid;
    public String sn;
    public String position;
    public String linkid;
    public List<MasterLink> masterList;
    public List<SlaveLink> slaveList;
    public AuchorBean guest;
    public String is_link_sn;
    public AuchorBean author;
    public Relay relay;
    public String connectid;
    public boolean pk;
    public boolean rand_pk;
}
