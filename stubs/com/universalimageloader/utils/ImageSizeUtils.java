// Stand-in for the image loader's sizing helper (com.universalimageloader.utils.ImageSizeUtils):
// the BitmapFactory sample size for decoding an image for a target size.
package com.universalimageloader.utils;

public class ImageSizeUtils {
    private ImageSizeUtils() {
    }

    /**
     * The largest sample size that keeps the decoded image at least as large as it will be shown:
     * for FIT_INSIDE while one side stays at or above the target, for CROP while both do. With
     * powerOf2Scale the size is a power of two. At least 1.
     */
    public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
        int srcW = srcSize.getWidth();
        int srcH = srcSize.getHeight();
        int targetW = targetSize.getWidth();
        int targetH = targetSize.getHeight();
        if (srcW <= 0 || srcH <= 0 || targetW <= 0 || targetH <= 0) {
            return 1;
        }
        boolean fitInside = viewScaleType != ViewScaleType.CROP;
        int scale = 1;
        if (powerOf2Scale) {
            while (true) {
                int w = srcW / (scale * 2);
                int h = srcH / (scale * 2);
                boolean keep = fitInside ? (w >= targetW || h >= targetH) : (w >= targetW && h >= targetH);
                if (!keep) {
                    break;
                }
                scale *= 2;
            }
        } else {
            int rw = srcW / targetW;
            int rh = srcH / targetH;
            scale = fitInside ? Math.max(rw, rh) : Math.min(rw, rh);
        }
        return Math.max(scale, 1);
    }
}
