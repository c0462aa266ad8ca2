/*
 * Plays one large gift image in three phases: it flies in from the right edge, holds in the
 * middle, then flies out toward the top left. showGift fetches the image by URL. The callback
 * posts to the main thread to set it and call measureGift, which calls playAnimation. A failed
 * load and a finished animation both call LoadNextBigGiftListener, so a caller can chain gifts one
 * after another. The bitmap kept from Bitmap.createBitmap is recycled when it is replaced, when
 * the animation ends and when the view is detached.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.R;
import com.bralefen.animation.core.FloatArrayEvaluator;
import com.bralefen.animation.core.SimpleListener;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;

public class BigGiftView extends RelativeLayout {

    private SimpleDraweeView giftImageView;

    private LoadNextBigGiftListener loadNextListener;

    private int screenWidth;
    private int screenHeight;

    private int originX;

    private int originY;

    /**
     * Hold time in milliseconds for the middle phase. It starts at 5 s and keeps the last positive
     * value read from preferences.
     */
    private int animDuration = 5 * 1000;

    public static String TAG = "BigGiftView";

    private String giftTag;

    private AnimCaptureCallback captureCallback;

    private Bitmap currentBitmap;

    public BigGiftView(Context context) {
        super(context);
        initView(context);
    }

    public BigGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BigGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void showGift(String url, String tag, long fileSize) {
        giftTag = tag;
        GiftUtil.setSessionKey(url);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setX(screenWidth);
        int duration = 0;
        // The hold time is picked by file size. Below 1000 uses the first preference, 1000 to 2999
        // the second, and 3000 and above the third; for example, fileSize 2500 reads
        // getGiftAnimationDuration2(). A result of 0 or less leaves animDuration unchanged.
        if (fileSize < 1000) {
            duration = PreferenceManager.getGiftAnimationDuration1();
        } else if (fileSize < 3000) {
            duration = PreferenceManager.getGiftAnimationDuration2();
        } else if (fileSize >= 3000) {
            duration = PreferenceManager.getGiftAnimationDuration3();
        }
        if (duration > 0) {
            animDuration = duration;
        }
        // Without the image view nothing is fetched, and onLoadNext is not called either.
        if (giftImageView != null) {
            FrescoImageLoader.getInstance().fetchBitmap(url, getContext(), new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(final Bitmap bitmap) {
                    // The previous gift's bitmap is recycled before the new one is kept. The view
                    // is only touched inside runOnMainThread, because Android views must be
                    // updated on the UI thread.
                    if (currentBitmap != null) {
                        currentBitmap.recycle();
                        currentBitmap = null;
                    }
                    if (bitmap != null) {
                        currentBitmap = Bitmap.createBitmap(bitmap);
                    }
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            giftImageView.setImageBitmap(currentBitmap);
                            measureGift();
                        }
                    });
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    HLog.d(TAG, "big anim pic load error, url:" + url);
                    // A failed load still calls onLoadNext, so the queue moves on instead of
                    // waiting for an animation end that never comes.
                    GiftUtil.reportRenderFailure(10, url);
                    if (null != loadNextListener) {
                        loadNextListener.onLoadNext();
                    }
                }
            });
        }
    }

    /**
     * UNSPECIFIED specs give the content's natural width and height before layout. playAnimation
     * needs these to center the image and to place it fully off-screen at the end.
     */
    private void measureGift() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        originX = screenWidth;
        originY = 0;
        //这个方法执行就行
        measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED));
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        LivingLog.log("dev-hj", "gift width:" + w + ", height:" + h);
        setX(originX);
        setY(originY);
        playAnimation(w, h);
    }

    private void initView(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setX(screenWidth);
        RelativeLayout.inflate(context, R.layout.R1, this);
        giftImageView = findViewById(R.id.I3);
        setVisibility(View.INVISIBLE);
    }

    private void playAnimation(int w, int h) {
        setVisibility(View.VISIBLE);

        // x1 centers the view horizontally. y1 drops from the top by the remaining width times
        // tan(0.15π), about 0.51: screenWidth 1080 and w 600 give x1 = 240 and y1 ≈ 428. When
        // width exceeds height, y1 is instead half of the height left after subtracting the G0
        // dimension.
        float x1 = (screenWidth - w) * 0.5f;
        float y1 = originY + (float) ((screenWidth - x1) * Math.tan(Math.PI * 0.3 / 2));
        if (screenWidth > screenHeight) {
            y1 = (screenHeight - getResources().getDimensionPixelOffset(R.dimen.G0)) / 2;
        }

        AnimatorSet mSet = new AnimatorSet();

        // Each array is x, y, scale. The position moves the whole view while the scale applies
        // only to the image, so phase one grows it from 0.2 to full size over 2 s, slowing at the
        // end.
        float[] start2MidPointValue = {originX, originY, 0.2f};
        float[] mid2EndPointValue = {x1, y1, 1f};

        ValueAnimator animator = ValueAnimator.ofObject(new FloatArrayEvaluator(), start2MidPointValue, mid2EndPointValue);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] newPointValue = (float[]) animation.getAnimatedValue();
                BigGiftView.this.setX(newPointValue[0]);
                BigGiftView.this.setY(newPointValue[1]);
                giftImageView.setScaleX(newPointValue[2]);
                giftImageView.setScaleY(newPointValue[2]);
            }
        });

        // The 0 to 3 values are never read; this animator only holds the image still for
        // animDuration. Its start fires captureCallback.onAnimationPause once, guarded by the
        // paused flag.
        ValueAnimator pauseAnimator = ValueAnimator.ofInt(0, 3);
        pauseAnimator.addListener(new SimpleListener() {

            boolean paused = false;

            @Override
            public void onAnimationStart(Animator animation) {
                if (!paused) {
                    LivingLog.log("dev-gift", "big gift, pause");
                    if (null != captureCallback) {
                        captureCallback.onAnimationPause();
                    }
                    paused = true;
                }
            }
        });
        pauseAnimator.setDuration(animDuration);


        float[] start2MidPointValue1 = {x1, y1, 1f};
        // Flies out over 500 ms, speeding up, to x = -w and y = y1 - h, shrinking back to 0.2
        // until the view leaves past the left edge.
        float[] mid2EndPointValue1 = {0 - w, y1 - h, 0.2f};

        ValueAnimator moveOutAnimator = ValueAnimator.ofObject(new FloatArrayEvaluator(), start2MidPointValue1, mid2EndPointValue1);
        moveOutAnimator.setInterpolator(new AccelerateInterpolator(2f));
        moveOutAnimator.setDuration(500);
        moveOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] newPointValue = (float[]) animation.getAnimatedValue();
                BigGiftView.this.setX(newPointValue[0]);
                BigGiftView.this.setY(newPointValue[1]);
                giftImageView.setScaleX(newPointValue[2]);
                giftImageView.setScaleY(newPointValue[2]);
            }
        });

        // Phases run fly in, hold, fly out, for a total of 2500 ms plus animDuration.
        mSet.playSequentially(animator, pauseAnimator, moveOutAnimator);
        mSet.start();
        mSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(View.INVISIBLE);
            }

            // A normal end moves the view back to its start point, hides it, recycles the bitmap
            // and requests the next gift. A cancel only hides the view.
            @Override
            public void onAnimationEnd(Animator animation) {
                BigGiftView.this.setX(originX);
                BigGiftView.this.setY(originY);
                setVisibility(View.INVISIBLE);
                if (null != currentBitmap) {
                    currentBitmap.recycle();
                    currentBitmap = null;
                }
                if (loadNextListener != null) {
                    loadNextListener.onLoadNext();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Drops both callbacks, so later ends and failures no longer chain to the next gift and the
     * hold phase reports no pause.
     */
    public void reset() {
        loadNextListener = null;
        captureCallback = null;
    }

    public void clearController() {
        if (null != giftImageView) {
            giftImageView.setController(null);
        }
    }

    public void setCaptureCallback(AnimCaptureCallback callback) {
        this.captureCallback = callback;
    }

    public interface LoadNextBigGiftListener {
        void onLoadNext();
    }

    /**
     * Recycles the held bitmap when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != currentBitmap) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    public void setLoadNextListener(LoadNextBigGiftListener listener) {
        this.loadNextListener = listener;
    }
}
