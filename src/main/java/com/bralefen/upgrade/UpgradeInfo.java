/*
 * Upgrade record read from JSON through Gson field names and extending a base bean, whose own
 * parcel data comes first in writeToParcel and the Parcel constructor. The popup and forced string
 * flags become booleans by comparison with "y", and addtime holds a seconds timestamp that is
 * formatted as a date. fileMd5 is not parcelled; getFileMd5 fills it lazily from the inherited
 * data string.
 */
package com.bralefen.upgrade;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bralefen.utils.TimeUtils;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.db.annotation.Transient;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfo extends BaseBean {
	@SerializedName("versioncode")
	public int versionCode;
	@SerializedName("versionname")
	public String versionName;
	public String message;
	public String title;
	public String popup;
	public String forced;
	public String url;
	
	@Transient
	private String fileMd5;

	
	public String getFileMd5() {
		// Parses only while nothing is cached and data is non-empty. JSON without "md5" yields an
		// empty string, so later calls parse again. Invalid JSON is logged, and the cached value,
		// possibly null, is returned.
		if (TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				fileMd5 = jsonObject.optString("md5");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return fileMd5;
	}

	public String addtime;
	public String getAddTime() {
		try {
			// addtime is in seconds and is multiplied by 1000 to get milliseconds. A null or
			// non-numeric addtime makes Long.valueOf throw, which yields "".
			return TimeUtils.formatUtc(Long.valueOf(addtime)* 1000L, "yyyy-MM-dd");
		} catch (Exception e) {
			return "";
		}
		
	}

	public boolean getForced() {
		if (forced != null) {
			// The comparison ignores case, so "y" and "Y" are true; any other value, including
			// "yes", is false. getPopup follows the same rule.
			return "y".equalsIgnoreCase(forced) ? true : false;
		}
		return false;
	}

	public String getMessage() {
		return message;
	}

	public boolean getPopup() {
		if (popup != null) {
			return "y".equalsIgnoreCase(popup) ? true : false;
		}
		return false;
	}

	@Override
	public String toString() {
		return "UpgradeInfo{" +
				"versionCode=" + versionCode +
				", versionName='" + versionName + '\'' +
				", message='" + message + '\'' +
				", popup='" + popup + '\'' +
				", forced='" + forced + '\'' +
				", url='" + url + '\'' +
				", fileMd5='" + fileMd5 + '\'' +
				", addtime='" + addtime + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base bean data goes first, then versionCode through title, in the same order the
		// Parcel constructor reads them; fileMd5 is left out.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.versionCode);
		dest.writeString(this.versionName);
		dest.writeString(this.message);
		dest.writeString(this.popup);
		dest.writeString(this.forced);
		dest.writeString(this.url);
		dest.writeString(this.addtime);
		dest.writeString(this.title);
	}

	public UpgradeInfo() {
	}

	protected UpgradeInfo(Parcel in) {
		super(in);
		this.versionCode = in.readInt();
		this.versionName = in.readString();
		this.message = in.readString();
		this.popup = in.readString();
		this.forced = in.readString();
		this.url = in.readString();
		this.addtime = in.readString();
		this.title = in.readString();
	}

	public static final Parcelable.Creator<UpgradeInfo> CREATOR = new Parcelable.Creator<UpgradeInfo>() {
		@Override
		public UpgradeInfo createFromParcel(Parcel source) {
			return new UpgradeInfo(source);
		}

		@Override
		public UpgradeInfo[] newArray(int size) {
			return new UpgradeInfo[size];
		}
	};
}
