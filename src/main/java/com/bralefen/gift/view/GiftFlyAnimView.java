/*
 * Plays a queued gift banner one gift at a time: sender avatar and name, receiver, gift count,
 * then an animated combo multiplier counted upward. tryShow starts a gift when the view is ready;
 * the enter animation's end begins the combo chain, and each combo animation end reported by
 * GiftMultiplyView through onHitAnimEnd polls the next combo value from SimpleGiftInfo. When the
 * combo values run out, scheduleHide waits displayDurationMs and plays the exit animation. Its end
 * clears currentGift, restores the ready and canDismiss flags and calls playNext, which takes the
 * next gift from the queue shared through bindQueue.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.views.RoundedImageView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GiftFlyAnimView extends RelativeLayout implements GiftMultiplyView.HitAnimEndListener {

    private final String tag = GiftFlyAnimView.class.getSimpleName();

    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView receiverView;
    private SimpleDraweeView animView;
    private FrameLayout containerView;
    private GiftMultiplyView comboView;
    private GiftMultiplyView countView;

    //自定义连击礼物首次展示时只播放动画
    private boolean repeating = false;

    /**
     * The gift on screen; null means the view is idle, and the hide task and advanceCombo both
     * check it so that work scheduled before a reset does nothing.
     */
    public SimpleGiftInfo currentGift;
    /**
     * Replaced by the caller's list in bindQueue, so playNext removes entries from that shared
     * list.
     */
    public List<SimpleGiftInfo> giftQueue = new ArrayList<>();
    /**
     * Keyed by gift key; playNext removes each gift it takes off the queue so the caller can stop
     * merging new combos into it.
     */
    private Map<String, SimpleGiftInfo> pendingGifts;

    private Animation enterAnimation;
    private Animation exitAnimation;
    private Animation comboAnimation;
    /**
     * Shared by all instances: how long the banner stays up after its last combo before the exit
     * animation starts.
     */
    private static int displayDurationMs = 3000;
    /**
     * Posted task that plays one combo step; cancelled whenever a new step is scheduled or on
     * reset.
     */
    private Disposable showTask;
    /**
     * Delayed exit task; while it is pending, tryShow takes it to mean the banner is waiting to
     * hide and can still accept combos.
     */
    private Disposable hideTask;
    /**
     * Posted task that takes the next queued gift.
     */
    private Disposable nextTask;

    /**
     * Read inside posted tasks; when false, combos are skipped straight to hiding and playNext
     * empties the queue.
     */
    private AtomicBoolean playable = new AtomicBoolean(true);
    /**
     * True when no gift occupies the view; tryShow sets it false before showing, and only the exit
     * animation's end or reset set it back.
     */
    private boolean ready = false;
    /**
     * Set false when the exit animation begins, so isSameGift refuses to merge new combos into a
     * banner that is already leaving.
     */
    private boolean canDismiss = true;

    public GiftFlyAnimView(Context context) {
        super(context);
        init(context);
    }

    public void setPlayable(boolean playable) {
        this.playable.set(playable);
    }

    /**
     * Used for repeat gifts: hides the count, loads the animated picture, and shows
     * customRepeatNumber as the multiplier when a combo value is queued.
     */
    private void showAnimationOnly() {
        countView.setVisibility(View.GONE);
        GiftBean gift = currentGift.gift;
        FrescoImageLoader.getInstance().loadWithDefaults(animView, gift.getAnimPic());
        animView.setVisibility(View.VISIBLE);
        comboView.setVisibility(View.VISIBLE);
        if (currentGift.peekRepeat() != null) {
            comboView.setComboCount((int) currentGift.customRepeatNumber, gift.subtype);
        }
        GiftFlyAnimView.this.requestLayout();
    }

    /**
     * Binds sender, receiver and count views for currentGift; a repeat gift then takes the
     * animation-only path and skips the count and subtype handling below.
     */
    private void showGift() {
        AuchorBean author = currentGift.author;
        if (author != null) {
            FrescoImageLoader.getInstance().loadRounded(avatarView, author.avatar);
            nameView.setText(author.getVerifiedName());
        }

        // A first-time all-mic gift shows a fixed label in place of a receiver name.
        if (currentGift.firstQuanmai) {
            receiverView.setText("全麦");
        } else {
            AuchorBean receiver = currentGift.receiver;
            if (receiver != null) {
                receiverView.setText(receiver.getVerifiedName());
            }
        }

        repeating = isRepeatGift();
        if (repeating) {
            showAnimationOnly();
            return;
        }
        long number = currentGift.customRepeatNumber;
        if (number > 1) {
            countView.setText(String.valueOf(number));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }

        GiftBean gift = currentGift.gift;
        if (gift != null) {
            containerView.setVisibility(View.VISIBLE);
            // Only subtype 2 shows the animated icon and the combo multiplier, starting from the
            // head of the combo queue without removing it.
            if (gift.subtype == 2) {
                FrescoImageLoader.getInstance().loadWithDefaults(animView, gift.getAnimIcon());
                animView.setVisibility(View.VISIBLE);
                comboView.setVisibility(View.VISIBLE);
                Integer num = currentGift.peekRepeat();
                if (num != null) {
                    comboView.setComboCount(num, gift.subtype);
                }
            } else {
                animView.setVisibility(View.GONE);
                comboView.setVisibility(View.GONE);
            }
        }
        GiftFlyAnimView.this.requestLayout();
    }

    private void cancelTask(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * One combo step: if playing is off it only schedules the hide; otherwise it refreshes the
     * count outside repeat mode, sets the multiplier text and restarts comboAnimation, whose end
     * calls onHitAnimEnd and so advanceCombo.
     */
    private void playComboAnim(final int comboValue) {
        if (!playable.get()) {
            scheduleHide();
            return;
        }
        setVisibility(View.VISIBLE);
        if (!repeating) {
            long number = currentGift.customRepeatNumber;
            if (number > 1) {
                countView.setText(String.valueOf(number));
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }
        }
        if (comboView != null) {
            comboView.showCombo(comboValue);
            comboView.clearAnimation();
            comboView.startAnimation(comboAnimation);
        }
    }

    /**
     * Starts with ready set so that the first tryShow shows a gift, and ends with the view GONE
     * until startEnter makes it visible.
     */
    private void init(Context context) {
        ready = true;
        inflate(context, R.layout.gift_fly_anim_view, this);
        findViewById(R.id.gift_fly_content);
        avatarView = findViewById(R.id.gift_fly_avatar);
        nameView = findViewById(R.id.gift_fly_name);
        receiverView = findViewById(R.id.gift_fly_receiver);
        animView = findViewById(R.id.gift_fly_anim);
        containerView = findViewById(R.id.gift_fly_container);
        comboView = findViewById(R.id.gift_fly_combo);
        comboView.setHitListener(this);
        countView = findViewById(R.id.gift_fly_count);
        ImageView loveView = findViewById(R.id.gift_fly_love_icon);
        final View ripple = findViewById(R.id.gift_fly_ripple);
        ripple.getBackground().setLevel(0);
        Context appContext = context.getApplicationContext();
        enterAnimation = AnimationUtils.loadAnimation(appContext, R.anim.gift_fly_enter);
        exitAnimation = AnimationUtils.loadAnimation(appContext, R.anim.gift_fly_exit);
        comboAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.gift_combo);
        comboAnimation.setInterpolator(new LinearInterpolator());
        // When the exit animation ends, the view is hidden and reset to idle, and the next queued
        // gift is started.
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GiftFlyAnimView.this.setVisibility(View.INVISIBLE);
                currentGift = null;
                ready = true;
                canDismiss = true;
                playNext();
            }
        });
        // Hides a visible multiplier during the enter animation and marks it with a true tag, so
        // that only a multiplier this listener hid is shown again at the end.
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (comboView != null && comboView.getVisibility() == View.VISIBLE) {
                    comboView.setVisibility(View.INVISIBLE);
                    comboView.setTag(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (comboView != null) {
                    if (comboView.getTag() instanceof Boolean && (Boolean) comboView.getTag()) {
                        comboView.setVisibility(View.VISIBLE);
                        comboView.setTag(false);
                    }
                }
                // Entering is done, so the first combo step starts here.
                advanceCombo();
            }
        });
        setVisibility(View.GONE);
    }

    /**
     * True only for a gift with a custom repeat whose relativeInfo.repeatNum is 1; a null gift or
     * relativeInfo gives false.
     */
    private boolean isRepeatGift() {
        if (currentGift != null) {
            GiftBean gift = currentGift.gift;
            if (currentGift.hasCustomRepeat && gift != null) {
                GiftRelativeInfo info = gift.relativeInfo;
                if (info != null) {
                    return info.repeatNum == 1;
                }
            }
        }
        return false;
    }

    /**
     * Replaces any pending hide; after displayDurationMs it starts the exit animation unless a
     * reset has cleared currentGift in the meantime.
     */
    private void scheduleHide() {
        cancelTask(hideTask);
        hideTask = RxUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentGift == null) {
                    return;
                }
                canDismiss = false;
                GiftFlyAnimView.this.clearAnimation();
                GiftFlyAnimView.this.startAnimation(exitAnimation);
            }
        }, displayDurationMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancelling hideTask here keeps a pending hide from interrupting a combo that arrived during
     * the wait.
     */
    private void scheduleCombo(final int newCombo) {
        cancelTask(showTask);
        cancelTask(hideTask);
        showTask = RxUtils.post(new Runnable() {
            @Override
            public void run() {
                playComboAnim(newCombo);
                GiftFlyAnimView.this.requestLayout();
            }
        });
    }

    /**
     * Posted rather than run inline, so it runs after the exit animation callback has returned; it
     * skips gifts created 10 minutes or more ago (600000 ms) by calling itself again.
     */
    private void playNext() {
        cancelTask(nextTask);
        nextTask = RxUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!playable.get()) {
                    giftQueue.clear();
                    return;
                }
                if (giftQueue.size() == 0) {
                    return;
                }
                SimpleGiftInfo next = giftQueue.remove(0);
                if (pendingGifts != null && !TextUtils.isEmpty(next.getGiftKey())) {
                    pendingGifts.remove(next.getGiftKey());
                }
                if (System.currentTimeMillis() - next.createTime >= 10 * 60 * 1000) {
                    if (next.gift != null) {
                        HLog.d("GiftFlyAnim", "more than 10 min ,  skip current gift fly anim" + next.gift.giftname);
                    }
                    playNext();
                    return;
                }
                currentGift = next;
                tryShow();
            }
        });
    }

    /**
     * Polls the next combo value; in repeat mode the first value stands for the animation-only
     * display, so a second poll replaces it and repeat mode ends.
     */
    private void advanceCombo() {
        try {
            if(currentGift==null){
                return;
            }
            Integer newCombo = currentGift.pollRepeat();
            if (repeating) {
                repeating = false;
                //第一次combo是重复动画，丢弃
                newCombo = currentGift.pollRepeat();
            }

            // Null means no value is left, so the banner waits and then hides.
            if (newCombo != null) {
                scheduleCombo(newCombo);
            } else {
                //combo播放完成，停留指定时间
                scheduleHide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHitAnimStart() {

    }

    @Override
    public void onHitAnimEnd() {
        advanceCombo();
    }

    /**
     * Stops every task and animation and returns to the idle and ready state; the queue itself is
     * left as it is.
     */
    public void reset() {
        currentGift = null;
        setVisibility(View.GONE);
        this.clearAnimation();
        if (containerView != null) {
            containerView.clearAnimation();
        }
        if (comboView != null) {
            comboView.clearAnimation();
        }
        cancelTask(nextTask);
        cancelTask(showTask);
        cancelTask(hideTask);
        canDismiss = true;
        ready = true;
    }

    public void startEnter() {
        cancelTask(hideTask);

        this.clearAnimation();

        setVisibility(View.VISIBLE);
        this.startAnimation(enterAnimation);
    }

    public boolean isIdle() {
        return currentGift == null;
    }

    /**
     * Equal gift keys match only while the banner is not already exiting.
     */
    public boolean isSameGift(SimpleGiftInfo gift) {
        return gift != null && currentGift != null && canDismiss && currentGift.equals(gift);
    }

    /**
     * Creates the info on the first call; every call adds the message's repeatNum through
     * addRepeat, which can only raise the combo target.
     */
    public void updateGift(ChatGift gift) {
        if(currentGift==null){
            currentGift = new SimpleGiftInfo(gift);
        }
        currentGift.addRepeat(gift.mGiftBean.relativeInfo.repeatNum);
    }

    public void bindQueue(final List<SimpleGiftInfo> queue, final Map<String, SimpleGiftInfo> map) {
        giftQueue = queue;
        pendingGifts = map;
    }

    /**
     * When a gift is already showing and a hide is pending, the new combo continues at once;
     * during a combo step or the exit animation nothing happens here, and the running chain polls
     * the new values when it reaches them.
     */
    public void tryShow() {
        if (ready) {
            ready = false;
            showGift();
            startEnter();
            return;
        }
        //正在等待隐藏时，继续播放新的连击
        if (hideTask != null && !hideTask.isDisposed()) {
            advanceCombo();
        }
    }


    public GiftFlyAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftFlyAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * One banner entry: sender, receiver, gift and a combo queue that pollRepeat fills upward to
     * repeatTarget on demand.
     */
    public static class SimpleGiftInfo {
        public AuchorBean author;
        public AuchorBean receiver;
        public GiftBean gift;
        public boolean firstQuanmai;
        public boolean hasCustomRepeat;
        public long customRepeatNumber;
        public long createTime;
        private LinkedList<Integer> repeatCounts = new LinkedList<>();
        //队列中最大的连击数，队尾之后到该值之间的连击数在取出时依次补齐
        private int repeatTarget;
        private String giftKey = "";

        public SimpleGiftInfo(ChatGift gift) {
            this.author = gift.mAuthorBean;
            this.receiver = gift.mReceiver;
            this.gift = gift.mGiftBean;
            firstQuanmai = gift.isFirstProomQuanmaiQiftMessage;
            createTime = System.currentTimeMillis();
            GiftCustomRepeatBean repeat = gift.mGiftBean.relativeInfo.customRepeat;
            hasCustomRepeat = repeat != null && repeat.number > 0;
            if (repeat != null) {
                customRepeatNumber = repeat.number;
            }
            // Key joins the sender uid, the repeat id and the gift id; equals compares only this
            // key.
            giftKey = author.uid + this.gift.relativeInfo.repeatId + this.gift.giftid;
        }

        @Deprecated
        public void initRepeatFromCustom() {
            if (hasCustomRepeat) {
                repeatCounts.clear();
                repeatCounts.add((int) gift.relativeInfo.customRepeat.number);
                repeatTarget = repeatCounts.peekLast();
            }
        }

        /**
         * The first call queues the value and sets the target; later calls only raise the target,
         * and lower or equal values are ignored.
         */
        public void addRepeat(int repeat) {
            int size = repeatCounts.size();
            if (size == 0) {
                repeatCounts.add(repeat);
                repeatTarget = repeat;
                return;
            }
            //补齐中间缺失的连击数，如4->6时补上5（取出时依次补齐）
            if (repeat > repeatTarget) {
                repeatTarget = repeat;
            }

        }
        public String getGiftKey() {
            return giftKey;
        }

        public boolean isRepeatQueueEmpty() {
            return repeatCounts.size() <= 0;
        }

        public Integer peekRepeat() {
            return repeatCounts.peek();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof SimpleGiftInfo)) {
                return false;
            }
            SimpleGiftInfo gift = (SimpleGiftInfo) obj;
            return gift.getGiftKey().equals(getGiftKey());
        }

        /**
         * When the last queued value is taken and is below the target, value + 1 is queued; for
         * example, after addRepeat(4) and addRepeat(6), polls return 4, 5 and 6, then null.
         */
        public Integer pollRepeat() {
            Integer value = repeatCounts.poll();
            if (value != null && repeatCounts.isEmpty() && value < repeatTarget) {
                repeatCounts.add(value + 1);
            }
            return value;
        }

        /**
         * Lists the queued values, then the range still to be filled in; a queue of [4] with
         * target 6 gives "4,5-6,".
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (Integer repeatCount : repeatCounts) {
                sb.append(repeatCount + ",");
            }
            Integer last = repeatCounts.peekLast();
            if (last != null && last < repeatTarget) {
                sb.append((last + 1) + "-" + repeatTarget + ",");
            }
            return author.nickname + "-" + gift.giftname + "-" + sb.toString();
        }

    }

    public interface OnAnimItemClickListener {
        void onItemClick(View view, AuchorBean author);
    }

}
