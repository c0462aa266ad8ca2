package com.bralefen.imchat.newVersion.provider;

import com.bralefen.imchat.newVersion.message.NotifyMessage;

import java.util.List;

/**
 * Tells the notice lists what arrived: one new notice (message) or a batch read back (messages).
 */
public class NotifyMessageEvent {
    public NotifyMessage message;
    public List<NotifyMessage> messages;
}
