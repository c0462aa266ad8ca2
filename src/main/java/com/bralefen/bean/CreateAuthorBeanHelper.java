/*
 * Produces fresh AuchorBean instances: four builders copy a screen-specific subset of fields from
 * an existing bean, and createFromUser assembles the current user's bean from values kept by
 * UserUtilsLite and UserUtils. Every copy is a field assignment, so nested objects such as
 * verifiedinfo, medal and equipments are shared with the source, not duplicated. Fields a builder
 * does not assign stay at AuchorBean's defaults.
 */
package com.bralefen.bean;

import android.text.TextUtils;

import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;

import java.util.ArrayList;

public class CreateAuthorBeanHelper {
	/**
	 * Copies identity, display, level and experience, follow counts, medal, location, verification
	 * and equipments. It reads fields of bean directly, so a null bean throws
	 * NullPointerException.
	 */
	public static AuchorBean buildAuchorBeanForUserProfile(AuchorBean bean) {
		AuchorBean user = new AuchorBean();
		user.uid = bean.uid;
		user.gender = bean.gender;

		user.nickname = bean.nickname;
		user.avatar = bean.avatar;
		user.avatar_l = bean.avatar_l;

		user.level = bean.level;
		user.authorlevel = bean.authorlevel;
		user.exp = bean.exp;
		user.authorexp = bean.authorexp;
		user.astro = bean.astro;

		user.medal = bean.medal;
		user.followed = bean.followed;
		user.followers = bean.followers;
		user.followings = bean.followings;
		user.location = bean.location;

		user.verifiedinfo = bean.verifiedinfo;
		user.signature = bean.signature;
		user.vs_status = bean.vs_status;
		user.verified = bean.verified;
		user.equipments = bean.equipments;

		return user;
	}

	/**
	 * Keeps just uid and gender; everything else in the result is left at its default.
	 */
	public static AuchorBean buildAuchorBeanForFollowActivity(AuchorBean bean) {
		AuchorBean user = new AuchorBean();
		user.uid = bean.uid;
		user.gender = bean.gender;
		
		return user;
	}

	/**
	 * Like the profile copy, but adds birthday and leaves out authorlevel, authorexp, astro,
	 * follower counts and equipments.
	 */
	public static AuchorBean buildAuchorBeanForReplayCollection(AuchorBean bean) {
		AuchorBean user = new AuchorBean();
		user.uid = bean.uid;
		user.gender = bean.gender;
		
		user.nickname = bean.nickname;
		user.avatar = bean.avatar;
		user.birthday = bean.birthday;
		user.avatar_l = bean.avatar_l;
		
		user.level = bean.level;
		user.exp = bean.exp;
		user.medal = bean.medal;
		user.followed = bean.followed;
		user.location = bean.location;
		
		user.verifiedinfo = bean.verifiedinfo;
		user.signature = bean.signature;
		user.vs_status = bean.vs_status;
		user.verified = bean.verified;
		return user;
	}

	/**
	 * Carries errmsg along with uid, name, avatar, level, follow state and verification, but not
	 * gender or avatar_l.
	 */
	public static AuchorBean buildAuchorBeanForImChatView(AuchorBean bean) {
		AuchorBean user = new AuchorBean();
		user.uid = bean.uid;
		
		user.nickname = bean.nickname;
		user.avatar = bean.avatar;
		user.level = bean.level;
		user.exp = bean.exp;

		user.followed = bean.followed;

		user.verifiedinfo = bean.verifiedinfo;

		user.errmsg = bean.errmsg;
		user.signature = bean.signature;
		user.vs_status = bean.vs_status;
		user.verified = bean.verified;
		return user;
	}

	/**
	 * 创建自己的authoBean
     */
	public static AuchorBean createFromUser(boolean fun) {
		AuchorBean bean = new AuchorBean();

		// With no stored token nothing is filled in, and the bare new bean is returned.
		if (!UserUtilsLite.hasToken()) {
			return bean;
		}

		bean.uid = UserUtilsLite.getUid();
		bean.display_uid =UserUtilsLite.getDisplayUid();
		bean.avatar = UserUtilsLite.getAvatar();
		bean.avatar_m = UserUtilsLite.getAvatarMedium();
		bean.avatar_l = UserUtilsLite.getAvatar1();
		bean.nickname = UserUtilsLite.getNickname();
		bean.signature = UserUtilsLite.getSignature();
		bean.astro = UserUtilsLite.getAstro();
		bean.gender = UserUtilsLite.getGender();
		bean.location = UserUtilsLite.getLocation();
		bean.exp = UserUtilsLite.getExp();
		bean.level = UserUtilsLite.getLevel();
		bean.newbiew = UserUtilsLite.isNewbie();
		bean.verified = UserUtilsLite.isVerified();
				
		// A new VerifiedBean is created on each call and filled from the stored verification type,
		// real name, credentials and official flag.
		bean.verifiedinfo = new VerifiedBean();
		bean.verifiedinfo.type = UserUtilsLite.getVerifiedType();
		bean.verifiedinfo.realname = UserUtilsLite.getRealname();
		bean.verifiedinfo.credentials = UserUtilsLite.getCredentials();

		bean.verifiedinfo.official = UserUtilsLite.isOfficial();

		bean.equipments = UserUtils.getEquipments();
		bean.hidden_privilege = UserUtils.getHiddenPrivilege();
		bean.seat_box = UserUtils.getSeatBox();
		bean.dynamic_seat_box = UserUtils.getDynamicSeatBox();
		bean.designation_card = UserUtils.getDesignationCard();
		// Set to true for the current user whatever the stored data holds.
		bean.vehicle_enable = true;

		String nobleId = UserUtils.getNobleId();

		// Noble data is attached only when a noble id is stored; otherwise noble keeps its
		// default.
		if (!TextUtils.isEmpty(nobleId)) {
			NobleBean nobleBean = new NobleBean();
			nobleBean.id = UserUtils.getNobleId();
			nobleBean.mystery_online = UserUtils.isMysteryMan();
			nobleBean.mystery_id = UserUtils.getMysteryId();
			bean.noble = nobleBean;
		}

		//把土豪等级当做勋章
		int tuhaoLevel = UserUtils.getTuhaoMedal();

		// A positive tuhao level becomes a one-item medal list with kind "tuhao"; for level 3 the
		// medal string is "3". Zero or a negative level leaves medal at its default.
		if (tuhaoLevel > 0) {
			ArrayList<MedalBean> medals = new ArrayList<MedalBean>();
			MedalBean medalBean = new  MedalBean();
			medalBean.kind = "tuhao";
			medalBean.medal = String.valueOf(tuhaoLevel);
			medals.add(medalBean);
			bean.medal = medals;
		}

		return bean;
	}
}
