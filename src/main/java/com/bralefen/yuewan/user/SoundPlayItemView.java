/*
 * Voice-clip card, a RelativeLayout, that plays one audio URL given through setData with
 * MineAudioPlayer. Tapping the image calls start, which toggles between startPlay and stopPlay
 * using the shared isPlaying flag, which updataView also reads to swap the icon, description,
 * countdown and Lottie animation. When the player reports onStart, a 100 ms tick chain on the
 * main-looper handler begins rewriting the remaining seconds. stopPlay, on error, completion, a
 * second tap or new data, cancels the ticks, releases the player and resets the view. Playback is
 * refused while the live room is minimized.
 */
package com.bralefen.yuewan.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ShenjianBean;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.mainFind.RespFindList;
import com.pelmevio.shengjian.manager.MineAudioPlayer;
import com.pelmevio.shengjian.manager.ShengjianConfigManager;

/**
 * 个人页的 声音卡片
 */
public class SoundPlayItemView extends RelativeLayout implements WeakHandler.IHandler {

    private LottieAnimationView mLottieAnimationView = null; // 播放动画
    private ImageView mImageView = null; //播放图片按钮
    private TextView mTextTime = null;  // 播放时间
    private TextView mTextDes = null;   //声音风格
    private MineAudioPlayer mineAudioPlayer = null;
    private String path = null;
    /**
     * Set only by startPlay and stopPlay; public so callers can read the current state.
     */
    public boolean isPlaying = false;
    /**
     * Clip length in seconds from the data; the countdown never shows more than this.
     */
    private int maxTime = 0;
    /**
     * True when the clip's uid equals the logged-in uid; only then are start and stop clicks
     * logged.
     */
    private boolean isMe = false;

    /**
     * Bound to the main looper, so posted layout changes and countdown ticks run on the UI thread
     * and arrive in handleMessage.
     */
    private WeakHandler mHandler = new WeakHandler(this, Looper.getMainLooper());
    private final static int MSG_UPDATA_TIME = 1000;
    /**
     * Countdown refresh interval in milliseconds.
     */
    private final static long SPACE_TIME = 100;

    /**
     * Read from styleable attribute index 0, -1 when absent; 1 selects a 9dp play icon, and any
     * other value selects 10dp.
     */
    private int mType;

    public SoundPlayItemView(Context context) {
        this(context, null);
    }

