/*
 * Builds the endpoint URLs of the app's HTTP API as strings from a set of per-service host names.
 * Each host starts as a test or release name, chosen by testMode, which is read once when the
 * class initializes. setHostMapping can later swap hosts for the first entry of a host-to-list
 * map. The nested interfaces group the finished URLs by feature, and each interface builds its
 * fields from the host fields at the moment that interface is first initialized. So a mapping only
 * reaches interfaces not yet touched, while the final URL fields declared directly in the class
 * keep the hosts from class initialization.
 */
package com.bralefen.network;

import com.bralefen.manager.PreferenceCacheManagerLite;

import java.util.HashMap;
import java.util.List;

public class HttpConstant {
	/**
	 * Evaluated once, while HttpConstant is initialized. Later changes to the debug switch are not
	 * seen by this field, by any host chosen from it, or by any URL built from those hosts.
	 */
	public final static boolean testMode = PreferenceCacheManagerLite.isWatchesDebugSwitchOn();

	/**
	 * Holds the same text as httpsProtocol. The URLs below are built from httpsProtocol, apart
	 * from wwwUrl's literal http prefix, so changing this field alone changes none of them.
	 */
	public final static String httpsScheme = "https://";

	/**
	 * Prefix of each URL in this class except wwwUrl. It already ends in '//', so a host is
	 * appended with no separator and every path after it starts with '/'.
	 */
	public final static String httpsProtocol = "https://";

	public final static String apiVersion = "3";

	// host -> replacement hosts, used in test mode
	private static HashMap<String, List<String>> testHostMapping;

	// host -> replacement hosts, used in release mode
	private static HashMap<String, List<String>> releaseHostMapping;

	/**
	 * Must stay declared above the host fields. Static initializers run in source order, and a
	 * simple-name read of a field declared later is a compile error. It is not final, so it is not
	 * a compile-time constant, and assigning it after initialization rebuilds no host.
	 */
	public static String baseDomain = "mainhost.example";

	/**
	 * Built from its own domain, not from baseDomain. setHostMapping replaces it, but
	 * domainSwitchingUrl below already holds the value from class initialization.
	 */
	public static String domainPassportHost = testMode ? "passport.test.accounthost.example" : "passport.accounthost.example";

	/**
	 * With baseDomain unchanged, this is live.mainhost.example in release mode and
	 * live.test.mainhost.example in test mode. setHostMapping uses the current value as the map
	 * key, so a mapping must name these full host strings, not a prefix.
	 */
	public static String liveHost = testMode ? "live.test." + baseDomain : "live." + baseDomain;

	/**
	 * The prefixes differ by more than the '.test' part: release gives h1.mainhost.example and
	 * test gives h.test.mainhost.example. A mapping key written for one mode's name therefore
	 * never matches the other.
	 */
	public static String h5Host = testMode ? "h.test." + baseDomain : "h1." + baseDomain;

	/**
	 * Backs most account, follow, task, guard, VIP and decoration endpoints below, and
	 * AUTH_REDIRECT_URL.
	 */
	public static String passportHost = testMode ? "passport.test." + baseDomain : "passport." + baseDomain;
	/**
	 * Each of these hosts is '<name>.test.' + baseDomain in test mode and '<name>.' + baseDomain
	 * otherwise. For example, paymentHost is payment.mainhost.example in release mode.
	 */
	public static String systemHost = testMode ? "system.test." + baseDomain : "system." + baseDomain;
	public static String replyHost = testMode ? "reply.test." + baseDomain : "reply." + baseDomain;
	public static String paymentHost = testMode ? "payment.test." + baseDomain : "payment." + baseDomain;
	public static String settingHost = testMode ? "setting.test." + baseDomain : "setting." + baseDomain;
	public static String messageHost = testMode ? "message.test." + baseDomain : "message." + baseDomain;
	public static String activityHost = testMode ? "activity.test." + baseDomain : "activity." + baseDomain;
	public static String adHost = testMode ? "ad.test." + baseDomain : "ad." + baseDomain;
	/**
	 * Breaks the pattern of its neighbours: test mode gives testsync.mainhost.example and release
	 * gives sync.mainhost.example.
	 */
	public static String syncHost = testMode ? "testsync." + baseDomain : "sync." + baseDomain;
	public static String playHost = testMode ? "play.test." + baseDomain : "play." + baseDomain;
	public static String hapiHost = testMode ? "hapi.test." + baseDomain : "hapi." + baseDomain;
	public static String unionHost = testMode ? "union.test." + baseDomain : "union." + baseDomain;

	/**
	 * Has no test variant. setHostMapping replaces it from the release map only, and wwwUrl below
	 * keeps the value it had at class initialization.
	 */
	public static String wwwHost = "www." + baseDomain;

	/**
	 * Built from a domain separate from baseDomain, with a test variant. It backs
	 * Other.appLogPutsUrl.
	 */
	public static String settingWebHost = testMode ? "setting.test.legacyhost.example" : "setting.legacyhost.example";

	/**
	 * The same name in both modes, built without baseDomain. It backs Other.uploadImageUrl.
	 */
	public static String uploadImageHost = "upload.image.legacyhost.example";

	/**
	 * Built while the class initializes. setHostMapping can only run after that, so this URL keeps
	 * the initial hapiHost even after hapiHost is remapped.
	 */
	public final static String hapiPublicUrl = httpsProtocol + hapiHost + "/l/public";

	/**
	 * Uses plain http rather than httpsProtocol. It is assembled once from the initial wwwHost,
	 * and no code here reassigns it.
	 */
	public static String wwwUrl = "http://" + wwwHost;

	/**
	 * Final and built at class initialization from the initial domainPassportHost, so remapping
	 * that host later leaves this URL unchanged.
	 */
	public final static String domainSwitchingUrl = httpsProtocol + domainPassportHost + "/domain/switching";

	// OAuth sign-in callback page
	public final static String AUTH_REDIRECT_URL = httpsProtocol + passportHost + "/oauth/redirect";

	/**
	 * Returns the map for the current mode, or null before setHostMapping has stored one. It is
	 * the same object the caller passed to setHostMapping, because that method stores the
	 * reference it receives.
	 */
	public static HashMap<String, List<String>> getHostMapping() {
		return testMode ? testHostMapping : releaseHostMapping;
	}

	// returns the first replacement of the host in the release mapping, or the host itself
	private static String mapReleaseHost(String host) {
		// Reads the static field once into a local, so the null check, the size check and the
		// lookup below all work on one map.
		HashMap<String, List<String>> mapping = releaseHostMapping;
		if (mapping != null && mapping.size() > 0) {
			// A null or empty map, a missing key or an empty list all leave the host unchanged,
			// and only element 0 is used. Example: with {"live.mainhost.example": ["a.example",
			// "b.example"]}, "live.mainhost.example" returns "a.example", and
			// "sync.mainhost.example" returns itself.
			List<String> list = mapping.get(host);
			if (list != null && list.size() > 0) {
				host = list.get(0);
			}
		}
		return host;
	}

