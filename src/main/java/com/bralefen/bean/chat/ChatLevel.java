/*
 * Parses a chat payload into an author bean via ChatJsonUtils.parseAuchorBean while keeping the
 * raw object; parsing succeeds only when a bean is produced.
 */
package com.bralefen.bean.chat;

import com.bralefen.utils.LivingLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLevel extends BaseChatText {
	
	private JSONObject mJson;

	public int mRankType;

	public int mDistrictRank;
	public String mDistrictRankDesc;

	public static final String TAG = "ChatLevel";

	@Override
	protected boolean parse(JSONObject jsonObject) {
		LivingLog.logFormat(TAG, "parse:jsonObject:", jsonObject);
		mJson = jsonObject;
		try {
			mAuthorBean = ChatJsonUtils.parseAuchorBean(jsonObject);
			if (mAuthorBean != null) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
