/*
 * Loads gift thumbnails scaled to a requested width and keeps them in an LRU cache held by a
 * lazily created singleton. loadThumbnail answers from the cache when it holds a usable bitmap.
 * Otherwise it fetches through Fresco, scales, caches and reports the result through
 * GetResultCallBack. clear empties the cache.
 */
package com.bralefen.detail.gift;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.base.BaseApplication;

public class GiftThumbnailManager {
    public static interface GetResultCallBack {
        public void success(String url, Bitmap bitmap);

        public void fail(String url);
    }

    private static GiftThumbnailManager instance;
    private GiftLruCache<String, Bitmap> cache = null;

    public static final GiftThumbnailManager getInstance() {
        if (instance == null) {
            synchronized (GiftThumbnailManager.class) {
                if (instance == null) {
                    instance = new GiftThumbnailManager();
                }
            }
        }
        return instance;
    }

    private GiftThumbnailManager() {
        cache = new GiftLruCache<String, Bitmap>(1024 * 1024L);
    }

    public void clear() {
        cache.evictAll();
    }

    public void loadThumbnail(final String url, final GetResultCallBack callback, final int size) {
        // The cache is keyed by url alone, so a later request for the same url with another size
        // gets the bitmap scaled for the first one. A recycled cached bitmap is ignored and
        // fetched again.
        Bitmap bitmap = cache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (callback != null) {
                callback.success(url, bitmap);
            }
            return;
        }
        FrescoImageLoader.getInstance().fetchBitmap(url, BaseApplication.getContext(), new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap rawBitmap) {
                // Both axes are scaled by the same factor so the width equals size and the aspect
                // ratio is kept. For example, a 200 by 100 image with size 50 gets scale 0.25 and
                // becomes 50 by 25.
                float scale = (float) size / rawBitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                try {

                    Bitmap resized = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(),
                            rawBitmap.getHeight(), matrix, true);
                    if (resized != null && !resized.isRecycled()) {
                        cache.put(url, resized);
                        if (callback != null) {
                            callback.success(url, resized);
                        }
                        return;
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // A null or recycled result from createBitmap, or any thrown error, falls through
                // to the failure callback.
                onFailureImpl(null);
            }

            @Override
            protected void onFailureImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback != null) {
                    callback.fail(url);
                }
            }
        });
    }
}
