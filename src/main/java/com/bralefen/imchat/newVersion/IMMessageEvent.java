package com.bralefen.imchat.newVersion;

import com.bralefen.imchat.newVersion.message.SheetMessage;

/**
 * Posted on the main bus when a booking push arrives, for the order pages to update the order.
 */
public class IMMessageEvent {
    public SheetMessage message;
}
