package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as the server sends it in profiles, rooms, chats and lists. Field names are the JSON
 * keys, so Gson fills them directly; ChatJsonUtils.parseAuchorBean fills the chat subset by hand.
 * In a parcel the base envelope comes first, then these fields; AuchorMeBean appends its own.
 */
public class AuchorBean extends BaseBean implements Parcelable, Cloneable {

    public String uid;
    public String display_uid;
    public String beautiful_number;
    public String nickname;
    public String avatar;
    public String avatar_m;
    public String avatar_l;
    public String gender;
    public int age;
    public String birthday;
    public String astro;
    public String location;
    public String ip;
    public String distance;
    public String signature;
    public String signature_style;

    public int level;
    public long exp;
    public int authorlevel;
    public long authorexp;
    public int charmlevel;
    public int charmexp;
    public long rank;
    public long rrank;
    public long lasttime;

    public boolean followed;
    public long followers;
    public long followings;
    public long lives;
    public long watches;
    public long praises;
    public boolean blocked;
    public boolean isfriend;
    public boolean notice;
    /**
     * Room id while the user is live, 0 otherwise.
     */
    public long living;

    public boolean verified;
    public VerifiedBean verifiedinfo;
    /**
     * Student verification state; 2 is verified.
     */
    public int vs_status;
    public List<MedalBean> medal;
    public NobleBean noble;
    public NewNobleBean new_noble;
    public boolean isNewNoble;
    public ClubBean club;
    public boolean newbiew;
    /**
     * Guests have uids of 18 characters or more.
     */
    public boolean isYouke;
    public int no_reg_user;

    public String role_icon;
    public String vip_icon;
    public String guard_icon;
    public String mini_frame;
    public String border_style;
    public String designation_card;
    public String designation_card_hash;
    public String seat_box;
    public String dynamic_seat_box;
    public String new_seat_box_url;
    public boolean vehicle_enable;
    public EquipmentsBean equipments;
    public HiddenPrivilegeBean hidden_privilege;

    public ShenjianBean audio;
    public List<MediaBean> medias;
    public List<UserSkillBean> skills;
    public LabelsBean labels;
    public ConstellationBean constellation;
    public GiftWallBean gift_wall;
    public WishTodayListBean gift_wish;
    public GuardsBean guards;
    public InteractGift interact_gift;
    public PaiPaiAvatarBean paipai_mini;
    public RelationBean paipai_user;
    public LiveInfoBean liveinfo;
    public CommonJumpData location_jump_data;

    public boolean is_anchor;
    public boolean is_linking;
    public boolean is_hide;
    public boolean show_moment_list;

    /**
     * Local gift-sending state, not sent by the server: all-mic sending and the joined receiver
     * uids and seat positions.
     */
    public boolean quanmaiType;
    public String receverUids;
    public String receverPositions;

