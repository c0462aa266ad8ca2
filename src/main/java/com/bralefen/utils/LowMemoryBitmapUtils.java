package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding that spares memory.
 */
public class LowMemoryBitmapUtils {

    /** The image decoded at 1/sampleSize of its size in RGB_565; null when it cannot be. */
    public static Bitmap decodeSampledRgb565(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(sampleSize, 1);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
