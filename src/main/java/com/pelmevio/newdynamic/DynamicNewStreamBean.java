/*
 * Holds one entry of the dynamic feed so that it can be shown in a multi-type list and passed
 * between Android components through a Parcel. getItemType picks the row layout from how many
 * media resources the entry has. The Parcel constructor and writeToParcel handle the same fields
 * in the same order, and CREATOR rebuilds an entry through that constructor.
 */
package com.pelmevio.newdynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bralefen.bean.MediaBean;
import com.bralefen.yuewan.dynamic.bean.DynamicStreamLive;
import com.bralefen.yuewan.dynamic.bean.DynamicStreamUser;
import com.bralefen.yuewan.dynamic.bean.ShareInfo;

import java.util.List;

/**
 * @Description: 动态信息流条目
 */
public class DynamicNewStreamBean implements MultiItemEntity, Parcelable {

    /**
     * Parcel readers use this to rebuild entries; newArray only allocates an array of null slots.
     */
    public static final Creator<DynamicNewStreamBean> CREATOR = new Creator<DynamicNewStreamBean>() {
        @Override
        public DynamicNewStreamBean createFromParcel(Parcel in) {
            return new DynamicNewStreamBean(in);
        }

        @Override
        public DynamicNewStreamBean[] newArray(int size) {
            return new DynamicNewStreamBean[size];
        }
    };

    /**
     * 动态ID
     */
    public String id;
    /**
     * 动态用户ID
     */
    public String user_id;
    /**
     * 用户信息
     */
    public DynamicStreamUser user;
    /**
     * 动态文本
     */
    public String description;
    /**
     * 动态资源
     */
    public List<MediaBean> resource;

    /**
     * 点赞总数
     */
    public int like_count;

    /**
     * 分享总数
     */
    public int share_count;
    /**
     * 是否点赞
     */
    public boolean is_liked;
    /**
     * 当前登录用户是否关注此动态用户
     */
    public boolean is_followed;

    /**
     * 审核状态
     */
    public int audit_status;
    /**
     * 审核说明
     */
    public String audit_string;

    public DynamicStreamLive live;

    public ShareInfo share_info;

    /**
     * Each read must match writeToParcel in order and type: id, user_id, resource, description,
     * user, live, the two counts, the two flags, audit_status, share_info, then audit_string. If
     * one side changes without the other, every later field is read from the wrong bytes.
     */
    protected DynamicNewStreamBean(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        resource = in.createTypedArrayList(MediaBean.CREATOR);
        description = in.readString();
        user = in.readParcelable(DynamicStreamUser.class.getClassLoader());
        live = in.readParcelable(DynamicStreamLive.class.getClassLoader());

        like_count = in.readInt();
        share_count = in.readInt();
        // Booleans travel as one byte, and any nonzero value reads as true, to match the 1 or 0
        // written for is_liked and is_followed.
        is_liked = in.readByte() != 0;
        is_followed = in.readByte() != 0;
        audit_status = in.readInt();

        share_info = in.readParcelable(ShareInfo.class.getClassLoader());
        audit_string = in.readString();
    }

    @Override
    public int getItemType() {
        // Three media items give type 1; a single item, an empty list or a null list give type 0.
        if (resource != null && resource.size() > 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeTypedList(resource);
        dest.writeString(description);
        // writeParcelable records the object's class so that readParcelable can rebuild it with
        // the given class loader; a null field stays null.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(live, flags);

        dest.writeInt(like_count);
        dest.writeInt(share_count);
        dest.writeByte((byte) (is_liked ? 1 : 0));
        dest.writeByte((byte) (is_followed ? 1 : 0));
        dest.writeInt(audit_status);

        dest.writeParcelable(share_info, flags);
        dest.writeString(audit_string);
    }
}
