/*
 * Hosts one live room page inside a vertical pager. It reads room parameters from the launch
 * extras, builds a single ProomItemPage, and places its view in a shared FrameLayout that is moved
 * onto whichever pager page settles. It works with the WatchesMinimizeManager singleton: on entry
 * it either quits a minimized room with a different id or reuses the minimized link holder for the
 * same id, and switchToMinimize hands the page's room state back before finishing. Lifecycle
 * callbacks are forwarded to the item page, both finish and onDestroy tear it down, and EventBus
 * subscribers react to mic links, phone binding, tasks, bans and card dialog results.
 */
package com.bralefen.proom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.HLog;
import com.bralefen.LivePlayerService;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.BindPhoneBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.minimize.WatchesMinimizeInfo;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.messagebean.CardBeanDialogResult;
import com.bralefen.messagebean.UserTaskMsgBean;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.proom.page.ProomItemPage;
import com.bralefen.push.bean.AppUserBanBean;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotificationRouter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.bind.BindMobileActivity;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.adapter.ProomRollAdapter;
import com.bralefen.yuewan.bean.PRoomMicStateBean;
import com.bralefen.yuewan.bean.RoomRollBean;
import com.bralefen.yuewan.message.chat.common.ChatConversationDialog;
import com.bralefen.yuewan.message.chat.common.PrivateMsgDialog;
import com.bralefen.yuewan.minepage.auth.AuthIdentityAct;
import com.bralefen.yuewan.minepage.user_task.UserAllTaskCompleteDialog;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.VerticalViewPager;
import com.prinono.zego.bean.MsgEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProomPlayActivity extends BaseFragmentActivity {
    public static final String TAG = "ProomPlayActivity";


    /**
     * Keys for the launch extras read by readIntentData; of these, only relativeIdKey,
     * focusInfoKey and fromMainKey are written back by onSaveInstanceState.
     */
    public static final String newFromKey = "new_from";
    public static final String fromMainKey = "from_main";
    public static final String anchorNameKey = "AUCHOR_NAME";
    public static final String skillNameKey = "SKILL_NAME";
    public static final String giftAnimJsonKey = "GIFT_ANIM_JSON";
    public static final String formAnchorIdKey = "form_anchor_id";
    public static final String formBoxIdKey = "form_box_id";
    public static final String categoryKey = "category";
    public static final String relativeIdKey = "relative_id";
    public static final String backgroundKey = "background";
    public static final String positionKey = "position";
    public static final String focusInfoKey = "focusinfo";
    public static final String titleKey = "title";
    public static final String tagKey = "tag";
    public static final String tagIdKey = "tag_id";
    public static final String subTagKey = "sub_tag";
    public static final String subTitleKey = "sub_title";
    public static String logTag = "ProomPlayActivity_tag";
    /**
     * True between onResume and onStop; the special-task dialog is only shown while this is set.
     */
    boolean resumed;

    /**
     * Built in code in onCreate rather than inflated, so the page transformer can move this one
     * container between pager pages; the item page's view is added inside it.
     */
    private FrameLayout container;

    private String relativeId;
    private String category;
    private LiveFeed feed;
    private String newFrom = "";
    private String anchorName = "";
    private String skillName = "";
    private String giftAnimJson = "";
    private String formAnchorId = "";
    private String formBoxId;
    private String tag;
    private String subTag;
    private String tagId;
    private String title;
    private String subTitle;
    /**
     * Set when the activity closes on purpose (page finished, ban, or no extras); onStop then
     * skips starting the foreground player service.
     */
    private boolean forceFinish;

    private boolean fromMain = true;
    private NetworkChange networkChange;
    /**
     * Keeps registerReceiver and unregisterReceiver paired, because onResume and onStop can each
     * run many times.
     */
    private boolean receiverRegistered = false;
    /**
     * Only assigned when the extras contain "push", so finish may pass null to the push fallback
     * handler.
     */
    private PushBeanNew pushBean;

    private ProomItemPage itemPage;


    private VerticalViewPager viewPager;
    private ProomRollAdapter rollAdapter;
    private List<RoomRollBean> rollBeans = new ArrayList<>();
    /**
     * Updated on every onPageScrolled call; the transformer compares it against page view ids.
     */
    private int currentPosition;
    /**
     * Starts at -1 so the first settle, at position 0, differs from it and attaches the container.
     */
    private int lastPosition = -1;

    /**
     * Creates the single item page on first call; later calls only dismiss its loading state.
     * Example: relativeId "A" with minimized live id "B" quits the minimized room with code 2,
     * while equal ids clear the minimized flag and give the new page the manager's existing link
     * holder. Because this runs from the page transformer, it checks isFinishing and isDestroyed
     * before init and before adding the view.
     */
    private void initItemPage() {

        HLog.write2File(logTag, "initItemPage---->mRelativeId:" + relativeId + ",minimize relativeId:" + WatchesMinimizeManager.Companion.getInstance().getLiveId());
        // TextUtils.equals treats two nulls as equal, so a null relativeId with no minimized live
        // id takes the else branch.
        if(!TextUtils.equals(relativeId,WatchesMinimizeManager.Companion.getInstance().getLiveId())){
            WatchesMinimizeManager.Companion.getInstance().quitMinimize(2);
        }else{
            WatchesMinimizeManager.Companion.getInstance().setMinimized(false);
        }

        if (itemPage == null) {
            itemPage = new ProomItemPage();
            if(TextUtils.equals(relativeId,WatchesMinimizeManager.Companion.getInstance().getLiveId()))
            {
                itemPage.setLinkHolder(WatchesMinimizeManager.Companion.getInstance().getLinkHolder());
            }
            // Bridges page callbacks to the activity: a page finish marks forceFinish, quits the
            // minimized room and closes, and a link end hands the room to the minimize manager.
            itemPage.setListener(new ProomItemPage.MyListener() {
                @Override
                public void onPageFinish() {
                    forceFinish = true;
                    HLog.write2File(logTag, "--->onPageFinish");
                    WatchesMinimizeManager.Companion.getInstance().quitMinimize(2);
                    finish();
                }

                @Override
                public Activity getActivity() {
                    return ProomPlayActivity.this;
                }

                @Override
                public void onLinkEnd() {
                    switchToMinimize();
                }

                @Override
                public Intent getIntent() {
                    return ProomPlayActivity.this.getIntent();
                }

                @Override
                public boolean isFinished() {
                    return isFinishing();
                }


            });
            if (itemPage != null && !isFinishing() && !isDestroyed()) {
                // Passes the extras captured by readIntentData, so fields read after this call
                // never reach this page instance.
                itemPage.init(relativeId, feed, fromMain, newFrom, anchorName, skillName, giftAnimJson, formAnchorId, formBoxId);
                HLog.write2File(logTag, "--->itemPage init");
                if (itemPage != null) {
                    ViewGroup view = itemPage.createView(ProomPlayActivity.this);
                    HLog.write2File(logTag, "--->itemPage bindView");
                    // If the activity started finishing during init, or createView returned null,
                    // the page stays initialized but its view is never attached.
                    if (container != null && view != null && !isFinishing() && !isDestroyed()) {
                        container.addView(view);
                        HLog.write2File(logTag, "--->itemPage addView");
                    }
                }
            }
        } else {
            itemPage.dismissLoading();
        }
    }


    /**
     * Runs once per newly settled pager position. There is only one item page, so the position
     * does not change which room is loaded; the minimized flag is cleared again after
     * initItemPage.
     */
    private void onRoomSelected(int position) {
        initItemPage();
        WatchesMinimizeManager.Companion.getInstance().setMinimized(false);
    }


    /**
     * Called from onResume and undone in onStop. The receiver instance is created once and reused
     * for later registrations.
     */
    private void registerNetworkReceiver() {
        if (receiverRegistered == false) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (networkChange == null) {
                networkChange = new NetworkChange();
            }
            receiverRegistered = true;
            this.registerReceiver(networkChange, filter);
        }
    }


    /**
     * Any connectivity broadcast turns off pager swiping.
     */
    class NetworkChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewPager.setScroll(false);
        }
    }

    /**
     * Wires position tracking, the container-moving transformer and the adapter. The transformer
     * compares page view ids with pager positions, so it depends on each page view's id matching
     * its adapter position.
     */
    private void initView() {
        viewPager = findViewById(R.id.uz);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The position reported here is the top visible page, so during a drag it can
                // trail the page being revealed.
                currentPosition = position;
                if (rollBeans.size() > 1) {
                    // The slide analytics event fires on every scroll callback, but only when more
                    // than one roll entry exists.
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_slide_switch_room");
                }
            }

        });
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                ViewGroup group = (ViewGroup) page;
                // A negative position means the page has moved above the centre. Its R.id.ED child
                // is detached unless that page is the tracked current one.
                if (position < 0) {
                    if (page.getId() != currentPosition){
                        View view = group.findViewById(R.id.ED);
                        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                            ((ViewGroup)view.getParent()).removeView(view);
                        }
                    }
                }
                // Once a new page has settled, move the shared room container onto it
                if (group.getId() == currentPosition && position == 0f) {
                    // Example: the first settle has currentPosition 0 and lastPosition -1, so the
                    // container is attached. Later transform calls at offset 0 find both equal to
                    // 0 and do nothing, so the room is not rebuilt on every frame.
                    if (currentPosition == lastPosition) {
                    } else {
                        // A view can have only one parent; adding the container while it is still
                        // attached to the previous page would throw IllegalStateException.
                        if (container.getParent() != null && container.getParent() instanceof ViewGroup) {
                            ((ViewGroup)container.getParent()).removeView(container);
                        }
                        group.addView(container);
                        onRoomSelected(currentPosition);
                        lastPosition = currentPosition;
                    }
                }
            }

        });
        // The adapter gets the feed's cover image, or an empty string when no feed was passed.
        // This needs readIntentData to have run first.
        rollAdapter = new ProomRollAdapter(feed != null ? feed.image : "");
        viewPager.setAdapter(rollAdapter);
    }

    /**
     * Uses dismissAllowingStateLoss because this runs during finish and onDestroy, which can come
     * after instance state has been saved.
     */
    private void dismissDialogs() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag("LiveFinishFragment");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        fragment = (DialogFragment)fragmentManager.findFragmentByTag("NotLiveFragment");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }

    }

    /**
     * Drops the page's link holder reference before teardown. On the minimize path the manager has
     * already taken that holder.
     */
    private void clearItemPageListener() {
        if (itemPage != null) {
            itemPage.setLinkHolder(null);
        }
    }

    /**
     * Order matters: remove the view, destroy the page, then clear its listener so late callbacks
     * cannot reach this activity. After that, close the room dialogs and chat dialog activities.
     * Any exception is logged and swallowed so finish and onDestroy still complete.
     */
    private void destroyItemPage(ProomItemPage page) {
        try {
            if (page != null) {
                if (container != null) {
                    container.removeView(page.getContentView());
                }
                page.destroy();
                page.setListener(null);
                dismissDialogs();
                AppPageManager.getInstance().removeActivitiesBySimpleName(ChatConversationDialog.class.getSimpleName());
                AppPageManager.getInstance().removeActivitiesBySimpleName(PrivateMsgDialog.class.getSimpleName());
            }
        } catch (Exception e) {
            HLog.write2File("destroyItemPage", "destroyItemPage error!" + e.getMessage());
        }
    }

    private void readIntentData(Bundle bundle) {
        // With no extras the activity closes at once. onCreate still goes on to initView with a
        // null feed.
        if (bundle == null) {
            forceFinish = true;
            HLog.write2File(logTag, "ProomPlayActivity getIntentData error, intent null");
            finish();
            return;
        }
        // Missing keys yield null, replacing the empty-string defaults on fields such as newFrom
        // and anchorName.
        category = bundle.getString(categoryKey);
        relativeId = bundle.getString(relativeIdKey);
        newFrom = bundle.getString(newFromKey);
        anchorName = bundle.getString(anchorNameKey);
        skillName = bundle.getString(skillNameKey);
        giftAnimJson = bundle.getString(giftAnimJsonKey);
        formAnchorId = bundle.getString(formAnchorIdKey);
        formBoxId = bundle.getString(formBoxIdKey);
        feed = bundle.getParcelable(focusInfoKey);
        title = bundle.getString(titleKey);
        subTitle = bundle.getString(subTitleKey);
        tag = bundle.getString(tagKey);
        tagId = bundle.getString("tag_id");
        subTag = bundle.getString(subTagKey);
        fromMain = bundle.getBoolean(fromMainKey, true);
        if (bundle.containsKey("push")) {
            pushBean = (PushBeanNew) bundle.getSerializable("push");
        }

        // A parcelled feed wins over the plain id: an extra relative_id "X" with a feed whose
        // relateid is "Y" leaves relativeId as "Y".
        if(feed!=null){
            relativeId=feed.relateid;
        }
    }

    /**
     * Returns null until an item page exists, and again after finish clears it.
     */
    public LiveFeed getLiveFeed() {
        if (itemPage == null) {
            return null;
        }
        return itemPage.getLiveFeed();
    }

    /**
     * True only once the page exists and reports its data as ready.
     */
    public boolean isItemPageActive() {
        return itemPage != null && itemPage.isDataReady();
    }

    /**
     * True while the existing page reports that a room link is in progress.
     */
    public boolean isItemPageLocked() {
        return itemPage != null && itemPage.isLinkingRoom();
    }



    /**
     * Marks the manager minimized and releases the page. It then stores the room id, key, feed and
     * link holder with the manager, keyed by relativeId, and closes the activity. onDestroy later
     * checks this stored id and holder.
     */
    public void switchToMinimize(){
        HLog.write2File(logTag, "switchToMinimize---->isMinimize:" + true);
        WatchesMinimizeManager.Companion.getInstance().setMinimized(true);
        if(itemPage!=null){
            itemPage.onRelease();
        }

        String roomKey = itemPage.getRoomKey();
        String roomId = itemPage.getRoomId();
        WatchesMinimizeInfo info = new WatchesMinimizeInfo(itemPage.getLiveFeed().relateid, roomId, roomKey, itemPage.getLiveFeed().out_id, itemPage.getLiveFeed());
        WatchesMinimizeManager.Companion.getInstance().updateMinimizeInfo(info);
        WatchesMinimizeManager.Companion.getInstance().setLinkHolder(itemPage.getLinkHolder());
        WatchesMinimizeManager.Companion.getInstance().setLiveId(relativeId);
        finish();

    }


    /**
     * The isFinishing guard makes repeat calls no-ops, since onPageFinish, a ban, switchToMinimize
     * and the system can all reach this. It runs the push fallback, tears down the page and closes
     * the chat dialogs before the real finish.
     */
    @Override
    public void finish() {
        if(isFinishing()) return;
        PushNotificationRouter.handlePushFallback(this, pushBean);
        HLog.write2File(logTag, "finish---->activity");


        clearItemPageListener();
        AppPageManager.getInstance().removeActivitiesBySimpleName(ChatConversationDialog.class.getSimpleName());
        AppPageManager.getInstance().removeActivitiesBySimpleName(PrivateMsgDialog.class.getSimpleName());
        destroyItemPage(itemPage);
        itemPage = null;

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(isFinishing()) return;
        // Request 2001 with RESULT_OK reloads the room before the result is also forwarded to the
        // page.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            if (itemPage != null) {
                itemPage.reloadRoom();
            }
        }
        if (itemPage != null) {
            itemPage.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back press is left to the item page
        if (itemPage != null) {
            // super is never called, so back only pauses the player and the activity stays open.
            itemPage.pausePlayer();
        }
    }


    /**
     * Registers for EventBus and keeps the screen on. The container is built before setContentView
     * and readIntentData so it exists when the transformer first runs. Intent extras are
     * preferred; savedInstanceState is only read when there is no intent. The pager starts with
     * swiping off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.proom.ProomPlayActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        HLog.write2File(logTag, "onCreate hashCode:" + hashCode() + ", savedInstanceState = " + (savedInstanceState == null ? "null" : "not null") + ",isEmulator:" + EmulatorCheck.getInstance().isEmulator());
        container=new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(R.layout.J);
        if (getIntent() != null) {
            readIntentData(getIntent().getExtras());
        } else {
            readIntentData(savedInstanceState);
        }
        initView();
        viewPager.setScroll(false);
        ActivityAgent.onTrace("com.bralefen.proom.ProomPlayActivity", "onCreate", false);
    }



    /**
     * Runs super first and then tears down in the same order as finish, so a page already cleared
     * there is skipped as null. If the manager still holds a link holder for this room and is
     * minimized, its link view is destroyed and its listeners are reinitialised.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HLog.write2File(logTag, "onDestroy---->hashCode:" + hashCode() + ",isEmulator:" + EmulatorCheck.getInstance().isEmulator());
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearItemPageListener();
        destroyItemPage(itemPage);
        itemPage = null;

        if(WatchesMinimizeManager.Companion.getInstance().getLinkHolder()!=null && TextUtils.equals(relativeId,WatchesMinimizeManager.Companion.getInstance().getLiveId())){
            boolean isMinimize = WatchesMinimizeManager.Companion.getInstance().isMinimized();
            HLog.write2File(logTag, "onDestroy---->destroyView hashCode:" + hashCode() + ",isMinimize:" + isMinimize);
            if(isMinimize){
                WatchesMinimizeManager.Companion.getInstance().getLinkHolder().destroyLinkView();
                WatchesMinimizeManager.Companion.getInstance().getLinkHolder().initListeners();
            }
        }
    }

    /**
     * The start of a mic link locks pager swiping. Nothing in this activity turns it back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PRoomMicStateBean bean) {
        if (bean.isLinkStart()) {
            if(viewPager != null){
                viewPager.setScroll(false);
            }
        }
    }

    /**
     * Clears the minimized flag and re-reads the extras. If the existing page shows the same room,
     * only its intent flag is updated; otherwise the page is destroyed and rebuilt in the existing
     * container.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HLog.write2File(logTag, "onNewIntent hashCode:" + hashCode());
        WatchesMinimizeManager.Companion.getInstance().setMinimized(false);
        readIntentData(intent.getExtras());
        if (itemPage != null && itemPage.isSameRoom(relativeId)) {
            itemPage.setIntentFlag(fromMain);
        } else {
            destroyItemPage(itemPage);
            itemPage = null;
            initItemPage();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        LivingLog.logVerbose(logTag, "onPause hashCode: " + hashCode());
        if(itemPage != null){
            itemPage.onPause();
        }
    }

    /**
     * Clears the minimized flag and registers the network receiver. When two or more instances of
     * this activity are open, the duplicates are removed, keeping this one, before the page
     * resumes.
     */
    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.proom.ProomPlayActivity", "onResume", true);
        HLog.write2File(logTag, "onResume hashCode:" + hashCode() + ",isMinimize:" + WatchesMinimizeManager.Companion.getInstance().isMinimized());
        WatchesMinimizeManager.Companion.getInstance().setMinimized(false);
        super.onResume();
        resumed = true;
        registerNetworkReceiver();
        int watchActivityCount = AppPageManager.getInstance().countMatchingActivities(
                this.getClass().getSimpleName());
        String logMsg = String.format("there are %d watch activitys, newest activity name: %s",
                watchActivityCount, this.toString());
        LivingLog.log(logTag, logMsg);
        if (watchActivityCount >= 2) {
            HLog.write2File(logTag, logMsg);
            AppPageManager.getInstance().removeDuplicateActivities(this);
        }
        if (itemPage != null) {
            itemPage.onResume();
        }
        ActivityAgent.onTrace("com.bralefen.proom.ProomPlayActivity", "onResume", false);
    }


    /**
     * Only the room id, the feed and fromMain survive recreation; other extras come back null or
     * at their defaults.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(relativeIdKey, this.relativeId);
        if (feed != null) {
            outState.putParcelable(focusInfoKey, feed);
        }
        outState.putBoolean(fromMainKey, this.fromMain);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.proom.ProomPlayActivity", "onStart", true);
        super.onStart();
        HLog.write2File(logTag, "onStart hashCode:" + hashCode());
        EventAgentWrapper.onPagestart(this, this.getClass().getName());
        if (itemPage != null) {
            itemPage.onStart();
        }
        ActivityAgent.onTrace("com.bralefen.proom.ProomPlayActivity", "onStart", false);
    }

    /**
     * Forwards the stop and unregisters the receiver only if it was registered. The foreground
     * player service is started unless the activity is closing on purpose.
     */
    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
        LivingLog.logVerbose(logTag, "onStop hashCode:" + hashCode());
        if (itemPage != null) {
            itemPage.onStop();
        }
        if (receiverRegistered) {
            receiverRegistered = false;
            this.unregisterReceiver(networkChange);
        }

        if (!forceFinish) {
            LivePlayerService.startForegroundService2();
        }

    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent<BindPhoneBean> event) {
        // Only code 602 is handled. A data force value of 1 opens the bind screen with forced set
        // to true; the "real_name_auth" type opens identity auth instead.
        if (event != null && event.getCode() == 602) {
            BindPhoneBean bindPhoneBean = event.getData();
            if (bindPhoneBean != null) {
                BindPhoneBean.JumpDataBean jumpData = bindPhoneBean.getJump_data();
                if (jumpData != null) {
                    String type = jumpData.getType();
                    boolean isForce = false;
                    BindPhoneBean.JumpDataBean.DataBean data = jumpData.getData();
                    if (data != null) {
                        isForce = data.getForce() == 1;
                    }
                    if (TextUtils.equals("real_name_auth", type)) {
                        AuthIdentityAct.startToActivity();
                    } else if (TextUtils.equals("bind_mobile", type)) {
                        Intent bindIntent = new Intent(this, BindMobileActivity.class);
                        bindIntent.putExtra("forced", isForce);
                        startActivity(bindIntent);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserTaskMsgBean msgBean) {
        if (msgBean != null) {
            HLog.write2File("MainActivity::UserTaskMsgBean", "");
            String type = msgBean.type;
            if (TextUtils.equals(type, "normal_task_finish")) {
                ToastUtils.showShortToast(this, msgBean.content);
            } else if (TextUtils.equals(type, "special_task_finish") && resumed) {
                UserAllTaskCompleteDialog dialog = new UserAllTaskCompleteDialog(this);
                dialog.setData(msgBean);
                dialog.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppUserBanBean appUserBanBean) {
        // Ban type 262 quits any minimized room first, so the room is not left running after the
        // activity closes.
        if (appUserBanBean != null && appUserBanBean.mType == 262) {
            if(WatchesMinimizeManager.Companion.getInstance().isMinimized()){
                WatchesMinimizeManager.Companion.getInstance().quitMinimize(2);
            }
            HLog.write2File(logTag, "onEventMainThread---->appUserBanBean hashCode:" + hashCode());
            forceFinish = true;
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardBeanDialogResult result) {
        if (result == null) {
            return;
        }
        HLog.write2File(logTag, "onEventMainThread---->ProomPlayActivity type::" + result.text);
        if (TextUtils.equals(result.text, "ok")) {
            if (itemPage != null) {
                itemPage.refreshUi();
            }
        } else if (TextUtils.equals(result.text, "DoNotRemind")) {
            HttpNetHelper.setNoAlert(logTag);
        }
    }

    /**
     * Only wraps the super call in trace start and end markers.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.proom.ProomPlayActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.proom.ProomPlayActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.proom.ProomPlayActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }


}
