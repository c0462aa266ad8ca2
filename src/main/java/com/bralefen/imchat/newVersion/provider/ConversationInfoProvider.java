package com.bralefen.imchat.newVersion.provider;

import com.engine.logfile.HLog;
import com.bralefen.db.MessageDbManager;
import com.bralefen.imchat.newVersion.UserBase;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.message.InnerDbMessage;
import com.bralefen.imchat.newVersion.message.TextMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * In-memory cache of conversations backed by the database. Every change goes through
 * updateConversation, which writes the map, persists the row and posts an event.
 */
public class ConversationInfoProvider {

    private static ConversationInfoProvider instance;

    /**
     * Each conversation lives in exactly one of these maps, chosen by isTop. Both maps use
     * makeCacheKey as the key.
     */
    private Map<String, Conversation> conversations = new Hashtable<>();
    private Map<String, Conversation> topConversations = new Hashtable<>();

    private static final String friendTag = "Friend";

    private Conversation pendingConversation;

    private MyListener listener;

    /**
     * Set only after a successful database load. clearAll resets it, and a failed load leaves it
     * false, so the next loadConversations reads the database again.
     */
    private boolean cacheLoaded;

    private UserBase selfUser;

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    public interface MyListener {

        void onDataChanged();

        void onMessageReceived(XMessage message);
    }

    private ConversationInfoProvider() {

    }

    public static ConversationInfoProvider getInstance() {

        if (instance == null) {
            instance = new ConversationInfoProvider();
        }

        return instance;
    }

    private void postConversationEvent(Conversation con) {
        ConversationInfoEvent event = new ConversationInfoEvent();
        // Which event field is filled depends on isTop, so subscribers can tell pinned updates
        // from plain ones.
        if (con.isTop) {
            event.updatedTopConversation = con;
        } else {
            event.updatedConversation = con;
        }

        EventBusManager.getInstance().getEventBus().post(event);
    }

    private void postConversationList(List<Conversation> conversationList, List<Conversation> topConversationList) {
        ConversationInfoEvent event = new ConversationInfoEvent();
        event.conversations = conversationList;
        event.topConversations = topConversationList;

        EventBusManager.getInstance().getEventBus().post(event);
    }

    public void updateFromMessage(XMessage message) {

        HLog.write2File("IM_TAG", String.format("updateMessage: %s, isSelf: %b",
                message.toString(), message.selfSend));

        // An uncached conversation is created here; selfId is the current user's uid.
        Conversation con = findConversation(message.conversationType, message.targetId);
        if (con == null) {
            con = new Conversation();
            con.type = message.conversationType;
            con.targetId = message.targetId;
            con.selfId = UserUtilsLite.getUid();
        }

        // type 6 messages neither change the preview text nor count as unread
        if (message.msgType != 6) {
            con.content = getPreviewText(message);
        }

        // topTime and mTime both follow the message time.
        con.topTime = message.time;
        con.mTime = message.time;
        con.type = message.conversationType;
        con.isAnchor = message.isAnchor;

        final UserBase msgUser = message.sendUser;

        if (msgUser != null) {

            // The cached selfUser replaces an equal sender. The title and cover then come from
            // selfUser, which updateUserProfile keeps current.
            if (message.selfSend && selfUser != null) {
                if (selfUser.equals(msgUser)) {
                    message.sendUser = selfUser;
                }
            }

            con.title = message.sendUser.getNickName();
            con.cover = message.sendUser.getAvatarUrl();
            con.userId = message.sendUser.getUserId();

        } else {
            con.title = "";
            con.cover = "";
        }

        // Only messages from others that are not type 6 raise the unread count and reach
        // onMessageReceived.
        if (!message.selfSend && message.msgType != 6) {
            con.unReadCount++;

            if (listener != null) {
                listener.onMessageReceived(message);
            }
        }
        // The boolean is stored as 1 or 0.
        con.mystery = message.mystery? 1: 0;

        updateConversation(con);
    }

    public void toggleTop(Conversation con) {

        // The conversation is removed from the map matching its current isTop before the flag
        // flips. Otherwise it would remain in both maps.
        if (con.isTop) {
            topConversations.remove(makeCacheKey(con.type, con.targetId));
        } else {
            conversations.remove(makeCacheKey(con.type, con.targetId));
        }

        con.isTop = !con.isTop;
        con.topTime = System.currentTimeMillis();

        updateConversation(con);
    }

    public void updateUserInfo(String uid, String cover, String name) {

        // Iterates a copy, so updateConversation can write to the maps during the loop. uid must
        // not be null.
        List<Conversation> list = new ArrayList<>(conversations.values());
        list.addAll(topConversations.values());

        for (Conversation con : list) {

            if (con.type == 1 && uid.equals(con.userId)) {
                con.title = name;
                con.cover = cover;

                updateConversation(con);
                // Only the first type 1 match is updated.
                break;
            }
        }
    }

