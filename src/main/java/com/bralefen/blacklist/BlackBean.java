/*
 * A Parcelable record holding a uid, a hostUserId and an int _id; equality and hashing use only
 * the two strings, so records with different _id values still match.
 */
package com.bralefen.blacklist;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackBean implements Parcelable {

	public int _id;

	public String uid;

	public String hostUserId;

	public BlackBean() {

	}

	public BlackBean(String uid) {
        this.uid = uid;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if (o == null || BlackBean.class != o.getClass()) return false;

		BlackBean barrage = (BlackBean) o;

		// Null-safe comparison: two null hostUserId values count as equal, and a null against a
		// non-null value does not.
		if (hostUserId != null ? !hostUserId.equals(barrage.hostUserId) : barrage.hostUserId != null) return false;
		return (!(uid != null ? !uid.equals(barrage.uid) : barrage.uid != null));
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, leaving out _id, so equal beans always hash
		// equal.
		int result = hostUserId != null ? hostUserId.hashCode() : 0;
		result = 31 * result + (uid != null ? uid.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "BlackBean{" +
				"_id=" + _id +
				", uid='" + uid + '\'' +
				", hostUserId='" + hostUserId + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as int, string, string; the Parcel constructor must read back in this exact
		// order.
		dest.writeInt(this._id);
		dest.writeString(this.uid);
		dest.writeString(this.hostUserId);
	}

	protected BlackBean(Parcel in) {
		this._id = in.readInt();
		this.uid = in.readString();
		this.hostUserId = in.readString();
	}

	public static final Creator<BlackBean> CREATOR = new Creator<BlackBean>() {
		@Override
		public BlackBean createFromParcel(Parcel source) {
			return new BlackBean(source);
		}

		@Override
		public BlackBean[] newArray(int size) {
			return new BlackBean[size];
		}
	};
}
