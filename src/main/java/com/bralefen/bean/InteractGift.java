/*
 * Groups a list of InteractGiftBean items under a category id and carries them through a Parcel,
 * list first, then the id.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InteractGift implements Parcelable {

	public List<InteractGiftBean> gift;
	public String categoryId;

	public InteractGift() {
	}

	protected InteractGift(Parcel source) {
		// The typed list is rebuilt with InteractGiftBean.CREATOR; a null list written by
		// writeTypedList comes back as null, not empty.
		gift = source.createTypedArrayList(InteractGiftBean.CREATOR);
		categoryId = source.readString();
	}

	/**
	 * Refills an existing instance with the same reads as the constructor, in the same order.
	 */
	public void readFromParcel(Parcel source) {
		gift = source.createTypedArrayList(InteractGiftBean.CREATOR);
		categoryId = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(gift);
		dest.writeString(categoryId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<InteractGift> CREATOR = new Creator<InteractGift>() {
		@Override
		public InteractGift createFromParcel(Parcel source) {
			return new InteractGift(source);
		}

		@Override
		public InteractGift[] newArray(int size) {
			return new InteractGift[size];
		}
	};
}
