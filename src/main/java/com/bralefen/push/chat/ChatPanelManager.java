package com.bralefen.push.chat;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.proom.holder.ChatPanelHolder;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.chatpanel.ChatPanelRecycleView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the chat list shown in the panel, trims it as it grows and updates the unread count and
 * the auto-scroll.
 */
public class ChatPanelManager {

    private List<BaseChatText> chatTexts = new ArrayList<>();
    private List<ChatGift> pendingGifts = new LinkedList<>();
    /**
     * Static, so one limit is shared by every instance. At 111 items the list is trimmed.
     */
    private static int maxMessageCount = 110;
    private ChatPanelRecycleView recycleView;
    private HeaderEasyAdapter adapter;
    private ChatPanelHolder panelHolder;
    private AuchorBean anchorBean;

    public ChatPanelManager(ChatPanelRecycleView list, HeaderEasyAdapter adapter, ChatPanelHolder holder) {
        this.panelHolder = holder;
        this.recycleView = list;
        this.adapter = adapter;
        setupList(list.getContext());

    }

    private void setupList(Context context) {
        this.recycleView.addItemDecoration(new ChatAdapterDecoration(context));
        // The adapter receives this same list instance, so every change to chatTexts needs a
        // matching notify call.
        this.adapter.setItems(chatTexts);
    }

    private boolean isFiltered(BaseChatText baseChatText) {
        // Types 37 and 43 are never shown.
        if (baseChatText.type == 37 || baseChatText.type == 43) {
            return true;
        } else if (baseChatText.type == 246 ||
                baseChatText.type == 247) {
            // messages belonging to a different room are dropped
            if (panelHolder != null && panelHolder.getProomData2() != null
                    && panelHolder.getProomData2().liveFeed != null && !TextUtils.isEmpty(((BaseFeed) panelHolder.getProomData2().liveFeed).relateid)
                    && !TextUtils.isEmpty(baseChatText.roomId)
                    && !TextUtils.equals(((BaseFeed) panelHolder.getProomData2().liveFeed).relateid, baseChatText.roomId)) {
                // A message is dropped only when both room ids are non-empty and different; if
                // either is missing, it is kept.
                return true;
            }
        }
        return false;
    }


    /**
     * @param baseChatText
     * @param insertType   -1 appends at the end, otherwise the index to insert at
     */
    public void addChat(BaseChatText baseChatText, int insertType) {
        if (baseChatText == null) {
            return;
        }
        // Messages whose author has isYouke set are never shown.
        if (baseChatText.mAuthorBean!=null&&baseChatText.mAuthorBean.isYouke) {
            return;
        }
        if (isFiltered(baseChatText)) {
            return;
        }
        if (this.chatTexts.size() > 0) {
            if (this.chatTexts.size() >= maxMessageCount + 1) {
                int secondLocalTipsIndex = 12;
                if (!isLocalTipsAt(1)) {
                    List<BaseChatText> newList = new ArrayList<>();
                    newList.add(this.chatTexts.get(0));
                    int i;
                    for (i = 1; i < 12; i++) {
                        if (isLocalTipsAt(i)) {
                            newList.add(this.chatTexts.get(i));
                            break;
                        }
                    }
                    //后面的消息
                    newList.addAll(this.chatTexts.subList(i, this.chatTexts.size()));
                } else {
                    // Index 0 and the local tip at 1 are kept, then indexes 2 to 11 are dropped.
                    // Example: 111 items become 2 + 99 = 101 before the new message is inserted.
                    List<BaseChatText> newList = new ArrayList<>();
                    newList.add(this.chatTexts.get(0));
                    newList.add(this.chatTexts.get(1));

                    // keep the placeholder tip at index 2 if there is one
                    if (isPlaceholderAt(2)) {
                        // With a placeholder at 2, indexes 3 to 12 are dropped instead. Example: 3
                        // + 98 = 101 items.
                        newList.add(this.chatTexts.get(2));
                        secondLocalTipsIndex = 13;
                        newList.addAll(this.chatTexts.subList(secondLocalTipsIndex, this.chatTexts.size()));
                    } else {
                        newList.addAll(this.chatTexts.subList(12, this.chatTexts.size()));
                    }
                    // The result is copied back into the existing list because the adapter holds
                    // that instance.
                    this.chatTexts.clear();
                    this.chatTexts.addAll(newList);
                    this.adapter.notifyItemRangeChanged(secondLocalTipsIndex, this.chatTexts.size());
                }
            }
            insertChat(baseChatText, insertType);
        } else {
            // On an empty list, a type 10 message whose author uid equals the anchor's uid is not
            // inserted. The unread count and the scroll below still run.
            if (anchorBean != null && baseChatText.mAuthorBean != null &&
                    baseChatText.type == 10 &&
                    TextUtils.equals(anchorBean.uid, baseChatText.mAuthorBean.getUid())) {
                // the anchor's own type 10 message is not added to an empty list
            } else {
                insertChat(baseChatText, insertType);
            }
        }

        // Types 9, 35, 60 and 308 pass 1, and 11, 17 and 18 pass 0. panelHolder must be non-null
        // for these types.
        switch (baseChatText.type) {
            case 9:
            case 35:
            case 60:
            case 308:
                panelHolder.updateUnreadCount(1);
                break;
            case 11:
            case 17:
            case 18:
                panelHolder.updateUnreadCount(0);
                break;
        }
        // Scrolls to the last adapter item unless the user has paused scrolling.
        if (!recycleView.isPauseScroll) {
            recycleView.scrollToTarget(adapter.getItemCount() - 1, 0);
        }
    }

