package com.bralefen.yuewan.message.chat.group;

/**
 * The emoticon of a room emotion message: a PAG animation fetched by url and cached by hash.
 */
public class EmoticonBean {
	public String id;
	public String name;
	/**
	 * "special" emoticons carry a result (e.g. a dice roll).
	 */
	public String type;
	public String pag_url;
	public String pag_hash;
}
