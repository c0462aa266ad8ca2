/*
 * Holds one gift entry as eighteen string fields and passes it through a Parcel. writeToParcel,
 * the Parcel constructor and readFromParcel each walk the fields in the same fixed order from id
 * to activityDesc. InteractGift relies on CREATOR to rebuild lists of these beans.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InteractGiftBean implements Parcelable {
	public String id;
	public String giftid;
	public String giftname;
	public String amount;
	public String icon;
	public String pic;
	public String content;
	public String subtype;
	public String property;
	public String platform;
	public String ordernum;
	public String is_show;
	public String addtime;
	public String modtime;
	public String discount;
	public String gift_type;
	public String activityName;
	public String activityDesc;

	public InteractGiftBean() {
	}

	/**
	 * Reads strings back in write order; because every field is a string, a swapped pair would not
	 * fail but would put values in the wrong fields.
	 */
	protected InteractGiftBean(Parcel source) {
		id = source.readString();
		giftid = source.readString();
		giftname = source.readString();
		amount = source.readString();
		icon = source.readString();
		pic = source.readString();
		content = source.readString();
		subtype = source.readString();
		property = source.readString();
		platform = source.readString();
		ordernum = source.readString();
		is_show = source.readString();
		addtime = source.readString();
		modtime = source.readString();
		discount = source.readString();
		gift_type = source.readString();
		activityName = source.readString();
		activityDesc = source.readString();
	}

	/**
	 * Same sequence as the constructor, for reusing an existing object. A field added to the class
	 * must be added to this method, the constructor and writeToParcel at the same position.
	 */
	public void readFromParcel(Parcel source) {
		id = source.readString();
		giftid = source.readString();
		giftname = source.readString();
		amount = source.readString();
		icon = source.readString();
		pic = source.readString();
		content = source.readString();
		subtype = source.readString();
		property = source.readString();
		platform = source.readString();
		ordernum = source.readString();
		is_show = source.readString();
		addtime = source.readString();
		modtime = source.readString();
		discount = source.readString();
		gift_type = source.readString();
		activityName = source.readString();
		activityDesc = source.readString();
	}

	public static final Creator<InteractGiftBean> CREATOR = new Creator<InteractGiftBean>() {
		@Override
		public InteractGiftBean createFromParcel(Parcel source) {
			return new InteractGiftBean(source);
		}

		@Override
		public InteractGiftBean[] newArray(int size) {
			return new InteractGiftBean[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Values such as amount and discount stay strings, so no number parsing or formatting
		// happens here; a null field is written as a null string and read back as null.
		dest.writeString(id);
		dest.writeString(giftid);
		dest.writeString(giftname);
		dest.writeString(amount);
		dest.writeString(icon);
		dest.writeString(pic);
		dest.writeString(content);
		dest.writeString(subtype);
		dest.writeString(property);
		dest.writeString(platform);
		dest.writeString(ordernum);
		dest.writeString(is_show);
		dest.writeString(addtime);
		dest.writeString(modtime);
		dest.writeString(discount);
		dest.writeString(gift_type);
		dest.writeString(activityName);
		dest.writeString(activityDesc);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