	// returns the first replacement of the host in the test mapping, or the host itself
	private static String mapTestHost(String host) {
		// Same lookup as mapReleaseHost, but against testHostMapping. Example: with test mode on
		// and {"live.test.mainhost.example": ["alt.example"]}, liveHost becomes alt.example. A key
		// spelled in the release form is never matched here.
		HashMap<String, List<String>> mapping = testHostMapping;
		if (mapping != null && mapping.size() > 0) {
			List<String> list = mapping.get(host);
			if (list != null && list.size() > 0) {
				host = list.get(0);
			}
		}
		return host;
	}

	// stores the mappings and replaces the hosts; www and upload hosts always use the release mapping
	public static void setHostMapping(HashMap<String, List<String>> testMapping, HashMap<String, List<String>> releaseMapping) {
		// Both references are kept even though most hosts read only one of them. The release map
		// is still needed in test mode for the last two lookups, and getHostMapping returns
		// whichever map matches the mode.
		testHostMapping = testMapping;
		releaseHostMapping = releaseMapping;
		// Each host is looked up by its current value, so calling this method twice chains
		// replacements. The second call looks up names the first call already replaced, not the
		// original test or release names.
		boolean test = testMode;
		// Each line changes only the host field. Nested interfaces whose URLs were already built
		// keep the old host, while interfaces first read after this call pick up the new one.
		// baseDomain itself is never mapped; each derived host is replaced whole.
		domainPassportHost = test ? mapTestHost(domainPassportHost) : mapReleaseHost(domainPassportHost);
		liveHost = test ? mapTestHost(liveHost) : mapReleaseHost(liveHost);
		h5Host = test ? mapTestHost(h5Host) : mapReleaseHost(h5Host);
		passportHost = test ? mapTestHost(passportHost) : mapReleaseHost(passportHost);
		systemHost = test ? mapTestHost(systemHost) : mapReleaseHost(systemHost);
		replyHost = test ? mapTestHost(replyHost) : mapReleaseHost(replyHost);
		paymentHost = test ? mapTestHost(paymentHost) : mapReleaseHost(paymentHost);
		settingHost = test ? mapTestHost(settingHost) : mapReleaseHost(settingHost);
		messageHost = test ? mapTestHost(messageHost) : mapReleaseHost(messageHost);
		activityHost = test ? mapTestHost(activityHost) : mapReleaseHost(activityHost);
		adHost = test ? mapTestHost(adHost) : mapReleaseHost(adHost);
		syncHost = test ? mapTestHost(syncHost) : mapReleaseHost(syncHost);
		playHost = test ? mapTestHost(playHost) : mapReleaseHost(playHost);
		settingWebHost = test ? mapTestHost(settingWebHost) : mapReleaseHost(settingWebHost);
		hapiHost = test ? mapTestHost(hapiHost) : mapReleaseHost(hapiHost);
		unionHost = test ? mapTestHost(unionHost) : mapReleaseHost(unionHost);
		// If the release map is null or lacks these keys, both fields keep their initial values,
		// whatever testMode says.
		wwwHost = mapReleaseHost(wwwHost);
		uploadImageHost = mapReleaseHost(uploadImageHost);
	}

	/**
	 * Interface fields are implicitly static and final. Because they read non-final host fields,
	 * they are not compile-time constants, so each interface builds all its URLs on the first read
	 * of any of its fields. Here every URL is on passportHost except the two audience entries,
	 * which are on messageHost.
	 */
	public interface USER {
		String audiencesUrl = httpsProtocol + messageHost + "/room/getAudiences";

		/**
		 * The same string as audiencesUrl, assigned just after it in the same initialization pass,
		 * so both always carry the same messageHost.
		 */
		String audiencesAliasUrl = audiencesUrl;

		String resourceUrl = httpsProtocol + passportHost + "/app/resource";

		String userShareLiveUrl = httpsProtocol + passportHost + "/task/userShareLive";

		String simulatorListUrl = httpsProtocol + passportHost + "/app/simulatorList";

		String giftPanelUrl = httpsProtocol + passportHost + "/expAndLevel/giftPanel";

		String levelIconTplUrl = httpsProtocol + passportHost + "/expAndLevel/levelIconTpl";

		String mysteryListUrl = httpsProtocol + passportHost + "/nobleman/nobleman/mysteryList";

		String noblepopUrl = httpsProtocol + passportHost + "/nobleman/nobleman/noblepop";

		/**
		 * The path casing differs from mysteryListUrl and noblepopUrl ("/Nobleman" versus
		 * "/nobleman"). Nothing here normalizes case, so the URL is requested exactly as written.
		 */
		String nobleSetButtonUrl = httpsProtocol + passportHost + "/Nobleman/Nobleman/nobleSetButton";

		String nobleUpdateStatusUrl = httpsProtocol + passportHost + "/Nobleman/Nobleman/nobleUpdateStatus";

		String isFollowedUrl = httpsProtocol + passportHost + "/follow/isFollowed";

		String chargePanelUrl = httpsProtocol + passportHost + "/app/chargePanel";

		/**
		 * Shares its name with LIVE.searchv2Url but uses a different host and path. The interface
		 * prefix at the call site decides which URL is sent.
		 */
		String searchv2Url = httpsProtocol + passportHost + "/user/searchv2";

		String turnOffTeenModeUrl = httpsProtocol + passportHost + "/teenager/turnOffTeenMode";

		String turnOnTeenModeUrl = httpsProtocol + passportHost + "/teenager/turnOnTeenMode";

		String avlTimeUrl = httpsProtocol + passportHost + "/teenager/getAVLTime";

		String teenModeDialogUrl = httpsProtocol + passportHost + "/teenager/teenModeDialogCallback";

		String userCpaUrl = httpsProtocol + passportHost + "/profile/getUserCpa";

		String cpaCodeUrl = httpsProtocol + passportHost + "/profile/cpaCode";
	}


	/**
	 * Mixes eight hosts: systemHost, liveHost, uploadImageHost, settingHost, settingWebHost,
	 * messageHost, adHost and passportHost. A remap of any of these changes the matching entries
	 * only if it happens before Other is first read.
	 */
	public interface Other {
		String upgradeUrl = httpsProtocol + systemHost + "/system/upgrade";
		String checkUpgradeUrl = httpsProtocol + liveHost + "/upgrade/check";
		/**
		 * uploadImageHost is replaced from the release map even in test mode, so this URL follows
		 * the release mapping in both modes.
		 */
		String uploadImageUrl = httpsProtocol + uploadImageHost + "/image/upload";
		String shareUrl = httpsProtocol + settingHost + "/share";
		String appLogPutsUrl = httpsProtocol + settingWebHost + "/appLog/puts";
        //通知client回传日志服务
		String callClientUploadLogUrl = httpsProtocol + messageHost + "/tmp/callClientUploadLog";

