package com.bralefen.im.bean;

/**
 * A message of the chat room (group) the user has joined, type 1; groupId is the room id.
 */
public class ChatImBean extends IMSdkBean {
}
