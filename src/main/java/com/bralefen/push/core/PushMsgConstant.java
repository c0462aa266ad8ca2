package com.bralefen.push.core;

import com.bralefen.R;
import com.bralefen.utils.StringUtilsLite;

public class PushMsgConstant {

    public final static String EMPTY = "";
    public final static String APP_TITLE = StringUtilsLite.getStringRes(R.string.M8);
    /**
     * 直播标题
     */
    public final static String LIVE_TITLE = StringUtilsLite.getStringRes(R.string.uh);
    /**
     * 官方标题
     */
    public final static String OFFICIAL_TITLE = StringUtilsLite.getStringRes(R.string.L8);

}
