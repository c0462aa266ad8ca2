package com.bralefen.video_render.gift;

import com.bralefen.video_render.widget.GiftWidget;

/**
 * The renderer for a gift format: picture sequence, webm video or h264 video.
 */
public class GiftRenderFactory {

    public static GiftRenderBase create(GiftWidget.GiftType type) {
        switch (type) {
            case Gift_PngList:
                return new GiftRenderPngList();
            case Gift_VideoH264:
                return new GiftRenderH264();
            default:
                return new GiftRenderVideo();
        }
    }
}
