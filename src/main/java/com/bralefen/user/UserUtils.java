/*
 * Keeps the signed-in user's profile, settings, counters and flags as separate key-value
 * preferences through PreferenceManagerLite, keeps the whole login bean in Hawk, and exposes
 * static getters and setters over both. saveUserInfo is the main entry: it stores the bean in Hawk
 * first, then copies each field into its own key, and for each field either writes it, skips it so
 * the earlier value stays, or removes it. clearUserData undoes most of this on sign-out, dropping
 * the Hawk bean, the in-memory cached user and the per-field keys. getCurrentAuthor works the
 * other way, rebuilding a lighter AuchorMeBean from the stored keys when a token is present.
 * refreshUserOptions replays the stored bean through saveUserInfo, and a lazily created singleton
 * carries the only instance methods, which handle the mobile region and code.
 */
package com.bralefen.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.MedalBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.NobleBean;
import com.bralefen.bean.ProfilesBean;
import com.bralefen.bean.SigninBean;
import com.bralefen.bean.Tags;
import com.bralefen.bean.TalentVerifiedBean;
import com.bralefen.bean.UserTaskStateBean;
import com.bralefen.bean.VerifiedBean;
import com.bralefen.bean.VerifiedResultBean;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.userhelper.R;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.youke.YoukeHelper;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Nearly every member is static, so callers use the class directly; the private constructor leaves
 * getInstance as the only place an instance is made. Methods such as getUid, setUid, hasToken,
 * getNickname and setTokenSignature are called without being declared in this class, so they come
 * from UserUtilsLite.
 */
public class UserUtils extends UserUtilsLite{
    /**
     * saveUserInfo writes avl_time_len and avl_time_len_max only when the incoming value is above
     * zero, so a zero from the server leaves the earlier stored length in place; both getters fall
     * back to 0.
     */
    public static final String avlTimeLenKey = "avl_time_len";
    /**
     * Author level and author exp are written by saveUserInfo only when non-zero, so a zero in a
     * later login keeps the earlier value until clearUserData removes the key.
     */
    public static final String authorLevelKey = "authorlevel";
    public static final String authorExpKey = "authorexp";
    /**
     * charm_linked is written on every saveUserInfo, while charmlevel, like the author keys, is
     * written only when the incoming level is non-zero.
     */
    public static final String charmLinkedKey = "charm_linked";
    public static final String charmLevelKey = "charmlevel";
    /**
     * Used as a prefix: the channel id is appended, so each group channel has its own notice
     * setting, and an unset channel reads as 1.
     */
    public static final String optionGroupMessageNoticeKey = "option_group_message_notice";
    /**
     * Compared case-insensitively by the isMysteryManIn, isHiddenFollowingsIn, isHiddenGiftRankIn
     * and isHiddenRoomAccessIn helpers, so "y" also counts, but compared exactly by isShowBigAnim.
     */
    public static final String yesValue = "Y";
    public static final String noValue = "N";
    public static final String optionHiddenNearbyKey = "option_hidden_nearby";
    public static final String optionHiddenUserKey = "option_hidden_user";
    public static final String optionHiddenLiveKey = "option_hidden_live";
    public static final String optionHiddenFeedKey = "option_hidden_feed";
    public static final String optionFollowKey = "option_follow";
    public static final String optionStudentKey = "option_student";
    public static final String optionSixinKey = "option_sixin";
    public static final String optionNoticeKey = "option_notice";
    public static final String optionMessageKey = "option_message";
    /**
     * The check-device option is copied from profiles by saveUserInfo and reads as false when
     * never stored.
     */
    public static final String optionCheckDeviceKey = "option_check_device";
    public static final String optionReplyKey = "option_reply";
    public static final String optionDndKey = "option_dnd";
    /**
     * saveUserInfo never writes hasmb; only setHasMb does, and isMobileBound consults it only when
     * the stored source is not "mobile".
     */
    public static final String hasMbKey = "hasmb";
    /**
     * Filled from the bean's iscert flag on every saveUserInfo and read back by isRealnameStatus
     * with a default of false.
     */
    private static final String realnameStatusKey = "realname_status";
    public static final String privacyProtocolDialogTypeKey = "key_privacy_protocol_dialog_type";
    public static final String qrcodeKey = "qrcode";
    /**
     * Stored as an int rather than a boolean, copied from profiles, and read back with a default
     * of 0.
     */
    public static final String optionHiddenGuardRankKey = "option_hidden_guard_rank";
    public static final String fbdStartTimeKey = "fbd_start_time";
    public static final String fbdEndTimeKey = "fbd_end_time";
    public static final String avlTimeLenMaxKey = "avl_time_len_max";
    /**
     * Stored as an int; isWelfare treats only the value 1 as true, so 0, 2 or a missing key all
     * read as false.
     */
    private static String welfareKey = "user_walfare";
    /**
     * Registration time, kept as a long and written by saveUserInfo only when non-zero.
     */
    private static String sinceRegKey = "sinceReg";
    /**
     * Login source; clearUserData removes it only when switchUser is 0, and the value "mobile"
     * alone makes isMobileBound return true.
     */
    public static final String sourceKey = "source";
    private static String flyFreeNumKey = "fly_free_num";
    /**
     * Kept as an int 1 or 0 by setRejectOrderPk, unlike reject_linkpk, which is a plain boolean.
     */
    public static final String rejectOrderPkKey = "reject_orderpk";
    /**
     * Holds whatever string setDefaultTags is given, returned unchanged by getDefaultTags.
     */
    private static String userDefaultTagsKey = "user_default_tags";
    public static final String rejectLinkPkKey = "reject_linkpk";
    public static String switchNoticeKey = "switch_notice";
    /**
     * A long read back with a default of 0 when no bubble time has been saved.
     */
    public static final String userShowBubbleTimeKey = "user_show_bubble_time";
    /**
     * Seat box, dynamic seat box and designation card are each written when the login bean carries
     * a non-empty value and removed otherwise, so a login without them clears any earlier value.
     */
    public static final String seatBoxKey = "seat_box";
    public static final String designationCardKey = "designation_card";
    private static String equipmentsKey = "equipments";
    private static String hiddenPrivilegeKey = "hidden_privilege";
    /**
     * Hawk key for the whole AuchorMeBean, written by saveLoginInfo and deleted first in
     * clearUserData; PREF_USER_KEY below points at the same key.
     */
    public static final String userLoginInfoKey = "user_login_info";
    /**
     * lives, followers and watches share this block with praises and followings: saveUserInfo
     * writes each count only when it is non-zero.
     */
    public static final String lives = "lives";
    public static final String followers = "followers";
    public static final String watches = "watches";
    public static final String praisesKey = "praises";
    public static final String followingsKey = "followings";
    public static final String hasPassKey = "haspass";
    /**
     * Verification result status and URL, written together either from the login bean's
     * verifiedresult or by setVerifiedResult; the status reads as 0 when unset.
     */
    public static final String verifiedResultStatusKey = "verifiedresultstatus";
    public static final String verifiedResultUrlKey = "verifiedresulturl";
    /**
     * is_anchor is written on every saveUserInfo, unlike most profile fields, so the stored flag
     * always matches the last bean saved.
     */
    public static final String isAnchorKey = "is_anchor";
    /**
     * vs_verified is derived, not copied: saveUserInfo sets it true only when vs_status is 2, and
     * stores vs_school only in that same case.
     */
    public static final String vsVerifiedKey = "vs_verified";
    public static final String vsStatusKey = "vs_status";
    public static final String vsSchoolKey = "vs_school";
    public static String optionPengpengFollowKey = "option_pengpeng_follow";
    /**
     * Used with the current uid appended, so each account keeps its own search history list.
     */
    public static final String searchHistoryUidKey = "search_history_uid";
    public static final String idenSourceKey = "iden_source";
    public static final String optionFollowedSixinKey = "option_followed_sixin";
    public static final String isAuthorTaskKey = "is_author_task";
    public static final String teenagersModeKey = "teenagers_mode";
    public static final String showTeenModeDialogKey = "show_teen_mode_dialog";
    public static final String teenModeDialogTypeKey = "teen_mode_dialog_type";
    public static final String userIsShowAddSkillKey = "user_is_show_add_skill";
    public static final String isSkillAuthKey = "is_skill_auth";
    /**
     * Holds a single entry of the form "<uid>_<flag>", so saving for one uid replaces the entry
     * saved for another.
     */
    public static final String isShowBigAnimKey = "is_show_big_anim";
    public static final String settingSoundKey = "setting_sound";
    public static final String showAddMomentKey = "show_add_moment";
    public static final String dynamicSeatBoxKey = "dynamic_seat_box";
    /**
     * Like hasPass and source, the phone number survives clearUserData unless switchUser is 0.
     */
    public static final String phoneNumberKey = "phone_number";
    /**
     * Read with a default of true, so a user whose adult flag was never stored counts as adult.
     */
    private static final String realNameAdultKey = "realname_adult";

    /**
     * Lazily created by getInstance; it exists only so the instance methods for mobile region and
     * code have a receiver.
     */
    private static UserUtils sInstance;
    /**
     * In-memory user bean, set only through setCachedUser, never persisted, and reset to null by
     * clearUserData.
     */
    private static AuchorMeBean cachedUser;

    private static String userTagLiveKey = "user_tag_live";

    private static String userTagOccupationKey = "user_tag_occupation";
    /**
     * Stores up to three makings tags joined with ";", written by saveMakingsTags and split back
     * by getMakingsTags.
     */
    private static String userTagMakingsListKey = "user_tag_makings_list";

