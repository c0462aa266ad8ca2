/*
 * Connects a room page to its IM room: start() hands a shared dispatch manager and maixuManager to
 * ProomImSupport, binds the page's liveState, enters the room, then starts the maixuManager fetch.
 * Incoming messages reach dispatchListener through the dispatch manager. The listener drains each
 * message-type queue in bounded batches and forwards every item to liveState's room message
 * listener. stop() only leaves the room. release() unregisters, detaches the listener, stops and
 * releases maixuManager and releases imSupport, then drops imSupport, so a later start() skips
 * every IM step.
 */
package com.bralefen.proom.model;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.im.wrapper.ProomImSupport;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.OnDispatchListener;
import com.prinono.zego.MaixuManager;

import java.util.Queue;

public class ImModel extends BaseModel {

    private ProomImSupport imSupport = new ProomImSupport();
    public static String TAG = "ProomItemPage";
    private MaixuManager maixuManager = new MaixuManager();

    private HandleMessageDispatchManager messageDispatchManager = new HandleMessageDispatchManager();
    /**
     * Each dispatch method removes up to the given limit from its queue and returns how many it
     * took, counting null entries. Items polled while liveState or its listener is missing are
     * discarded, not requeued. For example, five queued items with a limit of 3 return 3 and leave
     * 2.
     */
    private OnDispatchListener<Queue<BaseChat>> dispatchListener = new OnDispatchListener<Queue<BaseChat>>() {
        @Override
        public void refreshLayout() {
            if (getProomData().liveState != null && getProomData().liveState.getPRoomMessageListener() != null) {
                getProomData().liveState.getPRoomMessageListener().onPRoomRefresh();
            }
        }

        @Override
        public int dispatchGift(Queue<BaseChat> messageQueue, int maxCount) {
            int count = 0;
            while (messageQueue != null && messageQueue.size() > 0 && count < maxCount) {
                // The queue passed here must hold only ChatGift items; any other BaseChat subtype
                // throws ClassCastException at this cast.
                ChatGift chat = (ChatGift) messageQueue.poll();
                count++;
                if (chat != null && getProomData().liveState != null) {
                    if (getProomData().liveState.getPRoomMessageListener() != null) {
                        getProomData().liveState.getPRoomMessageListener().onGiftMessage(chat);
                    }
                }
            }
            return count;
        }

        @Override
        public int dispatchMessage(Queue<BaseChat> messageQueue, int maxCount) {
            int num = 0;
            while (messageQueue != null && messageQueue.size() > 0 && num < maxCount) {
                BaseChat feed = messageQueue.poll();
                num++;
                if (feed != null) {
                    if (getProomData().liveState != null) {
                        if (getProomData().liveState.getPRoomMessageListener() != null) {
                            getProomData().liveState.getPRoomMessageListener().onChatMessage(feed);
                        }
                    }
                }
            }
            return num;
        }

        @Override
        public int dispatchJoinQuit(Queue<BaseChat> messageQueue, int quitMaxNum) {
            int num = 0;
            while (messageQueue != null && messageQueue.size() > 0 && num < quitMaxNum) {
                // Same cast rule: every item in this queue must implement IJoinQuit.
                IJoinQuit feed = (IJoinQuit) (messageQueue.poll());
                num++;
                if (feed != null) {
                    if (getProomData().liveState != null) {
                        if (getProomData().liveState.getPRoomMessageListener() != null) {
                            getProomData().liveState.getPRoomMessageListener().onJoinQuit(feed);
                        }
                    }
                }
            }
            return num;
        }

        @Override
        public int dispatchText(Queue<BaseChat> messageQueue, int max) {
            int num = 0;
            while (messageQueue != null && messageQueue.size() > 0 && num < max) {
                // Every item in this queue must be a BaseChatText.
                BaseChatText feed = (BaseChatText) messageQueue.poll();
                num++;
                if (feed != null) {
                    if (getProomData().liveState != null) {
                        if (getProomData().liveState.getPRoomMessageListener() != null) {
                            getProomData().liveState.getPRoomMessageListener().onTextMessage(feed);
                        }
                    }
                }
            }
            return num;
        }

        @Override
        public int dispatchPraise(long[] num) {
            return 1;
        }
    };

    public ImModel() {

    }

    /**
     * Only quits the IM room. Unregistering and releasing are left to release().
     */
    public void stop() {
        if (imSupport != null) {
            imSupport.quitRoom();
        }
    }

    public void start() {
        // The listener is set before enterRoom, so messages that arrive once the room is entered
        // already have a route to the page.
        messageDispatchManager.setListener(dispatchListener);

        if (imSupport != null) {
            imSupport.setMaixuManager(maixuManager);
            imSupport.setDispatchManager(messageDispatchManager);
            imSupport.bindStateBean(getProomData().liveState);
            imSupport.registerEventBus();
            imSupport.enterRoom();
        }

        maixuManager.setListener(new MaixuManager.MyListener() {
            @Override
            public boolean isEnabled() {
                return getProomData().isOnLinking();
            }
        });
        // Without a liveFeed the maixuManager fetch is not started at all.
        if (getProomData().liveFeed != null) {
            maixuManager.startGet(getProomData().relateId, 0L, "public_room", getProomData().liveFeed.publicroom);
        }
    }

    public void release() {
        // The EventBus is unregistered before release; removing the network listener and nulling
        // imSupport come last, after the other managers are handled.
        if (imSupport != null) {
            imSupport.unregisterEventBus();
            imSupport.release();
        }

        if (messageDispatchManager != null) {
            messageDispatchManager.setListener(null);
        }

        if (maixuManager != null) {
            maixuManager.stopGet();
            maixuManager.release();
        }

        if (imSupport != null) {
            imSupport.unregisterNetworkListener();
            imSupport = null;

        }
    }

}