        //开屏广告的埋点接口
		String activeAdUrl = httpsProtocol + adHost + "/ad/active";

		String adStartAppUrl = httpsProtocol + passportHost + "/user/adStartApp";

		@Deprecated
		String audienceListUrl = httpsProtocol + messageHost + "/roomAdmin/getAudienceList";


		String channelBoxUrl = httpsProtocol + messageHost + "/ad/channelBoxToPrivateMsg";
		String privateLettersUrl = httpsProtocol + messageHost + "/room/privateLetters";

        //批量配置接口
		String configMultiUrl = httpsProtocol + settingHost + "/config/multi";

		String emoRoomListUrl = httpsProtocol + messageHost + "/inner/decorate/emoRoomList";
		String buyUserEmoUrl = httpsProtocol + messageHost + "/inner/decorate/buyUserEmo";
		String sendEmoUrl = httpsProtocol + messageHost + "/chat/sendEmo";
		//送礼记录里给送礼人发消息
		String GIFT_RECORD_SEND_MSG = httpsProtocol + messageHost + "/room/giftRecordSendMsg";
	}

	public interface LIVE {
		String streamTokenUrl = httpsProtocol + liveHost + "/Service/StreamSource/getStreamToken";

		String pushRecommendUrl = httpsProtocol + liveHost + "/PublicRoomV2/PushRecommend";

		String liveDataUrl = httpsProtocol + liveHost + "/publicRoomV2/getLiveData";

		String roomInfoUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/publicRoomV2/getRoomInfo";

		String updateRoomInfoUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/publicRoomV2/updateRoomInfo";

		String searchUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/search/search";

		String searchv2Url = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/publicRoomV2/searchv2";

		String personalSearchUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/personalRoom/search";

		String anchorLinkingInfoUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/linkMic/anchorLinkingInfo";

		String getAllSettingUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/roomSetting/getAll";

		String setSettingUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/roomSetting/set";

		/**
		 * The same text as Party.categoryUrl, but the two fields are built separately. They can
		 * differ if liveHost is remapped between the first reads of LIVE and Party.
		 */
		String partyCategoryUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/partyCategory";

		String radioTabCateUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/partyCategory/radioTabCate";

		String anchorRoomInfoUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/publicRoomV2/getAnchorRoomInfo";

		String anchorCreateRoomUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/publicRoomV2/anchorCreateRoom";
		String teenagerRoomListUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/teenager/roomList";
		String kolDotUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/statis/kolDot";
		String rollDataUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/publicRoomV2/roomRollData";
		String FINISH_STATS = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/publicRoomV2/finishStats";
	}

	/**
	 * All three reward URLs read paymentHost in one initialization pass, so begin, done and record
	 * calls go to the same host.
	 */
	public interface InteractiveGift {
		String rewardBeginUrl = httpsProtocol + paymentHost + "/reward/interactiveRewardBegin";
		String rewardDoneUrl = httpsProtocol + paymentHost + "/reward/interactiveRewardDone";
		String rewardRecordUrl = httpsProtocol + paymentHost + "/reward/interactiveRewardRecord";
	}

	/**
	 * Chat, message, upload-sign and room-join calls use messageHost; the feed listings and feed
	 * info use liveHost.
	 */
	public interface FEED {
		String chatSendUrl = httpsProtocol + messageHost + "/chat/send";
		String chatSendH5Url = httpsProtocol + messageHost + "/chat/sendH5";
		String messageSendUrl = httpsProtocol + messageHost + "/message/send";

		String uploadSignUrl = httpsProtocol + messageHost + "/oss/uploadSign";

		/**
		 * Still built with the rest of FEED; the next two entries are separate fields on the same
		 * liveHost.
		 */
		@Deprecated
		String getLivesUrl = httpsProtocol + liveHost + "/feed/getLives";
		String getLivesNewsHomeUrl = httpsProtocol + liveHost + "/feed/getLives/newsHome";
		String getLivesNaiTangUrl = httpsProtocol + liveHost + "/feedHome/getLives/naiTang";

		String feedInfoUrl = httpsProtocol + liveHost + "/feed/getFeedInfo";
		String userFeedsUrl = httpsProtocol + liveHost + "/feed/getUserFeeds";

		String defaultMsgUrl = httpsProtocol + messageHost + "/chat/defaultMsg";

		String hotWordsUrl = httpsProtocol + messageHost + "/chat/getHotWords";

		String recallUrl = httpsProtocol + messageHost + "/message/recall";

		String noRegUserSendUrl = httpsProtocol + messageHost + "/chat/noRegUserSend";

		String cliJoinUrl = httpsProtocol + messageHost + "/room/cliJoin";

		String toptipsUrl = httpsProtocol + messageHost + "/message/toptips";

		String suggestUrl = httpsProtocol + messageHost + "/live/suggest";
		String chatRecentMsgUrl = httpsProtocol + messageHost + "/chat/recentMsg";

        String sendRouteUrl = httpsProtocol + messageHost + "/newUserPrivateMessage/sendRoute";

        String kefuSendUrl = httpsProtocol + messageHost + "/kefu/send";
	}


	/**
	 * A single status endpoint on liveHost, built when HOME is first read.
	 */
	public interface HOME {
		String appStatusUrl = httpsProtocol + liveHost + "/appAC/status";
	}

	/**
	 * Two of the three entries are deprecated, and they sit on different hosts: liveHost and
	 * settingHost.
	 */
	public interface TOPIC {
		String imageAddUrl = httpsProtocol + liveHost + "/image/add";
		@Deprecated
		String tagCategoryInfosUrl = httpsProtocol + liveHost + "/tag/categoryInfos";
		@Deprecated
		String tagDefaultUrl = httpsProtocol + settingHost + "/Tag/default";
	}


