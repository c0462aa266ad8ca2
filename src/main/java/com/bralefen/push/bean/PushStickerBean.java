package com.bralefen.push.bean;

/**
 * A sticker notice.
 */
public class PushStickerBean extends BasePushMessage {
}
