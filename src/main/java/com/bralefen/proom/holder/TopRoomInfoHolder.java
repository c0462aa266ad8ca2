/*
 * Runs the top bar of a room page: the room or owner name, the room id, the viewer count, a follow
 * or collect button, and a "more" menu. For pr_mode 5 it also shows the live status with a running
 * timer and the owner's bean count. Updates come in through onProomEvent: type 1 rebuilds
 * everything from liveFeed, type 2 reads the mic layout bean, and type 50 reads pRoom. The timer
 * keeps its elapsed milliseconds in liveDuration and adds one second on each MSG_TICK handled in
 * handleMessage. onCreate registers on the default EventBus so follows made elsewhere hide the
 * button, and onDestroy unregisters, stops ticking and drops the listener.
 */
package com.bralefen.proom.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.chat.ChatCollectPrommBean;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.ProomCollectRequest;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.controller.ProomUiController;
import com.bralefen.proom.dialog.CloseRoomDialog;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.page.ProomData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.bean.eventmessage.MicAnchorUpdateFollow;
import com.lidroid.xutils.BaseBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The holder is its own WeakHandler.IHandler, so the MSG_TICK messages it posts come back to
 * handleMessage.
 */
public class TopRoomInfoHolder extends BaseViewHolder implements WeakHandler.IHandler{

    /**
     * Only message type used. Each one adds a second to the timer and schedules the next.
     */
    public static final int MSG_TICK = 1;

    private ProomUiController uiController;

    private CloseRoomDialog closeRoomDialog;
    private IRoomInfoListener roomInfoListener;
    private ConstraintLayout rootLayout;

    private TextView ownerNameView;
    private TextView viewerCountView;
    private ImageView moreIcon;
    private TextView followView;
    private TextView roomIdView;

    private RelativeLayout ownerLayout;
    private ImageView coverIcon;

    private ConstraintLayout statusLayout;
    private ImageView statusIcon;
    private TextView countView;
    private TextView timerView;

    private TextView beanCountView;
    private LinearLayout beanLayout;

    /**
     * Last live status applied by updateLiveStatus or updateFromMicLayout. A live status that
     * differs from this one resets liveDuration from server times, while a repeat keeps counting.
     */
    private String liveStatus;

    /**
     * Elapsed live time in milliseconds, shown through TimeUtils.formatClockDuration.
     */
    private long liveDuration;

    private WeakHandler handler;

    public TopRoomInfoHolder(ProomUiController uiController, IRoomInfoListener roomInfoListener) {
        this.handler = new WeakHandler(this);
        this.uiController = uiController;
        this.roomInfoListener = roomInfoListener;
    }

    /**
     * Callbacks to the owning page. Only exitRoom, exitRoomWithReason and onMenuItemSelected are
     * invoked from this holder.
     */
    public interface  IRoomInfoListener {
        void onRoomIdChanged(String beanId);
        void onCollectChanged(ChatCollectPrommBean bean);
        void exitRoom();
        void onRefresh();
        void exitRoomWithReason(String type);
        void onMenuItemSelected(int item);
    }

