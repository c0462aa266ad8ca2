/*
 * Queues gift animation requests per gift path and plays them in turn: as effects placed straight
 * on mic rectangles, as views that fly from a start point to each mic and then play frames from a
 * downloaded folder, or as one image that slides or scales in before spawning mic views. enqueue
 * stores each request in an insertion-ordered map of queues and usually calls processQueue.
 * processQueue picks the first non-null queue and, depending on the static animState and
 * batchEnabled flags, hands the head item to matching mic views, dispatches one gift, or schedules
 * a run of repeatable gifts with random delays. dispatchGift chooses the animation path, and end
 * listeners, mic view callbacks and the big-gift finish event feed control back into processQueue.
 * animState and batchEnabled are static, so every instance shares them, and release unregisters
 * from the event bus and resets them.
 */
package com.bralefen.detail.gift.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.detail.gift.GiftWebpManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.send.GiftAnimBuildData;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftPlayFinishBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.rx.RxUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 礼物动画
 */
public class ProomGiftAnimation {
    /**
     * Static and shared by all instances. 0 means idle, 1 is set when a non-repeatable gift or a
     * batch of repeatable gifts is dispatched, and 2 while mic effect views play. The constructor
     * and release reset it.
     */
    public static int animState = 0;
    public static String TAG = "ProomGiftAnimation";
    /**
     * Keyed by giftPath. LinkedHashMap keeps insertion order, so processQueue serves the queue of
     * the earliest gift path still present. A queue is removed once it is found empty or its mic
     * view reports dismissal.
     */
    private Map<String, Queue<GiftAnimBuildData>> queueMap = new LinkedHashMap<>();
    private FrameLayout container;
    /**
     * Shared view reused by every slide-in animation; the handler hides it.
     */
    private SimpleDraweeView giftImageView;
    /**
     * Its on-screen rectangle is the start point for repeatable gifts that have no frame.
     */
    private SimpleDraweeView anchorView;
    /**
     * Runs on the main looper; any message it receives, whatever its what, hides giftImageView.
     */
    private WeakHandler handler;
    /**
     * Number of batch items scheduled but not yet dispatched. playPendingGift lowers it before
     * dispatching, so with three items it starts at 3 and reaches 0 only when the third goes out;
     * an end callback arriving before that leaves animState at 1.
     */
    private int pendingCount = 0;
    /**
     * currentRepeatId is the gift path whose mic views are playing while animState is 2.
     * batchEnabled is static and must be true for processQueue to start anything in state 0; the
     * big-gift finish event and release set it back to true.
     */
    private String currentRepeatId = "";public static boolean batchEnabled = true;


    String pngDirPath = "";
    private OnAnimListener animListener;

