/*
 * Routes live-room gift messages to animations. addGift filters and normalises a gift, then
 * dispatchGift sends it to the gift model when the room is not in single layout, or straight to
 * the big-gift wrapper when it is. The gift model calls back into onAnimBuild, which repositions
 * the loading icon and queues the animation in ProomGiftAnimation. That animation hands effect
 * gifts back to playBigGift. Big-gift wrapper callbacks are forwarded to the effect player, and
 * EventBus delivers GiftAnimBuildData to the send layout on the main thread between registration
 * in onCreate and unregistration in onDestroy.
 */
package com.bralefen.proom.holder;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.anim.GiftQueue;
import com.bralefen.detail.gift.anim.ProomGiftAnimation;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.send.GiftAnimBuildData;
import com.bralefen.detail.gift.send.GiftSendLayout;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.manager.EventBusManager;
import com.bralefen.proom.effect.EffectAnimPlayer;
import com.bralefen.proom.effect.manager.BigGiftBean;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.model.GiftModel;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.views.RenderTextureView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftAnimHolder extends BaseViewHolder {

    public static String TAG = "GiftAnimHolder";

    /**
     * Render target handed to the effect player in onCreate.
     */
    public RenderTextureView renderView;
    private GiftSendLayout sendLayout;
    private EffectAnimPlayer effectPlayer;
    private BigGiftWrapper bigGiftWrapper;
    FrameLayout rootLayout;


    ProomGiftAnimation giftAnimation;
    FrameLayout animContainer;
    SimpleDraweeView loadingView;
    SimpleDraweeView fallbackView;

    /**
     * Repeat id of the last gift group sent to playBigGift from dispatchGift; it starts out null.
     */
    private String lastRepeatId;

    /**
     * Passes the wrapper's start, end, error, stop and show-listener callbacks on to the effect
     * player, doing nothing while the player is null. The render start, effect start and
     * full-screen methods do nothing here. isGiftShowing always reports false and isRenderable
     * always reports true.
     */
    private BigGiftWrapper.BigGiftWrapperListener bigGiftListener = new BigGiftWrapper.BigGiftWrapperListener() {
        @Override
        public void onGiftAnimStart(IGiftInfo data, String giftId, int type) {
            if (effectPlayer != null) {
                effectPlayer.onGiftAnimStart(giftId, type);
            }
        }

        @Override
        public void onGiftAnimEnd(IGiftInfo data, String giftId, int type) {
            if (effectPlayer != null) {
                effectPlayer.onGiftAnimEnd(giftId, type);
            }
        }

        @Override
        public void onGiftAnimError(IGiftInfo data, String giftId) {
            if (effectPlayer != null) {
                effectPlayer.onGiftAnimError(giftId);
            }
        }

        @Override
        public void startRenderGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback) {

        }

        @Override
        public void startEffect(GiftEffectModel info, EffectAnimCallback callback, AnimCaptureCallback animCaptureCallback, int giftType) {

        }

        @Override
        public void setFullScreenMode(boolean isFull) {

        }

        // Stops the current gift and also ends mount effects on the player.
        @Override
        public void stopGift() {
            if (effectPlayer != null) {
                effectPlayer.stopGift();
                effectPlayer.finishMounts();
            }
        }

        @Override
        public void setShowListener(IGiftShowListener listener) {
            if (effectPlayer != null) {
                effectPlayer.setShowListener(listener);
            }
        }

        @Override
        public boolean isGiftShowing() {
            return false;
        }

        @Override
        public boolean isRenderable() {
            return true;
        }
    };

    /**
     * Does nothing once onDestroy has released and cleared the wrapper.
     */
    private void playBigGift(ChatGift giftBigAnim) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.enqueueGift(giftBigAnim);
        }
    }

    /**
     * Single layout is true only when room data exists and reports single layout; without room
     * data the gift goes to the model.
     */
    private void dispatchGift(ChatGift chat) {
        boolean singleLayout = true;
        if (getProomData2()!= null && getProomData2().isSingleLayout()){
            singleLayout = true;
        }else {singleLayout = false;}

        if (!singleLayout) {
            getGiftModel().onGiftReceived(chat);
            return;
        }
        // play each repeat group only once
        if (chat.mGiftBean.relativeInfo.isSupportEffectGift() && (!TextUtils.equals(chat.mGiftBean.relativeInfo.repeatId, lastRepeatId))){
            lastRepeatId = chat.mGiftBean.relativeInfo.repeatId;
            playBigGift(chat);
        }
    }

    /**
     * Resets both animation paths: the big-gift state in the wrapper and the send layout.
     */
    @Override
    public void onReset() {
        clearBigGift();
        resetSendLayout();
    }

    /**
     * Synchronized, so concurrent callers run the checks and the relativeInfo and subtype rewrites
     * one at a time. The gift object itself is modified before dispatch.
     */
    public synchronized void addGift(ChatGift chat) {
        if (isUnavailable()) {
            return;
        }
        if (chat.mGiftBean == null) {
            return;
        }
        // Amounts strictly between 0 and limit_amount are dropped. With limit_amount 10, amount 5
        // is skipped, while 0 and 10 pass.
        if (chat.mGiftBean != null && chat.mGiftBean.amount > 0 && chat.mGiftBean.amount < chat.limit_amount) {
            HLog.d(TAG, "限制特效, limit_amount:" + chat.limit_amount + ", amount:" + chat.mGiftBean.amount + ", giftId:" + chat.mGiftBean.giftid);
            return;
        }
        if (chat.mGiftBean == null || chat.mAuthorBean == null) {
            HLog.d(TAG, "gift, add ChatBean, sender is null");
            return;
        }
        if (chat.mGiftBean.relativeInfo == null || chat.mGiftBean.relativeInfo.isEmpty()) {
            // 兼容礼物特效
            chat.mGiftBean.relativeInfo = GiftRelativeInfo.createCompatible();
        }
        if (chat.mGiftBean.subtype != 2
                && chat.mGiftBean.subtype != 3) {
            // 其他类型统一按类型 2 处理
            chat.mGiftBean.subtype = 2;
        }
        dispatchGift(chat);
    }

    /**
     * Hands the bean to the wrapper's canAnimateBean. It is skipped when the holder is unavailable
     * or the wrapper has been released.
     */
    public synchronized void addBigGift(BigGiftBean giftBean) {
        if (isUnavailable()) {
            return;
        }
        if (bigGiftWrapper != null) {
            bigGiftWrapper.canAnimateBean(giftBean);
        }
    }


    public void clearBigGift() {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.clearAnimState();
        }
    }

    public void resetSendLayout() {
        if (sendLayout != null) {
            sendLayout.release();
        }
    }


    @Override
    public void hide() {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.hideView();
        }
    }

    /**
     * Registers on the default bus first, then wires the effect player to the render view before
     * the wrapper and its listener are created. The gift model must already be set, since a
     * listener is installed on it here.
     */
    @Override
    public void onCreate(int layoutRes) {
        EventBusManager.getInstance().getDefaultBus().register(this);

        rootLayout = findViewById(R.id.Uj);

        effectPlayer = findViewById(R.id.Xf);
        BigGiftView bigGiftView = findViewById(R.id.J3);
        renderView = findViewById(R.id.KM);
        effectPlayer.setRenderView(renderView);

        bigGiftWrapper = new BigGiftWrapper(bigGiftView, null, null);
        bigGiftWrapper.setListener(bigGiftListener);

        animContainer = findViewById(R.id.Md);

        // The loading icon starts hidden, centred horizontally at top margin 600; onAnimBuild
        // moves it before each queued animation.
        loadingView = new SimpleDraweeView(getContext());
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.setImageResource(R.drawable.xc);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(60.0F), DisplayUtils.dip2px(60.0F));
        lp.leftMargin = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(60.0F)) / 2;
        lp.topMargin = 600;
        loadingView.setLayoutParams(lp);
        animContainer.addView(loadingView);

        // The fallback icon is centred horizontally and pinned to the container's bottom by
        // gravity.
        fallbackView = new SimpleDraweeView(getContext());
        fallbackView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams fallbackLp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(60.0F), DisplayUtils.dip2px(60.0F));
        fallbackLp.leftMargin = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(60.0F)) / 2;
        fallbackLp.gravity = Gravity.BOTTOM;
        fallbackView.setLayoutParams(fallbackLp);
        animContainer.addView(fallbackView);

        sendLayout = findViewById(R.id.Jf);
        sendLayout.setContainer((ViewGroup) findViewById(R.id.xe));
        sendLayout.setListener(new GiftSendLayout.MyListener() {
            @Override
            public void onAnimDequeued(final GiftAnimBuildData data) {

            }
        });

        getGiftModel().setGiftAnimListener(new GiftModel.GiftAnimListener() {

            @Override
            public void onAnimBuild(final GiftAnimBuildData data) {
                // In single layout, gifts go to playBigGift through dispatchGift, so animations
                // built by the model are ignored here.
                if (getProomData2() != null && getProomData2().isSingleLayout()) {
                    return;
                }
                Rect viewRect = new Rect();
                rootLayout.getGlobalVisibleRect(viewRect);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
                // Puts the icon's bottom two thirds of the way down the root's visible rect. For
                // example, top 0, height 1800 and icon height 180 give 1020; 600 is used when the
                // result is below 10.
                lp.topMargin = viewRect.top + viewRect.height() * 2 / 3 - lp.height;
                if(lp.topMargin < 10) {
                    lp.topMargin = 600;
                }
                loadingView.setLayoutParams(lp);
                // The posted task reads giftAnimation when it runs, so the field assigned below
                // must be set by then.
                loadingView.post(() -> {
                    enqueueAnim(data);
                });
            }

            private void enqueueAnim(GiftAnimBuildData data) {
                giftAnimation.enqueue(data);
            }

        });
        giftAnimation = new ProomGiftAnimation(animContainer, loadingView, fallbackView, new ProomGiftAnimation.OnAnimListener() {
            @Override
            public void onEffectGift(ChatGift giftLuckyAnim) {
                // batchEnabled is static, so this choice applies to every ProomGiftAnimation.
                // Gifts whose relate id passes UserUtils.isShowBigAnim turn batching off and play
                // as a big gift; all others turn batching back on.
                if (UserUtils.isShowBigAnim(giftLuckyAnim.mRelateId)) {
                    ProomGiftAnimation.batchEnabled = false;
                    playBigGift(giftLuckyAnim);
                } else {
                    ProomGiftAnimation.batchEnabled = true;
                }
            }
        });
    }

    /**
     * Releases and clears the wrapper so later big-gift calls do nothing, clears the shared
     * GiftQueue instance and stops bus delivery. Then it releases the effect player and the gift
     * animation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bigGiftWrapper != null) {
            bigGiftWrapper.release();
            bigGiftWrapper = null;
        }
        GiftQueue.getInstance().clear();
        EventBusManager.getInstance().getDefaultBus().unregister(this);

        effectPlayer.onDestroy();
        giftAnimation.release();
    }

    /**
     * Delivered on the main thread while the holder is registered; the send layout plays the data
     * as a single animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftAnimBuildData data) {
        Log.d("GiftAnimHolder", "onEventMainThread: " + data.giftName);
        sendLayout.startSingleAnimOnly(data);
    }

    @Override
    public void onProomEvent(int type, EventData data) {

    }

}
