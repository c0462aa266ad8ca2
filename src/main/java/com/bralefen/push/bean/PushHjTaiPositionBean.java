package com.bralefen.push.bean;

/**
 * A position notice for the headline stage.
 */
public class PushHjTaiPositionBean extends BasePushMessage {
}
