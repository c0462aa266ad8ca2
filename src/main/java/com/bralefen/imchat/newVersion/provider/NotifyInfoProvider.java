package com.bralefen.imchat.newVersion.provider;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.db.MessageDbManager;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.message.OfficialNotifyMessage;
import com.bralefen.imchat.newVersion.message.PraiseMessage;
import com.bralefen.imchat.newVersion.message.SecretaryNotifyMessage;
import com.bralefen.imchat.newVersion.message.SubscribeMessage;
import com.bralefen.imchat.newVersion.message.WishSendMessage;
import com.bralefen.imchat.newVersion.message.WishSetMessage;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Holds notify conversations in memory in two maps keyed by buildKey: pinned ones (isTop) in
 * topConversations, the rest in conversations. Changes are written to the database and announced
 * as NotifyConversationEvent on the event bus.
 */
public class NotifyInfoProvider {
    private static NotifyInfoProvider instance;
    public interface MyListener {
        public void onDataChanged();
        public void onNewMessage();
    }
    private MyListener listener;
    private static final String TAG = "NotifyInfoProvider";
    /**
     * Set only after a database load succeeds. clearConversations resets it, so the next
     * loadConversations reads the database again.
     */
    private boolean cacheLoaded;
    private Map<String, Conversation> conversations = new Hashtable<String, Conversation>();
    private Map<String, Conversation> topConversations = new Hashtable<String, Conversation>();
    private Conversation currentConversation;