    public AuchorBean() {
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayUid() {
        return display_uid;
    }

    /**
     * The display uid when the user has one, otherwise the uid.
     */
    public String getDisplayUidOrUid() {
        return TextUtils.isEmpty(display_uid) ? uid : display_uid;
    }

    public String getAstro() {
        return astro;
    }

    /**
     * The name to put in front of a reply, "@nickname ".
     */
    public String getAtNickName() {
        if (TextUtils.isEmpty(nickname)) {
            return "";
        }
        return "@" + nickname + " ";
    }

    /**
     * The medium avatar, or the plain one when there is none.
     */
    public String getAvatarM() {
        return TextUtils.isEmpty(avatar_m) ? avatar : avatar_m;
    }

    /**
     * The level of the "tuhao" medal, 0 when the user has none.
     */
    public int getTuHaoMedal() {
        if (medal != null) {
            for (MedalBean bean : medal) {
                if (bean != null && TextUtils.equals("tuhao", bean.kind)) {
                    try {
                        return Integer.parseInt(bean.medal);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    public boolean isOfficial() {
        return verifiedinfo != null && verifiedinfo.official;
    }

    /**
     * True when the user wears a designation card.
     */
    public boolean isDesignationCardValid() {
        return !TextUtils.isEmpty(designation_card);
    }

    public int getVerifiedType() {
        return verifiedinfo == null ? 0 : verifiedinfo.type;
    }

    /**
     * The verified real name when there is one, otherwise the nickname.
     */
    public String getVerifiedName() {
        if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.realname)) {
            return verifiedinfo.realname;
        }
        return nickname;
    }

    /**
     * The verification text of a verified user, otherwise the signature.
     */
    public String getVerifiedDes() {
        if (verified && verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.credentials)) {
            return verifiedinfo.credentials;
        }
        return signature;
    }

    /**
     * True when vehicles are on and a mount is worn.
     */
    public boolean isEquipmentMountEnable() {
        return vehicle_enable && equipments != null && equipments.activity != null
                && equipments.activity.mounts != null && !TextUtils.isEmpty(equipments.activity.mounts.id);
    }

    /**
     * The equipment the user wears, sent with the profile.
     */
    public EquipmentsBean getUserSent() {
        return equipments;
    }

    public boolean isTitleCardValid() {
        return equipments != null && equipments.activity != null && equipments.activity.title != null
                && (!TextUtils.isEmpty(equipments.activity.title.url) || !TextUtils.isEmpty(equipments.activity.title.text));
    }

    /**
     * Two beans are the same user when their uids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AuchorBean)) {
            return false;
        }
        return TextUtils.equals(uid, ((AuchorBean) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    @Override
    public AuchorBean clone() {
        try {
            return (AuchorBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public static class LabelsBean {
        public List<LabelBean> label;
        public List<LabelBean> target;

        public static class LabelBean {
            public String id;
            public String name;
            public int priority;
        }
    }

    public static class GuardsBean {
        /**
         * 0 when the viewer may still buy a guard.
         */
        public int guard_status;
        public int total;
        public List<GuardBean> list;

        public static class GuardBean {
            public String picture;
        }
    }

    public static class LiveInfoBean {
        public long liveid;
    }

    /**
     * Writes the envelope through super, then the fields in the order AuchorBean(Parcel) reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeString(display_uid);
        dest.writeString(beautiful_number);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(avatar_m);
        dest.writeString(avatar_l);
        dest.writeString(gender);
        dest.writeInt(age);
        dest.writeString(birthday);
        dest.writeString(astro);
        dest.writeString(location);
        dest.writeString(signature);
        dest.writeInt(level);
        dest.writeLong(exp);
        dest.writeInt(authorlevel);
        dest.writeLong(authorexp);
        dest.writeByte(followed ? (byte) 1 : (byte) 0);
        dest.writeLong(followers);
        dest.writeLong(followings);
        dest.writeLong(living);
        dest.writeByte(verified ? (byte) 1 : (byte) 0);
        dest.writeParcelable(verifiedinfo, flags);
        dest.writeInt(vs_status);
        dest.writeTypedList(medal);
        dest.writeParcelable(noble, flags);
        dest.writeParcelable(new_noble, flags);
        dest.writeByte(isNewNoble ? (byte) 1 : (byte) 0);
        dest.writeByte(newbiew ? (byte) 1 : (byte) 0);
        dest.writeByte(isYouke ? (byte) 1 : (byte) 0);
        dest.writeString(vip_icon);
        dest.writeString(designation_card);
        dest.writeString(seat_box);
        dest.writeString(dynamic_seat_box);
        dest.writeByte(vehicle_enable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(equipments, flags);
    }

    protected AuchorBean(Parcel in) {
        super(in);
        uid = in.readString();
        display_uid = in.readString();
        beautiful_number = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        avatar_m = in.readString();
        avatar_l = in.readString();
        gender = in.readString();
        age = in.readInt();
        birthday = in.readString();
        astro = in.readString();
        location = in.readString();
        signature = in.readString();
        level = in.readInt();
        exp = in.readLong();
        authorlevel = in.readInt();
        authorexp = in.readLong();
        followed = in.readByte() != 0;
        followers = in.readLong();
        followings = in.readLong();
        living = in.readLong();
        verified = in.readByte() != 0;
        verifiedinfo = in.readParcelable(VerifiedBean.class.getClassLoader());
        vs_status = in.readInt();
        medal = in.createTypedArrayList(MedalBean.CREATOR);
        noble = in.readParcelable(NobleBean.class.getClassLoader());
        new_noble = in.readParcelable(NewNobleBean.class.getClassLoader());
        isNewNoble = in.readByte() != 0;
        newbiew = in.readByte() != 0;
        isYouke = in.readByte() != 0;
        vip_icon = in.readString();
        designation_card = in.readString();
        seat_box = in.readString();
        dynamic_seat_box = in.readString();
        vehicle_enable = in.readByte() != 0;
        equipments = in.readParcelable(EquipmentsBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuchorBean> CREATOR = new Creator<AuchorBean>() {
        @Override
        public AuchorBean createFromParcel(Parcel in) {
            return new AuchorBean(in);
        }

        @Override
        public AuchorBean[] newArray(int size) {
            return new AuchorBean[size];
        }
    };
}
