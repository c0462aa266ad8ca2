/*
 * One face of the gift barrage. It shows the sender's avatar and nickname, up to three receiver
 * names, the gift icon, a level badge and the combo counts. bindGift refreshes the sender,
 * receivers and icon only when the combo id changes, but it updates the receiver badge and the
 * counts on every call. playMultiply restarts the combo animation on multiplyView and reports its
 * end through OnAnimListener, which GiftBarrageAnimView uses to restart its countdown.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctions;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.views.RoundedImageView;

import java.util.List;

//礼物弹幕主体
public class GiftBarrageShowView extends LinearLayout {
	ImageView          levelIconView;
	TextView           nicknameView;
	TextView           nickname1View;
	RoundedImageView   avatarView;
	//接收礼物的用户名
	TextView           nickname2View;
	TextView           nickname3View;
	ImageView          receiverIconView;
	TextView           repeatCountView;
	//礼物图标
	SimpleDraweeView animIconView;
	//连击礼物数量
	GiftMultiplyView   multiplyView;
	private Animation multiplyAnim;
	//标示一组连击
	private String repeatId;

	public GiftBarrageShowView(Context context) {
		super(context);
		initViews(context);
	}

	public GiftBarrageShowView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public GiftBarrageShowView(Context context, @Nullable AttributeSet attrs,
	                           int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		inflate(context, R.layout.cd, this);
		avatarView = findViewById(R.id.Ae);
		receiverIconView = findViewById(R.id.Ce);
		nicknameView = findViewById(R.id.He);
		nickname2View = findViewById(R.id.Fe);
		nickname3View = findViewById(R.id.Ge);
		nickname1View = findViewById(R.id.Ee);
		animIconView = findViewById(R.id.ze);
		multiplyView = findViewById(R.id.dn);
		repeatCountView = findViewById(R.id.Be);
		levelIconView = findViewById(R.id.ye);
		// The custom font is optional. If none is available, the count keeps the layout's
		// typeface.
		Typeface typeface = GlobalFunctions.getFontDinBoldItalic();
		if(typeface != null) {
			repeatCountView.setTypeface(typeface);
		}
		initAnimation();
	}

	private void initAnimation() {
		// A linear interpolator is set in code, overriding any interpolator given in the animation
		// resource.
		multiplyAnim = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.M);
		multiplyAnim.setInterpolator(new LinearInterpolator());
		multiplyAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {

			}

			@Override public void onAnimationEnd(Animation animation) {
				if(listener != null) {
					listener.onAnimEnd();
				}
			}

			@Override public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Expects non-null mAuthorBean, mGiftBean, relativeInfo and customRepeat on the gift. The
	 * header reload is skipped while the combo id stays the same.
	 */
	public void bindGift(ChatGift gift) {
		AuchorBean mAuthorBean = gift.mAuthorBean;
		if(!TextUtils.equals(gift.mGiftBean.relativeInfo.repeatId, repeatId)) {
			repeatId = gift.mGiftBean.relativeInfo.repeatId;
			FrescoImageLoader.getInstance().loadRounded(avatarView, mAuthorBean.avatar);
			nicknameView.setText(mAuthorBean.nickname);
			FrescoImageLoader.getInstance().loadWithDefaults(animIconView, gift.mGiftBean.getAnimIcon());
			// All three receiver names are hidden before the loop, so a gift with fewer receivers
			// than the last one leaves no stale names.
			nickname1View.setVisibility(GONE);
			nickname2View.setVisibility(GONE);
			nickname3View.setVisibility(GONE);
			//更新用户昵称
			if (gift.receiver_ids != null) {
				// Only the first three receivers are shown. With five receivers, indices 3 and 4
				// are read but not displayed.
				for (int i = 0; i < gift.receiver_ids.size(); i++) {
					AuchorBean user = gift.receiver_ids.get(i);
					if (i == 0) {
						nickname1View.setText(user.nickname);
						nickname1View.setVisibility(VISIBLE);
					} else if (i == 1) {
						nickname2View.setText(user.nickname);
						nickname2View.setVisibility(VISIBLE);
					} else if (i == 2) {
						nickname3View.setText(user.nickname);
						nickname3View.setVisibility(VISIBLE);
					}

				}
			}
		}

		// Sending to everyone takes priority and shows one badge. Two or more named receivers show
		// another badge. With one receiver or none, the badge is hidden.
		if(gift.to_all){
			receiverIconView.setVisibility(VISIBLE);
			receiverIconView.setImageResource(R.drawable.Bd);
		} else {
			List<AuchorBean> receiverIds = gift.receiver_ids;
			if (receiverIds != null && receiverIds.size() > 1) {
				receiverIconView.setVisibility(VISIBLE);
				receiverIconView.setImageResource(R.drawable.Cd);
			} else {
				receiverIconView.setVisibility(GONE);
			}
		}
		GiftRelativeInfo giftInfo = gift.mGiftBean.relativeInfo;
		// When customRepeat is 10 and repeatNum is 1, the combo view shows 10 and the count text
		// is hidden. When customRepeat is 10 and repeatNum is 3, the text shows 10 and the combo
		// shows 3. When customRepeat is 1 or less, the text is hidden and the combo shows
		// repeatNum. The int cast wraps values above Integer.MAX_VALUE.
		long repeat = giftInfo.customRepeat.number;
		if(repeat > 1 && giftInfo.repeatNum == 1) {
			//自定义连击数量
			multiplyView.showCombo((int)repeat);
			repeatCountView.setVisibility(GONE);
		} else {
			//连击
			if(repeat > 1) {
				repeatCountView.setVisibility(VISIBLE);
				repeatCountView.setText(gift.mGiftBean.relativeInfo.customRepeat.number + "");
			} else {
				repeatCountView.setVisibility(GONE);
			}
			multiplyView.showCombo(gift.mGiftBean.relativeInfo.repeatNum);
		}
	}

	/**
	 * Clears only this view's own animation. An animation running on multiplyView keeps going.
	 */
	public void clearGiftAnimation() {
		clearAnimation();
	}

	/**
	 * Levels 0 and 1 share the first badge. Any value other than 0 to 3, including negative
	 * numbers and values above 4, gets the fourth badge.
	 */
	public void setLevelIcon(int level) {
		if (level == 0 || level == 1) {
			//lv.1
			levelIconView.setImageResource(R.drawable.I2);
		} else if (level == 2) {
			//lv.2
			levelIconView.setImageResource(R.drawable.J2);
		} else if (level == 3) {
			//lv.3
			levelIconView.setImageResource(R.drawable.K2);
		} else {
			//lv.4
			levelIconView.setImageResource(R.drawable.L2);
		}
	}

	//连击动画监听器
	interface OnAnimListener {
		void onAnimEnd();
	}
	/**
	 * Holds a single listener, which the setter replaces. When it is null, the end of the combo
	 * animation goes unreported.
	 */
	private OnAnimListener listener;

	public void setOnAnimListener(OnAnimListener listener) {
		this.listener = listener;
	}

	//播放连击数动画
	public void playMultiply(GiftBean gift) {
		multiplyView.showCombo(gift.relativeInfo.repeatNum);
		multiplyView.clearAnimation();
		multiplyView.startAnimation(multiplyAnim);
	}
}
