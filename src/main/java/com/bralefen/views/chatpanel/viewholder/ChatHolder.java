/*
 * Binds one chat-panel message row: the level and design card, guard, noble and VIP badges,
 * avatar, nickname, message text with @-mention colouring and trailing taillight images, and a
 * bubble background picked by message style. onCreate must run first to look up the views;
 * onSetValues then calls setMsgContent, setUserIcon, setUserName and setMsgBubble in that order.
 * The text colour and the bubble both depend on whether AppResLocalMgr returns a local bubble path
 * for the same msgStyle. Clicking the avatar or the nickname posts the author to the default event
 * bus.
 */
package com.bralefen.views.chatpanel.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.proom.view.gif.SpanUtilsKt;
import com.bralefen.push.chat.spannablehelper.ChatPanelHolderUtils;
import com.bralefen.push.chat.spannablehelper.TypeChatHelper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.NinePatchBuilder;
import com.bralefen.yuewan.level.UserLevelManager;
import com.bralefen.yuewan.level.UserLevelViewNew;

import pl.droidsonroids.gif.GifDrawable;

public class ChatHolder extends ItemViewHolder<BaseChatText> {

	private static final String TAG = "ChatHolder";

	private static final String AT = "@";
	private static final String AT_MYSELF = "@我 ";
	/**
	 * An appointUid equal to this value means the message is not an @-mention, so setMsgContent
	 * takes the plain branch.
	 */
	private static final int DO_NOT_AT = 0;

	private TypeChatHelper chatHelper = new TypeChatHelper();


	private UserLevelViewNew mLevelView;
	private SimpleDraweeView nobilityView;
	private SimpleDraweeView mIvUserIcon, mIvLeftBottom, mIvRightTop, mVipLevel;
	private TextView mTvUserName;
	private SimpleDraweeView mDesignCard;
	private ImageView mGuardView;
	private TextView mCommentText;

	private static final int USER_LEVEL_WIDTH = 38;
	private static final int GUARD_ICON_WIDTH = 20;
	private static final int USER_ICON_WIDTH = 30;
	private static final int TOTAL_WIDTH = 260;
	private static final int NICK_NAME_MARGIN = 4;
	private static final int LEVEL_VIEW_MARGIN = 4;
	private static final int DESIGN_CARD_WIDTH = 64;
	private static final int DESIGN_CARD_MARGIN = 6;