	/**
	 * All on paymentHost. Path casing varies ("/Item", "/gift", "/Gift") and is requested as
	 * written, so copying a path between entries must keep its case.
	 */
	public interface WALLET {
		String chargePackUrl = httpsProtocol + paymentHost + "/charge/chargePack";
		String chargeUrl = httpsProtocol + paymentHost + "/charge/charge";
		String chargePackListUrl = httpsProtocol + paymentHost + "/chargepack/list";
		String giftListUrl = httpsProtocol + paymentHost + "/Gift/getList";
		String giftVersionUrl = httpsProtocol + paymentHost + "/Gift/getVersion";
		String myPocketUrl = httpsProtocol + paymentHost + "/pocket/getMyPocket";
		String itemListUrl = httpsProtocol + paymentHost + "/Item/getList";
		String freeInfoUrl = httpsProtocol + paymentHost + "/gift/freeInfo";
		String freeAttainUrl = httpsProtocol + paymentHost + "/gift/freeAttain";
		String expireNoticeUrl = httpsProtocol + paymentHost + "/Item/getExpireNotice";
		String setNoAlertUrl = httpsProtocol + paymentHost + "/Item/setNoAlert";
		String extendInfoUrl = httpsProtocol + paymentHost + "/Item/getExtendInfo";
		String takeRebateUrl = httpsProtocol + paymentHost + "/Item/takeRebate";
		String useUrl = httpsProtocol + paymentHost + "/Item/use";
		String useToAllUrl = httpsProtocol + paymentHost + "/Item/useToAll";
		String multiUseUrl = httpsProtocol + paymentHost + "/Item/multiUse";
		String descUrl = httpsProtocol + paymentHost + "/Item/getDesc";
		@Deprecated
		String flyscreenListUrl = httpsProtocol + paymentHost + "/Flyscreen/getFlyscreenList";
		String menusUrl = httpsProtocol + paymentHost + "/wallet/menus";
		String roomTopThreeUrl = httpsProtocol + paymentHost + "/rank/room-top-three";
		String createOrderUrl = httpsProtocol + paymentHost + "/ChargeCenter/createOrder";
		String confirmUrl = httpsProtocol + paymentHost + "/ChargeCenter/confirm";
		String chargeAppUrl = httpsProtocol + paymentHost + "/VirtualMoneyCenter/chargeApp";
		String titleInfoUrl = httpsProtocol + paymentHost + "/TitleGift/getTitleInfo";
		String giftNamingUrl = httpsProtocol + paymentHost + "/Gift/giftNaming";
		String giftRecordUrl = httpsProtocol + paymentHost + "/PublicRoom/giftRecord";
	}

	/**
	 * Holds only a deprecated entry on paymentHost, which is built only if RANK is read.
	 */
	public interface RANK {
		@Deprecated
		String disGiftSendUrl = httpsProtocol + paymentHost + "/rank/disGiftSend";
	}

	/**
	 * Both on systemHost, the same host as Other.upgradeUrl, so a systemHost remap reaches all
	 * three only if made before either interface is read.
	 */
	public interface SHARE {
		String statisticsShareUrl = httpsProtocol + systemHost + "/statistics/share";
		String qrcodeUrl = httpsProtocol + systemHost + "/qrcode/generate";
	}

	/**
	 * Only a deprecated entry on passportHost.
	 */
	public interface TASK {
		@Deprecated
		String watchUrl = httpsProtocol + passportHost + "/task/watch";
	}

	/**
	 * The first four entries are on liveHost. xbillUrl is a page on h5Host, so it follows that
	 * host's own names: h.test. in test mode and h1. in release mode.
	 */
	public interface p2p {
		String acceptUrl = httpsProtocol + liveHost + "/OneToOne/accept";
		String endUrl = httpsProtocol + liveHost + "/OneToOne/end";
		String getListUrl = httpsProtocol + liveHost + "/OneToOne/getList";
		String commentUrl = httpsProtocol + liveHost + "/OneToOne/comment";
		String xbillUrl = httpsProtocol + h5Host + "/xbill/index.html";
	}

	/**
	 * All on messageHost. userInfoUrl here is a different URL from Login.userInfoUrl, which is on
	 * passportHost.
	 */
	public interface AreaController {
		String pageHintUrl = httpsProtocol + messageHost + "/allUserChat/pageHint";
		String userInfoUrl = httpsProtocol + messageHost + "/user/getInfo";
		String addAdminUrl = httpsProtocol + messageHost + "/roomAdmin/add";
		String chatUrl = httpsProtocol + messageHost + "/allUserChat/chat";
		String recentMsgUrl = httpsProtocol + messageHost + "/allUserChat/recentMsg";
		String miniProfileUrl = httpsProtocol + messageHost + "/user/getMiniProfile";
	}
	
	/**
	 * On activityHost apart from privacyAlertUrl, which uses passportHost, so a remap of
	 * activityHost does not move it.
	 */
	public interface  ACTIVITY{
		String launchAdUrl = httpsProtocol + activityHost + "/launchAd";
		String hasPoppedCardUrl = httpsProtocol + activityHost + "/newUserGuide/hasPoppedCard";
		String pendantUrl = httpsProtocol + activityHost + "/Mini/pendant";
		@Deprecated
		String currentBonusUrl = httpsProtocol + activityHost + "/bonus/currentBonus";
		String popWindowUrl = httpsProtocol + activityHost + "/popWindow/popWindow";
		String privacyAlertUrl = httpsProtocol + passportHost + "/Privacy/alert";
		String dabaodouRatioUrl = httpsProtocol + activityHost + "/Dabaodou/getRatio";
		String bigBossInfoUrl = httpsProtocol + activityHost + "/bigBoss/info";
		String isShowMenuUrl = httpsProtocol + activityHost + "/giftWish/isShowMenu";
		String setGiftWishUrl = httpsProtocol + activityHost + "/giftWish/setGiftWish";
		String giftConfigListUrl = httpsProtocol + activityHost + "/giftWish/getGiftConfigList";
		String getGiftWishUrl = httpsProtocol + activityHost + "/giftWish/getGiftWish";
		String clearGiftWishUrl = httpsProtocol + activityHost + "/giftWish/clearGiftWish";
		String sendGiftWishNoticeUrl = httpsProtocol + activityHost + "/giftWish/sendGiftWishNotice";
		String userLocationUrl = httpsProtocol + activityHost + "/giftWish/getUserLocation";
        String userRecallPopupUrl = httpsProtocol + activityHost + "/userRecall/popup";
	}

	public interface H5_URL {
		String rankListUrl = httpsProtocol + h5Host + "/guardrank/RankList";

		String onlineUrl = httpsProtocol + h5Host + "/guardrank/Online";
	}

	public interface Sync {
		String multiPullUrl = httpsProtocol + syncHost + "/sync/multiPull";
	}

	/**
	 * Both on liveHost under the publicRoomV2 path.
	 */
	public interface RoomNotice {
		String userJoinRoomUrl = httpsProtocol + liveHost + "/publicRoomV2/userJoinRoom";
		String roomNoticeUrl = httpsProtocol + liveHost + "/publicRoomV2/roomNotice";
	}

