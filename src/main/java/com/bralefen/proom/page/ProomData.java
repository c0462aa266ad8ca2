/*
 * Holds the state of one private room page: fields copied from the live feed, the layout and sync
 * results written by SyncPullModel, and queries derived from them. The static flags dynamicLayout
 * and prMode are shared by every instance and overwritten by setLiveFeed, so the feed set last
 * decides the mode for all pages. Most queries branch on dynamicLayout: fixed mode reads
 * layoutBean and linkContent, while dynamic mode reads users, onLinkUserId and pRoom. The
 * package-private constructor limits creation to the page package.
 */
package com.bralefen.proom.page;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.engine.logfile.HLog;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.refactor.dialog.LiveMiniGameBean;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.proom.ProomLayoutManager;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.bean.MsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ProomData {
	/**
	 * Read once when the class loads, so later changes to the preference do not affect it.
	 */
	public static boolean cacheEnabled = PreferenceCacheManagerLite.isWatchesDebugSwitchOn();
	public static boolean dynamicLayout = false;
	public static int prMode;
	public static boolean isTempMode;
	/** Two room debug switches, turned on and off in memory from the log-mode page. */
	public static boolean T;
	public static boolean U;

	public boolean nameChanged;
	public String relateId;
	public AuchorBean author;
	public String ownerName;
	public String relaySign;
	public String relayChannel;
	public List<AuchorBean> linkedAuchors;

	public String roomName;
	public String roomTitle;
	public String coverUrl;
	public String sn;
	public String userId;
	public MsgBean msgBean;

	/**
	 * Sticky: setLiveFeed recomputes it only while it is false, so once true it stays true.
	 */
	public boolean relateIdChanged;

	public String sessionKey;
	public boolean pendingFlag;
	public String pendingValue;
	public String applyLinkId;
	public String publicRoomId;
	public String findAnchorUid;

	public LiveFeed liveFeed;
	public LiveMicLayoutBean layoutBean;
	public ContentsBean linkContent;
	public boolean micEnabled;
	public boolean cameraEnabled;
	/**
	 * The five fields from here on are written by SyncPullModel.onSyncData each time a matching
	 * key arrives.
	 */
	public MultiSyncData syncData = null;
	public JSONObject extraJson = null;
	public ProomUsers users = null;
	public boolean userFlag = false;
	/**
	 * null before any p_user batch, "" when the current user has no seat; isOnLinking treats both
	 * as not linked.
	 */
	public String onLinkUserId = null;
	public ProomLayoutManager layoutManager = null;
	public PRoomBean pRoom = null;
	public List<String> uniqueGiftIds;

	public PRoomPermission permission;
	public boolean ownerFlag;

	public String layoutId;
	public String layoutName;
	public LiveStateBean liveState = new LiveStateBean();
	public AuchorBean anchor = null;
	public String searchKey = "";
	public TreeMap<String, String> extraParams;

	/**
	 * -1 means no index chosen yet; lastIndex uses the same convention.
	 */
	public int currentIndex = -1;
	public List<String> giftIds2 = new ArrayList<>();
	public boolean pendingLink;
	public List<LiveMiniGameBean> miniGames = new ArrayList<>(10);
	public int linkCount = 0;
	public int micCount = 0;
	public int lastIndex = -1;

	ProomData() {
	}

	/**
	 * In dynamic mode this may return null when the user is not listed; in fixed mode it returns
	 * "" when the user has no seat.
	 */
	public String getCurrentLinkId() {
		if (dynamicLayout) {
			return getLinkIdByUid(UserUtilsLite.getUid());
		}

		return (linkContent != null) ? linkContent.getLinkId() : "";
	}

	/**
	 * Prefers the layout's cover and falls back to the feed image only when that is empty; with
	 * neither it returns "".
	 */
	public String getCover() {
		String prCover = (layoutBean != null && layoutBean.getExtra() != null) ? layoutBean.getExtra().cover : "";
		if (TextUtils.isEmpty(prCover) && liveFeed != null) {
			prCover = liveFeed.image;
		}
		return prCover;
	}

	/**
	 * Returns "" without a feed; SyncPullModel matches the public-room keys against this value.
	 */
	public String getPublicRoomId() {
		return (liveFeed != null) ? liveFeed.publicroom : "";
	}

	public String getProomId() {
		return getPublicRoomId();
	}

	/**
	 * pr_mode 5 is the live mode, where the owner's seat shows the live cover.
	 */
	public boolean isLiveRoom() {
		return liveFeed != null && liveFeed.pr_mode == 5;
	}

	public boolean isLiveMode() {
		return isLiveRoom();
	}

	/**
	 * Same fallback as getCover: the layout name first, then the feed's pr_name.
	 */
	public String getPrName() {
		String prName = (layoutBean != null && layoutBean.getExtra() != null) ? layoutBean.getExtra().prname : "";
		if (TextUtils.isEmpty(prName) && liveFeed != null) {
			prName = liveFeed.pr_name;
		}
		return prName;
	}

	public String getOwnerUid() {
		return (liveFeed != null) ? liveFeed.owner_uid : null;
	}

	/**
	 * Falls back from the author's uid to the logged-in uid, and to "0" when there is no token.
	 */
	public String getCurrentUid() {
		if (author != null && !TextUtils.isEmpty(author.getUid())) {
			return author.getUid();
		} else {
			if (UserUtilsLite.hasToken()) {
				return UserUtilsLite.getUid();
			}
			return "0";
		}
	}

	public void updateLinkContent() {
		// Cleared first, so a layout that no longer seats the logged-in user drops the old seat;
		// the first content whose linked author uid equals that user's uid is kept.
		linkContent = null;
		if (layoutBean != null && layoutBean.getContents() != null && layoutBean.getContents().size() > 0) {
			String uid = UserUtilsLite.getUid();
			for (ContentsBean contentsBean : layoutBean.getContents()) {
				if (contentsBean != null && contentsBean.hasLinkUser() &&
						TextUtils.equals(contentsBean.getContent().getAuthor().getUid(), uid)) {
					linkContent = contentsBean;
					break;
				}
			}
		}
	}

	public boolean isSpecialMode() {
		// Mode 6 is checked on the feed only, never on the layout.
		return liveFeed != null && liveFeed.pr_mode == 6;
	}

	public void setLiveFeed(LiveFeed feed) {
		// A null feed is ignored and leaves all state unchanged.
		if (feed == null) {
			return;
		}
		if (feed.author != null) {
			liveState.title = feed.relateid;
			liveState.liveFeed = feed;
			liveState.anchor = feed.author;
			liveState.notifyDataChanged();
		}

		if (!relateIdChanged) {
			// Judged on the previous relateId before it is overwritten: true if it was null or
			// failed the pattern; the null test comes first, so isValidRoomId never receives null.
			relateIdChanged = relateId == null || !isValidRoomId(relateId);
		}

		relateId = feed.relateid;
		author = feed.author;
		// Overwrites the static flags shared by all instances.
		dynamicLayout = feed.is_dynamic_layout;
		sn = feed.getSn();
		liveFeed = feed;

		prMode = feed.pr_mode;
		// Without relay data, the previous channel and sign are kept.
		if (feed.relay != null) {
			relayChannel = feed.relay.channel;
			relaySign = feed.relay.getUsign();
		}
	}

	/**
	 * Besides answering whether the feed is in mode 5, this keeps the static prMode in step with
	 * the feed.
	 */
	public boolean refreshPrMode() {
		if (liveFeed != null) {
			prMode = liveFeed.pr_mode;
			return prMode == 5;
		}

		return false;
	}

	public boolean isSingleLayout() {
		// Without a layout, or in dynamic mode, the answer comes from the feed's mode and
		// layout_type; otherwise from the layout's layout_type, with refreshPrMode called for the
		// mode check.
		if (dynamicLayout || layoutBean == null) {
			return liveFeed != null  && liveFeed.pr_mode == 5 && liveFeed.layout_type == 1;
		}

		return refreshPrMode() && layoutBean.layout_type == 1;
	}

	public boolean isSpecialLayout() {
		// Mode 4 on either the feed or the layout makes the layout special.
		return (liveFeed != null && liveFeed.pr_mode == 4) ||
				(layoutBean != null && layoutBean.getLayout_mode() == 4);
	}

	public boolean isNotLive() {
		// In dynamic mode the answer comes from pRoom: missing means not live, otherwise its
		// live_status equals "not" ignoring case.
		if (dynamicLayout) {
			if (pRoom == null) {
				return true;
			}
			if (pRoom != null) {
				return "not".equalsIgnoreCase(pRoom.live_status);
			}
			return liveFeed != null && liveFeed.isNotLive();
		}
		else {
			// In fixed mode a missing layout means not live; otherwise the layout extra's
			// live_status decides, and the feed is consulted only when the extra is absent.
			if (layoutBean == null) {
				return true;
			}
			if (layoutBean != null && layoutBean.getExtra() != null) {
				return "not".equalsIgnoreCase(layoutBean.getExtra().live_status);
			}
			return liveFeed != null && liveFeed.isNotLive();

		}
	}

	public boolean isOnLinking() {
		// A special layout always counts as not linked, whatever the seat data says; each other
		// check is written to the log file.
		if (isSpecialLayout()) {
			return false;
		}

		if (dynamicLayout) {
			HLog.write2File("ProomData", "ProomData isOnLinking 1:" + !TextUtils.isEmpty(onLinkUserId));
			return !TextUtils.isEmpty(onLinkUserId);

		} else {
			HLog.write2File("ProomData", "ProomData isOnLinking 2:" + (linkContent != null));
			return (linkContent != null);
		}
	}

	public boolean hasHost() {
		return !TextUtils.isEmpty(getOwnerUid());
	}

	/**
	 * A special layout (mode 4) gives the host no seat of its own.
	 */
	public boolean isHostHidden() {
		return isSpecialLayout();
	}

	public boolean isOwner() {
		return liveFeed != null && TextUtils.equals(UserUtilsLite.getUid(), liveFeed.owner_uid);
	}

	public boolean isLayoutEditable() {
		// In dynamic mode a missing feed counts as editable; in fixed mode a layout is required.
		if (dynamicLayout) {
			return liveFeed == null || liveFeed.pr_mode != 4;
		} else {
			return layoutBean != null &&  layoutBean.getLayout_mode() != 4;
		}
	}

	@Nullable
	public String getLinkIdByUid(String uid) {
		// Returns null when the uid is not found in either mode.
		if (dynamicLayout) {
			if (users != null) {
				List<ProomUser> userList = users.getUsers();
				if (userList != null) {
					for (int i = 0; i < userList.size(); i++) {
						ProomUser user = userList.get(i);
						if (user != null && user.getUser() != null) {
							if (TextUtils.equals(uid, user.getUser().uid)) {
								return user.getLink_id();
							}
						}
					}
				}
			}
		}
		else {
			// In fixed mode contents are scanned only when the layout lists at least one linked
			// anchor.
			if (layoutBean != null && layoutBean.getLinkedAuchors() != null && !layoutBean.getLinkedAuchors().isEmpty()) {
				for (ContentsBean contentsBean : layoutBean.getContents()) {
					if (contentsBean != null && contentsBean.hasLinkUser()) {
						if (TextUtils.equals(uid, contentsBean.getContent().getAuthor().uid)) {
							return contentsBean.getContent().getLinkId();
						}
					}
				}
			}
		}

		return null;
	}

	public boolean isHostRole(int index) {
		// Only fixed mode answers from the layout; an index outside the contents list, or dynamic
		// mode, gives false.
		if (!dynamicLayout) {
			if (layoutBean != null && index >= 0 && !(layoutBean.getContents() == null || index >= layoutBean.getContents().size())) {
				return layoutBean.getContents().get(index).isHostRole();
			}
		}
		return false;
	}

	public boolean isValidRoomId(String proomId) {
		// Requires one or more ASCII letters or digits, so "ab12" passes while "" and "ab-1" fail;
		// a null argument throws, so callers must pass a non-null id.
		return proomId.matches("^[a-z0-9A-Z]+$");
	}
}
