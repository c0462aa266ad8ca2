/*
 * Runs the microphone seat area of a room. It inflates a seat layout, chosen from layout type,
 * layout mode and PK state, into a container, collects the LinkVideoView seats from it and binds
 * each seat to an entry of the layout bean. It also acts as the gift model's MicListener, turning
 * user ids into screen rectangles, and routes emoticons, income counts, seat chats and music
 * switches to the matching seat cover. A boss seat is fetched through MicHolderHelper, and a
 * WeakHandler re-requests it every four minutes while also driving the countdown hint and tip
 * dialog. Sync keys from JSON events are registered with MultiSyncPull and later filter multi-sync
 * updates before they reach the link listener.
 */
package com.bralefen.proom.holder;

import android.animation.Animator;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BossSeatUserInfoBean;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.chat.DynamicSeatChat;
import com.bralefen.bean.chat.ProomBossSeatBean;
import com.bralefen.bean.chat.SwitchMusicBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomLiveView;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomRadioGroup;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoCoverView;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.proom.SyncChangedData;
import com.bralefen.proom.bean.BigBossBean;
import com.bralefen.proom.dialog.BossSeatDialog;
import com.bralefen.proom.dialog.BossSeatTipDialog;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.holder.helper.MicHolderHelper;
import com.bralefen.proom.model.GiftModel;
import com.bralefen.proom.model.LinkModel;
import com.bralefen.proom.view.ProomPowerSeatView;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.message.chat.group.RoomEmotionBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.SyncValue;
import com.prinono.zego.widgets.LinkVideoView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MicOldHolder extends IBaseMicHolder implements WeakHandler.IHandler {
    public static String logTag = "micholder_tag";
    /**
     * Message codes handled in handleMessage; EVENT_LAYOUT_CHANGED is instead an event code
     * checked in onProomEvent.
     */
    public static final int MSG_HIDE_HINT = 1002;
    public static final int EVENT_LAYOUT_CHANGED = 1;
    public static final int MSG_SHOW_BOSS_TIP = 1003;
    public static final int MSG_BOSS_COUNTDOWN = 1001;
    public static final int MSG_REFRESH_BOSS_SEAT = 1004;
    /**
     * 4 * 60 * 1000 = 240000 ms. applyBigBoss schedules MSG_REFRESH_BOSS_SEAT with this delay
     * after every response, so the boss seat is re-requested every four minutes until a refresh is
     * skipped.
     */
    public static final int BOSS_SEAT_DELAY_MS = 4 * 60 * 1000;

    /**
     * Looked up in this order by bindSeatViews. The array index becomes the seat's render position
     * even when earlier ids are missing. For example, a layout holding only the first and third
     * ids gives render positions 0 and 2, but those seats sit at indices 0 and 1 of linkViews.
     */
    private static final int[] SEAT_VIEW_IDS = new int[]{
            R.id.oI, R.id.pI, R.id.qI,
            R.id.rI, R.id.sI, R.id.tI,
            R.id.uI, R.id.vI, R.id.wI
    };

    /**
     * Created in onCreate and released in onDestroy. requestBossSeat and the boss seat click go
     * through it, so onCreate must run before bindSeatViews.
     */
    private MicHolderHelper helper;

    /**
     * Boss seat widget plus the last rule and user info taken from applyBigBoss or onBossSeat. The
     * click handler hands these to helper.showBossSeat.
     */
    private ProomPowerSeatView bossSeatView;
    private String bossRule;
    private BossSeatUserInfoBean bossUserInfo;
    private TextView tipView;

    /**
     * Seats of the current layout in SEAT_VIEW_IDS order. setupLayout clears the list and
     * bindSeatViews refills it.
     */
    private List<LinkVideoView> linkViews = new ArrayList<>();
    /**
     * Last type passed to setupLayout. applyLayout compares it with the incoming bean to decide
     * whether the layout must be rebuilt.
     */
    private int layoutType = 0;
    private View layoutView;
    private ViewGroup container;
    /**
     * Maps an anchor uid to its seat cover. applyLayout rebuilds it through showFindAnchorAnim,
     * and volume, income, gift and mute lookups read it.
     */
    private Map<String, ProomVideoCoverView> coverViews = new HashMap<>();
    /**
     * FIFO queue per sender uid, holding emoticons that wait for the sender's cover to finish the
     * one it is playing.
     */
    private Map<String, Queue> emotionQueues = new HashMap<>();
    /**
     * Boss seat countdown value. handleMessage reacts only when it equals 0 or 30; nothing in this
     * class decrements it.
     */
    private int countDown;
    private WeakHandler handler = new WeakHandler(this);

    //pk状态
    private int pkMode;

    /**
     * Seeded in onCreate with the relate id, the room id and the author uid. Multi-sync values
     * owned by any other uid are not counted when onProomEvent decides whether to forward.
     */
    private HashSet anchorUids = new HashSet<String>();
    /**
     * Sync key ids collected from JSON events by collectSyncIds.
     */
    private HashSet syncKeys = new HashSet<String>();

    private IBaseMicHolder.OnMicLinkListener linkListener;

    public MicOldHolder(OnMicLinkListener listener) {
        this.linkListener = listener;
    }

    /**
     * 请求大字霸服务器数据
     */
    private void requestBossSeat() {
        // The response goes to applyBigBoss, which schedules the next refresh and so keeps the
        // periodic request cycle running.
        helper.requestBossInfo(getProomData2().getProomId(),
                this::applyBigBoss);
    }

    /**
     * Attached to every seat in applyLayout. Only the live room, radio and linked-user clicks are
     * forwarded; canOpenRoom always answers false.
     */
    private ProomVideoCoverView.ProomCoverListener coverListener = new ProomVideoCoverView.ProomCoverListener() {
        @Override
        public void onLinkControlChanged(PRoomPermission mPermission, LinkControlBean controlBean) {

        }

        @Override
        public boolean canOpenRoom() {
            return false;
        }

        @Override
        public void onLiveRoomClick(String uid) {
            // An empty uid falls back to the room owner's uid from the live feed.
            if (linkListener != null) {
                if (!TextUtils.isEmpty(uid)) {
                    linkListener.onMicText(uid);
                } else {
                    linkListener.onMicText(getProomData2().liveFeed.owner_uid);
                }
            }
        }

        @Override
        public void onRadioClick(PRoomPermission mPermission, int rolePosition) {
            if (linkListener != null) {
                linkListener.onPermissionChanged(mPermission, rolePosition, true, true);
            }
        }

        @Override
        public void onLinkUserClick(ContentsBean content) {//取消连麦
            if (linkListener != null) {
                // Only seats with content that reports a linked user forward the author to
                // onAnchorSelected; other clicks are ignored.
                if (content != null && content.getContent() != null) {
                    if (content.hasLinkUser()) {
                        linkListener.onAnchorSelected(content.getContent().getAuthor());
                    }
                }
            }
        }

        @Override
        public void onCoverDispatch(String clickPosition, boolean noticeMachine) {

        }
    };

    private GiftModel.MicListener giftListener = new GiftModel.MicListener() {
        @Override
        public boolean isMicMuted(String uid) {//判断座位是否有主角
            // True whenever applyLayout registered a cover for this uid, whatever that seat's
            // audio state is.
            return coverViews.get(uid) != null;
        }

        @Override
        public Rect getAvatarRect(String uid) {
            // An empty rect is returned when the uid has no registered cover.
            Rect position = new Rect();
            if (coverViews.get(uid) != null) {
                coverViews.get(uid).getGlobalVisibleRect(position);
            }
            return position;
        }

        @Override
        public Rect getMicRect(String uid, int width, int height) {
            // Takes the first non-null cover whose anchor uid matches. In a live room, a uid equal
            // to the owner uid instead matches the first non-null cover reached in order. Without
            // a match the result is an empty rect.
            Rect position = new Rect();
            List<LinkVideoView> linkViews = getLinkVideoViews();

            for (int i = 0; i < linkViews.size(); ++i) {
                ProomVideoCoverView cv = linkViews.get(i).getCoverView();
                if (cv != null) {
                    if (cv.anchor != null && TextUtils.equals(uid, cv.anchor.uid)) {
                        position = getSeatRect(cv);
                        break;
                    } else {
                        if (getProomData2().isLiveRoom()) {
                            if (TextUtils.equals(uid, getProomData2().liveFeed.owner_uid)) {
                                position = getSeatRect(cv);
                                break;
                            }
                        }
                    }
                }
            }
            return position;
        }

        @Override
        public Rect getRepeatRect(String uid, String giftFromUid, int width, int height) {
            // The first pass returns the receiver's seat rect. If that fails, the second pass
            // anchors a width × height box at the top-right corner of the sender's cover. For
            // example, a cover at (100,200,300,400) with width 50 and height 40 gives
            // (250,200,300,240). With neither found the result is empty.
            Rect position = new Rect();
            List<LinkVideoView> linkViews = getLinkVideoViews();
            for (int i = 0; i < linkViews.size(); ++i) {
                ProomVideoCoverView cv = linkViews.get(i).getCoverView();
                if (cv != null) {
                    if (cv.anchor != null && TextUtils.equals(uid, cv.anchor.uid)) {
                        return getSeatRect(cv);
                    } else {
                        if (getProomData2().isLiveRoom()) {
                            if (TextUtils.equals(uid, getProomData2().liveFeed.owner_uid)) {
                                return getSeatRect(cv);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < linkViews.size(); ++i) {
                ProomVideoCoverView cv = linkViews.get(i).getCoverView();
                if (cv != null) {
                    if (cv.anchor != null && TextUtils.equals(giftFromUid, cv.anchor.uid)) {
                        position = new Rect();
                        cv.getGlobalVisibleRect(position);
                        position.left = position.right - width;
                        position.bottom = position.top + height;
                        break;
                    } else {
                        if (getProomData2().isLiveRoom()) {
                            if (TextUtils.equals(giftFromUid, getProomData2().liveFeed.owner_uid)) {
                                position = new Rect();
                                cv.getGlobalVisibleRect(position);
                                position.left = position.right - width;
                                position.bottom = position.top + height;
                                break;
                            }
                        }
                    }
                }
            }
            return position;
        }

        @Override
        public Rect getUserRect(String uid, int width, int height) {
            Rect position = new Rect();
            List<LinkVideoView> linkViews = getLinkVideoViews();
            for (int i = 0; i < linkViews.size(); ++i) {
                ProomVideoCoverView cv = linkViews.get(i).getCoverView();
                if (cv != null) {
                    if (cv.anchor != null && TextUtils.equals(uid, cv.anchor.uid)) {
                        return getSeatRect(cv);
                    } else {
                        if (getProomData2().isLiveRoom()) {
                            if (TextUtils.equals(uid, getProomData2().liveFeed.owner_uid)) {
                                return getSeatRect(cv);
                            }
                        }
                    }
                }
            }
            // If no seat matches the target, take the union of all cover rects. Center a width ×
            // height box horizontally in it, with the box's center two thirds of the way down. The
            // accumulators start from the first cover rect found.
            boolean found = false;
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            for (int i = 0; i < linkViews.size(); ++i) {
                ViewGroup cv = linkViews.get(i).getCoverView();
                if (cv != null) {
                    position = new Rect();
                    cv.getGlobalVisibleRect(position);
                    left = found ? Math.min(left, position.left) : position.left;
                    right = found ? Math.max(right, position.right) : position.right;
                    top = found ? Math.min(top, position.top) : position.top;
                    bottom = found ? Math.max(bottom, position.bottom) : position.bottom;
                    found = true;
                }
            }
            position = new Rect(left, top, right, bottom);
            // Worked example: union (0,100,600,700), width 200, height 100. Left becomes 0 +
            // (600-200)/2 = 200 and top becomes 100 + 600*2/3 - 50 = 450, giving the box
            // (200,450,400,550). With no covers the union stays (0,0,0,0), so the box starts at
            // (-width/2, -height/2).
            position.left = position.left + (position.width() - width) / 2;
            position.top = position.top + position.height() * 2 / 3 - height / 2;
            position.bottom = position.top + height;
            position.right = position.left + width;
            return position;
        }

        @Override
        public void onGiftSent(AuchorBean uid,String mount, int width, int height) {
            // The gift target's uid and the mount value travel to notifySeatEffect as the anchor
            // id and effect id.
            notifySeatEffect(uid.uid,mount,width,height);
        }
    };

    /**
     * Set on each seat cover in applyLayout. It plays emoticons and pulls the next queued one when
     * a play ends.
     */
    ProomVideoCoverView.OnRoomEmotionListener emotionListener = new ProomVideoCoverView.OnRoomEmotionListener() {
        @Override
        public void onEmotionPlay(final RoomEmotionBean bean) {
            // Plays by the emoticon's pag hash on the sender's cover, found with the same matching
            // rule as findCoverView.
            ProomVideoCoverView targetCV = findCoverView(bean.sender);
            if (targetCV != null) {
                targetCV.playEmoticon(bean.emoticon.pag_hash);
            }
        }

        @Override
        public void onEmotionFinished(String uid) {
            // When the sender still has a cover, the next queued emoticon is handed to it. When it
            // does not, its whole queue is dropped so stale entries cannot pile up.
            ProomVideoCoverView targetCV = findCoverView(uid);
            if (targetCV != null) {
                Queue queue = emotionQueues.get(uid);
                if (queue != null) {
                    RoomEmotionBean nextBean = (RoomEmotionBean) queue.poll();
                    if (nextBean != null) {
                        targetCV.setEmotion(nextBean);
                    }
                }
            } else {
                emotionQueues.remove(uid);
            }
        }
    };

    private boolean isAnchorUid(String uid) {
        return anchorUids.contains(uid);
    }

    /**
     * Filled only by collectSyncIds from JSON events.
     */
    private boolean isSyncKeyTracked(String syncKey) {
        return syncKeys.contains(syncKey);
    }

    /**
     * Picks the visible view that stands for the occupant. Layout mode 4 uses the music disc. A
     * live room whose live view is visible uses its main image. Any other case uses the radio
     * group avatar. A missing or hidden target leaves the rect empty.
     */
    @NonNull
    private Rect getSeatRect(@NonNull ProomVideoCoverView cv) {
        Rect position = new Rect();
        if (getProomData2().layoutBean.getLayout_mode() == 4) {
            cv.getMusicView().discView.getGlobalVisibleRect(position);
        } else if (getProomData2().isLiveRoom() && cv.getLiveView().getVisibility() == View.VISIBLE) {
            ProomLiveView liveView = cv.getLiveView();
            if (liveView != null) {
                View mainImage = liveView.getMainImage();
                if (mainImage != null && mainImage.getVisibility() == View.VISIBLE) {
                    mainImage.getGlobalVisibleRect(position);
                }
            }
        } else {
            ProomRadioGroup radioGroup = cv.getRadioGroup();
            if (radioGroup != null) {
                ImageView radioView = radioGroup.getAvatarView();
                if (radioView != null && radioView.getVisibility() == View.VISIBLE) {
                    radioView.getGlobalVisibleRect(position);
                }
            }
        }

        return position;
    }

    /**
     * A null bean leaves state unchanged. Status "open" shows the seat and stores info, rule and
     * countdown. Any other status clears the info and countdown and hides the seat. In every case,
     * including a missing seat view, the next refresh is scheduled.
     */
    private void applyBigBoss(BigBossBean bean) {
        if (bossSeatView != null) {
            if (bean != null) {
                if (TextUtils.equals("open", bean.getStatus())) {
                    bossSeatView.setVisibility(View.VISIBLE);
                    bossUserInfo = bean.getInfo();
                    bossRule = bean.getRule();
                    bossSeatView.setBossSeatInfo(bossUserInfo);
                    // Reset first, so missing info or a count_down of zero or less leaves it at 0.
                    countDown = 0;
                    if (bean.getInfo() != null && bean.getInfo().getCount_down() > 0) {
                        countDown = bean.getInfo().getCount_down();
                    }
                    // Passes the new info to the helper so a boss seat dialog it shows gets the
                    // same user info.
                    helper.updateBossSeat(bean.getInfo());
                } else {
                    bossUserInfo = null;
                    countDown = 0;
                    bossSeatView.setVisibility(View.GONE);
                }
            }
        }
        handler.sendEmptyMessageDelayed(MSG_REFRESH_BOSS_SEAT, BOSS_SEAT_DELAY_MS);
    }

    /**
     * Types 1, 3 and 7 each have their own layout; type 9 and every other value share one.
     * Inflation does not attach to the parent, so setupLayout adds the result to the container
     * itself.
     */
    private void inflateLayoutByType(int type) {
        switch (type) {
            case 1:
                layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.Ua, (ViewGroup) getView(), false);
                break;
            case 3:
                layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.Va, (ViewGroup) getView(), false);
                break;
            case 7:
                layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.Xa, (ViewGroup) getView(), false);
                break;
            case 9:

                layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.Za, (ViewGroup) getView(), false);
                break;
            default:
                layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.Za, (ViewGroup) getView(), false);
                break;
        }
    }

    /**
     * Nothing is recorded when the array is null or the owning uid is empty. Each non-empty id is
     * added to syncKeys and mapped to that uid. A repeated id overwrites the earlier mapping: an
     * id listed under both liveid and proomid ends up mapped to the room id, because onJsonEvent
     * handles proomid after liveid.
     */
    private void collectSyncIds(JSONArray array, String anchorUid, HashMap<String, String> map) {
        if (array == null || TextUtils.isEmpty(anchorUid)) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String id = array.optString(i);
            if (!TextUtils.isEmpty(id)) {
                syncKeys.add(id);
                map.put(id, anchorUid);
            }
        }
    }

    /**
     * Skips empty seats and registers each occupied seat's cover under its anchor uid. If the room
     * is not a live room and the anchor is the uid being searched for, a one-shot lottie overlay
     * is played around the avatar after one second.
     */
    private void showFindAnchorAnim(final LinkVideoView view, boolean isAdmin) {
        if (view.getCoverView().anchor == null) {
            return;
        }
        if (!getProomData2().isLiveRoom() && !TextUtils.isEmpty(getProomData2().findAnchorUid) && getProomData2().findAnchorUid.equals(view.getCoverView().anchor.uid)) {
            Observable.timer(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onNext(Long integer) {
                            final int[] location = new int[2];
                            ImageView avatar = view.getCoverView().radioGroup.getAvatarView();
                            // The overlay is 2.5 times the avatar's size and shifted by hW = 0.75
                            // avatar widths. For an 80×80 avatar this gives a 200×200 overlay at
                            // x-60, whose centre x-60+100 = x+40 matches the avatar centre. A
                            // square avatar is centred vertically the same way.
                            final int height = (int) (2.5f * avatar.getHeight());
                            final int width = (int) (2.5f * avatar.getWidth());
                            final int hW = (int) (1.5f * avatar.getWidth()) / 2;
                            avatar.getLocationInWindow(location);
                            // The window y coordinate has the status bar height subtracted before
                            // it is used as a top margin inside the container.
                            final int top = location[1] - DisplayUtils.getStatusBarHeight(getContext());

                            final LottieAnimationView lottieView = new LottieAnimationView(getContext());
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                            layoutParams.leftMargin = location[0] - hW;
                            layoutParams.topMargin = top - hW;
                            lottieView.setLayoutParams(layoutParams);
                            lottieView.setImageAssetsFolder("images/");
                            lottieView.setAnimation("find_anchor.json");
                            lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The overlay removes itself from the container once it
                                    // finishes, so repeated searches do not leave views behind.
                                    if (null != lottieView) {
                                        lottieView.setVisibility(View.GONE);
                                        if (container != null) {
                                            container.removeView(lottieView);
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            // If the container is gone by the time the timer fires, the overlay is
                            // never added or played.
                            if (container != null) {
                                container.addView(lottieView);
                                lottieView.playAnimation();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Cleared as soon as the timer is set up rather than when it fires, so a later
            // applyLayout does not start a second animation.
            getProomData2().findAnchorUid = "";
        }
        coverViews.put(view.getCoverView().anchor.uid, view.getCoverView());
    }

    /**
     * Binds with the current pkMode, which setupLayout keeps, and makes the seat visible even if
     * it was hidden earlier.
     */
    private void bindSeat(int prMode, ContentsBean content, boolean showGift, LinkVideoView view) {
        view.bindContent(prMode, content, false, showGift, pkMode);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 根据布局布置麦序位置上的内容
     */
    private synchronized void applyLayout(LiveMicLayoutBean bean) {
        if (bean.getContents() != null) {
            //布局类型或pk状态改变时重建布局，否则按麦数量判断
            if (bean.layout_type != 0 && (layoutType != bean.layout_type || pkMode != bean.is_pk_mode)) {
                setupLayout(bean.layout_type, getProomData2().layoutBean.getLayout_mode(), bean.is_pk_mode);
            } else if (layoutType != bean.getContents().size()) {
                setupLayout(bean.getContents().size(), getProomData2().layoutBean.getLayout_mode(), bean.is_pk_mode);
            }
        }
        // Cleared so that a seat left empty in the new bean drops out. Only seats bound below are
        // registered again.
        coverViews.clear();
        for (int i = 0; i < linkViews.size(); i++) {
            LinkVideoView view = linkViews.get(i);
            if (view == null) {
                continue;
            }
            view.setRenderEnabled(true);
            view.setDragEnabledX(true);
            view.setCoverListener(coverListener);
            view.getCoverView().setEmotionListener(emotionListener);
            // Layout mode 5 puts every seat after the first at 54. Type 1 gives the first seat 84
            // and type 3 gives it 72. Every remaining case, including mode 6, uses 54.
            if (getProomData2().layoutBean.getLayout_mode() == 5 && i != 0) {
                view.getCoverView().setRadioPosition(54, 54);
            } else {
                if (layoutType == 1 && i == 0) {
                    view.getCoverView().setRadioPosition(84, 84);
                } else if (layoutType == 3 && i == 0) {
                    view.getCoverView().setRadioPosition(72, 72);
                    //其余布局麦序默认位置
                } else if (getProomData2().layoutBean.getLayout_mode() == 6) {
                    if (i == 0) {
                        view.getCoverView().setRadioPosition(54, 54);
                    } else {
                        view.getCoverView().setRadioPosition(54, 54);
                    }
                } else {
                    view.getCoverView().setRadioPosition(54, 54);
                }
            }

            //麦下标不越界，绑定数据
            if (bean.getContents() != null && i < bean.getContents().size()) {
                int prMode = getProomData2().liveFeed.pr_mode;
                bindSeat(prMode, bean.getContents().get(i), bean.showGift(), view);
                // Seats past the end of contents are neither bound nor registered in coverViews.
                showFindAnchorAnim(view, bean.getContents().get(i) != null && bean.getContents().get(i).isHostRole());
            }
        }

        // Lets the listener pick up the rebuilt seat list after each layout pass.
        if (linkListener != null) {
            linkListener.onVideoViewsUpdated(linkViews);
        }
        if (layoutView != null) {
            layoutView.setVisibility(View.VISIBLE);
        }
        //重置当前查找的uid
        getProomData2().findAnchorUid = "";
    }

    private void refreshPowerSeat() {
        // In pr_mode 5, the first seat shows the room cover and seat box and is told whether the
        // current user's uid equals the room id. In pr_mode 6 with layout extra present, the first
        // seat's cover follows the online state instead.
        if (linkViews.size() > 0 && getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 5) {
            linkViews.get(0).showCover(getProomData2().liveFeed.pr_cover, getProomData2().liveFeed.seat_box, UserUtilsLite.getUid().equals(getProomData2().getProomId()), getProomData2().getProomId(), false);
        } else if (getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 6 && getProomData2().layoutBean != null) {
            if (getProomData2().layoutBean.getExtra() != null) {
                updateOnlineState(getProomData2().layoutBean);
            }
        }
    }

    /**
     * 根据第一个麦位的在线状态更新封面
     */
    private void updateOnlineState(LiveMicLayoutBean bean) {
        // The first seat's cover is enabled only when the first content has is_online equal to 1;
        // any other value disables it. Nothing happens outside pr_mode 6 or with no contents or
        // seats.
        if (getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 6 && bean != null && bean.getContents() != null && bean.getContents().size() > 0 &&bean.getContents().get(0)!=null) {
            int is_online = bean.getContents().get(0).is_online;
            if (linkViews.size() <= 0) {
                return;
            }
            LinkVideoView view = (LinkVideoView) linkViews.get(0);
            if (view == null) {
                return;
            }
            if (is_online == 1) {
                view.setCoverEnabled(true);
            } else {
                view.setCoverEnabled(false);
            }
        }
    }

    @Override
    public List<LinkVideoView> getLinkVideoViews() {
        return linkViews;
    }

    @Override
    public void onCreate(int container) {
        helper = new MicHolderHelper(getContext());
        // Closing the boss dialog clears the selected anchor. Picking a seat stores the returned
        // countdown and posts MSG_BOSS_COUNTDOWN so handleMessage can act on it.
        helper.setClickListener(new BossSeatDialog.OnClickListener() {
            @Override
            public void onCloseClick(BossSeatUserInfoBean bean) {
                if (linkListener != null) {
                    linkListener.onAnchorChanged(null);
                }
            }

            @Override
            public void onSeatClick(int countDown) {
                MicOldHolder.this.countDown = countDown;
                handler.sendEmptyMessage(MSG_BOSS_COUNTDOWN);
            }
        });
        this.container = findViewById(R.id.Uj);
        findViewById(R.id.my).setVisibility(View.GONE);
        // For each uid that has a registered cover, setMuted receives true when its reported
        // volume is above 1. For example, 0 or 1 gives false and 2 gives true. Uids without a
        // cover are skipped.
        getLinkModel2().setVolumeListener(new LinkModel.ILinkModelVolumeListener() {
            @Override
            public void onVolumeIndication(Map<String, Integer> remoteVolumes) {

                if (coverViews != null && coverViews.size() > 0) {

                    Set<String> keys = remoteVolumes.keySet();
                    for (String key : keys) {
                        ProomVideoCoverView view = coverViews.get(key);
                        if (view != null) {
                            boolean value = remoteVolumes.get(key) > 1;
                            view.setMuted(value);
                        }
                    }
                }
            }
        });


        getGiftModel().setMicListener(giftListener);
        // Seeds the owner set that filters multi-sync values; empty ids are left out.
        if (!TextUtils.isEmpty(getProomData2().relateId)) {
            anchorUids.add(getProomData2().relateId);
        }
        if (!TextUtils.isEmpty(getProomData2().getProomId())) {
            anchorUids.add(getProomData2().getProomId());
        }
        if (getProomData2().author != null && !TextUtils.isEmpty(getProomData2().author.getUid())) {
            anchorUids.add(getProomData2().author.getUid());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (linkListener != null) {
            linkListener.onVideoViewsUpdated(linkViews);
        }
    }

    /**
     * Releases each seat's music view and calls show on it, then empties the seat and cover
     * collections. The layout is detached and the pending boss seat refresh is cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LinkVideoView view : linkViews) {
            if (view.getCoverView() != null && view.getCoverView().getMusicView() != null) {
                view.getCoverView().getMusicView().release();
            }
            view.show();
        }
        linkViews.clear();
        coverViews.clear();
        if (container != null) {
            // The container is emptied only when a layout had been inflated into it.
            if (layoutView != null) {
                container.removeView(layoutView);
                container.removeAllViews();
            }
        }
        container = null;
        layoutView = null;
        handler.removeMessages(MSG_REFRESH_BOSS_SEAT);

        anchorUids.clear();
        syncKeys.clear();
        anchorUids = null;
        syncKeys = null;

        if (helper != null) {
            helper.release();
        }
    }

    /**
     * Pushes the permission to every current seat. onProomEvent calls it for event 3.
     */
    public void applyPermission(PRoomPermission mPermission) {
        if (linkViews != null) {
            for (LinkVideoView lv : linkViews) {
                lv.applyPermission(mPermission);
            }
        }
    }

    @Override
    public void onProomEvent(int event, EventData data) {
        // Event 1 rebuilds power-seat layouts from the live feed. Event 2 reapplies the layout
        // bean. Event 50 filters multi-sync data. Event 3 pushes permissions.
        switch (event) {
            case EVENT_LAYOUT_CHANGED: {
                if (getProomData2().liveFeed == null) {
                    return;
                }
                // Only pr_mode 5 and 6 rebuild here, always with PK state 0. Every seat is then
                // rebound to the live feed.
                if (getProomData2().liveFeed.pr_mode == 5 || getProomData2().liveFeed.pr_mode == 6) {
                    setupLayout(getProomData2().liveFeed.layout_type, getProomData2().liveFeed.pr_mode, 0);
                    refreshPowerSeat();
                }
                for (LinkVideoView view : linkViews) {
                    view.bindLiveFeed(getProomData2().liveFeed);
                }
            }
            break;
            case 2: {
                if (getProomData2().layoutBean == null) {
                    return;
                }
                // Only a Boolean true value re-runs applyLayout. Other values just rebind the live
                // feed and refresh the power seat.
                if (data.value instanceof Boolean && (boolean) data.value) {
                    applyLayout(getProomData2().layoutBean);
                }
                if (getProomData2().liveFeed != null) {
                    for (LinkVideoView lv : linkViews) {
                        lv.bindLiveFeed(getProomData2().liveFeed);
                    }
                    refreshPowerSeat();
                }

            }
            break;
            case 50: {
                if (data.value == null) {
                    break;
                }
                MultiSyncData multiSyncData = (MultiSyncData) data.value;
                if (multiSyncData == null) {
                    break;
                }
                Map<String, SyncValue> values = multiSyncData.getValues();
                if (values == null) {
                    return;
                }
                SyncChangedData synData = new SyncChangedData();
                Collection<SyncValue> valuesCollection = values.values();
                boolean sendValue = false;
                // Acts as a gate. If at least one value is owned by an anchor uid and carries a
                // tracked key, every value is forwarded, untracked ones included. Otherwise
                // nothing is put into synData.
                for (SyncValue mv : valuesCollection) {
                    String key = mv.getKey();

                    if (!isAnchorUid(mv.getOwner())) {
                        continue;
                    }

                    if (!isSyncKeyTracked(key)) {
                        continue;
                    }
                    sendValue = true;
                    break;
                }
                if (sendValue) {
                    for (SyncValue mv : valuesCollection) {
                        synData.putData(mv.getKey(), mv.getJson());
                    }
                }
                if (linkListener != null) {
                    // The listener receives the collected data when synData reports dirty, and
                    // null otherwise.
                    linkListener.onMicJson(synData.getDirty() ? synData.getData() : null);
                }
            }
            break;
            case 3:
                applyPermission(getProomData2().permission);
                break;
        }
    }

    @Override
    public void onJsonEvent(JSONObject event) {
        HashMap<String, String> keyMaps = new HashMap<>();
        // Ids under liveid, proomid and authorid belong to the relate id, the room id and the
        // author uid. All of them are merged into a single map and handed to MultiSyncPull only
        // when at least one was collected.
        if (event.has("liveid")) {
            JSONArray ids = event.optJSONArray("liveid");
            collectSyncIds(ids, getProomData2().relateId, keyMaps);
        }
        if (event.has("proomid")) {
            JSONArray ids = event.optJSONArray("proomid");
            collectSyncIds(ids, getProomData2().getProomId(), keyMaps);
        }
        if (event.has("authorid")) {
            JSONArray ids = event.optJSONArray("authorid");
            collectSyncIds(ids, getProomData2().author != null ? getProomData2().author.getUid() : null, keyMaps);
        }
        if (keyMaps.size() > 0) {
            MultiSyncPull.Companion.getInstance().applyKeyMap(keyMaps);
        }
    }

    @Override
    public void onBossSeat(ProomBossSeatBean bossSeatBean) {
        // The seat is shown with the new info before the type is checked. For "close" it is then
        // hidden again; "change" additionally posts the tip. Any other type only shows and
        // updates.
        bossUserInfo = bossSeatBean.userInfo;
        countDown = 0;
        if (bossUserInfo != null) {
            countDown = bossUserInfo.getCount_down();
        }
        if (bossSeatView != null) {
            bossSeatView.setVisibility(View.VISIBLE);
            bossSeatView.setBossSeatInfo(bossUserInfo);
        }
        helper.updateBossSeat(bossUserInfo);
        switch (bossSeatBean.type) {
            case "close":
                if (bossSeatView != null) {
                    bossSeatView.setVisibility(View.GONE);
                }
                break;
            case "change":
                handler.sendEmptyMessage(MSG_SHOW_BOSS_TIP);
                break;
        }
    }

    @Override
    public synchronized void onEmotion(RoomEmotionBean remotedata) {
        ProomVideoCoverView targetCV = findCoverView(remotedata.sender);
        if (null != targetCV && remotedata.emoticon != null) {
            if (!TextUtils.isEmpty(remotedata.emoticon.pag_hash)) {
                if (!TextUtils.isEmpty(AppResLocalMgr.getInstance().getEmoticonPagPath(remotedata.emoticon.pag_hash))) {
                    Queue queue = emotionQueues.get(remotedata.sender);
                    if (queue == null) {
                        queue = new LinkedList<RoomEmotionBean>();
                        emotionQueues.put(remotedata.sender, queue);
                    }
                    queue.add(remotedata);
                    if (!targetCV.isEmoticonPlaying()) {
                        // The head of the queue is played, which is this bean only if nothing was
                        // queued before it. Otherwise the older entry goes first and this one
                        // waits.
                        targetCV.setEmotion((RoomEmotionBean) queue.poll());
                    }
                } else {
                    AppResLocalMgr.getInstance().downloadPagRes(remotedata.emoticon.pag_url,
                            AppResLocalMgr.Path.DEST_LOCAL_EMOTICON_PAG,
                            remotedata.emoticon.pag_hash + ".pag",
                            new AppResLocalMgr.OnLoadPageListener() {
                                @Override
                                public void onloadPagSuccess() {
                                    // Re-enters with the same bean after download; the sender's
                                    // cover is looked up again, so a sender who left in the
                                    // meantime is dropped.
                                    onEmotion(remotedata);
                                }
                            });
                }
            } else {
                HLog.write2File(logTag, "pag_hash-->NULL");
            }
        }
    }

    @Override
    public void onSwitchMusic(SwitchMusicBean bean) {
        for (LinkVideoView linkView : linkViews) {
            linkView.bindSwitchMusic(bean);
        }
    }

    @Override
    public void onIncome(ChatPRoomInComeBean chat) {
        // Only uids with a registered cover show the count; the rest are ignored.
        for (ChatPRoomInComeBean.IncomeItem incomeBean : chat.mIncomeList) {
            ProomVideoCoverView item = coverViews.get(incomeBean.uid);
            if (item != null) {
                item.showViewerCount(incomeBean.count);
            }
        }
    }

    @Override
    public void onDynamicSeat(DynamicSeatChat chat) {
        // Every seat whose anchor uid equals the chat uid shows it, not only the first one.
        for (LinkVideoView linkVideoView : linkViews) {
            if (linkVideoView.getCoverView() != null && linkVideoView.getCoverView().anchor != null
                    && chat.uid.equals(linkVideoView.getCoverView().anchor.uid)) {
                linkVideoView.getCoverView().showSeatChat(chat);
            }
        }
    }

    /**
     * Appends each seat found in the given view to linkViews, so callers must clear it first, as
     * setupLayout does. The boss seat and tip views are looked up on the holder's own view. In
     * pr_mode 6 the boss seat is hidden and never requested.
     */
    public List<LinkVideoView> bindSeatViews(View parentView) {
        for (int i = 0; i < SEAT_VIEW_IDS.length; i++) {
            LinkVideoView linkVideo = parentView.findViewById(SEAT_VIEW_IDS[i]);
            if (linkVideo != null) {
                linkVideo.setRenderPos(i);
                linkViews.add(linkVideo);
            }
        }

        bossSeatView = findViewById(R.id.vz);
        tipView = findViewById(R.id.wz);
        if (getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 6) {
            if (bossSeatView != null) {
                bossSeatView.setVisibility(View.GONE);
            }
        } else if (bossSeatView != null) {
            if (linkViews.size() == 1) {
                // A single-seat layout gets its own boss seat sizes; other seat counts keep the
                // widget's defaults.
                bossSeatView.setSizes(110, 100, 68, 68);
            }
            requestBossSeat();
            bossSeatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    helper.showBossSeat(bossRule, bossUserInfo, countDown);
                }
            });
        }
        return linkViews;
    }

    /**
     * Uses the same matching rule as the gift rect lookups and returns null when no seat matches.
     */
    public ProomVideoCoverView findCoverView(String uid) {
        ProomVideoCoverView targetCV = null;
        List<LinkVideoView> linkViews = getLinkVideoViews();
        if (linkViews != null) {
            for (int i = 0; i < linkViews.size(); i++) {
                ProomVideoCoverView cv = linkViews.get(i).getCoverView();
                if (cv != null) {
                    if (cv.anchor != null && TextUtils.equals(uid, cv.anchor.uid)) {
                        targetCV = cv;
                        break;
                    } else {
                        if (getProomData2().isLiveRoom()) {
                            if (TextUtils.equals(uid, getProomData2().liveFeed.owner_uid)) {
                                targetCV = cv;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return targetCV;
    }

    @Override
    public void handleMessage(Message msg) {
        // This message does not change countDown. At 0 it clears the seat info; at 30 it shows a
        // hint to the boss user only and hides it 5000 ms later. Any other value does nothing.
        if (msg.what == MSG_BOSS_COUNTDOWN) {
            if (countDown == 0) {
                if (bossSeatView != null) {
                    bossSeatView.setBossSeatInfo(null);
                }
            } else if (countDown == 30) {
                if (bossUserInfo != null && tipView != null) {
                    if (TextUtils.equals(bossUserInfo.getUid(), UserUtilsLite.getUid())) {
                        handler.sendEmptyMessageDelayed(MSG_HIDE_HINT, 5000);
                        tipView.setText(StringUtils.getString(R.string.y2));
                        tipView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (msg.what == MSG_HIDE_HINT) {
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
        } else if (msg.what == MSG_SHOW_BOSS_TIP) {
            if (bossUserInfo != null && TextUtils.equals(bossUserInfo.getUid(), UserUtilsLite.getUid())) {
                BossSeatTipDialog dialog = new BossSeatTipDialog(getContext());
                dialog.setUserInfo(bossUserInfo);
                dialog.show();
            }
        } else if (msg.what == MSG_REFRESH_BOSS_SEAT) {
            // No refresh is requested in pr_mode 6 or without a live feed. Because only
            // applyBigBoss reschedules, the periodic cycle stops there.
            if (getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode != 6) {
                requestBossSeat();
            }
        }
    }

    /**
     * Always clears linkViews first. If an old layout exists but the container is gone, it returns
     * with no seats. Otherwise it detaches the old layout, stores the type and PK state, and picks
     * a new layout.
     */
    public void setupLayout(int layoutType, int layoutMode, int is_pk_mode) {
        linkViews.clear();
        if (layoutView != null) {
            if (container == null) {
                return;
            }
            container.removeView(layoutView);
            HLog.write2File(logTag, "移除麦序布局");
            layoutView = null;
        }
        this.layoutType = layoutType;
        this.pkMode = is_pk_mode;
        // Layout modes 4, 5 and 6 pick their own layouts. Any other mode uses PK-specific layouts
        // for types 3, 7 and 9, and inflateLayoutByType for the rest. For example, with PK on type
        // 7 gets its PK layout, while with PK off it goes through inflateLayoutByType.
        if (layoutMode == 4) {
            layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.Ta, (ViewGroup) getView(), false);
        } else if (layoutMode == 5) {
            if (layoutType == 4) {
                layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.fb, (ViewGroup) getView(), false);
            } else {
                layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.eb, (ViewGroup) getView(), false);
            }
        } else if (layoutMode == 6) {
            if (is_pk_mode == 1) {
                layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.cb, (ViewGroup) getView(), false);
            } else {
                layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.ab, (ViewGroup) getView(), false);
            }
        } else {
            if (is_pk_mode == 1) {
                switch (layoutType) {
                    case 3:
                        layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.Wa, (ViewGroup) getView(), false);
                        break;
                    case 7:
                        layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.Ya, (ViewGroup) getView(), false);
                        break;
                    case 8:
                        inflateLayoutByType(layoutType);
                        break;
                    case 9:
                        layoutView = LayoutInflater.from(getView().getContext()).inflate(R.layout.bb, (ViewGroup) getView(), false);
                        break;
                    default:
                        inflateLayoutByType(layoutType);
                        break;
                }
            } else {
                inflateLayoutByType(layoutType);
            }
        }
        HLog.write2File(logTag, "添加布局房间类型--》" + layoutMode + "--type---" + layoutType + "--pkmode--" + is_pk_mode);
        // The seats are collected only after the layout is attached, so seat lookups and boss seat
        // requests see the new views.
        if (layoutView != null) {
            container.addView(layoutView);
            bindSeatViews(layoutView);
        }
    }

    /**
     * Does nothing for an empty anchor id or a uid without a seat. Otherwise the effect is shown
     * at the given size on the matching cover.
     */
    public void notifySeatEffect(String anchorId, String effectId,int width,int height) {
        if (TextUtils.isEmpty(anchorId)) {
            return;
        }
        ProomVideoCoverView cv = findCoverView(anchorId);
        if(null != cv){
            cv.showEmoticon(effectId,width,height);
        }
    }

}