    /**
     * Follows the owner by uid. On errno 0 it hides the button and posts MicAnchorUpdateFollow,
     * which this holder also receives through its own subscription. A failure only shows the
     * server message.
     */
    private void followAnchor(final String uid, String relateid) {

        UserNetHelper.follow(uid, relateid, "", new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean.errno == 0) {
                    followView.setVisibility(View.GONE);
                    ToastUtils.showToast(getContext(), StringUtils.getString(R.string.Nl), false);
                    EventBusManager.getInstance().getDefaultBus().post(new MicAnchorUpdateFollow(uid, true));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean data) {
                ToastUtils.showToast(getContext(), msg, false);
            }
        });
    }

    /**
     * Puts the drawable at the left of countView, sized to its intrinsic bounds.
     */
    private void setStatusDrawable(int resId) {
        Drawable drawable = getContext().getResources().getDrawable(resId);
        countView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void showMoreDialog() {
        HLog.write2File("TopRoomInfoHolder", "--->TopRoomInfoHolder showTopMoreDialog");
        ProomData proomData = getProomData();
        if (proomData == null) {
            HLog.write2File("TopRoomInfoHolder", "--->TopRoomInfoHolder showTopMoreDialog: proomData == null");
            return;
        }

        if (getProomData() == null || getProomData().liveFeed == null) {
            return;
        }

        // Modes 7 and 8, or a running game, cannot be minimised. For these the user is asked
        // whether to close the room instead ("this kind of room can't be minimised, close it?"
        // with yes and no), and touching outside does not dismiss the prompt.
        final int proomMode = getProomData().liveFeed.pr_mode;
        if (7 == proomMode || 8 == proomMode
                || (uiController.getGameViewModel() != null && uiController.getGameViewModel().isGameStarted())) {
            CustomDialogNew cdn = new CustomDialogNew((Activity) getContext());
            cdn.setMessageText("此类房间不可最小化，是否关闭该房间");
            cdn.setConfirmText("是");
            cdn.setCancelText("否");
            cdn.setCanceledOnTouchOutside(false);
            cdn.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void Trigger(Object object) {

                }

                @Override
                public void onCLickOk() {
                    HLog.write2File("TopRoomInfoHolder", "onCLickOk onExit");
                    if (roomInfoListener != null) {
                        // A room owner in an auto-link room, for which refreshPrMode returns true,
                        // exits with the reason "CloseRoomDialog". Every other case takes the
                        // plain exit.
                        if (getProomData().liveFeed != null && proomData.liveFeed.isAutoLink() && proomData.refreshPrMode() && proomData.isOwner()) {
                            roomInfoListener.exitRoomWithReason("CloseRoomDialog");
                        } else {
                            roomInfoListener.exitRoom();
                        }
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });

            cdn.show();

            return;
        } else {
            if (roomInfoListener != null) {
                // Rooms that can be minimised hand menu item 1 to the page.
                roomInfoListener.onMenuItemSelected(1);
            }
        }
    }

    private void refreshRoomInfo() {
        final LiveFeed liveFeed = getProomData().liveFeed;
        if (liveFeed != null) {
            rootLayout.setVisibility(View.VISIBLE);
            // Prefers beautiful_number unless it is empty or "0", and otherwise shows out_id, both
            // through the R.string.di format.
            if (!TextUtils.isEmpty(liveFeed.beautiful_number) && !TextUtils.equals("0", liveFeed.beautiful_number)) {
                roomIdView.setText(String.format(getContext().getString(R.string.di), liveFeed.beautiful_number));
            } else {
                roomIdView.setText(String.format(getContext().getString(R.string.di), liveFeed.out_id));
            }

            if (null != liveFeed.new_noble) {
                if (null != liveFeed.new_noble.my_privilege) {
                    // When the viewer's privileges hold key "12", the id computed above is
                    // replaced by the fixed text.
                    if (null != liveFeed.new_noble.my_privilege.get("12")) {
                        roomIdView.setText("ID:99999999");
                    }
                }
            }

            if (getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 5) {  // 个播房
                roomIdView.setTextColor(getContext().getResources().getColor(R.color.P0));
                ownerNameView.setText(getProomData().liveFeed.owner_nickname);
                // Runs after layout, because the widths of coverIcon and moreIcon are 0 before
                // then. The name's limit is screen width minus the cover, 78dp, 96dp of status
                // (24+31+41), 12dp, 65dp and the more icon. For example, with 3 px per dp, a 1080
                // px screen, a 120 px cover and a 72 px icon: 1080-120-234-288-36-195-72 = 135 px.
                coverIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = coverIcon.getWidth();
                        int padding = DensityUtil.dp2px(78);
                        int mw = moreIcon.getWidth();
                        int statusW = DensityUtil.dp2px(24) + DensityUtil.dp2px(31) + DensityUtil.dp2px(41);
                        int mLRPadding = DensityUtil.dp2px(12);
                        int maxW = BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels - w - padding - statusW - mLRPadding - DisplayUtils.dp2px(65) - mw;
                        ownerNameView.setMaxWidth(maxW);
                    }
                });

                viewerCountView.setVisibility(View.GONE);
                beanLayout.setVisibility(View.VISIBLE);
                ownerLayout.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
                lp.leftMargin = DisplayUtils.dp2px(65);
                beanCountView.setText("" + getProomData().liveFeed.owner_bean_count);
                followView.setText(getContext().getString(R.string.p5));

                // Pf is the default count icon, and "not" swaps it for Yf. In both stopped states
                // pending ticks are removed, so the timer text stays put.
                setStatusDrawable(R.drawable.Pf);
                if ("not".equals(getProomData().liveFeed.live_status)) {
                    handler.removeMessages(MSG_TICK);
                    timerView.setText(getContext().getString(R.string.Sg));
                    setStatusDrawable(R.drawable.Yf);
                    statusIcon.setImageResource(R.drawable.je);
                } else if ("offline".equals(getProomData().liveFeed.live_status)) {
                    handler.removeMessages(MSG_TICK);
                    timerView.setText(getContext().getString(R.string.Tg));
                    statusIcon.setImageResource(R.drawable.je);
                } else {
                    // Seconds to milliseconds: a duration of 90 starts the clock at 90000. This
                    // path does not set liveStatus, so the next live update from updateLiveStatus
                    // or updateFromMicLayout recomputes liveDuration.
                    liveDuration = getProomData().liveFeed.duration * 1000;
                    // Posting again without removing is tolerated, because each tick first removes
                    // pending MSG_TICKs. Extra posts collapse before they can count twice.
                    handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    statusIcon.setImageResource(R.drawable.ie);
                    timerView.setText(TimeUtils.formatClockDuration(liveDuration));
                }
            } else {
                roomIdView.setTextColor(getContext().getResources().getColor(R.color.c7));
                ownerNameView.setText(liveFeed.pr_name);
                if (getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 6) {
                    viewerCountView.setVisibility(View.GONE);
                } else {
                    viewerCountView.setVisibility(View.VISIBLE);
                }
                ownerLayout.setVisibility(View.GONE);
                beanLayout.setVisibility(View.GONE);
                followView.setText(getContext().getString(R.string.Wh));

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
                lp.leftMargin = DisplayUtils.dp2px(20);
            }

            viewerCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    Log.d("TAG", "onClick: ");
                }
            });

            if (getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 5) {
                // The button is hidden for a followed owner in mode 5, for a collected room or the
                // viewer's own room in mode 6, and for any collected room in other modes.
                followView.setVisibility(liveFeed.is_followed || UserUtilsLite.getUid().equals(liveFeed.owner_uid) ? View.GONE : View.VISIBLE);
            } else if (getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 6) {
                followView.setVisibility(liveFeed.collected || UserUtilsLite.getUid().equals(liveFeed.owner_uid) ? View.GONE : View.VISIBLE);
            } else {
                followView.setVisibility(liveFeed.collected ? View.GONE : View.VISIBLE);
            }


            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);

                    // When the gift panel is open, this tap only closes it. liveFeed here is the
                    // snapshot from the last refresh, so its collected flag is as of that refresh.
                    if (!uiController.hideGiftPanelIfShowing()) {
                        if (getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 5) {
                            followAnchor(liveFeed.owner_uid, liveFeed.relateid);
                        } else {
                            if (!liveFeed.collected) {
                                // Collecting needs a login, so users without a token are sent to
                                // the login page instead.
                                if (!UserUtilsLite.hasToken()) {
                                    ActivityJumpCenter.jumpLoginActivity((Activity)TopRoomInfoHolder.this.getContext());
                                } else {
                                    collectRoom(liveFeed);
                                }
                            }
                        }
                    }
                }
            });

            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    onMoreClick();
                }
            });
        }
    }

    /**
     * Acts only in pr_mode 5. A live status that differs from liveStatus resets the clock to (time
     * - live_start_time - live_deduction_time) seconds: time 10000, start 9000 and deduction 100
     * give 900000 ms. A repeated live status keeps the running count.
     */
    private void updateLiveStatus(PRoomBean pRoomBean) {

        if (getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 5) {
            ownerNameView.setText(getProomData().liveFeed.owner_nickname);

            String newStatus = pRoomBean.live_status;
            // A status-less room update leaves the status views as they are.
            if (newStatus == null) return;
            setStatusDrawable(R.drawable.Pf);
            if ("not".equals(newStatus)) {
                handler.removeMessages(MSG_TICK);
                liveStatus = newStatus;
                setStatusDrawable(R.drawable.Yf);
                timerView.setText(getContext().getString(R.string.Sg));
                statusIcon.setImageResource(R.drawable.je);
            } else if ("offline".equals(newStatus)) {
                handler.removeMessages(MSG_TICK);
                liveStatus = newStatus;
                timerView.setText(getContext().getString(R.string.Tg));
                statusIcon.setImageResource(R.drawable.je);
            } else {
                if (!newStatus.equals(liveStatus)) {
                    liveDuration = (pRoomBean.time - pRoomBean.live_start_time - pRoomBean.live_deduction_time) * 1000L;
                }
                handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                liveStatus = newStatus;
                statusIcon.setImageResource(R.drawable.ie);
            }
        }
    }

    /**
     * In pr_mode 5 it applies the same status logic as updateLiveStatus, using the bean's time and
     * its extra. In other modes it refreshes the room name from prname and recomputes the room id
     * as refreshRoomInfo does, including the key "12" override. The caller makes sure getExtra()
     * is not null.
     */
    private void updateFromMicLayout(LiveMicLayoutBean bean) {
        if (getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 5) {
            ownerNameView.setText(getProomData().liveFeed.owner_nickname);

            String newStatus = bean.getExtra().live_status;
            if (newStatus == null) return;

            setStatusDrawable(R.drawable.Pf);
            if ("not".equals(newStatus)) {
                handler.removeMessages(MSG_TICK);
                liveStatus = newStatus;
                setStatusDrawable(R.drawable.Yf);
                timerView.setText(getContext().getString(R.string.Sg));
                statusIcon.setImageResource(R.drawable.je);
            } else if ("offline".equals(newStatus)) {
                handler.removeMessages(MSG_TICK);
                liveStatus = newStatus;
                timerView.setText(getContext().getString(R.string.Tg));
                statusIcon.setImageResource(R.drawable.je);
            } else {
                if (!newStatus.equals(liveStatus)) {
                    liveDuration = (bean.time - bean.getExtra().live_start_time - bean.getExtra().live_deduction_time) * 1000L;
                }
                handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                liveStatus = newStatus;
                statusIcon.setImageResource(R.drawable.ie);
            }
        } else {
            final LiveFeed liveFeed = getProomData().liveFeed;
            ownerNameView.setText(bean.getExtra().prname);
            if (liveFeed != null) {
                if (!TextUtils.isEmpty(liveFeed.beautiful_number) && !TextUtils.equals("0", liveFeed.beautiful_number)) {
                    roomIdView.setText(String.format(getContext().getString(R.string.di), liveFeed.beautiful_number));
                } else {
                    roomIdView.setText(String.format(getContext().getString(R.string.di), liveFeed.out_id));
                }
            }

            if (null != bean.getExtra()) {
                PRoomBean prb = bean.getExtra();
                if (null != prb) {
                    if (null != prb.new_noble) {
                        if (null != prb.new_noble.my_privilege) {
                            if (null != prb.new_noble.my_privilege.get("12")) {
                                roomIdView.setText("ID:99999999");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        ProomData data = getProomData();
        if (data.micEnabled) {
            setTimerEnabled(true);
        } else {
            setTimerEnabled(false);
        }
    }

    @Override
    public void onProomEvent(int type, EventData data) {
        // Type 1 rebuilds the whole bar. Type 2 needs a layout bean with an extra. Type 50 applies
        // only while ProomData.dynamicLayout is set and a pRoom exists.
        switch (type) {
            case 1:
                refreshRoomInfo();
                break;
            case 2:
                if (getProomData().layoutBean != null && getProomData().layoutBean.getExtra() != null) {
                    updateFromMicLayout(getProomData().layoutBean);
                }
                break;
            case 50:
                if (ProomData.dynamicLayout && getProomData().pRoom != null) {
                    updateLiveStatus(getProomData().pRoom);
                }
                break;
        }
    }

    /**
     * Like the follow button, a tap while the gift panel is open only closes it, so the menu opens
     * on the next tap.
     */
    public void onMoreClick() {
        if (!uiController.hideGiftPanelIfShowing()) {
            HLog.write2File("TopRoomInfoHolder", "--->showTopMoreDialog mMoreIv onClick");
            showMoreDialog();
        }
    }

    /**
     * Collects the room by publicroom. Success and errno 1099 both post a RecommendUser marked as
     * collected, but only success hides the button. Other failures just show the message.
     */
    public void collectRoom(LiveFeed liveFeed) {

        if (liveFeed == null) {
            return;
        }
        ModelRequestListener<BaseBean> modelRequestListener =
                new ModelRequestListener<BaseBean>() {

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean requestBean) {
                if (errno == 1099) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                    RecommendUser recommendRoom = new RecommendUser();
                    recommendRoom.setPrid(liveFeed.publicroom);
                    recommendRoom.setCollect(true);
                    EventBusManager.getInstance().getDefaultBus().post(recommendRoom);
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (null != baseBean && 0 == baseBean.errno) {
                    ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.i3);
                    RecommendUser recommendRoom = new RecommendUser();
                    recommendRoom.setPrid(liveFeed.publicroom);
                    recommendRoom.setCollect(true);
                    EventBusManager.getInstance().getDefaultBus().post(recommendRoom);

                    followView.setVisibility(View.GONE);
                }
            }
        };
        ProomCollectRequest.collectProom(liveFeed.publicroom, modelRequestListener);
    }

    /**
     * Acts only in pr_mode 5. It shows the count of each income item whose uid is the owner's, so
     * when several items match, the last one wins.
     */
    public void updateIncome(ChatPRoomInComeBean bean) {
        if (getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 5) {
            for (ChatPRoomInComeBean.IncomeItem item : bean.mIncomeList) {
                if (getProomData().liveFeed != null && getProomData().liveFeed.owner_uid.equals(item.uid)) {
                    beanCountView.setText("" + item.count);
                    beanCountView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A count of -1 leaves both views unchanged, and so does a call made before onCreate has bound
     * viewerCountView. The same formatted text goes to both count views.
     */
    public void setViewerCount(long count) {
        if (viewerCountView != null && count != -1) {
            String STR = NumberUtils.formatCount(count);
            viewerCountView.setText(STR);
            countView.setText(STR);
        }
    }

    public void setTimerEnabled(boolean enabled) {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TICK:
                // Removing pending ticks before posting the next one keeps a single tick in
                // flight, even after several calls that start the timer.
                handler.removeMessages(MSG_TICK);
                handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                liveDuration += 1000;
                timerView.setText(TimeUtils.formatClockDuration(liveDuration));
                break;
        }
    }

    @Override
    public void onCreate(int containerId) {
        // greenrobot EventBus throws when an already registered subscriber registers again, so
        // repeated onCreate calls are guarded here.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

        rootLayout = getView().findViewById(R.id.TD);

        ownerNameView = getView().findViewById(R.id.RD);
        followView = getView().findViewById(R.id.FD);
        followView.getPaint().setFakeBoldText(true);
        roomIdView = getView().findViewById(R.id.ID);

        viewerCountView = getView().findViewById(R.id.GD);
        moreIcon = getView().findViewById(R.id.OD);
        statusLayout = findViewById(R.id.Ho);
        countView = findViewById(R.id.HD);
        timerView = findViewById(R.id.zD);
        ownerLayout = findViewById(R.id.Jx);
        statusIcon = findViewById(R.id.BD);
        beanCountView = findViewById(R.id.Ix);
        beanLayout = findViewById(R.id.AD);

        coverIcon = findViewById(R.id.ko);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the ticks and nulling the listener keeps the timer and the dialog callbacks
        // from acting on a destroyed page. Those callbacks check roomInfoListener for null.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        handler.removeMessages(MSG_TICK);
        roomInfoListener = null;
    }

    /**
     * Runs on the main thread. It hides the button when the current owner is reported as followed,
     * whether from this holder's followAnchor or from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MicAnchorUpdateFollow message) {
        if (message == null) {
            return;
        }

        if (message.isFollow() && getProomData().liveFeed != null && getProomData().liveFeed.owner_uid.equals(message.getUid())) {
            followView.setVisibility(View.GONE);
        }
    }
}
