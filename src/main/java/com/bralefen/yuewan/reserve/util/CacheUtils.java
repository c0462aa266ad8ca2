/*
 * Measures and clears the app's internal cache directory and, only while external storage is
 * mounted, its external cache directory as well. getTotalCacheSize sums both trees through the
 * recursive getFolderSize and turns the byte count into text with getFormatSize; clearAllCache
 * removes both trees through the recursive deleteDir.
 */
package com.bralefen.yuewan.reserve.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/*
清除缓存大小，计算缓存大小
 */
public class CacheUtils {

    // 清除缓存
    public static boolean clearAllCache(Context context) {

        // The result of clearing the internal cache is not kept: the method returns only the
        // external deletion result, and false whenever external storage is not mounted.
        deleteDir(context.getCacheDir());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return deleteDir(context.getExternalCacheDir());
        }

        return false;
    }

    /**
     * Depth-first: children are deleted before their directory because File.delete fails on a
     * non-empty directory. The first child that fails stops the walk and returns false, leaving
     * the remaining entries in place.
     */
    private static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {

            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A plain file skips the loop and is deleted directly; the cache directory itself is
        // removed too, and a null dir yields false.
        return dir != null && dir.delete();
    }


    //    获取缓存大小
    public static String getTotalCacheSize(Context context) throws Exception {

        long cacheSize = getFolderSize(context.getCacheDir());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }

        return getFormatSize(cacheSize);
    }

    //    获取文件目录大小
    public static long getFolderSize(File file) throws Exception {

        long size = 0;

        // Any exception in the listing or recursion, for example when listFiles yields nothing
        // usable, is caught and printed, and the sum collected so far, possibly 0, is returned.
        try {

            File[] fileAry = file.listFiles();
            for (int i = 0; i < fileAry.length; i++) {

                if (fileAry[i].isDirectory()) {
                    size = size + getFolderSize(fileAry[i]);
                } else {
                    size = size + fileAry[i].length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    // 字节换算
    public static String getFormatSize(double size) {

        // Example: 1572864 bytes gives 1536 KB, which is at least 1, then 1.5 MB, which is below
        // 1, so the result is "1.50MB". Anything under 1024 bytes returns "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {

            // Passing through Double.toString makes BigDecimal round the shortest decimal text of
            // the double rather than its full binary expansion.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(kiloByte));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(megaByte));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(gigaByte));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal bigDecimal = new BigDecimal(teraByte);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

}