    private static String userTempTagLiveKey = "user_temp_tag_live";

    /**
     * Sun task limit, sun count and finish count are separate int keys; the limit and finish come
     * from the login bean's sun_task, the sun count only from setSunTaskSun.
     */
    private static String sunTaskLimitKey = "sun_task_limit";
    public static String sunTaskSunKey = "sun_task_sun";
    private static String sunTaskFinishKey = "sun_task_finish";
    /**
     * Open-author task limit and finish are copied together from the login bean's open_author_task
     * when it is present.
     */
    private static String openAuthorTaskLimitKey = "open_author_task_limit";
    private static String openAuthorTaskFinishKey = "open_author_task_finish";

    private static String userTagTopic1Key = "user_tag_topic_1";
    private static String userTagTopic2Key = "user_tag_topic_2";
    private static String bindMobileKey = "user_bind_mobile";
    private static String mbRegionKey = "mbregion";
    private static String mbCodeKey = "mbcode";
    /**
     * Sign-in total days, status and open-gift flag are copied together from the login bean's
     * signin block when it is non-null.
     */
    private static String signinTotalDaysKey = "signin_totaldays";
    private static String signinStatusKey = "signin_status";
    private static String signinOpenGiftKey = "signin_opengift";

    /**
     * had_sign_in and sign_in_url are written on every saveUserInfo, whether or not the signin
     * block is present.
     */
    private static String hadSignInKey = "had_sign_in";
    private static String signInUrlKey = "sign_in_url";

    public static final String talentVerifiedUrlKey = "talent_verified_url";
    /**
     * Fallback returned by getTalentVerifiedUrl when no URL has been stored.
     */
    public static final String defaultTalentVerifiedUrl = "http://h.live.example/static/html/author/index.html";
    public static final String talentVerifiedDisplayKey = "talent_verified_display";

    /**
     * Whether the user may change gender; resetModifyGender writes false, and getCurrentAuthor
     * copies it into the rebuilt bean.
     */
    private static String isModifyGenderKey = "is_modify_gender";
    /**
     * Noble id, mystery id and mystery online flag are written together from the login bean's
     * noble block, or removed together when it is null.
     */
    private static String nobleIdKey = "noble_id";
    private static String mysteryIdKey = "mystery_id";
    private static String mysteryOnlineKey = "mystery_online";

    /**
     * Private so that getInstance controls the single instance.
     */
    private UserUtils() {}

    /**
     * Defaults to true, so after clearUserData or a login without hidden privileges removes
     * option_mystery_man, the user reads as a mystery man.
     */
    public static boolean isMysteryMan(){
        return PreferenceManagerLite.getBoolean("option_mystery_man",true);
    }

    /**
     * saveUserInfo stores true here only when the bean's teen_mode is exactly 1.
     */
    public static boolean isTeenagersMode(){
        return PreferenceManagerLite.getBoolean(teenagersModeKey,false);
    }

    public static void setHiddenGuardRank(int option){
        PreferenceManagerLite.setInt(optionHiddenGuardRankKey,option);
    }

    /**
     * A null map gives false; a missing key also gives false because equalsIgnoreCase(null) is
     * false; "Y" or "y" gives true.
     */
    public static boolean isMysteryManIn(HashMap<String,String> options){
        return (options != null && yesValue.equalsIgnoreCase(options.get("option_mystery_man")));
    }

    /**
     * Reads the flag that saveUserInfo writes unconditionally from is_anchor.
     */
    public static boolean isAnchor(){
        return PreferenceManagerLite.getBoolean(isAnchorKey,false);
    }

    public static void setSettingSound(boolean is_show){
        PreferenceManagerLite.setBoolean(settingSoundKey,is_show);
    }

    /**
     * Returns the iscert value from the last saveUserInfo, or false when never stored.
     */
    public static boolean isRealnameStatus(){
        return PreferenceManagerLite.getBoolean(realnameStatusKey,false);
    }

    /**
     * Writes at most the first three tags, joined by ";". For ["a","b","c","d"] the stored value
     * is "a;b;c"; for ["a","b"] it is "a;b". A null or empty list removes the key instead, so
     * getMakingsTags then returns an empty list.
     */
    public static void saveMakingsTags(List<String> makings_tags){
        if(makings_tags != null && !makings_tags.isEmpty()){
            int size = makings_tags.size();
            StringBuffer sb = new StringBuffer();
            // The bound i<3 caps the stored tags at three whatever the list length.
            for(int i=0;i<size && i<3;i++){
                sb.append(makings_tags.get(i));
                // A separator follows an item only when another item will be written: i<2 stops
                // one after the third tag, and i<size-1 stops one after the last tag of a shorter
                // list.
                if(i <2 && i<size-1){
                    sb.append(";");
                }
            }
            PreferenceManagerLite.setString(userTagMakingsListKey, sb.toString());
        }else{
            // Removing instead of storing an empty string keeps getMakingsTags from splitting an
            // empty value.
            PreferenceManagerLite.remove(userTagMakingsListKey);
        }
    }

    public static void setShowTeenModeDialog(int value){
        PreferenceManagerLite.setInt(showTeenModeDialogKey,value);
    }

    public static boolean isRejectLinkPk(){
        return PreferenceManagerLite.getBoolean(rejectLinkPkKey,false);
    }

    /**
     * The key is built from getUid() at call time, so this must run after the uid is set, or the
     * list lands under another account's key.
     */
    public static void saveSearchHistoryUids(List<String> uids){
        PreferenceManagerLite.setList(searchHistoryUidKey + getUid(),uids);
    }

    public static void setOptionStudent(boolean opt){
        PreferenceManagerLite.setBoolean(optionStudentKey,opt);
    }

    /**
     * Returns the bean stored by saveLoginInfo; refreshUserOptions treats a null result as nothing
     * to replay.
     */
    public static AuchorMeBean getLoginInfo() {
        return (AuchorMeBean) Hawk.get(userLoginInfoKey);
    }