	/**
	 * Both on messageHost, next to the allUserChat paths in AreaController.
	 */
	public interface HeadLine {
		String headlineInfoUrl = httpsProtocol + messageHost + "/allUserChat/headlineInfo";
		String delMsgUrl = httpsProtocol + messageHost + "/allUserChat/delMsg";
	}

	/**
	 * introduceUrl ends in '/', so a segment appended to it should not start with another slash.
	 * The other four entries are on passportHost.
	 */
	public interface Guard {
		String listUrl = httpsProtocol + passportHost + "/guard/list";
		String createUrl = httpsProtocol + passportHost + "/guard/create";
		String destroyUrl = httpsProtocol + passportHost + "/guard/destroy";
		String priceGearsUrl = httpsProtocol + passportHost + "/guard/getPriceGears";
		String introduceUrl = httpsProtocol + h5Host + "/guardIntroduce/";
	}

	/**
	 * myVoiceUrl and voiceRecordUrl already carry a query string, so any further parameters must
	 * be joined with '&', not '?'.
	 */
	public interface ShengJianKa {
		String matchListUrl = httpsProtocol + passportHost + "/audio/match/getMatchList";
		String likeUrl = httpsProtocol + passportHost + "/audio/match/like";
		String myVoiceUrl = httpsProtocol + h5Host + "/myVoice?notitle=true";
		String voiceRecordUrl = httpsProtocol + h5Host + "/voiceRecord?notitle=true";
	}

	/**
	 * One passportHost URL, built on first read of this interface.
	 */
	public interface PersonalChatRoom {
		String userChatRoomUrl = httpsProtocol + passportHost + "/PersonalRoom/userChatRoom";
	}

	/**
	 * All three VIP calls are on passportHost.
	 */
	public interface Vip {
		String infoUrl = httpsProtocol + passportHost + "/UserVip/info";
		String openSvipUrl = httpsProtocol + passportHost + "/UserVip/openSvip";
		String giftBagDetailUrl = httpsProtocol + passportHost + "/UserVip/giftBagDetail";
	}

	/**
	 * The only consumer of unionHost in this class.
	 */
	public interface GongHui {
		String userUnionUrl = httpsProtocol + unionHost + "/union/getUserUnion";
	}

	/**
	 * All three game controls are on liveHost under the same guessWord path.
	 */
	public interface SmallGame {
		String canStartUrl = httpsProtocol + liveHost + "/publicRoomGame/guessWord/canStartGame";
		String startGameUrl = httpsProtocol + liveHost + "/publicRoomGame/guessWord/startGame";
		String closeGameUrl = httpsProtocol + liveHost + "/publicRoomGame/guessWord/closeGame";
	}

	/**
	 * Uses the same guessWord path as SmallGame, but its URL is built when SubGame is first read.
	 * A liveHost remap between the two first reads can split them across hosts.
	 */
	public interface SubGame {
		String codeUrl = httpsProtocol + liveHost + "/publicRoomGame/guessWord/getCode";
	}

	public interface Find {
		/**
		 * Ends in '/'. Login.cardRoomUrl spells out a path under the same prefix as its own field
		 * instead of appending to this one.
		 */
		String recommendRoomUrl = httpsProtocol + liveHost + "/publicRoomV2/RecommendRoom/";
	}

	/**
	 * giftListUrl is on liveHost; search and the hot list are on messageHost.
	 */
	public interface Emotion {
		String giftListUrl = httpsProtocol + liveHost + "/Emoticon/list/gain";
		String searchUrl = httpsProtocol + messageHost + "/Emotion/search";
		String hotListUrl = httpsProtocol + messageHost + "/Emotion/getHotList";
	}

	/**
	 * All three are on liveHost, under the same version path as Login.setMissingUrl and
	 * cancelMissingUrl.
	 */
	public interface NewMessage {
		String usuallyUrl = httpsProtocol + liveHost + "/version1129/getUsually";
		String myFootUrl = httpsProtocol + liveHost + "/version1129/getMyFoot";
		String recommendUrl = httpsProtocol + liveHost + "/version1129/getRecommend";
	}

	/**
	 * All on passportHost, split between the taskCentre and UserSignTask paths.
	 */
	public interface TaskCenter {
		String recallUrl = httpsProtocol + passportHost + "/taskCentre/recallUser";
		String highUserUrl = httpsProtocol + passportHost + "/taskCentre/highUser";
		String anchorCenterUrl = httpsProtocol + passportHost + "/taskCentre/anchorCenter";
		String taskDoneIconUrl = httpsProtocol + passportHost + "/taskCentre/taskDoneIcon";
		String inviteUserUrl = httpsProtocol + passportHost + "/taskCentre/inviteUser";
		String kocpUserUrl = httpsProtocol + passportHost + "/taskCentre/kocpUser";
		String signInfoUrl = httpsProtocol + passportHost + "/UserSignTask/info";
		String signLoginToastUrl = httpsProtocol + passportHost + "/UserSignTask/loginToast";
		String signCheckFullLoginUrl = httpsProtocol + passportHost + "/UserSignTask/checkFullLogin";
		String signJumpUrl = httpsProtocol + passportHost + "/UserSignTask/jump";
		String signExtraToastUrl = httpsProtocol + passportHost + "/UserSignTask/extraToast";

		String signOpenExtraTaskUrl = httpsProtocol + passportHost + "/UserSignTask/openExtraTask";
	}

	/**
	 * Both reporting calls are on liveHost.
	 */
	public interface DataReport {
		String needReportUrl = httpsProtocol + liveHost + "/DataReport/getNeedReport";
		String linkMicInfoUrl = httpsProtocol + liveHost + "/DataReport/linkMicInfo";
	}

	/**
	 * gameUrl and popupUrl use activityHost, while gameListUrl uses liveHost.
	 */
	public interface MiniGame {
		String gameUrl = httpsProtocol + activityHost + "/Mini/game";
		String popupUrl = httpsProtocol + activityHost + "/Mini/popup";
		String gameListUrl = httpsProtocol + liveHost + "/PublicRoomGame/game/list";
	}

	/**
	 * All decoration calls are on passportHost; myListNewUrl is a separate path, not a parameter
	 * of myListUrl.
	 */
	public interface Pretend {
		String configUrl = httpsProtocol + passportHost + "/decorateApp/getConfig";
		String myListUrl = httpsProtocol + passportHost + "/decorateApp/getMyList";
		String myListNewUrl = httpsProtocol + passportHost + "/decorateApp/getMyListNew";
		String shopListUrl = httpsProtocol + passportHost + "/decorateApp/getShopList";
		String setStatusUrl = httpsProtocol + passportHost + "/decorateApp/setStatus";
		String buyUrl = httpsProtocol + passportHost + "/decorateApp/buy";
	}
	
