package com.engine.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.InstrumentedMemoryCache;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.bralefen.dynamicloader.ShareReflectUtil;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

public class FrescoImageLoader {
    private final String TAG = "FrescoImageLoader";

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile FrescoImageLoader instance;

    /**
     * Threads from this factory run at Android's background priority, which keeps decode-result
     * callbacks from competing with the UI thread.
     */
    private final ThreadFactory threadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
    /**
     * Shared pool sized at twice the core count, for example 16 threads on an 8-core device.
     * fetchBitmap and prefetchToDiskCache deliver their subscriber callbacks here rather than on
     * the UI thread, so code in those callbacks must not touch views directly.
     */
    public final Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, threadFactory);


    /**
     * Prefix for Fresco's res scheme; resourceUri appends a numeric id to it.
     */
    private static final String RES_PREFIX = "res://com.bralefen/";
    /**
     * Shared options that make Fresco decode a static image even from an animated source;
     * decodeOptionsFor returns this instance for rounded views.
     */
    private static ImageDecodeOptions PREVIEW_DECODE_OPTIONS = ImageDecodeOptions.newBuilder().setForceStaticImage(true).build();

    /**
     * Callbacks for playWebpFile and playWebpUrl: onFailure2 fires on any Glide load failure, and
     * the start and end events fire only when the loaded result is a WebpDrawable.
     */
    public interface PlayerListener {
        void onFailure2();

        void onAnimationEnd();

        void onAnimationStart();
    }

    /**
     * Result callbacks for preloadImage, invoked on the UI thread through
     * UiThreadImmediateExecutorService.
     */
    public interface LoadUrlStatusListener {
        void onFailure(DataSource dataSource);

        void onSuccess(Bitmap bmp);
    }

    /**
     * Snapshot filled by getMemoryInfo. Sizes are whole megabytes truncated by integer division,
     * and cacheKeys holds each cached key's URI string.
     */
    public static class MemoryInfo {
        public int cacheCount;
        public int cacheSizeMb;
        public int inUseCount;
        public int inUseSizeMb;
        public List<String> cacheKeys = new ArrayList<>();

        @Override
        public String toString() {
            // Formats only the four counters; cacheKeys is left out of the text. For example,
            // 5,000,000 bytes in cache gives cacheSizeMb 4, because 5000000/1024/1024 truncates
            // from about 4.77.
            return String.format(Locale.getDefault(), "allCount=%d;allSize=%dMB;inUsedCount=%d;inUsedSize=%dMB", this.cacheCount, this.cacheSizeMb, this.inUseCount, this.inUseSizeMb);
        }
    }

    /**
     * Private so instances come only from getInstance.
     */
    private FrescoImageLoader() {
    }

    /**
     * 本地存在的文件路径补上 file:// 前缀，其他情况原样返回
     */
    public static String toFileUriIfExists(String path) {
        if (!TextUtils.isEmpty(path) && !path.startsWith("file://") && !path.startsWith("http:") && !path.startsWith("https:")
                && !path.startsWith("res:")) {
            // File.exists can throw a SecurityException when access is denied; the catch keeps the
            // path as passed instead of failing the caller.
            try {
                if (new File(path).exists()) {
                    path = "file://" + path;
                }
            } catch (Exception e) {
                // 无法访问的路径保持原样
            }
        }
        return path;
    }

    /**
     * Appends path after a fixed file-scheme authority without checking the path, so a leading
     * slash in path yields a double slash after that authority.
     */
    public static String localFileUri(String path) {
        return "file://com.bralefen/" + path;
    }

    /**
     * Chooses decode options from the view's rounding. A missing view, hierarchy or RoundingParams
     * gives the defaults, and so does RoundingParams with neither circle nor radii set. A circle
     * or non-null corner radii gives PREVIEW_DECODE_OPTIONS. The view-bound controller loaders
     * call this, so animated sources in rounded views show a still image.
     */
    private ImageDecodeOptions decodeOptionsFor(SimpleDraweeView view) {
        if (view == null || view.getHierarchy() == null || view.getHierarchy().getRoundingParams() == null) {
            // imageDraweeview未使用相关图圆角
            return ImageDecodeOptions.defaults();
        } else if (view.getHierarchy().getRoundingParams().getRoundAsCircle() || view.getHierarchy().getRoundingParams().getCornersRadii() != null) {
            // 使用圆角时强制解码为静态图
            return PREVIEW_DECODE_OPTIONS;
        } else {
            return ImageDecodeOptions.defaults();
        }
    }

    /**
     * Example: id 42 yields the res prefix followed by 42, a URI Fresco resolves to that Android
     * resource.
     */
    public static String resourceUri(int id) {
        return RES_PREFIX + id;
    }

    /**
     * The unsynchronized first check avoids taking the lock once the instance exists. The second
     * check inside the lock stops two racing threads from each constructing one.
     */
    public static FrescoImageLoader getInstance() {
        if (instance == null) {
            synchronized (FrescoImageLoader.class) {
                if (instance == null) {
                    instance = new FrescoImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Reaches past the public pipeline API. It casts the bitmap memory cache to
     * InstrumentedMemoryCache and reads its private mDelegate field as a CountingMemoryCache for
     * counts and sizes. It then reads mCachedEntries and invokes its getKeys method for the key
     * list. Any Throwable, including a cast error, is printed and the partly filled MemoryInfo is
     * returned, so fields set before the failing step keep their values and later ones stay zero
     * or empty.
     */
    public static MemoryInfo getMemoryInfo() {
        MemoryInfo memoryInfo = new MemoryInfo();
        try {
            InstrumentedMemoryCache<CacheKey, CloseableImage> cache = (InstrumentedMemoryCache<CacheKey, CloseableImage>) Fresco.getImagePipeline().getBitmapMemoryCache();
            CountingMemoryCache countingMemoryCache = (CountingMemoryCache) ShareReflectUtil.findField(cache, "mDelegate").get(cache);
            memoryInfo.cacheCount = countingMemoryCache.getCount();
            // Integer division truncates, so anything under one megabyte, such as 900 KB, reports
            // 0.
            memoryInfo.cacheSizeMb = countingMemoryCache.getSizeInBytes() / 1024 / 1024; // 单位 MB
            memoryInfo.inUseCount = countingMemoryCache.getInUseCount();
            memoryInfo.inUseSizeMb = countingMemoryCache.getInUseSizeInBytes() / 1024 / 1024; // 单位 MB

            // 收集缓存key
            Object object = ShareReflectUtil.findField(countingMemoryCache, "mCachedEntries").get(countingMemoryCache);
            Method method = ShareReflectUtil.findMethod(object, "getKeys");
            // The unchecked cast expects an ArrayList from getKeys; any other return type throws
            // ClassCastException, which the final catch absorbs.
            ArrayList<CacheKey> array = (ArrayList<CacheKey>) method.invoke(object);
            for (CacheKey key : array) {
                memoryInfo.cacheKeys.add(key.getUriString());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return memoryInfo;
    }


    /**
     * Fetches the image again with setDecodePreviewFrame so that an animated result carries a
     * decoded preview bitmap. On the UI thread it then crops that frame to a circle and sets it
     * with setImageBitmap. Static results leave the view as it was, and failures load the
     * errorDrawable resource through loadWithDefaults.
     */
    private void showPreviewFrame(final SimpleDraweeView draweeView, String url, final int errorDrawable) {
        ImageRequest imageReques = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setImageDecodeOptions(
                        ImageDecodeOptions.newBuilder()
                                .setDecodePreviewFrame(true)
                                .build()
                )
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                .getImagePipeline()
                .fetchDecodedImage(imageReques, null);

        // UiThreadImmediateExecutorService runs the callback inline when already on the main
        // thread and posts to it otherwise, which is what lets setImageBitmap and the fallback
        // load run here.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The fallback load carries no controller listener, so it cannot start another
                // preview pass from loadPreview.
                loadWithDefaults(draweeView, resourceUri(errorDrawable));
            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (draweeView == null) {
                    return;
                }
                // The reference from getResult belongs to this callback and is released in
                // finally; without that release the decoded image would stay held in the
                // pipeline's memory.
                final CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                try {
                    final CloseableImage image = imageReference.get();
                    if (image instanceof CloseableAnimatedImage) {
                        final CloseableAnimatedImage animatedImage = (CloseableAnimatedImage) image;
                        // getPreviewBitmap returns its own reference, which is closed after
                        // drawing. toCircleBitmap copies into a new bitmap, so the view keeps
                        // nothing tied to this reference.
                        final CloseableReference<Bitmap> bitmapReference = animatedImage.getImageResult().getPreviewBitmap();
                        if (bitmapReference.get() != null) {
                            try {
                                draweeView.setImageBitmap(toCircleBitmap(bitmapReference.get()));
                            } catch (Throwable throwable) {
                                // If cropping throws, for example when allocating the output
                                // bitmap fails, the error resource is loaded instead.
                                loadWithDefaults(draweeView, resourceUri(errorDrawable));
                            }
                        }
                        CloseableReference.closeSafely(bitmapReference);
                    }
                } catch (Exception e) {
                    // Any exception while unpacking the result, such as a missing reference, also
                    // falls back to the error resource.
                    loadWithDefaults(draweeView, resourceUri(errorDrawable));
                } finally {
                    CloseableReference.closeSafely(imageReference);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 判断fresco是否已将指定uri的图片缓存到BitmapMemoryCache
     */
    public static boolean isInBitmapMemoryCache2(String uriString) {
        // Checks only the decoded-bitmap memory cache for this exact URI, so an image held only in
        // the encoded or disk cache still returns false.
        return Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(uriString));
    }

    /**
     * 图片预加载
     *
     * @param subscriber 会回调BaseBitmapDataSubscriber---预加载的状态
     */
    public void fetchBitmap(String path, Context context, BaseBitmapDataSubscriber subscriber) {
        // An empty path returns without ever calling subscriber, so a caller waiting on it gets no
        // callback at all.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(path))
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, AppEnvLite.getContext());
        // The subscriber runs on the shared background executor, so subscriber code that updates
        // views must switch to the main thread itself.
        dataSource.subscribe(subscriber, executor);
    }


    /**
     * 仅加载位图-- 要带gif动画再换下
     */
    public void loadBitmapIntoImageView(final ImageView imageView, String url) {
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(AppEnvLite.getContext())
                .asBitmap() // 仅加载位图---
                .load(url))
                .diskCacheStrategy(DiskCacheStrategy.DATA))
                .placeholder(com.bralefen.network.R.drawable.G0))
                .error(com.bralefen.network.R.drawable.G0))
                .into(new CustomTarget<Bitmap>() {
                    // Glide loads the full bitmap and caches only the fetched source data on disk.
                    // The view's width is then fitted to a fixed 14 dp height: the scale is target
                    // height over bitmap height, and only the layout width changes. For example,
                    // if dpToPx gives 42 px and the bitmap is 200 by 100, the scale is 0.42 and
                    // the width becomes 84 px. A zero height keeps the scale at 1, so the width
                    // equals the bitmap width; a zero result falls back to the target height,
                    // giving a square slot.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (imageView == null || resource == null) {
                            return;
                        }
                        float wi = 14;
                        int targetHeight = DeviceUtils.dpToPx(AppEnvLite.getContext(), wi);
                        float scale;
                        if (resource.getHeight() == 0) {
                            scale = 1f;
                        } else {
                            scale = (float) targetHeight / resource.getHeight();
                        }
                        float newWidth = resource.getWidth() * scale;
                        if (0 == newWidth) {
                            newWidth = targetHeight;
                        }

                        //改变图片布局大小
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // The float-to-int cast truncates, so a computed 83.9 px becomes 83.
                        layoutParams.width = (int) newWidth;
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }


    /**
     * 仅加载位图-缩放
     */
    public void loadScaledBitmapIntoImageView(final ImageView imageView, String url, int wi) {
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(AppEnvLite.getContext())
                .asBitmap() // 仅加载位图---
                .load(url))
                .diskCacheStrategy(DiskCacheStrategy.DATA))
                .placeholder(com.bralefen.network.R.drawable.G0))
                .error(com.bralefen.network.R.drawable.G0))
                .into(new CustomTarget<Bitmap>() {
                    // Same sizing as loadBitmapIntoImageView, except the target height is the
                    // caller's wi in dp rather than a fixed 14. For example, wi of 20 where dpToPx
                    // yields 60 px turns a 300 by 150 bitmap into a 120 px wide slot.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (imageView == null || resource == null) {
                            return;
                        }
                        int targetHeight = DeviceUtils.dpToPx(AppEnvLite.getContext(), wi);
                        float scale;
                        if (resource.getHeight() == 0) {
                            scale = 1f;
                        } else {
                            scale = (float) targetHeight / resource.getHeight();
                        }
                        float newWidth = resource.getWidth() * scale;
                        if (0 == newWidth) {
                            newWidth = targetHeight;
                        }

                        //改变图片布局大小
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = (int) newWidth;
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }


    /**
     * 图片预加载
     *
     * @param listener 会回调预加载的状态
     */
    public void preloadImage(String url, LoadUrlStatusListener listener) {
        // An empty url returns at once and the listener is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, AppEnvLite.getContext());
        // Results come back on the UI thread. onSuccess may receive a null bitmap, since the
        // subscriber's result is nullable, and onFailure is skipped when the failed data source is
        // null.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (listener != null) {
                    listener.onSuccess(bitmap);
                }
                LivingLog.log("preload", "onNewResultImpl--图片预加载------预加载完成---成功");
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (dataSource != null && listener != null) {
                    listener.onFailure(dataSource);
                }
                LivingLog.log("preload", "onFailureImpl--图片预加载------预加载完成---失败");
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }


    /**
     * 裁剪出居中的圆形位图
     */
    public Bitmap toCircleBitmap(Bitmap bitmap) {

        // Takes the largest centered square, draws an opaque circle filling it, then draws the
        // source with SRC_IN so only the pixels inside the circle remain. The output keeps the
        // source's full size, and everything outside the circle is transparent. For example, a 300
        // by 200 source gives the square from x 50 to 250, a circle of radius 100, and a 300 by
        // 200 output.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int l, t, r, b;
        float roundPx;
        if (width > height) {
            l = (width - height) / 2;
            t = 0;
            r = l + height;
            b = height;
            // height / 2 is integer division done before widening to float, so an odd side such as
            // 201 gives a radius of 100 rather than 100.5.
            roundPx = height / 2;
        } else if (height > width) {
            l = 0;
            t = (height - width) / 2;
            r = width;
            b = t + width;
            roundPx = width / 2;
        } else {
            l = 0;
            t = 0;
            r = width;
            b = height;
            roundPx = width / 2;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(l, t, r, b);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so the area outside the circle stays empty.
        canvas.drawARGB(0, 0, 0, 0);
        // Only this color's alpha matters; with SRC_IN the source bitmap's colors replace it
        // wherever it is opaque.
        int color = 0xff424242;
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination, here the circle, already has
        // alpha; drawing the bitmap before setting this mode would paint the whole rectangle
        // instead.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination use the same rect, so the bitmap is masked but not scaled or
        // shifted.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;

    }


    //预加载到disk-----if被disk中保存过的话下次直接到磁盘中取了
    public void prefetchToDiskCache(String url, Context context) {
        //参数有效性在方法里面进行了判断
        if (TextUtils.isEmpty(url)) {
            // An empty url skips both the decode and the disk prefetch.
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        //解码到bitmap并监听结果
        DataSource<CloseableReference<CloseableImage>> dataSource1 = imagePipeline.fetchDecodedImage(imageRequest, AppEnvLite.getContext());
        // The decode puts the image into the bitmap memory cache, with a subscriber that only logs
        // and runs on the shared background executor. The prefetchToDiskCache call after it stores
        // the encoded image on disk, so a later load can skip the network.
        dataSource1.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onFailureImpl(DataSource dataSource) {
                LivingLog.log("preload", "onFailureImpl--图片预加载------预加载完成---失败");
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                LivingLog.log("preload", "onNewResultImpl--图片预加载------预加载完成---成功");
            }
        }, executor);

        //同时预加载到磁盘缓存
        imagePipeline.prefetchToDiskCache(imageRequest, AppEnvLite.getContext());
    }

    //预加载到bitmap
    public void prefetchToBitmapCache2(String url, Context context) {
        //参数有效性在方法里面进行了判断
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .build();

        // Fills the bitmap memory cache with no subscriber, so success or failure is never
        // reported to the caller.
        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, AppEnvLite.getContext());
    }

    //清空所有的内存缓存
    public void clearMemoryCaches2() {
        // Fresco's clearMemoryCaches empties the bitmap and encoded memory caches but leaves the
        // disk cache, so later loads may still be served from disk.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }


    /**
     * @param draweeView 负责显示图片的 view
     * @param url        要加载的 url
     */
    public void loadWithDefaults(SimpleDraweeView draweeView, String url) {
        if (TextUtils.equals(url, "http://mystery")) {
            this.loadResourceId(draweeView, com.bralefen.network.R.drawable.H0);
        } else {
            this.loadWithOptions(draweeView, url, true, true, null);
        }
    }


    /**
     * Derives one radius from the view's RoundingParams and, when it is positive, loads through
     * Glide with CenterCrop then RoundedCorners instead of through Fresco, so the rounding comes
     * from Glide's transform. A circle uses half the layout height; otherwise the first value of
     * getCornersRadii, the top-left horizontal radius, is used. A non-positive radius for an
     * ordinary url falls back to loadWithDefaults.
     */
    public void loadRounded(final SimpleDraweeView draweeView, String url) {
        if (draweeView == null) {
            return;
        }
        RoundingParams params = draweeView.getHierarchy().getRoundingParams();
        int ch = draweeView.getLayoutParams().height;
        boolean isRoundAsCircle = params != null ? params.getRoundAsCircle() : false;
        float[] roundingRadius = params != null ? params.getCornersRadii() : null;
        int radius;
        if (isRoundAsCircle) {
            // Integer division of the layout height: 120 px gives 60, WRAP_CONTENT's -2 gives -1,
            // and MATCH_PARENT's -1 gives 0. Those last two send ordinary urls down the
            // non-rounded path.
            radius = ch / 2;
        } else if (roundingRadius != null) {
            radius = (int) roundingRadius[0];
        } else {
            radius = 0;
        }
        if (TextUtils.equals(url, "http://mystery")) {
            RequestOptions options = new RequestOptions();
            // CenterCrop runs first so the corners are cut from the already cropped image; in the
            // other order the crop could trim the rounded corners away.
            options = options.transform(new CenterCrop(), new RoundedCorners(radius));

            Glide.with(AppEnvLite.getContext())
                    .load(com.bralefen.network.R.drawable.H0)
                    .apply(options)
                    .placeholder(com.bralefen.network.R.drawable.G0)
                    .into(draweeView);
        } else {
            if (radius > 0) {
                RequestOptions options = new RequestOptions();
                options = options.transform(new CenterCrop(), new RoundedCorners(radius));

                Glide.with(AppEnvLite.getContext())
                        .load(url)
                        .apply(options)
                        .into(draweeView);
            } else {
                this.loadWithDefaults(draweeView, url);
            }
        }
    }


    /**
     * 添加加载本地图片的方法
     *
     * @param imageId   drawable中的资源ID
     */
    public void loadResourceId(SimpleDraweeView imageView, Integer imageId) {
        // Builds the request from a resource id rather than a URI string, with decode options that
        // follow the view's rounding. imageView must be non-null, because its current controller
        // is read while building.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(imageId)
                .setProgressiveRenderingEnabled(true)           //支持图片渐进式加载
                .setImageDecodeOptions(decodeOptionsFor(imageView))
                .setAutoRotateEnabled(true)                     //如果图片是侧着，可以根据 exif 信息自动旋转
                .build();
        // setOldController lets Fresco reuse the view's current controller where it can, instead
        // of allocating a new one for every load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(imageView.getController())
                .setTapToRetryEnabled(true)                     // 加载失败后，可以点击重新加载
                .setAutoPlayAnimations(true)
                .build();
        imageView.setController(controller);
    }

    /**
     * 传入原始的 ControllerListener
     */
    public void loadWithControllerListener(SimpleDraweeView draweeView, String url, ControllerListener listener) {
		/* 如果url为空或者长度小于1，则不加载。 */
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Unlike loadWithOptions, this request leaves auto-rotation at its default. The caller's
        // listener receives the controller's submit, final-image and failure events.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)           //支持图片渐进式加载
                .setImageDecodeOptions(decodeOptionsFor(draweeView))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(listener)
                .setTapToRetryEnabled(true)                     // 加载失败后，可以点击重新加载
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 使用后处理器加载图片
     */
    public void loadWithPostprocessor(SimpleDraweeView draweeView, String url, Postprocessor listener) {
		/* 如果url为空或者长度小于1，则不加载。 */
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The postprocessor runs on the decoded bitmap before it is shown; tap-to-retry and
        // autoplay are always on here.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)           //支持图片渐进式加载
                .setImageDecodeOptions(decodeOptionsFor(draweeView))
                .setPostprocessor(listener)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 此方法设置默认参数，其他的开放出来给调用方
     */
    public void loadWithOptions(SimpleDraweeView draweeView, String url, boolean autoPlay, boolean retry, ControllerListener listener) {
        // An empty url leaves the view's current image and controller untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)           //支持图片渐进式加载
                .setImageDecodeOptions(decodeOptionsFor(draweeView))
                .setAutoRotateEnabled(true)                     //如果图片是侧着，可以根据 exif 信息自动旋转
                .build();
        // retry turns on tap-to-retry after a failure, autoPlay starts animated images once they
        // are set, and listener may be null.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setTapToRetryEnabled(retry)
                .setControllerListener(listener)
                .setAutoPlayAnimations(autoPlay)
                .build();
        draweeView.setController(controller);

    }

    /**
     * 使用默认半径 70 模糊加载
     *
     * @param draweeView 负责显示图片的 view
     * @param url        要加载的 url
     */
    public void loadBlurred(SimpleDraweeView draweeView, String url) {
        loadBlurredWithRadius(draweeView, url, 70);
    }

    public void loadBlurredWithRadius(SimpleDraweeView draweeView, String url, int radius) {
		/* 如果url为空或者长度小于1，则不加载。 */
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The blur goes through loadWithPostprocessor, so decode options, tap-to-retry and
        // autoplay follow that method.
        loadWithPostprocessor(draweeView, url, new BlurPostprocessor(AppEnvLite.getContext(), radius));
    }


    /**
     * 此方法设置不显示渐进式的图片，对于不需要渐进式的view显示，可以使用此方法
     */
    public void loadStatic(SimpleDraweeView draweeView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Progressive rendering, auto-rotation and animation autoplay are all off. The controller
        // is built without passing the view's current one as old controller, so each call installs
        // a new controller.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)           //不显示渐进式图片
                .setImageDecodeOptions(decodeOptionsFor(draweeView))
                .setAutoRotateEnabled(false)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(true)                     // 加载失败后，可以点击重新加载
                .setAutoPlayAnimations(false)
                .build();

        draweeView.setController(controller);
    }

    /**
     * Loads url normally, then each time the final image is set, fetches it again for its preview
     * frame and replaces the shown image with that frame as a circular bitmap. errorDrawable is
     * the resource loaded if that second pass fails. An empty url returns inside
     * loadWithControllerListener, so no preview pass runs.
     */
    public void loadPreview(final SimpleDraweeView draweeView, final String url, int errorDrawable) {
        loadWithControllerListener(draweeView, url, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (draweeView == null) {
                    return;
                }
                showPreviewFrame(draweeView, url, errorDrawable);
            }
        });
    }


    /**
     * draweeview播放动态webp时，使用此方法在播放完毕后会移除回调
     */
    public void playWebpFile(final SimpleDraweeView draweeView, final int resourceId, File file, boolean isSetStatic, final PlayerListener playerListener) {
        // Memory and disk caching are turned off only when isSetStatic is false. The new
        // RequestOptions is changed in place, so the ignored return value of the chained calls
        // loses neither setting.
        RequestOptions requestOptions = null;
        RequestBuilder requestBuilder;
        if (!isSetStatic) {
            requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        CenterInside transformation = new CenterInside();

        // A null file makes resourceId, boxed as an Integer, the model instead. CenterInside is
        // registered twice: once as a plain optional transform for static bitmaps, and once
        // wrapped in WebpDrawableTransformation for WebP frames. Optional means a type with no
        // matching transformation loads untransformed rather than failing.
        requestBuilder = ((RequestBuilder) ((RequestBuilder) Glide.with(draweeView.getContext())
                .load(file == null ? Integer.valueOf(resourceId) : file).optionalTransform(transformation))
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (playerListener != null) {
                            playerListener.onFailure2();
                        }
                        // Returning false lets Glide continue its normal failure handling on the
                        // target after the listener has been told.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Only a WebpDrawable gets a single loop and the start and end callbacks;
                        // any other drawable reaches the view with no PlayerListener events.
                        if (resource instanceof WebpDrawable) {
                            final WebpDrawable webpDrawable = (WebpDrawable) resource;
                            // setLoopCount(1) plays the animation once, which is what lets
                            // onAnimationEnd fire.
                            webpDrawable.setLoopCount(1);
                            // 动画播放状态回调重写
                            webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {

                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    // 动画播放结束，移除回调
                                    webpDrawable.unregisterAnimationCallback(this);
                                    if (playerListener != null) {
                                        playerListener.onAnimationEnd();
                                    }
                                }

                                @Override
                                public void onAnimationStart(Drawable drawable) {
                                    super.onAnimationStart(drawable);

                                    if (playerListener != null) {
                                        playerListener.onAnimationStart();
                                    }
                                }
                            });
                        }
                        // Returning false lets Glide go on to set the drawable on the view itself.
                        return false;
                    }
                });

        if (requestOptions != null) {
            requestBuilder.apply(requestOptions);
        }
        // into starts the request, so the optional cache options are applied just before it.
        requestBuilder.into(draweeView);
    }


    /**
     * draweeview播放动态webp时，使用此方法在播放完毕后会移除回调
     */
    public void playWebpUrl(final SimpleDraweeView draweeView, final int resourceId, String url, boolean isSetStatic, final PlayerListener playerListener) {
        // Same flow as playWebpFile, except an empty url, rather than a null file, selects
        // resourceId as the model.
        RequestOptions requestOptions = null;
        RequestBuilder requestBuilder;
        if (!isSetStatic) {
            requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        CenterInside transformation = new CenterInside();

        requestBuilder = ((RequestBuilder) ((RequestBuilder) Glide.with(draweeView.getContext())
                .load(TextUtils.isEmpty(url) ? Integer.valueOf(resourceId) : url).optionalTransform(transformation))
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (playerListener != null) {
                            playerListener.onFailure2();
                        }

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Non-WebP results return early, so no loop count or callbacks are set on
                        // them.
                        if (!(resource instanceof WebpDrawable)) {
                            return false;
                        }
                        final WebpDrawable webpDrawable = (WebpDrawable) resource;
                        webpDrawable.setLoopCount(1);

                        // 动画播放状态回调重写
                        webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            // 当生命周期执行到 onAnimationEnd() 时，取消回调
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                super.onAnimationEnd(drawable);
                                // 动画播放结束，移除回调
                                webpDrawable.unregisterAnimationCallback(this);
                                if (playerListener != null) {
                                    playerListener.onAnimationEnd();
                                }
                            }


                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                super.onAnimationStart(drawable);
                                if (playerListener != null) {
                                    playerListener.onAnimationStart();
                                }
                            }
                        });
                        return false;
                    }
                });

        if (requestOptions != null) {
            requestBuilder.apply(requestOptions);
        }
        requestBuilder.into(draweeView);
    }


    /**
     * Uses the same radius rule as loadRounded but applies only RoundedCorners, without
     * CenterCrop, to both static bitmaps and WebP animations, so animated sources keep playing
     * with rounded corners. A non-positive radius for an ordinary url falls back to
     * loadWithDefaults.
     */
    public void loadRoundedWebp(final SimpleDraweeView draweeView, String url) {
        if (draweeView == null) {
            return;
        }
        RoundingParams params = draweeView.getHierarchy().getRoundingParams();
        int ch = draweeView.getLayoutParams().height;
        boolean isRoundAsCircle = params != null ? params.getRoundAsCircle() : false;
        float[] roundingRadius = params != null ? params.getCornersRadii() : null;
        int radius;
        if (isRoundAsCircle) {
            radius = ch / 2;
        } else if (roundingRadius != null) {
            radius = (int) roundingRadius[0];
        } else {
            radius = 0;
        }

        RoundedCorners transformation = new RoundedCorners(radius);
        if (TextUtils.equals(url, "http://mystery")) {

            Glide.with(AppEnvLite.getContext())
                    .load(com.bralefen.network.R.drawable.H0)
                    .optionalTransform(transformation)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                    .placeholder(com.bralefen.network.R.drawable.G0)
                    .into(draweeView);

        } else {
            if (radius > 0) {

                Glide.with(AppEnvLite.getContext())
                        .load(url)
                        .optionalTransform(transformation)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                        .into(draweeView);

            } else {
                this.loadWithDefaults(draweeView, url);
            }
        }
    }


    /**
     * 不自动播放动图
     */
    public void loadLocalResource(SimpleDraweeView draweeView, int drawableResourceId) {
        loadLocalResourceWithAutoPlay(draweeView, drawableResourceId, false);
    }

    /**
     * 可指定是否自动播放动图
     */
    public void loadLocalResourceWithAutoPlay(SimpleDraweeView draweeView, int drawableResourceId, boolean autoPlay) {
        // Local resources skip the disk cache, progressive rendering, auto-rotation and
        // tap-to-retry; autoPlay decides whether an animated resource starts once it is set.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(resourceUri(drawableResourceId)))
                .setProgressiveRenderingEnabled(false)
                .setImageDecodeOptions(decodeOptionsFor(draweeView))
                .disableDiskCache()
                .setAutoRotateEnabled(false)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(autoPlay)
                .build();
        draweeView.setController(controller);
    }

    /**
     * An empty url loads drawableResourceId instead; otherwise the url is loaded and the resource
     * id plays no part. Both requests take decode options from the view's rounding, and listener
     * may be null, as the three-argument overload passes.
     */
    public void loadFallbackResource(SimpleDraweeView draweeView, String url, int drawableResourceId, ControllerListener listener) {

        ImageRequest imageRequest;
        if (TextUtils.isEmpty(url)) {
            imageRequest = ImageRequestBuilder.newBuilderWithResourceId(drawableResourceId)
                    .setProgressiveRenderingEnabled(true)
                    .setImageDecodeOptions(decodeOptionsFor(draweeView))
                    .build();
        } else {
            imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .setImageDecodeOptions(decodeOptionsFor(draweeView))
                    .build();
        }

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setControllerListener(listener)
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }

    public void initialize(Context context, boolean downscaleAnimatedImages) {
        // Fresco.initialize must run before any method here calls Fresco.getImagePipeline or
        // newDraweeControllerBuilder; downscaleAnimatedImages is only forwarded to
        // FrescoConfig.create.
        Fresco.initialize(context, FrescoConfig.create(context, downscaleAnimatedImages));
    }

    // ---- names callers use for the loaders above

    /** A path with no scheme gets file://; anything else is returned unchanged. */
    public static String ensureFileScheme(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    /**
     * Never checks the disk, whereas formatUrl rewrites only paths that exist.
     */
    public static String getFileUri(String path) {
        return ensureFileScheme(path);
    }

    public static String formatUrl(String url) {
        return toFileUriIfExists(url);
    }

    /**
     * Both this and getResUri return exactly resourceUri(id).
     */
    public static String getResourceUri(int id) {
        return resourceUri(id);
    }

    public static String getResUri(int id) {
        return resourceUri(id);
    }

    /**
     * This method and the next six pass straight to loadWithDefaults, so the sentinel url and the
     * empty-url no-op apply to each of them.
     */
    public void loadImage(SimpleDraweeView view, String url) {
        loadWithDefaults(view, url);
    }

    public void displayImage(SimpleDraweeView view, String url) {
        loadWithDefaults(view, url);
    }

    public void load(SimpleDraweeView view, String url) {
        loadWithDefaults(view, url);
    }

    public void display(SimpleDraweeView view, String url) {
        loadWithDefaults(view, url);
    }

    public void displayUrl(SimpleDraweeView view, String url) {
        loadWithDefaults(view, url);
    }

    public void loadAvatar(SimpleDraweeView view, String url) {
        loadWithDefaults(view, url);
    }

    public void loadIconImage(SimpleDraweeView view, String url) {
        loadWithDefaults(view, url);
    }

    /** Loads url; the size is only a display hint. */
    public void loadImageWithSize(SimpleDraweeView view, String url, int size) {
        loadWithDefaults(view, url);
    }

    /** loadFallbackResource with no listener. */
    public void loadFallbackResource(SimpleDraweeView view, String url, int drawableResourceId) {
        // Passes a null listener, which loadFallbackResource hands to the controller builder
        // unchanged.
        loadFallbackResource(view, url, drawableResourceId, null);
    }

    public void loadImageWithListener(SimpleDraweeView view, String url, ControllerListener listener) {
        loadWithControllerListener(view, url, listener);
    }

    public void loadDrawable(SimpleDraweeView view, Integer resId) {
        // This method and the next four forward to loadResourceId. loadDrawable's resId must not
        // be null, because loadResourceId unboxes it when building the request.
        loadResourceId(view, resId);
    }

    public void loadResource(SimpleDraweeView view, int resId) {
        loadResourceId(view, resId);
    }

    public void loadResImage(SimpleDraweeView view, int resId) {
        loadResourceId(view, resId);
    }

    public void loadImageRes(SimpleDraweeView view, int resId) {
        loadResourceId(view, resId);
    }

    public void displayResource(SimpleDraweeView view, int resId) {
        loadResourceId(view, resId);
    }

    public void loadUrl(String url, LoadUrlStatusListener listener) {
        // Same as preloadImage: the listener is called back on the UI thread, and an empty url
        // yields no callback.
        preloadImage(url, listener);
    }

    public void prefetch(String url, Context context) {
        // Runs both the bitmap decode and the disk prefetch of prefetchToDiskCache.
        prefetchToDiskCache(url, context);
    }
}
