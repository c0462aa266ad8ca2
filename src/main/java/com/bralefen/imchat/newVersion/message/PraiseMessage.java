package com.bralefen.imchat.newVersion.message;

/**
 * A praise of one of the user's moments. Stored in its own table.
 */
public class PraiseMessage extends NotifyMessage {
}
