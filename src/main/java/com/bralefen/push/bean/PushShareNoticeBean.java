package com.bralefen.push.bean;

/**
 * A share notice.
 */
public class PushShareNoticeBean extends BasePushMessage {
}
