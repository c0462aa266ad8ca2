/*
 * Plays floating banner messages one at a time: each message becomes a queued task that binds its
 * data, slides the view in, scrolls long text, then fades out. Tasks wait in a FIFO queue and only
 * one runs; the fade-out end callback resets the view and starts the next task, so each show
 * triggers the next. The steps chain through animator listeners, a 500ms Handler post and an
 * RxUtils delay rather than one timeline.
 */
package com.fentavex.piaoping;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.chat.ChatPiaopingBean;
import com.bralefen.gift.Task.SyncTask;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.rx.RxUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

public class PiaopingAnimView extends RelativeLayout {
    private static final String TAG = "PiaopingAnimView";

    private static final Long stayDuration = 3000L;
    private static final Long slideDuration = 7000L;

    private Handler handler = new Handler(Looper.myLooper());

    //FIFO的队列 同步操作一个
    private ArrayDeque<SyncTask> pendingQueue = new ArrayDeque<>();

    //当前任务
    private SyncTask currentTask;

    /**
     * Pending RxUtils delay that starts the fade; kept so a new show or a reschedule can cancel it
     * first.
     */
    private Disposable disposable;


    private LinearLayout container;
    private TextView contentText;
    private TextView nicknameText;
    public SimpleDraweeView avatarView;
    private ImageView iconView;
    private RelativeLayout backgroundLayout;

    private ValueAnimator slideAnimator;
    private ValueAnimator fadeAnimator;
    private ValueAnimator moveAnimator;
    private AnimatorSet animatorSet;

    public ChatPiaopingBean piaopingBean;
    public String userId;

    /**
     * Disposes only a non-null, undisposed handle, so calling it with nothing pending does
     * nothing.
     */
    private void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Polls the head of the queue into currentTask; on an empty queue currentTask becomes null,
     * which lets the next enqueue start at once.
     */
    private void runNextTask() {
        currentTask = pendingQueue.poll();
        if (currentTask != null) {
            currentTask.execute();
        }
    }

    public PiaopingAnimView(Context context) {
        this(context, null);
    }

    public PiaopingAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PiaopingAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = RelativeLayout.inflate(context, R.layout.ra, this);
        container = rootView.findViewById(R.id.G8);
        contentText = rootView.findViewById(R.id.K8);
        nicknameText = rootView.findViewById(R.id.lt);
        avatarView = rootView.findViewById(R.id.Pg);
        iconView = rootView.findViewById(R.id.Nl);
        backgroundLayout = rootView.findViewById(R.id.H3);

