/*
 * Represents a video feed item that adds image, mp4 URL, size and author identity to BaseFeed.
 * fromJSON builds it from a JSON item with "feed" and "author" objects. The Parcel constructors
 * read the BaseFeed part first, then the six own fields in the order writeToParcel writes them.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.utils.NumberUtils;

import org.json.JSONObject;

public class IDVideoFeed extends BaseFeed {
    public IDVideoFeed() {
        type = 11;
    }

	public String image;
	public String mp4;
	public String uid;
	public String gender;
	public int width;
	public int height;

	public static IDVideoFeed fromJSON(JSONObject obj) {
		// Both "feed" and "author" must be present as objects, because optJSONObject returns null
		// otherwise and the next optString call throws NullPointerException.
		JSONObject feed = obj.optJSONObject("feed");
		IDVideoFeed f = new IDVideoFeed();
		f.image = feed.optString("image");
		f.mp4 = feed.optString("mp4");
		// Dimensions arrive as strings and are parsed with 0 given as the fallback.
		f.width = NumberUtils.parseInt(feed.optString("width"), 0);
		f.height = NumberUtils.parseInt(feed.optString("height"), 0);

		JSONObject author = obj.optJSONObject("author");
		f.uid = author.optString("uid");
		f.gender = author.optString("gender");
		return f;
	}

	public static final Creator<IDVideoFeed> CREATOR = new Creator<IDVideoFeed>() {
		public IDVideoFeed createFromParcel(Parcel in) {
			// Consumes one int ahead of the BaseFeed data and passes it on as type, so the parcel
			// being read must start with that int.
			return new IDVideoFeed(in, in.readInt());
		}

		public IDVideoFeed[] newArray(int size) {
			return new IDVideoFeed[size];
		}
	};

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
	    dest.writeString(this.image);
	    dest.writeString(this.mp4);
	    dest.writeInt(this.width);
	    dest.writeInt(this.height);
	    dest.writeString(this.uid);
	    dest.writeString(this.gender);
    }

    public IDVideoFeed(Parcel in, int type) {
        super(in);
	    this.type = type;
	    this.image = in.readString();
	    this.mp4 = in.readString();
	    this.width = in.readInt();
	    this.height = in.readInt();
	    this.uid = in.readString();
	    this.gender = in.readString();
    }

    /**
     * Unlike the two-argument constructor, this one leaves type as BaseFeed(Parcel) leaves it.
     */
    protected IDVideoFeed(Parcel in) {
        super(in);
	    this.image = in.readString();
	    this.mp4 = in.readString();
	    this.width = in.readInt();
	    this.height = in.readInt();
	    this.uid = in.readString();
	    this.gender = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
