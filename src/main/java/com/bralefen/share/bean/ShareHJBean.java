package com.bralefen.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What ShareToHJActivity posts to the user's own posts: the item shared (relateId), its picture
 * (picPath, a local file or a link), the text the user writes (content) and the kind of post
 * (type 0 relate, 1 topic with image urls, 2 party). event is handed back in ShareHJEvent.
 */
public class ShareHJBean implements Parcelable {

    public int type;
    public String relateId;
    public String picPath;
    public String content;
    public String urls;
    public String event;

    public ShareHJBean() {
    }

    /**
     * The post's "extend" field: what the post was shared from.
     */
    public String toExtendsStr() {
        JSONObject object = new JSONObject();
        try {
            object.put("relateid", relateId == null ? "" : relateId);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    protected ShareHJBean(Parcel in) {
        type = in.readInt();
        relateId = in.readString();
        picPath = in.readString();
        content = in.readString();
        urls = in.readString();
        event = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(relateId);
        dest.writeString(picPath);
        dest.writeString(content);
        dest.writeString(urls);
        dest.writeString(event);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareHJBean> CREATOR = new Creator<ShareHJBean>() {
        @Override
        public ShareHJBean createFromParcel(Parcel in) {
            return new ShareHJBean(in);
        }

        @Override
        public ShareHJBean[] newArray(int size) {
            return new ShareHJBean[size];
        }
    };
}
