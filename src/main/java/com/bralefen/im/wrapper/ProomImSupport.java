/*
 * Routes one room's IM chat messages and push messages to the UI-side handlers. Raw IM events
 * arrive as ChatImBean on a background thread. They are checked against the current room, turned
 * into a typed BaseChat by parseChat, and filtered by dispatchChat (sync version, expiry, room,
 * block list, per-type rules) before reaching HandleMessageDispatchManager. BasePushMessage events
 * arrive on the main thread; they either go straight to the bound LiveStateBean or are rebuilt as
 * ChatMsg, ChatNotice or ChatPiaopingBean, the last two re-entering dispatchChat. The room id,
 * anchor and state bean come from bindStateBean, and a dispatch manager must be set before any
 * message arrives.
 */
package com.bralefen.im.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveDialog;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatBagHotCardBean;
import com.bralefen.bean.chat.ChatEarnings;
import com.bralefen.bean.chat.ChatEvent;
import com.bralefen.bean.chat.ChatExceedRank;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatFocus;
import com.bralefen.bean.chat.ChatForgid;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftDelay;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatH5PKUpdate;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatJoinSelf;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatKickOut;
import com.bralefen.bean.chat.ChatLevel;
import com.bralefen.bean.chat.ChatLink;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatLottery;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatMusicSwitch;
import com.bralefen.bean.chat.ChatNotice;
import com.bralefen.bean.chat.ChatPRoomBean;
import com.bralefen.bean.chat.ChatPRoomBroadcastBean;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.chat.ChatPiaopingBean;
import com.bralefen.bean.chat.ChatRedPacket;
import com.bralefen.bean.chat.ChatRefreshUserInfo;
import com.bralefen.bean.chat.ChatResponseBean;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSilence;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatStream;
import com.bralefen.bean.chat.ChatSyncBean;
import com.bralefen.bean.chat.ChatSyncNowBean;
import com.bralefen.bean.chat.ChatSystemForbid;
import com.bralefen.bean.chat.ChatTips;
import com.bralefen.bean.chat.ChatWebAppChange;
import com.bralefen.bean.chat.DesignationCardChat;
import com.bralefen.bean.chat.DynamicSeatChat;
import com.bralefen.bean.chat.ProomBossSeatBean;
import com.bralefen.bean.chat.RankChatBean;
import com.bralefen.bean.chat.SwitchMusicBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.ProomViewEvent;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCardBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCollectBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCommonMessage;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomH5Message;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomSubscribeBean;
import com.bralefen.env.AppEnv;
import com.bralefen.im.IMManager;
import com.bralefen.im.bean.ChatImBean;
import com.bralefen.im.bean.ProomNotifyEvent;
import com.bralefen.im.bean.UnZipMsgUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.proom.page.ProomData;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushUserContrlBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.yuewan.message.chat.group.RoomEmotionBean;
import com.fentavex.noble.NoblePushBean;
import com.fentavex.piaoping.PiaoPingPushBean;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.bean.VerEventBusBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ProomImSupport {

    /**
     * Tag for per-message log lines; roomLogTag below is only used by joinRoom and quitRoom.
     */
    private String logTag = "IM_TAG_MSG";
    /**
     * The current room: set from stateBean.title in bindStateBean, emptied by release, and
     * compared by isCurrentRoom against every incoming room id.
     */
    private String roomId;
    private String roomLogTag = "IM_TAG_MSG";

    /**
     * Taken from the bound state bean; type 17 uses it to decide which follow messages are shown,
     * and enterRoom passes it to ChatJsonUtils.joinLiveCache.
     */
    private AuchorBean anchorBean;
    private HandleMessageDispatchManager dispatchManager;
    private BaseStateBean stateBean;
    /**
     * Uids whose kick-out (type 37) was seen; their text of types 9, 18, 41, 43, 308 and 313 is
     * dropped until they rejoin (type 10). Adds are not de-duplicated and a rejoin removes only
     * the first match, so a uid kicked twice stays listed after one rejoin.
     */
    private List<String> blockedUids = new ArrayList<>();
    private MaixuManager maixuManager;
    /**
     * Value of stateBean.liveFeed.publicroom, passed to maixuManager.startGet under the
     * "public_room" key.
     */
    private String publicRoom;
    /**
     * Repeat ids of repeat-send gifts already shown as a text line; release clears it, nothing
     * else removes entries.
     */
    private Set<String> repeatGiftIds = new HashSet<>();

    /**
     * Bound to the main looper so the muted-user toast in dispatchChat shows on the UI thread even
     * when dispatchChat runs from the background IM handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * TextUtils.equals counts two nulls as equal but null and "" as different, so before
     * bindStateBean a message with no room id matches, and after release only an empty room id
     * matches.
     */
    private boolean isCurrentRoom(String roomId) {
        if (!TextUtils.equals(roomId, this.roomId)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a typed chat from one IM JSON string: reads type, time, roomid, text and the unzipped
     * "extends" object, picks a BaseChat subclass by type, copies the common fields, then lets the
     * subclass read its own fields with parseExtends. Returns null for empty input, a type with no
     * class, a type suppressed by dynamic layout, or a parseExtends failure. Exceptions are caught
     * and logged, so none reach the caller.
     */
    private BaseChat parseChat(String msgContent) {
        BaseChat chat = null;
        long createTime = 0L;
        String roomId = null;
        String text = null;
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                JSONObject jsonObject = new JSONObject(msgContent);
                // A missing or non-numeric "type" reads as 0, which no case matches, so such a
                // message yields null.
                int type = jsonObject.optInt("type");
                String time = jsonObject.optString("time");
                roomId = jsonObject.optString("roomid");
                text = jsonObject.optString("text");
                // Every later read of extras (expire, sync, version and the subclass fields) uses
                // this unzipped object, not the raw one.
                JSONObject extendsObj = UnZipMsgUtils.unzipMessage(jsonObject.optJSONObject("extends"));
                // 取服务器端时间差
                long server_offset = extendsObj.optLong("expire") * 1000L;

                // With dynamic layout on, types 172, 168 and 170 are dropped here before any
                // object is built; dispatchChat and the link-push handler repeat the same check.
                if (ProomData.dynamicLayout) {
                    switch (type) {
                        case 172:
                            return null;
                        case 168:
                            return null;
                        case 170:
                            return null;
                    }
                }
                // Several codes share one class (for example 3, 33, 34, 51 and 162 all give
                // ChatStatus); the class tells them apart by the type stored in chat.type and
                // passed to parseExtends.
                switch (type) {
                    case 3:
                    case 33:
                    case 34:
                    case 51:
                        chat = new ChatStatus();
                        break;
                    case 9:
                    case 308:
                    case 313:
                        chat = new ChatMsg();
                        break;
                    case 10:
                    case 16:
                    case 193:
                        chat = new ChatJoinQuit();
                        break;
                    case 14:
                        chat = new ChatJoinSelf();
                        break;
                    case 17:
                        chat = new ChatFocus();
                        break;
                    case 18:
                        chat = new ChatForgid();
                        break;
                    case 29:
                        chat = new ChatEarnings();
                        break;
                    case 31:
                        chat = new ChatGongmu();
                        break;
                    case 36:
                    case 95:
                        chat = new ChatLevel();
                        break;
                    case 37:
                        chat = new ChatKickOut();
                        break;
                    case 41:
                        chat = new ChatSystemForbid();
                        break;
                    case 43:
                        chat = new ChatSilence();
                        break;
                    case 55:
                    case 57:
                    case 58:
                    case 62:
                    case 98:
                    case 103:
                        chat = new ChatLink();
                        break;
                    case 60:
                    case 110:
                        chat = new ChatGift();
                        break;
                    case 66:
                        chat = new ChatSimiPay();
                        break;
                    case 68:
                        chat = new ChatGiftWorld();
                        break;
                    case 73:
                    case 80:
                    case 92:
                        chat = new ChatTips();
                        break;
                    case 81:
                        chat = new ChatGiftDelay();
                        break;
                    case 84:
                        chat = new ChatShareVideo();
                        break;
                    case 87:
                    case 88:
                    case 89:
                    case 90:
                    case 91:
                        chat = new ChatRedPacket();
                        break;
                    case 94:
                        chat = new ChatMusicSwitch();
                        break;
                    case 104:
                    case 105:
                        chat = new ChatWebAppChange();
                        break;
                    case 119:
                        chat = new ChatLiveAnnouncement();
                        break;
                    case 123:
                    case 131:
                        // Unlike most branches, ChatActiveNotice and ChatH5PKUpdate get the
                        // top-level text through their constructors, before parseExtends runs.
                        chat = new ChatActiveNotice(text);
                        break;
                    case 134:
                        chat = new ChatExceedRank();
                        break;
                    case 154:
                        chat = new ChatStream();
                        break;
                    case 159:
                        chat = new ChatFansGroupMemberLevel();
                        break;
                    case 160:
                    case 168:
                    case 170:
                    case 171:
                    case 172:
                    case 176:
                    case 245:
                        chat = new ChatPRoomBean();
                        break;
                    case 161:
                        chat = new ChatPRoomBroadcastBean();
                        break;
                    case 162:
                        chat = new ChatStatus();
                        break;
                    case 174:
                        chat = new ChatH5PKUpdate(text);
                        break;
                    case 181:
                        chat = new ChatActiveDialog();
                        break;
                    case 195:
                        chat = new ChatAccessDay();
                        break;
                    case 209:
                        chat = new ChatPRoomInComeBean();
                        break;
                    case 217:
                        chat = new ChatLottery();
                        break;
                    case 236:
                        chat = new ChatEvent();
                        break;
                    case 240:
                        chat = new ChatNotice();
                        break;
                    case 249:
                        chat = new RankChatBean();
                        break;
                    case 255:
                        chat = new SwitchMusicBean();
                        break;
                    case 258:
                        chat = new DesignationCardChat();
                        break;
                    case 259:
                        chat = new DynamicSeatChat();
                        break;
                    case 263:
                        chat = new RoomEmotionBean();
                        break;
                    case 266:
                        chat = new ProomBossSeatBean();
                        break;
                    case 267:
                        chat = new ChatBagHotCardBean();
                        break;
                    case 268:
                    case 270:
                        chat = new ChatPiaopingBean();
                        break;
                    case 300:
                        chat = new ChatSyncBean();
                        break;
                    case 302:
                        chat = new ChatSyncNowBean();
                        break;
                    case 317:
                        chat = new ChatResponseBean();
                        break;
                    // Any code not listed gives null, and the caller then logs and drops the
                    // message.
                    default:
                        chat = null;
                        break;
                }

                if (chat == null) {
                    return null;
                }
                // A missing or non-numeric time becomes 0.
                createTime = NumberUtils.toLong(time, 0L);
                chat.type = type;
                chat.time = createTime;
                chat.roomId = roomId;
                chat.text = text;
                chat.server_expire_offset = server_offset;

                // Sync key and version are copied before parseExtends, so dispatchChat's
                // MultiSyncPull check sees them whatever the subclass does; a missing version
                // stays 0, which turns that check off.
                chat.sync = extendsObj.optString("sync");
                chat.version = extendsObj.optLong("version", 0L);

                // A subclass that rejects its extras drops the whole message, even though the
                // common fields are already filled.
                boolean ok = chat.parseExtends(type, extendsObj);
                if (!ok) {
                    return null;
                }
            } catch (Exception e) {
                HLog.write2File(logTag, "chat msg parse error!" + e.getMessage());
            }
        }
        return chat;
    }

    /**
     * Filter chain for one parsed chat, in order: sync-version check, expiry check, room check,
     * dynamic-layout suppression, then per-type routing to dispatchText (chat list), dispatchChat
     * (general handling), dispatchJoinQuit (audience) or dispatchGift. Some types go to several
     * targets. It is called from the background IM handler and, for notices and piaoping pushes,
     * from the main-thread push handler.
     */
    private void dispatchChat(BaseChat chat) {
        LivingLog.logTag(logTag, "chat type: " + chat.type);
        // The sync check is skipped for type 160, when the sync key is empty, when version is 0,
        // or when the chat belongs to another room; otherwise a false result from
        // MultiSyncPull.updateKey for this key, room and version drops the message.
        if (chat.type != 160 && !TextUtils.isEmpty(chat.sync) && chat.version != 0L
                && TextUtils.equals(roomId, chat.roomId)) {
            if (!MultiSyncPull.Companion.getInstanceLazy().updateKey(chat.sync, roomId, chat.version)) {
                return;
            }
        }
        // The event time is stamped only after the sync check, so messages dropped there never get
        // one.
        chat.eventtime = System.currentTimeMillis();
        // drop messages that had already expired when the server sent them
        if ((chat.time + chat.server_expire_offset < chat.server_sent_time)
                && (chat.server_expire_offset > 0L)) {
            HLog.write2File(logTag,
                    String.format("chat message expire offset: %d, generate time: %d, sent time: %d, pass", chat.server_expire_offset, chat.time, chat.server_sent_time));
            return;
        }
        // The caller stamps chat.roomId just before this call (group id for IM, current roomId for
        // pushes), so this compares that stamp with the current room.
        if (!isCurrentRoom(chat.roomId)) {
            HLog.write2File(logTag, "not equal roomId, pass");
            return;
        }
        if (ProomData.dynamicLayout) {
            switch (chat.type) {
                case 172:
                    return;
                case 168:
                    return;
                case 170:
                    return;
            }
        }
        // Types parseChat can build but not listed below (for example 14, 29, 31, 55) reach the
        // default branch and are dropped.
        switch (chat.type) {
            // Leaves the IM room before forwarding the status chat.
            case 3:
                quitRoom();
                dispatchManager.dispatchChat(chat);
                break;
            case 9:
            case 18:
            case 41:
            case 43:
            case 313:
                // A message whose author is null is never treated as blocked.
                if (chat instanceof BaseChatText) {
                    BaseChatText baseChatText = (BaseChatText) chat;
                    if (baseChatText.mAuthorBean != null && blockedUids.contains(baseChatText.mAuthorBean.uid)) {
                        return;
                    }
                    dispatchManager.dispatchText(baseChatText);
                }
                break;
            // A rejoin unblocks the uid: with blockedUids ["a","b"] and a join by "b", index 1 is
            // found and removed, leaving ["a"]. The refresh flag is set before the join is sent to
            // the join/quit, text and chat targets.
            case 10:
                if (chat instanceof ChatJoinQuit) {
                    ChatJoinQuit joinQuit = (ChatJoinQuit) chat;
                    AuchorBean auchorBean = joinQuit.getAuchorBean();
                    int index = -1;
                    if (blockedUids != null && blockedUids.size() > 0) {
                        for (int i = 0; i < blockedUids.size(); i++) {
                            String blockuid = blockedUids.get(i);
                            // The join's author is dereferenced here only when blockedUids is
                            // non-empty.
                            if (blockuid.equals(auchorBean.uid)) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            blockedUids.remove(index);
                        }
                    }
                    dispatchManager.setRefreshPending(true);
                    dispatchManager.dispatchJoinQuit(joinQuit);
                    dispatchManager.dispatchText(joinQuit);
                    dispatchManager.dispatchChat(joinQuit);
                }
                break;
            // A leave without an author is dropped; otherwise it goes only to the join/quit
            // target, and the refresh flag is set after that dispatch.
            case 16:
                if (chat instanceof IJoinQuit) {
                    IJoinQuit joinQuit = (IJoinQuit) chat;
                    if (joinQuit.getAuchorBean() == null) {
                        return;
                    }
                    dispatchManager.dispatchJoinQuit(joinQuit);
                    dispatchManager.setRefreshPending(true);
                }
                break;
            // Follow messages are shown only when the follower or the followed user is the anchor,
            // and they are skipped entirely while no anchor is bound.
            case 17:
                if (anchorBean != null && chat instanceof ChatFocus) {
                    ChatFocus chatFocus = (ChatFocus) chat;
                    if (TextUtils.equals(chatFocus.mAuthorBean.getUid(), anchorBean.uid) || TextUtils.equals(chatFocus.mFollowing.getUid(), anchorBean.getUid())) {
                        dispatchManager.dispatchText(chatFocus);
                    }
                }
                break;
            // For a ChatLevel, rank type 1 goes to the general handler and any other rank type to
            // the chat list; a non-ChatLevel that is text goes to the chat list.
            case 36:
            case 159:
                if (chat instanceof ChatLevel) {
                    if (((ChatLevel) chat).mRankType == 1) {
                        dispatchManager.dispatchChat(chat);
                    } else {
                        dispatchManager.dispatchText((BaseChatText) chat);
                    }
                    break;
                }
                if (chat instanceof BaseChatText) {
                    dispatchManager.dispatchText((BaseChatText) chat);
                }
                break;
            // The kicked uid is blocked first. If it is the local user the chat goes to the
            // general handler; for anyone else, or a kick with no author, it is shown as an
            // audience change and a text line.
            case 37:
                if (chat instanceof ChatKickOut) {
                    ChatKickOut kickOut = (ChatKickOut) chat;
                    if (null != kickOut.mAuthorBean) {
                        blockedUids.add(kickOut.mAuthorBean.getUid());
                    }
                    if (null == kickOut.mAuthorBean || !UserUtilsLite.getUid().equals(kickOut.mAuthorBean.getUid())) {
                        dispatchManager.dispatchJoinQuit(kickOut);
                        dispatchManager.dispatchText(kickOut);
                    } else {
                        dispatchManager.dispatchChat(chat);
                    }
                }
                break;
            // A link quit is sent to both the general handler and the chat list.
            case 58:
                if (chat instanceof BaseChatText) {
                    BaseChatText baseChatText = (BaseChatText) chat;
                    dispatchManager.dispatchChat(chat);
                    dispatchManager.dispatchText(baseChatText);
                }
                LivingLog.log("wzt-zego", "TYPE_LIANMAI_QUIT");
                break;
            // Every gift reaches dispatchGift, but its text line is limited: a repeat-send gift
            // gets one line per repeat id. Example: three messages with the same repeat id give
            // one text line and three dispatchGift calls. A gift with no GiftBean or an empty
            // sender uid gets no text line.
            case 60:
                if (chat instanceof ChatGift) {
                    ChatGift giftChat = (ChatGift) chat;
                    if (!TextUtils.isEmpty(giftChat.mAuthorBean.getUid())) {
                        GiftBean giftBean = giftChat.mGiftBean;
                        if (giftBean != null) {
                            GiftRelativeInfo relativeInfo = giftBean.relativeInfo;
                            if (relativeInfo != null && relativeInfo.isSupportRepeatSendGift()) {
                                // repeated gifts are shown only once per repeat id
                                if (!repeatGiftIds.contains(giftChat.mGiftBean.relativeInfo.repeatId)) {
                                    dispatchManager.dispatchText(giftChat);
                                    repeatGiftIds.add(giftChat.mGiftBean.relativeInfo.repeatId);
                                }
                            } else {
                                dispatchManager.dispatchText(giftChat);
                            }
                        }
                    }
                    dispatchManager.dispatchGift(giftChat);
                }
                break;
            case 104:
            case 105:
                dispatchManager.dispatchChat(chat);
                break;
            case 110:
                dispatchManager.dispatchChat(chat);
                break;
            case 119:
                dispatchManager.dispatchChat(chat);
                break;
            // Empty text drops the notice. Type 123 always goes to the general handler; type 131
            // goes there at pos 1, to the chat list at pos 2, and nowhere for any other pos.
            case 123:
            case 131:
                if (TextUtils.isEmpty(chat.text)) {
                    return;
                }
                if (chat instanceof ChatActiveNotice) {
                    ChatActiveNotice chatActiveNotice = (ChatActiveNotice) chat;
                    if (chatActiveNotice.pos == 1 || (chat.type == 123)) {
                        dispatchManager.dispatchChat(chat);
                    } else if (chatActiveNotice.pos == 2) {
                        dispatchManager.dispatchText(chatActiveNotice);
                    }
                }
                break;
            // These types need no filtering here and are forwarded unchanged to the general
            // handler.
            case 160:
            case 161:
            case 162:
            case 171:
            case 172:
            case 176:
            case 209:
            case 245:
            case 249:
            case 255:
            case 266:
            case 267:
            case 268:
            case 270:
            case 300:
            case 302:
            case 317:
                dispatchManager.dispatchChat(chat);
                break;
            case 168:
                dispatchManager.dispatchChat(chat);
                break;
            case 170:
                dispatchManager.dispatchChat(chat);
                break;
            case 200:
                if (chat instanceof BaseChatText) {
                    BaseChatText baseChatText = (BaseChatText) chat;
                    dispatchManager.dispatchText(baseChatText);
                }
                break;
            case 221:
                if (chat instanceof ChatRefreshUserInfo) {
                    ChatRefreshUserInfo refreshUserInfo = (ChatRefreshUserInfo) chat;
                    UserUtilsLite.setCachedUid(refreshUserInfo.role_icon);
                }
                break;
            // The chat is not forwarded; only a refresh ProomViewEvent is posted on the default
            // bus.
            case 236: {
                ProomViewEvent event = new ProomViewEvent();
                event.refresh = true;
                EventBusManager.getInstance().getDefaultBus().post(event);
                break;
            }
            // Example: with showLevel 10, a user at level 7 does not see the notice; showLevel -1
            // shows it to all levels. Notices rebuilt from type 260 pushes also pass through here.
            case 240:
                if (chat instanceof ChatNotice) {
                    ChatNotice notice = (ChatNotice) chat;
                    if (notice.showLevel > -1 && UserUtilsLite.getLevel() < notice.showLevel) {
                        return;
                    }
                }
                if (chat instanceof BaseChatText) {
                    dispatchManager.dispatchText((BaseChatText) chat);
                }
                break;
            case 258:
            case 259:
                dispatchManager.dispatchChat(chat);
                LivingLog.log("wzt-zego", "TYPE_LIANMAI_QUIT");
                break;
            case 263:
                dispatchManager.dispatchChat(chat);
                break;
            // Blocked senders are dropped first. A message flagged is_silence 1 is never shown in
            // the list: its own sender gets a toast on the main thread (the server's toast text,
            // or a fallback string built into the code), and others see nothing.
            case 308:
                if (chat instanceof ChatMsg) {
                    final ChatMsg chatMsg = (ChatMsg) chat;
                    if (chatMsg.mAuthorBean != null && blockedUids.contains(chatMsg.mAuthorBean.uid)) {
                        return;
                    }
                    // a muted sender only gets a toast for their own message
                    if (chatMsg.is_silence == 1) {
                        if (chatMsg.mAuthorBean != null && TextUtils.equals(chatMsg.mAuthorBean.uid, UserUtilsLite.getUid())) {
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(BaseApplication.getContext(),
                                                !TextUtils.isEmpty(chatMsg.toast) ? chatMsg.toast : "\u60a8\u5df2\u88ab\u7981\u8a00");
                                    }
                                });
                            }
                        }
                        return;
                    }
                    dispatchManager.dispatchText(chatMsg);
                }
                break;
            case 1401:
                if (chat instanceof ChatAudiences) {
                    ChatAudiences audiences = (ChatAudiences) chat;
                    if (maixuManager != null) {
                        maixuManager.startGet(roomId, audiences.maixuWaittime * 1000L, "public_room", publicRoom);
                    }
                    dispatchManager.dispatchJoinQuit(audiences);
                }
                break;
            default:
                break;
        }
    }

    public void unregisterNetworkListener() {
        NetworkStateManager.getInstance().unregister(this);
    }

    /**
     * Enters the IM room for the current roomId and logs it; it does not check for an empty id the
     * way joinRoomIfValid does.
     */
    public void joinRoom() {
        IMManager.getInstance().enterRoom(roomId);
        String msg = "joinRoom relateId = " + roomId;
        HLog.write2File(roomLogTag, msg);
    }

    /**
     * Called by release and by dispatchChat for type 3; logs with the room id before calling
     * IMManager.
     */
    public void quitRoom() {
        String msg = "quitRoom relateId = " + roomId;
        HLog.write2File(roomLogTag, msg);
        IMManager.getInstance().joinRoom(roomId);
    }

    /**
     * After release the room id is "", so this call does nothing until bindStateBean sets a new
     * one.
     */
    public void joinRoomIfValid() {
        if (!TextUtils.isEmpty(roomId)) {
            IMManager.getInstance().enterRoom(roomId);
        }
    }

    /**
     * The guard keeps a repeated call from registering twice, which greenrobot EventBus rejects
     * with an exception.
     */
    public void registerEventBus() {
        if (!EventBusManager.getInstance().getSecondaryBus().isRegistered(this)) {
            EventBusManager.getInstance().getSecondaryBus().register(this);
        }
    }

    /**
     * The order matters: quitRoom and removeLiveCache need the old room id, so it is emptied only
     * afterwards. Once it is empty, isCurrentRoom rejects later messages for the old room, and
     * clearing repeatGiftIds lets repeat gifts show again in the next room.
     */
    public void release() {
        quitRoom();
        ChatJsonUtils.removeLiveCache(roomId);
        if (stateBean != null) {
            stateBean.reset();
        }
        roomId = "";
        repeatGiftIds.clear();
    }

    /**
     * Needs bindStateBean first, because it uses roomId and anchorBean for the IM join and the
     * live cache.
     */
    public void enterRoom() {
        joinRoom();
        ChatJsonUtils.joinLiveCache(roomId, anchorBean);
    }

    /**
     * Every dispatch path uses this manager without a null check, so it has to be set before the
     * event bus is registered.
     */
    public void setDispatchManager(HandleMessageDispatchManager mDispatchManager) {
        dispatchManager = mDispatchManager;
    }

    public void setMaixuManager(MaixuManager maixuManager) {
        this.maixuManager = maixuManager;
    }

    /**
     * Like registerEventBus, guarded so a second call does nothing.
     */
    public void unregisterEventBus() {
        if (EventBusManager.getInstance().getSecondaryBus().isRegistered(this)) {
            EventBusManager.getInstance().getSecondaryBus().unregister(this);
        }
    }

    /**
     * Binds only when both the bean and its anchor exist; otherwise the previous room, anchor and
     * state stay in place. The room id comes from the bean's title.
     */
    public void bindStateBean(BaseStateBean stateBean) {
        if (stateBean != null) {
            AuchorBean thisAnchorBean = stateBean.anchor;
            if (thisAnchorBean != null) {
                this.stateBean = stateBean;
                this.roomId = stateBean.title;
                anchorBean = thisAnchorBean;
                publicRoom = stateBean.liveFeed.publicroom;
            }
        }
    }

    /**
     * Handled on a background thread with no room check: starts the maixu poll with the wait time
     * scaled by 1000 (5 becomes 5000), then reports the audience change.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(ChatAudiences response) {
        if (response == null) {
            return;
        }
        if (maixuManager != null) {
            maixuManager.startGet(roomId, response.maixuWaittime * 1000L, "public_room", publicRoom);
        }
        dispatchManager.dispatchJoinQuit(response);
    }

    /**
     * Mirrors the version type from the zego side into the state bean's index on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerEventBusBean verEventBusBean) {
        if (verEventBusBean != null && stateBean != null) {
            stateBean.index = verEventBusBean.verType;
        }
    }

    /**
     * Main-thread router for push messages by mType. Most cases first check the concrete class
     * and, where shown, that a login token exists. The result either goes to the bound
     * LiveStateBean or is rebuilt as a chat and sent to the dispatch manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage pushMessage) {
        LivingLog.logTag(logTag, "peer result type: " + pushMessage.mType);
        switch (pushMessage.mType) {
            // Link pushes need a LiveStateBean and a liveid equal to the current room. The sync
            // key is updated when present, but its result does not stop the dispatch.
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 170:
            case 172:
            case 175:
                // Same dynamic-layout suppression of 172, 168 and 170 as in parseChat.
                if (ProomData.dynamicLayout) {
                    switch (pushMessage.mType) {
                        case 172:
                            return;
                        case 168:
                            return;
                        case 170:
                            return;
                    }
                }
                if (pushMessage instanceof PRoomLinkBean) {
                    PRoomLinkBean pRoomLinkBean = (PRoomLinkBean) pushMessage;
                    if (stateBean instanceof LiveStateBean) {
                        if (!TextUtils.equals(roomId, pRoomLinkBean.liveid)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(pRoomLinkBean.sync) && pRoomLinkBean.version != 0L) {
                            MultiSyncPull.Companion.getInstanceLazy().updateKey(pRoomLinkBean.sync, roomId, pRoomLinkBean.version);
                        }
                        LiveStateBean liveStateBean = (LiveStateBean) stateBean;
                        liveStateBean.dispatchPRoomLink(pRoomLinkBean);
                        HLog.write2File(logTag, "proom push " + pRoomLinkBean.mType + ":" + pRoomLinkBean.toString());
                    }
                }
                break;
            // Rebuilt as a chat-list text: relate id from the push's relativeId, room id from its
            // roomNumber, and the pushing user as author.
            case 238: {
                if (pushMessage instanceof PRoomCollectBean) {
                    PRoomCollectBean pRoomCollectBean = (PRoomCollectBean) pushMessage;
                    if (!UserUtilsLite.hasToken()) {
                        return;
                    }
                    if (!isCurrentRoom(pRoomCollectBean.relativeId)) {
                        return;
                    }
                    LivingLog.log(logTag, pRoomCollectBean.toString());
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.type = pushMessage.mType;
                    chatMsg.mRelateId = pRoomCollectBean.relativeId;
                    chatMsg.roomId = pRoomCollectBean.roomNumber;
                    chatMsg.text = pRoomCollectBean.mText;
                    chatMsg.mAuthorBean = new AuchorBean();
                    chatMsg.mAuthorBean.uid = pRoomCollectBean.userid;

                    dispatchManager.dispatchText(chatMsg);
                }
                break;
            }
            // Same shape as type 238, except the relate id is the current roomId and the message
            // is marked as not sent by the local user.
            case 237: {
                if (pushMessage instanceof PRoomSubscribeBean) {
                    PRoomSubscribeBean pRoomSubscribeBean = (PRoomSubscribeBean) pushMessage;
                    if (!UserUtilsLite.hasToken()) {
                        return;
                    }
                    if (!isCurrentRoom(pRoomSubscribeBean.relativeId)) {
                        return;
                    }
                    LivingLog.log(logTag, pRoomSubscribeBean.toString());
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.type = pushMessage.mType;
                    chatMsg.mRelateId = roomId;
                    chatMsg.roomId = pRoomSubscribeBean.roomNumber;
                    chatMsg.text = pRoomSubscribeBean.mText;
                    chatMsg.isSender = false;
                    chatMsg.mAuthorBean = new AuchorBean();
                    chatMsg.mAuthorBean.uid = pRoomSubscribeBean.userid;

                    dispatchManager.dispatchText(chatMsg);
                }
                break;
            }
            // There is no room check here; both the room and relate ids of the rebuilt text are
            // set to the current room.
            case 36:
                if (pushMessage instanceof PushUserLevelBean) {
                    PushUserLevelBean pushUserLevelBean = (PushUserLevelBean) pushMessage;
                    if (!UserUtilsLite.hasToken()) {
                        return;
                    }
                    LivingLog.log(logTag, pushUserLevelBean.toString());
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.type = pushMessage.mType;
                    chatMsg.roomId = chatMsg.mRelateId = roomId;
                    chatMsg.text = pushUserLevelBean.mText;
                    chatMsg.isSender = false;
                    chatMsg.mAuthorBean = new AuchorBean();
                    chatMsg.mAuthorBean.uid = pushUserLevelBean.uid;

                    dispatchManager.dispatchText(chatMsg);
                }
                break;
            // Needs a login token; the H5 message is handed to the live state bean.
            case 250:
                if (pushMessage instanceof PRoomH5Message) {
                    PRoomH5Message pRoomH5Message = (PRoomH5Message) pushMessage;
                    if (!UserUtilsLite.hasToken()) {
                        return;
                    }
                    LivingLog.log(logTag, "TYPE_LIVE_H5");
                    if (stateBean instanceof LiveStateBean) {
                        LiveStateBean liveStateBean = (LiveStateBean) stateBean;
                        liveStateBean.sendPRoomH5Message(pRoomH5Message);
                        LivingLog.log(logTag, "proom push " + pRoomH5Message.mType + ":" + pRoomH5Message.toString());
                    }
                }
                break;
            // Same hand-off as 250, but without the token check.
            case 261:
                if (pushMessage instanceof PRoomH5Message) {
                    PRoomH5Message pRoomH5Message = (PRoomH5Message) pushMessage;
                    if (stateBean instanceof LiveStateBean) {
                        LiveStateBean liveStateBean = (LiveStateBean) stateBean;
                        liveStateBean.sendPRoomH5Message(pRoomH5Message);
                    }
                }
                break;
            // Needs a token; goes to sendPRoomH5Event rather than sendPRoomH5Message.
            case 319:
                if (pushMessage instanceof PRoomH5Message) {
                    PRoomH5Message pRoomH5Message = (PRoomH5Message) pushMessage;
                    if (!UserUtilsLite.hasToken()) {
                        return;
                    }
                    HLog.write2File(logTag, "TYPE_319");
                    if (stateBean instanceof LiveStateBean) {
                        LiveStateBean liveStateBean = (LiveStateBean) stateBean;
                        liveStateBean.sendPRoomH5Event(pRoomH5Message);
                        HLog.write2File(logTag, "proom push " + pRoomH5Message.mType + ":" + pRoomH5Message.toString());
                    }
                }
                break;
            // Rebuilt as a type 240 notice and sent through dispatchChat, so the sync, expiry,
            // room and level filters apply. A missing extend object or a failed parseExtends drops
            // it.
            case 260:
                if (pushMessage instanceof PRoomCommonMessage) {
                    PRoomCommonMessage pRoomCommonMessage = (PRoomCommonMessage) pushMessage;
                    if (!UserUtilsLite.hasToken()) {
                        return;
                    }
                    LivingLog.log(logTag, "proom push " + pRoomCommonMessage.mType + ":" + pRoomCommonMessage.toString());
                    ChatNotice chatNotice = new ChatNotice();
                    chatNotice.type = 240;
                    if (pRoomCommonMessage.extendObj == null)
                        return;
                    if (!chatNotice.parseExtends(pRoomCommonMessage.mType, pRoomCommonMessage.extendObj)) {
                        return;
                    }
                    // Example: exclude_live_ids containing the current room id ends handling here,
                    // so that room never shows the notice.
                    if ((chatNotice.exclude_live_ids != null)
                            && (chatNotice.exclude_live_ids.contains(roomId))) {
                        LivingLog.log(logTag, "exclude liveid");
                        //命中直播间
                        break;
                    }
                    chatNotice.text = pRoomCommonMessage.extendObj.optString("text");
                    chatNotice.sync = pRoomCommonMessage.extendObj.optString("sync");
                    chatNotice.version = pRoomCommonMessage.extendObj.optLong("version", 0L);
                    chatNotice.roomId = roomId;
                    chatNotice.prasetime = System.currentTimeMillis();

                    dispatchChat(chatNotice);
                }
                break;
            // Push codes are mapped to the chat codes handled by dispatchChat: 269 becomes 268 and
            // 271 becomes 270. The text falls back to the extends "content" field when the push
            // text is empty.
            case 269:
            case 271: {
                PiaoPingPushBean pushBean = (PiaoPingPushBean) pushMessage;
                if (!UserUtilsLite.hasToken()) {
                    return;
                }
                LivingLog.log(logTag, "proom push " + pushBean.mType + ":" + pushBean.toString());
                ChatPiaopingBean piaopingBean;
                piaopingBean = new ChatPiaopingBean();
                switch (pushMessage.mType) {
                    case 269:
                        piaopingBean.type = 268;
                        break;
                    case 271:
                        piaopingBean.type = 270;
                        break;
                }
                if (pushBean.extendObj == null)
                    return;
                if (!piaopingBean.parseExtends(pushBean.mType, pushBean.extendObj)) {
                    return;
                }
                piaopingBean.text = pushBean.mText;
                if (TextUtils.isEmpty(piaopingBean.text)) {
                    piaopingBean.text = pushBean.extendObj.optString("content");
                }
                piaopingBean.sync = pushBean.extendObj.optString("sync");
                piaopingBean.version = pushBean.extendObj.optLong("version", 0L);
                piaopingBean.roomId = roomId;
                piaopingBean.prasetime = System.currentTimeMillis();
                dispatchChat(piaopingBean);
                break;
            }
            // The numeric liveid is turned into a string to compare with the room id; the rebuilt
            // text has no author, so the block list does not apply.
            case 246:
            case 247:
                if (pushMessage instanceof PushUserContrlBean) {
                    PushUserContrlBean pushUserContrlBean = (PushUserContrlBean) pushMessage;
                    if (!isCurrentRoom(String.valueOf(pushUserContrlBean.liveid))) {
                        return;
                    }
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.type = pushUserContrlBean.mType;
                    chatMsg.text = pushUserContrlBean.mText;
                    chatMsg.roomId = String.valueOf(pushUserContrlBean.liveid);
                    dispatchManager.dispatchText(chatMsg);
                }
                break;
            case 235:
                if (pushMessage instanceof PRoomCardBean) {
                    PRoomCardBean pRoomCardBean = (PRoomCardBean) pushMessage;
                    if (!UserUtilsLite.hasToken()) {
                        // Needs a token and a LiveStateBean; the card is handed over as is.
                        return;
                    }
                    if (stateBean instanceof LiveStateBean) {
                        LiveStateBean liveStateBean = (LiveStateBean) stateBean;
                        liveStateBean.dispatchPRoomCard(pRoomCardBean);
                        HLog.write2File(logTag, "proom push " + pRoomCardBean.mType + ":" + pRoomCardBean.toString());
                    }
                }
                break;
            case 178:
                if (pushMessage instanceof PushActiveDialogBean) {
                    PushActiveDialogBean pushActiveDialogBean = (PushActiveDialogBean) pushMessage;
                    if (!UserUtilsLite.hasToken()) {
                        return;
                    }
                    String version = AppEnv.getAppVersion();
                    // Versions are compared numerically, one dot-separated part at a time. The
                    // dialog is skipped when the app version is lower than client_version. An
                    // empty client_version lets every version through.
                    if (!TextUtils.isEmpty(pushActiveDialogBean.client_version) && compareVersion(version, pushActiveDialogBean.client_version) < 0) {
                        return;
                    }
                    // An empty liveid or "0" shows the dialog in any room; any other value must
                    // match the current room.
                    if (!TextUtils.isEmpty(pushActiveDialogBean.liveid)
                            && !"0".equals(pushActiveDialogBean.liveid)
                            && !TextUtils.equals(pushActiveDialogBean.liveid, roomId)) {
                        return;
                    }
                    stateBean.notifyPushDialog(pushActiveDialogBean);
                }
                break;
            // Forwarded to the live state bean without a token check.
            case 304: {
                NoblePushBean noblePushBean = (NoblePushBean) pushMessage;
                if (stateBean instanceof LiveStateBean) {
                    LiveStateBean liveStateBean = (LiveStateBean) stateBean;
                    liveStateBean.sendNoblePush(noblePushBean);
                }
                break;
            }
            // Type 316 clears through the live state bean, and type 317 forwards the common
            // message to it.
            case 316:
                if (pushMessage instanceof PRoomCommonMessage && stateBean instanceof LiveStateBean) {
                    LiveStateBean liveStateBean = (LiveStateBean) stateBean;
                    liveStateBean.sendPRoomClear();
                }
                break;
            case 317:
                if (pushMessage instanceof PRoomCommonMessage && stateBean instanceof LiveStateBean) {
                    LiveStateBean liveStateBean = (LiveStateBean) stateBean;
                    liveStateBean.sendPRoomCommonMessage((PRoomCommonMessage) pushMessage);
                }
                break;
        }
    }

    /**
     * Example: "1.10" against "1.9" compares 1=1, then 10>9, giving 1. "2.0" against "2" treats
     * the missing part as 0 and gives 0. A non-numeric part such as "b" also counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? NumberUtils.toLong(pa[i], 0L) : 0L;
            long y = i < pb.length ? NumberUtils.toLong(pb[i], 0L) : 0L;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Ignored unless it names the current room; exitRoom takes priority over joinSuccess, and
     * either one only acts on a LiveStateBean.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(ProomNotifyEvent event) {
        if (event == null || !isCurrentRoom(event.roomId)) {
            return;
        }
        if (stateBean instanceof LiveStateBean) {
            LiveStateBean liveStateBean = (LiveStateBean) stateBean;
            if (event.exitRoom) {
                liveStateBean.notifyDataCleared2();
                HLog.write2File(logTag, "--->ProomNotifyEvent leaveProomPage");
                LivingLog.log(logTag, "ProomNotifyEvent leaveProomPage ");
            } else if (event.joinSuccess) {
                liveStateBean.notifyDataChanged2();
                HLog.write2File(logTag, "--->ProomNotifyEvent joinProomIM");
                LivingLog.log(logTag, "ProomNotifyEvent joinProomIM ");
            }
        }
    }

    /**
     * Background entry point for IM traffic: only type 1 events for the current group are handled.
     * Content is converted, parsed and stamped with the group id, parse time and server send time
     * before dispatch; dispatchChat's expiry check depends on that send time.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(ChatImBean eventBean) {
        if (eventBean.type == 1) {
            if (!isCurrentRoom(eventBean.groupId)) {
                return;
            }
            // 处理消息
            String msg = eventBean.content;
            if (!TextUtils.isEmpty(msg)) {
                msg = Utils.convertContent(msg);
            }
            try {
                if (msg == null) {
                    HLog.write2File(logTag, "chatroom msg content null");
                    return;
                }
                BaseChat chat = parseChat(msg);
                if (chat == null) {
                    HLog.write2File(logTag, "chatroom createChildChat null");
                    return;
                }
                HLog.write2File(logTag, "chat msg--type = " + chat.type + ", roomId= " + chat.roomId);
                // The logged room id is the one parsed from the message; it is replaced by the
                // group id, which has already passed the room check.
                chat.roomId = eventBean.groupId;
                chat.prasetime = System.currentTimeMillis();
                chat.server_sent_time = eventBean.sendTime;
                // A gift message can hold several gifts: when parseListChatGift returns a list,
                // each item is dispatched on its own and the combined chat is not; a null list
                // dispatches the original.
                if (chat.type == 60 && (chat instanceof ChatGift)) {
                    ArrayList<ChatGift> list = ChatGift.parseListChatGift((ChatGift) chat);
                    if (list != null) {
                        for (ChatGift item : list) {
                            dispatchChat(item);
                        }
                        return;
                    }
                }
                dispatchChat(chat);
            } catch (Exception e) {
                HLog.write2File(logTag, "chat error." + eventBean + e.getMessage());
            }
        }
    }

    /**
     * Forwards an index posted on the bus to the state bean on the main thread; stateBean has to
     * be bound first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer index) {
        stateBean.notifyIndexChanged(index);
    }

}
