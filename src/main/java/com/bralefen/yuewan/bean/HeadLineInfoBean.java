/*
 * Holds one headline entry and a list of recent messages, and makes both nested types travel
 * through Android's Parcel. Each nested type writes its fields in one fixed sequence in
 * writeToParcel and reads them back in that same sequence in two places: the protected Parcel
 * constructor that CREATOR calls, and readFromParcel, which refills an existing instance.
 * HeadlineBean can also be built from a push update through transform, which copies the push
 * fields one by one. The outer holder initialises neither of its two values, so both getters
 * return null until the setters are called.
 */
package com.bralefen.yuewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.NewNobleBean;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.push.bean.PushHeadlineUpdateBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class HeadLineInfoBean extends BaseBean {

    private HeadlineBean headline;
    /**
     * The setter stores the list reference as given and the getter returns that same reference, so
     * changes made through either side are shared.
     */
    private List<RecentMsgBean> recent_msg;

    public HeadlineBean getHeadline() {
        return headline;
    }

    public List<RecentMsgBean> getRecent_msg() {
        return recent_msg;
    }

    public void setHeadline(HeadlineBean headline) {
        this.headline = headline;
    }

    public void setRecent_msg(List<RecentMsgBean> recent_msg) {
        this.recent_msg = recent_msg;
    }

    /**
     * One recent message; every field, including the public vip_icon and the nested new_noble,
     * takes part in parcelling.
     */
    public static class RecentMsgBean implements Parcelable {

        private String msg_id;
        private String content;
        private String uid;
        private String nickname;
        private String avatar;
        private String headline_id;
        private boolean isToutiao; // 是否是头条
        // 用户等级
        private int level;
        /**
         * 贵族相关
         */
        private NewNobleBean new_noble;
        /**
         * VIP 头像标识
         */
        public String vip_icon;

        /**
         * Fills only content, nickname and avatar; msg_id, uid, headline_id, new_noble and
         * vip_icon stay null, isToutiao stays false and level stays 0 until set.
         */
        public RecentMsgBean(String content, String nickname, String avatar) {
            this.content = content;
            this.nickname = nickname;
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getHeadline_id() {
            return headline_id;
        }

        public int getLevel() {
            return level;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public NewNobleBean getNew_noble() {
            return this.new_noble;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public boolean isToutiao() {
            return isToutiao;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHeadline_id(String headline_id) {
            this.headline_id = headline_id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public void setNew_noble(NewNobleBean new_noble) {
            this.new_noble = new_noble;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setToutiao(boolean toutiao) {
            isToutiao = toutiao;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Leaves every field at its default (null, false, 0), for callers that fill the message
         * through setters or readFromParcel.
         */
        public RecentMsgBean() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the written values is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes ten values in order: msg_id, content, uid, nickname, avatar, headline_id, the
            // isToutiao flag, level, new_noble, vip_icon. Both readers read these by position.
            // Adding, removing or reordering a value here without changing both readers shifts
            // every later value into the wrong field.
            dest.writeString(this.msg_id);
            dest.writeString(this.content);
            dest.writeString(this.uid);
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeString(this.headline_id);
            // The flag goes out as one byte, 1 for true and 0 for false; the readers turn any
            // nonzero byte back into true.
            dest.writeByte(this.isToutiao ? (byte) 1 : (byte) 0);
            dest.writeInt(this.level);
            // The incoming flags are passed on to the nested object; a null new_noble is written
            // as a null marker and read back as null.
            dest.writeParcelable(this.new_noble, flags);
            dest.writeString(this.vip_icon);
        }

        /**
         * Used by CREATOR below; it reads in exactly the write order, so a Parcel produced by
         * writeToParcel restores all ten fields.
         */
        protected RecentMsgBean(Parcel in) {
            this.msg_id = in.readString();
            this.content = in.readString();
            this.uid = in.readString();
            this.nickname = in.readString();
            this.avatar = in.readString();
            this.headline_id = in.readString();
            this.isToutiao = in.readByte() != 0;
            this.level = in.readInt();
            // NewNobleBean's class loader is passed so the nested app class can be resolved; the
            // framework's default loader may be unable to find it during unmarshalling.
            this.new_noble = in.readParcelable(NewNobleBean.class.getClassLoader());
            this.vip_icon = in.readString();
        }

        /**
         * Android finds this public static CREATOR field by name to rebuild instances; newArray
         * returns an array of nulls of the requested size.
         */
        public static final Creator<RecentMsgBean> CREATOR = new Creator<RecentMsgBean>() {
            @Override
            public RecentMsgBean createFromParcel(Parcel source) {
                return new RecentMsgBean(source);
            }

            @Override
            public RecentMsgBean[] newArray(int size) {
                return new RecentMsgBean[size];
            }
        };

        /**
         * Refills this existing instance from a Parcel positioned at data written by
         * writeToParcel, overwriting every field. It repeats the constructor's read sequence, so
         * both must stay in step with the writer.
         */
        public void readFromParcel(Parcel parcel) {
            this.msg_id = parcel.readString();
            this.content = parcel.readString();
            this.uid = parcel.readString();
            this.nickname = parcel.readString();
            this.avatar = parcel.readString();
            this.headline_id = parcel.readString();
            this.isToutiao = parcel.readByte() != 0;
            this.level = parcel.readInt();
            this.new_noble = parcel.readParcelable(NewNobleBean.class.getClassLoader());
            this.vip_icon = parcel.readString();
        }
    }

    /**
     * The current headline. Unlike RecentMsgBean, it also carries a jump target, a linking flag, a
     * comparison version and two expiry values, and all thirteen of its fields are parcelled.
     */
    public static class HeadlineBean implements Parcelable {

        private String uid;
        private String nickname;
        private String avatar;
        private String content;
        private boolean is_linking;
        private BaseJumpData jump_data;
        private int version;// 对比版本
        // 用户等级
        private int level;
        /**
         * 过期时间
         */
        private String expire_time;
        /**
         * Integer expiry value kept beside the string expire_time; both are parcelled, but
         * transform sets neither.
         */
        private int expire;
        /**
         * 头条ID
         */
        private String headline_id;
        /**
         * 贵族相关
         */
        private NewNobleBean new_noble;
        /**
         * VIP 头像标识
         */
        public String vip_icon;
        /**
         * Leaves every field at its default; transform starts from this empty bean.
         */
        public HeadlineBean() {}
        /**
         * 从透传的头条信息转换
         */
        public static HeadLineInfoBean.HeadlineBean transform(PushHeadlineUpdateBean info) {
            // A new bean is returned even for null input, so this method never returns null. With
            // a null info, every string is null, version and level are 0, and is_linking is false.
            HeadLineInfoBean.HeadlineBean bean = new HeadLineInfoBean.HeadlineBean();
            if (info != null) {
                bean.setHeadline_id(info.headline_id);
                bean.setAvatar(info.avatar);
                // The push bean's contentDesc becomes this headline's content text.
                bean.setContent(info.contentDesc);
                bean.setIs_linking(info.is_linking);
                bean.setNickname(info.nickname);
                bean.setUid(info.uid);
                bean.setVersion(info.version);
                bean.setJump_data(info.jump_data);
                bean.setLevel(info.level);
                bean.setNew_noble(info.new_noble);
                // vip_icon has no setter, so it is assigned directly.
                bean.vip_icon = info.vip_icon;
            }
            // expire_time and expire are not copied from the push data, so on a transformed bean
            // they stay null and 0.
            return bean;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public int getExpire() {
            return expire;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getHeadline_id() {
            return headline_id;
        }

        public BaseJumpData getJump_data() {
            return jump_data;
        }

        public int getLevel() {
            return level;
        }

        public NewNobleBean getNew_noble() {
            return this.new_noble;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public int getVersion() {
            return version;
        }

        public boolean isIs_linking() {
            return is_linking;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public void setHeadline_id(String headline_id) {
            this.headline_id = headline_id;
        }

        public void setIs_linking(boolean is_linking) {
            this.is_linking = is_linking;
        }

        public void setJump_data(BaseJumpData jump_data) {
            this.jump_data = jump_data;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNew_noble(NewNobleBean new_noble) {
            this.new_noble = new_noble;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * Order is uid, nickname, avatar, content, is_linking, jump_data, version, level,
         * expire_time, expire, headline_id, new_noble, vip_icon; both readers must follow it exactly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeString(this.nickname);
            dest.writeString(this.avatar);
            dest.writeString(this.content);
            dest.writeByte(this.is_linking ? (byte) 1 : (byte) 0);
            // jump_data and new_noble are written as nested Parcelables, so the readers need a
            // class loader that can resolve their classes; a null value round-trips as null.
            dest.writeParcelable(this.jump_data, flags);
            dest.writeInt(this.version);
            dest.writeInt(this.level);
            dest.writeString(this.expire_time);
            // An int slot follows a String slot here; swapping the two in the writer alone would
            // make the readers misread both.
            dest.writeInt(this.expire);
            dest.writeString(this.headline_id);
            dest.writeParcelable(this.new_noble, flags);
            dest.writeString(this.vip_icon);
        }

        /**
         * Reads the thirteen values in the documented write order; CREATOR uses this to build new
         * instances.
         */
        protected HeadlineBean(Parcel in) {
            this.uid = in.readString();
            this.nickname = in.readString();
            this.avatar = in.readString();
            this.content = in.readString();
            this.is_linking = in.readByte() != 0;
            // BaseJumpData's class loader resolves the nested jump target's class.
            this.jump_data = in.readParcelable(BaseJumpData.class.getClassLoader());
            this.version = in.readInt();
            this.level = in.readInt();
            this.expire_time = in.readString();
            this.expire = in.readInt();
            this.headline_id = in.readString();
            this.new_noble = in.readParcelable(NewNobleBean.class.getClassLoader());
            this.vip_icon = in.readString();
        }

        /**
         * Android looks up this field by name; newArray gives an array of nulls for typed-array
         * reads.
         */
        public static final Creator<HeadlineBean> CREATOR = new Creator<HeadlineBean>() {
            @Override
            public HeadlineBean createFromParcel(Parcel source) {
                return new HeadlineBean(source);
            }

            @Override
            public HeadlineBean[] newArray(int size) {
                return new HeadlineBean[size];
            }
        };

        /**
         * Overwrites every field of this instance from the Parcel in the constructor's order, so a
         * caller can refresh an existing headline object in place.
         */
        public void readFromParcel(Parcel parcel) {
            this.uid = parcel.readString();
            this.nickname = parcel.readString();
            this.avatar = parcel.readString();
            this.content = parcel.readString();
            this.is_linking = parcel.readByte() != 0;
            this.jump_data = parcel.readParcelable(BaseJumpData.class.getClassLoader());
            this.version = parcel.readInt();
            this.level = parcel.readInt();
            this.expire_time = parcel.readString();
            this.expire = parcel.readInt();
            this.headline_id = parcel.readString();
            this.new_noble = parcel.readParcelable(NewNobleBean.class.getClassLoader());
            this.vip_icon = parcel.readString();
        }
    }
}
