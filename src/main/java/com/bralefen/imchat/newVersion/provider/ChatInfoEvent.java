package com.bralefen.imchat.newVersion.provider;

import com.bralefen.imchat.newVersion.message.XMessage;

/**
 * Tells the chat view what changed in a conversation: a message arrived or was updated
 * (updatedMessage) or was deleted (deletedMessage); both null when the list as a whole changed.
 */
public class ChatInfoEvent {
    public XMessage deletedMessage;
    public XMessage updatedMessage;
}