	private int dp2px(int dp) {
		// Uses the application's display metrics and truncates. For example, 38 dp at density 2.75
		// gives 104.5, which becomes 104 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseApplication.getContext().getResources()
				.getDisplayMetrics());
	}

	@Override
	public int getLayoutId() {
		return R.layout.x8;
	}

	@Override
	public void onCreate(int type) {
		// All lookups must happen here, before onSetValues, which uses these fields without null
		// checks (except mGuardView).
		mLevelView = getView().findViewById(R.id.V6);
		mDesignCard = getView().findViewById(R.id.L6);
		mCommentText = getView().findViewById(R.id.K6);
		mIvUserIcon = getView().findViewById(com.fentavex.miyu.R.id.iv_userIcon);
		mTvUserName = getView().findViewById(R.id.PP);
		mIvLeftBottom = getView().findViewById(R.id.al);
		mIvRightTop = getView().findViewById(R.id.il);
		mGuardView = getView().findViewById(R.id.S6);

		nobilityView = getView().findViewById(R.id.vr);
		mVipLevel = (SimpleDraweeView) getView().findViewById(R.id.DS);
	}

	private SpannableStringBuilder getChatText(ChatMsg chatMsg) {
		// The author line gets a UserProfileClickableSpan carrying the author and the no_reg_user
		// value, the span type that ChatTouchListener passes to TouchUtils.
		return chatHelper.buildClickableAuthorLine(chatMsg, new UserProfileClickableSpan(chatMsg.mAuthorBean, chatMsg.no_reg_user));
	}

	@Override
    public void onSetValues(BaseChatText item, PositionInfo position) {
		ChatPanelHolderUtils.setLevelAndDesignCard(mLevelView, mDesignCard, item);
        // The guard badge is only updated for ChatMsg items and only when the layout has that
        // view.
        if (item instanceof ChatMsg && mGuardView != null) {
            if (((ChatMsg) item).is_guard) {
                mGuardView.setVisibility(View.VISIBLE);
            } else {
                mGuardView.setVisibility(View.GONE);
            }
        }

		if (item.mAuthorBean != null
				&& item.mAuthorBean.new_noble != null
				&& item.mAuthorBean.new_noble.my_privilege != null) {
            // Visibility depends only on the entry under key "1" having an icon. The key "12"
            // entry only chooses which image is loaded, so a "12" entry without a usable "1" entry
            // loads the local drawable into a hidden view.
            NewNobleBean.PrivilegeBean baptize = item.mAuthorBean.new_noble.my_privilege.get("1");
            NewNobleBean.PrivilegeBean invisible = item.mAuthorBean.new_noble.my_privilege.get("12");
            if (baptize != null && !TextUtils.isEmpty(baptize.icon)){
                nobilityView.setVisibility(View.VISIBLE);
            } else {
                nobilityView.setVisibility(View.GONE);
            }

            if (invisible != null) {
                FrescoImageLoader.getInstance().loadResourceId(nobilityView, R.drawable.yj);
            } else if (baptize != null && !TextUtils.isEmpty(baptize.icon)) {
                FrescoImageLoader.getInstance().loadWithDefaults(nobilityView, baptize.icon);
            }
        } else {
			// With no privilege map at all, the badge is hidden.
			nobilityView.setVisibility(View.GONE);
		}
		if (item.mAuthorBean != null && !TextUtils.isEmpty(item.mAuthorBean.vip_icon)) {
			FrescoImageLoader.getInstance().loadWithDefaults(mVipLevel, item.mAuthorBean.vip_icon);
			mVipLevel.setVisibility(View.VISIBLE);
		} else {
			mVipLevel.setVisibility(View.GONE);
		}

        // This cast is unconditional, so every item bound by this holder must be a ChatMsg.
        ChatMsg chatMsg = (ChatMsg) item;

        setMsgContent(chatMsg);

        setUserIcon(item);
        setUserName(item);

        setMsgBubble(chatMsg);
    }

	/** 是否有本地对应 msgStyle 的bubble图 */
	private boolean isHaveLocalMsgBubbleFile(String msgStyle) {
		String path = AppResLocalMgr.getInstance().getMessageBubbleByType(msgStyle);
		return !TextUtils.isEmpty(path);
	}

	/*
		被 @ 的是自己时，将 "@昵称 {消息内容}" 改为 "@我 {消息内容}"；第一个空格前的部分使用 appointColor 着色
	 */

	private void setMsgContent(ChatMsg chatMsg) {
		// Plain branch: no @ target. When a local bubble exists, a parseable generalColor is used.
		// A bad colour string is logged to file and leaves the previous text colour in place, and
		// in every other case the text is white.
		if (chatMsg.appointUserInfo == null || chatMsg.appointUserInfo.appointUid == DO_NOT_AT) {
			if (isHaveLocalMsgBubbleFile(chatMsg.msgStyle)) {
				if (!TextUtils.isEmpty(chatMsg.generalColor)) {
					try {
						mCommentText.setTextColor(Color.parseColor(chatMsg.generalColor));
					} catch (Exception e) {
						HLog.write2File(TAG, "Color.parseColor generalColor::" + " "
								+ chatMsg.generalColor + "message:: " + e.getMessage());
					}
				} else {
					mCommentText.setTextColor(Color.WHITE);
				}
			} else {
				mCommentText.setTextColor(Color.WHITE);
			}

			SpannableStringBuilder chatTextSpan = new SpannableStringBuilder(chatMsg.content);

			setTaillights(chatMsg, chatTextSpan);
			mCommentText.setText(chatTextSpan);

		} else {

			// Mention branch: the text up to the first space, the @nickname part, is coloured with
			// appointColor and the rest with the common colour. A message with no space gives
			// iBlank 0, so no part gets appointColor.
			String msg = chatMsg.text;
			int iBlank = 0;

			if (!TextUtils.isEmpty(msg)) {
				iBlank = msg.indexOf(" ");
			}

			if (iBlank < 0) {
				iBlank = 0;
			}

			String fullAtNick = msg;
			// When the current user is the target, the nickname is swapped for "@我 ". For example,
			// "@Ann hi" has its first space at 4, so the result is "@我 " + " hi" = "@我  hi". The
			// first space is then recomputed as 2, so only "@我" gets appointColor.
			if (UserUtilsLite.getUid().equals(String.valueOf(chatMsg.appointUserInfo.appointUid)) && !TextUtils.isEmpty(msg)) {
				fullAtNick = AT_MYSELF + msg.substring(iBlank);
			}

			if (!TextUtils.isEmpty(fullAtNick)) {
				// Recomputed because the prefix may have changed, which moves the first space.
				iBlank = fullAtNick.indexOf(" ");
			}

			if (iBlank < 0) {
				iBlank = 0;
			}

			SpannableStringBuilder chatTextSpan = new SpannableStringBuilder(fullAtNick);
			// This parse is not caught, so appointColor must be a valid colour string. The same
			// applies to a set generalColor below whenever a local bubble exists; an empty one
			// leaves the text white, as in the plain branch.
			chatTextSpan.setSpan(new ForegroundColorSpan(Color.parseColor(chatMsg.appointColor)), 0, iBlank,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			// White unless a local bubble exists and generalColor is set, which matches the plain
			// branch's defaults.
			int commonTextColor = Color.WHITE;
			if (isHaveLocalMsgBubbleFile(chatMsg.msgStyle) && !TextUtils.isEmpty(chatMsg.generalColor)) {
				commonTextColor = Color.parseColor(chatMsg.generalColor);
			}

			chatTextSpan.setSpan(new ForegroundColorSpan(commonTextColor), iBlank, chatTextSpan.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			setTaillights(chatMsg, chatTextSpan);
			mCommentText.setText(chatTextSpan);
		}
	}

	private void setTaillights(ChatMsg chatMsg, SpannableStringBuilder chatTextSpan) {
		// Appends one image span per non-empty taillight name that AppResLocalMgr resolves to a
		// local path. Names without a path are skipped.
		if (chatMsg.taillightsList != null && !chatMsg.taillightsList.isEmpty()) {
			for (int s = 0; s < chatMsg.taillightsList.size(); s++) {
				// Each taillight has its own try, so one bad file is logged and the remaining ones
				// are still appended.
				try {
					String taillight = chatMsg.taillightsList.get(s);
					if (!TextUtils.isEmpty(taillight)) {
                        // The name is split on literal dots, and the last piece decides the type.
                        // For example, "star.v2.gif" ends in "gif" and is loaded as an animated
                        // GifDrawable.
                        String[] nameArray = TextUtils.split(taillight, "\\.");
						String taillightsPath = AppResLocalMgr.getInstance().getTaillightName(taillight);
						if (!TextUtils.isEmpty(taillightsPath)) {
                            if (TextUtils.equals("gif", nameArray[nameArray.length - 1])) {//动态图
                                GifDrawable drawable = new GifDrawable(taillightsPath);
                                // GIFs always get 3 dp margins on both sides. Only a static image
                                // in the first slot gets a wider 6 dp first margin.
                                CharSequence span = SpanUtilsKt.createResizeSpannableWithMargins(drawable, chatTextSpan, DensityUtil.dip2px(3.0F), DensityUtil.dip2px(3.0F));
								chatTextSpan.append(span);
                            } else {//静态图
                                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                                // Setting both densities makes BitmapFactory scale the image by
                                // target/480. For example, a 90 px image on a 320 dpi screen
                                // decodes to 60 px.
                                bitmapOptions.inDensity = 480;
                                bitmapOptions.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;
                                Bitmap taillightsBitmap = BitmapFactory.decodeFile(taillightsPath, bitmapOptions);
                                BitmapDrawable taillightBitmapDrawable = new BitmapDrawable(null, taillightsBitmap);
                                CharSequence span = SpanUtilsKt.createResizeSpannableWithMargins(taillightBitmapDrawable, chatTextSpan, s == 0 ? DensityUtil.dip2px(6.0F) : DensityUtil.dip2px(3.0F), DensityUtil.dip2px(3.0F));
								chatTextSpan.append(span);
                            }
						}
					}
				} catch (Exception e) {
					LivingLog.logTag(TAG, "setTaillights error : " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A bubble path for msgStyle gives a stretchable bubble plus optional corner images. Otherwise
	 * the default background is used and both corners are hidden.
	 */
	private void setMsgBubble(ChatMsg chatMsg) {
		String msgType = chatMsg.msgStyle;
		String path = AppResLocalMgr.getInstance().getMessageBubbleByType(msgType);
		if (!TextUtils.isEmpty(path)) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The same 480-based density scaling as the static taillights, so bubble art matches
			// them on every screen density.
			options.inDensity = 480;
			options.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;

            Bitmap messageBubbleBitmap = BitmapFactory.decodeFile(path, options);
			// NinePatchBuilder builds a stretchable drawable from the decoded bitmap, so the
			// bubble can resize around text of any length.
			NinePatchDrawable ninePatchDrawable = new NinePatchBuilder(mCommentText.getResources(), messageBubbleBitmap)
					.addXCenteredRegion(1)
					.addYCenteredRegion(1).build();
			mCommentText.setBackground(ninePatchDrawable);

			String leftImgResPath = AppResLocalMgr.getInstance().getLeftBottomImgByType(msgType);
			String rightImgResPath = AppResLocalMgr.getInstance().getRightTopImgByType(msgType);

			// INVISIBLE rather than GONE keeps the corner views' space in the layout whether or
			// not an image is shown.
			mIvLeftBottom.setVisibility(TextUtils.isEmpty(leftImgResPath) ? View.INVISIBLE : View.VISIBLE);
			mIvRightTop.setVisibility(TextUtils.isEmpty(rightImgResPath) ? View.INVISIBLE : View.VISIBLE);
			if (!TextUtils.isEmpty(leftImgResPath)) {
				FrescoImageLoader.getInstance().loadWithDefaults(mIvLeftBottom, FrescoImageLoader.ensureFileScheme(leftImgResPath));
			}

			if (!TextUtils.isEmpty(rightImgResPath)) {
				FrescoImageLoader.getInstance().loadWithDefaults(mIvRightTop, FrescoImageLoader.ensureFileScheme(rightImgResPath));
			}
		} else {
			mCommentText.setBackground(getContext().getResources().getDrawable(R.drawable.cd));
			mIvLeftBottom.setVisibility(View.INVISIBLE);
			mIvRightTop.setVisibility(View.INVISIBLE);
		}
	}


	private void setUserIcon(BaseChatText value) {

		// A key "12" privilege entry replaces the avatar with a local drawable. With no privilege
		// map the rounded avatar is used, and with no author nothing is loaded.
		if (value.mAuthorBean != null && value.mAuthorBean.new_noble != null && value.mAuthorBean.new_noble.my_privilege != null) {
			NewNobleBean.PrivilegeBean invisibleNoble = value.mAuthorBean.new_noble.my_privilege.get("12");

			if (invisibleNoble != null) {
				FrescoImageLoader.getInstance().loadResourceId(mIvUserIcon, R.drawable.xj);
			} else {
				FrescoImageLoader.getInstance().loadRounded(mIvUserIcon, value.mAuthorBean.avatar);
			}
		} else if (value.mAuthorBean != null) {
			FrescoImageLoader.getInstance().loadRounded(mIvUserIcon, value.mAuthorBean.avatar);
		}

		// The listener captures this item, and a null author is ignored by openUserInfoCard.
		mIvUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tracker.onClick(view);
				openUserInfoCard(value.mAuthorBean);
			}
		});
	}

	private void setUserName(BaseChatText value) {

		mTvUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				openUserInfoCard(value.mAuthorBean);
			}
		});

		// Clearing the shader first matters because a recycled view could otherwise keep a
		// previous row's gradient on a name without the key "9" entry.
		mTvUserName.getPaint().setShader(null);
		mTvUserName.setText(value.mAuthorBean != null ? value.mAuthorBean.nickname : "");
		if (value.mAuthorBean != null
				&& value.mAuthorBean.new_noble != null
				&& value.mAuthorBean.new_noble.my_privilege != null) {
			NewNobleBean.PrivilegeBean visibleNoble = value.mAuthorBean.new_noble.my_privilege.get("9");
			NewNobleBean.PrivilegeBean invisibleNoble = value.mAuthorBean.new_noble.my_privilege.get("12");

			// The gradient applies only with a key "9" entry and no key "12" entry.
			if (visibleNoble != null && invisibleNoble == null) {
				int[] positions = {Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
				float[] positions2 = {0f, 0.5f, 1f};
				float textSize = mTvUserName.getPaint().getTextSize();
				// Approximates the text width as character count times text size. For example, 5
				// characters at 42 px gives a 210 px gradient, and CLAMP holds the end colour past
				// that.
				float textLength = mTvUserName.getText().length() * textSize;
				LinearGradient shader = new LinearGradient(0, 0, textLength, 0, positions, positions2,
						Shader.TileMode.CLAMP);
				mTvUserName.getPaint().setShader(shader);
			}
		}

	}

	private void openUserInfoCard(AuchorBean author) {
		if (author != null) {
			// Receivers of AuchorBean events on the default bus get the author.
			EventBusManager.getInstance().getDefaultBus().post(author);
		}
	}

	/**
	 * Returns true if a local level icon exists. Only when no local file is found is the level's
	 * icon URL checked, and a non-empty URL also returns true.
	 */
	private boolean haveLevel(int level) {
		String resPath = AppResLocalMgr.getInstance().getLevelIconLocalPath(level);
		String localPath = "";
		String level_url = "";
		if (!TextUtils.isEmpty(resPath)) {
			localPath = FrescoImageLoader.ensureFileScheme(resPath);
		} else {
			level_url = UserLevelManager.getInstance().getLevelIcon(level);
		}
		if (!TextUtils.isEmpty(localPath)) {
			return true;
		}
		if (!TextUtils.isEmpty(level_url)) {
			return true;
		}
		return false;
	}

	public static class ChatTouchListener implements View.OnTouchListener {
		/**
		 * Holds the last touch-down time between events. TouchUtils reports a new time through
		 * updateTouchDownTime, and the stored value is passed back on the next call.
		 */
		private long startTime = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return TouchUtils.onTouch(v, startTime, event, new TouchUtils.Listener() {

				@Override
				public void updateTouchDownTime(long time) {
					startTime = time;
				}
			}, new Class[]{UserProfileClickableSpan.class});
		}
	}
}