    /**
     * loginInfo must be non-null: it is stored in Hawk first and dereferenced right after. Most
     * string fields overwrite their key only when non-empty, most counts only when non-zero, and a
     * few blocks (seat boxes, equipments, hidden privilege, noble, tags) remove their keys when
     * absent, so an incomplete bean keeps some earlier values and clears others.
     */
    public static void saveUserInfo(AuchorMeBean loginInfo) {
        // Storing the whole bean before splitting it means getLoginInfo returns this bean even
        // though the per-key writes below happen afterwards.
        saveLoginInfo(loginInfo);
        // the signed-in uid, which every request's common parameters carry
        setUid(loginInfo.uid);
        // Removing first and writing only a non-empty value means an empty display_uid clears the
        // one left by the previous account instead of leaving it.
        PreferenceManagerLite.remove("display_uid");
        if(!TextUtils.isEmpty(loginInfo.display_uid)){
            PreferenceManagerLite.setString("display_uid",loginInfo.display_uid);
        }
        // Any teen_mode other than 1 turns teen mode off; the dialog flag and type below are
        // stored as given.
        setTeenagersMode(loginInfo.teen_mode == 1);
        setShowTeenModeDialog(loginInfo.show_teen_mode_dialog);
        setTeenModeDialogType(loginInfo.teen_mode_dialog_type);
        // The same local is reused for avl_time_len_max; both values are stored only when above
        // zero.
        int avl_time_len_gain = loginInfo.avl_time_len;
        if (avl_time_len_gain > 0){
            setAvlTimeLen(avl_time_len_gain);
        }
        if (!TextUtils.isEmpty(loginInfo.fbd_start_time)){
            setFbdStartTime(loginInfo.fbd_start_time);
        }
        if (!TextUtils.isEmpty(loginInfo.fbd_end_time)){
            setFbdEndTime(loginInfo.fbd_end_time);
        }
        avl_time_len_gain = loginInfo.avl_time_len_max;
        if (avl_time_len_gain > 0){
            setAvlTimeLenMax(avl_time_len_gain);
        }
        // The token and its signature are overwritten only by non-empty values, so a bean without
        // a token keeps the token already stored.
        if (!TextUtils.isEmpty(loginInfo.token)) {
            PreferenceManagerLite.setString("token", loginInfo.token);
        }
        if (!TextUtils.isEmpty(loginInfo.sign)) {
            setTokenSignature(loginInfo.sign);
        }
        // Written even when false, so a user who stops being an anchor reads as not one after the
        // next save.
        PreferenceManagerLite.setBoolean(isAnchorKey,loginInfo.is_anchor);
        // Unlike nickname or avatar, an empty seat box removes the key, so getSeatBox then returns
        // its "" default.
        if (!TextUtils.isEmpty(loginInfo.seat_box)) {
            PreferenceManagerLite.setString(seatBoxKey, loginInfo.seat_box);
        }else{
            PreferenceManagerLite.remove(seatBoxKey);
        }
        if (!TextUtils.isEmpty(loginInfo.dynamic_seat_box)) {
            PreferenceManagerLite.setString(dynamicSeatBoxKey, loginInfo.dynamic_seat_box);
        }else{
            PreferenceManagerLite.remove(dynamicSeatBoxKey);
        }
        if (!TextUtils.isEmpty(loginInfo.designation_card)){
            PreferenceManagerLite.setString(designationCardKey, loginInfo.designation_card);
        }else {
            PreferenceManagerLite.remove(designationCardKey);
        }
        // privilege "12" in the new noble privileges turns on the mystery state
        boolean isMysteryChange = loginInfo.new_noble != null
                && loginInfo.new_noble.my_privilege != null
                && loginInfo.new_noble.my_privilege.get("12") != null;
        // The check stops at the first null, so a bean without new_noble or without my_privilege
        // calls setMystery(false) rather than failing.
        setMystery(isMysteryChange);
        // Nickname, avatar, large avatar and signature are skipped when empty, so a partial bean
        // does not blank the stored profile.
        if (!TextUtils.isEmpty(loginInfo.nickname)) {
            PreferenceManagerLite.setString("nickname", loginInfo.nickname);
        }
        if (!TextUtils.isEmpty(loginInfo.avatar)) {
            PreferenceManagerLite.setString("avatar", loginInfo.avatar);
        }
        if (!TextUtils.isEmpty(loginInfo.avatar_l)) {
            // The large avatar is kept under the key "avatar_1", the same key setAvatarL writes
            // and clearUserData removes.
            PreferenceManagerLite.setString("avatar_1", loginInfo.avatar_l);
        }
        if (!TextUtils.isEmpty(loginInfo.signature)) {
            PreferenceManagerLite.setString("signature", loginInfo.signature);
        }
        // Each count is cast to int and written only when non-zero. A bean with lives 0 therefore
        // leaves the earlier stored lives in place rather than storing 0.
        int livesInt = (int) loginInfo.lives;
        if (livesInt != 0) {
            PreferenceManagerLite.setInt(lives, livesInt);
        }

        // Praises stay a long end to end, while lives, followings, followers and watches are
        // stored as ints.
        long praisesLong = loginInfo.praises;
        if (praisesLong != 0) {
            PreferenceManagerLite.setLong(praisesKey, praisesLong);
        }

        int followings = (int) loginInfo.followings;
        if (followings != 0) {
            PreferenceManagerLite.setInt(followingsKey, followings);
        }
        int followers = (int) loginInfo.followers;
        if (followers != 0) {
            PreferenceManagerLite.setInt(UserUtils.followers, followers);
        }
        int watchs = (int) loginInfo.watches;
        if (watchs != 0) {
            PreferenceManagerLite.setInt(watches, watchs);
        }
        // Source and qrcode are written only when non-empty; clearUserData removes the source only
        // for a full sign-out.
        if (!TextUtils.isEmpty(loginInfo.source)) {
            PreferenceManagerLite.setString(sourceKey, loginInfo.source);
        }
        if (!TextUtils.isEmpty(loginInfo.qrcode)) {
            PreferenceManagerLite.setString(qrcodeKey, loginInfo.qrcode);
        }
        // since_reg is stored as a long and skipped when 0, like the counts above.
        long sinceReg = loginInfo.since_reg;
        if (sinceReg != 0) {
            PreferenceManagerLite.setLong(sinceRegKey, sinceReg);
        }

        // Both real-name flags are written on every save, so a later bean can turn them off.
        setRealnameStatus(loginInfo.iscert);
        setRealnameAdult(loginInfo.isadult);
        // These booleans are written unconditionally from the bean, so each save replaces the
        // earlier value.
        PreferenceManagerLite.setBoolean(userIsShowAddSkillKey,loginInfo.show_add_skill);
        PreferenceManagerLite.setBoolean(isSkillAuthKey,loginInfo.is_skill_auth);
        PreferenceManagerLite.setBoolean("verified",loginInfo.verified);
        PreferenceManagerLite.setBoolean(hasPassKey,loginInfo.haspass);
        PreferenceManagerLite.setBoolean(showAddMomentKey,loginInfo.show_add_moment);

        PreferenceManagerLite.setBoolean("verified",loginInfo.verified);

        // When profiles is null none of these option keys are touched, so the earlier options stay
        // as they were.
        ProfilesBean profiles = loginInfo.profiles;
        if (profiles != null) {
            PreferenceManagerLite.setBoolean(optionFollowKey, profiles.getOptionFollow());
            PreferenceManagerLite.setBoolean(optionDndKey, loginInfo.profiles.getOptionDnd());
            PreferenceManagerLite.setBoolean(optionNoticeKey, loginInfo.profiles.getOptionNotice());
            PreferenceManagerLite.setBoolean(optionReplyKey, loginInfo.profiles.getOptionReply());
            PreferenceManagerLite.setBoolean(optionMessageKey, loginInfo.profiles.getOptionOfficial());
            PreferenceManagerLite.setBoolean(rejectLinkPkKey, loginInfo.profiles.getRejectLinkPk());
            PreferenceManagerLite.setInt(optionHiddenGuardRankKey, loginInfo.profiles.getOptionHiddenGuardRank());
            PreferenceManagerLite.setBoolean(optionSixinKey, loginInfo.profiles.getOptionSiXin());
            PreferenceManagerLite.setBoolean(optionCheckDeviceKey,loginInfo.profiles.getCheckDevice());
            PreferenceManagerLite.setString("timezone",loginInfo.profiles.timezone);
            PreferenceManagerLite.setBoolean(optionFollowedSixinKey,loginInfo.profiles.getOptionFollowedSiXin());
            // The student option comes from loginInfo.isShowSchool(), not from profiles, though it
            // is written only inside this block.
            PreferenceManagerLite.setBoolean(optionStudentKey,loginInfo.isShowSchool());
            PreferenceManagerLite.setBoolean(optionHiddenNearbyKey,loginInfo.profiles.getOptionHiddenNearby());
            PreferenceManagerLite.setBoolean(switchNoticeKey,loginInfo.profiles.getSwitchNotice());
            // The hidden_privilege block further down always writes or removes option_mystery_man
            // again, so that block, not this line, decides the value left after saveUserInfo.
            PreferenceManagerLite.setBoolean("option_mystery_man",loginInfo.profiles.getOptionMysteryMan());
            // The three nearby sub-options go through their setters, which write the same keys the
            // isOptionHidden getters read.
            setOptionHiddenLive(loginInfo.profiles.getOptionHiddenNearbyLive());
            setOptionHiddenFeed(loginInfo.profiles.getOptionHiddenNearbyFeed());
            setOptionHiddenUser(loginInfo.profiles.getOptionHiddenNearbyUser());

            PreferenceManagerLite.setBoolean(optionPengpengFollowKey,loginInfo.profiles.getOptionPengpengFollow());
        }

        // Both branches store the verified type and name through the bean's getters; only when
        // verifiedinfo is missing are credentials set to "" and official to false.
        if (loginInfo.verifiedinfo != null) {
            PreferenceManagerLite.setInt("verifiedtype", loginInfo.getVerifiedType());
            PreferenceManagerLite.setString("realname", loginInfo.getVerifiedName());
            PreferenceManagerLite.setString("credentials", loginInfo.getVerifiedDes());
            PreferenceManagerLite.setBoolean("official", loginInfo.isOfficial());
        } else {
            PreferenceManagerLite.setInt("verifiedtype", loginInfo.getVerifiedType());
            PreferenceManagerLite.setString("realname", loginInfo.getVerifiedName());
            PreferenceManagerLite.setString("credentials", "");
            PreferenceManagerLite.setBoolean("official", false);
        }

        // Stores the talent verification URL and its display value turned into text with
        // String.valueOf, so a display of 1 is stored as "1".
        TalentVerifiedBean talentVerifiedBean = loginInfo.talent_verification;
        if(talentVerifiedBean != null){
            setTalentVerifiedUrl(talentVerifiedBean.url);
            setTalentVerifiedDisplay(String.valueOf(loginInfo.talent_verification.display));
        }
        if (!TextUtils.isEmpty(loginInfo.gender)) {
            PreferenceManagerLite.setString("gender", loginInfo.gender);
        }
        if (!TextUtils.isEmpty(loginInfo.astro)) {
            PreferenceManagerLite.setString("astro", loginInfo.astro);
        }
        if (!TextUtils.isEmpty(loginInfo.birthday)) {
            PreferenceManagerLite.setString("birthday", loginInfo.birthday);
        }
        if (!TextUtils.isEmpty(loginInfo.location)) {
            PreferenceManagerLite.setString("location", loginInfo.location);
        }
        // Level and exp are written on every save, with no zero check, unlike author level and
        // charm level.
        setLevel(loginInfo.level);
        // The tuhao medal level is taken from getTuHaoMedal only when a medal list exists;
        // otherwise the earlier stored level stays.
        if (loginInfo.medal != null) {
            setTuhaoMedal(loginInfo.getTuHaoMedal());
        }

        setExp(loginInfo.exp);

        // When verifiedresult is null, the stored status and URL are left from before.
        VerifiedResultBean result = loginInfo.verifiedresult;
        if (result != null) {
            PreferenceManagerLite.setInt(verifiedResultStatusKey, result.status);
            PreferenceManagerLite.setString(verifiedResultUrlKey, loginInfo.verifiedresult.url);
        }

        if (!TextUtils.isEmpty(loginInfo.usign)) {
            setUsign(loginInfo.usign);
        }

        // vs_status 2 is the only value that marks the user verified and keeps the school; any
        // other status stores false and an empty school.
        if (loginInfo.vs_status == 2) {
            PreferenceManagerLite.setBoolean(vsVerifiedKey, true);
        } else {
            PreferenceManagerLite.setBoolean(vsVerifiedKey, false);
        }
        PreferenceManagerLite.setInt(vsStatusKey, loginInfo.vs_status);
        if (loginInfo.vs_status == 2 && !TextUtils.isEmpty(loginInfo.vs_school)) {
            PreferenceManagerLite.setString(vsSchoolKey, loginInfo.vs_school);
        } else {
            PreferenceManagerLite.setString(vsSchoolKey, "");
        }

        // A null iden_source is stored as "" so getIdenSource never falls back to a leftover
        // value.
        String idenSource = loginInfo.iden_source;
        if (idenSource != null) {
            PreferenceManagerLite.setString(idenSourceKey, idenSource);
        } else {
            PreferenceManagerLite.setString(idenSourceKey, "");
        }
        // The three tag keys are cleared before reading the bean, so tags missing from this login
        // do not survive from an earlier one.
        PreferenceManagerLite.remove(userTagLiveKey);
        PreferenceManagerLite.remove(userTagMakingsListKey);
        PreferenceManagerLite.remove(userTagOccupationKey);
        Tags tags = loginInfo.tags;
        if (tags != null) {
            List<String> listLive = tags.live;
            // Only the first live tag and the first occupation tag are kept; makings keep up to
            // three through saveMakingsTags.
            if(listLive != null && listLive.size() > 0){
                PreferenceManagerLite.setString(userTagLiveKey, loginInfo.tags.live.get(0));
            }
            List<String> listMakings = tags.makings;
            if(listMakings != null && listMakings.size() > 0){
                saveMakingsTags(loginInfo.tags.makings);
            }
            List<String> listOccupation = tags.occupation;
            if(listOccupation != null && listOccupation.size() > 0){
                PreferenceManagerLite.setString(userTagOccupationKey, loginInfo.tags.occupation.get(0));
            }
        }

        // Author level, author exp and charm level are skipped when zero, so a zero keeps the last
        // non-zero value.
        int authorLevel = loginInfo.authorlevel;
        if (authorLevel != 0) {
            setAuthorLevel(authorLevel);
        }

        long authorExp = loginInfo.authorexp;
        if (authorExp != 0) {
            setAuthorExp(authorExp);
        }

        // charm_linked is written every time; only the level below has the zero check.
        setCharmLinked(loginInfo.charm_linked);
        int charmLevel = loginInfo.charmlevel;
        if (charmLevel != 0) {
            setCharmLevel(charmLevel);
        }

        setIsAuthorTask(loginInfo.is_author_task);

        // The welfare int is stored as received; isWelfare later treats only 1 as true.
        PreferenceManagerLite.setInt(welfareKey, loginInfo.is_welfare);

        // Limit and finish are written together only when the task block exists; a missing block
        // leaves both earlier values.
        UserTaskStateBean openTask = loginInfo.open_author_task;
        if (openTask != null) {
            PreferenceManagerLite.setInt(openAuthorTaskLimitKey, openTask.limit);
            PreferenceManagerLite.setInt(openAuthorTaskFinishKey, loginInfo.open_author_task.finish);
        }

        UserTaskStateBean sunTask = loginInfo.sun_task;
        if (sunTask != null) {
            PreferenceManagerLite.setInt(sunTaskLimitKey, sunTask.limit);
            PreferenceManagerLite.setInt(sunTaskFinishKey, loginInfo.sun_task.finish);
        }

        // Written directly, bypassing setMbRegion and setMbCode, which skip empty values; empty
        // stored values make getMbRegion and getMbCode fall back to their defaults.
        PreferenceManagerLite.setString(mbRegionKey, loginInfo.mbregion);
        PreferenceManagerLite.setString(mbCodeKey, loginInfo.mbcode);

        // Status, open-gift flag and total days are copied together only when the signin block is
        // present.
        SigninBean signInInfo = loginInfo.signin;
        if (signInInfo != null) {
            PreferenceManagerLite.setBoolean(signinStatusKey, signInInfo.status);
            PreferenceManagerLite.setBoolean(signinOpenGiftKey, loginInfo.signin.openGift);
            PreferenceManagerLite.setInt(signinTotalDaysKey, signInInfo.totaldays);
        }
        // Written whether or not the signin block exists, so these two follow each login.
        PreferenceManagerLite.setBoolean(hadSignInKey, loginInfo.had_sign_in);
        PreferenceManagerLite.setString(signInUrlKey, loginInfo.sign_in_url);

        // Equipments are kept as JSON: a null bean removes the key, while a bean that turns into
        // empty JSON leaves the earlier value; getEquipments parses it back.
        EquipmentsBean equipmentsBean = loginInfo.equipments;
        if(equipmentsBean != null){
            String equipments = JSONUtils.toJson(equipmentsBean);
            if(!TextUtils.isEmpty(equipments)){
                PreferenceManagerLite.setString(equipmentsKey, equipments);
            }
        }else{
            PreferenceManagerLite.remove(equipmentsKey);
        }
        // The privilege bean is kept as JSON, and four hidden options are derived from its
        // hidden_profiles map, each true when the map holds "Y" or "y" for that option.
        HiddenPrivilegeBean hiddenPrivilegeBean = loginInfo.hidden_privilege;
        if(hiddenPrivilegeBean != null){
            String hidden_privilege = JSONUtils.toJson(hiddenPrivilegeBean);
            if(!TextUtils.isEmpty(hidden_privilege)){
                PreferenceManagerLite.setString(hiddenPrivilegeKey, hidden_privilege);
            }
            PreferenceManagerLite.setBoolean("option_hidden_room_access",isHiddenRoomAccessIn(loginInfo.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.setBoolean("option_hidden_gift_rank",isHiddenGiftRankIn(loginInfo.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.setBoolean("option_hidden_followings",isHiddenFollowingsIn(loginInfo.hidden_privilege.hidden_profiles));
            PreferenceManagerLite.setBoolean("option_mystery_man",isMysteryManIn(loginInfo.hidden_privilege.hidden_profiles));
        }else{
            PreferenceManagerLite.remove(hiddenPrivilegeKey);
            PreferenceManagerLite.remove("option_hidden_room_access");
            PreferenceManagerLite.remove("option_hidden_gift_rank");
            PreferenceManagerLite.remove("option_hidden_followings");
            PreferenceManagerLite.remove("option_mystery_man");
        }
        // Written on every save, so the bean decides whether gender may be changed.
        PreferenceManagerLite.setBoolean(isModifyGenderKey,loginInfo.is_modify_gender);
        // The three noble keys move together: set from the noble block, or removed when it is
        // absent so getCurrentAuthor builds no NobleBean.
        NobleBean noble = loginInfo.noble;
        if(noble != null){
            PreferenceManagerLite.setString(nobleIdKey, noble.id);
            PreferenceManagerLite.setString(mysteryIdKey, loginInfo.noble.mystery_id);
            PreferenceManagerLite.setBoolean(mysteryOnlineKey, loginInfo.noble.mystery_online);
        }else{
            PreferenceManagerLite.remove(nobleIdKey);
            PreferenceManagerLite.remove(mysteryIdKey);
            PreferenceManagerLite.remove(mysteryOnlineKey);
        }
    }

    public static void setSunTaskFinish(int finish) {
        PreferenceManagerLite.setInt(sunTaskFinishKey, finish);
    }

    /**
     * Clears the in-memory user, the Hawk bean and most preference keys of the signed-in user.
     * switchUser 0 also removes hasPass, source and phone number; any other value keeps those
     * three.
     */
    public static void clearUserData(int switchUser) {
        // Clearing the in-memory bean first means getCachedUser returns null from here on.
        cachedUser = null;
        Hawk.delete(userLoginInfoKey);
        PreferenceManagerLite.remove(teenagersModeKey);
        PreferenceManagerLite.remove(userIsShowAddSkillKey);
        PreferenceManagerLite.remove(isSkillAuthKey);
        PreferenceManagerLite.remove("my_map_option");

        PreferenceManagerLite.remove("uid");
        PreferenceManagerLite.remove("uid");
        PreferenceManagerLite.remove("display_uid");
        PreferenceManagerLite.remove("token");
        PreferenceManagerLite.remove("token_signature");
        PreferenceManagerLite.remove("nickname");
        PreferenceManagerLite.remove("avatar");
        PreferenceManagerLite.remove("avatar_m");
        PreferenceManagerLite.remove("avatar_1");
        PreferenceManagerLite.remove("signature");
        PreferenceManagerLite.remove(lives);
        PreferenceManagerLite.remove(praisesKey);
        PreferenceManagerLite.remove(followingsKey);
        PreferenceManagerLite.remove(followers);
        PreferenceManagerLite.remove(watches);
        PreferenceManagerLite.remove(hasMbKey);
        PreferenceManagerLite.remove(designationCardKey);
        PreferenceManagerLite.remove(seatBoxKey);
        PreferenceManagerLite.remove(dynamicSeatBoxKey);
        PreferenceManagerLite.remove("isnew");
        PreferenceManagerLite.remove("newbie");
        PreferenceManagerLite.remove("verifiedtype");
        PreferenceManagerLite.remove("realname");
        PreferenceManagerLite.remove("credentials");
        PreferenceManagerLite.remove("gender");
        PreferenceManagerLite.remove("location");
        PreferenceManagerLite.remove("astro");
        PreferenceManagerLite.remove("birthday");

        // Only a switchUser of exactly 0 removes these; a negative or positive value both keep
        // them.
        if(switchUser == 0){
            PreferenceManagerLite.remove(hasPassKey);
            PreferenceManagerLite.remove(sourceKey);
            PreferenceManagerLite.remove(phoneNumberKey);
        }
        PreferenceManagerLite.remove("verified");
        PreferenceManagerLite.remove("verifiedtype");
        PreferenceManagerLite.remove("realname");
        PreferenceManagerLite.remove("credentials");

        PreferenceManagerLite.remove(optionMessageKey);
        PreferenceManagerLite.remove(switchNoticeKey);
        PreferenceManagerLite.remove(rejectLinkPkKey);
        PreferenceManagerLite.remove("option_mystery_man");
        PreferenceManagerLite.remove(optionNoticeKey);
        PreferenceManagerLite.remove(optionReplyKey);
        PreferenceManagerLite.remove(optionDndKey);
        PreferenceManagerLite.remove(optionFollowKey);
        PreferenceManagerLite.remove(optionSixinKey);
        PreferenceManagerLite.remove(optionFollowedSixinKey);
        PreferenceManagerLite.remove(optionCheckDeviceKey);
        PreferenceManagerLite.remove(optionStudentKey);

        PreferenceManagerLite.remove("verified");
        PreferenceManagerLite.remove(verifiedResultStatusKey);
        PreferenceManagerLite.remove(verifiedResultUrlKey);
        PreferenceManagerLite.remove(vsStatusKey);
        PreferenceManagerLite.remove(vsSchoolKey);
        PreferenceManagerLite.remove(vsVerifiedKey);

        PreferenceManagerLite.remove("level");
        PreferenceManagerLite.remove("exp");

        PreferenceManagerLite.remove(charmLinkedKey);
        PreferenceManagerLite.remove(charmLevelKey);

        PreferenceManagerLite.remove(qrcodeKey);
        // Passes the id returned by YoukeHelper.getYoukeUid straight back to
        // YoukeHelper.saveYoukeId.
        YoukeHelper.saveYoukeId(YoukeHelper.getYoukeUid());

        // Removes only the bare prefix key; per-channel keys built by saveGroupMessageNotice carry
        // the channel id and are not named here.
        PreferenceManagerLite.remove(optionGroupMessageNoticeKey);
        PreferenceManagerLite.remove(realnameStatusKey);
        PreferenceManagerLite.remove(realNameAdultKey);
        PreferenceManagerLite.remove(userDefaultTagsKey);
        PreferenceManagerLite.remove(userTagLiveKey);
        PreferenceManagerLite.remove(userTagMakingsListKey);
        PreferenceManagerLite.remove(userTagOccupationKey);

        PreferenceManagerLite.remove(authorLevelKey);
        PreferenceManagerLite.remove(authorExpKey);

        PreferenceManagerLite.remove(isAuthorTaskKey);
        PreferenceManagerLite.remove(optionHiddenNearbyKey);

        PreferenceManagerLite.remove(bindMobileKey);
        PreferenceManagerLite.remove(openAuthorTaskLimitKey);
        PreferenceManagerLite.remove(openAuthorTaskFinishKey);
        PreferenceManagerLite.remove(sunTaskLimitKey);
        PreferenceManagerLite.remove(sunTaskFinishKey);

        PreferenceManagerLite.remove(mbRegionKey);
        PreferenceManagerLite.remove(mbCodeKey);

        PreferenceManagerLite.remove(welfareKey);
        PreferenceManagerLite.remove(sinceRegKey);

        PreferenceManagerLite.remove(signinStatusKey);
        PreferenceManagerLite.remove(signinOpenGiftKey);
        PreferenceManagerLite.remove(signinTotalDaysKey);

        PreferenceManagerLite.remove(equipmentsKey);
        PreferenceManagerLite.remove(hiddenPrivilegeKey);

        PreferenceManagerLite.remove("option_hidden_room_access");
        PreferenceManagerLite.remove("option_hidden_gift_rank");
        PreferenceManagerLite.remove("option_hidden_followings");

        PreferenceManagerLite.remove(optionPengpengFollowKey);
        PreferenceManagerLite.remove("option_mystery_man");

        PreferenceManagerLite.remove(isModifyGenderKey);
        PreferenceManagerLite.remove(nobleIdKey);

        PreferenceManagerLite.remove(mysteryIdKey);

        PreferenceManagerLite.remove("noble_invisible_dialog_not_show_again");
        PreferenceManagerLite.remove(privacyProtocolDialogTypeKey);

        PreferenceManagerLite.remove(isShowBigAnimKey);

        // Removes the key without a uid suffix, while saveSearchHistoryUids and
        // getSearchHistoryUids add the uid to the key.
        PreferenceManagerLite.remove(searchHistoryUidKey);
    }

    /**
     * The key uses the uid current at call time, so after setUid moves to another account this
     * returns that account's list.
     */
    public static List<String> getSearchHistoryUids(Class<String> cls){
        return PreferenceManagerLite.getList(searchHistoryUidKey + getUid(),cls);
    }

    /**
     * Writes only the Hawk bean; callers who also need the per-field keys updated must call
     * saveUserInfo instead.
     */
    public static void saveLoginInfo(AuchorMeBean loginInfo) {
        Hawk.put(userLoginInfoKey, loginInfo);
    }

    public static void setSunTaskLimit(int limit) {
        PreferenceManagerLite.setInt(sunTaskLimitKey, limit);
    }

    /**
     * An empty copy string writes nothing to the clipboard and shows the string resource a.
     * Otherwise the text is copied with the label from string resource B0, then the given toast is
     * shown, or the string resource b when the toast is empty.
     */
    public static void copyToClipboard(String copy, String toast) {
        if (!TextUtils.isEmpty(copy)) {
            ClipboardManager cmb = (ClipboardManager) AppEnvLite.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(StringUtilsLite.getStringRes(R.string.B0), copy));
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.showShortToast(AppEnvLite.getContext(),toast);
            } else {
                ToastUtils.showShortToastRes(AppEnvLite.getContext(),R.string.b);
            }
        } else {
            ToastUtils.showShortToastRes(AppEnvLite.getContext(),R.string.a);
        }
    }

    public static int getHiddenGuardRank(){
        return PreferenceManagerLite.getInt(optionHiddenGuardRankKey,0);
    }

    public static void setAvlTimeLen(int len){
        PreferenceManagerLite.setInt(avlTimeLenKey,len);
    }

    public static void setSunTaskSun(int sun) {
        PreferenceManagerLite.setInt(sunTaskSunKey, sun);
    }

    /**
     * Returns null when no token is stored; otherwise builds a fresh AuchorMeBean from the stored
     * keys rather than from the Hawk bean, so it reflects any setter called since the last save.
     */
    @Nullable
    public static AuchorBean getCurrentAuthor() {
        if (!hasToken()) {
            return null;
        }
        AuchorMeBean author = new AuchorMeBean();
        author.uid = getUid();
        author.display_uid = getDisplayUid();
        author.nickname = getNickname();
        author.avatar = getAvatar();
        author.avatar_m = getAvatarMedium();
        author.avatar_l = getAvatar1();
        author.signature = getSignature();
        author.vs_status = getVsStatus();
        // Equipments and hidden privilege come back from their stored JSON and are null when
        // nothing was stored.
        author.equipments = UserUtils.getEquipments();
        author.hidden_privilege = UserUtils.getHiddenPrivilege();
        // vehicle_enable is set true every time, independent of any stored value.
        author.vehicle_enable = true;
        author.newbiew = isNewbie();
        // A NobleBean is built only when a noble id is stored, so after saveUserInfo removed the
        // noble keys the author has no noble.
        if(!TextUtils.isEmpty(UserUtils.getNobleId())){
            NobleBean noble = new NobleBean();
            noble.id = UserUtils.getNobleId();
            // mystery_online is filled from isMysteryMan, i.e. the option_mystery_man key with its
            // default of true, not from the stored mystery_online key.
            noble.mystery_online = UserUtils.isMysteryMan();
            noble.mystery_id = UserUtils.getMysteryId();
            author.noble = noble;
        }
        // Verification info is attached only when isVerified is true, using the stored type,
        // credentials and real name.
        if (UserUtils.isVerified()) {
            author.verifiedinfo = new VerifiedBean();
            author.verifiedinfo.type = getVerifiedType();
            author.verifiedinfo.credentials = getCredentials();
            author.verifiedinfo.realname = getRealname();
        }
        // A positive medal level becomes a one-item list; a stored level of 3 gives a single
        // MedalBean("tuhao", "3"). Zero or a missing level leaves medal unset.
        int medal = getTuhaoMedal();
        if (medal > 0) {
            ArrayList<MedalBean> medalBeans = new ArrayList<>();
            MedalBean medalBean = new MedalBean("tuhao", String.valueOf(medal));
            medalBeans.add(medalBean);
            author.medal = medalBeans;
        }
        author.is_modify_gender = UserUtils.isModifyGender();
        return author;
    }

    public static boolean isSettingSound(){
        return PreferenceManagerLite.getBoolean(settingSoundKey,true);
    }

    public static void setAvlTimeLenMax(int lenMax){
        PreferenceManagerLite.setInt(avlTimeLenMaxKey,lenMax);
    }

    public static void setSwitchNotice(boolean isOpen){
        PreferenceManagerLite.setBoolean(switchNoticeKey,isOpen);
    }

    public static int getAvlTimeLen(){
        return PreferenceManagerLite.getInt(avlTimeLenKey,0);
    }

    public static boolean isShowAddMoment() {
        return PreferenceManagerLite.getBoolean(showAddMomentKey, false);
    }

    public static void setHasMb(boolean hasMb) {
        PreferenceManagerLite.setBoolean(hasMbKey, hasMb);
    }

    public static void setTalentVerifiedDisplay(String display){
        PreferenceManagerLite.setString(talentVerifiedDisplayKey,display);
    }

    public static int getAvlTimeLenMax(){
        return PreferenceManagerLite.getInt(avlTimeLenMaxKey,0);
    }

    /**
     * Splits the stored entry on "_" and, if any part equals owner, returns whether the second
     * part is exactly "Y". With "42_Y" stored, owner "42" gives true and "42_N" gives false; a
     * different owner or nothing stored falls through to true.
     */
    public static boolean isShowBigAnim(String owner){
        // stored as "<uid>_<flag>", see saveBigAnimShown
        String anim = PreferenceManagerLite.getString(isShowBigAnimKey);
        if(!TextUtils.isEmpty(anim)){
            String[] dt = anim.split("_");
            if(dt != null && dt.length > 1){
                for(String one : dt){
                    if(one.equals(owner)){
                        // dt[1] is checked whichever part matched, so the flag always comes from
                        // the second piece.
                        return dt[1].equals(yesValue);
                    }
                }
            }
        }
        // The default is to show the animation when no entry matches.
        return true;
    }

    public static void setCharmLevel(int level){
        PreferenceManagerLite.setInt(charmLevelKey,level);
    }

    public static void setTalentVerifiedUrl(String url){
        PreferenceManagerLite.setString(talentVerifiedUrlKey,url);
    }

    public static int getCharmLevel(){
        return PreferenceManagerLite.getInt(charmLevelKey,0);
    }

    public static int getShowTeenModeDialog(){
        return PreferenceManagerLite.getInt(showTeenModeDialogKey,0);
    }

    public static void setCheckDevice(boolean isOpen){
        PreferenceManagerLite.setBoolean(optionCheckDeviceKey,isOpen);
    }

    public static void setTeenModeDialogType(int teenModeDialogType){
        PreferenceManagerLite.setInt(teenModeDialogTypeKey,teenModeDialogType);
    }

    public static boolean isCheckDevice(){
        return PreferenceManagerLite.getBoolean(optionCheckDeviceKey,false);
    }

    public static String getSignInUrl() {
        return PreferenceManagerLite.getString(signInUrlKey);
    }

    public static void setDesignationCard(String designationCard){
        PreferenceManagerLite.setString(designationCardKey,designationCard);
    }

    public static void setTeenagersMode(boolean teenagersMode){
        PreferenceManagerLite.setBoolean(teenagersModeKey,teenagersMode);
    }

    /**
     * Returns "" instead of null when the designation card was removed, as saveUserInfo does for
     * an empty card.
     */
    public static String getDesignationCard() {
        return PreferenceManagerLite.getStringOrDefault(designationCardKey,"");
    }

    /**
     * Reads true until a signin block has stored an open-gift flag.
     */
    public static boolean isSigninOpenGift() {
        return PreferenceManagerLite.getBoolean(signinOpenGiftKey, true);
    }

    public static void setFbdEndTime(String fbdEndTime){
        PreferenceManagerLite.setString(fbdEndTimeKey,fbdEndTime);
    }

    /**
     * true is stored as 1 and false as 0; isRejectOrderPk reads it back with a default of 0.
     */
    public static void setRejectOrderPk(boolean isRejectOrderPk){
        PreferenceManagerLite.setInt(rejectOrderPkKey,isRejectOrderPk?1:0);
    }

    /**
     * Returns null when nothing is stored; otherwise the JSON written by saveUserInfo is parsed
     * back with JSONUtils.
     */
    public static EquipmentsBean getEquipments() {
        EquipmentsBean e = null;
        String equipments = PreferenceManagerLite.getString(equipmentsKey);
        if(!TextUtils.isEmpty(equipments)){
            e = JSONUtils.fromJson(EquipmentsBean.class, equipments);
        }
        return e;
    }

    public static boolean isSigninStatus() {
        return PreferenceManagerLite.getBoolean(signinStatusKey, false);
    }

    public static void setFbdStartTime(String fbdStartTime){
        PreferenceManagerLite.setString(fbdStartTimeKey,fbdStartTime);
    }

    public static void setAstro(String astro) {
        PreferenceManagerLite.setString("astro", astro);
    }

    public static String getFbdEndTime(){
        return PreferenceManagerLite.getString(fbdEndTimeKey);
    }

    public static int getSigninTotalDays() {
        return PreferenceManagerLite.getInt(signinTotalDaysKey, 0);
    }

    public static void setAvatar(String avatar) {
        PreferenceManagerLite.setString("avatar", avatar);
    }

    public static String getFbdStartTime(){
        return PreferenceManagerLite.getString(fbdStartTimeKey);
    }

    /**
     * Reads true when no student option has been stored.
     */
    public static boolean isOptionStudent(){
        return PreferenceManagerLite.getBoolean(optionStudentKey,true);
    }

    public static void setOptionFollowedSixin(boolean opt){
        PreferenceManagerLite.setBoolean(optionFollowedSixinKey,opt);
    }

    public static void setAvatarL(String avatarL) {
        PreferenceManagerLite.setString("avatar_1", avatarL);
    }

    /**
     * Returns the stored vs_school value, which saveUserInfo fills only when vs_status is 2 and
     * otherwise sets to "".
     */
    public static String getFallbackZero(){
        String vs_school = PreferenceManagerLite.getString(vsSchoolKey);
        return vs_school;
    }

    /**
     * The channel id is appended to the key, so each channel keeps its own int;
     * getGroupMessageNotice reads it back with a default of 1.
     */
    public static void saveGroupMessageNotice(String channelId, int key) {
        PreferenceManagerLite.setInt(optionGroupMessageNoticeKey + channelId, key);
    }

    public static void setAvatarM(String avatarM) {
        PreferenceManagerLite.setString("avatar_m", avatarM);
    }

    public static boolean isOptionFollowedSixin(){
        return PreferenceManagerLite.getBoolean(optionFollowedSixinKey,false);
    }

    public static int getVsStatus(){
        int vs_status = PreferenceManagerLite.getInt(vsStatusKey, 0);
        return vs_status;
    }

    public static void setCharmLinked(boolean linked){
        PreferenceManagerLite.setBoolean(charmLinkedKey,linked);
    }

    public static void setBirthday(String birthday) {
        PreferenceManagerLite.setString("birthday", birthday);
    }

    /**
     * The body is empty, so calling it changes no stored state.
     */
    public static void noOp(int flyFreeNum) {
    }

    /**
     * Returns the constant 0 without reading any preference.
     */
    public static int getFlyFreeNum() {
        return 0;
    }

    /**
     * A channel never saved reads as 1.
     */
    public static int getGroupMessageNotice(String channelId) {
        return PreferenceManagerLite.getInt(optionGroupMessageNoticeKey + channelId, 1);
    }

    public static boolean isVsVerified() {
        return PreferenceManagerLite.getBoolean(vsVerifiedKey, false);
    }

    public static void setHadSignIn(boolean hadSignIn) {
        PreferenceManagerLite.setBoolean(hadSignInKey, hadSignIn);
    }

    public static void setDefaultTags(String jsonstr) {
        PreferenceManagerLite.setString(userDefaultTagsKey, jsonstr);
    }

    public static boolean isOptionHiddenFeed(){
        return PreferenceManagerLite.getBoolean(optionHiddenFeedKey,false);
    }

    public static int getSunTaskFinish() {
        return PreferenceManagerLite.getInt(sunTaskFinishKey, 0);
    }

    public static void setHasPass(boolean hasPass) {
        PreferenceManagerLite.setBoolean(hasPassKey, hasPass);
    }

    public static void setExp(long exp){
        PreferenceManagerLite.setLong("exp", exp);
    }

    public static boolean isOptionHiddenLive(){
        return PreferenceManagerLite.getBoolean(optionHiddenLiveKey,false);
    }

    public static int getSunTaskLimit() {
        return PreferenceManagerLite.getInt(sunTaskLimitKey, 0);
    }

    public static void setOptionHiddenFeed(boolean opt){
        PreferenceManagerLite.setBoolean(optionHiddenFeedKey,opt);
    }

    public static void setGender(String gender) {
        PreferenceManagerLite.setString("gender", gender);
    }

    public static boolean isOptionHiddenUser(){
        return PreferenceManagerLite.getBoolean(optionHiddenUserKey,false);
    }

    public static int getSunTaskSun() {
        return PreferenceManagerLite.getInt(sunTaskSunKey, 0);
    }

    public static void setOptionHiddenLive(boolean opt){
        PreferenceManagerLite.setBoolean(optionHiddenLiveKey,opt);
    }

    public static void setLevel(int level){
        PreferenceManagerLite.setInt("level", level);
    }

    /**
     * Returns null when no privilege JSON is stored, which saveUserInfo causes by removing the key
     * when the bean has no hidden_privilege.
     */
    public static HiddenPrivilegeBean getHiddenPrivilege(){
        HiddenPrivilegeBean privilege = null;
        String hidden_privilege = PreferenceManagerLite.getString(hiddenPrivilegeKey);
        if(!TextUtils.isEmpty(hidden_privilege)){
            privilege = JSONUtils.fromJson(HiddenPrivilegeBean.class,hidden_privilege);
        }
        return privilege;
    }

    /**
     * Reads true until profiles or setSwitchNotice stores a value.
     */
    public static boolean isSwitchNotice(){
        return PreferenceManagerLite.getBoolean(switchNoticeKey,true);
    }

    public static void setOptionHiddenUser(boolean opt){
        PreferenceManagerLite.setBoolean(optionHiddenUserKey,opt);
    }

    public static void setLocation(String location) {
        PreferenceManagerLite.setString("location", location);
    }

    public static boolean isOptionHiddenFollowings(){
        return PreferenceManagerLite.getBoolean("option_hidden_followings",false);
    }

    /**
     * Falls back to the string resource C0 when no display value is stored.
     */
    public static String getTalentVerifiedDisplay(){
        return PreferenceManagerLite.getStringOrDefault(talentVerifiedDisplayKey,StringUtilsLite.getStringRes(R.string.C0));
    }

    public static void setOptionHiddenFollowings(boolean opt){
        PreferenceManagerLite.setBoolean("option_hidden_followings",opt);
    }

    public static void setNickname(String nickname) {
        PreferenceManagerLite.setString("nickname", nickname);
    }

    public static boolean isOptionHiddenGiftRank(){
        return PreferenceManagerLite.getBoolean("option_hidden_gift_rank",false);
    }

    /**
     * Falls back to defaultTalentVerifiedUrl until saveUserInfo or setTalentVerifiedUrl stores
     * one.
     */
    public static String getTalentVerifiedUrl(){
        return PreferenceManagerLite.getStringOrDefault(talentVerifiedUrlKey,defaultTalentVerifiedUrl);
    }

    public static void setOptionHiddenGiftRank(boolean opt){
        PreferenceManagerLite.setBoolean("option_hidden_gift_rank",opt);
    }

    public static void setPhoneNumber(String phone_number) {
        PreferenceManagerLite.setString(phoneNumberKey, phone_number);
    }

    public static boolean isOptionHiddenNearby(){
        return PreferenceManagerLite.getBoolean(optionHiddenNearbyKey,false);
    }

    public static int getTeenModeDialogType(){
        return PreferenceManagerLite.getInt(teenModeDialogTypeKey,0);
    }

    public static void setOptionHiddenNearby(boolean opt){
        PreferenceManagerLite.setBoolean(optionHiddenNearbyKey,opt);
    }

    public static void setSeatBox(String seatBoxId){
        PreferenceManagerLite.setString(seatBoxKey,seatBoxId);
    }

    public static boolean isOptionHiddenRoomAccess(){
        return PreferenceManagerLite.getBoolean("option_hidden_room_access",false);
    }

    /**
     * Only a stored 1 means reject; the default 0 and any other int mean false.
     */
    public static boolean isRejectOrderPk() {
        return PreferenceManagerLite.getInt(rejectOrderPkKey, 0) == 1;
    }

    public static void setOptionHiddenRoomAccess(boolean opt){
        PreferenceManagerLite.setBoolean("option_hidden_room_access",opt);
    }

    public static void setUserShowBubbleTime(long time){
        PreferenceManagerLite.setLong(userShowBubbleTimeKey,time);
    }

    public static long getAuthorExp() {
        return PreferenceManagerLite.getLong(authorExpKey, 0);
    }

    public static String getBirthday() {
        return PreferenceManagerLite.getString("birthday");
    }

    public static void setAuthorExp(long authorExp) {
        PreferenceManagerLite.setLong(authorExpKey, authorExp);
    }

    public static void setSignature(String sign) {
        PreferenceManagerLite.setString("signature", sign);
    }

    public static int getAuthorLevel() {
        return PreferenceManagerLite.getInt(authorLevelKey, 0);
    }

    public static String getDefaultTags() {
        return PreferenceManagerLite.getString(userDefaultTagsKey);
    }

    public static void setAuthorLevel(int authorLevel) {
        PreferenceManagerLite.setInt(authorLevelKey, authorLevel);
    }

    public static void setSource(String source) {
        PreferenceManagerLite.setString(sourceKey, source);
    }

    public static String getIdenSource(){
        // Returns "" when unset, matching the "" that saveUserInfo writes for a null iden_source.
        return PreferenceManagerLite.getStringOrDefault(idenSourceKey,"");
    }

    public static String getDynamicSeatBox(){
        return PreferenceManagerLite.getStringOrDefault(dynamicSeatBoxKey,"");
    }

    public static void setIsNew(boolean isNew) {
        PreferenceManagerLite.setBoolean("isnew", isNew);
    }

    public static void setUserTagOccupation(String userTagOccupation){
        PreferenceManagerLite.setString(userTagOccupationKey,userTagOccupation);
    }

    /**
     * synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same one.
     */
    public static synchronized UserUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UserUtils();
        }
        return sInstance;
    }

