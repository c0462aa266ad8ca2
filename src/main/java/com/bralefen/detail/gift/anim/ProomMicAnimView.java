/*
 * Plays a gift combo overlay: an optional PAG intro, an entrance that shrinks the gift icon, then
 * a chain of hit animations for queued sends of the same gift, and finally a rise-and-fade exit
 * that removes the view. Callers bind the first send with bind or bindWithListener. They then
 * start with startPagAnim, or startImageAnim for a WebP file, and push later sends through
 * enqueue. Control passes between an Rx delayed task, the hit animation's end callback and a
 * main-looper WeakHandler, whose check message decides whether to play the next queued hit or
 * dismiss. The running flag, pending queue and currentData are shared by all of these paths, and
 * the listener's isGiftBusy keeps the view up while it returns true.
 */
package com.bralefen.detail.gift.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftRepeatPag;
import com.bralefen.bean.comment.GiftRepeatStyleInfo;
import com.bralefen.detail.gift.send.GiftAnimBuildData;
import com.bralefen.gift.view.GiftMultiplyView;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.yuewan.level.AppResLocalMgr;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public class ProomMicAnimView extends FrameLayout implements WeakHandler.IHandler {

    /**
     * What value of the handler message that triggers playNextOrDismiss; handleMessage reserves 3
     * for the delayed icon swap and treats any other value as this check.
     */
    public static final int MSG_CHECK_NEXT = 1;


    /**
     * Shows the combo count of the bound data; hidden during hit playback when its text reads 1.
     */
    private GiftMultiplyView primaryMultiplyView;

    /**
     * Shows the running total from each queued send and carries the hit animation; only this view
     * takes the tier font size.
     */
    private GiftMultiplyView secondaryMultiplyView;

    private WeakHandler mHandler;

    /**
     * Sends waiting for a hit animation; one is polled per hit, and an entry whose giftPath
     * differs from currentGiftId is polled and dropped without playing.
     */
    private Queue<GiftAnimBuildData> pendingQueue = new ArrayDeque<>();

    /**
     * Set from currentData.giftPath on bind, matched against each polled entry and reported
     * through onDismissed.
     */
    private String currentGiftId = "";

    private RelativeLayout infoLayout;

    private SimpleDraweeView giftIcon;

    /**
     * Pending 1200 ms task from startDelayedAnim; disposed before each new schedule so a restart
     * replaces the old task.
     */
    private Disposable delayDisposable;

    private PAGView pagView;

    /**
     * Image URL taken from receiverName when the PAG starts and loaded into giftIcon by message 3.
     */
    private String pendingImageUrl;

    private SimpleDraweeView otherAnimImage;

    private OnMicAnimListener listener;

    private GiftAnimBuildData currentData;

    /**
     * Receives onEnd after the WebP file animation finishes or fails.
     */
    private GiftAnimationEndListener endListener;
    /**
     * Set only by bind; used to post removeSelf after the WebP animation, while dismissWithAnim
     * removes the view through getParent instead.
     */
    private FrameLayout parentLayout;

    private Animation hitAnimation;

    /**
     * 标记重连动画的显示状态, 如果true表示显示了重连动画了
     */
    private AtomicBoolean repeatFlag = new AtomicBoolean();

    /**
     * Becomes true once the delayed start finds queued sends or a busy gift; while true, enqueue
     * starts a hit at once, and dismissWithAnim clears it.
     */
    boolean running;

    /**
     * Every constructor ends in initViews, so the child views and handler exist before any bind.
     */
    public ProomMicAnimView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Picks the last tier whose start_number is at most totalCount and stops at the first higher
     * tier, so tiers must be in ascending start_number order. Example: tiers starting at 1, 10 and
     * 50 with totalCount 12 use the tier at 10. With no matching tier the 1.0 stroke, #300F08
     * color and 9 sp font apply; with no repeat_style list nothing changes.
     */
    private void applyRepeatStyle(GiftAnimBuildData data) {
        float borderWidth = 1.0F;
        int borderColor = Color.parseColor("#300F08");
        float textFontSize = 9.0F;
        List<String> textColor = null;
        List<GiftRepeatStyleInfo> repeat_style = data.chatGift.mGiftBean.relativeInfo.repeat_style;
        if (repeat_style != null) {
            for (int i = 0; i < repeat_style.size(); i++) {
                GiftRepeatStyleInfo info = repeat_style.get(i);
                if (data.totalCount >= info.start_number) {
                    borderWidth = info.border_width;
                    textFontSize = info.font_size;
                    borderColor = Color.parseColor(info.border_color);
                    textColor = info.color;
                } else {
                    break;
                }
            }
            primaryMultiplyView.setStroke(borderWidth, borderColor);
            secondaryMultiplyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textFontSize);
            secondaryMultiplyView.setStroke(borderWidth, borderColor);
            // A single color is set as a plain text color; any other count passes the whole list
            // to setColor.
            if (textColor != null) {
                if (textColor.size() == 1) {
                    secondaryMultiplyView.setTextColor(Color.parseColor(textColor.get(0)));
                    primaryMultiplyView.setTextColor(Color.parseColor(textColor.get(0)));
                } else {
                    secondaryMultiplyView.setColor(textColor);
                    primaryMultiplyView.setColor(textColor);
                }
            }
        }
    }

    /**
     * 触发播放下一个点击动画
     */
    private synchronized void playNextHitAnim() {
        // Takes one entry per call; since the hit animation's end callback calls back here, queued
        // sends play back to back until the queue runs empty.
        GiftAnimBuildData data = pendingQueue.poll();
        if (data != null && TextUtils.equals(currentGiftId, data.giftPath)) {
            applyRepeatStyle(data);
            // Reads the primary text before it is refreshed and hides the view while it still
            // shows 1.
            primaryMultiplyView.setVisibility(TextUtils.equals("1", primaryMultiplyView.getText().toString()) ? GONE : VISIBLE);
            primaryMultiplyView.showCombo(currentData.comboCount);
            secondaryMultiplyView.showCombo(data.totalCount);
            secondaryMultiplyView.setVisibility(VISIBLE);
            secondaryMultiplyView.startAnimation(hitAnimation);
        } else {
            LivingLog.logTag(ProomGiftAnimation.TAG, "startHitAnim--为nulll---->" + pendingQueue.size());
        }
        // Every call, even with nothing played, pushes the check to 3 seconds from now. Example: a
        // hit ends with an empty queue; if nothing arrives within 3000 ms and the gift is not
        // busy, playNextOrDismiss fades the view out.
        mHandler.removeMessages(MSG_CHECK_NEXT);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_NEXT, 3000L);
    }

    private void playEnterAnim(GiftAnimBuildData giftData){
        // After the first entrance has run, it repeats only for gifts that support repeat sending.
        if(repeatFlag.get() && !giftData.chatGift.mGiftBean.isSupportRepeatSendGift()){
            return;
        }
        //缩小并平移的动画
        ObjectAnimator imgScaleX = ObjectAnimator.ofFloat(giftIcon, "scaleX", 0.6666667F);
        // 0.6666667 shrinks the icon to two thirds of its size.
        ObjectAnimator imgScaleY = ObjectAnimator.ofFloat(giftIcon, "scaleY", 0.6666667F);
        // The offset is dp2px(-10) plus dp2px(2), about 8 dp up and to the left, applied to the
        // icon and both count views so they move together.
        int dp2 = DisplayUtils.dp2px(2);
        int dp8 = DisplayUtils.dp2px(-10.0f) + dp2;
        ObjectAnimator translatX = ObjectAnimator.ofFloat(giftIcon, "translationY", dp8);
        ObjectAnimator translatY = ObjectAnimator.ofFloat(giftIcon, "translationX", dp8);


        ObjectAnimator translatMul2X = ObjectAnimator.ofFloat(secondaryMultiplyView, "translationY", dp8);
        ObjectAnimator translatMul2Y = ObjectAnimator.ofFloat(secondaryMultiplyView, "translationX", dp8);
        ObjectAnimator translatMulX = ObjectAnimator.ofFloat(primaryMultiplyView, "translationY", dp8);
        ObjectAnimator translatMulY = ObjectAnimator.ofFloat(primaryMultiplyView, "translationX", dp8);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Marks the entrance as shown so later calls pass the repeat check above.
                repeatFlag.set(true);
                // A multi-combo send whose total is 1 gets its style and counts right away,
                // without waiting for a hit.
                if(giftData.comboCount > 1 && giftData.totalCount == 1){
                    applyRepeatStyle(giftData);
                    primaryMultiplyView.setVisibility(INVISIBLE);
                    primaryMultiplyView.showCombo(currentData.comboCount);
                    secondaryMultiplyView.setVisibility(VISIBLE);
                    secondaryMultiplyView.showCombo(giftData.comboCount);
                }
            }
        });
        animatorSet2.setDuration(300).play(imgScaleX).with(imgScaleY).with(translatY).with(translatX).with(translatMul2X)
                .with(translatMul2Y).with(translatMulX).with(translatMulY);
        animatorSet2.start();
    }

    /**
     * 停止timer
     *
     * @param timer
     */
    private void disposeTimer(Disposable timer) {
        // Null or already disposed timers are ignored, so this is harmless before the first
        // schedule.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

    private void startDelayedAnim(GiftAnimBuildData giftData){
        // Swaps the PAG for the info layout; combos above 1 get the entrance at once.
        pagView.setVisibility(INVISIBLE);
        infoLayout.setVisibility(VISIBLE);
        if(giftData.comboCount > 1){
            playEnterAnim(giftData);
        }
        disposeTimer(delayDisposable);
        delayDisposable = RxUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1200 ms, with work pending the entrance is replayed (still filtered by
                // repeatFlag), direct playback is enabled and the first hit starts. Otherwise the
                // check runs 1800 ms later, 3000 ms after this start in total.
                if (pendingQueue.size() > 0 || (listener != null && listener.isGiftBusy(currentData.giftPath))) {
                    playEnterAnim(giftData);
                    running = true;
                    playNextHitAnim();
                }else{
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_NEXT, 1800L);
                }
            }
        }, 1200, TimeUnit.MILLISECONDS);
    }

    private void initViews() {
        ProomMicAnimView.inflate(getContext(), R.layout.gd, this);
        // The handler uses the main looper, so delayed check messages are handled on the main
        // thread.
        mHandler = new WeakHandler(this, Looper.getMainLooper());
        infoLayout = findViewById(R.id.bz);
        pagView = findViewById(R.id.cz);
        otherAnimImage = findViewById(R.id.LE);
        giftIcon = findViewById(R.id.Zy);
        primaryMultiplyView = findViewById(R.id.Yy);
        secondaryMultiplyView = findViewById(R.id.az);
        hitAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.M);
        hitAnimation.setInterpolator(new LinearInterpolator());
        // The hit animation's end drives the chain: each finished hit asks playNextHitAnim for the
        // next entry.
        hitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(listener != null){
                    listener.isGiftBusy(currentGiftId);
                }
                playNextHitAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void removeSelf(){
        // Relies on parentLayout, which only bind sets.
        parentLayout.removeView(this);
    }

    private void playImageAnim(File file, GiftAnimationEndListener listener){
        if (otherAnimImage == null){
            return;
        }
        // Failure and normal end take the same cleanup path, so the end listener is called either
        // way.
        FrescoImageLoader.getInstance().playWebpFile(otherAnimImage, 0, file, false, new FrescoImageLoader.PlayerListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onFailure2() {
                HLog.d("ProomMicAnimView", "onAnimationEnd");
                onOtherAnimEnd(listener);
            }

            @Override
            public void onAnimationEnd() {
                HLog.d("ProomMicAnimView", "onAnimationEnd");
                onOtherAnimEnd(listener);
            }
        });
    }

    private void onOtherAnimEnd(GiftAnimationEndListener listener) {
        if (otherAnimImage != null){
            otherAnimImage.setVisibility(INVISIBLE);
        }
        if(parentLayout != null){
            // Removal is posted, so the view leaves its parent after the current callback returns.
            parentLayout.post(() -> removeSelf());
        }
        if (listener != null) {
            listener.onEnd();
        }
    }

    /**
     * While isGiftBusy returns true for the gift id, checks with an empty queue wait instead of
     * dismissing; onDismissed reports the id once the exit animation ends.
     */
    interface OnMicAnimListener {
        void onDismissed(String id);

        boolean isGiftBusy(String id);
    }

    public void playNextOrDismiss(){
        // A non-empty queue or busy gift runs playNextHitAnim, which reschedules the 3-second
        // check, so the view stays up; only an empty queue with an idle gift dismisses.
        if (pendingQueue.size() > 0 || (listener != null && listener.isGiftBusy(currentData.giftPath))) {
            playNextHitAnim();
        } else {
            dismissWithAnim();
        }
    }

    public void setEndListener(GiftAnimationEndListener listener){
        this.endListener = listener;
    }

    public void dismissWithAnim() {
        // Moves the view up 50 dp from its current y while alpha falls from 1 to 0, both over 500
        // ms.
        ValueAnimator animator = ObjectAnimator.ofFloat(getY(), getY() - DensityUtil.dp2px(50.0F));
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float s = (float) animation.getAnimatedValue();
                ProomMicAnimView.this.setY(s);
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Drops any pending check and stops direct hit playback so hits cannot restart
                // while the view fades out.
                running = false;
                mHandler.removeMessages(MSG_CHECK_NEXT);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resets the shared ProomGiftAnimation state before hiding the count, notifying
                // the listener and detaching.
                ProomGiftAnimation.animState = 0;
                if (secondaryMultiplyView != null) {
                    secondaryMultiplyView.setVisibility(GONE);
                }
                if (listener != null) {
                    listener.onDismissed(currentGiftId);
                }

                if (ProomMicAnimView.this != null && ProomMicAnimView.this.getParent() != null){
                    ((ViewGroup)(ProomMicAnimView.this.getParent())).removeView(ProomMicAnimView.this);
                }
            }
        });
        animatorSet.setDuration(500).play(animator).with(alphaAnim);
        animatorSet.start();
    }

    public void startImageAnim(GiftAnimBuildData data, File file) {
        HLog.d("ProomMicAnimView", "startOtherAnim::");
        // Null data returns here without calling the end listener; otherwise the image plays with
        // endListener, which must be set beforehand to hear the end.
        if(data == null){
            return;
        }
        if(otherAnimImage != null){
            otherAnimImage.setVisibility(VISIBLE);
        }
        playImageAnim(file, endListener);
    }

    public void startPagAnim(GiftAnimBuildData giftData){
        // Uses the first repeatPag entry whose ext is "pag", resolved to a local file by its md5.
        // No entries, no pag entry or an empty path each fall back to startDelayedAnim at once, so
        // the rest of the sequence runs either way.
        GiftPropertyAndroid propertyAndroid = giftData.chatGift.mGiftBean.relativeInfo.property.property_android;
        GiftRepeatPag pag = null;
        if(propertyAndroid != null && propertyAndroid.repeatPag != null && propertyAndroid.repeatPag.size() > 0){
            for(GiftRepeatPag  item : propertyAndroid.repeatPag){
                if(TextUtils.equals(item.ext, "pag")){
                    pag = item;
                    break;
                }
            }
            if(pag == null){
                startDelayedAnim(giftData);
                return;
            }
            String path = AppResLocalMgr.getInstance().filePath(AppResLocalMgr.Path.DEST_LOCAL_GIFT_SEND_PAG_FILE, pag.md5);
            if(!TextUtils.isEmpty(path)){
                PAGFile pagFile = PAGFile.Load(path);
                pagView.setVisibility(VISIBLE);
                pagView.setFile(pagFile);
                // A new listener is added on each call; end and cancel both continue to the
                // delayed start.
                pagView.addListener(new PAGView.PAGViewListener() {
                    @Override
                    public void onAnimationStart(PAGView pagView) {
                        pendingImageUrl = giftData.receiverName;
                        // Message 3 runs 100 ms after the PAG starts, hiding the info layout and
                        // loading receiverName as the icon image.
                        mHandler.sendEmptyMessageDelayed(3, 100);
                    }

                    @Override
                    public void onAnimationEnd(PAGView pagView) {
                        startDelayedAnim(giftData);
                    }

                    @Override
                    public void onAnimationCancel(PAGView pagView) {
                        startDelayedAnim(giftData);
                    }

                    @Override
                    public void onAnimationRepeat(PAGView pagView) {

                    }
                });
                pagView.play();
            }else{
                startDelayedAnim(giftData);
            }
        }else{
            startDelayedAnim(giftData);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 3 swaps the icon; every other value, here MSG_CHECK_NEXT, runs the
        // play-or-dismiss check.
        if(msg.what == 3){
            infoLayout.setVisibility(INVISIBLE);
            if (!TextUtils.isEmpty(pendingImageUrl)){
                FrescoImageLoader.getInstance().loadWithDefaults(giftIcon, pendingImageUrl);
            }
        }else{
            playNextOrDismiss();
        }
    }

    public void enqueue(GiftAnimBuildData data) {
        // Before running is set, entries wait for the delayed start; after that each one calls
        // playNextHitAnim at once.
        pendingQueue.add(data);
        if(running){
            playNextHitAnim();
        }
    }

    public String getCurrentGiftId() {
        return currentGiftId;
    }

    public void hideInfoLayout(){
        if(infoLayout != null){
            infoLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Stores the first send and the parent used to remove the view after a WebP animation; the
     * primary count shows comboCount and giftName is loaded as the icon image.
     */
    public void bind(GiftAnimBuildData data, FrameLayout parentLayout) {
        this.currentData = data;
        this.parentLayout = parentLayout;
        if (data != null) {
            primaryMultiplyView.showCombo(data.comboCount);
            currentGiftId = currentData.giftPath;
        }
        FrescoImageLoader.getInstance().loadWithDefaults(giftIcon, data.giftName);
    }

    /**
     * Same as bind, but it attaches the listener in place of the parent, so parentLayout stays
     * unset.
     */
    public void bindWithListener(GiftAnimBuildData data, OnMicAnimListener listener){
        this.currentData = data;
        this.listener = listener;
        if (data != null) {
            primaryMultiplyView.showCombo(data.comboCount);
            currentGiftId = currentData.giftPath;
        }
        FrescoImageLoader.getInstance().loadWithDefaults(giftIcon, data.giftName);
    }

    public ProomMicAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProomMicAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