	/**
	 * playMenuUrl is deprecated and sits under /api; apiGamePlayMenuUrl requests the same last
	 * segment under /apiGame.
	 */
	public interface H5Plugin {
		@Deprecated
		String playMenuUrl = httpsProtocol + passportHost + "/api/getPlayMenu";
		String apiGamePlayMenuUrl = httpsProtocol + passportHost + "/apiGame/getPlayMenu";
		String publicRoomPlayMenuUrl = httpsProtocol + passportHost + "/apiGame/publicRoomPlayMenu";
		String authorMenuUrl = httpsProtocol + passportHost + "/api/getAuthorMenu";
	}

	/**
	 * Both category lookups are on liveHost.
	 */
	public interface Faceu {
		String faceuUrl = httpsProtocol + liveHost + "/category/faceu";
		String stickerUrl = httpsProtocol + liveHost + "/category/sticker";
	}

	/**
	 * Holds only a deprecated paymentHost entry.
	 */
	public interface WorldRedPackage {
		@Deprecated
		String newRedpacketUrl = httpsProtocol + paymentHost + "/WorldRedpacket/new";
	}
	
	/**
	 * Gift and pocket calls are on paymentHost, room, link and collect calls on liveHost, and the
	 * two management pages on h5Host. Remapping only one of these hosts moves just its share of
	 * the group. myPocketUrl here is a different path from WALLET.myPocketUrl.
	 */
	public interface Proom {
		String sendGiftUrl = httpsProtocol + paymentHost + "/publicRoom/sendGift";
		String myPocketUrl = httpsProtocol + paymentHost + "/publicRoom/getMyPocket";
		String pubstreamUrl = httpsProtocol + liveHost + "/g2proxy/pubstream";
		String applyUrl = httpsProtocol + liveHost + "/publicRoomV2/apply";
		String cancelUrl = httpsProtocol + liveHost + "/publicRoomV2/cancel";
		String roomHideStatusUrl = httpsProtocol + liveHost + "/publicRoomV2/roomPatrolManage/getRoomHideStatus";
		String downRightUrl = httpsProtocol + liveHost + "/publicRoomV2/roomPatrolManage/downRight";
		String hideRoomUrl = httpsProtocol + liveHost + "/publicRoomV2/roomPatrolManage/hideRoom";
		String cancelHideRoomUrl = httpsProtocol + liveHost + "/publicRoomV2/roomPatrolManage/cancelHideRoom";
		String adminLinkInUrl = httpsProtocol + liveHost + "/publicRoomV2/adminLinkIn";
		String myPermissionUrl = httpsProtocol + liveHost + "/PublicRoomV2/getMyPermission";
		String addRoleUserUrl = httpsProtocol + liveHost + "/PublicRoomV2/roleUsers/add";
		String adminAssignLinkInUrl = httpsProtocol + liveHost + "/publicRoomV2/adminAssignLinkIn";
		String removeRoleUserUrl = httpsProtocol + liveHost + "/PublicRoomV2/roleUsers/remove";
		String micListUrl = httpsProtocol + liveHost + "/publicRoomV2/getMicList";
		String moreAppliesUrl = httpsProtocol + liveHost + "/publicRoomV2/getMoreApplies";
		String moreLivingsUrl = httpsProtocol + liveHost + "/publicRoomV2/getMoreLivings";
		String proomListUrl = httpsProtocol + liveHost + "/publicRoomV2/getProomList";
		String linkingUrl = httpsProtocol + liveHost + "/publicRoomV2/getLinking";
		String linkApplyUrl = httpsProtocol + liveHost + "/publicRoomV2/linkApply";
		String linkPrepareUrl = httpsProtocol + liveHost + "/publicRoomV2/linkPrepare";
		String linkCancelUrl = httpsProtocol + liveHost + "/publicRoomV2/linkCancel";
		String linkInviteUrl = httpsProtocol + liveHost + "/publicRoomV2/linkInvite";
		String linkRejectUrl = httpsProtocol + liveHost + "/publicRoomV2/linkReject";
		String linkConnectUrl = httpsProtocol + liveHost + "/publicRoomV2/linkConnect";
		String linkEndUrl = httpsProtocol + liveHost + "/publicRoomV2/linkEnd";
		String roomReportUrl = httpsProtocol + liveHost + "/publicRoomV2/report";
		String roomFromSkillDetailUrl = httpsProtocol + liveHost + "/publicRoomV2/roomFromSkillDetail";
		String clearUserLinkStatusUrl = httpsProtocol + liveHost + "/publicRoomV2/clearUserLinkStatus";
		String changeSettingsUrl = httpsProtocol + liveHost + "/publicRoomV2/changeSettings";
		String changeStreamTypeUrl = httpsProtocol + liveHost + "/publicRoomV2/changeStreamTypeV2";
		String adminLinkRemoveUrl = httpsProtocol + liveHost + "/publicRoomV2/adminLinkRemove";
		String clearBeansCountUrl = httpsProtocol + liveHost + "/publicRoomV2/clearProomBeansCount";
		String recoverBeansCountUrl = httpsProtocol + liveHost + "/publicRoomV2/recoverProomBeansCount";
		String shareRoomUrl = httpsProtocol + liveHost + "/publicRoomV2/share";
		String shareSuccessUrl = httpsProtocol + liveHost + "/publicRoomV2/shareSuccess";
		String collectListUrl = httpsProtocol + liveHost + "/collect/list";
		String collectAddUrl = httpsProtocol + liveHost + "/collect/add";
		String collectDelUrl = httpsProtocol + liveHost + "/collect/del";
		String collectMyUrl = httpsProtocol + liveHost + "/collect/my";
		String roleHtmlUrl = httpsProtocol + h5Host + "/publicRoomManage/role.html";
		String punishHtmlUrl = httpsProtocol + h5Host + "/publicRoomManage/punish.html";

		String changePositionUrl = httpsProtocol + liveHost + "/publicRoomV2/changePosition";
	}

	/**
	 * Only a deprecated passportHost entry.
	 */
	public interface Account {
		@Deprecated
		String listUrl = httpsProtocol + passportHost + "/account/list";
	}

