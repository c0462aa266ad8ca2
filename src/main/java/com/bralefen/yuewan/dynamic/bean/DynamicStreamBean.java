/*
 * One moment in the stream with a single media resource, its author, like and share counts, like
 * and follow flags, and the author's live room if there is one.
 */
package com.bralefen.yuewan.dynamic.bean;

import com.bralefen.bean.MediaBean;

/**
 * @Description: 动态流条目（单个资源）
 */
public class DynamicStreamBean {

    /**
     * 动态ID
     */
    public String id;
    /**
     * 动态用户ID
     */
    public String user_id;
    public DynamicStreamUser user;
    public String description;
    public MediaBean resource;
    public int like_count;
    public int share_count;
    public boolean is_liked;
    public boolean is_followed;
    /**
     * 用户正在直播的房间，不在直播为 null
     */
    public DynamicStreamLive live;

    /**
     * 本地标记：下次绑定时自动开始播放视频，用过一次即清除
     */
    public transient boolean startVideo;

    /**
     * Returns false when resource is null, so callers need not check resource first.
     */
    public boolean isVideo() {
        return resource != null && resource.isVideo();
    }
}
