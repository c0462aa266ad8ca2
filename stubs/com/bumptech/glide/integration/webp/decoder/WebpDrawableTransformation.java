// Stand-in for Glide's WebP integration: applies a bitmap transformation (CenterInside,
// RoundedCorners ...) to a WebpDrawable. Android's own decoder gives no access to the frames of
// an animation, so the transformation is applied to the still (first) frame; animation frames are
// drawn scaled to the drawable's bounds.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
    private final Transformation<Bitmap> wrapped;

    public WebpDrawableTransformation(Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource<WebpDrawable> transform(Context context, Resource<WebpDrawable> resource, int outWidth, int outHeight) {
        WebpDrawable drawable = resource.get();
        Bitmap frame = drawable.getFirstFrame();
        if (frame == null) {
            return resource;
        }
        Resource<Bitmap> in = new BitmapResource(frame, Glide.get(context).getBitmapPool());
        Resource<Bitmap> out = wrapped.transform(context, in, outWidth, outHeight);
        if (out == in || out.get() == frame) {
            return resource;
        }
        return new WebpDecoder.WebpResource(drawable.withFirstFrame(out.get()));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
