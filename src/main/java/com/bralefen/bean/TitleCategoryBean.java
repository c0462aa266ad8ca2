/*
 * Describes one category entry: its identifiers, display and fixed flags, optional card info and
 * sub-categories. It can be built from JSON, written back to JSON, copied, compared and parceled.
 * fromJSON reads a wrapper object holding a category object, an optional sub array and an optional
 * card object. toJson writes only the category and card parts. Every is-type check compares
 * rank_name exactly with one constant. Equality and hashing both use rank_name, card_exist,
 * card_name and display.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleCategoryBean implements Parcelable {

	public static final String CHANNEL_CATEGORY = "channel";
	public static final String NEARBY_CATEGORY = "nearby";
	public static final String LATEST_CATEGORY = "latest";
	public static final String LIVE_CATEGOTY = "live";
	public static final String SCHOOL_CATEGOTY = "schools";
	public static final String OUTDOOR_CATEGORY = "outdoors";
	public static final String HOTNEWFEEDS_CATEGORY = "hotnewfeeds";
	public static final String VIDEO_CATEGORY = "video";
	public static final String VIDEO_MULTI = "video_multi";

	public static final String CITY_CATEGORY = "local_";

	/**推荐分类*/
	public static final String EXPLORE_CATEGORY = "explore_category_v2";

	public static final String GAME_CATEGORY = "game";
	public static final String CHIJI_CATEGORY = "tag_吃鸡";

	/**猜你喜欢分类*/
	public static final String GUESS_LIKE_CATEGORY = "tag_jingxuan";

	public static String NAME = "name";
	public static String RANK_NAME = "rank_name";
	public static String ICON = "icon";
	public static String CATEGORY = "category";
	public static String CATEGORIES = "categories";
	public static String POSITION = "position";
	public static String DISPLAY = "display";
	public static String FIXED = "fixed";

	public static String  CARD_NAME = "card_name";
	public static String CARD_EXIST = "exist";
	public static String CARD = "card";

	/**
	 * Keys for each element of the sub array; they hold the same strings as the matching
	 * category-level keys.
	 */
	public static String SUB = "sub";
	public static String SUB_RANK_NAME = "rank_name";
	public static String SUB_NAME = "name";
	public static String SUB_CARD_NAME = "card_name";
	public static String SUB_CARD_EXIT = "exist";

	public static String STYLE = "style";

	public String rank_name;
	public String name;
	/**
	 * 实际请求的category
	 */
	public String requestName;
	/**
	 * 实际显示的name
	 */
	public String displayName;
	public int position;

	/**
	 * Defaults to shown, and fromJSON falls back to the same value when the display key is absent.
	 */
	public int display = CATE_DISPLAY;
	public String icon;
	public String card_name;
	public String card_exist;
	public boolean hasCard;
	public String hot_name;
	/**
	 * Compared with RED_PACKET_TOKEN by showRedPacket; fromJSON stores the string 0 when the key
	 * is missing.
	 */
	public String isRedPacket;
	public int fixed;
	public static final int CATEGORY_CHANGEABLE = 0;
	public static final int CATEGORY_FIXED = 1;
	public static final int CATE_DISPLAY = 1;
	public static final int NOT_DISPLAY = 0;
	public static final String RED_PACKET_TOKEN = "1";

	public List<SubCategory> sub;

	/**
	 * Builds the nearby entry without parsing: rank_name matches NEARBY_CATEGORY, so isNearby
	 * returns true, and the entry is at position 1, shown, movable and has the red-packet flag
	 * set.
	 */
	public static final TitleCategoryBean getNearBy(){
		TitleCategoryBean item = new TitleCategoryBean();
		item.rank_name = "nearby";
		item.name = "附近";
		item.position = 1;
		item.display = CATE_DISPLAY;
		item.fixed = CATEGORY_CHANGEABLE;
		item.isRedPacket = RED_PACKET_TOKEN;
		return item;
	}

	/**
	 * Returns null when the wrapper or its category object is missing. Category fields that are
	 * absent become empty strings or 0.
	 */
	public static TitleCategoryBean fromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}

		JSONObject jcate = json.optJSONObject(CATEGORY);
		if (jcate == null) {
			return null;
		}

		TitleCategoryBean item = new TitleCategoryBean();
		item.rank_name = jcate.optString(RANK_NAME);
		item.name = jcate.optString(NAME);
		item.icon = jcate.optString(ICON);
		item.position = jcate.optInt(POSITION);
		item.display = jcate.optInt(DISPLAY, CATE_DISPLAY);
		item.isRedPacket = jcate.optString("is_red_packet", "0");

		JSONArray subjson = json.optJSONArray(SUB);
		if(subjson!=null){
			int len = subjson.length();
			List<SubCategory> list_sub = new ArrayList<SubCategory>(len);
			for (int i = 0; i < len; i++) {
				// Each element must be a JSON object: a non-object element makes the cast throw,
				// and a null one makes the next line throw.
				JSONObject sub = (JSONObject) subjson.opt(i);
				SubCategory subItem = new SubCategory();
				subItem.name = sub.optString(SUB_NAME);
				subItem.rank_name = sub.optString(SUB_RANK_NAME);
				subItem.card_name = sub.optString(SUB_CARD_NAME);
				subItem.exist = sub.optString(SUB_CARD_EXIT);
				list_sub.add(subItem);
			}
			item.sub = list_sub;
		}
		JSONObject jcard = json.optJSONObject(CARD);
		// Without a card object, card_exist and card_name stay null and hasCard stays false.
		if (jcard == null) {
			return item;
		}

		// A missing exist becomes N. For example, Y or y sets hasCard, while N or any other text
		// leaves it false.
		item.card_exist = jcard.optString(CARD_EXIST, "N");
		if ("y".equalsIgnoreCase(item.card_exist)) {
			item.hasCard = true;
		}
		item.card_name = jcard.optString(CARD_NAME);

		return item;
	}

	private boolean isType(String name) {
		// Calls equals on the passed constant, so a null rank_name yields false rather than
		// throwing.
		if (name.equals(rank_name)) {
			return true;
		}

		return false;
	}

	public boolean isNearby() {
		return isType(NEARBY_CATEGORY);
	}
	
	public boolean isLatest() {
		return isType(LATEST_CATEGORY);
	}

	public boolean isHot() {
		return isType(LIVE_CATEGOTY);
	}

	public boolean isHotnewfeeds() {
		return isType(HOTNEWFEEDS_CATEGORY);
	}

	public boolean isVideo() {
		return isType(VIDEO_CATEGORY);
	}

	public boolean isVideoMulti() {
		return isType(VIDEO_MULTI);
	}

	public boolean isSchool_RankName() {
		return isType(SCHOOL_CATEGOTY);
	}

	public boolean isOutfoor() {
		return isType(OUTDOOR_CATEGORY);
	}

	public boolean isChannel() {
		return isType(CHANNEL_CATEGORY);
	}

	public boolean isGuessLike() {
		return isType(GUESS_LIKE_CATEGORY);
	}

	public boolean isCity() { return isType(CITY_CATEGORY);}

	public boolean showRedPacket() {
		return RED_PACKET_TOKEN.equals(this.isRedPacket);
	}

	//吃鸡
	public boolean isGame() {
		return isType(GAME_CATEGORY);
	}
	public boolean isChiji() {
		return isType(CHIJI_CATEGORY);
	}
	private String FOCUS_CATEGORY="focus";
	public boolean isFocuse(){
		return isType(FOCUS_CATEGORY);
	}

	public boolean hasSub() {
		return (sub != null) && (sub.size() > 0);
	}
	
	/**
	 * True for a city entry with no displayName yet; TextUtils.isEmpty counts both null and an
	 * empty string.
	 */
	public boolean isUnknownCity() {
		return (isCity() && TextUtils.isEmpty(displayName));
	}

	public boolean isFixed() {
		return fixed == CATEGORY_FIXED;
	}

	/**
	 * Writes the category and card objects in the wrapper shape fromJSON reads; JSONObject.put
	 * with a null value leaves that key out. sub, isRedPacket, displayName, requestName and
	 * hot_name are not written.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jcate = new JSONObject();
		jcate.put(RANK_NAME, rank_name);
		jcate.put(NAME, name);
		jcate.put(ICON, icon);
		jcate.put(POSITION, position);
		jcate.put(DISPLAY, display);
		jcate.put(FIXED, fixed);

		JSONObject jcard = new JSONObject();
		jcard.put(CARD_EXIST, card_exist);
		jcard.put(CARD_NAME, card_name);

		JSONObject json = new JSONObject();
		json.put(CATEGORY, jcate);
		json.put(CARD, jcard);

		return json;
	}

	/**
	 * Copies identity, icon, card and display fields only; position, fixed, sub, the red-packet
	 * flag and the name overrides keep their defaults.
	 */
	public TitleCategoryBean createNew() {
		TitleCategoryBean item = new TitleCategoryBean();

		item.rank_name = rank_name;
		item.name = name;
		item.icon = icon;

		item.card_name = card_name;
		item.card_exist = card_exist;
		item.hasCard = hasCard;

		item.display = display;

		return item;

	}

	@Override
	public boolean equals(Object other) {
		boolean result = false;
		do {
			if (other == null || !(other instanceof TitleCategoryBean)) {
				break;
			}

			TitleCategoryBean other_item = (TitleCategoryBean) other;

			// For example, rank_name nearby with both card fields null and display 1 gives the
			// text nearbynullnull1.
			String value = rank_name + card_exist + card_name + display;
			String other_value = other_item.rank_name + other_item.card_exist + other_item.card_name + other_item.display;

			result = (value.equals(other_value)) ? true : false;
			break;
		} while (false);

		return result;
	}

	@Override
	public int hashCode() {
		// Hashes the same concatenated text that equals compares, so equal entries get equal hash
		// codes.
		return (rank_name + card_exist + card_name + display).hashCode();
	}

	public TitleCategoryBean() {
	}

	/**
	 * Reads in writeToParcel's exact order: three strings, three ints, four strings, one byte for
	 * hasCard, two strings, then the typed sub list.
	 */
	protected TitleCategoryBean(Parcel in) {
		rank_name = in.readString();
		name = in.readString();
		icon = in.readString();
		position = in.readInt();
		display = in.readInt();
		fixed = in.readInt();
		displayName = in.readString();
		requestName = in.readString();
		card_exist = in.readString();
		card_name = in.readString();
		hasCard = in.readByte() != 0;
		hot_name = in.readString();
		isRedPacket = in.readString();
		sub = in.createTypedArrayList(SubCategory.CREATOR);
	}

	public static final Creator<TitleCategoryBean> CREATOR = new Creator<TitleCategoryBean>() {
		@Override
		public TitleCategoryBean createFromParcel(Parcel in) {
			return new TitleCategoryBean(in);
		}

		@Override
		public TitleCategoryBean[] newArray(int size) {
			return new TitleCategoryBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(rank_name);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeInt(position);
		dest.writeInt(display);
		dest.writeInt(fixed);
		dest.writeString(displayName);
		dest.writeString(requestName);
		dest.writeString(card_exist);
		dest.writeString(card_name);
		// hasCard travels as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (hasCard ? 1 : 0));
		dest.writeString(hot_name);
		dest.writeString(isRedPacket);
		dest.writeTypedList(sub);
	}
}
