/*
 * Holds one user's profile data as plain fields with getters and setters, and groups the nested
 * parts (skills, impression tags, sign-in state, verification info and result, hidden privilege,
 * black card) into static nested classes. No method computes anything. Each getter returns its
 * field as stored and each setter overwrites it. So an unset number reads as 0, an unset flag as
 * false, and an unset object, string or list as null. A few members are public fields with no
 * accessors, and one nested class declares getters only. NewNobleBean is imported solely for the
 * type of one public field.
 */
package com.bralefen.yuewan.bean;

import com.bralefen.bean.NewNobleBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Every profile field below is private except free_count and the four new_ fields at the end,
 * which callers read and write directly.
 */
public class MineUserInfoBean extends BaseBean {

  /**
   * One entry of the skills list. price and order_num are whole ints, while score is kept as a
   * String, so comparing scores as numbers means parsing them first and handling null.
   */
  public static class SkillsBean {
    private String cover;
    private List<String> label;
    private String name;
    private int order_num;
    private int price;
    private String score;
    private int status;
    private String unit;
    private String unit_hint;
    /**
     * A primitive int, so a skill whose id was never set reads as 0 and cannot be told apart from
     * an id of 0.
     */
    private int user_skill_id;

    public String getCover() {
      return cover;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through the result change this
     * bean.
     */
    public List<String> getLabel() {
      return label;
    }

    public String getName() {
      return name;
    }

    public int getOrder_num() {
      return order_num;
    }

    public int getPrice() {
      return price;
    }

    public String getScore() {
      return score;
    }

    public int getStatus() {
      return status;
    }

    public String getUnit() {
      return unit;
    }

    public String getUnit_hint() {
      return unit_hint;
    }

    public int getUser_skill_id() {
      return user_skill_id;
    }

    public void setCover(String cover) {
      this.cover = cover;
    }

    public void setLabel(List<String> label) {
      this.label = label;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setOrder_num(int order_num) {
      this.order_num = order_num;
    }

    public void setPrice(int price) {
      this.price = price;
    }

    public void setScore(String score) {
      this.score = score;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public void setUnit(String unit) {
      this.unit = unit;
    }

    public void setUnit_hint(String unit_hint) {
      this.unit_hint = unit_hint;
    }

    public void setUser_skill_id(int user_skill_id) {
      this.user_skill_id = user_skill_id;
    }
  }

  /**
   * Wraps a single list of impression strings. The outer bean reaches it through tags, so reading
   * impressions needs two null checks: one for tags, then one for the list.
   */
  public static class TagsBean {
    private List<String> impressions;

    public List<String> getImpressions() {
      return impressions;
    }

    public void setImpressions(List<String> impressions) {
      this.impressions = impressions;
    }
  }

  /**
   * Sign-in state made of two flags and a day count. The boolean getters use the is prefix, so
   * status is read through isStatus rather than getStatus, and totaldays is 0 until set.
   */
  public static class SigninBean {
    private boolean openGift;
    private boolean status;
    private int totaldays;

    public int getTotaldays() {
      return totaldays;
    }

    public boolean isOpenGift() {
      return openGift;
    }

    public boolean isStatus() {
      return status;
    }

    public void setOpenGift(boolean openGift) {
      this.openGift = openGift;
    }

    public void setStatus(boolean status) {
      this.status = status;
    }

    public void setTotaldays(int totaldays) {
      this.totaldays = totaldays;
    }
  }

  /**
   * Pairs an int status with a url string. Its status is separate from the int status in
   * VerifiedinfoBean, and the two classes share no fields or code.
   */
  public static class VerifiedresultBean {
    private int    status;
    private String url;

    public int getStatus() {
      return status;
    }

    public String getUrl() {
      return url;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }

  /**
   * Two strings only, message and url, both null until their setters run.
   */
  public static class HiddenPrivilegeBean {
    private String message;
    private String url;

    public String getMessage() {
      return message;
    }

    public String getUrl() {
      return url;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }

  /**
   * Holds three strings, one flag and two int codes, status and type. The codes are not checked
   * against any range, so any value passed to setStatus or setType is stored as given.
   */
  public static class VerifiedinfoBean {
    private String  credentials;
    private String  error;
    private boolean official;
    private String  realname;
    private int     status;
    private int     type;

    public String getCredentials() {
      return credentials;
    }

    public String getError() {
      return error;
    }

    public String getRealname() {
      return realname;
    }

    public int getStatus() {
      return status;
    }

    public int getType() {
      return type;
    }

    public boolean isOfficial() {
      return official;
    }

    public void setCredentials(String credentials) {
      this.credentials = credentials;
    }

    public void setError(String error) {
      this.error = error;
    }

    public void setOfficial(boolean official) {
      this.official = official;
    }

    public void setRealname(String realname) {
      this.realname = realname;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public void setType(int type) {
      this.type = type;
    }
  }


  /**
   * Only getters are declared, so neither pop nor link can be changed through this class's
   * methods. Unless they are assigned some other way, they stay at 0 and null.
   */
  public static class BlackCard{
    private int pop;//0 没有黑卡或黑卡过期 1 有黑卡
    private String link;

    public String getLink() {
      return link;
    }

    public int getPop() {
      return pop;
    }
  }

  /**
   * Top-level profile fields follow. Their names keep snake_case, and most accessors repeat the
   * field name after get, set or is.
   */
  private boolean                     apc;
  private boolean                     blocked;
  private boolean                     cached;
  private boolean                     charm_linked;
  private int                         cachetime;
  private String                      desc;
  private String                      feeds;
  private boolean                     followed;
  /**
   * Follower, following, feed, praise and collect counts are held as Strings, not numbers. Any sum
   * or comparison must parse them first and must handle null.
   */
  private String                      followers;
  private String                      followings;
  private boolean                     forbidden;
  private String                      gender;
  private String                      guard_icon;
  private String                      location;
  private String                      nickname;
  private String                      signature;
  private TagsBean                    tags;
  private String                      uid;
  /**
   * The four avatar strings are set independently, and nothing here keeps them in step with each
   * other.
   */
  private String                      avatar;
  private String                      avatar_l;
  private String                      avatar_m;
  private String                      avatar_o;
  private int                         authorexp;
  private String                      bralefen_id;
  private String                      border_style;
  private String                      seat_box;
  private int                         authorlevel;
  private boolean                     signature_style;
  private int                         charmexp;
  private int                         charmlevel;
  private String                      astro;
  private String                      collects;
  private String                      designation_card;
  private String                      effect;
  private boolean                     is_skill_auth;
  /**
   * An int flag, while is_skill_auth and is_anchor are booleans, so test it against a number
   * rather than true or false.
   */
  private int                         is_welfare;
  /**
   * getSkills and setSkills pass this reference through without copying, so the bean and its
   * caller share one list.
   */
  private List<SkillsBean>            skills;
  private SigninBean                  signin;
  /**
   * Read by getBlackCard, whose name differs from the field's. This class declares no setter for
   * it.
   */
  private BlackCard                   black_card;
  private String                      sign_in_url;
  private boolean                     had_sign_in;
  private boolean                     haspass;
  /**
   * lives and watches are ints, unlike the String counters above, so they default to 0 rather than
   * null.
   */
  private int                         lives;
  private String                      noble_icon;
  private String                      online_duration;
  private String                      praises;
  private boolean                     shortlive;
  private int                         since_reg;
  private String                      source;
  private int                         watches;
  private String                      iden_source;
  private String                      iden_source_ext;
  private String                      distance;
  private boolean                     isadult;
  private String                      vip_icon;
  /**
   * Read only through getUserVip, whose name differs from the field's. No setter for it is
   * declared here.
   */
  private String                      user_vip;
  private String                      beautiful_number;
  private VerifiedinfoBean            verifiedinfo;
  private VerifiedresultBean          verifiedresult;
  private HiddenPrivilegeBean         hidden_privilege;
  /**
   * Set independently of designation_card. Changing one leaves the other as it was.
   */
  private String                      designation_card_hash;
  /**
   * An int, so setBalance stores whatever it is given, including negatives, and cannot hold values
   * past Integer.MAX_VALUE.
   */
  private int                         balance;
  private int                         online;
  /**
   * lasttime and addtime are plain ints with no unit stated in this class, and their setters apply
   * no conversion.
   */
  private int                         lasttime;
  private int                         addtime;
  private String                      mbcode;
  private String                      mbregion;
  private int                         is_author_task;// 是否是提交主播认证任务 0:不是  1:是
  private boolean                     iscert;//是否收徒
  private boolean                     isbindvr;//VR是否绑定
  private String                      vrid;//VR 收徒id
  /**
   * lat and lng are whole ints, so setLat and setLng accept no fractional values.
   */
  private int                         lat;
  private int                         lng;
  /**
   * level sits beside authorlevel and charmlevel as a separate int. None of them is derived from
   * another or from the exp values in this class.
   */
  private int                         level;
  private boolean                     is_anchor;
  private String                      birthday;
  private int                         age;
  /**
   * exp is a double while authorexp and charmexp are ints, so the three experience values cannot
   * be swapped without conversion.
   */
  private double                      exp;
  private String                      display_uid;
  private boolean                     show_add_skill;
  private boolean                     is_modify_gender;
  private boolean                     verified;
  private boolean                     show_create_room;
  /**
   * A public field with no getter or setter. It starts at 0 and is read and written directly.
   */
  public int                          free_count;

  public int getAddtime() {
    return addtime;
  }

  public int getAge() {
    return age;
  }

  public String getAstro() {
    return astro;
  }

  public int getAuthorexp() {
    return authorexp;
  }

  public int getAuthorlevel() {
    return authorlevel;
  }

  public String getAvatar() {
    return avatar;
  }

  public String getAvatar_l() {
    return avatar_l;
  }

  public String getAvatar_m() {
    return avatar_m;
  }

  public String getAvatar_o() {
    return avatar_o;
  }

  public int getBalance() {
    return balance;
  }

  public String getBeautiful_number() {
    return beautiful_number;
  }

  public String getBirthday() {
    return birthday;
  }

  /**
   * Returns null when black_card was never assigned, so check it before calling getPop or getLink.
   */
  public BlackCard getBlackCard() {
    return black_card;
  }

  public String getBorder_style() {
    return border_style;
  }

  public int getCachetime() {
    return cachetime;
  }

  public int getCharmexp() {
    return charmexp;
  }

  public int getCharmlevel() {
    return charmlevel;
  }

  public String getCollects() {
    return collects;
  }

  public String getDesc() {
    return desc;
  }

  public String getDesignation_card() {
    return designation_card;
  }

  public String getDesignation_card_hash() {
    return designation_card_hash;
  }

  public String getDisplay_uid() {
    return display_uid;
  }

  public String getDistance() {
    return distance;
  }

  public String getEffect() {
    return effect;
  }

  public double getExp() {
    return exp;
  }

  public String getFeeds() {
    return feeds;
  }

  public String getFollowers() {
    return followers;
  }

  public String getFollowings() {
    return followings;
  }

  public String getGender() {
    return gender;
  }

  public String getGuard_icon() {
    return guard_icon;
  }

  /**
   * May return null, so check it before reading message or url.
   */
  public HiddenPrivilegeBean getHidden_privilege() {
    return hidden_privilege;
  }

  public String getBralefen_id() {
    return bralefen_id;
  }

  public String getIden_source() {
    return iden_source;
  }

  public String getIden_source_ext() {
    return iden_source_ext;
  }

  public int getIs_author_task() {
    return is_author_task;
  }

  public int getIs_welfare() {
    return is_welfare;
  }

  public int getLasttime() {
    return lasttime;
  }

  public int getLat() {
    return lat;
  }

  public int getLevel() {
    return level;
  }

  public int getLives() {
    return lives;
  }

  public int getLng() {
    return lng;
  }

  public String getLocation() {
    return location;
  }

  public String getMbcode() {
    return mbcode;
  }

  public String getMbregion() {
    return mbregion;
  }

  public String getNickname() {
    return nickname;
  }

  public String getNoble_icon() {
    return noble_icon;
  }

  public int getOnline() {
    return online;
  }

  public String getOnline_duration() {
    return online_duration;
  }

  public String getPraises() {
    return praises;
  }

  public String getSeat_box() {
    return seat_box;
  }

  public String getSign_in_url() {
    return sign_in_url;
  }

  public String getSignature() {
    return signature;
  }

  public SigninBean getSignin() {
    return signin;
  }

  public int getSince_reg() {
    return since_reg;
  }

  /**
   * Returns the live list or null. An empty list and a missing one are different cases for
   * callers.
   */
  public List<SkillsBean> getSkills() {
    return skills;
  }

  public String getSource() {
    return source;
  }

  public TagsBean getTags() {
    return tags;
  }

  public String getUid() {
    return uid;
  }

  /**
   * The only accessor for user_vip.
   */
  public String getUserVip() {
    return user_vip;
  }

  /**
   * Null until setVerifiedinfo runs, so check it before reading any of its fields.
   */
  public VerifiedinfoBean getVerifiedinfo() {
    return verifiedinfo;
  }

  public VerifiedresultBean getVerifiedresult() {
    return verifiedresult;
  }

  public String getVip_icon() {
    return vip_icon;
  }

  public String getVrid() {
    return vrid;
  }

  public int getWatches() {
    return watches;
  }

  public boolean isApc() {
    return apc;
  }

  public boolean isBlocked() {
    return blocked;
  }

  public boolean isCached() {
    return cached;
  }

  public boolean isCharm_linked() {
    return charm_linked;
  }

  public boolean isFollowed() {
    return followed;
  }

  public boolean isForbidden() {
    return forbidden;
  }

  public boolean isHad_sign_in() {
    return had_sign_in;
  }

  public boolean isHaspass() {
    return haspass;
  }

  /**
   * The getter puts is in front of the field name is_anchor, which gives the doubled prefix.
   * isIs_modify_gender and isIs_skill_auth follow the same rule.
   */
  public boolean isIs_anchor() {
    return is_anchor;
  }

  public boolean isIs_modify_gender() {
    return is_modify_gender;
  }

  public boolean isIs_skill_auth() {
    return is_skill_auth;
  }

  public boolean isIsadult() {
    return isadult;
  }

  public boolean isIsbindvr() {
    return isbindvr;
  }

  public boolean isIscert() {
    return iscert;
  }

  public boolean isShortlive() {
    return shortlive;
  }

  public boolean isShow_add_skill() {
    return show_add_skill;
  }

  public boolean isShow_create_room() {
    return show_create_room;
  }

  public boolean isSignature_style() {
    return signature_style;
  }

  public boolean isVerified() {
    return verified;
  }

  public void setAddtime(int addtime) {
    this.addtime = addtime;
  }

  public void setAge(int age) {
    this.age = age;
  }

  public void setApc(boolean apc) {
    this.apc = apc;
  }

  public void setAstro(String astro) {
    this.astro = astro;
  }

  public void setAuthorexp(int authorexp) {
    this.authorexp = authorexp;
  }

  public void setAuthorlevel(int authorlevel) {
    this.authorlevel = authorlevel;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setAvatar_l(String avatar_l) {
    this.avatar_l = avatar_l;
  }

  public void setAvatar_m(String avatar_m) {
    this.avatar_m = avatar_m;
  }

  public void setAvatar_o(String avatar_o) {
    this.avatar_o = avatar_o;
  }

  public void setBalance(int balance) {
    this.balance = balance;
  }

  public void setBeautiful_number(String beautiful_number) {
    this.beautiful_number = beautiful_number;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public void setBlocked(boolean blocked) {
    this.blocked = blocked;
  }

  public void setBorder_style(String border_style) {
    this.border_style = border_style;
  }

  public void setCached(boolean cached) {
    this.cached = cached;
  }

  public void setCachetime(int cachetime) {
    this.cachetime = cachetime;
  }

  public void setCharm_linked(boolean charm_linked) {
    this.charm_linked = charm_linked;
  }

  public void setCharmexp(int charmexp) {
    this.charmexp = charmexp;
  }

  public void setCharmlevel(int charmlevel) {
    this.charmlevel = charmlevel;
  }

  public void setCollects(String collects) {
    this.collects = collects;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setDesignation_card(String designation_card) {
    this.designation_card = designation_card;
  }

  public void setDesignation_card_hash(String designation_card_hash) {
    this.designation_card_hash = designation_card_hash;
  }

  public void setDisplay_uid(String display_uid) {
    this.display_uid = display_uid;
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  public void setEffect(String effect) {
    this.effect = effect;
  }

  public void setExp(double exp) {
    this.exp = exp;
  }

  public void setFeeds(String feeds) {
    this.feeds = feeds;
  }

  public void setFollowed(boolean followed) {
    this.followed = followed;
  }

  public void setFollowers(String followers) {
    this.followers = followers;
  }

  public void setFollowings(String followings) {
    this.followings = followings;
  }

  public void setForbidden(boolean forbidden) {
    this.forbidden = forbidden;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setGuard_icon(String guard_icon) {
    this.guard_icon = guard_icon;
  }

  public void setHad_sign_in(boolean had_sign_in) {
    this.had_sign_in = had_sign_in;
  }

  public void setHaspass(boolean haspass) {
    this.haspass = haspass;
  }

  public void setHidden_privilege(HiddenPrivilegeBean hidden_privilege) {
    this.hidden_privilege = hidden_privilege;
  }

  public void setBralefen_id(String bralefen_id) {
    this.bralefen_id = bralefen_id;
  }

  public void setIden_source(String iden_source) {
    this.iden_source = iden_source;
  }

  public void setIden_source_ext(String iden_source_ext) {
    this.iden_source_ext = iden_source_ext;
  }

  public void setIs_anchor(boolean is_anchor) {
    this.is_anchor = is_anchor;
  }

  /**
   * Stores any int. The 0 or 1 meaning noted on the field is not enforced here.
   */
  public void setIs_author_task(int is_author_task) {
    this.is_author_task = is_author_task;
  }

  public void setIs_modify_gender(boolean is_modify_gender) {
    this.is_modify_gender = is_modify_gender;
  }

  public void setIs_skill_auth(boolean is_skill_auth) {
    this.is_skill_auth = is_skill_auth;
  }

  public void setIs_welfare(int is_welfare) {
    this.is_welfare = is_welfare;
  }

  public void setIsadult(boolean isadult) {
    this.isadult = isadult;
  }

  public void setIsbindvr(boolean isbindvr) {
    this.isbindvr = isbindvr;
  }

  public void setIscert(boolean iscert) {
    this.iscert = iscert;
  }

  public void setLasttime(int lasttime) {
    this.lasttime = lasttime;
  }

  public void setLat(int lat) {
    this.lat = lat;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setLives(int lives) {
    this.lives = lives;
  }

  public void setLng(int lng) {
    this.lng = lng;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setMbcode(String mbcode) {
    this.mbcode = mbcode;
  }

  public void setMbregion(String mbregion) {
    this.mbregion = mbregion;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setNoble_icon(String noble_icon) {
    this.noble_icon = noble_icon;
  }

  public void setOnline(int online) {
    this.online = online;
  }

  public void setOnline_duration(String online_duration) {
    this.online_duration = online_duration;
  }

  public void setPraises(String praises) {
    this.praises = praises;
  }

  public void setSeat_box(String seat_box) {
    this.seat_box = seat_box;
  }

  public void setShortlive(boolean shortlive) {
    this.shortlive = shortlive;
  }

  public void setShow_add_skill(boolean show_add_skill) {
    this.show_add_skill = show_add_skill;
  }

  public void setShow_create_room(boolean show_create_room) {
    this.show_create_room = show_create_room;
  }

  public void setSign_in_url(String sign_in_url) {
    this.sign_in_url = sign_in_url;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public void setSignature_style(boolean signature_style) {
    this.signature_style = signature_style;
  }

  public void setSignin(SigninBean signin) {
    this.signin = signin;
  }

  public void setSince_reg(int since_reg) {
    this.since_reg = since_reg;
  }

  /**
   * Keeps the caller's list itself, so later changes to that list show up through getSkills.
   */
  public void setSkills(List<SkillsBean> skills) {
    this.skills = skills;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setTags(TagsBean tags) {
    this.tags = tags;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setVerified(boolean verified) {
    this.verified = verified;
  }

  public void setVerifiedinfo(VerifiedinfoBean verifiedinfo) {
    this.verifiedinfo = verifiedinfo;
  }

  public void setVerifiedresult(VerifiedresultBean verifiedresult) {
    this.verifiedresult = verifiedresult;
  }

  public void setVip_icon(String vip_icon) {
    this.vip_icon = vip_icon;
  }

  public void setVrid(String vrid) {
    this.vrid = vrid;
  }

  public void setWatches(int watches) {
    this.watches = watches;
  }
  /**
   * These four public fields come after the accessors and have none of their own. They are read
   * and written directly and start as null.
   */
  public String new_seat_box_url;
  /**
   * Stored beside new_seat_box_url with no link enforced between them, so setting one leaves the
   * other unchanged.
   */
  public String new_seat_box_url_hash;
  /**
   * The only use of the imported NewNobleBean type. It is null until assigned.
   */
  public NewNobleBean new_noble;
  public String new_noble_background;
}
