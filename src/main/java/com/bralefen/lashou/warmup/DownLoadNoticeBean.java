package com.bralefen.lashou.warmup;

/**
 * One warm-up notice image: saved as "<noticeDir>/<id>.png" from url.
 */
public class DownLoadNoticeBean {
    public String id;
    public String url;
}
