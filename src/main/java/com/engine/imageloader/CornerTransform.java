/*
 * Glide bitmap transformation that crops the source to the output's aspect ratio, keeps source
 * resolution, and paints the result with rounded corners. transform finds the largest centered
 * region with that ratio and scales the stored radius from output pixels to that region. It draws
 * the region through a clamped BitmapShader shifted onto the crop, then paints a square patch over
 * each corner whose flag is false. The flags are set by setSquareCorners and all default to false,
 * so until it is called every corner comes out square.
 */
package com.engine.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public  class CornerTransform implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    private float radius;
    
    // 属性：标识左上角是否保留圆角（为 false 时绘制为直角）
    private boolean squareTopLeft;
    
    // 属性：标识右上角是否保留圆角（为 false 时绘制为直角）
    private boolean squareTopRight;
    
    // 属性：标识左下角是否保留圆角（为 false 时绘制为直角）
    private boolean squareBottomLeft;
    
    // 属性：标识右下角是否保留圆角（为 false 时绘制为直角）
    private boolean squareBottomRight;

    // 构造函数：初始化CornerTransform
    public CornerTransform(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    // 转换方法：将输入的Bitmap转换为带有圆角的Bitmap
    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int targetWidth, targetHeight;

        // Wider output keeps the full source width and derives the height from the output ratio.
        // If that height exceeds the source height, the full height is kept instead. For example,
        // a 200x100 output on a 1000x800 source gives 1000x500.
        if (outWidth > outHeight) {
            float inAspectRatio = outHeight / (float) outWidth;
            targetWidth = source.getWidth();
            targetHeight = (int)(source.getWidth() * inAspectRatio);
            if (targetHeight > source.getHeight()) {
                targetHeight = source.getHeight();
                targetWidth = (int)(source.getHeight() * (outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            // Taller output mirrors the wide case: it keeps the full height first and falls back
            // to the full width when the derived width exceeds the source width.
            float inAspectRatio = outWidth / (float) outHeight;
            targetHeight = source.getHeight();
            targetWidth = (int)(source.getHeight() * inAspectRatio);
            if (targetWidth > source.getWidth()) {
                targetWidth = source.getWidth();
                targetHeight = (int)(source.getWidth() * (outHeight / (float) outWidth));
            }
        } else {
            // A square output uses the shorter source side for both sides.
            targetHeight = Math.min(source.getWidth(), source.getHeight());
            targetWidth = targetHeight;
        }
        // 按本次输出尺寸缩放圆角半径，不修改保存的半径
        float scaledRadius = radius * (((float) targetHeight) / outHeight);
        // scaledRadius turns a radius in output pixels into crop pixels; radius 10 with outHeight
        // 100 and a crop height of 400 gives 40. The output bitmap comes from the pool when one
        // fits and is created otherwise.
        Bitmap result = bitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source,  Shader.TileMode.CLAMP,  Shader.TileMode.CLAMP);
        // These are centering offsets, and integer division drops an odd leftover pixel. In the
        // 1000x800 example dy is 150, so translating the shader by -dy makes crop row 0 sample
        // source row 150.
        int dx = (source.getWidth() - targetWidth) / 2;
        int dy = (source.getHeight() - targetHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // 绘制带圆角的矩形区域
        canvas.drawRoundRect(rectF, scaledRadius, scaledRadius, paint);
        // 左上角处理
        if (!squareTopLeft) {
            // Painting the corner square with the same shader refills the area the arc cut away,
            // turning that corner back into a right angle.
            canvas.drawRect(0, 0, scaledRadius, scaledRadius, paint);
        }
        // 右上角处理
        if (!squareTopRight) {
            canvas.drawRect(canvas.getWidth() - scaledRadius, 0, canvas.getWidth(), scaledRadius, paint);
        }
        // 左下角处理
        if (!squareBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - scaledRadius, scaledRadius, canvas.getHeight(), paint);
        }
        // 右下角处理
        if (!squareBottomRight) {
            canvas.drawRect(canvas.getWidth() - scaledRadius, canvas.getHeight() - scaledRadius,
                    canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Wrapping the bitmap with the pool lets Glide return it to the pool when the resource is
        // recycled.
        return BitmapResource.obtain(result, bitmapPool);
    }

    // 更新磁盘缓存键值：空实现
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // No-op
    }

    /**
     * 设置各角是否保留圆角，为 false 的角绘制为直角。
     *
     * @param squareTopLeft     左上角是否保留圆角
     * @param squareTopRight    右上角是否保留圆角
     * @param squareBottomLeft  左下角是否保留圆角
     * @param squareBottomRight 右下角是否保留圆角
     */
    public void setSquareCorners(boolean squareTopLeft, boolean squareTopRight,
                                 boolean squareBottomLeft, boolean squareBottomRight) {
        // The flags are only stored here and are read on the next transform call.
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }
}