    public static boolean isSkillAuth() {
        return PreferenceManagerLite.getBoolean(isSkillAuthKey,false);
    }

    public static void setIsNew2(boolean isNew2) {
        PreferenceManagerLite.setBoolean("isnew2", isNew2);
    }

    public static void setTuhaoMedal(int level){
        PreferenceManagerLite.setInt("tuhao_medal",level);
    }

    /**
     * Maps the stored gender string case-sensitively: "F" gives 2, "M" gives 1, and null, "f" or
     * any other value gives 0.
     */
    public static int getGenderCode() {
        int genderCode = 0;
        String gender = getGender();
        if (gender != null) {
            if ("F".equals(gender)) {
                genderCode = 2;
            } else if ("M".equals(gender)) {
                genderCode = 1;
            }
        }

        return genderCode;
    }

    public static String getPhoneNumber() {
        return PreferenceManagerLite.getString(phoneNumberKey);
    }

    /**
     * An empty uid is ignored; otherwise the single stored entry is replaced, so
     * saveBigAnimShown("42", "N") stores "42_N" and isShowBigAnim("42") then returns false.
     */
    public static void saveBigAnimShown(String uid,String isShow){
        if(!TextUtils.isEmpty(uid)){
            PreferenceManagerLite.setString(isShowBigAnimKey,uid+"_"+isShow);
        }
    }

