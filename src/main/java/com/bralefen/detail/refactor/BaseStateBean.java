/*
 * Holds the state of one live room (anchor, feed, audience list, counts, flags and config) and
 * reports changes to an OnDataChangeListener. The setters for online count, last-seen time and
 * room config store the value first and then notify, and follow changes also update
 * anchor.followed when an anchor exists. Push-dialog notices go to both the data listener and the
 * separate PRoom message listener. Each notification is skipped while its listener is null.
 * reset() zeroes counters and flags and reports the zeroed counts, but leaves anchor, feed, title,
 * extras, config and both listeners as they are.
 */
package com.bralefen.detail.refactor;

import com.engine.logfile.HLog;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ProomBossSeatBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCardBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCommonMessage;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomH5Message;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.user.bean.UserBean;
import com.fentavex.noble.NoblePushBean;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BaseStateBean {
    public static String TAG = "BaseStateBean";
    public AuchorBean anchor;
    /**
     * Never reassigned here; both release and reset empty it in place.
     */
    public List<AuchorBean> audiences = new ArrayList<>();
    public LiveFeed liveFeed;
    public boolean enabled;
    public boolean loading;
    public boolean notified;
    private boolean locked;
    public boolean chatEnabled;
    /**
     * Last accepted gift count; updateGiftCount ignores a lower count for the same day key.
     */
    public long giftCount;
    public TreeMap<String, String> extras;
    public String title;
    public int state;
    private long onlineCount;
    private long lastSeenTime;
    private LiveRoomConfigBean roomConfig;
    public OnDataChangeListener dataChangeListener;
    protected OnNewPRoomMessageListener pRoomMessageListener;
    public int index = 0;

    /**
     * Drops only the data listener; later data notifications become no-ops, while the PRoom
     * listener still receives push dialogs.
     */
    public void release() {
        audiences.clear();
        dataChangeListener = null;
    }

    public long getOnlineCount() {
        return onlineCount;
    }

    public OnNewPRoomMessageListener getPRoomMessageListener() {
        return pRoomMessageListener;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public boolean isLocked() {
        return locked;
    }


    /**
     * True once both the anchor and the feed have been set.
     */
    public boolean isFeedReady() {
        return anchor != null && liveFeed != null;
    }

    public void notifyDataChanged() {
        if (dataChangeListener != null) {
            dataChangeListener.onDataRefresh();
        }
    }

    public void reset() {
        lastSeenTime = 0;
        onlineCount = 0;
        // The setters run after the fields are zeroed so that the listener also receives
        // onLastSeenTimeChanged(0) and onOnlineCountChanged(0).
        setLastSeenTime(0);
        setOnlineCount(onlineCount);
        giftCount = 0;
        chatEnabled = false;
        index = 0;
        loading = false;
        audiences.clear();
        locked = false;
    }


    public void setDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public void setPRoomMessageListener(OnNewPRoomMessageListener pRoomMsgListener) {
        pRoomMessageListener = pRoomMsgListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    public void notifyDataCleared() {
        if (dataChangeListener != null) {
            dataChangeListener.onDataReset();
        }
    }
    public void notifyPushDialog(PushActiveDialogBean bean) {
        if (dataChangeListener != null) {
            dataChangeListener.onPushActiveDialog(bean);
        }
        if (pRoomMessageListener != null) {
            pRoomMessageListener.onPushActiveDialog(bean);
        }
    }

    /**
     * With no anchor the call does nothing, and the listener is not told either.
     */
    public void setFollowed(boolean isFollowed, UserBean followUser) {
        if (anchor != null) {
            anchor.followed = isFollowed;
            if (dataChangeListener != null) {
                dataChangeListener.onFollowChanged(isFollowed, followUser);
            }
        }
    }

    public void unfollow(UserBean unfollowUser) {
        if (anchor != null) {
            anchor.followed = false;
            if (dataChangeListener != null) {
                dataChangeListener.onUserUnfollowed(unfollowUser);
            }
        }
    }

    public void setOnlineCount(long count) {
        onlineCount = count;
        if (dataChangeListener != null) {
            dataChangeListener.onOnlineCountChanged(count);
        }
    }

    /**
     * The first argument acts as a day key compared with the static GiftConstant.giftCacheDay,
     * which all instances share. With giftCacheDay at 5: (6, 10) is newer, so giftCacheDay becomes
     * 6, giftCount becomes 10 and the listener is notified; (6, 8) is then ignored because 8 < 10;
     * (6, 12) is accepted; (5, x) is ignored as older.
     */
    public void updateGiftCount(long newTotalcount, long newGiftcount) {
        if(newTotalcount > GiftConstant.giftCacheDay) {
            HLog.d(TAG,"gift day = today:" + newTotalcount + " - cacheday:" + GiftConstant.giftCacheDay);
            GiftConstant.giftCacheDay = newTotalcount;
            giftCount = newGiftcount;
            if (dataChangeListener != null) {
                dataChangeListener.onGiftCountChanged(newGiftcount);
            }
        } else if(newTotalcount == GiftConstant.giftCacheDay && newGiftcount >= giftCount) {
            giftCount = newGiftcount;
            if (dataChangeListener != null) {
                dataChangeListener.onGiftCountChanged(newGiftcount);
            }
        }
    }

    /**
     * The listener is notified even when the new config is null.
     */
    public void setRoomConfig(LiveRoomConfigBean roomConfig) {
        this.roomConfig = roomConfig;
        if (dataChangeListener != null) {
            dataChangeListener.onRoomConfigChanged(roomConfig);
        }
    }

    /**
     * Only forwards the value; the index field is left unchanged.
     */
    public void notifyIndexChanged(Integer index) {

        if (dataChangeListener != null) {
            dataChangeListener.onIndexChanged(index);
        }
    }

    public void notifyPushSimu(PushSimuBean simuBean) {
        if (dataChangeListener != null) {
            dataChangeListener.onPushSimuChanged(simuBean);
        }
    }

    public void setLastSeenTime(long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
        if (dataChangeListener != null) {
            dataChangeListener.onLastSeenTimeChanged(lastSeenTime);
        }
    }

    /**
     * Receives PRoom messages; within this class it is sent only push-dialog notices from
     * notifyPushDialog.
     */
    public interface OnNewPRoomMessageListener {
        void onChatMessage(BaseChat chat);

        void onCardReceived(PRoomCardBean cardBean);

        void onLinkChanged(PRoomLinkBean messageBean);

        void onOnlineCountChanged(long count);

        void onPRoomRefresh();

        void onPRoomReset();

        void onCommonMessage(PRoomCommonMessage commonMessage);

        void onH5MessageUpdated(PRoomH5Message message);

        void onH5Message(PRoomH5Message message);

        void onGiftMessage(ChatGift chatGift);

        void onPushActiveDialog(PushActiveDialogBean bean);

        void onNoblePush(NoblePushBean noblePushBean);

        void onBossSeatChanged(ProomBossSeatBean proomBossSeatBean);

        void onTextMessage(BaseChatText chatText);

        void onJoinQuit(IJoinQuit joinQuitMessage);
    }

    /**
     * Room-state callbacks; the setters here call them only after the new value has been stored.
     */
    public interface OnDataChangeListener {
        void onFollowChanged(boolean isFollowed, UserBean followUser);

        void onUserUnfollowed(UserBean unfollowUser);

        void onOnlineCountChanged(long count);

        void onGiftCountChanged(long count);

        void onRoomConfigChanged(LiveRoomConfigBean roomConfig);

        void onDataReset();

        void onDataRefresh();

        void onDataLoaded();

        void onIndexChanged(Integer index);

        void onPushSimuChanged(PushSimuBean simuBean);

        void onLastSeenTimeChanged(long lastSeenTime);

        void onPushActiveDialog(PushActiveDialogBean bean);

        void onRoomClosed();
    }
}
