/*
 * Holds the description of one stream to play: its ids, URLs, channel, target size and the texture
 * view that shows it. It is built by create and read by CloudMediaPlayer.
 */
package com.bralefen.yuewan.dynamic.player;

import android.text.TextUtils;

import com.bralefen.main.media.player.MediaPlayerListener;
import com.bralefen.utils.DisplayUtils;
import com.prinono.zego.uitl.PlayViewUtil;

public class CloudPlayerData {
    public String sn;
    public String uid;
    public String url;
    public String localUrl;
    public String channel;
    public MediaPlayerListener listener;
    public int width;
    public int height;
    public MyQHVCTextureView mTextureView;
    public boolean isHardDecoding = true;

    /**
     * Sizes the target to the screen width and the play-view height. localUrl, listener and
     * mTextureView stay null until the caller sets them.
     */
    public static CloudPlayerData create(String sn, String uid, String url) {
        CloudPlayerData data = new CloudPlayerData();
        data.width = DisplayUtils.getScreenWidth();
        data.height = PlayViewUtil.getPlayViewHeight();
        data.sn = sn;
        data.uid = uid;
        data.url = url;
        data.channel = "live_chengdu_v2";
        return data;
    }

    public boolean isSame(CloudPlayerData data) {
        // Two entries match when both sn and url are equal. TextUtils.equals treats two nulls as
        // equal.
        return data != null && TextUtils.equals(sn, data.sn) && TextUtils.equals(url, data.url);
    }
}
