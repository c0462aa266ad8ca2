/*
 * A loading overlay view that shows a frame animation, an optional background image and a title,
 * and hides them again. Every show variant makes the overlay visible and starts the
 * AnimationDrawable, then sets background and content visibility. The drawable is re-read from the
 * ImageView when a previous hide has cleared it. showDelayAnim instead posts message 0 with a 2000
 * ms delay, and handleMessage starts the animation and reveals the content when it fires.
 * hideLoading and detaching from the window both stop the animation and drop pending handler
 * messages; hideLoading also resets pause and animStart.
 */
package com.bralefen.views.live;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LiveLoadingView extends RelativeLayout implements WeakHandler.IHandler {

    public static final String TAG = "LiveLoadingView";
    private SimpleDraweeView mBg;
    private ImageView mLoadingLayout;
    private TextView mTitle;
    private LinearLayout mContentLayout;
    private boolean isShowBG = true;
    private AnimationDrawable animationDrawable;
    /**
     * Set true only by showPause, and cleared by hideLoading, showDelayAnim and showLoadingScroll;
     * while it is true, showBackground ignores every request.
     */
    public boolean pause = false;
    public int key = -1;
    /**
     * Read only by handleMessage: when false, the delayed message is dropped and neither the
     * animation nor the content appears.
     */
    protected boolean mCanShowLoadingAnim = true;

    /**
     * True only once a delayed message from showDelayAnim has started the animation; the immediate
     * show methods leave it unchanged, while hideLoading and showLoadingScroll reset it to false.
     */
    public AtomicBoolean animStart = new AtomicBoolean(false);

    /**
     * Delivers the delayed message 0 posted by showDelayAnim back to handleMessage.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * Runs when the showDelayAnim delay expires; msg.what is not checked, so any message sent to
     * this handler starts the animation and shows the content.
     */
    @Override
    public void handleMessage(Message msg) {
        LivingLog.logFormat(TAG, "msg:anim:mCanShowLoadingAnim:", mCanShowLoadingAnim);
        if (!mCanShowLoadingAnim) return;
        if (animationDrawable != null) {
            animationDrawable.start();
        } else {
            // The drawable is null after destoryAnimation, so it is fetched again from the
            // ImageView, which still holds live_loading_anim from init; the cast relies on that
            // resource being an AnimationDrawable.
            animationDrawable = (AnimationDrawable) mLoadingLayout.getDrawable();
            animationDrawable.start();
        }
        mContentLayout.setVisibility(VISIBLE);
        animStart.set(true);
    }

    public LiveLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveLoadingView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflates the layout as children of this view, so the findViewById calls below search
        // this overlay's own children.
        RelativeLayout.inflate(context, R.layout.live_loading_view, this);
        setBackgroundColor(context.getResources().getColor(R.color.live_loading_bg_color));
        mContentLayout = findViewById(R.id.loading_content_layout);
        mLoadingLayout = findViewById(R.id.loading_image);
        mLoadingLayout.setImageResource(R.drawable.live_loading_anim);

        // Cached so the show methods can start it directly; destoryAnimation sets it back to null,
        // which is why every start path checks for null first.
        animationDrawable = (AnimationDrawable) mLoadingLayout.getDrawable();
        LivingLog.logTag("selnetor_LiveLoading", "init--" + animationDrawable);

        mTitle = findViewById(R.id.loading_title);
        mBg = findViewById(R.id.loading_bg);
        // Makes the overlay consume taps, so views underneath do not receive clicks while it is
        // visible.
        setClickable(true);
    }

    /**
     * Only VISIBLE counts: an INVISIBLE overlay reports false, while one shown by
     * showLoadingScroll with no animation still reports true.
     */
    public boolean isLoading() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (animationDrawable != null) {
            animationDrawable.start();
        } else {
            animationDrawable = (AnimationDrawable) mLoadingLayout.getDrawable();
            animationDrawable.start();
        }
        mBg.setVisibility(VISIBLE);
        isShowBG = true;
        mContentLayout.setVisibility(VISIBLE);
    }

    public void show(String title) {
        setVisibility(VISIBLE);
        if (animationDrawable != null) {
            animationDrawable.start();
        } else {
            animationDrawable = (AnimationDrawable) mLoadingLayout.getDrawable();
            animationDrawable.start();
        }
        mBg.setVisibility(VISIBLE);
        isShowBG = true;
        mContentLayout.setVisibility(VISIBLE);
        mTitle.setText(title);
    }

    /**
     * 直接显示默认背景图
     */
    public void showDefaultBg(String title) {
        mBg.setVisibility(VISIBLE);
        // Sets the default image as the drawee's placeholder, which Fresco displays while no image
        // is loaded; unlike show, this path leaves isShowBG unchanged.
        mBg.getHierarchy().setPlaceholderImage(R.drawable.live_loading_default_bg);
        setVisibility(VISIBLE);
        if (animationDrawable != null) {
            animationDrawable.start();
        } else {
            animationDrawable = (AnimationDrawable) mLoadingLayout.getDrawable();
            animationDrawable.start();
        }
        mContentLayout.setVisibility(VISIBLE);
        mTitle.setText(title);
    }

    public void showNoBg(String title) {
        setVisibility(VISIBLE);
        if (animationDrawable != null) {
            animationDrawable.start();
        } else {
            animationDrawable = (AnimationDrawable) mLoadingLayout.getDrawable();
            animationDrawable.start();
        }
        mBg.setVisibility(GONE);
        isShowBG = false;
        mContentLayout.setVisibility(VISIBLE);
        mTitle.setText(title);
    }

    public void showPause() {
        // This start only acts while the drawable is still cached; show below starts it either way
        // and sets the pause title, and pause is set last so later showBackground calls are
        // ignored.
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        mContentLayout.setVisibility(VISIBLE);
        show(StringUtils.getString(R.string.live_loading_pause));
        pause = true;
    }


    public void hideLoading() {
        hideLoading(false);
    }

    /**
     * force resets the children and flags even when the overlay is GONE or INVISIBLE, which
     * isLoading treats as not loading.
     */
    public void hideLoading(boolean force) {
        LivingLog.logFormat(TAG,"hideLoading:isLoading:",isLoading()+", this:"+this);
        if (isLoading() || force) {
            setVisibility(GONE);
            // Also removes pending handler messages, so a delayed showDelayAnim start cannot
            // reveal the content after the overlay is hidden.
            destoryAnimation();
            mContentLayout.setVisibility(GONE);
            mBg.setVisibility(GONE);
            pause = false;
            animStart.set(false);
        }
    }

    /**
     * Stops the animation and drops pending messages, but leaves visibility, pause and animStart
     * as they were.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destoryAnimation();
    }

    private void destoryAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            LivingLog.logTag("selnetor_LiveLoading", "stop-destoryAnimation-" + animationDrawable);
            animationDrawable = null;
        }
        // Runs even when the drawable was already null; the null token clears every callback and
        // message on this handler, not just message 0.
        handler.removeCallbacksAndMessages(null);
    }

    public void setTitle(String title) {
        if (mTitle != null)
            mTitle.setText(title);
    }

    public void startLoading() {
        show(StringUtils.getString(R.string.live_loading_default));
    }

    public void resetBackground() {
        isShowBG = true;
        mBg.setVisibility(VISIBLE);
    }

    public void setLoadingData(String imageUrl) {
        // The background is made visible for any imageUrl, including null or empty.
        try {
            TextUtils.isEmpty(imageUrl);
            mBg.setVisibility(VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showDelayAnim(String title) {
        LivingLog.logFormat(TAG, "showDelayAnim:title:", title + ", this:" + this);
        setVisibility(VISIBLE);
        // Removing message 0 first restarts the delay on repeated calls instead of queueing
        // several: calls at 0 ms and 1500 ms start the animation once, at 3500 ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 2000);
        // The content layout is not touched here; it keeps whatever visibility an earlier call
        // left until handleMessage makes it visible.
        mBg.setVisibility(VISIBLE);
        isShowBG = true;
        pause = false;
        mTitle.setText(title);
    }

    /**
     * 显示主播滚动文字loading
     */
    public void showLoadingScroll() {
        LivingLog.log(TAG, "showLoadingScroll");
        setVisibility(VISIBLE);
        // Stops the animation and also cancels any pending delayed start from showDelayAnim; the
        // background keeps the visibility earlier calls gave it.
        destoryAnimation();
        pause = false;
        mContentLayout.setVisibility(GONE);
        animStart.set(false);
    }

    public boolean isbgShow() {
        // isShown also requires this overlay and every ancestor to be visible and attached, so a
        // hidden overlay reports false even if mBg itself is VISIBLE.
        return mBg != null && mBg.isShown();
    }

    /**
     * Ignored while paused, so the pause screen keeps its background as showPause left it.
     */
    public void showBackground(boolean showBg) {
        if (!pause) {
            if (showBg) {
                mBg.setVisibility(VISIBLE);
            } else {
                mBg.setVisibility(GONE);
            }
        }
    }

    public void showLoadingIcon(boolean show) {
        // Changes only the content visibility; the animation keeps its current started or stopped
        // state.
        if (show) {
            mContentLayout.setVisibility(VISIBLE);
        } else {
            mContentLayout.setVisibility(GONE);
        }
    }
}
