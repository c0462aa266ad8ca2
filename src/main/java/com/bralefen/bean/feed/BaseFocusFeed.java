/*
 * Extends the feed base with the fields shared by live and video items, such as author,
 * coordinates, counters, size, labels and corner images, and converts them to and from JSON and
 * Parcels. Parsing runs in two steps. First parseBaseFocusFeed, or a subclass fromJSON, picks the
 * subclass by type. Then parseJSON fills the common fields from the top-level object and its
 * "feed" object before calling the subclass hook parseSubJSON. toJSON rebuilds the same two-level
 * shape, and the Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, after the base type, relateid and tjdot.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.gson.Ignore;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Gift;
import com.bralefen.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFocusFeed extends BaseFeed {
	public static final int ORIGIN_STATUS_NORMAL = 1;
	public static final int ORIGIN_STATUS_DELETE = 2;

	public static final int POINTTYPE_NEWLOCAL = 1;
	public static final int POINTTYPE_QIANRENQIANMIAN = 2;
	public static final int POINTTYPE_UNKONW = 3;
	public static final int POINTTYPE_CITY = 4;

	@Ignore
	public String creatime;

	@Ignore
	public AuchorBean author;

	@Ignore
	public double lat;

	@Ignore
	public double lng;

	@Ignore
	public int show_type;

	public double distance;

	public boolean is_hide;
	public boolean needbind;
	public boolean forced;
	public boolean isopen;
	public boolean isshow;

	public MusicBean musicBean;

	public String title;
	public String image;
	public long praises;
	public long watches;
	public long reposts;
	public long replies;
	public boolean favorited;
	public String publishtime;
	public String location;

	public int width;
	public int height;
	public String ss_width;
	public String ss_height;


	public List<String> labels;// 拥有的资格
	public List<String> sign;// 拥有的荣耀
	public String corner_big;
	public String corner_small;
	public String corner_full;
	public String corner_full_big;
	public boolean extra_tag;

	public String live_cate;
	public String cate_icon;
	public String recommend;
	public String school;

	public int pointType = 1;
	public boolean showDistance;
	public String edge;

    public Gift gift;

	public String rtop;
	public boolean collected;

	public String pr_bg_img;
	public String owner_avatar;
	public String owner_uid;
	public String pr_cover;
	public String owner_nickname;
	public String pr_name;
	public int open_mic_act;

	/**
	 * 礼物特效
	 */
	public String gift_effects;

	/**
	 * 自定义私信话术
	 */
	public String custom_message;

	/**
	 * parseJSON calls this last, so subclass parsing sees every common field already set; it
	 * receives the same top-level and "feed" objects.
	 */
	protected abstract void parseSubJSON(JSONObject toplevel, JSONObject feed);

	public boolean canShowMoment() {
		return false;
	}

	/**
	 * Adapts parseBaseFocusFeed to the IParser interface.
	 */
	static public final class FocusFeedParser implements IParser<BaseFocusFeed> {
		public BaseFocusFeed parse(JSONObject json) {
			return parseBaseFocusFeed(json);
		}
	}

	/**
	 * Rebuilds only live and video types; any other type read from the parcel yields null, unlike
	 * BaseFeed.getConcreteClass, which falls back to UnKnwonFeed.
	 */
	public static BaseFocusFeed getBaseFocusFeedClass(Parcel parcel) {
		int type = parcel.readInt();
		BaseFocusFeed feed = null;
		switch (type) {
		case TYPE_LIVE:
			feed = new LiveFeed(parcel, type);
			break;
		case TYPE_VIDEO:
			feed = new VideoFeed(parcel, type);
			break;
		default:
			break;
		}
		return feed;
	}

	/**
	 * Returns null for null input and for any type other than live or video. relateid comes from
	 * the nested "feed" object, while needbind and forced come from the top level; all three are
	 * set only when "feed" exists.
	 */
	public static BaseFocusFeed parseBaseFocusFeed(JSONObject json) {
		if (json == null) {
			return null;
		}
		BaseFocusFeed f = null;
		int type = json.optInt("type");

		switch (type) {
		case TYPE_LIVE:
			f = LiveFeed.fromJSON(json);
			break;
		case TYPE_VIDEO:
			f = VideoFeed.fromJSON(json);
			break;
		default:
			break;
		}

		JSONObject feed = json.optJSONObject("feed");
		if (feed != null && f != null) {
			f.relateid = feed.optString("relateid");
			f.needbind = json.optBoolean("needbind");
			f.forced = json.optBoolean("forced");
		}
		return f;
	}

	/**
	 * Creation time, author, music, gift, coordinates and visibility flags come from the top-level
	 * object, and the display fields come from "feed". Each field is assigned whether or not its
	 * key is present, so a missing key resets it to the empty string, zero or false. labels, sign
	 * and school are the exceptions: they keep their prior values when their data is absent.
	 */
	protected void parseJSON(JSONObject toplevel, JSONObject feed) {
		creatime = toplevel.optString("creatime");
		musicBean = JSONUtils.fromJson(MusicBean.class, toplevel.optString("music"));
		try {
			// An author that fails to parse is caught, so the rest of the item still loads and
			// author keeps its previous value.
			author = JSONUtils.fromJson(AuchorBean.class, toplevel.optString("author"));
		} catch (Exception e) {
			// a malformed author is left unset
		}
		lat = toplevel.optDouble("lat", 0.0);
		lng = toplevel.optDouble("lng", 0.0);
		show_type = toplevel.optInt("show_type");
		distance = toplevel.optDouble("distance", 0.0);
		// Accepts either key, with is_hide taking priority. {"is_hidden":true} gives true, while
		// {"is_hide":false,"is_hidden":true} gives false. toJSON writes is_hidden, which this
		// fallback reads back.
		is_hide = toplevel.optBoolean("is_hide", toplevel.optBoolean("is_hidden"));
		needbind = toplevel.optBoolean("needbind");
		forced = toplevel.optBoolean("forced");
		isopen = toplevel.optBoolean("isopen");
		isshow = toplevel.optBoolean("isshow");

		title = feed.optString("title");
		image = feed.optString("image");
		praises = feed.optLong("praises");
		watches = feed.optLong("watches");
		reposts = feed.optLong("reposts");
		replies = feed.optLong("replies");
		collected = feed.optBoolean("collected");
		favorited = feed.optBoolean("favorited");
		publishtime = feed.optString("publishtime");
		location = feed.optString("location");

		width = feed.optInt("width");
		height = feed.optInt("height");
		ss_width = feed.optString("ss_width");
		ss_height = feed.optString("ss_height");

		owner_uid = feed.optString("owner_uid");
		pr_cover = feed.optString("pr_cover");
		owner_nickname = feed.optString("owner_nickname");
		owner_avatar = feed.optString("owner_avatar");
		pr_bg_img = feed.optString("pr_bg_img");
		pr_name = feed.optString("pr_name");
		open_mic_act = feed.optInt("open_mic_act");

		gift_effects = feed.optString("gift_effects");
		custom_message = feed.optString("custom_message");
		edge = feed.optString("edge");

		// The list is created only for a non-empty array, so an absent or empty array leaves
		// labels unchanged, which is null for a fresh object. Each element is cast to String and
		// added when it is not null; sign below follows the same rule.
		JSONArray labelArr = feed.optJSONArray("labels");
		if (labelArr != null && labelArr.length() > 0) {
			labels = new ArrayList<>();
			int length = labelArr.length();
			for (int i = 0; i < length; i++) {
				String s = (String) labelArr.opt(i);
				if (s != null) {
					labels.add(s);
				}
			}
		}
		JSONArray signArr = feed.optJSONArray("sign");
		if (signArr != null && signArr.length() > 0) {
			sign = new ArrayList<>();
			int length = signArr.length();
			for (int i = 0; i < length; i++) {
				String s = (String) signArr.opt(i);
				if (s != null) {
					sign.add(s);
				}
			}
		}

		corner_big = feed.optString("corner_big");
		corner_small = feed.optString("corner_small");
		corner_full = feed.optString("corner_full");
		corner_full_big = feed.optString("corner_full_big");
		extra_tag = feed.optBoolean("extra_tag");

		live_cate = feed.optString("live_cate");
		cate_icon = feed.optString("cate_icon");
		recommend = feed.optString("recommend");

		// The gift is read from the top-level object, unlike the surrounding feed fields.
		gift = JSONUtils.fromJson(Gift.class, toplevel.optString("gift"));
		rtop = feed.optString("rtop");
		allow_relateid_duplicate = feed.optBoolean("allow_relateid_duplicate");

		// school lives in a nested "extends" object; createFeedJSON writes it back there only when
		// it is non-empty.
		JSONObject extendsJson = feed.optJSONObject("extends");
		if (extendsJson != null) {
			school = extendsJson.optString("school");
		}
		parseSubJSON(toplevel, feed);
	}

	/**
	 * Builds the nested "feed" object for toJSON, including relateid from the base class. Fields
	 * not written here, such as corner_full_big, come back empty after a round trip through
	 * parseJSON.
	 */
	protected JSONObject createFeedJSON() {
		JSONObject jt = new JSONObject();
		try {
			jt.put("open_mic_act", open_mic_act);
			jt.put("relateid", relateid);
			jt.put("title", title);
			jt.put("image", image);
			jt.put("praises", praises);
			jt.put("watches", watches);
			jt.put("edge", edge);
			jt.put("reposts", reposts);
			jt.put("replies", replies);
			jt.put("favorited", favorited);
			jt.put("publishtime", publishtime);
			jt.put("location", location);

			jt.put("width", width);
			jt.put("height", height);
			jt.put("ss_width", ss_width);
			jt.put("ss_height", ss_height);

			jt.put("corner_big", corner_big);
			jt.put("corner_small", corner_small);
			jt.put("corner_full", corner_full);
			jt.put("extra_tag", extra_tag);

			jt.put("live_cate", live_cate);
			jt.put("cate_icon", cate_icon);
			jt.put("recommend", recommend);

			jt.put("rtop", rtop);
			jt.put("collected", collected);
			jt.put("pr_bg_img", pr_bg_img);
			jt.put("owner_avatar", owner_avatar);
			jt.put("owner_uid", owner_uid);
			jt.put("pr_cover", pr_cover);
			jt.put("owner_nickname", owner_nickname);
			jt.put("pr_name", pr_name);

			jt.put("gift_effects", gift_effects);
			jt.put("custom_message", custom_message);

			// A null or empty school leaves out "extends", and empty lists are left out rather
			// than written as empty arrays; parseJSON treats both absences as no data.
			if (!TextUtils.isEmpty(school)) {
				JSONObject extendsJson = new JSONObject();
				extendsJson.put("school", school);
				jt.put("extends", extendsJson);
			}
			if (labels != null && labels.size() > 0) {
				JSONArray arr = new JSONArray();
				for (String s : labels) {
					arr.put(s);
				}
				jt.put("labels", arr);
			}
			if (sign != null && sign.size() > 0) {
				JSONArray arr = new JSONArray();
				for (String s : sign) {
					arr.put(s);
				}
				jt.put("sign", arr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jt;
	}

	/**
	 * Writes the top-level shape that parseJSON expects. This covers type, creation time,
	 * coordinates and the hidden flag under "is_hidden", plus the author when it is present and
	 * the display fields under "feed".
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("creatime", creatime);
			json.put("lat", lat);
			json.put("lng", lng);
			json.put("is_hidden", is_hide);
			if (author != null) {
				json.put("author", JSONUtils.toJson(author));
			}

			json.put("feed", createFeedJSON());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}


	/**
	 * Returns the author's uid when an author is set; otherwise it returns the base result, which
	 * is null.
	 */
	public String getAuthorId() {
		if (this.author != null)
			return this.author.getUid();
		return super.getAuthorId();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields go first: type, then relateid and tjdot. createFromParcel reads the type
		// before choosing a constructor, and the base constructor reads the next two.
		super.writeToParcel(dest, flags);
		dest.writeString(this.creatime);
		dest.writeParcelable(this.author, flags);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lng);
		dest.writeInt(this.show_type);
		dest.writeDouble(this.distance);
		dest.writeString(this.title);
		dest.writeString(this.image);
		dest.writeLong(this.praises);
		dest.writeLong(this.watches);
		dest.writeLong(this.reposts);
		dest.writeLong(this.replies);
		// Booleans travel as single bytes, 1 for true, and the constructor decodes any nonzero
		// byte as true.
		dest.writeByte(favorited ? (byte) 1 : (byte) 0);
		dest.writeString(this.publishtime);
		dest.writeString(this.location);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeString(this.ss_width);
		dest.writeString(this.ss_height);

		// writeStringList accepts a null list, and createStringArrayList returns null for it, so a
		// null labels or sign stays null across the parcel.
		dest.writeStringList(this.labels);
		dest.writeStringList(this.sign);
		dest.writeString(this.corner_big);
		dest.writeString(this.corner_small);
		dest.writeString(this.corner_full);
		dest.writeString(this.corner_full_big);
		dest.writeByte(extra_tag ? (byte) 1 : (byte) 0);

		dest.writeString(this.live_cate);
		dest.writeString(this.cate_icon);
		dest.writeString(this.recommend);
		dest.writeString(this.school);
		// needbind, forced, isopen, isshow, musicBean and edge are not written by this method, so
		// a copy read back through the constructor has them at their defaults.
		dest.writeInt(this.pointType);
		dest.writeByte(showDistance ? (byte) 1 : (byte) 0);

		dest.writeByte(is_hide ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.gift, flags);
		dest.writeString(this.rtop);
		dest.writeByte(collected ? (byte) 1 : (byte) 0);

		dest.writeString(this.pr_bg_img);
		dest.writeString(this.owner_avatar);
		dest.writeString(this.owner_uid);
		dest.writeString(this.pr_cover);
		dest.writeString(this.owner_nickname);
		dest.writeString(this.pr_name);
		dest.writeInt(this.open_mic_act);

		dest.writeString(this.gift_effects);
		dest.writeString(this.custom_message);
	}

	public BaseFocusFeed() {
	}

	public static final Parcelable.Creator<BaseFocusFeed> CREATOR = new Parcelable.Creator<BaseFocusFeed>() {
		public BaseFocusFeed createFromParcel(Parcel source) {
			return BaseFocusFeed.getBaseFocusFeedClass(source);
		}

		public BaseFocusFeed[] newArray(int size) {
			return new BaseFocusFeed[size];
		}
	};

	public int getRealType() {
		return this.type;
	}

	/**
	 * getBaseFocusFeedClass has already read the type from the parcel, so the type arrives as an
	 * argument and is set after the field reads.
	 */
	protected BaseFocusFeed(Parcel parcel, int type) {
		this(parcel);
		this.type = type;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field on one side without the other shifts every later read.
	 */
	protected BaseFocusFeed(Parcel parcel) {
		super(parcel);

		this.creatime = parcel.readString();

		// Uses the AuchorBean class loader so the nested Parcelable's class can be resolved while
		// reading.
		this.author = parcel.readParcelable(AuchorBean.class.getClassLoader());

		this.lat = parcel.readDouble();
		this.lng = parcel.readDouble();
		this.show_type = parcel.readInt();
		this.distance = parcel.readDouble();

		this.title = parcel.readString();
		this.image = parcel.readString();

		this.praises = parcel.readLong();
		this.watches = parcel.readLong();
		this.reposts = parcel.readLong();
		this.replies = parcel.readLong();
		this.favorited = parcel.readByte() != 0;
		this.publishtime = parcel.readString();
		this.location = parcel.readString();

		this.width = parcel.readInt();
		this.height = parcel.readInt();

		this.ss_width = parcel.readString();
		this.ss_height = parcel.readString();
		this.labels = parcel.createStringArrayList();
		this.sign = parcel.createStringArrayList();
		this.corner_big = parcel.readString();
		this.corner_small = parcel.readString();
		this.corner_full = parcel.readString();
		this.corner_full_big = parcel.readString();
		this.extra_tag = parcel.readByte() != 0;

		this.live_cate = parcel.readString();
		this.cate_icon = parcel.readString();
		this.recommend = parcel.readString();
		this.school = parcel.readString();
		this.pointType = parcel.readInt();
		this.showDistance = parcel.readByte() != 0;
		this.is_hide = parcel.readByte() != 0;
		this.gift = parcel.readParcelable(Gift.class.getClassLoader());
		this.rtop = parcel.readString();

		this.collected = parcel.readByte() != 0;
		this.pr_bg_img = parcel.readString();
		this.owner_avatar = parcel.readString();
		this.owner_uid = parcel.readString();
		this.pr_cover = parcel.readString();
		this.owner_nickname = parcel.readString();
		this.pr_name = parcel.readString();
		this.open_mic_act = parcel.readInt();

		this.gift_effects = parcel.readString();
		this.custom_message = parcel.readString();
	}

}
