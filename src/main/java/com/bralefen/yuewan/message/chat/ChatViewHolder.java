/*
 * Base view holder for one chat message row; subclasses supply and fill the inner content layout.
 * setIsLeft sets the side before getLayoutId picks the row layout, and onCreate then resets isLeft
 * from the layout id it receives. onCreate binds the shared views, inflates the subclass content
 * into the content container and sets its background. onSetValues stores the message, lets the
 * subclass fill the content, then sets the time header, avatar and send-status icons. Avatar taps
 * open a profile unless the peer is a mystery user.
 */
package com.bralefen.yuewan.message.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.user.UserDetailActivity;

public abstract class ChatViewHolder<T extends XMessage> extends ItemViewHolder<XMessage> {
	protected boolean isLeft;
	protected boolean contentRootNeedBg = true;
	protected ViewGroup content;
	TextView date;
	View dividerView;
	public boolean isFromMystery;
	SimpleDraweeView avatar;
	ImageView sendFailed;
	View sending_ic;
	protected T mMessage;
	protected int position;
	public Conversation conversation;

	public void setIsLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	abstract protected int getContentLayoutId();

	abstract protected void initConetentView(View parent);

	@Override
	public int getLayoutId() {
		return isLeft ? R.layout.o9 : R.layout.p9;
	}

	@Override
	public void onCreate(int layoutId) {
		// A layout id of 1000 or more makes this a left-side row. This overrides setIsLeft and
		// decides the bubble drawable and whether send status is shown.
		isLeft = layoutId >= 1000;
		date = getView().findViewById(R.id.k9);
		dividerView = getView().findViewById(R.id.Sa);
		avatar = getView().findViewById(R.id.y2);
		content = getView().findViewById(R.id.D8);
		sendFailed = getView().findViewById(R.id.qG);
		sending_ic = getView().findViewById(R.id.xG);

		// A content layout id of 0 or less skips inflation, but initConetentView still runs, so
		// such subclasses can build the content themselves.
		if (getContentLayoutId() > 0) {
			LayoutInflater.from(getContext()).inflate(getContentLayoutId(), content, true);
		}
		initConetentView(content);

		// contentRootNeedBg is read only here, so a subclass must set it false before onCreate to
		// get the plain color instead of the side-specific bubble.
		if (contentRootNeedBg) {
			if (isLeft) {
				content.setBackgroundResource(R.drawable.h3);
			} else {
				content.setBackgroundResource(R.drawable.k3);
			}
		} else {
			content.setBackgroundResource(R.color.e6);
		}

		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tracker.onClick(view);
				if (mMessage != null) {
					// Own messages open the current user's profile. Incoming ones open the
					// sender's profile unless the conversation has mystery == 1 or isFromMystery
					// is set; in that case a short toast is shown instead. getContext() must be an
					// Activity for the cast.
					if (mMessage.selfUser != null && mMessage.selfSend) {
						UserDetailActivity.start((Activity) getContext(), mMessage.selfUser.getUserId(), mMessage.selfUser.getNickName());
					} else if (mMessage.sendUser != null && !mMessage.selfSend) {
						boolean isMystery = false;
						if (conversation != null && conversation.mystery == 1) {
							isMystery = true;
						}
						if (isMystery || isFromMystery) {
							ToastUtils.showShortToast(getContext(), "神秘人拒绝你的访问哦~");
						} else {
							UserDetailActivity.start((Activity) getContext(), mMessage.sendUser.getUserId(), mMessage.sendUser.getNickName());
						}
					}
				}
			}
		});
	}

	void updateSendStatus(XMessage message) {
		// 0: sending, 1: sent, 2: failed; other states leave the views as they are
		switch (message.sendStatus) {
			case 0:
				ViewUtils.setInvisible(sendFailed);
				ViewUtils.setVisible(sending_ic);
				break;
			case 1:
				ViewUtils.setInvisible(sendFailed);
				ViewUtils.setInvisible(sending_ic);
				break;
			case 2:
				ViewUtils.setVisible(sendFailed);
				ViewUtils.setInvisible(sending_ic);
				break;
		}
	}

	@Override
	public void onSetValues(XMessage value, PositionInfo position, Object object) {
		onSetValues(value, position);
	}

	abstract protected void setContentValue(T value, int position);

	@Override
	public void onSetValues(final XMessage value, final PositionInfo position) {
		// The cast is unchecked, so the adapter must bind each holder only to messages of its
		// subclass's type, or the call into setContentValue fails.
		mMessage = (T) value;
		this.position = position.getPosition();
		setContentValue((T) value, position.getPosition());

		// unusedFlag decides whether this row shows the formatted time header.
		if (value.unusedFlag) {
			date.setVisibility(View.VISIBLE);
			date.setText(MessageUtils.formatChatTime(value.time));
		} else {
			date.setVisibility(View.GONE);
		}
		// For incoming messages, the avatar source is chosen in order: isFromMystery gives a fixed
		// URL, then the conversation cover, then the sender's avatar. selfUser or sendUser must be
		// non-null on the branch that reads it.
		if (value.selfSend) {
			FrescoImageLoader.getInstance().loadRounded(avatar, value.selfUser.getAvatarUrl());
		} else {
			if (isFromMystery) {
				FrescoImageLoader.getInstance().loadRounded(avatar, "http://mystery");
			} else if (conversation != null) {
				FrescoImageLoader.getInstance().loadRounded(avatar, conversation.cover);
			} else {
				FrescoImageLoader.getInstance().loadRounded(avatar, value.sendUser.getAvatarUrl());
			}
		}
		// Send status applies only to right-side rows; left rows always hide both icons.
		if (!isLeft) {
			updateSendStatus(value);
		} else {
			ViewUtils.setInvisible(sendFailed);
			ViewUtils.setInvisible(sending_ic);
		}
		// This click only records the tap with Tracker, and the listener is replaced on every
		// bind.
		sendFailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tracker.onClick(view);
			}
		});
	}

}
