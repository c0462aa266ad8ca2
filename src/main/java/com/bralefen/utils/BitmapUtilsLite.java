package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image sizes, orientation, decoding and saving. Save methods write JPEG (PNG for a ".png"
 * name) and report success.
 */
public class BitmapUtilsLite {

    /** Width and height of an image. */
    public static class BitmapWH {
        public int width;
        public int height;

        public BitmapWH(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Bytes a bitmap holds in memory. */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    /** Size of an image file, read from its header only; 0 x 0 when unreadable. */
    public static BitmapWH getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new BitmapWH(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** As getBitmapSize, with width and height swapped for images stored turned by 90 or 270. */
    public static BitmapWH getBitmapWH(String path) {
        BitmapWH wh = getBitmapSize(path);
        int degree = getImageDegree(path);
        if (degree == 90 || degree == 270) {
            return new BitmapWH(wh.height, wh.width);
        }
        return wh;
    }

    /** Rotation the EXIF data asks for: 0, 90, 180 or 270. */
    public static int getImageDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Saves src turned upright by its EXIF rotation to dest. */
    public static boolean rotateAndSave(String src, String dest) {
        Bitmap bitmap = loadBitmap(src);
        if (bitmap == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(getImageDegree(src));
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return saveBitmapWithQuality(rotated, new File(dest), 90);
    }

    public static boolean saveBitmapWithQuality(Bitmap bitmap, File file, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file, int quality) {
        return saveBitmapWithQuality(bitmap, file, quality);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return saveBitmapWithQuality(bitmap, file, 90);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return path != null && saveBitmap(bitmap, new File(path));
    }

    /** Saves with quality. */
    public static boolean saveBitmapWithQuality(Bitmap bitmap, int quality, String path) {
        return path != null && saveBitmapWithQuality(bitmap, new File(path), quality);
    }

    /** The view drawn into a bitmap of its size; null before layout. */
    public static Bitmap createBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
