/*
 * Declares the calls of a chat dispatcher: start, stop and reset, plus one dispatch method each
 * for join/quit events, text, general chat, gifts and ChatParise beans.
 */
package com.bralefen.manager;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatParise;
import com.bralefen.bean.chat.i.IJoinQuit;

interface DispatchManagerInterface {

	public void start();

	public void stop();

	public void reset();

	public void dispatchJoinQuit(IJoinQuit join);

	public void dispatchText(BaseChatText text);

	public void dispatchChat(BaseChat chat);

	public void dispatchGift(ChatGift gift);

	public void dispatchParise(ChatParise bean);

}
