/*
 * Gives paths to named resource directories under FileUtilsLite.getRootDir, each ending with a
 * separator, and also reads files and triggers a media scan. initDirs creates every name in DIRS
 * at once. Each getter also creates its own directory when asked, so it does not depend on
 * initDirs having run first.
 */
package com.bralefen.utils;

import android.content.Intent;
import android.net.Uri;

import com.bralefen.env.AppEnvLite;

import java.io.File;

/**
 * Resource directories for gifts, effects, videos and h5 packages, under
 * FileUtilsLite.getRootDir. Each getter creates its directory and ends with a separator.
 */
public class FileUtils {

    /**
     * The names initDirs creates; each one is resolved under the root dir by dir.
     */
    private static final String[] DIRS = {"gift", "faceeff", "gift_video", "repeat_gift",
            "custom_repeat", "gift_burst", "video_res", "preload_res", "h5_res", "video_download"};

    /**
     * A failed mkdirs is ignored, so the path is returned even when the directory could not be
     * made.
     */
    private static String dir(String name) {
        File f = new File(FileUtilsLite.getRootDir(), name);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath() + File.separator;
    }

    /** Creates every resource directory. */
    public static void initDirs() {
        // Each name goes through dir, which creates only the directories that are missing;
        // existing ones are left untouched.
        for (String name : DIRS) {
            dir(name);
        }
    }

    /**
     * Does the same as initDirs and can be called again at any time; repeated calls only create
     * what is missing.
     */
    public static void checkDirs() {
        initDirs();
    }

    public static String getGiftResDir() {
        return dir("gift");
    }

    public static String getGiftEffectDir() {
        return dir("faceeff");
    }

    public static String getGiftVideoDir() {
        return dir("gift_video");
    }

    public static String getRepeatGiftDir() {
        return dir("repeat_gift");
    }

    public static String getCustomRepeatDir() {
        return dir("custom_repeat");
    }

    /** Gift burst particle resources. */
    public static String getGiftBurstDir() {
        return dir("gift_burst");
    }

    public static String getVideoResDir() {
        return dir("video_res");
    }

    public static String getPreloadResDir() {
        return dir("preload_res");
    }

    public static String getH5ResDir() {
        return dir("h5_res");
    }

    public static String getVideoDownloadDir() {
        return dir("video_download");
    }

    public static String readFileToString(String path) {
        // Delegates to FileUtilsLite.readFile, so the text is decoded as UTF-8 and null means the
        // file could not be read.
        return FileUtilsLite.readFile(path);
    }

    /** Tells the media scanner about a new file so galleries show it. */
    public static void scanMediaFile(String path) {
        // The broadcast carries a file URI built straight from the path; whether the file exists
        // is not checked first.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        AppEnvLite.getContext().sendBroadcast(intent);
    }
}
