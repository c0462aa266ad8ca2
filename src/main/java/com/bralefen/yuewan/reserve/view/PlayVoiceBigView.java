/*
 * A tap-to-play voice bubble: a FrameLayout that builds its own play button, loading spinner, text
 * label and wave animation in code, and plays one local audio path through the MediaPlayerClient
 * instance. initData or prepareMediaPlay must set currentMusic first; until then, taps start
 * nothing. A tap stops the client if it is playing; otherwise it shows the spinner and starts
 * playback. playerListener then swaps the spinner back for the button, runs the animation, counts
 * down the remaining seconds in the label and resets everything at the end.
 */
package com.bralefen.yuewan.reserve.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.player.EasyPlayerListener;
import com.bralefen.main.media.player.MediaPlayerClient;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.ViewUtils;

public class PlayVoiceBigView extends FrameLayout {

	/**
	 * Audio to play on the next tap; null until initData receives non-null data.
	 */
	private LocalMediaData currentMusic;
	private MediaPlayerClient client;
	private ImageView playBtn;
	private ImageView playAnim;
	private ProgressBar mProgressBar;
	private TextView playTimeTV;

	public PlayVoiceBigView(@NonNull Context context) {
		super(context);
		init();
	}

	public PlayVoiceBigView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlayVoiceBigView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void initData(LocalMediaData data) {
		// A null argument leaves the previous audio and label as they were.
		if (data != null) {
			currentMusic = data;
			playTimeTV.setText("点击听TA说");
		}
	}

	/**
	 * Wraps path and duration in a fresh LocalMediaData and sets it through initData.
	 */
	public void prepareMediaPlay(String path,long duration,String soundUrl) {
		LocalMediaData data = new LocalMediaData();
		data.path = path;
		data.duration = duration;
		initData(data);
	}



	public void setPublishBg() {
		this.setBackgroundResource(R.drawable.voice_publish_bg);
	}

	public void initData(LocalMediaData data, String sex) {
		// Only the exact string "M" picks the male background; any other value, including null,
		// picks the female one.
		if (TextUtils.equals(sex, "M")) {
			this.setBackgroundResource(R.drawable.voice_bg_male);
		} else {
			this.setBackgroundResource(R.drawable.voice_bg_female);
		}
		initData(data);
	}

	public void clearVideo() {
		client.stop();
		clearMyAnimation();
	}

	private void clearMyAnimation() {
		// The cast relies on init having set voice_play_anim as playAnim's background; stop is
		// called only on a running animation.
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) playAnim.getBackground();
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
	}

	private void hideProgress() {
		ViewUtils.hide(mProgressBar);
		ViewUtils.show(playBtn);
	}

	private void showProgress() {
		ViewUtils.show(mProgressBar);
		ViewUtils.hide(playBtn);
	}

	private void init() {
		// Children are added in the order button, spinner, label, animation, and FrameLayout draws
		// later children above earlier ones.
		client = MediaPlayerClient.getInstance();
		playBtn = new ImageView(getContext());
		playBtn.setImageResource(R.drawable.voice_play_icon);
		LayoutParams lp = new LayoutParams(DensityUtil.dpToPx(26f), DensityUtil.dpToPx(26f));
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lp.leftMargin = DensityUtil.dpToPx(3f);
		playBtn.setLayoutParams(lp);
		addView(playBtn);

		mProgressBar = new ProgressBar(getContext());
		mProgressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.voice_loading_progress));
		LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// The negative margin shifts the spinner left so it sits over the button's place, which it
		// takes while loading.
		lp2.leftMargin = DensityUtil.dpToPx(-5f);
		mProgressBar.setLayoutParams(lp2);
		addView(mProgressBar);
		// Hidden until a play starts; showProgress and hideProgress swap it with the button.
		mProgressBar.setVisibility(View.GONE);

		playTimeTV = new TextView(getContext());
		playTimeTV.setTextColor(Color.parseColor("#ffffffff"));
		playTimeTV.setTextSize(14);
		LayoutParams lp3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER;
		lp3.leftMargin = getResources().getDimensionPixelSize(R.dimen.voice_time_left_margin);
		playTimeTV.setLayoutParams(lp3);
		addView(playTimeTV);

		playAnim = new ImageView(getContext());
		LayoutParams lp1 = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.voice_anim_width),
				getResources().getDimensionPixelSize(R.dimen.voice_anim_height));
		lp1.leftMargin = getResources().getDimensionPixelSize(R.dimen.voice_anim_left_margin);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		playAnim.setLayoutParams(lp1);
		playAnim.setBackgroundResource(R.drawable.voice_play_anim);
		addView(playAnim);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openVoice();
			}
		});
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openVoice();
			}
		});


	}

	private void openVoice() {
		// client comes from getInstance, so isPlaying is asked of that shared client, and a tap
		// while it plays stops it instead of starting this audio.
		if (client.isPlaying()) {
			client.stop();
		} else {
			if (currentMusic != null) {
				showProgress();
				client.play(currentMusic.path, playerListener, true, false);
			}
		}
	}

	private EasyPlayerListener<String> playerListener = new EasyPlayerListener<String>() {
		@Override
		public void onMediaStart() {
			hideProgress();
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) playAnim.getBackground();
			if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
				mAnimationDrawable.start();
			}
			playBtn.setImageResource(R.drawable.voice_pause_icon);
		}

		@Override
		public void onMediaProgress(int progress, int buffer, int max) {
			hideProgress();
			// Remaining time is max minus progress; for example, max 15000 and progress 4300 give
			// 10700, which refreshTime shows as "10s".
			long duration = max - progress;
			refreshTime(duration);
		}

		@Override
		public void onMediaEnd() {
			hideProgress();
			playBtn.setImageResource(R.drawable.voice_play_icon);
			playTimeTV.setText("点击听TA说");
			clearMyAnimation();
		}
	};

	private void refreshTime(long time) {
		// Integer division drops the fraction, so 999 shows as "0s".
		playTimeTV.setText(time / 1000 + "s");
	}
}
