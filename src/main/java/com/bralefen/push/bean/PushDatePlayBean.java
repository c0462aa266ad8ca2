package com.bralefen.push.bean;

/**
 * A booking (date play) notice.
 */
public class PushDatePlayBean extends BasePushMessage {
}
