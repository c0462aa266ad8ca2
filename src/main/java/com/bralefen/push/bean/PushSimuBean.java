package com.bralefen.push.bean;

/**
 * A private message push (type 32).
 */
public class PushSimuBean extends BasePushMessage {
}