    /**
     * Resets the shared animState to idle, so creating a second instance affects any other live
     * one. The bus is registered only when not already, because EventBus throws when the same
     * subscriber registers twice.
     */
    public ProomGiftAnimation(FrameLayout container, SimpleDraweeView giftImageView, SimpleDraweeView anchorView,OnAnimListener listener) {
        animState = 0;
        handler = new WeakHandler(new WeakHandler.IHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (giftImageView != null) {
                    giftImageView.setVisibility(View.INVISIBLE);
                }
            }
        }, Looper.getMainLooper());
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        this.container = container;
        this.giftImageView = giftImageView;
        this.animListener = listener;
        this.anchorView = anchorView;
    }

    /**
     * Handed to every mic view built through bindWithListener. onDismissed drops the whole queue
     * of that gift path and resumes processing; isGiftBusy reports whether more items wait for the
     * gift and, if so, first runs processQueue so that in state 2 the next item is pushed into the
     * matching views.
     */
    private ProomMicAnimView.OnMicAnimListener micAnimListener = new ProomMicAnimView.OnMicAnimListener() {
        @Override
        public void onDismissed(String giftId) {
            queueMap.remove(giftId);
            processQueue();
        }

        @Override
        public boolean isGiftBusy(String giftId) {
            Queue<GiftAnimBuildData> queue = queueMap.get(giftId);
            if (queue != null && queue.size() > 0) {
                processQueue();
                return true;
            }
            return false;
        }
    };

    /**
     * Called on the main thread when a big gift finishes; without this, processQueue stays idle in
     * state 0 while batchEnabled is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BigGiftPlayFinishBean obb){
        batchEnabled = true;
        processQueue();
    }

    /**
     * Requests with no target rectangles are dropped. Items are queued under giftPath even while
     * something else plays; only a repeatable item or a state other than 1 triggers processing
     * right away.
     */
    public void enqueue(GiftAnimBuildData data) {
        if (data.rectList == null || data.rectList.size() == 0) {

            return;
        }

        // needFilter stays true when every rect has a zero left or zero top, meaning no usable
        // mic. Such a request is kept only for effect gifts, which showMicEffects then skips,
        // resetting the state when nothing is batched.
        boolean needFilter = true;
        for (Rect rect : data.rectList) {
            if (rect.left != 0 && rect.top != 0) {
                needFilter = false;
                break;
            }
        }

        if (needFilter && !data.chatGift.mGiftBean.relativeInfo.isSupportEffectGift()) {

            return;
        }

        Queue<GiftAnimBuildData> queue = queueMap.get(data.giftPath);
        if(queue == null){
            queue = new ArrayDeque<>();
            queueMap.put(data.giftPath, queue);
        }
        queue.add(data);

        // While state 1 is held, a new non-repeatable item only waits and is picked up by a later
        // processQueue call.
        if(!data.isRepeatable && ProomGiftAnimation.animState == 1){

            return;
        }
        processQueue();
    }

    /**
     * Called from enqueue, callbacks, the event handler and itself. It does nothing when animState
     * is 1, or when state is 0 with batchEnabled false; waiting items simply stay queued.
     */
    private synchronized void processQueue() {

        Queue<GiftAnimBuildData> queue = null;
        String id = "";
        // Takes the first entry whose queue is not null. If there is none, queue ends null and id
        // holds the last key seen, or stays empty when the map is empty.
        for (Map.Entry<String, Queue<GiftAnimBuildData>> entry : queueMap.entrySet()) {
            queue = entry.getValue();
            id = entry.getKey();
            if(queue != null){
                break;
            }
        }

        // Null or empty head queues are removed and the search repeats on the remaining entries;
        // each step removes one key, so the recursion ends.
        if (queue == null) {
            queueMap.remove(id);
            if (queueMap.size() > 0) processQueue();
            return;
        }

        if(queue.peek() == null){
            queueMap.remove(id);
            if (queueMap.size() > 0) processQueue();
            return;
        }

        if (animState == 2) { // 麦上特效正在播放，把同一礼物的后续数据交给对应的麦上视图

            Queue<GiftAnimBuildData> q = queueMap.get(currentRepeatId); // 正在播放的礼物队列

            // In state 2 only the queue of the gift now on the mics is served, one item per call,
            // whatever queue the search above found; nothing happens if that queue is missing or
            // empty.
            if (q == null || q.peek() == null) {

                return;
            }

            AtomicBoolean hasHit = new AtomicBoolean();

                // The head item goes to every mic view showing the same gift path and is removed
                // from the queue only if at least one view took it; otherwise it stays for a later
                // call.
                GiftAnimBuildData data = q.peek();

                for (int i = 0; i < container.getChildCount(); i++) {
                    if(container.getChildAt(i) instanceof ProomMicAnimView) {
                        ProomMicAnimView view = (ProomMicAnimView) container.getChildAt(i);
                        if(TextUtils.equals(data.giftPath, view.getCurrentGiftId())) {
                            hasHit.set(true);

                            view.enqueue(data);
                        }else{
                            LivingLog.debug(TAG, "noHitData--" + queueMap.keySet().size() + "--repeatId-->" + data.giftPath);
                        }
                    }
                }

                if (hasHit.get()) {

                    q.poll();

                }




        } else if(animState == 0 && batchEnabled){

            // Example: a queue holding repeatable A and B, then non-repeatable C, then repeatable
            // D yields a batch of A and B, while C and D wait. A non-repeatable head goes out
            // alone through dispatchGift, which sets state 1.
            pendingCount = 0;
            GiftAnimBuildData data = queue.poll();
            if(data == null || !data.isRepeatable){
                dispatchGift(data);
                return;
            }

            List<GiftAnimBuildData> repeatList = new ArrayList<>();
            repeatList.add(data);

            //取出队列中所有的连击的礼物统一处理
            while (queue.size() > 0){

                GiftAnimBuildData item = queue.peek();

                if(item == null) continue;

                if(!item.isRepeatable){
                    break;
                }else {
                    repeatList.add(queue.poll());
                }
            }

            pendingCount = repeatList.size();
            // State 1 blocks further processing until a repeatable end callback in dispatchGift
            // sees pendingCount at zero.
            animState = 1;
            for (GiftAnimBuildData item : repeatList) {
                // Each item gets its own delay of 100 to 1099 ms ((int)(random*1000) is 0 to 999,
                // plus 100), so the batch plays staggered and in no fixed order.
                handler.postDelayed(() -> playPendingGift(item), (int) (Math.random() * 1000) + 100); // 此处不同步执行
            }

        }
    }

    /**
     * 分发礼物
     * @param data
     */
    private void dispatchGift(GiftAnimBuildData data){
        // A null item ends the dispatch without touching animState.
        if (data == null) {
            return;
        }

        // Only non-repeatable gifts set state 1 here; batch items already had it set by
        // processQueue.
        if (!data.isRepeatable) {
            animState = 1;
        }

        // Effect gifts notify the listener and go straight to the mics; other gifts pick one of
        // four animations from isRepeatable and showFrame.
        if (data.chatGift.mGiftBean.relativeInfo.isSupportEffectGift()) {
            if(animListener != null){
                animListener.onEffectGift(data.chatGift);
            }
            showMicEffects(data);

        } else {
            if (data.isRepeatable) {

                // Repeatable gifts with a frame fly from a temporary view at startRect, those
                // without from anchorView. Both end callbacks release state 1 and resume the queue
                // only once no batch item remains undispatched.
                if (data.showFrame) {
                    this.startEffectWithView(data, new GiftAnimationEndListener() {
                        @Override
                        public void onEnd() {
                            if(pendingCount <= 0){
                                animState = 0;
                                pendingCount = 0;
                                processQueue();
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } else {
                    this.playAnchoredEffect(data, new GiftAnimationEndListener() {
                        @Override
                        public void onEnd() {
                            if(pendingCount <= 0){
                                animState = 0;
                                pendingCount = 0;
                                processQueue();
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
            } else {
                // State 1 stays set here; mic views spawned later by showMicViewsAt switch it to 2
                // when their move ends.
                if(data.showFrame){
                    playScaleAnimation(data);
                }else{
                    playSlideInAnimation(giftImageView, data);
                }
            }
        }
    }

    // 直接在有效的麦位上播放特效
    private void showMicEffects(GiftAnimBuildData data) {
        // A mic view is added only for rects with both left and top non-zero, bound to
        // micAnimListener and started in place with no move. Each shown view sets state 2 with
        // this gift path as currentRepeatId, so later items of the same gift are routed to these
        // views.
        AtomicBoolean hasShown = new AtomicBoolean();
        for (int i = 0; i < data.rectList.size(); i++) {
            Rect rect = data.rectList.get(i);
            if (rect.left != 0 && rect.top != 0) {
                ProomMicAnimView view = new ProomMicAnimView(container.getContext());
                view.bindWithListener(data, micAnimListener);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = rect.left;
                // The status bar height is subtracted here and wherever else this class turns a
                // rect into a top margin, so all views placed in the container line up with each
                // other.
                params.topMargin = rect.top - DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
                view.setLayoutParams(params);
                container.addView(view);
                animState = 2;
                currentRepeatId = data.giftPath;
                hasShown.set(true);
                view.startPagAnim(data);
            }
        }
        // With no mic shown and no batch item still waiting, the state returns to idle so the
        // queue does not stall, for example after an effect gift whose rects all have a zero left
        // or top.
        if (!hasShown.get() && pendingCount <= 0) {
            animState = 0;
            processQueue();
        }
    }

    // 平移动画
    public void animateMicView(final ProomMicAnimView view, final GiftAnimBuildData data, Rect startRect, Rect endRect) {
        // The view is placed at startRect's position, so the translation is the plain difference
        // of the two rects: start left 100 and end left 340 give translationX 240 over 800 ms.
        // Only when the move ends does it enter state 2 and start the mic effect.
        int deltaY = endRect.top - startRect.top;
        int deltaX = endRect.left - startRect.left;
        ObjectAnimator verticalAnim = ObjectAnimator.ofFloat(view, "translationY", deltaY);
        ObjectAnimator horizontalAnim = ObjectAnimator.ofFloat(view, "translationX", deltaX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animState = 2;
                currentRepeatId = data.giftPath;
                view.startPagAnim(data);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(horizontalAnim).with(verticalAnim);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    private void playSlideInAnimation(final SimpleDraweeView view, final GiftAnimBuildData data) {
        // The shared image rises 400 px into place while fading in over 500 ms; 300 ms after that
        // it starts the loaded view animation, whose start spawns mic views from the image's
        // current screen rectangle.
        view.setVisibility(View.VISIBLE);
        FrescoImageLoader.getInstance().loadWithDefaults(view, data.giftName);
        final Animation mRightInAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.s);
        mRightInAnimation.setDuration(1000);
        mRightInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Rect giftRect = new Rect();
                view.getGlobalVisibleRect(giftRect);
                showMicViewsAt(giftRect, data);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ObjectAnimator transAnim = ObjectAnimator.ofFloat(view, "translationY", 400, 0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.play(transAnim).with(alphaAnim);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RxUtils.runDelayed(() -> view.startAnimation(mRightInAnimation), 300, TimeUnit.MILLISECONDS);
            }
        });
        set.start();

        // Hides the image 1500 ms after the call through the handler, independent of the animation
        // listeners.
        if (handler != null) handler.sendEmptyMessageDelayed(1, 1500);
    }

    /**
     * Starts from the given screen rect, whose top becomes a margin as elsewhere. Without an
     * effect model both callbacks fire at once so the caller can release its state.
     */
    private void playMicEffect(final Rect rect, final GiftAnimBuildData data, final GiftAnimationEndListener endListener) {
        int fromX = rect.left;
        int fromY = rect.top - DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
        GiftEffectModel model = buildEffectModel(data);
        if(model == null){
            if (endListener != null) {
                endListener.onFinish();
                endListener.onEnd();
            }
            return;
        }
        // The download result is written to this call's dirHolder on the main thread. Each view's
        // move end reads whatever value is set at that moment, and an empty path removes the view;
        // the first view then still reports onEnd, as it does with no target.
        final String[] dirHolder = {""};
        // The download starts before the views move; a failure leaves the path empty.
        GiftWebpManager.getInstance().loadPngAsync(model, new GiftWebpManager.OnDownloadPngListener() {
            @Override
            public void onDownloadSucceeded(GiftEffectModel model, String dirPath) {
                ThreadUtils.runOnMainThread(() -> dirHolder[0] = dirPath);
            }

            @Override
            public void onDownloadFailed(GiftEffectModel md) {

            }
        });

        // Clears the end listeners of mic views already in the container, so only views created by
        // this call report completion.
        for (int i = 0; i < container.getChildCount(); i++) {
            if(container.getChildAt(i) instanceof ProomMicAnimView) {
                ((ProomMicAnimView) container.getChildAt(i)).setEndListener(null);
            }
        }

        // 显示麦上的礼物特效
        for (int i = 0; i < data.rectList.size(); i++) {
            // Every view starts at the same point; only the first carries a listener that forwards
            // onEnd, so one call reports one end.
            ProomMicAnimView view = new ProomMicAnimView(container.getContext());

            if (i == 0) {
                view.setEndListener(new GiftAnimationEndListener() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onEnd() {
                        if (endListener != null) {
                            endListener.onEnd();
                        }
                    }
                });
            } else {
                view.setEndListener(null);
            }
            view.bind(data, container);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = fromX;
            params.topMargin = fromY;
            view.setLayoutParams(params);
            container.addView(view);

            Rect toRect = data.rectList.get(i);
            int toX = toRect.left;
            int toY = toRect.top;

            // 动画
            if ((toX != 0 && toY != 0)) {
                // Translation is the target minus the unadjusted start rect plus a random jitter:
                // start top 300 and target top 800 give 500, ending between 471 and 529.
                int deltaMoveY = toY - rect.top;
                ObjectAnimator moveYAnim = ObjectAnimator.ofFloat(view, "translationY", randomOffset(deltaMoveY));
                int deltaMoveX = toX - rect.left;
                ObjectAnimator moveXAnim = ObjectAnimator.ofFloat(view, "translationX", randomOffset(deltaMoveX));
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

                ObjectAnimator rotationAnim;
                int rotationMode = randomRotationMode();
                if (rotationMode == 0) {                    // 逆时针
                    rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 360, 0);
                } else if (rotationMode == 1) {            // 顺时针
                    rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
                } else {                                            // 不需要旋转
                    rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 0);
                }
                final ProomMicAnimView vw = view;
                final boolean first = i == 0;
                // The pivot is the centre of a box the size of the start rect, so the spin turns
                // around that middle.
                view.setPivotX((rect.right - rect.left) / 2.0f);
                view.setPivotY((rect.bottom - rect.top) / 2.0f);
                AnimatorSet set = new AnimatorSet();
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Nothing more happens if the hosting activity is finishing. Otherwise
                        // every view, not only the first, reports onFinish and then plays frames
                        // from the first file in the downloaded folder; with no folder yet or no
                        // files the view is removed and the first view reports onEnd.
                        Context context = vw.getContext();
                        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

                        if (endListener != null) {
                            endListener.onFinish();
                        }

                        vw.hideInfoLayout();
                        if(!TextUtils.isEmpty(dirHolder[0])){

                            File dir = new File(dirHolder[0]);
                            File[] images = dir.listFiles();
                            if(images == null || images.length <= 0){
                                removeMicViewLater(vw);
                                if (first && endListener != null) endListener.onEnd();
                            }else{
                                vw.startImageAnim(data, images[0]);
                            }
                        }else {
                            removeMicViewLater(vw);
                            if (first && endListener != null) endListener.onEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        removeMicViewLater(vw);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                set.play(moveXAnim).with(moveYAnim).with(alphaAnim).with(rotationAnim);
                // Each view moves for 700 to 800 ms, so views land at slightly different times.
                set.setDuration(700 + (int) (Math.random() * 101));
                set.start();
            } else {
                // A target with a zero left or top leaves the view at its start point without
                // moving or removing it; the first one still reports onEnd.
                view.hideInfoLayout();
                if (i == 0 && endListener != null) endListener.onEnd();
            }
        }
    }

    /**
     * Returns null when any link from chatGift down to the repeatWebp effect is missing; otherwise
     * copies its url, ver, md5 and ext into a new model for the download manager.
     */
    private GiftEffectModel buildEffectModel(GiftAnimBuildData data){
        ChatGift gift = data.chatGift;
        if(gift == null || gift.mGiftBean == null || gift.mGiftBean.relativeInfo == null || gift.mGiftBean.relativeInfo.property == null
                || gift.mGiftBean.relativeInfo.property.property_android == null || gift.mGiftBean.relativeInfo.property.property_android.repeatWebp == null){
            return null;
        }
        GiftEffectModel model = new GiftEffectModel();
        GiftPropertyEffect repeatWebp = gift.mGiftBean.relativeInfo.property.property_android.repeatWebp;
        model.url = repeatWebp.url;
        model.ver = repeatWebp.ver;
        model.md5 = repeatWebp.md5;
        model.ext = repeatWebp.ext;

        return model;
    }

    private void removeMicViewLater(ProomMicAnimView view) {
        // Posting defers the removal to a later main-loop pass, outside the animator callback that
        // asks for it.
        container.post(() -> removeMicView(view));
    }

    private void removeMicView(ProomMicAnimView view) {
        container.removeView(view);
    }

    private void playPendingGift(GiftAnimBuildData data){
        // Lowered before dispatch so the dispatched gift's own end callback already counts it as
        // sent.
        pendingCount--;
        dispatchGift(data);
    }

    private void showMicViewsAt(Rect fromRect, GiftAnimBuildData data) {
        // A request without rects falls back to its single endRect, and the new list is stored on
        // the data.
        if(data.rectList == null){
            data.rectList = new ArrayList<>();
            data.rectList.add(data.endRect);
        }
        ProomMicAnimView view;

        int fromX = fromRect.left;
        int fromY = fromRect.top - DisplayUtils.getStatusBarHeight(BaseApplication.getContext());

        for (int i = 0; i < data.rectList.size(); i++) {
            view = new ProomMicAnimView(container.getContext());
            view.bindWithListener(data, micAnimListener);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = fromX;
            params.topMargin = fromY;
            view.setLayoutParams(params);
            container.addView(view);

            Rect toRect = data.rectList.get(i);
            int toX = toRect.left;
            int toY = toRect.top;

            // Views aimed at a rect with a zero left or top stay at the start point; the others
            // move via animateMicView, which gets the unadjusted rects so the status bar offset
            // cancels out.
            if (!(toX == 0 || toY == 0)) animateMicView(view, data, fromRect, toRect);
        }
    }

    private void playAnchoredEffect(GiftAnimBuildData data, GiftAnimationEndListener endListener) {
        // The start point is anchorView's on-screen rect as currently laid out.
        Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);
        this.playMicEffect(rect, data, endListener);
    }

    /**
     * 在起始位置添加视图，从该位置向麦上播放礼物特效，结束后移除该视图
     *
     * @param data
     * @param endListener
     */
    private void startEffectWithView(GiftAnimBuildData data, GiftAnimationEndListener endListener) {
        // A 60 dp view is placed at startRect; its rect is read in a posted runnable rather than
        // right after addView, since the view has no position until laid out.
        SimpleDraweeView giftImageView = new SimpleDraweeView(container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(60f), DisplayUtils.dip2px(60f));
        params.leftMargin = data.startRect.left;
        params.topMargin = data.startRect.top - DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
        giftImageView.setLayoutParams(params);
        container.addView(giftImageView);
        giftImageView.post(() -> startEffectAt(giftImageView, data, endListener));
    }

    private void startEffectAt(SimpleDraweeView imageView, GiftAnimBuildData data, GiftAnimationEndListener endListener) {
        Rect rect = new Rect();
        imageView.getGlobalVisibleRect(rect);

        // Wraps the caller's listener: each onFinish posts removal of the temporary start view
        // before forwarding, while onEnd passes straight through.
        playMicEffect(rect, data, new GiftAnimationEndListener() {
            @Override
            public void onFinish() {
                imageView.post(() -> removeAnchorView(imageView));

                if (endListener != null) {
                    endListener.onFinish();
                }
            }

            @Override
            public void onEnd() {
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
    }

    private void removeAnchorView(SimpleDraweeView anchor) {
        container.removeView(anchor);
    }

    /**
     * Adds or subtracts, with equal chance, a whole number from 0 to 29; 500 becomes a value
     * between 471 and 529.
     */
    private int randomOffset(int delta) {
        Random random = new Random();
        int mode = random.nextInt(2);
        switch (mode) {
            case 0:
                delta = delta + (int) (Math.random() * 30);
                break;
            case 1:
                delta = delta - (int) (Math.random() * 30);
                break;
            default:
                break;
        }
        return delta;
    }

    /**
     * Each mode comes with probability one third: 0 spins counter-clockwise, 1 clockwise, 2 not at
     * all, as mapped in playMicEffect.
     */
    private int randomRotationMode() {
        Random random = new Random();
        int mode = random.nextInt(3);

        switch (mode) {
            case 1:
                return 1;   // 顺时针旋转
            case 2:
                return 2;

            case 0:   // 逆时针旋转
            default:
                return 0;
        }
    }


    // 缩放动画
    private void playScaleAnimation(final GiftAnimBuildData data) {
        // A temporary 60 dp view at startRect grows from nothing to full size over 1000 ms, then
        // runs the loaded view animation; its start spawns mic views from the view's current rect
        // and its end posts the view's removal.
        final SimpleDraweeView view = new SimpleDraweeView(container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(60f), DisplayUtils.dip2px(60f));
        params.leftMargin = data.startRect.left;
        params.topMargin = data.startRect.top - DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
        view.setLayoutParams(params);
        container.addView(view);

        FrescoImageLoader.getInstance().loadWithDefaults(view, data.giftName);
        final Animation mRightInAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.s);
        mRightInAnimation.setDuration(1000);
        mRightInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Rect giftRect = new Rect();
                view.getGlobalVisibleRect(giftRect);
                showMicViewsAt(giftRect, data);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ObjectAnimator transAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        ObjectAnimator transAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.play(transAnimX).with(transAnimY);
        set.setDuration(1000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.startAnimation(mRightInAnimation);
            }
        });
        set.start();
    }

    public void release() {
        // Also resets the static animState and batchEnabled, which affects any other instance, and
        // removes every child of the container, mic views included.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        queueMap.clear();
        animState = 0;
        batchEnabled = true;
        pendingCount = 0;
        container.removeAllViews();
        // Clears what was posted to the handler, which carries the delayed hide and the staggered
        // batch dispatches.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Told once per effect gift, just before its mic effects are shown.
     */
    public interface OnAnimListener{
        void onEffectGift(ChatGift gift);
    }
}
