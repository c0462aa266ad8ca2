/*
 * Push message bean whose payload sits in the nested "extends" object. parse pulls out headline,
 * title, contents, scheme, time, batch id, logo and a sender JSON string. It decodes the sender
 * into an AuchorBean and copies its uid into sendUserId. convert repeats the sender decoding using
 * senderJson alone. The Parcel methods carry both senderJson and the decoded sender.
 */
package com.bralefen.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

public class PushWeakUpBean extends BasePushMessage {
    public PushWeakUpBean() {

    }

    public int action;

    // 发送者信息
    public String senderJson;
    /**
     * Decoded from senderJson; it stays null when that string is empty.
     */
    public AuchorBean sender;

    public String headline;
    public String title;
    public String contents;

    public String scheme;

    public String creatime;

    public String logo;

    @Override
    public void convert() {
        // Only senderJson is needed here, so this can rebuild sender and sendUserId from the
        // stored string. sendUserId keeps its old value when sender or its uid is empty.
        if (!TextUtils.isEmpty(senderJson)) {
            sender = JSONUtils.fromJson(AuchorBean.class, senderJson);
        }
        if (sender != null && !TextUtils.isEmpty(sender.uid)) {
            sendUserId = sender.uid;
        }
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        JSONObject jsonObject = data.optJSONObject("extends");
        if (jsonObject != null) {
            headline = jsonObject.optString("headline");
            title = jsonObject.optString("title");
            contents = jsonObject.optString("contents");
            scheme = jsonObject.optString("scheme");
            // optString returns the text "null" for a JSON null, and a literal "null" string is
            // handled the same way. Either case becomes an empty scheme.
            if ("null".equals(scheme)) {
                scheme = "";
            }
            // The body text is mirrored into the base mText.
            mText = contents;
            creatime = jsonObject.optString("creatime");
            batchid = jsonObject.optString("batchid");
            logo = jsonObject.optString("logo");

            senderJson = jsonObject.optString("sender");
            if (!TextUtils.isEmpty(senderJson)) {
                sender = JSONUtils.fromJson(AuchorBean.class, senderJson);
            }
            if (sender != null && !TextUtils.isEmpty(sender.uid)) {
                sendUserId = sender.uid;
            }
        }
        // This runs even when "extends" is missing, so mnID comes from the trace id alone. Equal
        // trace ids give equal ids.
        mnID = mTraceid.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.action);
        dest.writeString(this.senderJson);
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.headline);
        dest.writeString(this.title);
        dest.writeString(this.contents);
        dest.writeString(this.scheme);
        dest.writeString(this.creatime);
        // batchid is an inherited field but is written here, so it must be read back at the same
        // position in the Parcel constructor.
        dest.writeString(this.batchid);
        dest.writeString(this.logo);
    }

    protected PushWeakUpBean(Parcel in) {
        super(in);
        this.action = in.readInt();
        this.senderJson = in.readString();
        this.sender = in.readParcelable(AuchorBean.class
                .getClassLoader());
        this.headline = in.readString();
        this.title = in.readString();
        this.contents = in.readString();
        this.scheme = in.readString();
        this.creatime = in.readString();
        this.batchid = in.readString();
        this.logo = in.readString();
    }

    public static final Parcelable.Creator<PushWeakUpBean> CREATOR = new Parcelable.Creator<PushWeakUpBean>() {
        @Override
        public PushWeakUpBean createFromParcel(Parcel source) {
            return new PushWeakUpBean(source);
        }

        @Override
        public PushWeakUpBean[] newArray(int size) {
            return new PushWeakUpBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