	/**
	 * Mostly playHost. The user label URLs use passportHost, newHeadlineInfoUrl uses messageHost,
	 * and recommendAnchorUrl uses liveHost and ends in '/'.
	 */
	public interface Play {
		String momentListUrl = httpsProtocol + playHost + "/moment/list";
		String newMomentListUrl = httpsProtocol + playHost + "/moment/newList";
		//我的动态
		String listMeUrl = httpsProtocol + playHost + "/moment/listMe";
		//我的标签
		String userLabelListUrl = httpsProtocol + passportHost + "/userLabel/list";
		//我的标签更新
		String userLabelUpdateUrl = httpsProtocol + passportHost + "/userLabel/update";
		String newCreateUrl = httpsProtocol + playHost + "/moment/newCreate";
		String shareUrl = httpsProtocol + playHost + "/moment/share";
		String likeUrl = httpsProtocol + playHost + "/moment/like";
		String deleteUrl = httpsProtocol + playHost + "/moment/delete";
		String reportUrl = httpsProtocol + playHost + "/moment/report";
		//发现频道首页
		String homeMainUrl = httpsProtocol + playHost + "/home/main";
		String newHeadlineInfoUrl = httpsProtocol + messageHost + "/allUserChat/newHeadlineInfo";
		String recommendAnchorUrl = httpsProtocol + liveHost + "/publicRoomV2/RecommendAnchor/";
		String delNoticeUrl = httpsProtocol + playHost + "/notify/delNotice";
		String bannerCardsUrl = httpsProtocol + playHost + "/banner/getCards";
		String categoryUrl = httpsProtocol + playHost + "/moment/category";

		String momentListAllUrl = httpsProtocol + playHost + "/moment/momentList";
		//陪玩下单
		String SKILL_CATEGORY = httpsProtocol + playHost + "/skill/category";
		String SKILL_CATEGORY_TYPE_TWO = httpsProtocol + playHost + "/skill/categoryTypeTwo";
		String SKILL_DETAIL = httpsProtocol + playHost + "/skill/detail";
		String SKILL_COMMENT_LIST = httpsProtocol + playHost + "/skill/commentList";
		String SKILL_LABEL = httpsProtocol + playHost + "/skill/label";
		String ANCHOR_LIST = httpsProtocol + playHost + "/anchor/list";
		String ANCHOR_FILTER = httpsProtocol + playHost + "/anchor/filter";
		String ORDER_LIST = httpsProtocol + playHost + "/order/list";
		String ORDER_DETAIL = httpsProtocol + playHost + "/order/detail";
		String ACCEPT_RECORDS = httpsProtocol + playHost + "/order/acceptRecords";
		String ACCEPT_DISP = httpsProtocol + playHost + "/order/acceptDisp";
		String CANCEL_ORDER = httpsProtocol + playHost + "/order/cancel";
		String CONFIRM_ORDER = httpsProtocol + playHost + "/order/confirm";
		String FINISH_ORDER = httpsProtocol + playHost + "/order/finish";
		String COMMENT_ORDER = httpsProtocol + playHost + "/order/comment";
		String NOTIFY_SHEET_LIST = httpsProtocol + playHost + "/notify/sheetList";
		String HOME_LIST = httpsProtocol + playHost + "/home/list";
		String SKILL_APPOINTMENT = httpsProtocol + playHost + "/skill/appointment";
		String SKILL_SEARCH_CONDITION = httpsProtocol + playHost + "/skill/searchCondition";
		String ORDER_PREPARE = httpsProtocol + playHost + "/order/prepare";
		String CREATE_ORDER = httpsProtocol + playHost + "/order/create";
		String PAY_ORDER = httpsProtocol + playHost + "/order/pay";
		String FAST_CREATE_ORDER = httpsProtocol + playHost + "/order/fastCreate";
		String DEMAND_DISP = httpsProtocol + playHost + "/demand/disp";
		String DEMAND_CANCEL = httpsProtocol + playHost + "/demand/cancel";
		String DEMAND_ACCEPTED_LIST = httpsProtocol + playHost + "/demand/acceptedList";
		String DEMAND_CAN_REC_SELF = httpsProtocol + playHost + "/demand/canRecSelf";
		String DEMAND_REC_SELF = httpsProtocol + playHost + "/demand/recSelf";
		String USER_SKILL_INFO = httpsProtocol + playHost + "/userSkill/info";
		String USER_SKILL_SAVE = httpsProtocol + playHost + "/userSkill/save";
		//陪玩技能认证
		String AUTH_ATTR = httpsProtocol + playHost + "/skillAuth/attr";
		String AUTH_INFO = httpsProtocol + playHost + "/skillAuth/info";
		String AUTH_SUBMIT = httpsProtocol + playHost + "/skillAuth/submit";

	}

	/**
	 * The largest group, spread across passportHost, playHost, liveHost and messageHost. All of
	 * its URLs are built together on the first read of any Login field, using the host values of
	 * that moment.
	 */
	public interface Login {
		String launchUrl = httpsProtocol + passportHost + "/app/launch";
		String systemPermissionUrl = httpsProtocol + passportHost + "/user/systemPermissionManage";
		String registerUrl = httpsProtocol + passportHost + "/user/register";
		String loginUrl = httpsProtocol + passportHost + "/user/login";
		String getCodeUrl = httpsProtocol + passportHost + "/user/getCode";
		String randomNickNameUrl = httpsProtocol + passportHost + "/user/getRandomNickName";
		String fastLoginUrl = httpsProtocol + passportHost + "/user/fastLogin";
		String captchaUrl = httpsProtocol + passportHost + "/user/getCaptcha";
		String bindUrl = httpsProtocol + passportHost + "/user/bind";
		String bindsUrl = httpsProtocol + passportHost + "/user/getBinds";
		String activeUrl = httpsProtocol + passportHost + "/user/active";
		String activeBindUrl = httpsProtocol + passportHost + "/user/activeBind";
		String loginOutUrl = httpsProtocol + passportHost + "/user/loginOut";
		String jpushDeleteUrl = httpsProtocol + passportHost + "/Profile/jpushDelete";
		String jpushRegisterUrl = httpsProtocol + passportHost + "/profile/jpushRegister";
		String profileSyncUrl = httpsProtocol + passportHost + "/profile/sync";
		/**
		 * The same text as profileSyncUrl; both fields are built in the same initialization pass.
		 */
		String userProfileSyncUrl = httpsProtocol + passportHost + "/profile/sync";
		String profileCardUrl = httpsProtocol + passportHost + "/user/profileCard";
		String userInfoUrl = httpsProtocol + passportHost + "/user/getUserInfo";
		String meUrl = httpsProtocol + passportHost + "/user/me";
		String userIpUrl = httpsProtocol + passportHost + "/user/getUserIp";
		String encryptTokenUrl = httpsProtocol + passportHost + "/user/encryptToken";
		String saveImagesUrl = httpsProtocol + playHost + "/user/saveImages";
		String saveMediasUrl = httpsProtocol + playHost + "/user/saveMedias";
		String homeMainUrl = httpsProtocol + liveHost + "/home/main";
		String cardRoomUrl = httpsProtocol + liveHost + "/publicRoomV2/RecommendRoom/cardRoom";
		String privateBubbleUrl = httpsProtocol + passportHost + "/user/getPrivateBubble";
		String feedReportUrl = httpsProtocol + liveHost + "/feed/report";
		String repostAddUrl = httpsProtocol + liveHost + "/repost/add";
		String favoriteAddUrl = httpsProtocol + liveHost + "/favorite/add";
		String favoriteDeleteUrl = httpsProtocol + liveHost + "/favorite/delete";
		String roomEdgeUrl = httpsProtocol + liveHost + "/roomSetting/getRoomEdge";
		String wearRoomEdgeUrl = httpsProtocol + liveHost + "/roomSetting/wearRoomEdge";
		String unWearRoomEdgeUrl = httpsProtocol + liveHost + "/roomSetting/unWearRoomEdge";
		String setMissingUrl = httpsProtocol + liveHost + "/version1129/setMissing";
		String cancelMissingUrl = httpsProtocol + liveHost + "/version1129/cancelMissing";
		String followAddUrl = httpsProtocol + passportHost + "/follow/add";
		String followCancelUrl = httpsProtocol + passportHost + "/follow/cancel";
		String followingsUrl = httpsProtocol + passportHost + "/follow/getFollowings";
		String userFollowingsUrl = httpsProtocol + passportHost + "/follow/getUserFollowings";
		String followersUrl = httpsProtocol + passportHost + "/follow/getFollowers";
		String userFollowersUrl = httpsProtocol + passportHost + "/follow/getUserFollowers";
		String resetPasswordUrl = httpsProtocol + passportHost + "/user/resetPassword";
		String setPasswordUrl = httpsProtocol + passportHost + "/user/setPassword";
		String modPasswordUrl = httpsProtocol + passportHost + "/user/modPassword";
		String changeMobileUrl = httpsProtocol + passportHost + "/user/changeMobile";
		String paymentUrl = httpsProtocol + passportHost + "/api/payment";

