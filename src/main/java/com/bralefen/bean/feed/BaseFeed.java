/*
 * Defines the common base for feed items that are parsed from server JSON and passed between
 * Android components as Parcelables. fromJSON and the Parcelable CREATOR both read an integer type
 * first and hand off to the matching subclass, using UnKnwonFeed for any unlisted value. fromJSON
 * then fills the shared fields from the top-level object and its nested "feed" object.
 * writeToParcel writes the type ahead of relateid and tjdot, and getConcreteClass consumes that
 * type before a subclass constructor reads the rest, so the write order and the read order must
 * stay aligned.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.ActionFeed;
import com.bralefen.bean.ActivityBannerFeed;
import com.bralefen.bean.DividerFeed;
import com.bralefen.bean.IDVideoFeed;
import com.bralefen.bean.RecommendFollowFeed;

import org.json.JSONObject;

public abstract class BaseFeed implements Parcelable{
	public static final int TYPE_LIVE = 1;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_ACTIVITY = 6;
    public static final int TYPE_HOT_ACTIVITY = 7;
    public static final int TYPE_ID_VIDEO = 11;
    public static final int TYPE_ACTION_ICONS = 12;
    public static final int TYPE_ACTIVITY_BANNER = 13;//视频正方形的运营位
    public static final int TYPE_DIVIDER = 14;//横分割线
    public static final int TYPE_RECOMMEND_FOLLOW = 15;
    /**
     * Image feeds have no case in either switch below, so type 3 is built as UnKnwonFeed.
     */
    public static final int TYPE_IMAGE = 3;
    

	public static final int STYLE_CLASS_NORMAL = 0;
	public static final int STYLE_CLASS_BIG = 1;
	public static final int STYLE_CLASS_SMALL = 2;
	
	public String relateid; // 用id，标识唯一性

	public int type;
	
	public String tjdot; //日志上报的字段

	public int styleClass;  //0 = normal 1=big, 2=small

	//是否可以加密
	public boolean is_encryption;

	// 本地标签，不下发后台
	public String fromWhere;

	public boolean allow_relateid_duplicate;

	/**
	 * Type, is_encryption and class are read from the top level, while relateid and tjdot come
	 * from the nested "feed" object. For example, {"type":4,"class":1,"feed":{"relateid":"a"}}
	 * yields a VideoFeed with styleClass STYLE_CLASS_BIG and relateid "a".
	 */
	public static BaseFeed fromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		BaseFeed f = null;
		int type = json.optInt("type");

		switch (type) {
			case TYPE_LIVE:
				f = LiveFeed.fromJSON(json);
				break;
			case TYPE_ACTIVITY:
				f = ActivityInfo.fromJSON(json);
				break;
			case TYPE_VIDEO:
				f = VideoFeed.fromJSON(json);
				break;
			case TYPE_HOT_ACTIVITY:
				f = BannerInfo.fromJSON(json);
				break;
			case TYPE_ID_VIDEO:
				f = IDVideoFeed.fromJSON(json);
				break;
			case TYPE_ACTION_ICONS:
			    f =  ActionFeed.fromJSON(json);
			    break;
			case TYPE_ACTIVITY_BANNER:
				f = ActivityBannerFeed.fromJSON(json);
				break;
			case TYPE_DIVIDER:
				f = DividerFeed.fromJSON(json);
				break;
			case TYPE_RECOMMEND_FOLLOW:
				f = RecommendFollowFeed.Companion.fromJSON(json);
				break;
			default:
				f = UnKnwonFeed.fromJSON(json, type);
				break;
		}
		
		// The flag is overwritten only when the key is present; otherwise the field keeps its
		// current value.
		if (json.has("is_encryption")) {
			f.is_encryption = json.optBoolean("is_encryption");
		}
		
		JSONObject feed = json.optJSONObject("feed");
		if (feed != null && f != null) {
			f.relateid = feed.optString("relateid");
			f.tjdot = feed.optString("tjdot");
		}
		// A missing "class" key gives STYLE_CLASS_NORMAL.
		f.styleClass = json.optInt("class", 0);

		return f;
	}

	/**
	 * Reads the type that writeToParcel wrote first and passes it to the subclass constructor,
	 * because that constructor starts reading after it.
	 */
	public static BaseFeed getConcreteClass(Parcel parcel) {
		int type = parcel.readInt();
		BaseFeed feed = null;
		switch (type) {
			case TYPE_LIVE:
				feed = new LiveFeed(parcel, type);
				break;
			case TYPE_ACTIVITY:
				feed = new ActivityInfo(parcel, type);
				break;
			case TYPE_VIDEO:
				feed = new VideoFeed(parcel, type);
				break;
			case TYPE_HOT_ACTIVITY:
				feed = new BannerInfo(parcel, type);
				break;
			case TYPE_ID_VIDEO:
				feed = new IDVideoFeed(parcel,type);
				break;
			case TYPE_ACTION_ICONS:
				feed = new ActionFeed(parcel,type);
				break;
			case TYPE_ACTIVITY_BANNER:
				feed = new ActivityBannerFeed(parcel,type);
				break;
			case TYPE_DIVIDER:
				feed = new DividerFeed(parcel,type);
				break;
			case TYPE_RECOMMEND_FOLLOW:
				feed = new RecommendFollowFeed(parcel,type);
				break;
			default:
				feed = new UnKnwonFeed(parcel,type);
				break;
		}
		return feed;
	}
	
	public String getAuthorId() {
		return null;
	}

	public String getListId() {
		return relateid;
	}

	public BaseFeed() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type must come first, since createFromParcel reads it to choose the subclass before
		// any constructor runs.
		dest.writeInt(this.type);
		dest.writeString(this.relateid);

		dest.writeString(this.tjdot);
	}
	
	public static final Parcelable.Creator<BaseFeed> CREATOR = new Parcelable.Creator<BaseFeed>() {
		public BaseFeed createFromParcel(Parcel source) {
			return BaseFeed.getConcreteClass(source);
		}

		public BaseFeed[] newArray(int size) {
			return new BaseFeed[size];
		}
	};

	/**
	 * Reads relateid and tjdot in the order writeToParcel wrote them after the type. The type
	 * itself is set by subclasses, which receive it from getConcreteClass.
	 */
	protected BaseFeed(Parcel parcel) {
		this.relateid = parcel.readString();
		this.tjdot = parcel.readString();
	}

}
