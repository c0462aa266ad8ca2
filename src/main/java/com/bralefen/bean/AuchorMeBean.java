/*
 * Holds the signed-in user's own account profile: it extends AuchorBean with session values,
 * onboarding and verification flags, task state, teen-mode limits and post-sign-up jump targets.
 * Instances are filled through public fields, copied in part by clone, and moved between Android
 * components through Parcel. In that path writeToParcel and the Parcel constructor must walk the
 * same fields in the same order after the AuchorBean part. Fields outside that sequence are not
 * carried across a parcel and come back at their declared defaults.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuchorMeBean extends AuchorBean {
	public boolean isnew2;
	public boolean isopen;
	public boolean isshow;
	public boolean show_new_user2_h5;
	public String user2_guide_h5_url;
	public String source;
	public boolean hasmb;
	public boolean isnew;
	public boolean bindmobile;
	public String qrcode;
	public String sign;
	public String token;
	public ProfilesBean profiles;
	public VerifiedResultBean verifiedresult;
	public RebateCardBean charge_item_pop;
	public TalentVerifiedBean talent_verification;
	/**
	 * Non-default starting values: a fresh instance counts as not certified and adult until these
	 * fields are assigned.
	 */
	public boolean iscert = false;
	public boolean isadult = true;

	public String tim_sig;
	public String broadcast_group_id;//":"广播群组id"
	public List<String> join_group_id;//":"加入的群组列表"
	/**
	 * 0：非新手主播福利,1：新手主播福利
	 */
	public int is_welfare = NO_WELFARE;
	public static final int NO_WELFARE = 0;
	public static final int WELFARE_DISPLAY = 1;
	public boolean haspass;
	public boolean needbind;
	/**
	 * 弱提醒绑定手机
	 */
	public boolean weak;
	public String usign;
	/**
	 * 1:个性签名;2:认证信息
	 */
	public String iden_source;
	/**
	 * 0,关闭，1,开启，按照新手任务配置，server会自己生成第一次开启，全部任务完成的时间等，描述文案等东西
	 */
	public int is_author_task;
	public UserTaskStateBean open_author_task;
	public UserTaskStateBean sun_task;
	public String radio_ab_test;
	/**
	 * 为了做做更改性别合更更改地区的新手提示
	 *1是弹出，0是不弹出
	 */
	public boolean is_modify_gender;

	public String mbregion;
	public String mbcode;
	public SigninBean signin;
	/**
	 * 注册时间
	 */
	public long since_reg;

	/**
	 * 是否有技能认证项 0:没有 1:有
	 */
	public boolean is_skill_auth;
	/**
	 * 是否强制填写认证信息（保存正在编辑信息，或者修改信息）
	 * 是否弹框
	 */
	public boolean forced;

	public boolean show_new_user_h5;
	public boolean show_add_skill;
	//| user_guide_h5_url         | varchar(255) | 主播新手指引的url |入口地址
	public String user_guide_h5_url;
	public String sign_in_url;
	public boolean had_sign_in;
	public String user_vip;
	public String vs_school;
	public boolean option_student;
	public boolean show_add_moment;
	public boolean charm_linked;
	public Tags tags;
	/**
	 * 1 while teen mode is on.
	 */
	public int teen_mode;
	public int show_teen_mode_dialog;
	public int teen_mode_dialog_type;
	public int avl_time_len;
	public int avl_time_len_max;
	public String fbd_start_time;
	public String fbd_end_time;
	/**
	 * Landing jump after sign-up: "alert" shows channel_box_h5_url with channel_box, "now" jumps
	 * to jump_data at once.
	 */
	public String jump_type;
	public CommonJumpData jump_data;
	public String channel_box_h5_url;
	public Object channel_box;

	/**
	 * Only the exact value 1 counts; 0, 2 or any other number reads as teen mode off.
	 */
	public boolean isTeenMode() {
		return teen_mode == 1;
	}

	public boolean isShowSchool() {
		return option_student;
	}

	/**
	 * Builds a new instance by plain assignment of a selected set of inherited and own fields.
	 * Object fields such as profiles and verifiedresult become shared references, so changing
	 * their contents affects both copies. Every field not assigned below keeps the value a fresh
	 * instance has, for example isadult true and teen_mode 0.
	 */
	@Override
	public AuchorMeBean clone() {
		AuchorMeBean u = new AuchorMeBean();
		u.uid = this.uid;
		u.nickname = this.nickname;
		u.avatar = this.avatar;
		u.avatar_l = this.avatar_l;
		u.location = this.location;
		u.followed = this.followed;
		u.signature = this.signature;
		u.gender = this.gender;
		u.astro = this.astro;
		u.lives = this.lives;
		u.watches = this.watches;
		u.praises = this.praises;
		u.followings = this.followings;
		u.followers = this.followers;
		u.blocked = this.blocked;
		u.isnew = this.isnew;
		u.verified = this.verified;
		u.verifiedinfo = this.verifiedinfo;
		u.token = this.token;
		u.profiles = this.profiles;
		u.verifiedresult = this.verifiedresult;
		u.charge_item_pop = this.charge_item_pop;
		u.talent_verification = this.talent_verification;
		u.equipments = this.equipments;
		u.vehicle_enable = this.vehicle_enable;
		u.display_uid = this.display_uid;
		u.rrank = this.rrank;
		u.lasttime = this.lasttime;
		u.is_skill_auth = this.is_skill_auth;
		u.forced = this.forced;
		u.tim_sig = tim_sig;
		u.broadcast_group_id = broadcast_group_id;
		u.show_new_user_h5 = this.show_new_user_h5;
		u.show_add_skill = this.show_add_skill;
		u.user_guide_h5_url = this.user_guide_h5_url;
		u.sign_in_url = this.sign_in_url;
		u.had_sign_in = this.had_sign_in;
		u.radio_ab_test = this.radio_ab_test;
		u.user_vip = this.user_vip;
		return u;
	}

	public boolean isModifyGenderEnable() {
		return is_modify_gender;
	}

	public AuchorMeBean() {
		super();
	}

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild an instance through the
     * Parcel constructor, and newArray for typed arrays.
     */
    public static final Creator<AuchorMeBean> CREATOR = new Creator<AuchorMeBean>() {
        public AuchorMeBean createFromParcel(Parcel in) {
            return new AuchorMeBean(in);
        }

        public AuchorMeBean[] newArray(int size) {
            return new AuchorMeBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The AuchorBean fields go first, and the Parcel constructor reads them through super(in)
        // before any field of this class, so this call must stay at the top.
        super.writeToParcel(dest, flags);
        dest.writeString(source);
        // Booleans are written as one byte, 1 for true and 0 for false; the reader maps any
        // non-zero byte back to true.
        dest.writeByte(hasmb ? (byte) 1 : (byte) 0);
        dest.writeByte(isnew ? (byte) 1 : (byte) 0);
        dest.writeString(sign);
        dest.writeString(qrcode);
        dest.writeString(token);
        // Nested beans go through writeParcelable, which records the class so the reader can
        // rebuild them with the matching class loader; a null field is carried as null.
        dest.writeParcelable(profiles, flags);
        dest.writeParcelable(verifiedresult, flags);
        dest.writeParcelable(charge_item_pop, flags);
        dest.writeParcelable(talent_verification, flags);
        dest.writeByte(haspass ? (byte) 1 : (byte) 0);
        dest.writeByte(bindmobile ? (byte) 1 : (byte) 0);
        dest.writeByte(needbind ? (byte) 1 : (byte) 0);
        dest.writeByte(weak ? (byte) 1 : (byte) 0);
        dest.writeString(usign);
        dest.writeString(iden_source);
        dest.writeByte(iscert ? (byte) 1 : (byte) 0);
        dest.writeByte(isadult ? (byte) 1 : (byte) 0);
		// is_author_task and is_welfare are plain ints, so values other than 0 and 1 survive the
		// round trip unchanged.
		dest.writeInt(is_author_task);
		dest.writeInt(is_welfare);
		dest.writeParcelable(open_author_task,flags);
		dest.writeParcelable(sun_task, flags);
		dest.writeString(mbregion);
		dest.writeString(mbcode);
		dest.writeParcelable(signin,flags);
		dest.writeLong(since_reg);
		dest.writeByte(is_modify_gender ? (byte) 1 : (byte) 0);
		dest.writeByte(is_skill_auth ? (byte) 1 : (byte) 0);
		dest.writeByte(forced ? (byte)1 : (byte)0);
		dest.writeString(tim_sig);
		dest.writeString(broadcast_group_id);
		dest.writeByte(show_add_skill ? (byte)1 : (byte)0);
		dest.writeByte(show_new_user_h5?(byte)1:(byte)0);
		dest.writeString(user_guide_h5_url);
		dest.writeString(sign_in_url);
		dest.writeByte(had_sign_in?(byte)1:(byte)0);
		dest.writeString(radio_ab_test);
		// A new field appended after this one must also be read at the end of the Parcel
		// constructor.
		dest.writeString(user_vip);
    }

    protected AuchorMeBean(Parcel in) {
        // Reads the AuchorBean part first, mirroring writeToParcel. Each read below consumes
        // exactly what the matching write produced, so a swapped pair of same-type fields would
        // silently exchange values rather than fail.
        super(in);
        source = in.readString();
        hasmb = in.readByte() != 0;
        isnew = in.readByte() != 0;
        sign = in.readString();
        qrcode = in.readString();
        token = in.readString();
        // Each nested bean is read with its own class loader; a null written on the other side
        // comes back as null.
        profiles = in.readParcelable(ProfilesBean.class.getClassLoader());
        verifiedresult = in.readParcelable(VerifiedResultBean.class.getClassLoader());
        charge_item_pop = in.readParcelable(RebateCardBean.class.getClassLoader());
        talent_verification = in.readParcelable(TalentVerifiedBean.class.getClassLoader());
        haspass = in.readByte() != 0;
        bindmobile = in.readByte() != 0;
        needbind = in.readByte() != 0;
        weak = in.readByte() != 0;
        usign = in.readString();
        iden_source = in.readString();
        iscert = in.readByte() != 0;
        isadult = in.readByte() != 0;
		is_author_task = in.readInt();
		is_welfare = in.readInt();
		open_author_task = in.readParcelable(UserTaskStateBean.class.getClassLoader());
		sun_task = in.readParcelable(UserTaskStateBean.class.getClassLoader());
		mbregion = in.readString();
		mbcode = in.readString();
		signin = in.readParcelable(SigninBean.class.getClassLoader());
		since_reg = in.readLong();
		is_modify_gender = in.readByte() != 0;
		is_skill_auth = in.readByte() != 0;
		forced = in.readByte() != 0;
		tim_sig = in.readString();
		broadcast_group_id = in.readString();
		// same order as writeToParcel
		show_add_skill = in.readByte()!=0;
		show_new_user_h5 = in.readByte()!=0;
		user_guide_h5_url = in.readString();
		sign_in_url = in.readString();
		had_sign_in = in.readByte()!=0;
		radio_ab_test = in.readString();
		user_vip = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
