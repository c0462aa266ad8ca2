/*
 * Parses a message with a sender's live id, user id, nickname, avatar, content, item type and
 * noble bean, and moves it across an Android Parcel. parseExtends writes any exception to file
 * through HLog and still returns true. writeToParcel writes the base class part first and then
 * seven fields. The Parcel constructor reads the base part through super(in) and then the same
 * fields in the same order, so the two must change together.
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

public class ChatPiaopingBean extends BaseChat {
    /**
     * Android uses this to rebuild the object from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ChatPiaopingBean> CREATOR = new Parcelable.Creator<ChatPiaopingBean>() {
        @Override public ChatPiaopingBean createFromParcel(Parcel in) {
            return new ChatPiaopingBean(in);
        }

        @Override public ChatPiaopingBean[] newArray(int size) {
            return new ChatPiaopingBean[size];
        }
    };

    public ChatPiaopingBean() {
    }

    @Override public boolean parseExtends(int type, JSONObject json) {
        try {
            liveid = json.optString("liveid");
            userid = json.optString("userid");
            nickname = json.optString("nickname");
            avatar = json.optString("avatar");

            content = json.optString("content");
            item_type = json.optInt("item_type");

            String new_noble =json.optString("new_noble");
            // Gson decodes the noble bean only for a non-empty string; otherwise new_noble keeps
            // its previous value.
            if (!TextUtils.isEmpty(new_noble)) {
                Gson new_nobleGson = new Gson();
                this.new_noble = new_nobleGson.fromJson(new_noble, new TypeToken<NewNobleBean>() {
                }.getType());
            }


        } catch (Exception e) {
            HLog.write2File("ChatPiaopingBean", "Exception :" + e.getMessage());
        }

        return true;
    }

    /**
     * Reads the seven fields in the order writeToParcel writes them after the base part; it reads
     * no base class data itself.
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
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(liveid);
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(content);
        dest.writeInt(item_type);
        // new_noble is written last, and the readers call readParcelable with NewNobleBean's class
        // loader to match.
        dest.writeParcelable(new_noble, flags);
    }

    protected ChatPiaopingBean(Parcel in) {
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
