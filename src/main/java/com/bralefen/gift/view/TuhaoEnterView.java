/*
 * Shows user entry banners one at a time from a shared queue. Callers add beans through show or
 * enqueue, and a message on the main-looper handler calls doEnterAnim, which peeks the head of the
 * queue under LOCK and hands it to doAnim. doAnim refuses while a banner is running. Otherwise it
 * sets the background, text and optional mount animation, then builds one AnimatorSet that slides
 * the view in from the screen's right edge, drifts it, and slides it out past the left edge,
 * adding a star pulse and flash sweeps depending on the bean's flags. When that set ends, the view
 * is marked idle again and a show-next message is posted, so the queue drains one banner per
 * animation.
 */
package com.bralefen.gift.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.animation.core.FloatArrayEvaluator;
import com.bralefen.animation.core.SimpleListener;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.yuewan.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TuhaoEnterView extends RelativeLayout implements WeakHandler.IHandler {

    /**
     * Same value as View.GONE; used for every hide of this view.
     */
    private static final int VISIBILITY_GONE = 8;
    /**
     * Guards every read and write of queue, shared between the public add methods and doEnterAnim,
     * which runs from the handler.
     */
    private static final Object LOCK = new Object();
    /**
     * Length of holdAnim for ordinary and noble entrants; newbie entrants use DURATION_NEWBIE
     * instead.
     */
    public static final long DURATION_NORMAL = 3000L;
    public static final long DURATION_NEWBIE = 2000L;
    public static final int ENTER_FLASH_DELAY = 240;
    public static final int ENTER_HOLD_DELAY = 1000;
    public static final int FLASH_REPEAT_DELAY = 2200;
    public static final int SHORT_DELAY = 200;
    /**
     * Start delay of the slide-out for ordinary entrants; with HOLD_END_4000 the exit lasts 4000 -
     * 3850 = 150 ms. The newbie pair (2850 to 3000) and the noble pair (3350 to 3500) also give
     * 150 ms exits.
     */
    public static final int EXIT_DELAY = 3850;
    public static final int HOLD_END_4000 = 4000;
    public static final int EXIT_DELAY_NEWBIE = 2850;
    public static final int HOLD_END_3000 = 3000;
    public static final int EXIT_DELAY_NOBLE = 3350;
    public static final int HOLD_END_3500 = 3500;
    public static final int STAR_PHASE_2960 = 2960;
    private final static String TAG = "lashou_tag";

    /**
     * X offset in pixels where each flash sweep starts; the flash is also reset to this x when a
     * sweep begins.
     */
    public static final float START_X_OFFSET = -50;

    public static final long SHORT_ANIM = 200;
    public static final float REF_WIDTH_DP = 420;
    private TextView levelNumView;
    private MarqueeTextView nameView;
    private View starView;
    private View flashView;
    /**
     * Flash travel allowance in pixels (250dp); a sweep ends at the view width minus this value.
     */
    private int viewWidth;

    private LinkedList<AuchorBean> waitQueue = new LinkedList<>();
    /**
     * True while no entry set is running; doAnim starts a new banner only when this is true, and
     * the set's end listener sets it back.
     */
    private boolean idle = true;
    /**
     * When false, show and enqueue drop beans; setShowEnabled(false) also empties the queue.
     */
    private boolean showEnabled = true;
    private int nameColor;
    /**
     * Bean most recently started by doAnim; the click handler reports it, and it is kept after the
     * banner ends.
     */
    private AuchorBean currentBean;
    private Typeface typeface;
    private int frameIndex = 0;
    private int stateCode = 0;
    /**
     * Posted after every add; handleMessage acts on it only while idle, so a running banner is
     * never replaced.
     */
    private static final int MSG_ENQUEUE = 4001;
    /**
     * Posted when an entry set ends; it always tries the next bean.
     */
    private static final int MSG_SHOW_NEXT = 4002;
    private static final int MSG_SPARE = 4003;
    /**
     * Handler on the main looper, so queued beans are started on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private TuhaoEnterClickListener clickListener;
    private boolean mountEnabled = true;
    private MountsManager mountsManager;
    private AnimatorSet enterAnimSet;
    /**
     * Final x of the slide-in (20dp) and start of holdAnim.
     */
    public int endX;
    /**
     * X that holdAnim drifts to (10dp), from which the slide-out begins.
     */
    public int settleX;
    /**
     * Pending banners, guarded by LOCK; enqueue may put a bean at the head, while show always
     * appends.
     */
    private LinkedList<AuchorBean> queue = new LinkedList<AuchorBean>();
    /**
     * Checked in doEnterAnim: on the page named PretendPlayerDialog, an empty queue turns showing
     * off.
     */
    private String pageName;
    private MountsManager.MountCallBack mountCallBack;

    public TuhaoEnterView(Context context) {
        this(context, null);
    }

    public TuhaoEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void onVisibilityStateChanged(boolean vis, boolean idle) {
    }

    /**
     * Returns false only when a banner is already running, so the caller leaves the bean queued.
     * Returns true when the bean was started, or is null, so the caller removes it. idle is
     * cleared before the views are filled and the set is built.
     */
    private boolean doAnim(AuchorBean bean) {
        boolean res;
        HLog.d(TAG, "----TuhaoEnterView doAnim");
        LivingLog.logTag(TAG, "doAnim---1111");
        if (!idle) {
            res = false;
        } else if (bean == null) {
            res = true;
        } else {
            LivingLog.logTag(TAG, "doAnim---22222");
            // The mount animation runs alongside the banner and needs initMountsManager to have
            // been called first.
            if (mountsManager != null && mountEnabled && bean.isEquipmentMountEnable()) {
                mountsManager.playMountAnim(bean);
            }
            idle = false;
            currentBean = bean;
            HLog.d(TAG, "----TuhaoEnterView doAnim initEnterViewBackGround");
            initEnterViewBackground(currentBean);
            HLog.d(TAG, "----TuhaoEnterView doAnim initText");
            initText(bean);
            HLog.d(TAG, "----TuhaoEnterView doAnim startAnim");
            startAnim(currentBean);
            res = true;
        }
        return res;
    }

    /**
     * Peeks rather than polls, so a bean refused by doAnim while busy stays at the head for the
     * next show-next message.
     */
    private void doEnterAnim() {
        LivingLog.logTag(TAG, "doEnterAnim");
        synchronized (LOCK) {
            if (queue.size() > 0) {
                AuchorBean bean = queue.peek();
                if (doAnim(bean)) {
                    queue.poll();
                }
            } else if (TextUtils.equals(pageName, "PretendPlayerDialog")) {
                setShowEnabled(false);
            }
        }

    }

    /**
     * Inflates the layout, caches the child views and converts the fixed dp offsets to pixels
     * once. The view starts GONE and becomes visible only when an entry set starts.
     */
    private void initViews(Context context) {
        inflate(getContext(), R.layout.sc, this);
        levelNumView = findViewById(R.id.bn);
        nameView = findViewById(R.id.nc);
        starView = findViewById(R.id.dJ);
        flashView = findViewById(R.id.gn);
        viewWidth = DisplayUtils.dpToPx(250.0F);
        endX = DisplayUtils.dpToPx(20);
        settleX = DisplayUtils.dpToPx(10);
        nameColor = context.getResources().getColor(R.color.i6);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Clicks reach the listener only after a bean has been started.
                if (clickListener != null && currentBean != null) {
                    clickListener.onTuhaoEnterClick(currentBean);
                }
            }
        });
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BlackItalic.ttf");
        levelNumView.setTypeface(typeface);
        setVisibility(VISIBILITY_GONE);
    }

    /**
     * One star scale segment, animating from startScale to endScale between startTime and endTime
     * milliseconds after the entry set starts. startAnim uses startTime as the start delay and the
     * difference as the duration.
     */
    public static class StarAnimItem {
        public long startTime;
        public long endTime;
        public float startScale;
        public float endScale;

        public StarAnimItem(long startTime, long endTime, float startScale, float endScale) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.startScale = startScale;
            this.endScale = endScale;
        }
    }

    public interface TuhaoEnterClickListener {
        void onTuhaoEnterClick(AuchorBean bean);
    }

    /**
     * Picks the name background: the mount's entry drawable when the bean has a mount id and the
     * drawable is found, otherwise a noble, newbie or default resource, in that order. It also
     * sets hidden, which is true only when a mount id exists but no drawable is found. In that
     * case the set's start listener keeps the whole view GONE, while the animation still runs and
     * the queue still advances.
     */
    private void initEnterViewBackground(AuchorBean bean) {
        Drawable bg = null;
        hidden = false;
        String id = null;
        if (bean.isEquipmentMountEnable()) {
            id = getMountId(bean);
            if (!TextUtils.isEmpty(id)) {
                bg = LaShouBaseManager.getInstance().getMountEnterDrawable(id);
                if (bg == null) {
                    hidden = true;
                }
            }
        }
        if (bg != null) {
            nameView.setBackgroundDrawable(bg);
        } else {
            int resId = R.drawable.R4;
            if (bean.isNewNoble) {
                resId = R.drawable.D3;
            } else if (bean.newbiew) {
                resId = R.drawable.s3;
            }
            nameView.setBackgroundResource(resId);
        }
    }

    private boolean hidden;//whether hide enter view

    /**
     * Builds the name line as the verified name, in nameColor and bold, followed by a suffix. The
     * suffix is the mount description when the bean has a mount id, which also hides the level
     * badge; otherwise it is the default string. It reads currentBean, so doAnim must have set it
     * to bean first.
     */
    private void initText(AuchorBean bean) {
        String right = StringUtils.getString(R.string.Xn);
        levelNumView.setVisibility(View.VISIBLE);
        LivingLog.logTag("TuhaoEnterView", "levelNumView is visible");
        if (bean.isEquipmentMountEnable()) {
            String id = getMountId(bean);
            if (!TextUtils.isEmpty(id)) {
                // A leading space separates the mount description from the name.
                right = " " + LaShouBaseManager.getInstance().getMountDesc(id);
                if (TextUtils.isEmpty(right)) {
                    right = StringUtils.getString(R.string.Xn);
                }
                levelNumView.setVisibility(View.GONE);
                LivingLog.logTag("TuhaoEnterView", "levelNumView is gone");
            }
        }

        String levelNumStr = "";

        // Newbie and new-noble entrants get an empty badge; other entrants get their level number.
        if (!(bean.newbiew || bean.isNewNoble)) {
            levelNumStr = currentBean.level + "";
        }

        // Mystery-online nobles show 999, overriding the rule above.
        if (bean.noble != null && bean.noble.mystery_online) {
            levelNumStr = "999";
        }

        levelNumView.setText(levelNumStr);

        LivingLog.logTag("TuhaoEnterView", "levelNumStr " + levelNumStr);

        String left = currentBean.getVerifiedName();
        String name = left + right;
        SpannableStringBuilder style = new SpannableStringBuilder(name);
        // Color and bold cover only characters 0 to left.length(), so the suffix keeps the text
        // view's own style.
        style.setSpan(new ForegroundColorSpan(nameColor), 0, left.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), 0, left.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        nameView.setText(style);
    }

    /**
     * Noble timeline in ms: grows from 0.4 at 400, overshooting to 1.24 and settling at 1.0 by
     * 855. It then shrinks to 0.4 by 1450 and regrows to 1.0 by 1755. Each segment starts where
     * the previous one ends.
     */
    private List<StarAnimItem> getNobleStarAnimItems() {
        List<StarAnimItem> animList = new ArrayList<>();
        StarAnimItem item;
        //出现
        item = new StarAnimItem(400, 570, 0.4f, 1.24f);
        animList.add(item);
        item = new StarAnimItem(570, 690, 1.24f, 0.9f);
        animList.add(item);
        item = new StarAnimItem(690, 855, 0.9f, 1.0f);
        animList.add(item);
        //消失
        item = new StarAnimItem(855, 1450, 1.0f, 0.4f);
        animList.add(item);

        //重现
        item = new StarAnimItem(1450, 1570, 0.4f, 1.24f);
        animList.add(item);
        item = new StarAnimItem(1570, 1690, 1.24f, 0.9f);
        animList.add(item);
        item = new StarAnimItem(1690, 1755, 0.9f, 1.0f);
        animList.add(item);
        return animList;
    }

    /**
     * Same shape as the noble timeline but slower: settles at 1.0 by 1210, shrinks until 2400, and
     * regrows to 1.0 by 3210.
     */
    private List<StarAnimItem> getNormalStarAnimItems() {
        List<StarAnimItem> animList = new ArrayList<StarAnimItem>();
        StarAnimItem item;
        //出现
        item = new StarAnimItem(400, 640, 0.4f, 1.24f);
        animList.add(item);
        item = new StarAnimItem(640, 880, 1.24f, 0.9f);
        animList.add(item);
        item = new StarAnimItem(880, 1210, 0.9f, 1.0f);
        animList.add(item);
        //消失
        item = new StarAnimItem(1210, 2400, 1.0f, 0.4f);
        animList.add(item);

        //重现
        item = new StarAnimItem(2400, 2640, 0.4f, 1.24f);
        animList.add(item);
        item = new StarAnimItem(2640, 2880, 1.24f, 0.9f);
        animList.add(item);
        item = new StarAnimItem(2880, 3210, 0.9f, 1.0f);
        animList.add(item);

        return animList;
    }

    /**
     * Builds every sub-animation with start delays measured from one shared start, then plays the
     * chosen ones together, so the delays form a single timeline. For an ordinary entrant:
     * slide-in 0–200 ms, drift 200–3200, star 400–3210, flashes 240–1000 and 2200–2960, and
     * slide-out 3850–4000. Newbies skip the star and flash; new nobles skip the flash.
     */
    private void startAnim(final AuchorBean bean) {
        //first show up
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Width is sampled once when the set is built; maxX = -selfWidth carries the view fully
        // past the left edge.
        int selfWidth = getWidth();
        int maxX = -selfWidth;
        // Slides from x = screen width to endX in 200 ms; when it ends, the name's marquee scroll
        // starts.
        ValueAnimator xShowAnim = ValueAnimator.ofInt(screenWidth, endX);
        xShowAnim.setInterpolator(new DecelerateInterpolator());
        xShowAnim.setDuration(SHORT_ANIM);
        xShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tx = (int) animation.getAnimatedValue();
                setX(tx);
            }
        });
        xShowAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                nameView.startScroll();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Drifts from endX to settleX (20dp to 10dp); its 200 ms start delay makes it begin as the
        // slide-in ends.
        ValueAnimator holdAnim = ValueAnimator.ofInt(endX, settleX);
        if (bean.newbiew) {
            holdAnim.setDuration(DURATION_NEWBIE);
        } else {
            holdAnim.setDuration(DURATION_NORMAL);
        }
        holdAnim.setStartDelay(SHORT_DELAY);
        holdAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tx = (int) animation.getAnimatedValue();
                setX(tx);
            }
        });

        List<StarAnimItem> starAnimList;
        if(bean.isNewNoble){
            starAnimList = getNobleStarAnimItems();
        }else{
            starAnimList = getNormalStarAnimItems();
        }

        List<ValueAnimator> scaleAnimList = new ArrayList<ValueAnimator>();
        ValueAnimator subItemAnim;
        //level star scaleXY anim
        for (StarAnimItem item : starAnimList) {
            subItemAnim = ValueAnimator.ofFloat(item.startScale, item.endScale);
            subItemAnim.setStartDelay(item.startTime);
            subItemAnim.setDuration(item.endTime - item.startTime);
            subItemAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    starView.setScaleX(scale);
                    starView.setScaleY(scale);
                }
            });
            scaleAnimList.add(subItemAnim);
        }

        AnimatorSet starAnimSet = new AnimatorSet();
        starAnimSet.playTogether(scaleAnimList.toArray(new ValueAnimator[0]));

        // Frames hold {x, alpha}; the update listeners read index 0 as the flash x and index 1 as
        // its alpha. Each sweep goes from -50 px at alpha 0.8 to selfWidth - viewWidth at alpha
        // 0.1.
        float[] startFrame = new float[]{START_X_OFFSET, 0.8f};
        float[] endFrame = new float[]{selfWidth - viewWidth, 0.1f};

        //flash and move anim
        ValueAnimator flashShowAnim = ValueAnimator.ofObject(new FloatArrayEvaluator(), startFrame, endFrame);
        flashShowAnim.setStartDelay(ENTER_FLASH_DELAY);
        flashShowAnim.setDuration(760);
        flashShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] values = (float[]) animation.getAnimatedValue();
                flashView.setX(values[0]);
                flashView.setAlpha(values[1]);
            }
        });
        // The flash is shown only while a sweep runs; both sweeps share one flash view, and the
        // repeat starts at 2200 ms, after the first sweep has ended at 1000.
        flashShowAnim.addListener(new SimpleListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                flashView.setX(START_X_OFFSET);
                flashView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flashView.setVisibility(View.GONE);
            }
        });

        ValueAnimator flashRepeatAnim = ValueAnimator.ofObject(new FloatArrayEvaluator(), startFrame, endFrame);
        flashRepeatAnim.setStartDelay(FLASH_REPEAT_DELAY);
        flashRepeatAnim.setDuration(760);
        flashRepeatAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] values = (float[]) animation.getAnimatedValue();
                flashView.setX(values[0]);
                flashView.setAlpha(values[1]);
            }
        });
        flashRepeatAnim.addListener(new SimpleListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                flashView.setX(START_X_OFFSET);
                flashView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flashView.setVisibility(View.GONE);
            }
        });

        //move out to the left
        ValueAnimator xHideAnim = ValueAnimator.ofInt(settleX, maxX);
        xHideAnim.setInterpolator(new AccelerateInterpolator());
        if (bean.isNewNoble) {
            xHideAnim.setStartDelay(EXIT_DELAY_NOBLE);
            xHideAnim.setDuration(HOLD_END_3500 - EXIT_DELAY_NOBLE);
        } else {
            if (bean.newbiew) {
                xHideAnim.setStartDelay(EXIT_DELAY_NEWBIE);
                xHideAnim.setDuration(HOLD_END_3000 - EXIT_DELAY_NEWBIE);
            } else {
                xHideAnim.setStartDelay(EXIT_DELAY);
                xHideAnim.setDuration(HOLD_END_4000 - EXIT_DELAY);
            }
        }
        xHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tx = (int) animation.getAnimatedValue();
                setX(tx);
            }
        });

        enterAnimSet = new AnimatorSet();
        // New nobles get a star but no flash; newbies get only the movement; all other entrants
        // get every part.
        if (bean.isNewNoble) {
            enterAnimSet.playTogether(xShowAnim, holdAnim, starAnimSet, xHideAnim);
        } else {
            if (bean.newbiew) {
                enterAnimSet.playTogether(xShowAnim, holdAnim, xHideAnim);
            } else {
                enterAnimSet.playTogether(xShowAnim, holdAnim, starAnimSet, flashShowAnim, flashRepeatAnim, xHideAnim);
            }
        }

        // Start puts the view at the screen's right edge before it becomes visible, so the first
        // visible frame is off-screen. End marks the view idle, stops the marquee, hides the view
        // and posts show-next. AnimatorSet.cancel also delivers onAnimationEnd, so clearAll and
        // setShowEnabled(false) leave the view idle, and the show-next they post finds the emptied
        // queue.
        enterAnimSet.addListener(new SimpleListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setX(screenWidth);
                setVisibility(View.VISIBLE);
                if (hidden) {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                idle = true;
                nameView.stopScroll();
                setVisibility(VISIBILITY_GONE);
                sendShowNext();
            }
        });

        enterAnimSet.start();
    }

    /**
     * Drops any pending show-next first, so repeated ends never queue more than one.
     */
    private void sendShowNext() {
        handler.removeMessages(MSG_SHOW_NEXT);
        handler.sendEmptyMessage(MSG_SHOW_NEXT);
    }

    /**
     * Appends to the tail and posts MSG_ENQUEUE; a bean added while a banner runs waits for that
     * banner's end message. Null beans, or any bean while showing is disabled, are dropped.
     */
    public void show(AuchorBean bean) {
        HLog.d(TAG, "TuhaoEnterView:  show: " + showEnabled);
        if(bean != null && showEnabled){
            synchronized (LOCK){
                queue.add(bean);
                handler.sendEmptyMessage(MSG_ENQUEUE);
            }
        }
    }

    /**
     * Empties both queues and cancels the running set; the cancel runs the set's end listener,
     * leaving the view idle.
     */
    public void clearAll() {
        synchronized (LOCK) {
            queue.clear();
        }
        waitQueue.clear();
        if (enterAnimSet != null) {
            enterAnimSet.cancel();
        }
        setVisibility(VISIBILITY_GONE);
    }

    /**
     * Creates a fresh MountsManager on each call; until this is called, doAnim skips mount
     * animations.
     */
    public void initMountsManager(MountsManager.MountCallBack mountCallBack) {
        mountsManager = new MountsManager();
        this.mountCallBack = mountCallBack;
        mountsManager.setCallback(mountCallBack);
    }

    public void logShow(AuchorBean bean, boolean isShow) {
        HLog.d(TAG, "TuhaoEnterView:  show: " + showEnabled);
    }


    /**
     * Clears queues and animation, then drops the listener and mount callback references; mounts
     * need initMountsManager again afterwards.
     */
    public void release() {
        clearAll();
        clickListener = null;
        mountCallBack = null;
        if (mountsManager != null) {
            mountsManager.setCallback(null);
        }
        mountsManager = null;
    }

    /**
     * With isShow true, the bean jumps ahead of all waiting beans but does not interrupt the
     * banner already running.
     */
    public void enqueue(AuchorBean bean, boolean isShow) {
        if (bean != null && showEnabled) {
            synchronized (LOCK) {
                if (isShow) {
                    queue.addFirst(bean);
                } else {
                    queue.add(bean);
                }
                handler.sendEmptyMessage(MSG_ENQUEUE);
            }
        }
    }

    public void setClickListener(TuhaoEnterClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ENQUEUE:
                // only start directly when no animation is running
                if (idle) {
                    doEnterAnim();
                }
                break;
            // Sent only from the set's end, where idle was just set true, so the next bean can
            // start directly.
            case MSG_SHOW_NEXT:
                doEnterAnim();
                break;
        }
    }

    public void setPageName(String name) {
        this.pageName = name;
    }

    /**
     * Disabling drops everything pending and cancels the running banner and any mount; enabling
     * only lets later show and enqueue calls through.
     */
    public void setShowEnabled(boolean enable) {
        showEnabled = enable;
        HLog.d(TAG, "TuhaoEnterView:  show: " + showEnabled);
        if (!showEnabled) {
            synchronized (LOCK) {
                queue.clear();
            }
            waitQueue.clear();
            if (enterAnimSet != null) {
                enterAnimSet.cancel();
            }
            setVisibility(VISIBILITY_GONE);
            if (mountsManager != null) {
                mountsManager.cancelMount();
            }
        }
    }

    /**
     * Walks equipments.activity.mounts and returns null if any link is missing; callers treat null
     * and empty ids alike through TextUtils.isEmpty.
     */
    private String getMountId(AuchorBean mBaseBean) {
        if (mBaseBean.equipments != null && mBaseBean.equipments.activity != null && mBaseBean.equipments.activity.mounts != null) {
            return mBaseBean.equipments.activity.mounts.id;
        }
        return null;
    }
}
