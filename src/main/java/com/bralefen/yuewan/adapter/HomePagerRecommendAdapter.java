/*
 * Binds recommended-anchor cards: a nickname, a name, an optional voice-clip button, and a cover
 * image whose height depends on whether the item has a video and on its list position. One
 * `MediaPlayerClient` plays the clips, and the adapter tracks a single playing row through shared
 * fields. These fields are the playing position, that row's seconds label and the clip length,
 * which `stopPlayAudio` uses to stop the player, reset the frame animation and restore the label.
 * Tapping a voice button either stops the row that is playing or starts that row's clip. Detaching
 * the playing row stops playback.
 */
package com.bralefen.yuewan.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.main.media.player.EasyPlayerListener;
import com.bralefen.main.media.player.MediaPlayerClient;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.bean.RecommentAnchorBean;

/**
 * Description: 约玩首页推荐
 */
public class HomePagerRecommendAdapter extends BaseQuickAdapter<RecommentAnchorBean.ListBean,BaseViewHolder> {

    /**
     * Obtained once in the constructor; each voice button in the list plays through this client.
     */
    private MediaPlayerClient client;

    /**
     * The frame animation currently running, kept so `stopAnim` can rewind and stop it; null when
     * nothing animates.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Compared with a holder's adapter position in the click handler and on detach; it starts at 0
     * before anything has played.
     */
    private int mCurrentPlayPostion = 0;// 当前正在播放的下标
    /**
     * Label of the row whose clip was started last; `stopPlayAudio` writes `mDuration` back into
     * it.
     */
    private TextView mShowTimeTv;// 语音时长text控件
    /**
     * Clip length in seconds for the row in `mShowTimeTv`, restored as its label when playback
     * stops.
     */
    private int mDuration = 0;

    public HomePagerRecommendAdapter() {
        super(R.layout.D4);
        client = MediaPlayerClient.getInstance();
    }

    /**
     * Shows the full duration as, for example, "15s", picks the label background by whether gender
     * equals "M", and wires the play/stop toggle.
     */
    private void setAudioData(final BaseViewHolder helper, final RecommentAnchorBean.ListBean item) {
        helper.setText(R.id.ih,item.getVoice().getDuration() + "s");
        if (item.getUser_info().getGender().equals("M")) {
            helper.setBackgroundRes(R.id.ih,R.drawable.Z3);
        } else {
            helper.setBackgroundRes(R.id.ih,R.drawable.a4);
        }
        // 语音播放
        helper.setOnClickListener(R.id.kh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the playing row while the client is playing stops it. Any other tap
                // starts this row's clip.
                if (mCurrentPlayPostion == helper.getAdapterPosition() && client.isPlaying()) {
                    // 正在播放,刷新时长
                    stopPlayAudio();
                    helper.setText(R.id.ih,item.getVoice().getDuration() + "s");
                } else {
                    // 播放语音
                    mCurrentPlayPostion = helper.getAdapterPosition();
                    final ImageView audioImg = helper.getView(R.id.jh);
                    // Label and duration are captured before `play` so a later `stopPlayAudio`
                    // restores this row's text.
                    mShowTimeTv = helper.getView(R.id.ih);
                    mDuration = item.getVoice().getDuration();
                    client.play(item.getVoice().getUrl(), new EasyPlayerListener() {

                        @Override
                        public void onMediaStart() {
                            // The animation starts only once the media actually starts, not on
                            // tap.
                            startAnim(audioImg);
                        }

                        @Override
                        public void onMediaEnd() {
                            helper.setText(R.id.ih,item.getVoice().getDuration() + "s");
                            stopPlayAudio();
                        }

                        @Override
                        public void onMediaProgress(final int current, int buffer, int duration) {
                            // Counts down in whole seconds: with duration 15000 and current 4200,
                            // (15000 - 4200) / 1000 = 10, shown as "10s".
                            helper.setText(R.id.ih, (duration - current) / 1000 + "s");
                        }

                    }, true, false);
                    client.start();
                }
            }
        });
    }

    private void startAnim(ImageView audioImg) {
        // Any earlier animation is rewound first, so only one row animates at a time.
        stopAnim();
        if (audioImg != null) {
            animationDrawable = (AnimationDrawable) audioImg.getDrawable();
            if (animationDrawable != null)
                animationDrawable.start();
        }
    }

    public void stopAnim() {
        if (animationDrawable != null) {
            // Selecting frame 0 before stopping leaves the image on its first frame. Clearing the
            // field makes repeated calls do nothing.
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    public void stopPlayAudio() {
        if (client != null) {
            client.stop();
        }
        stopAnim();
        // Restores the stored row's label to its full length after the player and animation stop.
        if (mShowTimeTv != null && mDuration >= 0) {
            mShowTimeTv.setText(mDuration + "s");
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommentAnchorBean.ListBean item) {
        // A recycled holder that still owns the stored label but now binds another position drops
        // it, so stopping playback cannot overwrite the reused row's text.
        if (mShowTimeTv == helper.getView(R.id.ih) && helper.getAdapterPosition() != mCurrentPlayPostion) {
            mShowTimeTv = null;
        }
        helper.setText(R.id.lh,item.getUser_info().getNickname() + "");
        if(!TextUtils.isEmpty(item.getName())){
            helper.setText(R.id.qh,item.getName());
        } else {
            helper.setText(R.id.qh, "");
        }

        // The voice button appears only when a voice exists with a nonzero duration.
        if (item.getVoice() != null && item.getVoice().getDuration() != 0) {
            helper.setVisible(R.id.kh, true);
            setAudioData(helper, item);
        } else {
            helper.setVisible(R.id.kh, false);
        }

        SimpleDraweeView playerImage = (SimpleDraweeView) helper.getView(R.id.oh);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playerImage.getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (item.getVideo() != null && !TextUtils.isEmpty(item.getVideo().getThumb())) {//视频
            helper.setVisible(R.id.nh, true);
            helper.setVisible(R.id.ph, true);
            int height = item.getVideo().getHeight();
            // Video height rule: above 100 it is capped at 226, otherwise 226 is used. For
            // example, 180 gives 180 dp, 300 gives 226 dp and 80 gives 226 dp.
            layoutParams.height = DisplayUtils.dp2px(height>100?Math.min(height,226):226);
            playerImage.setLayoutParams(layoutParams);
            FrescoImageLoader.getInstance().display(playerImage,item.getVideo().getThumb());
        } else {//图片
            helper.setVisible(R.id.nh, false);
            helper.setVisible(R.id.ph, false);
            layoutParams.height = DisplayUtils.dp2px(170);
            FrescoImageLoader.getInstance().display(playerImage,item.getImage().getThumb());
        }
        // The first two positions override the height from either branch, with 180 dp and 215 dp.
        if(helper.getAdapterPosition()==0){
            layoutParams.height = DisplayUtils.dp2px(180);
            playerImage.setLayoutParams(layoutParams);
        }else if(helper.getAdapterPosition()==1){
            layoutParams.height = DisplayUtils.dp2px(215);
            playerImage.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the row that matches the playing position stops audio when it scrolls away.
        if(mCurrentPlayPostion == holder.getAdapterPosition()){
            stopPlayAudio();
        }
    }

}
