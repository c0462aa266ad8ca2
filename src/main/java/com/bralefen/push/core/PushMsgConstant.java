/*
 * Holds notification title strings. The resource-backed values are read once, when the class
 * initializes, and DEFAULT_TITLE and FOLLOWING_TITLE are the same string as APP_TITLE.
 */
package com.bralefen.push.core;

import com.bralefen.R;
import com.bralefen.utils.StringUtilsLite;

public class PushMsgConstant {

    public final static String EMPTY = "";
    public final static String APP_TITLE = StringUtilsLite.getStringRes(R.string.M8);
    /**
     * 未另定标题时用应用名
     */
    public final static String DEFAULT_TITLE = APP_TITLE;
    /**
     * 关注的人的消息，与 PushMessage 同类消息的标题一致
     */
    public final static String FOLLOWING_TITLE = DEFAULT_TITLE;
    /**
     * 直播标题
     */
    public final static String LIVE_TITLE = StringUtilsLite.getStringRes(R.string.uh);
    /**
     * 官方标题
     */
    public final static String OFFICIAL_TITLE = StringUtilsLite.getStringRes(R.string.L8);

}
