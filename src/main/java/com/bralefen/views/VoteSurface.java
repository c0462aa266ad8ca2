package com.bralefen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

/**
 * A transparent surface over the room that plays the full-screen particle effect of a gift: many
 * copies of the gift's picture rise from the bottom of the screen and fade out. playParticle set to
 * false ends a running effect early; either way the callback hears finishFullParticle with the
 * effect's type.
 */
public class VoteSurface extends SurfaceView implements SurfaceHolder.Callback {
    private static final int PARTICLE_COUNT = 40;
    private static final long DURATION = 3000;
    private static final long FRAME_TIME = 16;

    public volatile boolean playParticle = false;
    public volatile boolean isPlayingFullParticle = false;

    private playFullParticleAnimCallBack callBack;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoteSurface(Context context) {
        this(context, null);
    }

    public VoteSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
    }

    public void setonFullScreenAnimListener(playFullParticleAnimCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Starts the effect with bitmap on a drawing thread. A null bitmap, or an effect already
     * running, finishes at once.
     */
    public void playFullParticleAnim(final Bitmap bitmap, final int type) {
        if (bitmap == null || isPlayingFullParticle) {
            notifyFinish(type);
            return;
        }
        isPlayingFullParticle = true;
        playParticle = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                drawParticles(bitmap);
                clearCanvas();
                isPlayingFullParticle = false;
                playParticle = false;
                notifyFinish(type);
            }
        }, "VoteSurface").start();
    }

    private void drawParticles(Bitmap bitmap) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        float size = width / 8f;
        float[] x = new float[PARTICLE_COUNT];
        float[] speed = new float[PARTICLE_COUNT];
        long[] delay = new long[PARTICLE_COUNT];
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            x[i] = random.nextFloat() * (width - size);
            // pixels per millisecond: each particle crosses the screen in one to two seconds
            speed[i] = (height + size) / (1000f + random.nextInt(1000));
            delay[i] = random.nextInt((int) (DURATION / 3));
        }
        long start = System.currentTimeMillis();
        RectF dst = new RectF();
        long elapsed;
        while (playParticle && (elapsed = System.currentTimeMillis() - start) < DURATION) {
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                for (int i = 0; i < PARTICLE_COUNT; i++) {
                    long t = elapsed - delay[i];
                    if (t < 0) {
                        continue;
                    }
                    float top = height - speed[i] * t;
                    if (top + size < 0) {
                        continue;
                    }
                    paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, (top + size) / height))));
                    dst.set(x[i], top, x[i] + size, top + size);
                    canvas.drawBitmap(bitmap, null, dst, paint);
                }
                getHolder().unlockCanvasAndPost(canvas);
            }
            try {
                Thread.sleep(FRAME_TIME);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private void clearCanvas() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private void notifyFinish(int type) {
        if (callBack != null) {
            callBack.finishFullParticle(type);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        playParticle = false;
    }

    public interface playFullParticleAnimCallBack {
        void finishFullParticle(int type);
    }
}
