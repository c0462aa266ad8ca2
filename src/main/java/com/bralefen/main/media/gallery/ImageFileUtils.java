/*
 * Re-encodes an image as a size-limited JPEG and reads image dimensions from the file header.
 * GalleryVideoFragment calls both when GIFs are allowed: one writes the compressed copy, and the
 * other reads that copy's new size.
 */
package com.bralefen.main.media.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageFileUtils {
    private static final int MAX_FILE_SIZE = 100 * 1024 * 1024;

    /**
     * Decodes the whole file, scales it so the longer side is at most 2000px while keeping the
     * aspect ratio, and writes a JPEG at quality 80. A file that cannot be decoded writes nothing.
     */
    public static void saveCompressedJpeg(String srcFilePath, File dstFile) {
        Bitmap srcBitmap = BitmapFactory.decodeFile(srcFilePath);
        if (srcBitmap == null) {
            return;
        }
        int bitmapWidth = srcBitmap.getWidth();
        int bitmapHeight = srcBitmap.getHeight();

        float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;
        float dstRatio = (float) bitmapHeight / (float) bitmapWidth;

        int dstWidth;
        int dstHeight;
        // For positive sides, width/height >= height/width holds exactly when width >= height, so
        // this picks the longer side; 4000x3000 becomes 2000x1500, and 3000x4000 becomes
        // 1500x2000.
        if (bitmapRatio >= dstRatio) {
            dstWidth = Math.min(bitmapWidth, 2000);
            dstHeight = (int) (dstWidth * dstRatio);
        } else {
            dstHeight = Math.min(bitmapHeight, 2000);
            dstWidth = (int) (dstHeight * bitmapRatio);
        }

        Bitmap dstBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        // With a null source rectangle the whole bitmap is stretched into the target, which keeps
        // the original ratio.
        canvas.drawBitmap(srcBitmap, null, new Rect(0, 0, dstWidth, dstHeight), null);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        dstBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        try {
            // An old file is deleted first; the FileOutputStream then creates it fresh, so no
            // stale bytes remain past the new end.
            if (dstFile.exists()) {
                dstFile.delete();
            } else {
                dstFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(dstFile);
            try {
                fos.write(outputStream.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the header is read, so no pixel memory is used. Either side reading as 0 returns null,
     * and callers then keep the sizes they already had.
     */
    public static int[] readImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;

        if (width == 0 || height == 0) {
            return null;
        } else {
            return new int[]{width, height};
        }
    }
}
