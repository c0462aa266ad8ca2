/*
 * Parses a response message holding a sender's live id, user id, nickname, avatar, content, item
 * type and noble bean, plus an optional anchor id, name and avatar. parseExtends writes any
 * exception to the HLog file and returns true regardless. The Parcel format is the base class
 * part, then the seven sender fields ending with the noble bean. The protected constructor reads
 * them back in the same order after super(in).
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.bean.NewNobleBean;

import org.json.JSONObject;

public class ChatResponseBean extends BaseChat {
    public static final Parcelable.Creator<ChatResponseBean> CREATOR = new Parcelable.Creator<ChatResponseBean>() {
        @Override public ChatResponseBean createFromParcel(Parcel in) {
            return new ChatResponseBean(in);
        }

        @Override public ChatResponseBean[] newArray(int size) {
            return new ChatResponseBean[size];
        }
    };

    public ChatResponseBean() {
    }

    @Override public boolean parseExtends(int type, JSONObject json) {
        try {
            liveid = json.optString("liveid");
            userid = json.optString("userid");
            nickname = json.optString("nickname");
            avatar = json.optString("avatar");

            content = json.optString("content");
            item_type = json.optInt("item_type");

            // optString gives an empty string for a missing key, so Gson runs only when new_noble
            // has content.
            String new_noble = json.optString("new_noble");
            if (!TextUtils.isEmpty(new_noble)) {
                Gson new_nobleGson = new Gson();
                this.new_noble =
                        new_nobleGson.fromJson(new_noble, new TypeToken<NewNobleBean>() {
                        }.getType());
            }

            // Each anchor field is assigned only when its key exists, so an absent key leaves the
            // field at its current value, which is null on a fresh object.
            if(json.has("anchorId")){
                anchorId = json.optString("anchorId");
            }

            if(json.has("anchorName")){
                anchorName = json.optString("anchorName");
            }

            if(json.has("anchorAvatar")){
                anchorAvatar = json.optString("anchorAvatar");
            }

        } catch (Exception e) {
            HLog.write2File("ChatResponseBean", "Exception :" + e.getMessage());
        }

        return true;
    }

    /**
     * Reads the seven sender fields in the order writeToParcel writes them after the base class
     * part; it does not read base data itself.
     */
    public void readFromParcel(Parcel source) {

        liveid = source.readString();
        userid = source.readString();
        nickname = source.readString();
        avatar = source.readString();
        content = source.readString();
        item_type = source.readInt();
        new_noble = source.readParcelable(NewNobleBean.class.getClassLoader());
    }


    public String liveid;
    public String userid;
    public String nickname;
    public String avatar;
    public String content;
    public int item_type;
    public NewNobleBean new_noble;

    /**
     * Filled only by parseExtends, and only from keys that are present.
     */
    public String anchorId;
    public String anchorName;
    public String anchorAvatar;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(liveid);
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeInt(item_type);
        dest.writeParcelable(new_noble, flags);
    }

    protected ChatResponseBean(Parcel in) {
        super(in);
        liveid = in.readString();
        userid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        content = in.readString();
        item_type = in.readInt();
        new_noble = in.readParcelable(NewNobleBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