    public static void setUsign(String usign) {
        PreferenceManagerLite.setString("usign", usign);
    }

    public static boolean isNew() {
        return PreferenceManagerLite.getBoolean("isnew", false);
    }

    public static String getSeatBox(){
        return PreferenceManagerLite.getStringOrDefault(seatBoxKey,"");
    }

    public static void setShowUserNew2H5(boolean isShowUserNew2H5) {
        PreferenceManagerLite.setBoolean("show_user_new2_h5", isShowUserNew2H5);
    }

    /**
     * A null result is ignored, leaving the earlier status and URL; otherwise both are written
     * together.
     */
    public static void setVerifiedResult(final VerifiedResultBean verifiedResult) {
        if (verifiedResult != null) {
            PreferenceManagerLite.setInt(verifiedResultStatusKey, verifiedResult.status);
            PreferenceManagerLite.setString(verifiedResultUrlKey, verifiedResult.url);
        }
    }

    public static boolean isShowUserNew2H5() {
        return PreferenceManagerLite.getBoolean("show_user_new2_h5",false);
    }

    public static long getUserShowBubbleTime(){
        return PreferenceManagerLite.getLong(userShowBubbleTimeKey,0);
    }

    public static void setVerifiedResultStatus(int status) {
        PreferenceManagerLite.setInt(verifiedResultStatusKey, status);
    }

