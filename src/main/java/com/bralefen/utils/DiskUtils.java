package com.bralefen.utils;

import java.io.File;

/**
 * Download, video, log, image and thumbnail directories under FileUtilsLite.getRootDir. Each
 * getter creates its directory; all but getQrCodeDir end with a separator.
 */
public class DiskUtils {

    private static String dir(String name) {
        File f = new File(FileUtilsLite.getRootDir(), name);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    public static String getDownloadDir() {
        return dir("download") + File.separator;
    }

    public static String getVideoDir() {
        return dir("video") + File.separator;
    }

    public static String getLogDir() {
        return dir("log") + File.separator;
    }

    public static String getCachePath() {
        return dir("cache") + File.separator;
    }

    public static String getImageDir() {
        return dir("image") + File.separator;
    }

    public static String getThumbnailDir() {
        return dir("thumbnail") + File.separator;
    }

    /** Directory of the QR code images. */
    public static String getQrCodeDir() {
        return dir("qrcode");
    }
}
