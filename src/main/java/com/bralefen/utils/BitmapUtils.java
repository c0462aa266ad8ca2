package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmaps for sharing and video thumbnails.
 */
public class BitmapUtils {

    /** Largest encoded size a shared thumbnail may have. */
    private static final int MAX_SHARE_BYTES = 128 * 1024;

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return BitmapUtilsLite.saveBitmap(bitmap, path);
    }

    /** A local image file decoded; null when it cannot be. */
    public static Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return BitmapFactory.decodeFile(path);
    }

    /** The bitmap re-encoded as JPEG at lower quality until it fits MAX_SHARE_BYTES. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > MAX_SHARE_BYTES && quality > 10);
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        return result != null ? result : bitmap;
    }

    /** Writes a frame of the video into dir and returns its path; null when none can be taken. */
    public static String createVideoThumbnail(String videoPath, String dir) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb == null) {
            return null;
        }
        new File(dir).mkdirs();
        String path = dir + File.separator + MD5Util.md5(videoPath) + ".jpg";
        return BitmapUtilsLite.saveBitmap(thumb, path) ? path : null;
    }

    public static String createVideoThumb(String videoPath, String dir) {
        return createVideoThumbnail(videoPath, dir);
    }
}
