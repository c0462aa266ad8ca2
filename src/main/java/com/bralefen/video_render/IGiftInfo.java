package com.bralefen.video_render;

/**
 * A gift the render engine can play: what kind it is (doodle, interactive, picture frames), the
 * script it plays from, when to take the screenshot, and loading its frames.
 */
public interface IGiftInfo {
    /** Time into the animation at which a screenshot is taken, in ms. */
    long getScreenShottime();

    boolean isDoodleGift();

    boolean isInteractiveGift();

    boolean isPngGift();

    String generateDoodleScript(String script);

    String generateInteractiveScript(String script);

    void loadPng(IGiftLoadListener loadListener);
}