    /**
     * Always returns a new list: an empty or missing value gives an empty list, and "a;b;c" gives
     * ["a", "b", "c"].
     */
    public static List<String> getMakingsTags(){
        List<String> list = new ArrayList<>();
        String makings_tags = PreferenceManagerLite.getString(userTagMakingsListKey);
        if(!TextUtils.isEmpty(makings_tags)){
            String[] tags = makings_tags.split(";");
            list.addAll(Arrays.asList(tags));
        }
        return list;
    }

    public static long getSinceReg() {
        return PreferenceManagerLite.getLong(sinceRegKey, 0);
    }

    public static void setHideCredentials(boolean hideCredentials) {
        PreferenceManagerLite.setBoolean("hide_credentials",hideCredentials);
    }

    public static String getSource() {
        return PreferenceManagerLite.getString(sourceKey);
    }

    /**
     * Sets only the in-memory bean; nothing is written to Hawk or preferences, so it is lost when
     * the process ends.
     */
    public static void setCachedUser(AuchorMeBean user) {
        cachedUser = user;
    }

    public static void setHideRealname(boolean hideRealname) {
        PreferenceManagerLite.setBoolean("hide_realname",hideRealname);
    }

    public static String getUserTagOccupation(){
        return PreferenceManagerLite.getString(userTagOccupationKey);
    }

