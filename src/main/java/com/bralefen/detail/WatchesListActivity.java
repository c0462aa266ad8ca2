/*
 * Opens the room play screen (ProomPlayActivity) with extras gathered in the nested WatchIntent
 * builder, and decides first whether a switch-room confirmation dialog is needed. The static
 * startRoom* entry points chain down, each filling in defaults, to one of two workers:
 * startRoomWithFeedChecked for a LiveFeed and startRoomByNameGuarded for a feed id. Each worker
 * asks tryShowSwitchDialog, which compares the requested id with the minimized room or with the
 * room on a top ProomPlayActivity. If a dialog is shown, the launch waits for its OK callback
 * through a DismissListener that carries the WatchIntent. Otherwise the launch runs at once and
 * the ActivityJumpCenter page is finished.
 */
package com.bralefen.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.minimize.WatchesMinimizeInfo;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.proom.ProomEnterDialog;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.yuewan.dynamic.stream.DynamicEnterDialog;

public class WatchesListActivity extends BaseFragmentActivity {

    /**
     * Extra key marking a start from the main screen. Both launch and buildIntent put it as true
     * when the context is MainActivity or fromMain was set, and they never put it as false.
     */
    public static final String FROM_MAIN = "from_main";
    public static final String DISCOVERY = "discovery";
    public static final String NEW_WELFARE = "newwelfare";
    public static final String SMALL_VIDEO = "smallvideo";
    public static final String SQUARE_CHANNEL_PREFIX = "squarechannel_";
    public static final String IS_FLOW_CARD = "is_flow_card";

    public static final String VIDEO_GUIDE = "video_guide";

    /**
     * Preference key that launch sets to true whenever a non-empty boxId is sent.
     */
    public static final String IS_NEW_PERSON = "is_new_person";

    /**
     * Also serves as the extra key for the subtag value in both launch and buildIntent.
     */
    public static final String SUBTAG = "subtag";
    public static final String FOLLOW = "follow";
    public static final String CHANNEL = "channel";
    public static final String PROOM = "proom";

    /**
     * Fluent builder: each setter stores one value and returns this so calls can chain, and
     * nothing is sent until launch or buildIntent reads the fields. Fields left null and String
     * fields defaulting to "" are both skipped by the TextUtils.isEmpty checks, so an unset value
     * adds no extra.
     */
    public static class WatchIntent {

        private boolean fromMain = false;

        private String newFrom = "";

        /**
         * When non-empty, launch sends it as form_box_id and also sets the IS_NEW_PERSON
         * preference.
         */
        private String boxId;

        private String anchorName = "";

        /**
         * 副标签
         */
        private String subtag;

        /**
         * 主播id
         */
        private String anchorId = "";

        /**
         * 数据资源position
         */
        private int position;

        /**
         * 背景图
         */
        private String background;

        /**
         * Only buildIntent sends this, as the push extra. launch does not read it.
         */
        private PushBeanNew pushBean;

        private int tagPosition;

        private LiveFeed liveFeed = null;

        /**
         * roomRoll and cate are sent only by launch, not by buildIntent.
         */
        private int roomRoll;

        private String cate;

        private boolean enabled = true;

        private String tag;

        private String chatBean;

        private int jumpMain;

        /**
         * Checked for null rather than for emptiness, so an empty string is still sent as the from
         * extra.
         */
        private String from;

        /**
         * 礼物动画信息
         */
        private String giftAnimJson = "";

        /**
         * 技能名称
         */
        private String skillName = "";

        /**
         * In startRoomByNameGuarded this holds the feed id. It is sent as relative_id when
         * non-empty.
         */
        private String relativeId;

        public String getBackground() {
            return background;
        }

        public String getBoxId() {
            return boxId;
        }

        public WatchIntent setRoomRoll(int roomRoll) {
            this.roomRoll = roomRoll;
            return this;
        }

        public WatchIntent setBoxId(String boxId) {
            this.boxId = boxId;
            return this;
        }

        /**
         * 设置版块分类
         */
        public WatchIntent setCate(String cate) {
            this.cate = cate;
            return this;
        }

