/*
 * Holds the fixed labels, numeric share-type codes and drawable ids used for share options, plus a
 * small mutable record for one option on a share panel. Each instance pairs a title with an icon
 * id and an order value, and carries an enabled flag that starts true unless the four-argument
 * constructor says otherwise.
 */
package com.bralefen.share.bean;

import com.bralefen.baseui.R;

public class ShareViewType {
    /**
     * Title constants, stored as shown text; nothing in this class links a title to a code or an
     * icon.
     */
    public static final String DOWNLOAD_VIDEO_TYPE = "下载视频";
    public static final String SMS_TYPE = "短信";
    public static final String WECHAT_TYPE = "微信";
    public static final String WECHAT_MOMENTS_TYPE = "朋友圈";
    public static final String QQ_TYPE = "QQ";
    public static final String QQ_ZONE_TYPE = "QQ空间";
    public static final String WEIBO_STORY_TYPE = "微博故事";
    public static final String QR_CODE_TYPE = "二维码";
    public static final String MY_POSTS_TYPE = "我的动态";
    public static final String PASSWORD_CODE_TYPE = "椒口令";
    public static final String COPY_LINK_TYPE = "复制链接";
    public static final String SCREENSHOT_SHARE_TYPE = "截屏分享";

    /**
     * Fourteen plain codes, 0 to 13, equal to their own suffix; their meaning is given by whoever
     * switches on them, not here.
     */
    public static final int SHARE_TYPE_0 = 0;
    public static final int SHARE_TYPE_1 = 1;
    public static final int SHARE_TYPE_2 = 2;
    public static final int SHARE_TYPE_3 = 3;
    public static final int SHARE_TYPE_4 = 4;
    public static final int SHARE_TYPE_5 = 5;
    public static final int SHARE_TYPE_6 = 6;
    public static final int SHARE_TYPE_7 = 7;
    public static final int SHARE_TYPE_8 = 8;
    public static final int SHARE_TYPE_9 = 9;
    public static final int SHARE_TYPE_10 = 10;
    public static final int SHARE_TYPE_11 = 11;
    public static final int SHARE_TYPE_12 = 12;
    public static final int SHARE_TYPE_13 = 13;

    /**
     * Twelve icon ids taken from the base UI module's drawables, numbered independently of the
     * SHARE_TYPE codes.
     */
    public static final int ICON_1 = R.drawable.Y2;
    public static final int ICON_2 = R.drawable.c3;
    public static final int ICON_3 = R.drawable.I2;
    public static final int ICON_4 = R.drawable.P2;
    public static final int ICON_5 = R.drawable.B2;
    public static final int ICON_6 = R.drawable.u2;
    public static final int ICON_7 = R.drawable.x2;
    public static final int ICON_8 = R.drawable.R2;
    public static final int ICON_9 = R.drawable.M2;
    public static final int ICON_10 = R.drawable.F2;
    public static final int ICON_11 = R.drawable.V2;
    public static final int ICON_12 = R.drawable.y2;

    public String title;
    public int iconId;
    /**
     * Stored as given; this class neither sorts by it nor checks it for duplicates.
     */
    public int order;
    /**
     * The initializer runs before either constructor body, so the three-argument form leaves the
     * option enabled.
     */
    public boolean enabled = true;

    public ShareViewType(String title, int iconId, int order) {
        this.title = title;
        this.iconId = iconId;
        this.order = order;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Same as the three-argument form but sets enabled at construction, overriding the default
     * true.
     */
    public ShareViewType(String title, int iconId, int order, boolean enabled) {
        this.title = title;
        this.iconId = iconId;
        this.order = order;
        this.enabled = enabled;
    }
}
