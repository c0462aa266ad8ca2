/*
 * Filters incoming push messages against the user's notification options and merges bursts of
 * praise, forward, comment and follow pushes into one notification per window. onPushMessage
 * rewrites the text, id and tag of each accepted message, keeps the latest bean of each merged
 * kind, and counts arrivals. A Timer task started by start() later hands a stored bean to the
 * TogetherNotificationCallback if more messages arrived. Individually shown comment and official
 * notifications have their ids recorded so the clear methods can cancel them through
 * Utils.cancelNotification. Both onPushMessage and the timer thread write the counters.
 */
package com.bralefen.push.core;

import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushSecrateBean;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushMsgTogether {

	private static PushMsgTogether instance;
	
	private static final String KEY_PRAISE_TIME = "push_time_praise";
	private static final String KEY_FORWARD_TIME = "push_time_forward";
	private static final String KEY_COMMENT_TIME = "push_time_comment";
	private static final String KEY_P2P_TIME = "push_time_p2p";
	private static final String KEY_FOLLOW_TIME = "push_time_follow";
	private static final String KEY_OFFICIAL_TIME = "push_time_official";
	
	/**
	 * Fixed ids give each merged kind the same notification id every time.
	 */
	public static final int PRAISE_MESSAGE_ID = 631143817;
	public static final int FORWARD_MESSAGE_ID = 2030699608;
	public static final int COMMENT_MESSAGE_ID = -636723214;
	public static final int FOLLOW_MESSAGE_ID = 1111;
	
	private PushNotificationBean praiseBean;
	private PushNotificationBean forwardBean;
	private PushCommentBean commentBean;
	private PushFollowerBean followerBean;

	/**
	 * Ids of comments shown one by one. Copy-on-write lets a clear iterate while new pushes are
	 * being added.
	 */
	private CopyOnWriteArrayList<Integer> commentIds = new CopyOnWriteArrayList<Integer>();
	private CopyOnWriteArrayList<Integer> officialIds = new CopyOnWriteArrayList<>();
	
	/**
	 * Each kind has a countdown of timer ticks and an arrival count. A count of -1 means idle, so
	 * the next message is shown at once. A count of 0 means a window is open with nothing held,
	 * and 1 or more counts messages held since the window opened or last flushed.
	 */
	private int praiseCountdown = 10;
	private int praiseCount = -1;
	
	private int forwardCountdown = 10;
	private int forwardCount = -1;
	
	private int commentCountdown = 10;
	private int commentCount = -1;
	
	private int followCountdown = 10;
	private int followCount = -1;
	
	private TogetherNotificationCallback callback;
	
	synchronized public static PushMsgTogether getInstance(){
		if (instance == null) {
			instance = new PushMsgTogether();
		}
		return instance;
	}
	
	private Timer timer;
	/**
	 * With a 60000 ms period and countdowns starting at 10, the first check runs on the eleventh
	 * tick, about 11 minutes after start(), and each later check comes 11 ticks after the one
	 * before.
	 */
	private int intervalMs = 60000;

    private void notifyCallback(BasePushMessage msg){
        if (callback != null) callback.onNotify(msg);
    }

	/**
	 * There is one task instance, and Timer rejects scheduling a TimerTask twice, so start() can
	 * succeed only once per instance.
	 */
	private TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			
			// Example for praise: messages at minutes 0, 2 and 3 set the count to 0 (shown), then
			// 1, then 2. At the check, the minute-3 bean with the count text is notified and the
			// count drops to 0. A window that ends with nothing held resets the count to -1.
			if(praiseCountdown == 0){
				if(praiseCount >= 1){
					notifyCallback(praiseBean);
					// Resets to 0 rather than -1, so a message right after a flush is held instead
					// of shown at once.
					praiseCount = 0;
					praiseCountdown = 10;
				}else{
					praiseCount = -1;
					praiseCountdown = 10;
				}
			}else{
				praiseCountdown--;
			}

			
			if(forwardCountdown == 0){
				if(forwardCount >= 1){
					notifyCallback(forwardBean);
					forwardCount = 0;
					forwardCountdown = 10;
				}else{
					forwardCount = -1;
					forwardCountdown = 10;
				}
			}else{
				forwardCountdown--;
			}
			
			if(commentCountdown == 0){
				if(commentCount >= 1){
					notifyCallback(commentBean);
					commentCount = 0;
					commentCountdown = 10;
				}else{
					commentCount = -1;
					commentCountdown = 10;
				}
			}else{
				commentCountdown--;
			}
			
			if(followCountdown == 0){
				if(followCount >= 1){
					notifyCallback(followerBean);
					followCount = 0;
					followCountdown = 10;
				}else{
					followCount = -1;
					followCountdown = 10;
				}
			}else{
				followCountdown--;
			}
		}
	};

	/**
	 * Cancels the merged comment notification and each individually shown comment, then forgets
	 * their ids.
	 */
	public void clearCommentIds(){
		Utils.cancelNotification(KEY_COMMENT_TIME, COMMENT_MESSAGE_ID);
		for (int id : commentIds) {
			Utils.cancelNotification(KEY_COMMENT_TIME, id);
		}		
		commentIds.clear();
	}
	
	public void clearFollowTime(){
        	Utils.cancelNotification(KEY_FOLLOW_TIME, FOLLOW_MESSAGE_ID);
	}
	
	public void clearForwardTime(){
        	Utils.cancelNotification(KEY_FORWARD_TIME, PRAISE_MESSAGE_ID);
        	Utils.cancelNotification(KEY_FORWARD_TIME, FORWARD_MESSAGE_ID);
	}
	
	public void clearOfficialIds() {
        // Copy-on-write gives the loop a snapshot, and the lock keeps concurrent calls to this
        // method from interleaving.
        synchronized (officialIds) {
            for (int id : officialIds) {
                Utils.cancelNotification(KEY_OFFICIAL_TIME, id);
            }
            officialIds.clear();
        }	    
	}

	/**
	 * Returns false when a type's option is off or a message is being held for merging. It returns
	 * true otherwise, including for a null message, unknown types and the first merged message of
	 * a window. Each handled type must arrive as its matching bean subclass, or the cast throws
	 * ClassCastException.
	 */
	public boolean onPushMessage(BasePushMessage msg) {
		if (null == msg)
			return true;
		switch (msg.mType) {
		case 22:
			if (!UserUtils.isOptionNotice()) {
				return false;
			}
			praiseBean = (PushNotificationBean) msg;
			praiseBean.mnID = PRAISE_MESSAGE_ID;
			praiseBean.tag = KEY_PRAISE_TIME;
			// From -1 this gives 0, the window's first message, which breaks out and returns true.
			// From 0 or more it gives a held message.
			praiseCount++;
			// A non-empty accumulate text from the message replaces the resource text in every
			// branch.
			String praiseText = praiseBean.getAccumulateText();
			if (praiseCount == 1) {
				praiseBean.mText = TextUtils.isEmpty(praiseText)
						? StringUtilsLite.getStringRes(R.string.Dh, praiseBean.author.getVerifiedName())
						: praiseText;
				return false;
			} else if (praiseCount > 1) {
			    praiseBean.mText = TextUtils.isEmpty(praiseText)
                        ? StringUtilsLite.getStringRes(R.string.Eh, praiseCount)
                        :praiseText;
			    return false;
			}else if(praiseCount == 0){
                praiseBean.mText = TextUtils.isEmpty(praiseText)
                        ? StringUtilsLite.getStringRes(R.string.Dh, praiseBean.author.getVerifiedName())
                        :praiseText;
            }
			break;
		case 23:
			if (!UserUtils.isOptionNotice()) {
				return false;
			}
			forwardBean = (PushNotificationBean) msg;
			forwardBean.mnID = FORWARD_MESSAGE_ID;
			forwardBean.tag = KEY_FORWARD_TIME;
			// Counts the same way as praise, but the text always comes from resources: the name
			// when the count is 0 or 1, the count above that.
			forwardCount++;

			if (forwardCount == 1) {
				forwardBean.mText = StringUtilsLite.getStringRes(
						R.string.Bh, forwardBean.author.getVerifiedName());
				return false;
			} else if (forwardCount > 1) {
				forwardBean.mText = StringUtilsLite.getStringRes(
						R.string.Ch, forwardCount);
				return false;
			}else if(forwardCount == 0){
                forwardBean.mText = StringUtilsLite.getStringRes(
                        R.string.Bh, forwardBean.author.getVerifiedName());

            }
			break;
		case 24:
			if (!UserUtils.isOptionReply()) {
				return false;
			}
			PushCommentBean temp = (PushCommentBean) msg;
			commentBean = temp;
			String cText = temp.getGiftText();
			// A comment joins the merged flow only when the author uid equals the current uid and
			// an operator is present. Otherwise it falls through to an individual notification.
			if(temp.author != null && temp.operator != null && UserUtilsLite.getUid().equals(temp.author.uid)){
				commentBean.mnID = COMMENT_MESSAGE_ID;
				commentBean.tag = KEY_COMMENT_TIME;

				commentCount++;

				if (commentCount == 1) {
				    commentBean.mText = TextUtils.isEmpty(cText)
	                        ? StringUtilsLite.getStringRes(R.string.xh, commentBean.operator.getVerifiedName())
	                        :cText;
				    return false;
				} else if (commentCount > 1) {
				    commentBean.mText = TextUtils.isEmpty(cText)
	                        ? StringUtilsLite.getStringRes(R.string.yh, commentCount)
	                        :cText;

					return false;
				}else if(commentCount == 0){
                    commentBean.mText = TextUtils.isEmpty(cText)
                            ? StringUtilsLite.getStringRes(R.string.xh, commentBean.operator.getVerifiedName())
                            :cText;
                }
				// Reached only when the count has just become 0, the first comment of a window.
				return true;
			}
			// Individual comments need an operator for their text. This also rejects a
			// matching-author comment that has no operator.
			if (temp.operator == null) {
				return false;
			}
            temp.mText = TextUtils.isEmpty(cText)
                    ? StringUtilsLite.getStringRes(R.string.Fh, temp.operator.getVerifiedName())
                    :cText;
            temp.tag = KEY_COMMENT_TIME;
			// Keeps the message's own mnID so that clearCommentIds can cancel it later.
			commentIds.add(temp.mnID);

			break;
		case 25:
			if (!UserUtils.isOptionMessage()) {
				return false;
			}
			PushOfficialBean officialBean = (PushOfficialBean) msg;
			// Title and text are overwritten with fixed values for every message of this type.
			officialBean.mTitle = PushMsgConstant.OFFICIAL_TITLE;
			officialBean.mText = StringUtilsLite.getStringRes(R.string.oh);
			officialBean.tag = KEY_OFFICIAL_TIME;
            officialIds.add(officialBean.mnID);
			break;
		case 1:
			if (!UserUtils.isOptionFollow()) {
				return false;
			}
			followerBean = (PushFollowerBean)msg;
			// Follow takes the name from user, not author, so the bean's user must be non-null.
			followerBean.mnID = FOLLOW_MESSAGE_ID;
			followerBean.tag = KEY_FOLLOW_TIME;

			followCount++;
			if (followCount == 1) {
				followerBean.mText = StringUtilsLite.getStringRes(R.string.zh, followerBean.user.getVerifiedName());
				return false;
			} else if (followCount > 1) {
				followerBean.mText = StringUtilsLite.getStringRes(R.string.Ah, followCount);

				return false;
			}else if(followCount == 0){
                followerBean.mText = StringUtilsLite.getStringRes(R.string.zh, followerBean.user.getVerifiedName());
            }

			break;
		// Types 26 and 28 are only checked against the message option; their content is left
		// unchanged.
		case 28:
		case 26:
			if (!UserUtils.isOptionMessage()) {
				return false;
			}
			break;
		case 226:
			if (!UserUtils.isOptionMessage()) {
				return false;
			}
			// Shares the official tag and id list, so clearOfficialIds cancels these too.
			PushSecrateBean secrate = (PushSecrateBean) msg;
			secrate.mTitle = PushMsgConstant.EMPTY;
			secrate.mText = secrate.contents;
			secrate.tag = KEY_OFFICIAL_TIME;
			officialIds.add(secrate.mnID);
			break;
		default:
		   break;
		}
		return true;

	}

	/**
	 * Repeats the option checks from onPushMessage for 1, 25, 26, 28 and 226 without changing any
	 * state. Types 22, 23, 24 and all others return true here.
	 */
	public boolean isMessageTypeAllowed(int type) {
		switch (type) {
		    case 1:
		        if (!UserUtils.isOptionFollow()) {
		            return false;
		        }
		        return true;
		    case 26:
		        if (!UserUtils.isOptionMessage()) {
		            return false;
		        }
		        return true;
		    case 28:
		        if (!UserUtils.isOptionMessage()) {
		            return false;
		        }
		        return true;
		    case 226:
		        if (!UserUtils.isOptionMessage()) {
		            return false;
		        }
		        return true;
		    case 25:
		        if (!UserUtils.isOptionMessage()) {
		            return false;
		        }
		        return true;
		    default:
		        return true;
		}
	}
	
	private PushMsgTogether() {
	}
	
	public void setCallback(TogetherNotificationCallback callback){
		this.callback = callback;
	}
	
	/**
	 * The first delay and the period both equal intervalMs. The Timer thread is not a daemon
	 * thread.
	 */
	public void start(){
		timer = new Timer();
		timer.schedule(task, intervalMs, intervalMs);
	}
	
	/**
	 * Cancels every recorded notification but leaves the counters and stored beans as they are.
	 */
	public void clearAll() {
		clearCommentIds();
		clearForwardTime();
		clearFollowTime();
		clearOfficialIds();
	}
	
	public interface TogetherNotificationCallback {
		public void onNotify(BasePushMessage msg);
	}	
}