    /**
     * Writes false rather than removing the key, so the stored value no longer depends on the
     * default.
     */
    public static void resetModifyGender(){
        PreferenceManagerLite.setBoolean(isModifyGenderKey,false);
    }

    public static boolean isWelfare() {
        return PreferenceManagerLite.getInt(welfareKey, 0) == 1;
    }

    /**
     * Returns null until setCachedUser is called and again after clearUserData.
     */
    public static AuchorMeBean getCachedUser() {
        return cachedUser;
    }

    public static int getTuhaoMedal(){
        return PreferenceManagerLite.getInt("tuhao_medal",0);
    }

    public static void setUserNew2H5Url(String userNew2H5Url) {
        PreferenceManagerLite.setString("user_new2_h5_url", userNew2H5Url);
    }

    public static String getMysteryId(){
        return PreferenceManagerLite.getString(mysteryIdKey);
    }

    public static String getUsign() {
        return PreferenceManagerLite.getString("usign");
    }

    public static void setNewbie(boolean newbie) {
        PreferenceManagerLite.setBoolean("newbie", newbie);
    }

    public static String getUserNew2H5Url() {
        return PreferenceManagerLite.getString("user_new2_h5_url");
    }

    public static int getVerifiedResultStatus() {
        return PreferenceManagerLite.getInt(verifiedResultStatusKey, 0);
    }