    public SoundPlayItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundPlayItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray d = context.obtainStyledAttributes(attrs, R.styleable.Rz);
        mType = d.getInteger(0, -1);
        // TypedArray instances must be recycled once read.
        d.recycle();
        initView(context);
    }


    private void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.I6, this);
        mLottieAnimationView = view.findViewById(R.id.IH);
        mImageView = view.findViewById(R.id.JH);
        // Posted to the handler, so the icon resize runs on the main looper after this constructor
        // has finished rather than inline.
        mHandler.post(() -> {
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.height = mType == 1 ? DeviceUtils.dip2px(getContext(), 9.0f) : DeviceUtils.dip2px(getContext(), 10.0f);
            layoutParams.width = mType == 1 ? DeviceUtils.dip2px(getContext(), 9.0f) : DeviceUtils.dip2px(getContext(), 10.0f);
            mImageView.setLayoutParams(layoutParams);
        });

        mTextTime = view.findViewById(R.id.iL);
        ShengjianConfigManager.applyTypeface(mTextTime);
        mTextDes = view.findViewById(R.id.OK);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                start();
            }
        });

    }

    private void updataView() {
        if (isPlaying) {
            mImageView.setImageResource(R.drawable.jj);
            mTextTime.setVisibility(VISIBLE);
            mTextDes.setVisibility(GONE);
            mLottieAnimationView.setVisibility(VISIBLE);
        } else {
            mImageView.setImageResource(R.drawable.jz);
            mTextTime.setVisibility(GONE);
            mTextDes.setVisibility(VISIBLE);
            mLottieAnimationView.setVisibility(GONE);
        }
    }

    // 设置数据 声音风格
    public void setData(AuchorBean bean) {
        // When the bean has no usable audio, path, isMe and the texts keep their previous values,
        // but stopPlay below still resets any running playback.
        if (bean == null || bean.audio == null || TextUtils.isEmpty(bean.audio.audio_url) || bean.audio.main_timbre == null) {
        } else {
            path = bean.audio.audio_url;
            isMe = TextUtils.equals(UserUtilsLite.getUid(), bean.uid);
            mTextDes.setText(bean.audio.main_timbre.name + "  " + String.valueOf(bean.audio.main_timbre.score));
            maxTime = bean.audio.duration;
            mTextTime.setText(bean.audio.duration + "”");
        }
        stopPlay();
    }

    public void setData(RespFindList.Audio audio) {
        if (audio == null || TextUtils.isEmpty(audio.audio_url) || audio.main_timbre == null) {
        } else {
            path = audio.audio_url;
            isMe = TextUtils.equals(UserUtilsLite.getUid(), audio.uid);
            mTextDes.setText(audio.main_timbre.name + " " + String.valueOf(audio.main_timbre.score));
            maxTime = audio.duration;
            mTextTime.setText(audio.duration + "”");
        }
        stopPlay();
    }

    public void start() {
        // This check refuses only when the room is minimized and a link is open; startPlay refuses
        // whenever the room is minimized.
        if (WatchesMinimizeManager.Companion.getInstance2().isMinimized()
                && WatchesMinimizeManager.Companion.getInstance2().isLinkOpen()) {
            ToastUtils.showShortToast(AppEnvLite.getContext(), "位于直播间内不可播放～");
            return;
        }
        if (isPlaying) {
            if (isMe) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_voice_signature_click", "type", "stop");
            }
            stopPlay();
        } else {
            if (isMe) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_voice_signature_click", "type", "start");
            }
            startPlay();
        }

    }

    public void startPlay() {
        if (mineAudioPlayer == null) {
            mineAudioPlayer = new MineAudioPlayer();
        }
        if (WatchesMinimizeManager.Companion.getInstance2().isMinimized()) {
            ToastUtils.showShortToast(AppEnvLite.getContext(), "位于直播间内不可播放～");
            return;
        }
        mineAudioPlayer.play(path);
        mineAudioPlayer.setListener(new MineAudioPlayer.OnMediaPlayListener() {
            @Override
            public void onStart() {
                if (mLottieAnimationView != null) {
                    if (!mLottieAnimationView.isAnimating()) {
                        mLottieAnimationView.playAnimation();
                    }
                }
                // Removing pending ticks first keeps a single tick chain running even if onStart
                // fires again.
                mHandler.removeMessages(MSG_UPDATA_TIME);
                mHandler.sendEmptyMessage(MSG_UPDATA_TIME);
            }

            @Override
            public void onError() {
                stopPlay();
            }

            @Override
            public void onCompletion() {
                stopPlay();
            }
        });

        // isPlaying turns true right after play is called, before onStart; the animation and
        // countdown wait for onStart.
        isPlaying = true;
        updataView();
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == MSG_UPDATA_TIME) {

            if (mineAudioPlayer == null) {
            } else {
                int count = maxTime;
                if (mineAudioPlayer.getDuration() > 0) {
                    // Integer milliseconds: a duration of 15000 and a position of 3200 give 11800
                    // / 1000 = 11, plus 1 = 12 seconds shown. A duration of 0 or less leaves
                    // maxTime.
                    count = (mineAudioPlayer.getDuration() - mineAudioPlayer.getCurrentPosition()) / 1000 + 1;
                }
                // 剩余秒数，最少 1，最多 maxTime
                if (count <= 1) {
                    count = 1;
                } else if (count >= maxTime) {
                    count = maxTime;
                }
                mTextTime.setText(count + "”");
                // Reschedules itself every 100 ms; the chain ends when stopPlay removes the
                // message or when the player is null at tick time.
                mHandler.removeMessages(MSG_UPDATA_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATA_TIME, SPACE_TIME);
            }

        }
    }

    public void stopPlay() {
        // Ticks are removed first, and the player is released and nulled so the next startPlay
        // builds a fresh one.
        mHandler.removeMessages(MSG_UPDATA_TIME);
        if (mineAudioPlayer != null) {
            mineAudioPlayer.stop();
            mineAudioPlayer.release();
            mineAudioPlayer = null;
        }

        if (mLottieAnimationView != null) {
            if (mLottieAnimationView.isAnimating()) {
                mLottieAnimationView.cancelAnimation();
            }
        }

        isPlaying = false;
        updataView();
    }

}
