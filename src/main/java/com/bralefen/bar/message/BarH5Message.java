package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push type 104: an H5 message, posted on the secondary bus as it arrives; the header fields are
 * all it carries.
 */
public class BarH5Message extends BasePushMessage {
}
