package com.prinono.zego.uitl;

import android.util.DisplayMetrics;

import com.bralefen.env.AppEnvLite;

/**
 * Screen size, cached from the application context, and the limits the players and image
 * viewers size their views against. refreshScreenSize reads the size again, for example after
 * a rotation.
 */
public class PlayViewUtil {

    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    public static void refreshScreenSize() {
        DisplayMetrics dm = AppEnvLite.getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    /** Reads the screen size once when it is not known yet. */
    public static void checkPlayView() {
        if (screenWidth <= 0 || screenHeight <= 0 || density <= 0) {
            refreshScreenSize();
        }
    }

    public static int getScreenWidth() {
        checkPlayView();
        return screenWidth;
    }

    public static int getScreenHeight() {
        checkPlayView();
        return screenHeight;
    }

    /** Tallest a picture may be shown: the screen height. */
    public static int getMaxHeight() {
        return getScreenHeight();
    }

    /** Tallest a video may be played: the screen height. */
    public static int getMaxPlayHeight() {
        return getScreenHeight();
    }

    /** Height of the full-screen play view. */
    public static int getPlayViewHeight() {
        return getScreenHeight();
    }

    public static int toPx(float dp) {
        checkPlayView();
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(float dp) {
        return toPx(dp);
    }

    public static int dip2px(float dp) {
        return toPx(dp);
    }

    public static int dpToPx(float dp) {
        return toPx(dp);
    }

    public static int fromPx(float px) {
        checkPlayView();
        return (int) (px / density + 0.5f);
    }

    public static int pxToDp(float px) {
        return fromPx(px);
    }
}
