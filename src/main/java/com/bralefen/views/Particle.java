/*
 * Holds one sprite's position, speed, scale and rotation, and draws it onto a canvas. A caller
 * configures it, then alternates update, which moves it by its speed, with draw; init returns it
 * to the configured start.
 */
package com.bralefen.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Particle {

    private int bitmapWidth;

    private int mViewWidth;

    private int mViewHeight;

    private int mBitmapHalfWidth;

    private int mBitmapHalfHeight;

    public float mCurrentX;

    public float mCurrentY;


    public float mScale = 1.0f;
    private float mRotation;
    public int mAlpha = 255;

    private float mInitialX;

    private float mInitialY;

    public float mInitialRotation = 0;

    public float mRotationSpeed = 0;

    public float mSpeedX = 0;

    public float mSpeedY = 0;

    public float mAccelerationX;
    public float mAccelerationY;

    private Matrix mMatrix = new Matrix();
    private Paint mPaint = new Paint();

    protected long mStartingMilisecond;

    protected Bitmap mImage;

    protected Particle() {

    }


    public Particle(Bitmap image, int viewWidth, int viewHeight) {
        this();
        this.mImage = image;
        this.mViewWidth = viewWidth;
        this.mViewHeight = viewHeight;
    }

    /**
     * Stores the top-left corner so that the bitmap is centred on the given point: a 40px-wide
     * bitmap at x 100 starts at 80. Rotation arrives in turns and is stored in degrees, so 0.25
     * becomes 90.
     */
    public void configure(float x, float y, float scale, float speedX, float speedY, float rotation) {
        bitmapWidth = mImage.getWidth();
          mBitmapHalfWidth = bitmapWidth / 2;
          mBitmapHalfHeight = mImage.getHeight() / 2;

        mInitialX = x - mBitmapHalfWidth;
        mInitialY = y - mBitmapHalfHeight;

        mCurrentX = mInitialX;
        mCurrentY = mInitialY;
        mScale = scale;
        mSpeedX = speedX;
        mSpeedY = speedY;
        mRotation = rotation;
        mRotation *= 360;
    }

    public void draw(Canvas canvas) {
        // Rotation and scale both pivot on the bitmap centre before translation, so the sprite
        // turns in place.
        mMatrix.reset();
        mMatrix.postRotate(mRotation, mBitmapHalfWidth, mBitmapHalfHeight);
        mMatrix.postScale(mScale, mScale, mBitmapHalfWidth, mBitmapHalfHeight);
        mMatrix.postTranslate(mCurrentX, mCurrentY);
        canvas.drawBitmap(mImage, mMatrix, mPaint);
    }

    public void init() {
        mAlpha = 255;
        mCurrentX = mInitialX;
        mCurrentY = mInitialY;
    }


    // 移动一步，返回是否仍在视图范围内
    public boolean update() {
        mCurrentX += mSpeedX;
        mCurrentY += mSpeedY;

        // Returns false once the sprite passes the right or bottom edge or lies wholly left of the
        // view; the top edge is not checked.
        return !(mCurrentX >= mViewWidth || mCurrentY >= mViewHeight || mCurrentX < -bitmapWidth);
    }

}