        public WatchIntent setFrom(String from) {
            this.from = from;
            return this;
        }

        public WatchIntent setGiftAnimJson(String json) {
            this.giftAnimJson = json;
            return this;
        }

        public WatchIntent setNewFrom(String from) {
            this.newFrom = from;
            return this;
        }

        public WatchIntent setRelativeId(String id) {
            this.relativeId = id;
            return this;
        }

        public WatchIntent setSkillName(String skillName) {
            this.skillName = skillName;
            return this;
        }

        public WatchIntent setChatBean(String chatBean) {
            this.chatBean = chatBean;
            return this;
        }

        public WatchIntent setSubtag(String subtag) {
            this.subtag = subtag;
            return this;
        }

        public WatchIntent setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public WatchIntent setAnchorId(String anchorId) {
            this.anchorId = anchorId;
            return this;
        }

        public WatchIntent setAnchorName(String anchorName) {
            this.anchorName = anchorName;
            return this;
        }

        public WatchIntent setBackground(String background) {
            this.background = background;
            return this;
        }

        public WatchIntent setTagPosition(int tagPosition) {
            this.tagPosition = tagPosition;
            return this;
        }

        public WatchIntent setLiveFeed(LiveFeed liveFeed) {
            this.liveFeed = liveFeed;
            return this;
        }

        public WatchIntent setPushBean(PushBeanNew pushBean) {
            this.pushBean = pushBean;
            return this;
        }

