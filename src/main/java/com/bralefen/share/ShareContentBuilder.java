package com.bralefen.share;

import android.text.TextUtils;

import com.bralefen.h5.H5UrlConstants;

/**
 * Fills share texts and links: {title} stands for the shared item's own text (ShareInfo.content),
 * {nickname} for its author's name; links get the channel they go to.
 */
public class ShareContentBuilder {

    public static String buildTitle(String title, ShareInfo info) {
        return fill(title, info);
    }

    public static String buildDesc(String desc, ShareInfo info) {
        return fill(desc, info);
    }

    /**
     * The share code text shown in the command dialog.
     */
    public static String buildCommand(String content, ShareInfo info) {
        return fill(content, info);
    }

    /**
     * The share page of a live room, for the user uid.
     */
    public static String buildLiveUrl(String liveId, String author, String uid) {
        return String.format(H5UrlConstants.SHARE_URL, uid) + "&liveid=" + liveId + "&author=" + author;
    }

    /**
     * The link with the channel it is shared to.
     */
    public static String appendTowhere(String url, String towhere) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "towhere=" + towhere;
    }

    private static String fill(String text, ShareInfo info) {
        if (text == null) {
            return "";
        }
        if (info == null) {
            return text;
        }
        return text.replace("{title}", info.content == null ? "" : info.content)
                .replace("{nickname}", info.nickName == null ? "" : info.nickName);
    }
}
