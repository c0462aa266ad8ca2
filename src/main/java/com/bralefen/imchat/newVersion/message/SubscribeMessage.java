package com.bralefen.imchat.newVersion.message;

/**
 * Someone followed the user. Stored in its own table.
 */
public class SubscribeMessage extends NotifyMessage {
}
