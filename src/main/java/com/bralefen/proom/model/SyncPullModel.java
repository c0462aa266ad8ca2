/*
 * Connects a private room page to the shared multi-key sync poller and turns each pulled batch
 * into updates on the page's ProomData, plus numbered events for observers. startSyncPull adds
 * this model as a listener and registers keys, some under the relateId and some under the public
 * room id, choosing by the static dynamic-layout switch; clearListener reverses this. onSyncData
 * handles each key in a batch separately and writes results into the shared ProomData fields that
 * the page's getters read. Layouts from chat messages, link sync and direct calls all go through
 * the same version check, so a layout with a lower version is ignored.
 */
package com.bralefen.proom.model;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatPRoomBean;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.proom.bean.ProomGiftTags;
import com.bralefen.proom.bean.ProomUniqueGift;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.manage.ProomGiftTagsManager;
import com.bralefen.proom.page.ProomData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.yuewan.bean.LevelResBean;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.pelmevio.sudgame.GameStatusBean;
import com.pelmevio.sudgame.GameSyncBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.MsgBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SyncPullModel extends BaseModel implements MultiSyncListener {
    /**
     * Tag used for both the LivingLog and HLog writes in this class.
     */
    public static final String TAG = "ProomItemPage";

    /**
     * Accepts a layout only if it has at least one content entry and its version is not below the
     * current one; with no current layout the bar is 0. Example: current version 7, incoming 7 is
     * accepted (a re-sent layout still refreshes), incoming 6 is rejected; a null or empty layout
     * is always rejected.
     */
    private boolean isNewerLayout(LiveMicLayoutBean bean) {
        LiveMicLayoutBean cur = this.getProomData().layoutBean;
        if (bean != null && bean.getContents() != null && bean.getContents().size() > 0) {
            long layoutVer = cur != null ? cur.getVersion() : 0;
            if (bean.getVersion() >= layoutVer) {
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the shared poller instance to stop and then removes this listener, so no further
     * batches reach this model.
     */
    private void stopSyncPull() {
        LivingLog.log(TAG, "stopSyncPull: " + this.getProomData().relateId);
        MultiSyncPull.Companion.getInstance3().stopSync();
        MultiSyncPull.Companion.getInstance3().removeListener(this);
    }

    @Override
    public void clearListener() {
        // Runs the base cleanup first, then detaches from the poller.
        super.clearListener();
        stopSyncPull();
    }


    //---------------- MultiSyncListener ----------------------------------------
    @Override
    public void onSyncData(@NotNull MultiSyncData data) {
        //Link API
        SyncValue value2 = data.getValue("link_mic");
        // Link data is only used in fixed-layout mode; startSyncPull also skips registering
        // link_mic when the dynamic-layout switch is on.
        if (value2 != null && !ProomData.dynamicLayout) {
            PRoomLinkBean linkBean = value2.parse(PRoomLinkBean.class);
            if (linkBean != null) {
                LiveMicLayoutBean layoutBean = linkBean.link;
                if (layoutBean != null && layoutBean.getExtra() != null) {
                    // Applies the link only when the batch's liveid equals the current relateId;
                    // an empty relateId rejects every batch, and mismatches are written to both
                    // logs and dropped.
                    if (!TextUtils.isEmpty(getProomData().relateId) && TextUtils.equals(getProomData().relateId, linkBean.liveid)) {
                        // Stamps the layout with the batch time before it goes through the version
                        // check in updateFromLink.
                        linkBean.link.time = data.getTime();
                        updateFromLink(linkBean);
                    } else {
                        //非有效更新
                        String log = "onLinkSyncPull invalid roomid " + " relateID=" + getProomData().relateId + ", key=" + linkBean.liveid;
                        LivingLog.log(TAG, log);
                        HLog.write2File(TAG, log);
                    }
                }
            }
        }

        //h5_wan
        SyncValue value3 = data.getValue("h5_wan");
        if (value3 != null) {
            // h5_wan is used only when the value matches the relateId; the parsed bean is stored
            // even if parsing returns null, and event 13 fires either way.
            if (value3.matchesRoom(getProomData().relateId)) {
                H5WanBean msgBean = value3.parse(H5WanBean.class);

                // msgBean is created lazily and shared by h5_wan and room_notice, so whichever key
                // arrives first creates it.
                if (getProomData().msgBean == null) {
                    getProomData().msgBean = new MsgBean();
                }
                getProomData().msgBean.h5_wan = msgBean;
                notifyEvent(13);
            }
        }

        //room_notice
        SyncValue value4 = data.getValue("room_notice");
        if (value4 != null) {
            LiveAnnouncement announcement = value4.parse(LiveAnnouncement.class);
            // A notice without custom_message text is ignored entirely: nothing is stored and no
            // event fires.
            if (announcement != null && !TextUtils.isEmpty(announcement.custom_message)) {
                if (getProomData().msgBean == null) {
                    getProomData().msgBean = new MsgBean();
                }
                getProomData().msgBean.room_notice = announcement;
                notifyEvent(14);
            }
        }

        //live_state
        SyncValue value5 = data.getValue("live_state");
        if (value5 != null) {
            PRoomBean roomBean = value5.parse(PRoomBean.class);
            // The parsed room bean is stored in pRoom (read by isNotLive in dynamic mode) even
            // when there is no liveFeed; only with a liveFeed is the status copied and event 43
            // fired.
            if (roomBean != null && !TextUtils.isEmpty(roomBean.live_status)) {
                roomBean.time = data.getTime();
                getProomData().pRoom = roomBean;
                if (getProomData().liveFeed != null) {
                    getProomData().liveFeed.live_status = roomBean.live_status;
                    notifyEvent(43);
                }
            }
        }

        //p_room
        value5 = data.getValue("p_room");
        if (value5 != null) {
            // p_room is matched against the public room id, not the relateId; it updates the feed
            // silently, with no event.
            if (value5.matchesRoom(getProomData().getPublicRoomId())) {
                PRoomBean roomBean = value5.parse(PRoomBean.class);
                if (roomBean != null && roomBean.isValid()) {
                    if (getProomData().liveFeed != null) {
                        // Audio profile and scenario are copied only as a pair and only when
                        // valid, while the background is copied whenever the room bean is valid.
                        if (roomBean.isValidAudioProfile()) {
                            getProomData().liveFeed.audio_profile = roomBean.audio_profile;
                            getProomData().liveFeed.audio_scenario = roomBean.audio_scenario;
                        }
                        getProomData().liveFeed.pr_bg_img = roomBean.background;
                    }
                }
            }
        }

        //p_layout
        getProomData().syncData = data;
        value5 = data.getValue("p_layout");
        // p_layout needs a room match and a present value; the raw JSON is stored unparsed in
        // extraJson for event 41 listeners.
        if (value5 != null && value5.matchesRoom(getProomData().getPublicRoomId()) && value5.hasValue()) {
            getProomData().extraJson = value5.getJson();
            notifyEvent(41);
            HLog.write2File(TAG, "P_LAYOUT not null!!!");
        }

        //p_user
        value5 = data.getValue("p_user");
        HLog.write2File(TAG, "KEY_P_USER:");
        if (value5 != null) {
            if (value5.matchesRoom(getProomData().getPublicRoomId())) {
                HLog.write2File(TAG, "KEY_P_USER:" + value5.toString());
                // users is replaced even when parsing yields null, and userFlag records whether
                // the value was present at all.
                getProomData().users = value5.parse(ProomUsers.class);
                getProomData().userFlag = value5.hasValue();
                StringBuilder sb = new StringBuilder();
                // Defaults to an empty string, so when the logged-in user is not among the listed
                // users onLinkUserId becomes "", which isOnLinking treats as not linked.
                String linkId = "";
                if (getProomData().users != null && getProomData().users.getUsers() != null) {
                    List<ProomUser> userList = getProomData().users.getUsers();
                    if (userList != null) {
                        // Builds one log line per user and remembers the link id of the entry
                        // whose uid equals the logged-in uid; if several match, the last one wins.
                        for (int i = 0; i < userList.size(); i++) {
                            ProomUser user = userList.get(i);
                            if (user != null && user.getUser() != null) {
                                AuchorBean auchor = user.getUser();
                                sb.append("uid:").append(auchor.uid).append(",linkid:")
                                        .append(user.getLink_id()).append(",seat:").append(user.getSeat())
                                        .append(",sn:").append(user.getSn()).append(",role:")
                                        .append(user.getRole()).append(",av_flags:").append(user.getAv_flags())
                                        .append("\n");
                                if (TextUtils.equals(UserUtilsLite.getUid(), auchor.uid)) {
                                    linkId = user.getLink_id();
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        HLog.write2File(TAG, "multisyncpull p_user:\n" + sb.toString());
                    }
                }
                getProomData().onLinkUserId = linkId;

                notifyEvent(42);
            }
        }

        //resource_url
        SyncValue value7 = data.getValue("resource_url");
        if (value7 != null) {
            // Resource info is handed to the local resource manager for download; no event is
            // sent.
            LevelResBean resBean = value7.parse(LevelResBean.class);
            if (resBean != null) {
                AppResLocalMgr.getInstance().downloadResource(resBean);
            }
        }

        //ProomGiftTags
        value7 = data.getValue("p_room_gift_tags");
        if (value7 != null) {
            // The tags are passed to the manager even if parsing returns null, and event 44 fires
            // whenever the key is present.
            ProomGiftTags giftsTag = value7.parse(ProomGiftTags.class);
            ProomGiftTagsManager.getInstance().setGiftTags(giftsTag);
            notifyEvent(44);
        }

        //p_room_unique_gift
        value7 = data.getValue("p_room_unique_gift");
        if (value7 != null) {
            // uniqueGiftIds keeps its old value when parsing fails, but event 45 still fires.
            ProomUniqueGift proomUniqueGift = value7.parse(ProomUniqueGift.class);
            if (proomUniqueGift != null) {
                getProomData().uniqueGiftIds = proomUniqueGift.gift_ids;
            }

            notifyEvent(45);
        }

        GameStatusBean gameStatusBean = null;
        //guess_word_is_start
        SyncValue value8 = data.getValue("guess_word_is_start");
        if (value8 != null) {
            GameSyncBean wordGameBean = value8.parse(GameSyncBean.class);
            // The parsed bean, possibly null, goes out as event 46 data.
            notifyEventWithData(46, wordGameBean);
        }

        //game game_status
        SyncValue value9 = data.getValue("game_status");
        // When game_status is absent a fresh bean with status 0 is sent, so event 47 fires on
        // every batch, as does event 50 with the raw batch.
        if (value9 != null) {
            gameStatusBean = value9.parse(GameStatusBean.class);
        } else {
            gameStatusBean = new GameStatusBean();
            gameStatusBean.status = 0;
        }
        notifyEventWithData(47, gameStatusBean);

        notifyEventWithData(50, data);
    }


    //---------------- Proom Update API ----------------------------------------
    /**
     * 使用聊天室消息中的布局更新房间布局
     */
    public void updateFromChatRoom(ChatPRoomBean proomBean) {
        // On acceptance the layout is stored, the current user's seat is recomputed, and event 2
        // carries true; a rejected layout fires nothing.
        boolean result = isNewerLayout(proomBean.link);
        if (result) {
            getProomData().layoutBean = proomBean.link;
            // Must follow the assignment above, since updateLinkContent reads layoutBean to find
            // the current user's content.
            getProomData().updateLinkContent();
            notifyEventWithData(2, result);
        }
    }


    /**
     * 使用连麦同步数据中的布局更新房间布局
     */
    public void updateFromLink(PRoomLinkBean linkBean) {
        // Same steps as updateFromChatRoom, fed from the link_mic key in onSyncData after its room
        // check.
        boolean result = isNewerLayout(linkBean.link);
        if (result) {
            getProomData().layoutBean = linkBean.link;
            getProomData().updateLinkContent();
            notifyEventWithData(2, result);
        }
    }

    /**
     * 更新房间布局
     */
    public void updateLayout(LiveMicLayoutBean bean) {
        // Same version check and follow-up steps for a layout supplied directly by the caller.
        boolean result = isNewerLayout(bean);
        if (result) {
            getProomData().layoutBean = bean;
            getProomData().updateLinkContent();
            notifyEventWithData(2, result);
        }
    }

    public void pauseSyncPull() {
        MultiSyncPull.Companion.getInstance3().scheduleSync();
    }

    public void resumeSyncPull() {
        // Re-runs the full start sequence: adds the listener, registers the keys again, and resets
        // the start time.
        startSyncPull();
    }

    /**
     * Restarts the shared polling timer, so the next pull follows at once.
     */
    public void syncNow() {
        MultiSyncPull.Companion.getInstance3().scheduleSync();
    }

    public void startSyncPull() {
        // The switch is read once, so the registered key set reflects the mode at call time; a
        // later setLiveFeed that flips it does not change the keys until the next start.
        boolean dynamicLayout = ProomData.dynamicLayout;
        MultiSyncPull.Companion.getInstance3().addListener(this);
        String relateId = getProomData().relateId;
        String publicRoomId = getProomData().getPublicRoomId();
        // Keys tied to the relateId are registered only when it is non-empty, matching the room
        // check onSyncData applies to link_mic.
        if (!TextUtils.isEmpty(relateId)) {
            MultiSyncPull.Companion.getInstance3().putKey("h5_wan", relateId, 0);
            MultiSyncPull.Companion.getInstance3().putKey("room_notice", relateId, 0);
            if (!dynamicLayout) {
                MultiSyncPull.Companion.getInstance3().putKey("link_mic", relateId, 0);
            }
            MultiSyncPull.Companion.getInstance3().putKey("live_state", relateId, 0);
        }

        // Registered under a fixed id rather than a room id, so it is requested whichever room is
        // open.
        MultiSyncPull.Companion.getInstance3().putKey("resource_url", "9999999999", 0);
        //UPDATE PrivateRoomGift tags
        MultiSyncPull.Companion.getInstance3().putKey("p_room_gift_tags", publicRoomId, 0);
        MultiSyncPull.Companion.getInstance3().putKey("p_room_unique_gift", publicRoomId, 0);

        //game
        MultiSyncPull.Companion.getInstance3().putKey("guess_word_is_start", publicRoomId, 0);
        MultiSyncPull.Companion.getInstance3().putKey("game_status", publicRoomId, 0);

        if (dynamicLayout) {
            if (!TextUtils.isEmpty(publicRoomId)) {
                MultiSyncPull.Companion.getInstance3().putKey("p_room", publicRoomId, 0);
                MultiSyncPull.Companion.getInstance3().putKey("p_layout", publicRoomId, 0);
                MultiSyncPull.Companion.getInstance3().putKey("p_user", publicRoomId, 0);
                // These two keys are registered here, but onSyncData reads neither of them.
                MultiSyncPull.Companion.getInstance3().putKey("p_t_score_beans_day", publicRoomId, 0);
                MultiSyncPull.Companion.getInstance3().putKey("p_sleep", publicRoomId, 0);
            }
        }

        // Marks the start time after all keys are in place, then schedules polling last, so the
        // first pull already covers every key.
        MultiSyncPull.Companion.getInstance3().markStartTime();

        MultiSyncPull.Companion.getInstance3().scheduleSync();
    }
}
