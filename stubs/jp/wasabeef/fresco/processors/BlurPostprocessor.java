// Stand-in for fresco-processors' BlurPostprocessor (jp.wasabeef.fresco.processors), a Fresco 2.0
// postprocessor: the decoded image is copied into Fresco's output bitmap and blurred there with
// the given radius, through RenderScript (RSBlur) when it works, else FastBlur.
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

import jp.wasabeef.fresco.processors.internal.FastBlur;
import jp.wasabeef.fresco.processors.internal.RSBlur;

public class BlurPostprocessor extends BasePostprocessor {
    private final Context context;
    private final int radius;

    public BlurPostprocessor(Context context, int radius) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.radius = radius;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        dest.eraseColor(0);
        new Canvas(dest).drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            RSBlur.blur(context, dest, radius);
        } catch (RSRuntimeException | NoClassDefFoundError | UnsatisfiedLinkError e) {
            FastBlur.blur(dest, radius, true);
        }
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("radius=" + radius);
    }
}
