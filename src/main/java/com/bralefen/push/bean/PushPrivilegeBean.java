package com.bralefen.push.bean;

/**
 * A privilege was granted.
 */
public class PushPrivilegeBean extends BasePushMessage {
}