    private void insertChat(BaseChatText baseChatText, int insertType) {
        // insertType must lie between 0 and size, or List.add throws IndexOutOfBoundsException.
        if (insertType != -1) {
            chatTexts.add(insertType, baseChatText);
            adapter.notifyItemInserted(insertType);
        } else {
            chatTexts.add(baseChatText);
            adapter.notifyItemInserted(chatTexts.size() - 1);
        }
    }

    public void filterChats() {
        List<BaseChatText> newList = new ArrayList<>();
        // Keeps only messages whose type isHiddenType lists; all other messages are removed.
        for (int i = 0; i < chatTexts.size(); i++) {
            BaseChatText baseChat = chatTexts.get(i);
            if (isHiddenType(baseChat.type)) {
                newList.add(baseChat);
            }
        }
        chatTexts.clear();
        chatTexts.addAll(newList);
        adapter.notifyDataSetChanged();
    }


    private boolean isHiddenType(int type) {
        return type == -102 ||
                type == -101 ||
                type == 0 ||
                type == 41 ||
                type == 95 ||
                type == 102 ||
                type == 119 ||
                type == 99998;
    }

    /**
     * 本地公告的类型为0
     *
     * @param index
     * @return
     */
    private boolean isLocalTipsAt(int index) {
        // Reads through the adapter, not chatTexts.
        BaseChatText curChatTips = (BaseChatText) adapter.getItem(index);
        return curChatTips instanceof ChatLocalTips && curChatTips.type == 0;
    }

    /**
     * 是否占位公告
     *
     * @param index
     * @return
     */
    private boolean isPlaceholderAt(int index) {
        BaseChatText curChatTips = (BaseChatText) adapter.getItem(index);
        return curChatTips instanceof ChatLocalTips && curChatTips.type == 99998;
    }

    /**
     * 新增聊天，自己的聊天插在第二位
     *
     * @param baseChatText
     */
    public void addChatFront(BaseChatText baseChatText, boolean mineChat) {
        // Proom gifts are intercepted first, so they never reach addChat through the normal path.
        if (handleProomGift(baseChatText)) return;
        if (mineChat) {//自己
            addChat(baseChatText, 1);
        } else {
            addChat(baseChatText, -1);
        }
    }

    /**
     * 清空chat
     */
    public void clearChats() {
        // No adapter notification is sent, so the caller must refresh the view.
        chatTexts.clear();
    }

    /**
     * 特殊逻辑用于处理全场礼物，放到列表里负责通知，然后把他剔除
     *
     * @param baseChatText
     * @return true 表示这是全场礼物消息，需要把它拦截掉了
     */
    private boolean handleProomGift(BaseChatText baseChatText) {
        // Copies are collected until their count equals mReceiverSize. Then the list is cleared
        // and only the copy that completes the count is shown. Example: with mReceiverSize 3, the
        // first two are swallowed and the third is added. With mReceiverSize 0, the message is
        // added at once.
        if (baseChatText instanceof ChatGift && baseChatText.type == 60) {
            ChatGift gift = (ChatGift) baseChatText;
            if (gift.isFirstProomQuanmaiQiftMessage) {
                //满足条件进行拦截消息的处理
                if (pendingGifts.size() < gift.mReceiverSize) {
                    pendingGifts.add(gift);
                }
                if (pendingGifts.size() == gift.mReceiverSize) {
                    pendingGifts.clear();
                    addChat(baseChatText, -1);
                }
                // Returns true for every flagged gift, so the caller never adds it a second time.
                return true;
            }
        }
        return false;
    }

    public void setAnchorBean(AuchorBean aBean) {
        this.anchorBean = aBean;
    }
}
