package com.bralefen.bean.chat;

/**
 * A user was muted in the room. The "extends" object carries the user and the line's content,
 * which ChatHolder shows as a chat line.
 */
public class ChatForgid extends ChatMsg {
}
