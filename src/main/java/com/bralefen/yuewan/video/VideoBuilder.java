/*
 * Collects one media item and a tip string through chained setters. build then stores the builder
 * in a static field and starts VideoPlayerActivity, which reads that field instead of getting the
 * builder from the intent.
 */
package com.bralefen.yuewan.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.bralefen.main.media.gallery.LocalMediaData;

import java.io.Serializable;

public class VideoBuilder implements Serializable {
    LocalMediaData data;
    static VideoBuilder crossInstance;
    Rect originRect;

    public void build(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayerActivity.class);
        // Set before startActivity so the new activity finds this builder when it reads
        // crossInstance in onCreate.
        crossInstance = this;
        context.startActivity(intent);
    }

    /**
     * Live entry tip of the page that opened the player.
     */
    String liveTip;

    public VideoBuilder setLiveTip(String liveTip) {
        this.liveTip = liveTip;
        return this;
    }

    public VideoBuilder setVideoData(LocalMediaData data) {
        this.data = data;
        return this;
    }
}
