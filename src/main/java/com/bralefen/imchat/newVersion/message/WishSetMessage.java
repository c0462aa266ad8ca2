package com.bralefen.imchat.newVersion.message;

/**
 * Someone set a wish gift the user can fulfil. Stored in its own table.
 */
public class WishSetMessage extends NotifyMessage {
}
