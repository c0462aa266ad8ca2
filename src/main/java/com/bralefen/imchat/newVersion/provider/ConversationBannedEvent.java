/*
 * Plain event object carrying a single public bannedId string.
 */
package com.bralefen.imchat.newVersion.provider;

public class ConversationBannedEvent {

    public String bannedId;
}
