// Stand-in for Glide's WebP integration (com.bumptech.glide.integration.webp): a WebP image as a
// drawable, decoded by Android itself (WebpDecoder). An animated WebP plays through the
// platform's AnimatedImageDrawable (API 28+); a still one, or any WebP on older systems, shows its
// first frame and reports a start and an end when started. setLoopCount(n) sets how many times the animation
// plays (0 or less: forever).
package com.bumptech.glide.integration.webp.decoder;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;
import java.util.List;

public class WebpDrawable extends Drawable implements Animatable2Compat, Drawable.Callback {
    private final Bitmap firstFrame;
    private final Drawable animation;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AnimationCallback> callbacks = new ArrayList<AnimationCallback>();
    private Object platformCallback;

    /** animation is an AnimatedImageDrawable, or null for a still image. */
    WebpDrawable(Bitmap firstFrame, Drawable animation) {
        this.firstFrame = firstFrame;
        this.animation = animation;
        if (animation != null) {
            animation.setCallback(this);
            if (Build.VERSION.SDK_INT >= 28) {
                listenToPlatform();
            }
        }
    }

    Bitmap getFirstFrame() {
        return firstFrame;
    }

    /** The same animation shown over another still frame. */
    WebpDrawable withFirstFrame(Bitmap frame) {
        return new WebpDrawable(frame, animation);
    }

    /** Sets how many times the animation plays; 0 or less plays it forever. */
    public void setLoopCount(int loopCount) {
        if (animation != null && Build.VERSION.SDK_INT >= 28) {
            ((AnimatedImageDrawable) animation).setRepeatCount(
                    loopCount <= 0 ? AnimatedImageDrawable.REPEAT_INFINITE : loopCount - 1);
        }
    }

    @TargetApi(28)
    private void listenToPlatform() {
        Animatable2.AnimationCallback callback = new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                for (AnimationCallback c : new ArrayList<AnimationCallback>(callbacks)) {
                    c.onAnimationStart(WebpDrawable.this);
                }
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                for (AnimationCallback c : new ArrayList<AnimationCallback>(callbacks)) {
                    c.onAnimationEnd(WebpDrawable.this);
                }
            }
        };
        ((AnimatedImageDrawable) animation).registerAnimationCallback(callback);
        platformCallback = callback;
    }

    @Override
    public void start() {
        if (animation != null && Build.VERSION.SDK_INT >= 28) {
            ((AnimatedImageDrawable) animation).start();
            return;
        }
        // Below API 28 an animated WebP does not play here: listeners hear a start and then an end
        // at once, and isRunning stays false, whereas the real drawable plays the frames on older
        // systems too and reports the end only after the last loop.
        for (AnimationCallback c : new ArrayList<AnimationCallback>(callbacks)) {
            c.onAnimationStart(this);
        }
        for (AnimationCallback c : new ArrayList<AnimationCallback>(callbacks)) {
            c.onAnimationEnd(this);
        }
    }

    @Override
    public void stop() {
        if (animation != null && Build.VERSION.SDK_INT >= 28) {
            ((AnimatedImageDrawable) animation).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return animation != null && Build.VERSION.SDK_INT >= 28 && ((AnimatedImageDrawable) animation).isRunning();
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (animation != null && Build.VERSION.SDK_INT >= 28) {
            animation.setBounds(bounds);
            animation.draw(canvas);
        } else if (firstFrame != null && !firstFrame.isRecycled()) {
            canvas.drawBitmap(firstFrame, null, bounds, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame != null ? firstFrame.getWidth() : (animation != null ? animation.getIntrinsicWidth() : -1);
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame != null ? firstFrame.getHeight() : (animation != null ? animation.getIntrinsicHeight() : -1);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        if (animation != null) {
            animation.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        if (animation != null) {
            animation.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
