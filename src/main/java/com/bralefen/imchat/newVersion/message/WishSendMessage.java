package com.bralefen.imchat.newVersion.message;

/**
 * Someone sent a gift toward the user's wish. Stored in its own table.
 */
public class WishSendMessage extends NotifyMessage {
}