    /**
     * A conversation sits in exactly one map, chosen by isTop. It is removed from the other map so
     * that changing the flag moves it instead of duplicating it. Null is ignored.
     */
    private void saveConversation(final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        if (conversation.isTop) {
            conversations.remove(buildKey(conversation.type, conversation.targetId));
            topConversations.put(buildKey(conversation.type, conversation.targetId), conversation);
        } else {
            conversations.put(buildKey(conversation.type, conversation.targetId), conversation);
            topConversations.remove(buildKey(conversation.type, conversation.targetId));
        }

        // _id is set to the same key as the map entry, so the stored row and the memory entry stay
        // paired. A failed write is only logged, and the maps keep the new state.
        Observable.just(conversation).map(new Function<Conversation, String>() {
            @Override
            public String apply(@NonNull Conversation conversation) throws Exception {
                conversation._id = buildKey(conversation.type, conversation.targetId);
                MessageDbManager.getInstance().saveOrUpdate(conversation);
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String d) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                LivingLog.debug("IM_TAG", "Conversation update error: " + throwable.getMessage());
            }
        });
        // The event is posted straight away and does not wait for the database write.
        postConversationEvent(conversation);
    }

    /**
     * Looks in the unpinned map first, then the pinned one. Returns null if neither holds the key.
     */
    private Conversation findConversation(long type, String targetId) {
        Conversation conversation = conversations.get(buildKey(type, targetId));
        if (conversation == null) {
            conversation = topConversations.get(buildKey(type, targetId));
        }

        return conversation;
    }
    /**
     * Example: type 14 with targetId "123" gives "notify_14_123". A null targetId gives
     * "notify_14_null".
     */
    private String buildKey(long type, String targetId) {
        return "notify_" + type + "_" + targetId;
    }
    public static NotifyInfoProvider getInstance() {
        if (instance == null) {
            instance = new NotifyInfoProvider();
        }
        return instance;
    }

    private NotifyInfoProvider() {
    }
    /**
     * Returns whichever conversation sorts first under Conversation's own ordering across both
     * maps, or null when both are empty.
     */
    private Conversation getLatestConversation() {
        List<Conversation> list = new ArrayList<>();
        list.addAll(topConversations.values());
        list.addAll(conversations.values());
        Collections.sort(list);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
    /**
     * Returns the first pinned conversation with targetId "0". If several types have one, which is
     * found first depends on Hashtable iteration order.
     */
    private Conversation findTopZeroConversation() {
        if (topConversations != null) {
            for (Conversation conversation : topConversations.values()) {
                if (TextUtils.equals(conversation.targetId, "0")) {
                    return  conversation;
                }
            }
        }
        return null;
    }
    private void postConversationEvent(Conversation conversation) {
        NotifyConversationEvent event = new NotifyConversationEvent();
        if (conversation.isTop) {
            event.updatedTopConversation = conversation;
        } else {
            event.updatedConversation = conversation;
        }
        EventBusManager.getInstance().getEventBus().post(event);
    }

    private void postConversationListEvent(List<Conversation> conversations, List<Conversation> topConversations) {
        NotifyConversationEvent event = new NotifyConversationEvent();
        event.conversations = conversations;
        event.topConversations = topConversations;
        EventBusManager.getInstance().getEventBus().post(event);
    }
    /**
     * The pinned state of any pinned "0" conversation passes to this type's "0" conversation. Each
     * call adds one unread, and the listener hears of it before the save.
     */
    public void updateNotifyConversation(int type, String message , long time) {
        Conversation topZeroConversation  = findTopZeroConversation();
        if (topZeroConversation != null) {
            // The old one is unpinned and saved first, which moves it into the unpinned map before
            // the new one is pinned.
            topZeroConversation.isTop = false;
            topZeroConversation.topTime = 0;
            saveConversation(topZeroConversation);
        }
        Conversation conversation = findConversation(type, "0");
        if (conversation == null) {
            conversation = new Conversation();
            conversation.selfId = UserUtilsLite.getUserId();
        }
        if (topZeroConversation != null) {
            conversation.isTop = true;
            conversation.topTime = topZeroConversation.topTime;
        }
        conversation.content = message;
        conversation.mTime = time;
        conversation.type = type;
        conversation.unReadCount++;
        if (listener != null) {
            listener.onNewMessage();
        }
        saveConversation(conversation);
    }


    /**
     * Each sender uid gets its own type-14 conversation. The preview shows the title, or the
     * content when the title is empty.
     */
    public void updateOfficialConversation(OfficialNotifyMessage officialNotifyMessage) {
        // official notify conversations use type 14
        Conversation conversation = findConversation(14, officialNotifyMessage.sendUid);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.selfId = UserUtilsLite.getUserId();
        }
        conversation.content = TextUtils.isEmpty(officialNotifyMessage.title) ? officialNotifyMessage.content : officialNotifyMessage.title;
        conversation.mTime = officialNotifyMessage.mTime;
        conversation.type = 14;
        conversation.avator = officialNotifyMessage.sendUserIcon;
        conversation.title = officialNotifyMessage.sendUserName;
        conversation.targetId = officialNotifyMessage.sendUid;
        conversation.unReadCount++;
        if (listener != null) {
            listener.onNewMessage();
        }
        saveConversation(conversation);
    }

    /**
     * topTime is stamped on both pinning and unpinning.
     */
    public void toggleTop(Conversation conversation) {
        conversation.isTop = !conversation.isTop;
        conversation.topTime = System.currentTimeMillis();
        saveConversation(conversation);
    }

    /**
     * Clears memory only; database rows stay. Empty lists are posted so subscribers drop what they
     * show.
     */
    public void clearConversations() {
        conversations.clear();
        topConversations.clear();
        cacheLoaded = false;
        postConversationListEvent(new ArrayList<>(conversations.values()), new ArrayList<>(topConversations.values()));
        LivingLog.debug("IM_TAG", "notify conversation clear!");
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Works on a copy because markConversationRead saves through saveConversation, which changes
     * the maps.
     */
    public void markAllRead() {
        List<Conversation> list = new ArrayList<>();
        list.addAll(topConversations.values());
        list.addAll(conversations.values());
        for (Conversation conversation : list) {
            markConversationRead(conversation.type, conversation.targetId);
        }
    }

    public void markTypeRead(long type) {
        markConversationRead(type, "0");
    }

    /**
     * Does nothing when the conversation is missing or already read, so read conversations cause
     * no write and no callback.
     */
    public void markConversationRead(long type, String targetId) {
        Conversation conversation = findConversation(type, targetId);
        if (conversation != null) {
            if (conversation.unReadCount != 0) {
                conversation.unReadCount = 0;
                saveConversation(conversation);
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        }
    }

    /**
     * Removing from both maps first keeps the deleted conversation out of getLatestConversation.
     */
    public void deleteConversation(long type, String targetId) {
        final Conversation conversation = findConversation(type, targetId);
        conversations.remove(buildKey(type, targetId));
        topConversations.remove(buildKey(type, targetId));
        if (conversation != null) {
            NotifyConversationEvent event = new NotifyConversationEvent();
            event.deletedConversation = conversation;
            EventBusManager.getInstance().getEventBus().post(event);
            Conversation latestConversation = getLatestConversation();
            if (latestConversation != null) {
                // If a deleted "0" conversation was newer than the first remaining one, that
                // remaining one inherits its isTop and topTime. Its "0" keys are dropped, and
                // saveConversation puts it back under its own targetId in the map matching the
                // inherited flag.
                if (conversation.mTime > latestConversation.mTime && TextUtils.equals(targetId, "0")) {
                    conversations.remove(buildKey(latestConversation.type, "0"));
                    topConversations.remove(buildKey(latestConversation.type, "0"));
                    latestConversation.isTop = conversation.isTop;
                    latestConversation.topTime = conversation.topTime;
                    saveConversation(latestConversation);
                }
            }
            if (listener != null) {
                listener.onDataChanged();
            }

            // The database cleanup runs after the maps, the event and the listener are updated.
            // Type 14 clears only that sender's table. Types 15, 16, 20, 21 and 22 clear every
            // stored message of their class, and any other type keeps its messages.
            Observable.just(conversation).map(new Function<Conversation, String>() {
                @Override
                public String apply(@NonNull Conversation conversation) throws Exception {
                    MessageDbManager.getInstance().delete(conversation);
                    int type = conversation.type;
                    // drop the stored messages belonging to the conversation's type
                    if (type == 14) {
                        MessageDbManager.getInstance().deleteAllInTable(OfficialNotifyMessage.name(conversation.targetId), OfficialNotifyMessage.class);
                    } else if (type == 15) {
                        MessageDbManager.getInstance().deleteAll(SecretaryNotifyMessage.class);
                    } else if (type == 16) {
                        MessageDbManager.getInstance().deleteAll(SubscribeMessage.class);
                    } else if (type == 20) {
                        MessageDbManager.getInstance().deleteAll(PraiseMessage.class);
                    } else if (type == 21) {
                        MessageDbManager.getInstance().deleteAll(WishSetMessage.class);
                    } else if (type == 22) {
                        MessageDbManager.getInstance().deleteAll(WishSendMessage.class);
                    }
                    return "";
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(@NonNull String d) throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    LivingLog.debug("IM_TAG", "Conversation update error: " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Works on a copy because deleteConversation removes entries. Every type with this targetId is
     * deleted, each through its own call.
     */
    public void deleteConversationsByTarget(String targetId) {
        List<Conversation> list = new ArrayList<>();
        list.addAll(topConversations.values());
        list.addAll(conversations.values());
        for (Conversation conversation : list) {
            if (TextUtils.equals(conversation.targetId, targetId)) {
                deleteConversation(conversation.type, conversation.targetId);
            }
        }
    }

    /**
     * Once loaded, it only reposts the memory state. When not logged in, it does nothing and
     * cacheLoaded stays false. An error is swallowed and leaves cacheLoaded false, so a later call
     * tries again.
     */
    @SuppressLint("CheckResult")
    public void loadConversations() {
        if (cacheLoaded) {
            HLog.d(TAG, String.format("get chat conversation cache , size: %d, topsize: %d", conversations.size(), topConversations.size()));
            postConversationListEvent(new ArrayList<>(conversations.values()), new ArrayList<>(topConversations.values()));
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            return;
        }
        Observable.just("").map(new Function<String, List<Conversation>>() {
            @Override
            public List<Conversation> apply(@NonNull String s) throws Exception {
                // Unpinned rows come newest mTime first, because xUtils orderBy with true means
                // descending. Pinned rows are ordered by param5.
                List<Conversation> unpinnedList  = MessageDbManager.getInstance().findAllInTable(Conversation.getMyTableName(false),
                        Conversation.class, Selector.from(Conversation.class).where(WhereBuilder.b("isTop", "=", 0)).orderBy("mTime", true));
                if (unpinnedList == null) {
                    unpinnedList = new ArrayList<Conversation>();
                }
                conversations.clear();
                HLog.d(TAG, String.format("get notify conversation db origin, size: %d", unpinnedList.size()));
                for (Conversation conversation : unpinnedList) {
                    conversations.put(buildKey(conversation.type, conversation.targetId), conversation);
                }

                List<Conversation> list = MessageDbManager.getInstance().findAllInTable(Conversation.getMyTableName(false),
                        Conversation.class, Selector.from(Conversation.class).where(WhereBuilder.b("isTop", "=", 1)).orderBy("param5", true));
                if (list == null) {
                    list = new ArrayList<Conversation>();
                }
                topConversations.clear();
                HLog.d(TAG, String.format("get notify conversation db origin, size: %d", list.size()));
                for (Conversation conversation : list) {
                    topConversations.put(buildKey(conversation.type, conversation.targetId), conversation);
                }

                HLog.d("IM_TAG", String.format("get notify conversation db complete, size: %d", conversations.size()));
                // The list event is posted before the success consumer sets cacheLoaded.
                postConversationListEvent(new ArrayList<>(conversations.values()), new ArrayList<>(topConversations.values()));
                // The returned list is not used downstream. It only drives the success consumer.
                return unpinnedList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Conversation>>() {
            @Override
            public void accept(@NonNull List<Conversation> mergeInfos) throws Exception {
                cacheLoaded = true;
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

            }
        });
    }
    /**
     * Counts rows in the database, not in memory. A null result counts as 0.
     */
    public int countByTarget(String targetId) {
        WhereBuilder wb = WhereBuilder.b("targetId", "=", targetId);
        List<Conversation> matches = MessageDbManager.getInstance()
                .findAllInTable(Conversation.getMyTableName(false), Conversation.class, Selector.from(Conversation.class).where(wb));
        if (matches != null) {
            return matches.size();
        } else {
            return 0;
        }
    }

    public int countAllConversations() {
        // The two listed targetIds are left out of the count.
        WhereBuilder wb = WhereBuilder.b("targetId", "!=", "21139512").and("targetId", "!=", "21139511");
        List<Conversation> list = MessageDbManager.getInstance().findAllInTable(Conversation.getMyTableName(false), Conversation.class, Selector.from(Conversation.class).where(wb).orderBy("mTime", true));
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * Sums unread over both maps. getNotifyUnreadCount below counts only targetId "0"
     * conversations.
     */
    public int getTotalUnreadCount() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        list.addAll(topConversations.values());
        int count = 0;
        if (list.size() > 0) {
            for (Conversation conversation : list) {
                count += conversation.unReadCount;
            }
        }
        return count;
    }

    public int getNotifyUnreadCount() {
        List<Conversation> list = new ArrayList<>();
        list.addAll(topConversations.values());
        list.addAll(conversations.values());
        int count = 0;
        if (list.size() > 0) {
            for (Conversation conversation : list) {
                if (TextUtils.equals(conversation.targetId, "0")) {
                    count += conversation.unReadCount;
                }
            }
        }

        return count;
    }

    public boolean isLoaded() {
        return cacheLoaded;
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }
}
