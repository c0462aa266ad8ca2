/*
 * Binds one feed item (a DynamicStreamBean) to a list row: author avatar and name, description,
 * praise and share counts, a follow control, a live-room badge and video playback through the
 * CloudPlayerModel instance from get(). onCreate looks up the views once and wires throttled click
 * handlers. onSetValues either binds everything or, when the payload is a StreamRefreshEvent,
 * refreshes only the part that event names. The live badge runs as a timed chain: a 3000 ms wait,
 * a slide-in, another 3000 ms wait, a slide-out, then a looping effect. isInLiveAnimation gates
 * every step of that chain, and destroyAnimation stops it.
 */
package com.bralefen.yuewan.dynamic.stream;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.MediaBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.main.media.player.EasyPlayerListener;
import com.bralefen.main.media.player.MediaPlayerListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.dynamic.bean.DynamicStreamBean;
import com.bralefen.yuewan.dynamic.player.CloudPlayerData;
import com.bralefen.yuewan.dynamic.player.CloudPlayerModel;
import com.bralefen.yuewan.dynamic.player.MyQHVCTextureView;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.jakewharton.rxbinding3.view.RxView;
import com.prinono.zego.uitl.PlayViewUtil;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DynamicItemHolder extends ItemViewHolder<DynamicStreamBean> {
    private final static String TAG = CloudPlayerModel.TAG;
    /**
     * Created in onCreate. destroyAnimation checks it for null, but refreshLiveData and the
     * animator callbacks use it directly, so onCreate must run before binding.
     */
    private Handler mHandler;
    private StreamItemListener streamItemListener;

    private MyQHVCTextureView mTextureView;
    private SimpleDraweeView dynamic_thumb;
    private TextView dynamic_content;
    private SimpleDraweeView dynamic_avator;
    private TextView dynamic_user_name;
    private TextView trans_btn;
    private View praise_btn;
    private TextView praise_count;
    private SimpleDraweeView proom_avator;
    private ImageView dynamic_subscribe;
    private LottieAnimationView praiseAnimationView;
    /**
     * Set only by the two-argument onSetValues, and read by every click handler. Payload-only
     * refreshes leave it as it was.
     */
    private DynamicStreamBean streamBean;
    /**
     * Player data for the video this holder last started. refreshViewSize copies the computed view
     * size into it whenever it is non-null.
     */
    private CloudPlayerData mData;

    private LottieAnimationView proom_effect_ic;
    private ViewGroup proom_layout;
    private View proom_bg;
    private View pause_ic;

    /**
     * Created lazily and reused for every video this holder starts. Its only job is to show or
     * hide pause_ic as playback starts, pauses and ends.
     */
    private MediaPlayerListener mediaPlayerListener;
    /**
     * Screen width and height are cached once in onCreate and drive the sizing math in
     * refreshViewSize.
     */
    private int mScreenWidth;
    private int mScreenHeight;


    /**
     * The flag is cleared first. An AnimatorSet that is already running keeps going, but its end
     * callback sees the flag false and stops the chain there. Both delayed steps are removed from
     * the handler, and the badge and effect are hidden.
     */
    private void destroyAnimation() {
        isInLiveAnimation = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(firstDelayRunnable);
            mHandler.removeCallbacks(secondDelayRunnable);
        }
        refreshProomEffectView(false);
        ViewUtils.makeGone(proom_layout);
    }

    /**
     * Posted by refreshLiveData 3000 ms after a live item is bound. It starts the slide-in.
     */
    private Runnable firstDelayRunnable = new Runnable() {
        @Override
        public void run() {
            startLiveAnim();
        }
    };
    /**
     * Posted 3000 ms after the slide-in ends. It starts the slide-out.
     */
    private Runnable secondDelayRunnable = new Runnable() {
        @Override
        public void run() {
            startLiveExitAnim();
        }
    };

    /**
     * For a video resource this builds fresh CloudPlayerData from the id, an empty string and the
     * url, then attaches the texture view and listener. refreshViewSize runs only after mData is
     * replaced, so the new data already carries the view size when start is called. For any other
     * resource the player is cleared instead.
     */
    private void excuteStartVideo(DynamicStreamBean bean) {
        if (mediaPlayerListener == null) {
            mediaPlayerListener = new EasyPlayerListener() {
                @Override
                public void onMediaStart() {
                    ViewUtils.makeGone(pause_ic);
                }

                @Override
                public void onPause() {
                    ViewUtils.show(pause_ic);
                }

                @Override
                public void onMediaProgress(int currentTime, int remainingTime, int TotalTime) {
                }

                @Override
                public void onMediaEnd() {
                    ViewUtils.makeGone(pause_ic);
                }

            };
        }
        if (bean.resource.isVideo()) {
            mData = CloudPlayerData.create(bean.id, "", bean.resource.url);
            mData.mTextureView = mTextureView;
            mData.listener = mediaPlayerListener;
            refreshViewSize(bean);
            CloudPlayerModel.get().start(mData);
        } else {
            CloudPlayerModel.get().clear();
        }

    }

    /**
     * Formats a count for display: empty when not positive, "x.yw" from 10000 on.
     */
    private String getNumString(int dataCount) {
        if (dataCount <= 0) {
            return "";
        }
        if (dataCount < 10000) {
            return String.valueOf(dataCount);
        }
        String highStr = String.valueOf(dataCount / 10000);
        // The result truncates and never rounds. For 123456, 123456/10000 = 12 and
        // (123456/1000)%10 = 3, giving "12.3w". For 120000 the tenths digit is 0, so the result is
        // "12w". For 19999 the result is "1.9w".
        int littleNum = (dataCount / 1000) % 10;
        if (littleNum > 0) {
            highStr += ("." + littleNum);
        }
        highStr += "w";
        return highStr;
    }



    @Override
    public int getLayoutId() {
        return R.layout.Z3;
    }

    @Override
    public void onCreate(int position) {
        // Throws ClassCastException if the adapter's listener does not implement
        // StreamItemListener.
        streamItemListener = (StreamItemListener) getListener();
        mTextureView = findViewById(R.id.Uf);
        dynamic_thumb = findViewById(R.id.Vb);
        mScreenWidth = DisplayUtils.getScreenWidth();
        mScreenHeight = PlayViewUtil.getScreenHeight();
        dynamic_content = getView().findViewById(R.id.Qb);
        dynamic_avator = getView().findViewById(R.id.Pb);
        dynamic_user_name = getView().findViewById(R.id.Wb);
        trans_btn = getView().findViewById(R.id.GL);
        praise_btn = getView().findViewById(R.id.Xw);
        praise_count = getView().findViewById(R.id.Yw);
        praiseAnimationView = getView().findViewById(R.id.Zw);
        proom_avator = getView().findViewById(R.id.Bx);
        proom_layout = getView().findViewById(R.id.Ly);
        proom_bg = getView().findViewById(R.id.Fx);
        proom_effect_ic = getView().findViewById(R.id.oy);
        dynamic_subscribe = getView().findViewById(R.id.Ub);
        pause_ic = getView().findViewById(R.id.Eu);
        mHandler = new Handler();
        // The name's maximum width is the screen width minus 236dp, so a long nickname cannot push
        // the neighbouring controls off screen.
        int horizontalMarginPx = DensityUtil.dip2px(236);
        int maxWidth = DisplayUtils.getScreenWidth() - horizontalMarginPx;
        dynamic_user_name.setMaxWidth(maxWidth);

        // throttleFirst lets through the first click in each one-second window and drops the rest.
        // Every handler below also needs a bound item and a non-null listener before it acts.
        RxView.clicks(praise_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (streamBean != null && streamItemListener != null) {
                    streamItemListener.onPraisedClick(streamBean);
                }
            }
        });
        RxView.clicks(dynamic_subscribe).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (streamBean != null && streamItemListener != null) {
                    streamItemListener.onFollowedClick(streamBean);
                }
            }
        });

        // The avatar and the name do the same thing: both log "post_click_personal" and open the
        // author's detail page. They still require the listener even though they never call it.
        RxView.clicks(dynamic_avator).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (streamBean != null && streamItemListener != null) {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "post_click_personal");
                    UserDetailActivity.start(getContext(), streamBean.user_id);

                }
            }
        });
        RxView.clicks(dynamic_user_name).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (streamBean != null && streamItemListener != null) {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "post_click_personal");
                    UserDetailActivity.start(getContext(), streamBean.user_id);

                }
            }
        });
        // Acts only when the item carries live data. It then opens the live room with that live
        // id, the tag "moment" and the author's nickname and uid.
        RxView.clicks(proom_avator).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (streamBean != null && streamItemListener != null) {
                    if (streamBean.live != null) {
                        EventAgentWrapper.onEvent(BaseApplication.getContext(), "post_click_room");
                        ActivityJumpCenter.startLiveActivity(BaseApplication.getContext(), streamBean.live.liveid,
                                "moment", streamBean.user.nickname, streamBean.user.uid);
                    }

                }
            }
        });

        RxView.clicks(trans_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (streamBean != null && streamItemListener != null) {
                    streamItemListener.onTransClick(streamBean);
                }
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow() {
        // Stops the badge chain so delayed steps and end callbacks do not touch a row that is off
        // screen.
        destroyAnimation();
    }

    @Override
    public void onSetValues(DynamicStreamBean data, PositionInfo info, Object payload) {
        // Texture visibility is refreshed on every event. After that, only the first true flag in
        // the order startVideo, refreshPraise, refreshSubscribe, slidToAnotherPage, shareVideo is
        // handled. For example, an event with both refreshPraise and shareVideo set only updates
        // the praise state. This path never replaces streamBean or reloads the thumbnail.
        if (payload instanceof StreamRefreshEvent) {
            refreshTextureViewState(data);
            StreamRefreshEvent refreshEvent = (StreamRefreshEvent) payload;
            if (refreshEvent.startVideo) {
                // Rebinds the text, counts and sizes before starting playback, so the row is
                // current when the video appears.
                refreshDataView(data);
                refreshViewSize(data);
                excuteStartVideo(data);
            } else if (refreshEvent.refreshPraise) {
                // needAnim is true here, so an item that has just been liked plays the praise
                // animation instead of jumping to its final frame.
                refreshPraiseData(data, true);
            } else if (refreshEvent.refreshSubscribe) {
                refreshSubscribeData(data);
            } else if (refreshEvent.slidToAnotherPage) {
                destroyAnimation();
            } else if (refreshEvent.shareVideo) {
                refreshShare(data);
            }
        } else {
            // Any other payload, null included, falls through to a full bind.
            onSetValues(data, info);
        }

    }

    @Override
    public void onSetValues(DynamicStreamBean data, PositionInfo info) {
        streamBean = data;
        refreshTextureViewState(data);
        refreshDataView(data);
        refreshViewSize(data);
        // Video items show the resource's thumb. Other items show the resource url itself as the
        // image.
        if (data.isVideo()) {
            FrescoImageLoader.getInstance().loadWithDefaults(dynamic_thumb, data.resource.thumb);
        } else {
            FrescoImageLoader.getInstance().loadWithDefaults(dynamic_thumb, data.resource.url);
        }
        // The bean's startVideo flag is one-shot: it is cleared after starting, so rebinding the
        // same bean does not restart playback.
        if (data.startVideo) {
            excuteStartVideo(data);
            data.startVideo = false;
        }
    }

    private void refreshDataView(DynamicStreamBean bean) {
        FrescoImageLoader.getInstance().loadWithDefaults(dynamic_avator, bean.user.avatar);
        dynamic_user_name.setText(bean.user.nickname);
        dynamic_content.setText(bean.description);
        trans_btn.setText(getNumString(bean.share_count));
        refreshPraiseData(bean, false);
        refreshSubscribeData(bean);
        refreshLiveData(bean);
        refreshShare(bean);
    }

    private void refreshShare(DynamicStreamBean bean) {
        trans_btn.setText(getNumString(bean.share_count));
    }

    private boolean isInLiveAnimation;

    /**
     * The flag keeps repeated binds from queueing the chain twice. It stays true after the chain
     * finishes, so the badge does not replay until destroyAnimation resets it. Without live data,
     * the badge and effect are hidden.
     */
    private void refreshLiveData(DynamicStreamBean bean) {
        if (bean.live != null) {
            FrescoImageLoader.getInstance().loadWithDefaults(proom_avator, bean.live.cover);
            if (!isInLiveAnimation) {
                isInLiveAnimation = true;
                mHandler.postDelayed(firstDelayRunnable, 3000);
            }
        } else {
            ViewUtils.makeGone(proom_layout);
            refreshProomEffectView(false);
        }
    }

    /**
     * When liked and idle, the animation plays from the start only if needAnim is set and progress
     * is still 0. Otherwise it jumps straight to the final frame, so a plain bind of a liked item
     * shows it liked without playing. The play call is queued with post and runs on a later pass
     * of the main loop. When not liked, any progress is reset to 0 and the animation is cancelled.
     * A like_count of 0 or less shows as empty text.
     */
    private void refreshPraiseData(DynamicStreamBean bean, boolean needAnim) {
        if (bean.is_liked) {
            if (!praiseAnimationView.isAnimating()) {
                if (needAnim && praiseAnimationView.getProgress() == 0f) {
                    praiseAnimationView.post(new Runnable() {
                        @Override
                        public void run() {
                            praiseAnimationView.playAnimation();
                        }
                    });
                } else {
                    praiseAnimationView.setProgress(1f);
                }
            }
        } else {
            if (praiseAnimationView.isAnimating() || praiseAnimationView.getProgress() > 0f) {
                praiseAnimationView.setProgress(0f);
                praiseAnimationView.cancelAnimation();
            }
        }
        praise_count.setText(getNumString(bean.like_count));
    }

    private void refreshSubscribeData(DynamicStreamBean bean) {
        // The follow control gets the same treatment for authors already followed and when user_id
        // matches UserUtilsLite.getUid().
        if (bean.is_followed || TextUtils.equals(UserUtilsLite.getUid(), bean.user_id)) {
            ViewUtils.makeGone(dynamic_subscribe);
        } else {
            ViewUtils.show(dynamic_subscribe);
        }
    }

    /**
     * Video items show the texture view. Other items hide it so only the thumbnail is visible.
     */
    private void refreshTextureViewState(DynamicStreamBean bean) {
        if (bean.isVideo()) {
            ViewUtils.show(mTextureView);
        } else {
            ViewUtils.makeGone(mTextureView);
        }
    }

    /**
     * The view fills the screen width, and its height follows the resource's aspect ratio, capped
     * at the screen height. On a 1080x1920 screen, a 1920x1080 video gives 1080/1920*1080 = 607.5,
     * truncated to 607. A 1080x2400 video gives 2400, capped to 1920. If either dimension is zero
     * or negative, nothing changes.
     */
    private void refreshViewSize(DynamicStreamBean bean) {
        MediaBean resource = bean.resource;
        int width = resource.width;
        int height = resource.height;
        if (width > 0 && height > 0) {
            int viewWidth = mScreenWidth;
            int viewHeight = Math.min(mScreenHeight, (int) ((float) height / width * viewWidth));
            LivingLog.log(TAG, String.format("view width: %d, height: %d", viewWidth, viewHeight));
            //textureView size
            ViewGroup.LayoutParams textureParams = mTextureView.getLayoutParams();
            // Layout params are assigned only when the size actually changes, which avoids a fresh
            // layout request on every bind.
            if (textureParams.width != viewWidth || textureParams.height != viewHeight) {
                textureParams.width = viewWidth;
                textureParams.height = viewHeight;
                mTextureView.setLayoutParams(textureParams);
            }

            ViewGroup.LayoutParams thumbParams = dynamic_thumb.getLayoutParams();
            if (thumbParams.width != viewWidth || thumbParams.height != viewHeight) {
                thumbParams.width = viewWidth;
                thumbParams.height = viewHeight;
                dynamic_thumb.setLayoutParams(thumbParams);
            }
            // Keeps the player data's size in step with the views it renders into.
            if (mData != null) {
                mData.width = viewWidth;
                mData.height = viewHeight;
            }
        }
    }

    /**
     * With needAnim, the effect is shown and played only if it is idle at frame 0, so a running or
     * finished effect is not restarted. Without it, the effect is hidden and reset to frame 0.
     */
    private void refreshProomEffectView(boolean needAnim) {
        if (needAnim) {
            ViewUtils.show(proom_effect_ic);
            if (!proom_effect_ic.isAnimating() && proom_effect_ic.getProgress() == 0f) {
                proom_effect_ic.playAnimation();
            }
        } else {
            ViewUtils.makeGone(proom_effect_ic);
            if (proom_effect_ic.isAnimating() || proom_effect_ic.getProgress() > 0f) {
                proom_effect_ic.setProgress(0f);
                proom_effect_ic.cancelAnimation();
            }
        }

    }


    /**
     * The badge slides left by 207.5dp (75+70+62.5) over 1000 ms. The background alpha animates
     * from 1 to 1, which restores full opacity after an earlier slide-out faded it to 0. If the
     * chain is still active when this ends, the slide-out is scheduled 3000 ms later.
     */
    private void startLiveAnim() {
        ViewUtils.show(proom_layout);
        int distanceX = DensityUtil.dip2px(75 + 70 + 62.5f);
        PropertyValuesHolder propertyBgAlphaShow = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
        ObjectAnimator alphaShow = ObjectAnimator.ofPropertyValuesHolder(proom_bg, propertyBgAlphaShow);
        PropertyValuesHolder propertyTransLeft = PropertyValuesHolder.ofFloat("translationX", 0f, -distanceX);
        ObjectAnimator transLeft = ObjectAnimator.ofPropertyValuesHolder(proom_layout, propertyTransLeft);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isInLiveAnimation) {
                    return;
                }
                mHandler.postDelayed(secondDelayRunnable, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled slide-in tears down the whole chain, including hiding the badge.
                destroyAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.setDuration(1000);
        animatorSet.playTogether(transLeft, alphaShow);
        animatorSet.start();
    }

    /**
     * This reverses the slide-in over 800 ms: the badge returns from -207.5dp to 0 while the
     * background fades from 1 to 0. If the chain is still active, the looping effect starts last.
     * Nothing reschedules the chain after that.
     */
    private void startLiveExitAnim() {
        int distanceX = DensityUtil.dip2px(75 + 70 + 62.5f);
        PropertyValuesHolder propertyBgAlphaHide = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator alphaHide = ObjectAnimator.ofPropertyValuesHolder(proom_bg, propertyBgAlphaHide);
        PropertyValuesHolder propertyTransReset = PropertyValuesHolder.ofFloat("translationX", -distanceX, 0f);
        ObjectAnimator transRight = ObjectAnimator.ofPropertyValuesHolder(proom_layout, propertyTransReset);
        AnimatorSet secondSet = new AnimatorSet();
        secondSet.setDuration(800);
        secondSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isInLiveAnimation) {
                    return;
                }
                refreshProomEffectView(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                destroyAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        secondSet.playTogether(transRight, alphaHide);
        secondSet.start();
    }
}
