package com.bralefen.video_render;

/**
 * Process-wide settings of the render surfaces: the low-frame switch (5 fps instead of 15, set from
 * preferences at start and from the log-mode page) and the schedule urls handed to the cloud player.
 */
public class VideoRenderSurfaceViewPlugin {

    public static boolean IS_LOW_FRAME = false;

    /** Schedule url the player uses in test mode. */
    public static String scheduleUrlTest = "http://g2.test.live.360.cn/";

    /** Schedule url for release; empty leaves the player's own default. */
    public static String scheduleUrl = "";
}