    public void updateUserProfile(String uid, String cover, String name, int my) {

        List<Conversation> list = new ArrayList<>(conversations.values());
        list.addAll(topConversations.values());

        for (Conversation con : list) {

            if (con.type == 1 && uid.equals(con.userId)) {
                con.title = name;
                con.cover = cover;
                // my is stored unchanged as mystery.
                con.mystery = my;

                updateConversation(con);
                break;
            }
        }

        // selfUser is updated even when no conversation matched.
        if (selfUser != null) {
            selfUser.setNickName(name);
            selfUser.setAvatarUrl(cover);
        }
    }

    public void setSelfUser(UserBase base) {
        this.selfUser = base;
    }

    /**
     * Only memory is cleared; stored rows are kept. Empty lists are posted so subscribers clear,
     * and the next loadConversations reads the database again.
     */
    public void clearAll() {

        conversations.clear();
        topConversations.clear();

        cacheLoaded = false;
        postConversationList(new ArrayList<>(conversations.values()),
                new ArrayList<>(topConversations.values()));

        HLog.write2File("IM_TAG", "chat conversation clear!");

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void markAllRead() {

        // Iterates a copy because markRead writes back into the maps.
        List<Conversation> list = new ArrayList<>();
        list.addAll(topConversations.values());
        list.addAll(conversations.values());

        for (Conversation con : list) {
            markRead(con.type, con.targetId);
        }
    }

    public void markRead(long type, String targetId) {

        final Conversation con = findConversation(type, targetId);
        if (con == null) {
            return;
        }

        // Unknown conversations and ones already at zero cause no write and no event.
        if (con.unReadCount == 0) {
            return;
        }

        con.unReadCount = 0;

        updateConversation(con);

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void deleteConversation(long type, String targetId) {

        final Conversation con = findConversation(type, targetId);
        if (con == null) {
            return;
        }

        // Both maps share the key, so removing from both covers either isTop value.
        conversations.remove(makeCacheKey(type, targetId));
        topConversations.remove(makeCacheKey(type, targetId));

        ConversationInfoEvent event = new ConversationInfoEvent();
        event.deletedConversation = con;
        EventBusManager.getInstance().getEventBus().post(event);

        if (listener != null) {
            listener.onDataChanged();
        }

        Observable.just(con)
                .map(new Function<Conversation, String>() {
                    @Override
                    public String apply(@NonNull Conversation conversation) throws Exception {

                        // _id must equal the cache key so delete matches the row that
                        // updateConversation saved.
                        con._id = makeCacheKey(con.type, con.targetId);
                        MessageDbManager.getInstance().delete(con);

                        // drop the conversation's message table as well
                        String name = InnerDbMessage.name(con.type, con.targetId);
                        MessageDbManager.getInstance().dropTable(name, InnerDbMessage.class);

                        HLog.write2File("IM_TAG", "Conversation delete targetId: " + con.targetId);
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        HLog.writeException("IM_TAG", "Conversation delete error: ", throwable);
                    }
                });
    }

    /**
     * Looks up type 1 only, checking plain conversations before pinned ones.
     */
    public Conversation findUserConversation(String targetId) {

        Conversation con = conversations.get(makeCacheKey(1L,
                targetId));
        if (con == null) {
            con = topConversations.get(makeCacheKey(1L, targetId));
        }
        return con;
    }

    private Conversation findConversation(long type, String targetId) {

        Conversation con = conversations.get(makeCacheKey(type, targetId));
        if (con == null) {
            con = topConversations.get(makeCacheKey(type, targetId));
        }
        return con;
    }

    private void updateConversation(Conversation data) {

        if (data == null) {
            return;
        }

        // Writing into the map chosen by isTop keeps the one-map-per-conversation rule.
        if (data.isTop) {
            topConversations.put(makeCacheKey(data.type, data.targetId), data);
        } else {
            conversations.put(makeCacheKey(data.type, data.targetId), data);
        }

        Observable.just(data)
                .map(new Function<Conversation, String>() {
                    @Override
                    public String apply(@NonNull Conversation conversation) throws Exception {
                        // _id is the cache key, so repeated saves replace one row instead of
                        // adding new ones.
                        conversation._id = makeCacheKey(conversation.type, conversation.targetId);
                        MessageDbManager.getInstance().saveOrUpdate(conversation);

                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        HLog.writeException("IM_TAG", "Conversation update error: ",
                                throwable);
                    }
                });

        // Posted from this method whatever the save's outcome turns out to be.
        postConversationEvent(data);
    }

    /**
     * Type 1 with target "1001" gives "chat_1001_1", which also serves as the database _id.
     */
    private String makeCacheKey(long type, String targetId) {
        return "chat_" + targetId + "_" + type;
    }

    public String getPreviewText(XMessage message) {

        // Types 0 and 6 are cast to TextMessage, so those types must be TextMessage. Types 1, 7
        // and 8 share a label, and any other type returns null.
        switch (message.msgType) {

            case 0:
                return ((TextMessage) message).content;

            case 1:
            case 7:
            case 8:
                return "[图片]";

            case 2:
                return "[语音]";

            case 3:
                return "[小视频]";

            case 5:
                return "你收到了一条提示消息";

            case 6:
                return ((TextMessage) message).content;

            default:
                return null;
        }
    }

    public void loadConversations() {

        // A cached load posts the current maps without touching the database.
        if (cacheLoaded) {
            HLog.write2File("IM_TAG", String.format("get chat conversation cache , " +
                            "size: %d, topsize: %d",
                    conversations.size(),
                    topConversations.size()));

            postConversationList(new ArrayList<>(conversations.values()),
                    new ArrayList<>(topConversations.values()));
            return;
        }

        // Without a token nothing is loaded and no event is posted.
        if (!UserUtilsLite.hasToken()) {
            return;
        }


        Observable.just("")
                .map(new Function<String, List<Conversation>>() {
                    @Override
                    public List<Conversation> apply(@NonNull String o) throws Exception {

                        List<Conversation> list = MessageDbManager.getInstance().findAll(Conversation.getMyTableName(true),
                                Conversation.class,
                                Selector.from(Conversation.class)
                                        .where(WhereBuilder.b("isTop", "=", 0))
                                        .orderBy("mTime", true));

                        // Each map is cleared just before it is refilled from its own query (isTop
                        // 0, then isTop 1).
                        conversations.clear();
                        if (list != null) {

                            HLog.write2File("IM_TAG", String.format("get chat conversation db origin, " +
                                            "size: %d",
                                    list.size()));

                            for (Conversation con : list) {
                                conversations.put(makeCacheKey(con.type, con.targetId), con);
                            }
                        }

                        HLog.write2File("IM_TAG", String.format("get chat conversation db complete, " +
                                        "size: %d",
                                conversations.size()));

                        List<Conversation> topList = MessageDbManager.getInstance().findAll(Conversation.getMyTableName(true),
                                Conversation.class,
                                Selector.from(Conversation.class)
                                        .where(WhereBuilder.b("isTop", "=", 1))
                                        .orderBy("param5", true));

                        topConversations.clear();
                        if (topList != null) {
                            HLog.write2File("IM_TAG", String.format("get chat conversation db origin, " +
                                            "topsize: %d",
                                    topList.size()));

                            for (Conversation con : topList) {
                                topConversations.put(makeCacheKey(con.type, con.targetId), con);
                            }
                        }

                        HLog.write2File("IM_TAG", String.format("get chat conversation db complete, " +
                                        "topsize: %d",
                                topConversations.size()));

                        // The lists are posted from inside the loading step, before cacheLoaded is
                        // set.
                        postConversationList(new ArrayList<>(conversations.values()),
                                new ArrayList<>(topConversations.values()));

                        return list;
                    }
                })
                .delay(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Conversation>>() {
                    @Override
                    public void accept(@NonNull List<Conversation> conversations) throws Exception {
                        // Set only on success, together with the listener call.
                        cacheLoaded = true;
                        if (listener != null) {
                            listener.onDataChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        HLog.writeException("IM_TAG", "get chat Conversation db get error", throwable);
                    }
                });
    }

    public UserBase getSelfUser() {
        return selfUser;
    }

    public int getPlaceholderCount() {
        // Always 0.
        return 0;
    }

    /**
     * One-shot: returns the pending conversation and clears it.
     */
    public Conversation takePendingConversation() {
        Conversation conversation = pendingConversation;
        pendingConversation = null;
        return conversation;
    }

    /**
     * Returns 0 for an unknown conversation.
     */
    public int getUnreadCount(int type, String uid) {

        Conversation con = findConversation(type, uid);
        if (con != null) {
            return con.unReadCount;
        }
        return 0;
    }

    /**
     * Sums unread counts across both plain and pinned conversations.
     */
    public int getTotalUnreadCount() {

        int res = 0;
        List<Conversation> list = new ArrayList<>(conversations.values());
        list.addAll(topConversations.values());

        for (Conversation con : list) {
            res += con.unReadCount;
        }

        return res;
    }

    public boolean isCacheLoaded() {
        return cacheLoaded;
    }

    public void setPendingConversation(Conversation conversation) {
        this.pendingConversation = conversation;
    }
}
