package com.bralefen.imchat.logic;

/**
 * Texts of the private chat: what a message shows in place of content it cannot show as text, and
 * the reasons a message failed.
 */
public class ImConst {

    /** Shown for messages of types 5, 6 and (without content) 10, whose payload is JSON. */
    public static final String TYPE_5_CONTENT = "[提示消息]";
    public static final String TYPE_6_CONTENT = "[消息]";
    public static final String TYPE_10_DEFAULT_CONTENT = "[消息]";

    /** Content of an image message. */
    public static final String LOCALIZED_TEXT_9 = "[图片]";

    /** The peer is on the user's blacklist. */
    public static final String LOCALIZED_TEXT_2 = "你已将对方拉黑，无法发送消息";
    public static final String BLACKLIST_TEXT = "对方在你的黑名单中，无法发送消息";

    /** No network. */
    public static final String LOCALIZED_TEXT_5 = "网络不可用，请检查网络设置";
    public static final String NETWORK_ERROR_TEXT = "网络连接失败，请稍后重试";

    public static final String RECALL_NO_MESSAGE_ID_TEXT = "消息未发送成功，无法撤回";
    public static final String ERRNO_1105_TEXT = "对方暂时无法接收你的消息";
    public static final String ERRNO_1616_TEXT = "发送过于频繁，请稍后再试";
    public static final String SEND_FAIL_TEXT = "发送失败";
}
