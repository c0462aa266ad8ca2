package com.bralefen.push.bean;

/**
 * Someone the viewer follows did something (type 27).
 */
public class PushFollowingBean extends BasePushMessage {
}
