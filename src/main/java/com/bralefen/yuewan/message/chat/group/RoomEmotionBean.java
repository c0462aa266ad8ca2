/*
 * Room emoticon chat message whose fields are filled from a JSON object when the chat base class
 * calls parseExtends.
 */
package com.bralefen.yuewan.message.chat.group;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.chat.BaseChat;

import java.util.List;

import org.json.JSONObject;

public class RoomEmotionBean extends BaseChat {
	
	public EmoticonBean emoticon;
	public List<String> result;
	public String sender;
	public String liveid; // 房间号
	public int type;
	public int version;

	@Override
	public boolean parseExtends(int msgType, JSONObject jsonObject) {
		emoticon = JSONUtils.fromJson(EmoticonBean.class, jsonObject.optString("emoticon"));
		result = JSONUtils.fromJsonToList(String[].class, jsonObject.optString("result"));
		sender = jsonObject.optString("sender");
		liveid = jsonObject.optString("liveid");
		type = jsonObject.optInt("type");
		version = jsonObject.optInt("version");
		return true;
	}

}
