/*
 * Group chat message data with an id, a sender, a timestamp, typed content and bubble styling
 * fields; getContent exposes the text only for type 1 content.
 */
package com.bralefen.yuewan.message.chat.group.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.NewNobleBean;

public class GroupMessageBean implements Parcelable {
	public String msg_id;
	public MessageUser sender;
	public String headline_id;
	public long time;
	public ContentBean content;

	public String vip_icon;
	public NewNobleBean new_noble;
	public String general_color;
	public String bubble_style;

	/**
	 * Returns an empty string, never null, when content is missing or its type is not 1, so
	 * callers can test the result with TextUtils.isEmpty.
	 */
	public String getContent(){
		if (content != null && content.type == 1){
			return content.content;
		}
		return "";
	}

	public static final class ContentBean {
		public int type;
		public String content;
	}

	public static final class MessageUser {
		public String uid;
		public String nickname;
		public String avatar;
		public int level;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
