/*
 * Builds a rounded white card in code: avatar, nickname, a round play button with a duration label
 * beneath it, and two corner icons. bindMatch fills it from a MatchListBean and returns the play
 * button and both icons to their idle state. The play button's pulsing loop is controlled by a
 * Boolean tag on playIcon, which startPlayingAnimation sets and stopPlayingAnimation clears. The
 * corner icons are public and start hidden by both alpha and scale, so their owner animates them
 * in.
 */
package com.pelmevio.shengjian.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevio.shengjian.bean.AudioMatchInfo;

/**
 * 声鉴卡片：头像、昵称、剩余秒数、播放按钮；badgeIcon/decorIcon 为左/右滑倾向提示图标
 */
public class SwipeStackItemView extends FrameLayout {

    /**
     * The last bound item; getAudioUrl reads from it and returns null before the first bind.
     */
    public AudioMatchInfo.MatchListBean matchInfo;
    public ImageView playIcon;
    /**
     * Sits in the top-end corner; decorIcon sits in the top-start corner with the same 56 dp size
     * and 16 dp margins.
     */
    public ImageView badgeIcon;
    public ImageView decorIcon;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView durationView;
    /**
     * The value last passed to setDurationSeconds, which may differ from matchInfo.duration if the
     * owner updates it after binding.
     */
    private int durationSeconds;

    public SwipeStackItemView(Context context) {
        this(context, null);
    }

    public SwipeStackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(16));
        setBackground(background);

        avatarView = new SimpleDraweeView(context);
        LayoutParams avatarParams = new LayoutParams(dp(96), dp(96), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // The nickname's 148 dp top margin places it 12 dp below this 96 dp avatar (40 + 96 + 12).
        avatarParams.topMargin = dp(40);
        addView(avatarView, avatarParams);

        nicknameView = new TextView(context);
        nicknameView.setTextColor(Color.parseColor("#333333"));
        nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        nicknameView.setSingleLine(true);
        nicknameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        nameParams.topMargin = dp(148);
        addView(nicknameView, nameParams);

        playIcon = new ImageView(context);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        GradientDrawable playBackground = new GradientDrawable();
        playBackground.setShape(GradientDrawable.OVAL);
        playBackground.setColor(Color.parseColor("#B44CFF"));
        playIcon.setBackground(playBackground);
        playIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams playParams = new LayoutParams(dp(64), dp(64), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The button sits 56 dp above the bottom and the duration label 24 dp above it, so the
        // label appears below the button.
        playParams.bottomMargin = dp(56);
        addView(playIcon, playParams);

        durationView = new TextView(context);
        durationView.setTextColor(Color.parseColor("#ACA3B6"));
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams durationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        durationParams.bottomMargin = dp(24);
        addView(durationView, durationParams);

        badgeIcon = new ImageView(context);
        badgeIcon.setImageResource(android.R.drawable.btn_star_big_on);
        LayoutParams badgeParams = new LayoutParams(dp(56), dp(56), Gravity.END | Gravity.TOP);
        badgeParams.setMargins(dp(16), dp(16), dp(16), dp(16));
        addView(badgeIcon, badgeParams);

        decorIcon = new ImageView(context);
        decorIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        LayoutParams decorParams = new LayoutParams(dp(56), dp(56), Gravity.START | Gravity.TOP);
        decorParams.setMargins(dp(16), dp(16), dp(16), dp(16));
        addView(decorIcon, decorParams);

        // Hidden by both alpha and zero scale, so showing an icon requires restoring all three
        // values.
        hideIcon(badgeIcon);
        hideIcon(decorIcon);
    }

    private void hideIcon(View icon) {
        icon.setAlpha(0);
        icon.setScaleX(0);
        icon.setScaleY(0);
    }

    private int dp(float value) {
        // Truncates toward zero; 16 dp at density 2.625 becomes 42 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 卡片占满可用宽度，高宽比 5:4，不超过可用高度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 800 px gives 1000 px; under AT_MOST 900 it is clamped to 900. The width is
        // used as given whatever its mode.
        int height = width * 5 / 4;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // Both specs are exact, so FrameLayout places the children inside this fixed card size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void bindMatch(AudioMatchInfo.MatchListBean item) {
        matchInfo = item;
        // An empty avatar sets a null URI, so a view bound again does not keep the previous image.
        if (!TextUtils.isEmpty(item.avatar)) {
            avatarView.setImageURI(item.avatar);
        } else {
            avatarView.setImageURI((String) null);
        }
        nicknameView.setText(item.nickname);
        // Rebinding cancels any running pulse and shows the play image again.
        stopPlayingAnimation();
        setDurationSeconds(item.duration);
        hideIcon(badgeIcon);
        hideIcon(decorIcon);
    }

    public String getAudioUrl() {
        return matchInfo != null ? matchInfo.audio_url : null;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int seconds) {
        durationSeconds = seconds;
        durationView.setText(seconds + "s");
    }

    /**
     * 开始播放：按钮显示暂停图标，并持续轻微缩放
     */
    public void startPlayingAnimation() {
        // Each cycle scales up to 1.1 over 400 ms, then back to 1 over 400 ms, and restarts only
        // if the tag is still TRUE; every restart shows the pause image again.
        showPausedIcon();
        playIcon.animate().cancel();
        playIcon.animate().scaleX(1.1f).scaleY(1.1f).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                playIcon.animate().scaleX(1f).scaleY(1f).setDuration(400).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (playIcon.getTag() == Boolean.TRUE) {
                            startPlayingAnimation();
                        }
                    }
                });
            }
        });
        // Set after scheduling the animation; the end actions run later, so by then they see TRUE
        // unless stopPlayingAnimation has cleared it.
        playIcon.setTag(Boolean.TRUE);
    }

    public void stopPlayingAnimation() {
        // The tag is cleared before cancelling, so the loop cannot restart even if a cycle's end
        // action still runs.
        playIcon.setTag(Boolean.FALSE);
        playIcon.animate().cancel();
        playIcon.setScaleX(1f);
        playIcon.setScaleY(1f);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
    }

    public void showPausedIcon() {
        playIcon.setImageResource(android.R.drawable.ic_media_pause);
    }
}
