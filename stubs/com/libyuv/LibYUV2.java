// Stand-in for the app's native YUV converter (com.libyuv.LibYUV2): scales and turns an NV21 camera
// frame into a smaller NV21 picture for face detection, nearest pixel, in Java.
package com.libyuv;

public class LibYUV2 {
    private boolean released;

    /** Lets go of the converter; later conversions fail. */
    public void release() {
        released = true;
    }

    /**
     * Converts src (srcWidth x srcHeight NV21) into dst (dstWidth x dstHeight NV21, already turned)
     * turned clockwise by rotation (0, 90, 180, 270). Returns 0, or -1 for bad arguments.
     */
    public int scaleRotateNv21(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight, int rotation) {
        if (released || src == null || dst == null || srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0
                || src.length < srcWidth * srcHeight * 3 / 2 || dst.length < dstWidth * dstHeight * 3 / 2) {
            return -1;
        }
        boolean swap = rotation == 90 || rotation == 270;
        // Size of the picture before turning.
        int upWidth = swap ? dstHeight : dstWidth;
        int upHeight = swap ? dstWidth : dstHeight;
        int srcUv = srcWidth * srcHeight;
        int dstUv = dstWidth * dstHeight;
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                int ux;
                int uy;
                switch (rotation) {
                    case 90:
                        ux = y;
                        uy = upHeight - 1 - x;
                        break;
                    case 180:
                        ux = upWidth - 1 - x;
                        uy = upHeight - 1 - y;
                        break;
                    case 270:
                        ux = upWidth - 1 - y;
                        uy = x;
                        break;
                    default:
                        ux = x;
                        uy = y;
                        break;
                }
                int sx = ux * srcWidth / upWidth;
                int sy = uy * srcHeight / upHeight;
                dst[y * dstWidth + x] = src[sy * srcWidth + sx];
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int s = srcUv + (sy / 2) * srcWidth + (sx & ~1);
                    int d = dstUv + (y / 2) * dstWidth + x;
                    if (d + 1 < dst.length && s + 1 < src.length) {
                        dst[d] = src[s];
                        dst[d + 1] = src[s + 1];
                    }
                }
            }
        }
        return 0;
    }
}
