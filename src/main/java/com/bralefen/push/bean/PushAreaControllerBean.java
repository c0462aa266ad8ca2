package com.bralefen.push.bean;

/**
 * Area control notice.
 */
public class PushAreaControllerBean extends BasePushMessage {
}
