package com.rallavel.lib.asocial.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the share module: what kind of image a url names, decoding a local image, and
 * squeezing a bitmap under the size a channel accepts.
 */
public class ShareUtil {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Longest side of a share thumbnail, in px. */
    private static final int THUMB_SIZE = 150;

    public static boolean isNetworkUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isRemoteImage(String url) {
        return isNetworkUrl(url);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isLocalFile(String path) {
        return isFileExists(path);
    }

    public static boolean isLocalImage(String path) {
        return isFileExists(path);
    }

    /** A url that names an image the share can use: on the network or a local file. */
    public static boolean isValidUrl(String url) {
        return isNetworkUrl(url) || isFileExists(url);
    }

    /** A local GIF (shared to WeChat as an emoji): the file starts with "GIF8". */
    public static boolean isEmojiImage(String path) {
        if (!isFileExists(path)) {
            return false;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Bitmap loadLocalBitmap(String path) {
        return isFileExists(path) ? BitmapFactory.decodeFile(path) : null;
    }

    /** A small copy of bitmap (longest side THUMB_SIZE) as JPEG of at most maxKb KB. */
    public static byte[] bitmapToThumbBytes(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = scale < 1f ? Bitmap.createScaledBitmap(bitmap,
                Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true) : bitmap;
        return bitmapToBytes(thumb, maxKb);
    }

    /** bitmap as JPEG of at most maxKb KB: lower quality first, then smaller size. */
    public static byte[] bitmapToBytes(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        long maxBytes = maxKb * 1024L;
        Bitmap current = bitmap;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int quality = 90; quality >= 10; quality -= 20) {
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxBytes) {
                    return out.toByteArray();
                }
            }
            if (current.getWidth() <= 1 || current.getHeight() <= 1) {
                return out.toByteArray();
            }
            current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
                    Math.max(1, current.getHeight() / 2), true);
        }
    }
}
