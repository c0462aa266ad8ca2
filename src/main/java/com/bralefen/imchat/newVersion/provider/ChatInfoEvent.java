package com.bralefen.imchat.newVersion.provider;

import com.bralefen.imchat.newVersion.message.XMessage;

/**
 * Tells the chat view what changed in a conversation: a message arrived, was deleted or was
 * updated (each field set only for its own change; all null when the list as a whole changed).
 */
public class ChatInfoEvent {
    public XMessage receivedMessage;
    public XMessage deletedMessage;
    public XMessage updatedMessage;
}
