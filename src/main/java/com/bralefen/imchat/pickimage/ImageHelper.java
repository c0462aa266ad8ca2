/*
 * Shrinks, redraws and rotates picked images on disk and returns the new file along with its size.
 * compressImage drives a chain of private steps that share the currentPath field. An image larger
 * than maxWidth x maxHeight goes to compressByRatio, which picks padToCanvas for narrow images and
 * scaleToFit for the rest. An image within bounds is redrawn if narrow, or rotated by its EXIF
 * degree otherwise; each step writes a temp file and replaces currentPath only on success.
 * compressLarge and compressThumbnail follow a separate route (EXIF rotation, bounds pass,
 * power-of-two subsampling, exact scale, rotate, MD5-named save), and ImageParam both carries
 * results and parses the JSON that toJsonParam builds.
 */
package com.bralefen.imchat.pickimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.MD5Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageHelper {
    /**
     * Width/height ratio below which an image counts as narrow, i.e. taller than 3:4; for example
     * 900x1400 gives 0.643 and is routed to padToCanvas.
     */
    public static final float MIN_ASPECT_RATIO = 0.75f;
    private static ImageHelper instance;
    /**
     * Public and mutable limits read by the compressImage chain only; compressLarge and
     * compressThumbnail use their own literal widths.
     */
    public int maxWidth = 1080;
    public int maxHeight = 1440;
    private String pathPrefix;
    /**
     * Working file for the compressImage chain: it starts as the input path and is replaced by
     * each step that saves a new file, so a failed step leaves the previous file in place.
     */
    private String currentPath;

    private ImageHelper() {
    }

    /**
     * Lazily creates the single instance under a lock on the class, so concurrent first calls
     * still share one object.
     */
    public static ImageHelper getInstance() {
        synchronized (ImageHelper.class) {
            if (instance == null) {
                instance = new ImageHelper();
            }
        }
        return instance;
    }

    /**
     * Produces a JSON string with url, width and height keys, the same keys the ImageParam(String)
     * constructor reads back.
     */
    private String toJsonParam(String path, int w, int h) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", path);
            jsonObject.put("width", w);
            jsonObject.put("height", h);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * Needs options already filled by an inJustDecodeBounds pass. Worked example: a 4000x3000
     * source with a 1080x810 request gives halves 2000x1500; 1500 > 810 and 2000 > 1080 raises the
     * size to 2, then 750 > 810 fails, so the result is 2 and the decode is 2000x1500.
     */
    private int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The name is pathPrefix followed by the current time in milliseconds, so files written within
     * the same millisecond get the same name.
     */
    private String newTempPath() {
        return pathPrefix + System.currentTimeMillis();
    }

    /**
     * Returns whichever file the last successful step produced, or the input path if no step ran
     * or every step failed.
     */
    private String compressImage(String path) {
        long startTime = System.currentTimeMillis();
        currentPath = path;

        BitmapUtilsLite.BitmapWH wh = BitmapUtilsLite.getBitmapWH(currentPath);
        int width = wh.width;
        int height = wh.height;

        if (width > maxWidth || height > maxHeight) {
            compressByRatio();
        } else {
            // Only reached when both sides are within bounds, so the narrow case here can scale
            // the image up to maxHeight.
            float ratio = (float) width / height;
            if (ratio < MIN_ASPECT_RATIO) {
                padToCanvas();
            } else if (BitmapUtilsLite.getImageDegree(currentPath) > 0) {
                String newFile = newTempPath();
                if (BitmapUtilsLite.rotateAndSave(currentPath, newFile)) {
                    currentPath = newFile;
                }
            }
        }
        long endTime = System.currentTimeMillis();
        return currentPath;
    }

    /**
     * The sampled bitmap is recycled only when the platform returned a new object, so callers must
     * use the returned bitmap and never the argument afterwards.
     */
    private Bitmap scaleBitmap(Bitmap sampledBitmap, int width, int height) {
        Bitmap ret = Bitmap.createScaledBitmap(sampledBitmap, width, height, false);
        if (sampledBitmap != ret) {
            sampledBitmap.recycle();
        }

        return ret;
    }

    /**
     * With the default 1080x1440 limits, any image that is too tall but not too wide has a ratio
     * below 0.75, so scaleToFit is only reached when the width is over the limit.
     */
    private boolean compressByRatio() {
        BitmapUtilsLite.BitmapWH wh = BitmapUtilsLite.getBitmapWH(currentPath);
        int width = wh.width;
        int height = wh.height;
        float ratio = (float) width / height;
        if (ratio < MIN_ASPECT_RATIO) {
            return padToCanvas();
        }
        return scaleToFit();
    }

    /**
     * Scales the image so that its height equals maxHeight and draws it onto a white ARGB_8888
     * canvas that has the scaled width. For example, 600x1000 gives a scale of 1.44 and a 864x1440
     * canvas; left works out to 0 after truncation. Returns false without saving if the bitmap
     * cannot be loaded.
     */
    private boolean padToCanvas() {
        BitmapUtilsLite.BitmapWH wh = BitmapUtilsLite.getBitmapWH(currentPath);
        int width = wh.width;
        int height = wh.height;
        Bitmap src = BitmapUtilsLite.loadBitmap(currentPath);

        if (src == null || src.isRecycled()) {
            return false;
        }
        float scale = (float) maxHeight / height;
        Bitmap canvas = Bitmap.createBitmap((int) (width * scale), maxHeight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(canvas);

        // Fill with white first so transparent pixels come out white in the saved file.
        c.drawColor(Color.WHITE);

        Rect srcRect = new Rect(0, 0, width, height);

        int left = (int) ((canvas.getWidth() - width * scale) / 2);
        Rect dst = new Rect(left, 0, (int) (width * scale) + left, maxHeight);
        c.drawBitmap(src, srcRect, dst, null);


        String newFile = newTempPath();
        if (BitmapUtilsLite.saveBitmap(canvas, new File(newFile))) {
            currentPath = newFile;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps EXIF orientation to clockwise degrees; flipped or transposed orientations, a missing
     * tag and any read error all give 0.
     */
    private int readRotation(String file) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(file);
            rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        } catch (Exception e) {
        }
        return rotation;
    }


    /**
     * Uses one uniform factor, chosen from the width when the width is too large and otherwise
     * from the height. For example, 2160x1440 gives 0.5 and 1080x720, and a ratio of at least 0.75
     * then keeps the height within 1440.
     */
    private boolean scaleToFit() {
        BitmapUtilsLite.BitmapWH wh = BitmapUtilsLite.getBitmapWH(currentPath);
        int width = wh.width;

        float ratio;
        if (width > maxWidth) {
            ratio = (float) maxWidth / width;
        } else {
            ratio = (float) maxHeight / wh.height;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // Throwable is caught so that an out-of-memory error or a null bitmap from loading becomes
        // a false result instead of a crash.
        try {
            Bitmap src = BitmapUtilsLite.loadBitmap(currentPath);
            Bitmap result = Bitmap.createBitmap(src, 0, 0,
                    src.getWidth(), src.getHeight(), matrix, true);
            if (result == null || result.isRecycled()) {
                return false;
            }
            String newFile = newTempPath();
            if (BitmapUtilsLite.saveBitmap(result, new File(newFile))) {
                currentPath = newFile;
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * If rotation runs out of memory the unrotated src is returned; src is recycled only when a
     * distinct bitmap came back, because for an identity matrix the platform can return src
     * itself.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(src, 0, 0,
                    src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = src;
        }
        if (rotatedBitmap != src) {
            src.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Decodes at the power-of-two sample size, then stretches to exactly maxWidth x maxHeight,
     * which are parameters that hide the fields; callers pass a height derived from the source
     * ratio so the image is not distorted.
     */
    public Bitmap decodeScaled(BitmapFactory.Options options, String file, int maxWidth, int maxHeight) {
        int sampleSize = computeSampleSize(options, maxWidth, maxHeight);
        // decode image
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap sampledBitmap = BitmapFactory.decodeFile(file, options);
        return scaleBitmap(sampledBitmap, maxWidth, maxHeight);
    }

    /**
     * Fixes the width at 1080 and keeps the aspect ratio, e.g. 4000x3000 gives targetHeight = 810. The
     * output is named by the MD5 of the source path, so the same source overwrites the same file.
     * A file that cannot be decoded gives null.
     */
    public synchronized ImageParam compressLarge(String origin) {
        // Rotation is read from the original's EXIF before decoding and applied after scaling, so
        // targetHeight is computed from the stored orientation.
        int degree = readRotation(origin);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which
        // computeSampleSize then reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(origin, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int targetWidth = 1080;
        int targetHeight = (int) (((double) targetWidth) / ((double) options.outWidth) * (options.outHeight));
        Bitmap sampledBitmap = decodeScaled(options, origin, targetWidth, targetHeight);
        Bitmap scaledBitmap = rotateBitmap(sampledBitmap, degree);
        // Sizes are taken after rotation, so a 90 or 270 degree photo scaled to 1080x810 is
        // reported as 810x1080.
        int outWidth = scaledBitmap.getWidth();
        int outHeight = scaledBitmap.getHeight();
        String newPath = DiskUtils.getImageDir() + MD5Util.md5(origin);
        // Saved at full quality 100, unlike the thumbnail.
        BitmapUtilsLite.saveBitmapWithQuality(scaledBitmap, new File(newPath), 100);
        return new ImageParam(newPath, outWidth, outHeight);
    }

    /**
     * Same pipeline as compressLarge, but 300 wide (4000x3000 gives 300x225), saved at quality 30
     * into the thumbnail directory. The returned url holds the toJsonParam JSON string rather than
     * a plain path.
     */
    public synchronized ImageParam compressThumbnail(String origin) {
        int degree = readRotation(origin);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(origin, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int targetWidth = 300;
        int targetHeight = (int) (((double) targetWidth) / ((double) options.outWidth) * (options.outHeight));
        Bitmap sampledBitmap = decodeScaled(options, origin, targetWidth, targetHeight);
        Bitmap scaledBitmap = rotateBitmap(sampledBitmap, degree);
        int outWidth = scaledBitmap.getWidth();
        int outHeight = scaledBitmap.getHeight();
        String newPath = DiskUtils.getThumbnailDir() + MD5Util.md5(origin);
        BitmapUtilsLite.saveBitmapWithQuality(scaledBitmap, new File(newPath), 30);
        return new ImageParam(toJsonParam(newPath, outWidth, outHeight), outWidth, outHeight);
    }

    /**
     * url2 and sign2 are set only by the JSON constructor, and source keeps the raw JSON only in
     * the case described there.
     */
    public static class ImageParam {
        public String url2;
        public String sign2;
        public String url;
        public String sign;
        public String source;
        public int width;
        public int height;

        public ImageParam(String url, int w, int h) {
            this.url = url;
            this.width = w;
            this.height = h;
        }

        /**
         * url2 takes priority: url is read only when url2 is empty, and the raw JSON is kept in
         * source only when the chosen URL begins with "http:". Any parse error is swallowed,
         * leaving whatever fields were set before it.
         */
        public ImageParam(String source) {
            try {
                JSONObject object = new JSONObject(source);
                if (object.has("url2")) this.url2 = object.optString("url2");
                if (TextUtils.isEmpty(url2)) {
                    if (object.has("url")) {
                        url = object.optString("url");
                        if (url.startsWith("http:")) {
                            this.source = source;
                        }
                    }
                } else {
                    if (url2.startsWith("http:")) {
                        this.source = source;
                    }
                }
                if (object.has("sign2")) this.sign2 = object.optString("sign2");
                this.sign = object.optString("sign");
                this.width = object.optInt("width");
                this.height = object.optInt("height");

                float minw=DisplayUtils.dp2px(60.0F);

                // When both sides are below 60dp, the longer side is raised to that size and the
                // aspect ratio is kept. If minw were 180, then 90x60 gives rate 0.5 and becomes
                // 180x120.
                if (this.width < minw && this.height < minw) {
                    if (this.width > this.height) {
                        float rate = this.width/minw;
                        this.width = (int) minw;
                        this.height = (int) (this.height/rate);
                    } else {
                        float rate = this.height/minw;
                        this.height = (int) minw;
                        this.width = (int) (this.width/rate);
                    }
                }

            } catch (Exception e) {

            }
        }
    }
}