        public WatchIntent setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public WatchIntent setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Builds the ProomPlayActivity intent and starts it. It is private, so only the startRoom
         * workers and their dialog callbacks reach it.
         */
        private void launch(final Context context) {
            Context finalContext = context;
            // Fall back to a live activity when started from a non-activity context
            if (!(finalContext instanceof Activity) && AppPageManager.getInstance().getLastActivity() != null) {
                finalContext = AppPageManager.getInstance().getLastActivity();
            }

            // Built on finalContext, so when a context is swapped in, it is the swapped context
            // that also decides the flags below and that starts the activity.
            Intent intent = new Intent(finalContext, ProomPlayActivity.class);
            if (liveFeed != null) {
                intent.putExtra("focusinfo", liveFeed);
            }
            intent.putExtra("background", background);
            intent.putExtra("position", position);
            intent.putExtra("tag", tag);
            intent.putExtra("strChatBean", chatBean);
            intent.putExtra("tagposition", tagPosition);
            intent.putExtra("jumpmain", jumpMain);
            intent.putExtra("proom_play_room_roll", roomRoll);
            if (!TextUtils.isEmpty(cate)) {
                intent.putExtra("proom_play_cate", cate);
            }
            if (!TextUtils.isEmpty(anchorId)) {
                intent.putExtra("form_anchor_id", anchorId);
            }
            if (!TextUtils.isEmpty(boxId)) {
                intent.putExtra("form_box_id", boxId);
                // Written as a side effect while the intent is being built, before startActivity
                // runs.
                PreferenceManagerLite.putBoolean(IS_NEW_PERSON, true);
            }
            if (!TextUtils.isEmpty(newFrom)) {
                intent.putExtra("new_from", newFrom);
            }
            if (!TextUtils.isEmpty(giftAnimJson)) {
                intent.putExtra("GIFT_ANIM_JSON", giftAnimJson);
            }
            if (!TextUtils.isEmpty(anchorName)) {
                intent.putExtra("AUCHOR_NAME", anchorName);
            }
            if (!TextUtils.isEmpty(skillName)) {
                intent.putExtra("SKILL_NAME", skillName);
            }
            if (!TextUtils.isEmpty(relativeId)) {
                intent.putExtra("relative_id", relativeId);
            }
            if (from != null) {
                intent.putExtra("from", from);
            }
            if (!TextUtils.isEmpty(subtag)) {
                intent.putExtra(SUBTAG, subtag);
            }
            // A start from MainActivity always marks FROM_MAIN. Any other context marks it only
            // after setFromMain(true).
            if (finalContext instanceof MainActivity) {
                intent.putExtra(FROM_MAIN, true);
            } else {
                if (fromMain) {
                    intent.putExtra(FROM_MAIN, true);
                }
            }
            // Three cases. With a minimized room and an activity context, the existing play screen
            // is reordered to the front. With an activity context and no minimized room,
            // SINGLE_TOP plus CLEAR_TOP reuse a play screen already in the stack. A non-activity
            // context, which remains only when no last activity was found, also needs NEW_TASK,
            // because Android requires it for a start from outside an activity.
            if (WatchesMinimizeManager.Companion.getInstance().isMinimized() && finalContext instanceof Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if (finalContext instanceof Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // Stamps the intent with the current time just before it is started.
            intent.putExtra("time", System.currentTimeMillis());
            finalContext.startActivity(intent);
        }

        public WatchIntent setJumpMain(int i) {
            this.jumpMain = i;
            return this;
        }

        public WatchIntent setFromMain(boolean fromMain) {
            this.fromMain = fromMain;
            return this;
        }

        /**
         * Builds a key from the class name and identity hash. For example,
         * "com.bralefen.main.MainActivity" with hash 12345 gives
         * "com.bralefen.main.MainActivity12345". getCanonicalName returns null for anonymous
         * classes, which makes the key start with "null".
         */
        private String activityKey(Activity activity) {
            return activity.getClass().getCanonicalName() + activity.hashCode();
        }

        /**
         * Returns the same kind of intent as launch without starting it. It differs from launch:
         * it uses the given context as is, adds the push extra, and leaves out roomRoll, cate and
         * boxId, so it never touches the IS_NEW_PERSON preference.
         */
        public Intent buildIntent(Context context) {
            Intent intent = new Intent(context, ProomPlayActivity.class);
            if (liveFeed != null) {
                intent.putExtra("focusinfo", liveFeed);
            }
            if (pushBean != null) {
                intent.putExtra("push", pushBean);
            }
            intent.putExtra("background", background);
            intent.putExtra("position", position);
            intent.putExtra("tag", tag);
            intent.putExtra("strChatBean", chatBean);
            intent.putExtra("tagposition", tagPosition);
            intent.putExtra("jumpmain", jumpMain);

            if (!TextUtils.isEmpty(anchorId)) {
                intent.putExtra("form_anchor_id", anchorId);
            }

            if (!TextUtils.isEmpty(newFrom)) {
                intent.putExtra("new_from", newFrom);
            }
            if (!TextUtils.isEmpty(giftAnimJson)) {
                intent.putExtra("GIFT_ANIM_JSON", giftAnimJson);
            }
            if (!TextUtils.isEmpty(anchorName)) {
                intent.putExtra("AUCHOR_NAME", anchorName);
            }
            if (!TextUtils.isEmpty(skillName)) {
                intent.putExtra("SKILL_NAME", skillName);
            }
            if (!TextUtils.isEmpty(relativeId)) {
                intent.putExtra("relative_id", relativeId);
            }
            if (from != null) {
                intent.putExtra("from", from);
            }
            if (!TextUtils.isEmpty(subtag)) {
                intent.putExtra(SUBTAG, subtag);
            }
            if (context instanceof MainActivity) {
                intent.putExtra(FROM_MAIN, true);
            } else {
                if (fromMain) {
                    intent.putExtra(FROM_MAIN, true);
                }
            }
            // Same flag rules as in launch, applied to the context passed in, with no fallback to
            // the last activity.
            if (WatchesMinimizeManager.Companion.getInstance().isMinimized() && context instanceof Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if (context instanceof Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            }
            intent.putExtra("time", System.currentTimeMillis());

            return intent;
        }

        /**
         * Defaults: no chat bean, background taken from the feed image, jumpMain 0 and no subtag.
         * Further down the chain the dialog check is on, enabled is true, fromMain is false,
         * roomRoll is 0 and cate is empty.
         */
        public static void startRoom(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition) {
            startRoomWithTag(context, liveFeed, from, position, tag, tagPosition, "", true, 0, "");
        }

        public static void startRoomWithTag(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition, String chatBean, boolean loadImageIcon, int jumpMain, String subtag) {
            startRoomWithFeedFlags(context, liveFeed, from, position, tag, tagPosition, chatBean, loadImageIcon, jumpMain, subtag, true, true, false);
        }

        /**
         * Entry point for a feed id without a LiveFeed. newFrom, anchorName and skillName arrive
         * empty, and the later overloads add an empty giftAnimJson, anchorId and boxId before
         * reaching startRoomByNameGuarded.
         */
        public static void startRoomByName(Context context, String feedId, String from, boolean isFromMain, boolean isShowDialog) {
            startRoomByNameWithBox(context, feedId, from, isFromMain, isShowDialog, "", "", "");
        }

        public static void startRoomByNameWithBox(Context context, String feedId, String from, boolean isFromMain, boolean isShowDialog, String newFrom, String anchorName,
                                                  String skillName) {
            startRoomByNameWithExtras(context, feedId, from, isFromMain, isShowDialog, newFrom, anchorName, skillName, "");
        }

        public static void startRoomByNameWithExtras(Context context, String feedId, String from, boolean isFromMain, boolean isShowDialog, String newFrom, String anchorName,
                                                     String skillName, String giftAnimJson) {
            startRoomByNameWithSubtag(context, feedId, from, isFromMain, isShowDialog, newFrom, anchorName, skillName, giftAnimJson, "");
        }

        /**
         * Adds an empty boxId, so launch neither sends form_box_id nor sets the preference.
         */
        public static void startRoomByNameWithSubtag(Context context, String feedId, String from, boolean isFromMain, boolean isShowDialog, String newFrom, String anchorName,
                                                     String skillName, String giftAnimJson, String anchorId) {
            startRoomByNameGuarded(context, feedId, from, isFromMain, isShowDialog, newFrom, anchorName, skillName, giftAnimJson, anchorId, "");
        }

        /**
         * Worker for id-based starts. The feed id is stored as relativeId and is also the id that
         * tryShowSwitchDialog compares with the current room.
         */
        public static void startRoomByNameGuarded(Context context, String feedId, String from, boolean isFromMain, boolean isShowDialog, String newFrom, String anchorName,
                                                  String skillName, String giftAnimJson, String anchorId, String boxId) {
            WatchIntent watchIntent = new WatchIntent()
                    .setFrom(from)
                    .setFromMain(isFromMain)
                    .setAnchorName(anchorName)
                    .setSkillName(skillName)
                    .setNewFrom(newFrom)
                    .setAnchorId(anchorId)
                    .setGiftAnimJson(giftAnimJson)
                    .setBoxId(boxId)
                    .setRelativeId(feedId);
            // The dialog is tried only when isShowDialog is set and feedId is non-empty. If a
            // dialog is shown, this method returns at once and the room opens only from onCLickOk.
            // Trigger finishes the ActivityJumpCenter page, and cancel and back do nothing.
            if (isShowDialog && !TextUtils.isEmpty(feedId) && tryShowSwitchDialog(context, feedId, new DismissListener(watchIntent) {

                @Override
                public void onCLickOk() {
                    getWatchIntent().launch(context);
                }

                @Override
                public void onClickCancel() {

                }

                @Override
                public void Trigger(Object o) {
                    AppPageManager.getInstance().finishActivity(ActivityJumpCenter.class.getSimpleName());
                }

                @Override
                public void onBackPressed() {

                }
            })) {
                return;
            }
            // Reached when no dialog was shown. A logged-in user gets the room and the
            // ActivityJumpCenter page is closed. Otherwise the login flow starts and no room is
            // opened.
            if (UserUtilsLite.isLogin()) {
                watchIntent.launch(context);
                AppPageManager.getInstance().finishActivity(ActivityJumpCenter.class.getSimpleName());
            } else {
                AccountManager.getInstance().toLogin();
            }
        }

        /**
         * Fills in roomRoll 0 and an empty cate for the checked worker.
         */
        public static void startRoomWithFeedFlags(Context context, LiveFeed liveFeed, String from, int position, String tag, int tagPosition, String chatBean, boolean loadImageIcon, int jumpMain, String subtag, boolean isShowDilaog, boolean enable, boolean fromMain) {
            startRoomWithFeedChecked(context, 0, "", liveFeed, from, position, tag, tagPosition, chatBean, loadImageIcon, jumpMain, subtag, isShowDilaog, enable, fromMain);
        }

        public static void startRoomWithFeedChecked(Context context, int roomRoll, String cate, LiveFeed liveFeed, String from, int position, String tag, int tagPosition, String chatBean, boolean loadImageIcon, int jumpMain, String subtag, boolean isShowDilaog, boolean enable, boolean fromMain) {
            // With loadImageIcon true, the feed's image becomes the background, so liveFeed must
            // be non-null on that path. With it false, the background is built from an empty
            // string.
            String image = loadImageIcon ? liveFeed.image : "";
            // from is used for both the from and the new_from extras.
            WatchIntent watchIntent = new WatchIntent().setBackground(StringUtils.notNull(image)).setPosition(position).setTag(tag).setTagPosition(tagPosition)
                    .setFrom(from).setNewFrom
                            (from).setFromMain(fromMain).setSubtag(subtag)
                    .setJumpMain(jumpMain).setRoomRoll(roomRoll).setCate(cate).setChatBean(chatBean).setEnabled(enable).setLiveFeed(liveFeed);
            // The dialog check needs isShowDilaog, a non-null feed and a non-empty relateid. That
            // relateid is the id compared with the current room.
            if (isShowDilaog && liveFeed != null && !TextUtils.isEmpty(liveFeed.relateid) && tryShowSwitchDialog(context, liveFeed.relateid, new DismissListener(watchIntent) {

                @Override
                public void onCLickOk() {
                    getWatchIntent().launch(context);
                }

                @Override
                public void onClickCancel() {

                }

                @Override
                public void Trigger(Object o) {
                    AppPageManager.getInstance().finishActivity(ActivityJumpCenter.class.getSimpleName());
                }

                @Override
                public void onBackPressed() {

                }
            })) {
                return;
            }

            // No dialog shown: opens the room at once and finishes the ActivityJumpCenter page.
            watchIntent.launch(context);
            AppPageManager.getInstance().finishActivity(ActivityJumpCenter.class.getSimpleName());

        }
    }

    /**
     * Dialog callback base that carries launch data into the anonymous overrides. Each constructor
     * fills only its own fields. The WatchIntent constructor leaves from and extraTag null, and
     * the string constructors leave watchIntent null, so getWatchIntent returns a value only on
     * instances built from a WatchIntent.
     */
    public static abstract class DismissListener extends CustomDialogNew.DismissListener {
        private WatchIntent watchIntent;

        private String from;

        private String extraTag;

        public String getExtraTag() {
            return extraTag;
        }

        public DismissListener(WatchIntent watchIntent) {
            this.watchIntent = watchIntent;

        }

        public String getFrom() {
            return from;
        }

        public WatchIntent getWatchIntent() {
            return watchIntent;
        }

        public DismissListener(String from) {
            this.from = from;

        }

        public DismissListener(String from, String extraTag) {
            this.from = from;
            this.extraTag = extraTag;

        }

    }

    /**
     * Returns true only when it has shown a ProomEnterDialog. In that case the caller must stop
     * and let the listener carry on, and false means the caller should launch directly. The
     * minimized room is checked first, then the top activity if it is a ProomPlayActivity.
     */
    public static boolean tryShowSwitchDialog(final Context activity, String id, final CustomDialogNew.DismissListener listener) {
        boolean isOpenMsg = true;

        // A stored time above zero that falls on today turns the dialog off, and the method
        // returns false. Zero, or a time on another day, keeps the checks going.
        final long notTipTime = DynamicEnterDialog.getNotTipTime(UserUtilsLite.getUserId());
        if (notTipTime > 0) {
            isOpenMsg = !MessageUtils.isToday(notTipTime);
        }
        if (!isOpenMsg) {
            return false;
        }
        // Default dialog text. It is replaced below by string resources in some cases.
        String text = "\u5207\u6362\u623f\u95f4\u5c06\u53d6\u6d88\u5f53\u524d\u623f\u95f4\u6392\u9ea6\uff0c\u786e\u8ba4\u5207\u6362\uff1f";
        if (WatchesMinimizeManager.Companion.getInstance().isMinimized()) {
            WatchesMinimizeInfo info = WatchesMinimizeManager.Companion.getInstance().getInfo();
            boolean fromNumModeFlag = false;

            // A negative id whose absolute value equals the current public room counts as the same
            // room, so no dialog is shown. For id "-123" and publicroom "123", newRoomId is -123,
            // Math.abs gives 123, the strings match and the flag becomes true. A non-numeric id
            // makes Long.valueOf throw, which leaves the flag false.
            try {
                long newRoomId = Long.valueOf(id);
                String currentRoomId = null;
                if (info != null) {
                    currentRoomId = info.getLiveFeed().publicroom;
                }
                if (newRoomId < 0 && TextUtils.equals(currentRoomId, String.valueOf(Math.abs(newRoomId)))) {
                    fromNumModeFlag = true;
                }
            } catch (Exception e) {
                fromNumModeFlag = false;
            }


            // A dialog is needed only when the id differs from the minimized room's relative id. A
            // connected link switches the text to R.string.dl. A link that is neither connected
            // nor active returns false with no dialog. Otherwise the default text stays.
            if (info != null && !fromNumModeFlag && !id.equals(info.getRelativeId())) {
                StringUtils.getString(R.string.el);
                if (WatchesMinimizeManager.Companion.getInstance().isLinkConnected()) {
                    text = StringUtils.getString(R.string.dl);
                } else if (!WatchesMinimizeManager.Companion.getInstance().isLinkActive()) {
                    return false;
                }
                ProomEnterDialog dialog = new ProomEnterDialog(activity);
                dialog.setContent(text);
                if (listener != null) {
                    dialog.setDismissListener(listener);
                }
                dialog.show();
                return true;
            }
        }


        // Reached when no room is minimized, when the minimized info is null, or when the id
        // matched the minimized room. The check now runs against the room on the top play screen.
        Activity topActivity = AppPageManager.getInstance().getTopActivity();
        if (topActivity instanceof ProomPlayActivity) {
            ProomPlayActivity playActivity = (ProomPlayActivity) topActivity;
            LiveFeed bean = playActivity.getLiveFeed();
            boolean fromNumModeFlag = false;
            try {
                long newRoomId = Long.valueOf(id);
                String currentRoomId = bean.publicroom;
                if (newRoomId < 0 && TextUtils.equals(currentRoomId, String.valueOf(Math.abs(newRoomId)))) {
                    fromNumModeFlag = true;
                }
            } catch (Exception e) {
                fromNumModeFlag = false;
            }
            // Same id rules as above, but compared with the feed's relateid. A matching room
            // returns false, so the caller opens it without asking.
            if (bean != null && !fromNumModeFlag && !id.equals(bean.relateid)) {
                String switchText = StringUtils.getString(R.string.el);
                // A linking item page selects the alternate text, and an inactive one selects the
                // switch text. Otherwise the default text is kept.
                if (playActivity.isItemPageLocked()) {
                    text = StringUtils.getString(R.string.dl);
                } else if (!playActivity.isItemPageActive()) {
                    text = switchText;
                }
                ProomEnterDialog dialog = new ProomEnterDialog(activity);
                dialog.setContent(text);
                if (listener != null) {
                    dialog.setDismissListener(listener);
                }
                dialog.show();
                return true;
            } else {
                return false;
            }
        }
        // No minimized-room dialog and no play screen on top, so the caller launches directly.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs this instance's hash and whether it is restored from saved state, before the base
        // class runs.
        LivingLog.d("LiveService_tag", "WatchesListActivity onCreate: " + hashCode() + ", savedInstanceState = " +
                (savedInstanceState == null ? "null" : "not null"));

        super.onCreate(savedInstanceState);
    }

    /**
     * This and the lifecycle overrides below only forward to the base class.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

}