    public static void setOptionFollow(boolean opt){
        PreferenceManagerLite.setBoolean(optionFollowKey,opt);
    }

    public static String getNobleId() {
        return PreferenceManagerLite.getString(nobleIdKey);
    }

    public static String getVerifiedResultUrl() {
        return PreferenceManagerLite.getString(verifiedResultUrlKey);
    }

    public static void setOptionDnd(boolean opt){
        PreferenceManagerLite.setBoolean(optionDndKey,opt);
    }

    public static boolean isOptionFollow() {
        return PreferenceManagerLite.getBoolean(optionFollowKey,true);
    }

    public static boolean isHideCredentials() {
        return PreferenceManagerLite.getBoolean("hide_credentials",false);
    }

    public static void setOptionNotice(boolean opt){
        PreferenceManagerLite.setBoolean(optionNoticeKey,opt);
    }

    public static boolean isOptionDnd() {
        return PreferenceManagerLite.getBoolean(optionDndKey,true);
    }

    public static boolean isHideRealname() {
        return PreferenceManagerLite.getBoolean("hide_realname",false);
    }

    public static void setOptionMessage(boolean opt){
        PreferenceManagerLite.setBoolean(optionMessageKey,opt);
    }

    public static boolean isOptionNotice() {
        return PreferenceManagerLite.getBoolean(optionNoticeKey,false);
    }

    public static boolean isCharmLinked(){
        return PreferenceManagerLite.getBoolean(charmLinkedKey,false);
    }

    public static void setOptionReply(boolean opt){
        PreferenceManagerLite.setBoolean(optionReplyKey,opt);
    }

    public static boolean isOptionMessage() {
        return PreferenceManagerLite.getBoolean(optionMessageKey,true);
    }

    public static boolean isHadSignIn() {
        return PreferenceManagerLite.getBoolean(hadSignInKey, false);
    }

    public static void setOptionSixin(boolean opt){
        PreferenceManagerLite.setBoolean(optionSixinKey,opt);
    }

    public static boolean isOptionReply() {
        return PreferenceManagerLite.getBoolean(optionReplyKey,true);
    }

    public static boolean isHasPass() {
        return PreferenceManagerLite.getBoolean(hasPassKey, false);
    }

    public static void setIsAuthorTask(int isAuthorTask) {
        PreferenceManagerLite.setInt(isAuthorTaskKey,isAuthorTask);
    }

    public static boolean isOptionSixin() {
        return PreferenceManagerLite.getBoolean(optionSixinKey,true);
    }

    /**
     * True only when a token signature is stored and it differs from the string resource C0.
     */
    public static boolean isDisplayNameSet() {
        String tokenSignature = getTokenSignature();
        return !TextUtils.isEmpty(tokenSignature)
                && !StringUtilsLite.getStringRes(R.string.C0).equals(tokenSignature);
    }

    public static void setOpenAuthorTaskFinish(int finish) {
        PreferenceManagerLite.setInt(openAuthorTaskFinishKey, finish);
    }

    public static int getOpenAuthorTaskFinish() {
        return PreferenceManagerLite.getInt(openAuthorTaskFinishKey, 0);
    }

    /**
     * A source of "mobile" returns true at once; otherwise the result is the hasmb flag, false
     * when unset.
     */
    public static boolean isMobileBound() {
        if (TextUtils.equals(getSource(), "mobile")) {
            return true;
        }
        return PreferenceManagerLite.getBoolean(hasMbKey, false);
    }

    public static void setOpenAuthorTaskLimit(int limit) {
        PreferenceManagerLite.setInt(openAuthorTaskLimitKey, limit);
    }

    public static int getOpenAuthorTaskLimit() {
        return PreferenceManagerLite.getInt(openAuthorTaskLimitKey, 0);
    }

    public static boolean isModifyGender(){
        return PreferenceManagerLite.getBoolean(isModifyGenderKey, false);
    }

    public static void setOptionMysteryMan(boolean opt){
        PreferenceManagerLite.setBoolean("option_mystery_man",opt);
    }

    /**
     * Same rule as isMysteryManIn: a null map or missing key gives false, "Y" or "y" gives true.
     */
    public static boolean isHiddenFollowingsIn(HashMap<String,String> options){
        return (options != null && yesValue.equalsIgnoreCase(options.get("option_hidden_followings")));
    }

    public static int getIsAuthorTask() {
        return PreferenceManagerLite.getInt(isAuthorTaskKey, 0);
    }

    public static void setRealnameAdult(boolean hasPass) {
        PreferenceManagerLite.setBoolean(realNameAdultKey, hasPass);
    }

    /**
     * Same case-insensitive "Y" check, applied to option_hidden_gift_rank.
     */
    public static boolean isHiddenGiftRankIn(HashMap<String,String> options){
        return (options != null && yesValue.equalsIgnoreCase(options.get("option_hidden_gift_rank")));
    }

    /**
     * Reads true when the adult flag was never stored or has been removed by clearUserData.
     */
    public static boolean isRealnameAdult() {
        return PreferenceManagerLite.getBoolean(realNameAdultKey, true);
    }

    public static void setRealnameStatus(boolean status){
        PreferenceManagerLite.setBoolean(realnameStatusKey,status);
    }

    /**
     * Same case-insensitive "Y" check, applied to option_hidden_room_access.
     */
    public static boolean isHiddenRoomAccessIn(HashMap<String,String> options){
        return (options != null && yesValue.equalsIgnoreCase(options.get("option_hidden_room_access")));
    }

    public static boolean isUserShowAddSkill(){
        return PreferenceManagerLite.getBoolean(userIsShowAddSkillKey,false);
    }

    public static void setRejectLinkPk(boolean isLinkPk){
        PreferenceManagerLite.setBoolean(rejectLinkPkKey,isLinkPk);
    }

    /**
     * Instance method reached through getInstance; an empty code is ignored, so the stored one
     * stays.
     */
    public void setMbCode(String temp) {
        if (!TextUtils.isEmpty(temp)) {
            PreferenceManagerLite.setString(mbCodeKey, temp);
        }
    }

    /**
     * An empty region is ignored, leaving the stored region in place.
     */
    public void setMbRegion(String temp) {
        if (!TextUtils.isEmpty(temp)) {
            PreferenceManagerLite.setString(mbRegionKey, temp);
        }
    }

    /**
     * Falls back to StringUtilsLite.getDefaultCountryCode when the stored code is empty, which
     * includes the case where saveUserInfo wrote an empty mbcode.
     */
    public String getMbCode() {
        String mbCode = PreferenceManagerLite.getString(mbCodeKey);
        if (TextUtils.isEmpty(mbCode)) {
            mbCode = StringUtilsLite.getDefaultCountryCode();
        }

        return mbCode;
    }

    /**
     * Falls back to StringUtilsLite.getDefaultText when no region is stored.
     */
    public String getMbRegion() {
        String mbRegion = PreferenceManagerLite.getString(mbRegionKey);
        if (TextUtils.isEmpty(mbRegion)) {
            mbRegion = StringUtilsLite.getDefaultText();
        }

        return mbRegion;
    }

    /** Key of the logged-in user's bean. */
    public static final String PREF_USER_KEY = userLoginInfoKey;
    /**
     * The refuse-invite, push-disabled, status-label and special-user keys are read and written
     * only through the methods below; neither saveUserInfo nor clearUserData touches them.
     */
    public static final String optionRefuseInviteKey = "option_refuse_invite";
    public static final String optionPushDisabledKey = "option_push_disabled";
    public static final String userStatusLabelKey = "user_status_label";
    public static final String specialUserKey = "is_special_user";
    /**
     * A room id is appended to this prefix, so each room keeps its own gift effects setting.
     */
    private static final String giftEffectsKeyPrefix = "gift_effects_";

    public static boolean isRefuseInvite() {
        return PreferenceManagerLite.getBoolean(optionRefuseInviteKey, false);
    }

    public static void setRefuseInvite(boolean refuse) {
        PreferenceManagerLite.setBoolean(optionRefuseInviteKey, refuse);
    }

    public static boolean isPushDisabled() {
        return PreferenceManagerLite.getBoolean(optionPushDisabledKey, false);
    }

    /**
     * True when any non-empty status label string is stored.
     */
    public static boolean hasStatusLabel() {
        return !TextUtils.isEmpty(PreferenceManagerLite.getString(userStatusLabelKey));
    }

    public static boolean isSpecialUser() {
        return PreferenceManagerLite.getBoolean(specialUserKey, false);
    }

    /** Gift effects in room liveId are shown unless turned off there ("N"). */
    public static boolean isGiftEffectsShown(String liveId) {
        // Missing values read as "Y", so effects stay on; only an exact "N" turns them off, and
        // "n" or any other string still shows them.
        return !"N".equals(PreferenceManagerLite.getString(giftEffectsKeyPrefix + liveId, "Y"));
    }

    public static void setGiftEffectsShown(String liveId, String shown) {
        PreferenceManagerLite.setString(giftEffectsKeyPrefix + liveId, shown);
    }

    /** Applies the options of the stored login info again. */
    public static void refreshUserOptions() {
        // Replays the Hawk bean through saveUserInfo, which also rewrites the Hawk bean, the uid
        // and the token keys. Any setter call since the last save is overwritten wherever the bean
        // carries that field; for example setOptionDnd(false) reverts to the profiles value when
        // profiles is present.
        AuchorMeBean info = getLoginInfo();
        if (info != null) {
            saveUserInfo(info);
        }
    }
}