		// 屏蔽用户
		String blockedAddUrl = httpsProtocol + passportHost + "/blocked/add";

		//取消屏蔽
		String blockedCancelUrl = httpsProtocol + passportHost + "/blocked/cancel";

		String blockedListUrl = httpsProtocol + passportHost + "/blocked/getBlocked";
		//获取被屏蔽用户的bid
		String blockedBidsUrl = httpsProtocol + passportHost + "/blocked/getBids";

		//禁言
		String silenceUrl = httpsProtocol + messageHost + "/manage/silence";
		String cleanMessageUrl = httpsProtocol + messageHost + "/manage/cleanMessage";

		String messageDotUrl = httpsProtocol + messageHost + "/push/messageDot";
		String checkOnlineUrl = httpsProtocol + messageHost + "/user/checkOnline";

		//警告
		String warnUrl = httpsProtocol + messageHost + "/manage/warn";
		String praiseUrl = httpsProtocol + messageHost + "/manage/praise";
		//取消禁言
		String cancelSilenceUrl = httpsProtocol + messageHost + "/manage/cancelSilence";
		//踢人
		String kickUrl = httpsProtocol + messageHost + "/manage/kick";
		//关注设置
		String setOptionNoticeUrl = httpsProtocol + passportHost + "/follow/setOptionNotice";

		String verifyMobileUrl = httpsProtocol + passportHost + "/safe/verifyMobile";

		//获取国家区号
		String countriesUrl = httpsProtocol + passportHost + "/user/getCountriesAndRegions";

		//获取阿里服务Token
		String aliVerifyTokenUrl = httpsProtocol + passportHost + "/user/getAliVerifyToken";

		//获取腾讯服务sign
		String timSignUrl = httpsProtocol + passportHost + "/user/getTimSign";

		//阿里认证结果提交
		String aliRealNameAuthUrl = httpsProtocol + passportHost + "/user/aliRealNameAuth";

		String certifyIdUrl = httpsProtocol + passportHost + "/realNameAuth/getCertifyId";

		//验证阿里是否认证通过
		String authResultQueryUrl = httpsProtocol + passportHost + "/realNameAuth/authResultQuery";

		//注销信息
		String destroyUserInfoUrl = httpsProtocol + passportHost + "/userDestroy/userInfo";

		//注销
		String destroyUrl = httpsProtocol + passportHost + "/userDestroy/destroy";

		String destroyReasonsUrl = httpsProtocol + passportHost + "/userDestroy/reasons";

		String destroyCheckUrl = httpsProtocol + passportHost + "/userDestroy/check";

		//查看账号能否撤销注销
		String canRecoverUrl = httpsProtocol + passportHost + "/userDestroy/canRecover";

		//撤销注销
		String recoverUrl = httpsProtocol + passportHost + "/userDestroy/recover";

		String reportAddUrl = httpsProtocol + passportHost + "/report/add";
	}

	/**
	 * One liveHost URL.
	 */
	public interface Welcome {
		String welcomeUrl = httpsProtocol + liveHost + "/video/welcome";
	}

	/**
	 * categoryUrl repeats LIVE.partyCategoryUrl; the other two entries are also on liveHost.
	 */
	public interface Party {
		String moduleUrl = httpsProtocol + liveHost + "/partyCategory/module";
		String addFeedUrl = httpsProtocol + liveHost + "/party/addFeed";
		String categoryUrl = httpsProtocol + liveHost + "/partyCategory";
	}

	/**
	 * warmUpUrl is on activityHost and equipmentPackListUrl is on paymentHost.
	 */
	public interface LASHOU {
		String warmUpUrl = httpsProtocol + activityHost + "/broadcast/warmUp";

		String equipmentPackListUrl = httpsProtocol + paymentHost + "/Equipment/getEquipmentPackList";
	}

	/**
	 * Both token and CDN lookups are on liveHost.
	 */
	public interface UploadS3 {
		String tokenUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/s3upload/getToken";
		String cdnUrl = HttpConstant.httpsProtocol + HttpConstant.liveHost + "/s3upload/getCdnUrl";
	}

	/**
	 * All three tab calls are on passportHost.
	 */
	public interface TitleCategory {
		String getAllUrl = HttpConstant.httpsProtocol + HttpConstant.passportHost + "/tab/getall";

		String setMyUrl = HttpConstant.httpsProtocol + HttpConstant.passportHost + "/tab/setMy";

		String getMyUrl = HttpConstant.httpsProtocol + HttpConstant.passportHost + "/tab/getMy";
	}

	/**
	 * Both entries are on activityHost; only the V2 form is not deprecated.
	 */
	public interface FirstCharge {
		@Deprecated
		String firstChargeUrl = HttpConstant.httpsProtocol + HttpConstant.activityHost + "/firstCharge";

		String firstChargeV2Url = HttpConstant.httpsProtocol + HttpConstant.activityHost + "/firstChargeV2/url";

	}
}
