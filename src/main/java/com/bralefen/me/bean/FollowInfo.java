/*
 * Holds one page of a follow list parsed from a JSON object and can be written to and rebuilt from
 * a Parcel. fromJSON reads the paging fields, the notice count, the remind flag and the users
 * array, turning each element into an AuchorBean. FollowInfoParser exposes fromJSON through
 * IParser, and storeData keeps the ServerData passed to it. mServerData is not part of the parcel
 * layout.
 */
package com.bralefen.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.IParser;
import com.bralefen.bean.feed.IStoreData;
import com.bralefen.bean.feed.ServerData;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowInfo extends BaseBean implements IStoreData {
    public ServerData mServerData;
    public List<AuchorBean> users;
    public String notice_num;
    public int offset;
    public boolean more;
    public boolean is_remind_forbidden;
    public FollowInfo() {
    }

    public static class FollowInfoParser implements IParser<FollowInfo> {
        @Override
        public FollowInfo parse(JSONObject json) {
            return FollowInfo.fromJSON(json);
        }
    }

    /**
     * A null input returns null. Missing keys fall back to the opt defaults: an empty string for
     * notice_num, 0 for offset and false for both flags. users stays null, not empty, when the
     * array is missing or has no elements.
     */
    public static FollowInfo fromJSON(JSONObject json) {
        AuchorBean ab;
        if (json == null) {
            return null;
        }
        FollowInfo fi = new FollowInfo();
        fi.notice_num = json.optString("notice_num");
        fi.offset = json.optInt("offset");
        fi.more = json.optBoolean("more");
        fi.is_remind_forbidden = json.optBoolean("is_remind_forbidden");
        JSONArray array = json.optJSONArray("users");
        if (array != null && array.length() > 0) {
            int len = array.length();
            List<AuchorBean> list = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                // Each element is read as a string and parsed on its own. Entries that come back
                // null are dropped, so three elements with one bad entry give a list of two.
                ab = JSONUtils.fromJson(AuchorBean.class, array.optString(i));
                if (ab != null) {
                    list.add(ab);
                }
            }
            fi.users = list;
        }
        return fi;
    }

    @Override
    public void storeData(ServerData serverData) {
        this.mServerData = serverData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order: BaseBean's data, users, notice_num, offset,
        // more, then is_remind_forbidden. Each boolean is stored as one byte.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.users);
        dest.writeString(this.notice_num);
        dest.writeInt(this.offset);
        dest.writeByte(this.more ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_remind_forbidden ? (byte) 1 : (byte) 0);
    }

    protected FollowInfo(Parcel in) {
        super(in);
        this.users = in.createTypedArrayList(AuchorBean.CREATOR);
        this.notice_num = in.readString();
        this.offset = in.readInt();
        // Any nonzero byte reads back as true.
        this.more = in.readByte() != 0;
        this.is_remind_forbidden = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FollowInfo> CREATOR = new Parcelable.Creator<FollowInfo>() {
        @Override
        public FollowInfo createFromParcel(Parcel source) {
            return new FollowInfo(source);
        }

        @Override
        public FollowInfo[] newArray(int size) {
            return new FollowInfo[size];
        }
    };
}