        setupAnimators();
    }

    private void setupAnimators() {
        // Five values over 7000ms give four equal 1750ms segments: the view slides from 1000px to
        // 0 in the first 1750ms, then holds at 0 for the remaining 5250ms before the end callback
        // fires.
        slideAnimator = ObjectAnimator.ofFloat(this, "translationX", 1000, 0, 0, 0, 0);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.setDuration(slideDuration);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //播放结束
                clearAnimation();

                //文字超出宽度时(scrollDistance>0)，动画结束后要位移文字内容
                scrollText();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        // Fade and move run together for 500ms; the move goes from 0 to 0, so only the alpha
        // visibly changes.
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(500);
        moveAnimator = ObjectAnimator.ofFloat(this, "translationY", 0.0f, -0.0f);
        moveAnimator.setDuration(500);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled fade hides the view and drops all waiting messages instead of
                // advancing the queue.
                resetView();
                clearQueue();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 重置view
                resetView();
                // Comes after resetView because the next task runs synchronously here and its
                // startShow makes the view visible; reversing the order would hide the new message
                // at once.
                onTaskFinished();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveAnimator, fadeAnimator);
    }

    private void resetView() {
        //重置TextView的位置
        float startPosition = 0f;
        // setX(0) puts the text back at its parent's left edge, undoing the scroll so the next
        // message starts unscrolled.
        contentText.setX(startPosition);
        contentText.clearAnimation();

        //重置view
        setVisibility(View.INVISIBLE);
        clearAnimation();
    }

    private void scheduleAnimation() {
        disposeQuietly(disposable);
        //计时开始
        disposable = RxUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    private void scrollText() {
        // Only text wider than 225dp scrolls: it moves left by the overflow over 4000ms and the
        // fade is scheduled when that ends; otherwise the fade is scheduled after a 500ms pause.
        if (scrollDistance > 0) {
            contentText.animate().translationX(-scrollDistance).setDuration(4000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    contentText.clearAnimation();
                    scheduleAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleAnimation();
                }
            }, 500);
        }
    }

    int scrollDistance;

    private void startShow() {
        // Drops a fade still pending from the previous message so it cannot fade this one.
        disposeQuietly(disposable);

        //显示view
        setVisibility(VISIBLE);
        // Alpha is restored because the previous fade left it at 0.
        setAlpha(1.0f);

        //开始动画
        slideAnimator.start();
    }

    private void bindData(ChatPiaopingBean data) {
        userId = data.userid;
        piaopingBean = data;

        //绑定数据
        nicknameText.setText(data.nickname);
        FrescoImageLoader.getInstance().loadRounded(avatarView, data.avatar);

        contentText.setText(data.text);

        //设置动画移动距离
        float width = contentText.getPaint().measureText(contentText.getText().toString());
        // Example: text measuring 900px where 225dp converts to 675px gives scrollDistance 225, so
        // it later scrolls 225px; text narrower than 225dp gives a negative value and no scroll.
        scrollDistance = (int) (width - DisplayUtils.dp2px(225f));//超出225dp的部分就是要移动的距离
        // The cast requires contentText's parent to be a FrameLayout; sizing the view to the full
        // text width keeps the part beyond the visible area present so the scroll can bring it
        // into view.
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) contentText.getLayoutParams();
        layoutParams.width = (int)width;
        contentText.setLayoutParams(layoutParams);

        // Type 3 and the default share colors and background and differ only in showing the icon;
        // type 4 uses its own colors, icon and background.
        switch (data.item_type) {
            case 3:
                nicknameText.setTextColor(Color.parseColor("#99151f24"));
                iconView.setImageResource(R.drawable.kk);
                iconView.setVisibility(VISIBLE);
                contentText.setTextColor(Color.parseColor("#ff151f24"));
                backgroundLayout.setBackgroundResource(R.drawable.Zw);
                break;
            case 4:
                nicknameText.setTextColor(Color.parseColor("#AA35E4"));
                iconView.setImageResource(R.drawable.Kh);
                iconView.setVisibility(VISIBLE);
                contentText.setTextColor(Color.parseColor("#AA35E4"));
                backgroundLayout.setBackgroundResource(R.drawable.Yw);
                break;
            default:
                nicknameText.setTextColor(Color.parseColor("#99151f24"));
                contentText.setTextColor(Color.parseColor("#ff151f24"));
                iconView.setVisibility(GONE);
                backgroundLayout.setBackgroundResource(R.drawable.Zw);
                break;
        }
    }

    /**
     * 清空队列
     */
     public void clearQueue() {
        pendingQueue.clear();
    }

    /**
     * 将任务加入队列
     */
    public void enqueue(SyncTask task) {
        // ArrayDeque is not thread-safe, so enqueue, onTaskFinished and clearQueue should run on
        // the same thread.
        pendingQueue.offer(task);
        LivingLog.log(TAG, "[OneByOne] The mPendingQueue size = :" + pendingQueue.size());
        // Starts right away only when idle; otherwise the task waits until the running one's fade
        // ends.
        if (currentTask == null) {
            runNextTask();
        }
    }

    /**
     * 一个任务结束时的回调
     */
    public void onTaskFinished() {
        currentTask = null;
        runNextTask();
    }

    /**
     * 添加飘屏动画
     */
    public void addPiaoping(ChatPiaopingBean data) {
        // The task binds data only when it reaches the head of the queue, so piaopingBean and
        // userId describe the message now on screen, not the latest one queued.
        enqueue(new SyncTask() {
            @Override
            public void execute() {
                bindData(data);
                startShow();
            }
        });
    }

}
