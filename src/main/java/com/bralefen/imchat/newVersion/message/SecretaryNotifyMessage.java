package com.bralefen.imchat.newVersion.message;

/**
 * A notice of the little helper account. Stored in its own table.
 */
public class SecretaryNotifyMessage extends NotifyMessage {
}
