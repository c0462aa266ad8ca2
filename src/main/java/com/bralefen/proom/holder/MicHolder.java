/*
 * Keeps the seat area of a room in step with synced data and draws it from a JSON layout. onCreate
 * registers for bus events, builds the helper, finds the container and live view, and creates the
 * ProomLayoutManager that most other methods reach through the shared room data. onProomEvent
 * routes code 50 to onSyncData, which updates ids, music and the user list at once, then rebuilds
 * or refreshes the layout in a ProomJobWorker task whose onComplete swaps the root view into the
 * container. Boss seat state runs on a WeakHandler message loop. After onDestroy, layoutManager
 * and container are null, and the later paths check for that.
 */
package com.bralefen.proom.holder;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.MusicBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.chat.BossSeatUserInfoBean;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.chat.DynamicSeatChat;
import com.bralefen.bean.chat.ProomBossSeatBean;
import com.bralefen.bean.chat.SwitchMusicBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomLiveView;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomMusicView;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomRadioGroup;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoCoverView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.ProomJobWorker;
import com.bralefen.proom.ProomLayoutListener;
import com.bralefen.proom.ProomLayoutManager;
import com.bralefen.proom.ProomLayoutUtils;
import com.bralefen.proom.SyncChangedData;
import com.bralefen.proom.bean.BigBossBean;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.dialog.BossSeatDialog;
import com.bralefen.proom.dialog.BossSeatTipDialog;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.holder.helper.MicHolderHelper;
import com.bralefen.proom.model.GiftModel;
import com.bralefen.proom.model.LinkModel;
import com.bralefen.proom.view.ProomPowerSeatView;
import com.bralefen.proom.virtualview.ProomBaseView;
import com.bralefen.proom.virtualview.ProomImageView;
import com.bralefen.proom.virtualview.ProomLabelView;
import com.bralefen.proom.virtualview.ProomLottieAnimView;
import com.bralefen.proom.virtualview.ProomMuteButton;
import com.bralefen.proom.virtualview.ProomRootView;
import com.bralefen.proom.virtualview.ProomSeatView;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.proom.virtualview.props.ProomDyMuteButtonProps;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.StringUtils;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.message.chat.group.RoomEmotionBean;
import com.pelmevio.xinyuan.WishGiftEvent;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.SyncValue;
import com.prinono.zego.widgets.LinkVideoView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeakHandler.IHandler so that each message posted through the handler field is
 * delivered to handleMessage below.
 */
public class MicHolder extends IBaseMicHolder implements WeakHandler.IHandler  {
    public static final int DEFAULT_MODE = 1;
    /**
     * Copied from liveFeed.pr_mode when event 1 arrives; value 4 turns on useMusicSeat and value 5
     * shows and wires liveView.
     */
    private int prMode =0;
    /**
     * Set only by the constructor; every callback in this class checks it for null before calling
     * it.
     */
    private OnMicLinkListener linkListener = null;
    private String bossRule;
    //房主
    private ProomLiveView liveView = null;
    /**
     * True only while prMode is 4. It makes getMicRect use the music disc, and it makes a layout
     * rebuild bind the music view of seat "0".
     */
    private boolean useMusicSeat = false;
    /**
     * Parsed from the "info" string of the p_sleep sync value, then bound to musicView after the
     * next layout rebuild.
     */
    private MusicBean music = null;
    /**
     * Taken lazily from the sleep view of seat "0", by getMicRect or by the rebuild step in
     * onSyncData, and released in onDestroy.
     */
    private ProomMusicView musicView = null;

    /**
     * Message codes for handleMessage; the four values differ, so each message maps to one switch
     * case.
     */
    public static final int MSG_BOSS_COUNTDOWN = 1001;
    public static final int MSG_HIDE_COUNTDOWN_TIP = 1002;
    public static final int MSG_BOSS_CHANGE_TIP = 1003;
    public static final int MSG_BOSS_REFRESH = 1004;
    /**
     * 4 * 60 * 1000 = 240000 ms. onBigBoss posts MSG_BOSS_REFRESH with this delay after every
     * reply, so the boss seat is re-requested about every four minutes until onDestroy removes the
     * pending message.
     */
    public static final int BOSS_REFRESH_DELAY_MS = 4 * 60 * 1000;

    /**
     * Registered with the layout manager in onCreate; it forwards layout events to linkListener.
     * Per-user layout, uid, link-control and user-left events are ignored here.
     */
    private ProomLayoutListener layoutListener = new ProomLayoutListener() {

        @Override
        public void onUserLayout(ProomUser user, Rect rect) {

        }

        @Override
        public void onUserChanged(ProomUser user) {
            // A user with no bean is dropped, so onAnchorSelected only ever gets a non-null
            // AuchorBean.
            if(user == null || user.getUser() == null) {
                return;
            }
            if(linkListener != null) {
                linkListener.onAnchorSelected(user.getUser());
            }
        }

        @Override
        public void onUidChanged(String uid) {}

        @Override
        public void onStreamChanged(String uid, ProomDyStreamBean stream) {
            if(linkListener != null) {
                linkListener.onStreamChanged(stream);
            }
        }

        @Override
        public void onLinkControl(LinkControlBean bean) {}

        @Override
        public void onSeatChanged(int seatIndex, boolean isSpeaking, boolean isShowWave) {
            if(linkListener != null) {
                linkListener.onPermissionChanged(null, seatIndex, isSpeaking, isShowWave);
            }
        }

        @Override
        public void onSchema(String schema) {
            // Empty schemas stop here, so onMicStatus(true, ...) is only called with a non-empty
            // schema.
            if (TextUtils.isEmpty(schema)) {
                return;
            }
            if(linkListener != null) {
                linkListener.onMicStatus(true, schema);
            }
        }

        @Override
        public void onUserLeft(String uid) {

        }
    };

    /**
     * The listener is fixed for the lifetime of the holder; no setter replaces it in this class.
     */
    public MicHolder(OnMicLinkListener listener) {
        this.linkListener = listener;
    }

    private List<LinkVideoView> linkViews = new ArrayList<>();
    private int layoutType = 0;
    private int layoutMode = 0;

    /**
     * handleMessage checks this for null before it shows or hides the countdown tip.
     */
    private TextView countDownView;
    /**
     * Filled from boss seat info; handleMessage acts only when it is 0 or 30 and ignores any other
     * value.
     */
    private int bossCountDown;
    private BossSeatUserInfoBean bossUserInfo;

    private ViewGroup container;
    private View rootView;
    private MicHolderHelper helper;
    public static String TAG = "micholder_tag";

    private ProomLayoutManager layoutManager;
    /**
     * Uid of the last user marked speaking through setSpeaking; it is cleared when setSpeaking
     * gets false and by clearLayout.
     */
    private String pendingUid = null;
    /**
     * Maps the uid to its seat id through the data center and selects or deselects that seat.
     * pendingUid always follows the latest call, so after a true for A and then a false for B it
     * is null.
     */
    private void setSpeaking(@NonNull String uid, boolean isSpeaking) {
        if(layoutManager == null || layoutManager.getDataCenter() == null) {
            return;
        }
        String seatId = layoutManager.getDataCenter().getUserSeat(uid);
        layoutManager.setSeatSelected(seatId, isSpeaking);
        if(isSpeaking) {
            this.pendingUid = uid;
        } else {
            this.pendingUid = null;
        }
    }

    /**
     * Turns off the highlight of the remembered uid; with no remembered uid nothing is called.
     */
    private void stopPendingSpeaking() {
        if(!TextUtils.isEmpty(pendingUid)) {
            setSpeaking(pendingUid, false);
        }
    }

    /**
     * Cover views keyed by anchor uid; cleared in onDestroy.
     */
    private Map<String, ProomVideoCoverView> coverViews = new HashMap<>();
    /**
     * One FIFO queue of RoomEmotionBean per sender uid. The queues are raw, so values are cast
     * when polled.
     */
    private Map<String, Queue> emoticonQueues = new HashMap<>();
    /**
     * Holds the holder through WeakHandler; delayed boss messages land in handleMessage.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Refreshed after each sync in pr_mode 5 from the current user's seat isAllowSpeak. The volume
     * listener reads it to decide whether the owner's live view animates.
     */
    boolean micEnabled = true;
    /**
     * Skipped in live mode, for an empty uid, or when the uid has no seat. findAnchorUid is cleared
     * only when it matches, so the call made after each sync stops repeating for that uid.
     */
    private void hideShiwolaAnim(String uid) {
        if(layoutManager == null) {
            return;
        }
        if(getProomData2().isLiveMode()) {
            return;
        }
        if(TextUtils.isEmpty(uid)) {
            return;
        }
        String seatId = layoutManager.getDataCenter().getUserSeat(uid);
        if(TextUtils.isEmpty(seatId)) {
            return;
        }
        // The view registered as "shiwola_" plus the seat id must be a ProomLottieAnimView, or
        // this cast throws.
        ProomLottieAnimView lightAnim = (ProomLottieAnimView) layoutManager.getViewsById().get("shiwola_" + seatId);
        if(lightAnim != null) {
            lightAnim.show(true);
            if(TextUtils.equals(uid, getProomData2().findAnchorUid)) {
                getProomData2().findAnchorUid = "";
            }
        }
    }

    private void bindLinkView(int seatIndex, ContentsBean content, boolean isBoss, LinkVideoView linkVideoView) {
        linkVideoView.bindContent(seatIndex, content, false, isBoss, layoutMode);
        linkVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs over every user in the data center and styles the "nicheng_" label of that user's seat.
     * The avatar view is looked up but not used.
     */
    private void applyNobleGradient() {
        if(layoutManager == null) {
            return;
        }
        for (ProomUser proomUser : layoutManager.getDataCenter().getUserList()) {
            AuchorBean auchorBean = proomUser.getUser();
            if (auchorBean != null) {
                String seatId = layoutManager.getDataCenter().getUserSeat(auchorBean.uid);
                ProomLabelView nameView = (ProomLabelView) layoutManager.getViewsById().get("nicheng_" + seatId);
                ProomImageView avatarView = (ProomImageView) layoutManager.getViewsById().get("touxiang_" + seatId);
                TextView seatNameView = null;
                if (nameView != null) {
                    seatNameView = nameView.getTextView();
                    // The shader is reset first, so a label whose user no longer meets the
                    // privilege check loses any gradient set by an earlier pass.
                    seatNameView.getPaint().setShader(null);
                }
                if (auchorBean.new_noble != null) {
                    // Privileges are looked up by the string keys "9" and "12"; a null
                    // my_privilege map on a non-null new_noble would throw here.
                    NewNobleBean.PrivilegeBean privilegeBean = auchorBean.new_noble.my_privilege.get("" + 9);
                    NewNobleBean.PrivilegeBean privilegeGradientBean = auchorBean.new_noble.my_privilege.get("" + 12);
                    if (privilegeBean != null) {
                        //豪华炫光昵称展示
                        if (privilegeGradientBean == null && seatNameView != null) {
                            int[] start_colors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                            float[] positions = new float[]{0f, 0.5f, 1f};
                            // The width is estimated as text size times character count; for
                            // example, 36 px text with 5 characters gives 180 px. CLAMP keeps the
                            // last colour beyond that width.
                            float width = seatNameView.getPaint().getTextSize() * seatNameView.getText().length();
                            LinearGradient linearGradient = new LinearGradient(0f, 0f, width, 0, start_colors, positions, Shader.TileMode.CLAMP);
                            seatNameView.getPaint().setShader(linearGradient);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after a root view swap; it reports the seat area top to linkListener through
     * onMicIndex so the outer screen can place itself below the seats.
     */
    private void refreshLayout() {
        if(layoutManager == null) {
            return;
        }
        calcSeatWidth(layoutManager.getSeatGap());
        layoutManager.getSeatAreaTop();
        if(this.linkListener != null) {
            this.linkListener.onMicIndex(layoutManager.getSeatAreaTop());
        }
    }

    /**
     * Used when onContents gets an empty or null list; it drops all seat highlights and forgets
     * pendingUid, so no user stays marked as speaking.
     */
    private void clearLayout() {
        if(layoutManager != null) {
            layoutManager.deselectAllSeats();
            this.pendingUid = null;
        }
    }

    /**
     * Installed on the gift model in onCreate. Each Rect method falls back to an empty Rect, so
     * gift animations never receive null.
     */
    private GiftModel.MicListener micListener = new GiftModel.MicListener() {
        @Override
        public Rect getUserRect(String giftUid, int index, int total) {
            Rect rect = MicHolder.this.getMicRect(giftUid);
            if(rect != null) {
                return rect;
            }
            return new Rect();
        }

        @Override
        public void onGiftSent(AuchorBean auchorBean, String emotionHash, int size, int delay) {
            updateCover(auchorBean.uid, emotionHash, size, delay);
        }

        @Override
        public Rect getAvatarRect(String uid) {
            Rect rect = MicHolder.this.getMicRect(uid);
            if(rect != null) {
                return rect;
            }
            return new Rect();
        }

        @Override
        public Rect getMicRect(String uid, int index, int total) {
            Rect rect = MicHolder.this.getMicRect(uid);
            if(rect != null) {
                return rect;
            }
            return new Rect();
        }

        @Override
        public boolean isMicMuted(String uid) {
            if(MicHolder.this.getMicRect(uid) != null) {
                return true;
            }
            return false;
        }

        @Override
        public Rect getRepeatRect(String uid, String otherUid, int index, int total) {

            Rect rect1 = MicHolder.this.getMicRect(uid);
            if(rect1 != null) {
                return rect1;
            }

            Rect rect2 = MicHolder.this.getMicRect(otherUid);
            if(rect2 != null) {
                return rect2;
            }

            return new Rect();
        }
    };

    private int seatGap = (int) DisplayUtils.getDimension(R.dimen.x1);
    /**
     * Status bar height, read once when the holder is built; calcSeatWidth subtracts it from the
     * screen height.
     */
    private int rightMargin = DisplayUtils.getStatusBarHeight(AppEnvLite.getContext());
    /**
     * right = screen height minus rightMargin; left = dp2px(seatCount) + seatGap, or dp2px(260)
     * when seatCount is 0 or less. With a 2000 px screen height, an 80 px status bar and density
     * 3, an argument of 0 gives 1920 - 780 = 1140.
     */
    private int calcSeatWidth(int seatCount) {
        int right = DisplayUtils.getScreenHeight() - rightMargin;
        int left = 0;
        if(seatCount > 0) {
            left = DisplayUtils.dp2px(seatCount) + seatGap;
        } else {
            left = DisplayUtils.dp2px(260.0F);
        }
        int seatAreaWidth = right - left;
        return seatAreaWidth;
    }

    @NonNull
    private Rect getCoverRect(@NonNull ProomVideoCoverView coverView) {
        Rect pos = new Rect();
        if (getProomData2().layoutBean.getLayout_mode() == 4) {
            //音乐模式
            coverView.getMusicView().discView.getGlobalVisibleRect(pos);
        } else if(getProomData2().isLiveMode() && coverView.getLiveView().getVisibility() == View.VISIBLE) {
            ProomLiveView liveView = coverView.getLiveView();
            if(liveView != null) {
                View imgCover = liveView.getMainImage();
                if(imgCover != null && imgCover.getVisibility() == View.VISIBLE) {
                    imgCover.getGlobalVisibleRect(pos);
                }
            }
        } else {
            ProomRadioGroup radioGroup = coverView.getRadioGroup();
            if(radioGroup != null) {
                ImageView imgPhoto = radioGroup.getAvatarView();
                if(imgPhoto != null && imgPhoto.getVisibility() == View.VISIBLE) {
                    imgPhoto.getGlobalVisibleRect(pos);
                }
            }
        }
        return pos;
    }

    /**
     * Finds the on-screen box of a user's seat for gift and effect animations. In live mode the
     * room id or feed owner maps to the live view image, and with a music seat the visible music
     * disc is used. Otherwise the lookup tries the seat's "touxiang_" avatar, then the first
     * visible image in the audio view, then a box centred on the video view, and finally the seat
     * rect. It returns null when no seat matches.
     */
    private Rect getMicRect(String uid) {
        if(getProomData2().isLiveMode() && !TextUtils.isEmpty(uid) && (TextUtils.equals(uid, getProomData2().getProomId()) || (getProomData2().liveFeed != null && TextUtils.equals(uid, getProomData2().liveFeed.owner_uid)))) {
            Rect outRect = new Rect();
            // If liveView is null, the owner still gets an empty Rect instead of null.
            if(liveView != null) {
                liveView.getMainImage().getGlobalVisibleRect(outRect);
            }
            return outRect;
        } else if(this.useMusicSeat && layoutManager != null) {
            // Looked up only once: after the first hit, musicView is reused on later calls.
            if(this.musicView == null) {
                ProomSeatView sleepSeat = layoutManager.getSeatView("0");
                if(sleepSeat != null && sleepSeat.getSleepView() != null && sleepSeat.getSleepView().getMusicView() != null) {
                    this.musicView = sleepSeat.getSleepView().getMusicView();
                }
            }
            if(this.musicView != null && this.musicView.discView != null) {
                Rect rect = new Rect();
                // getGlobalVisibleRect returns false when the disc is not visible on screen; the
                // music branch then ends and the method returns null.
                if(this.musicView.discView.getGlobalVisibleRect(rect)) {
                    return rect;
                }
            }
        } else if(layoutManager != null && layoutManager.getDataCenter() != null && !TextUtils.isEmpty(uid)) {
            String seatId = layoutManager.getDataCenter().getUserSeat(uid);
            // A uid with no seat returns null, which micListener turns into an empty Rect.
            if(TextUtils.isEmpty(seatId)) {
                return null;
            }
            ProomBaseView imageContainer = (ProomBaseView) layoutManager.getViewsById().get("touxiang_" + seatId);
            if(imageContainer instanceof ProomImageView) {
                ProomImageView photoView = (ProomImageView) imageContainer;
                Rect outRect = new Rect();
                if(photoView.getImageView().getGlobalVisibleRect(outRect)) {
                    return outRect;
                }
            }

            ProomSeatView seatView = layoutManager.getSeatView(seatId);
            if(seatView == null) {
                return null;
            }

            // Fallback when the avatar is hidden or not a ProomImageView: the first child image of
            // the audio view that is visible on screen wins.
            CopyOnWriteArrayList imageLayouts = seatView.getAudioView().getChildren();
            if(imageLayouts != null) {
                for (int i = 0; i < imageLayouts.size(); i++) {
                    ProomBaseView bean = (ProomBaseView) imageLayouts.get(i);
                    if (bean instanceof ProomImageView) {
                        ProomImageView photoView = (ProomImageView) bean;
                        Rect outRect = new Rect();
                        if (photoView.getImageView().getGlobalVisibleRect(outRect)) {
                            return outRect;
                        }
                    }
                }
            }

            ProomBaseView videoView = seatView.getVideoView();
            if(videoView != null) {
                View view = videoView.getView();
                if(view != null) {
                    Rect outRect = new Rect();
                    // size is half the side of the returned square, 30 dp either way from the
                    // centre.
                    int size = DeviceUtils.dp2px(getContext(), 30.0F);
                    if (view.getGlobalVisibleRect(outRect)) {
                        int left = outRect.left;
                        int top = outRect.top;
                        int right = outRect.right;
                        int bottom = outRect.bottom;
                        // For example, a video at (100,200)-(300,500) has its centre at (200,350).
                        // With size 90 px (density 3), the result is (110,260)-(290,440), whatever
                        // the video's own size.
                        int cx = (right - left) / 2 + left;
                        int cy = (bottom - top) / 2 + top;
                        outRect.left = cx - size;
                        outRect.right = cx + size;
                        outRect.top = cy - size;
                        outRect.bottom = cy + size;
                        return outRect;
                    }
                }
            }

            // Last resort when nothing in the seat is visible; this value may be null if the seat
            // view has no rect.
            return seatView.getSeatRect();
        }
        return null;
    }

    /**
     * Called back by cover views. When one emoticon finishes, the next queued bean for that sender
     * is played. When the sender has no cover any more, the whole queue is dropped so it cannot
     * grow without limit.
     */
    ProomVideoCoverView.OnRoomEmotionListener emotionListener = new ProomVideoCoverView.OnRoomEmotionListener(){
        @Override
        public void onEmotionFinished(String sender) {
            ProomVideoCoverView coverView = getCoverView(sender);
            if(coverView != null){
                Queue queue = emoticonQueues.get(sender);
                if(queue != null){
                    // poll returns null on an empty queue, so the cover just goes idle until
                    // onEmotion adds a new bean.
                    RoomEmotionBean re = (RoomEmotionBean)queue.poll();
                    if(re != null){
                        coverView.setEmotion(re);
                    }
                }

            }else{
                emoticonQueues.remove(sender);
            }
        }
        @Override
        public void onEmotionPlay(RoomEmotionBean sender) {
            ProomVideoCoverView coverView = getCoverView(sender.sender);
            if(coverView != null){
                coverView.playEmoticon(sender.emoticon.pag_hash);
            }

        }
    };

    private void applyLayoutJson(JSONObject rootLayoutJson) {
        ProomJobWorker.submit(new JobWorker.Task<SyncChangedData>() {
            @Override
            public SyncChangedData doInBackground() {
                getProomData2().getProomId();
                SyncChangedData data = new SyncChangedData();
                if(layoutManager == null) {
                    return null;
                }
                JSONObject layoutJson = rootLayoutJson.optJSONObject("root");
                JSONObject layoutParam = layoutJson.optJSONObject("setter");
                if(isRootLayout(layoutParam)) {
                    applyLayoutWidth(layoutParam);
                    layoutManager.detachRoot();
                    try {
                        ProomLayoutManager.Companion.buildRoot(getContext(), layoutParam, layoutManager);
                    } catch(Throwable e) {
                        Log.e("proom-error", "parse-error", e);
                    }
                }
                ProomDataCenter dataCenter = layoutManager.getDataCenter();
                String key = "p_layout";
                data.addRemovedKey(key);
                if(dataCenter.isSyncKey(key)) {
                    data.putData(key, layoutParam);
                }
                dataCenter.putSyncObject(key, layoutParam, false);
                dataCenter.notifyDataChanged();
                data.setChangeCount(1);
                return data;
            }

            @Override
            public void onComplete(SyncChangedData data) {
                if(data == null) {
                    return;
                }
                int changeCount = data.getChangeCount();
                if(changeCount == 1) {
                    //布局有变化的情况
                    if (layoutManager == null) {
                        return;
                    }
                    ProomRootView rootView = layoutManager.getRootView();
                    if (container == null) {
                        return;
                    }
                    container.removeView(MicHolder.this.rootView);
                    String TAG = MicHolder.TAG;
                    HLog.d(TAG, "移除麦序布局");
                    if (rootView != null) {
                        rootView.getBackgroundView();
                        MicHolder.this.rootView = rootView.getView();
                        container.addView(MicHolder.this.rootView);
                        RelativeLayout.LayoutParams rootParam2 = (RelativeLayout.LayoutParams) container.getLayoutParams();
                        rootParam2.height = layoutManager.getSeatAreaTop() - rootParam2.topMargin;
                        container.setLayoutParams(rootParam2);
                    } else {
                        HLog.d("proom-new", "onComplete rootView is null");
                    }
                    layoutManager.updateAllViews();
                    refreshLayout();
                } else if(changeCount == 2) {
                    //布局没变化的情况
                    if(layoutManager != null) {
                        layoutManager.updateAllViews();
                    }
                }
            }

        });
    }

    /**
     * Reads prop.layout.w from the setter JSON and sets it as the base layout width. A missing
     * level or a missing "w" returns false and leaves the base width as it was; for example
     * {"prop":{"layout":{"w":375}}} sets 375f.
     */
    private boolean applyLayoutWidth(JSONObject layoutParam) {
        if(layoutParam == null) {
            return false;
        }
        JSONObject propJson = layoutParam.optJSONObject("prop");
        if(propJson == null) {
            return false;
        }
        JSONObject layoutJson = propJson.optJSONObject("layout");
        if(layoutJson == null) {
            return false;
        }
        double width = layoutJson.optDouble("w", Double.NaN);
        if(Double.isNaN(width)) {
            return false;
        }
        ProomLayoutUtils.INSTANCE.setBaseWidth((float) width);
        return true;
    }

    /**
     * True only when "name" equals "root"; optString gives "" for a missing name, so such JSON is
     * not treated as a root.
     */
    private boolean isRootLayout(JSONObject jsonObject) {
        if(jsonObject == null) {
            return false;
        }
        String name = jsonObject.optString("name");
        boolean isRoot = TextUtils.equals("root", name);
        if(isRoot) {
            return true;
        }
        return false;
    }

    /**
     * Applies one batch of synced values. On the calling thread it refreshes data center ids and
     * reads p_sleep and p_user. It then submits a ProomJobWorker task that rebuilds the layout
     * from p_layout and caches every value with a known room id. onComplete updates the views from
     * the result.
     */
    private void onSyncData(MultiSyncData data) {
        ProomDataCenter dataCenter = (layoutManager != null) ? layoutManager.getDataCenter() : null;
        // The room, live and author ids are set before collectKnownIds, because the background
        // loop below keeps only values whose room id passes isKnownId.
        if(dataCenter != null) {
            dataCenter.setProomId(getProomData2().getProomId());
            dataCenter.setLiveId(getProomData2().relateId);
            if(getProomData2().author != null) {
                layoutManager.getDataCenter().setAuthorId(getProomData2().author.getUid());
            }
            layoutManager.getDataCenter().collectKnownIds();
        }
        // 音乐模式
        SyncValue plistAtt = data.getValue("p_sleep");
        // A p_sleep value is only used when matchesProomId accepts the current room id, so data
        // for another room is ignored.
        if(plistAtt != null && plistAtt.matchesProomId(getProomData2().getProomId())) {
            ProomDataCenter dataCenter1 = (layoutManager != null) ? layoutManager.getDataCenter() : null;
            if(dataCenter1 != null) {
                dataCenter1.setProomId(getProomData2().getProomId());
                dataCenter1.setLiveId(getProomData2().relateId);

                if(getProomData2().author != null) {
                    layoutManager.getDataCenter().setAuthorId(getProomData2().author.getUid());
                }
                layoutManager.getDataCenter().collectKnownIds();

                JSONObject plist = plistAtt.getJson();
                String json = null;
                if(plist != null && (json = plist.optString("info")) != null) {
                    // The music bean comes from the "info" string inside the p_sleep JSON and is
                    // bound to the seat only after a layout rebuild.
                    music = JSONUtils.fromJson(MusicBean.class, json);
                }
            }
        }
        //麦上用户数据
        SyncValue userAtt = data.getValue("p_user");
        // The p_user value goes through the same room id check as p_sleep.
        if(userAtt != null && userAtt.matchesProomId(getProomData2().getProomId())) {

            ProomDataCenter dataCenter1 = (layoutManager != null) ? layoutManager.getDataCenter() : null;
            if(dataCenter1 != null) {
                dataCenter1.setProomId(getProomData2().getProomId());
                dataCenter1.setLiveId(getProomData2().relateId);

                if(getProomData2().author != null) {
                    layoutManager.getDataCenter().setAuthorId(getProomData2().author.getUid());
                }
                layoutManager.getDataCenter().collectKnownIds();

                // A present value replaces the seated users with the parsed list. An absent value
                // calls updateUsers(false, null), so the data center handles removal itself.
                boolean isNew = userAtt.hasValue();
                List<String> changedIds = null;
                if(isNew) {
                    ProomUsers users = userAtt.getObject(ProomUsers.class);
                    changedIds = dataCenter1.updateUsers(true, users);
                } else {
                    changedIds = dataCenter1.updateUsers(false, null);
                }
                if(changedIds.size() > 0) {
                    for (String uid : changedIds) {

                    }
                }

                // Scans the seated users for the current uid and takes its link id. It stays ""
                // when the user is not seated, so leaving a seat clears onLinkUserId; if the uid
                // appears twice, the later entry wins.
                ProomUsers users = userAtt.getObject(ProomUsers.class);
                String linkId = "";
                if(users != null && users.getUsers() != null) {
                    List<ProomUser> listUser = users.getUsers();
                    if(listUser != null) {
                        for (int i = 0; i < listUser.size(); i++) {
                            ProomUser s_user = listUser.get(i);
                            if (s_user == null || s_user.getUser() == null) {
                                continue;
                            }
                            AuchorBean ab = s_user.getUser();
                            if (TextUtils.equals(UserUtilsLite.getUid(), ab.uid)) {
                                linkId = s_user.getLink_id();
                            }
                        }
                    }
                }
                getProomData2().onLinkUserId = linkId;

            }
        }
        // doInBackground changes the data center and decides how large the change is: 1 means a
        // new root was built, 2 means only keys changed, and null means nothing in the batch
        // belonged to a known room. onComplete then acts on that result.
        ProomJobWorker.submit(new JobWorker.Task<SyncChangedData>() {
            @Override
            public SyncChangedData doInBackground() {
                String proomId = getProomData2().getProomId();
                Map<String, SyncValue> values = data.getValues();
                SyncChangedData syncChGdata = new SyncChangedData();

                if(layoutManager == null) {
                    return null;
                }
                boolean layoutStatus = false;
                SyncValue layoutAtt = data.getValue("p_layout");
                // The layout is rebuilt only when p_layout exists, matches the room, carries a
                // value and names itself "root".
                if(layoutAtt != null && layoutAtt.matchesProomId(proomId) && layoutAtt.hasValue()) {
                    Activity activity = (Activity) getContext();
                    // Without a context, an empty result is returned instead of null, so
                    // onComplete still goes past its null check.
                    if(activity == null) {
                        return syncChGdata;
                    }
                    JSONObject layoutParam = layoutAtt.getJson();
                    if(isRootLayout(layoutParam)) {
                        applyLayoutWidth(layoutParam);
                        // The old root is detached before buildRoot. If parsing throws, the error
                        // is logged and layoutStatus stays false, so the batch falls back to
                        // per-key refresh against the detached root.
                        layoutManager.detachRoot();
                        try {
                            ProomLayoutManager.Companion.buildRoot(activity, layoutParam, layoutManager);
                            layoutStatus = true;
                        } catch(Throwable e) {
                            Log.e("proom-error", "parse-error", e);
                        }
                    }
                }

                ProomDataCenter dataCenter = layoutManager.getDataCenter();

                boolean isChangedData = false;
                // Each value whose room id is known is recorded as a changed key. Its JSON goes
                // into the result only for sync keys, and it is cached when it has a value or
                // removed from the cache when it does not.
                for (SyncValue syncValue : values.values()) {
                    String syncProomId = syncValue.getProomId();
                    if(!dataCenter.isKnownId(syncProomId)) {
                        continue;
                    }
                    isChangedData = true;
                    String key = syncValue.getKey();
                    syncChGdata.addRemovedKey(key);
                    if(dataCenter.isSyncKey(key)) {
                        syncChGdata.putData(key, syncValue.getJson());
                    }
                    // 内部缓存
                    if(syncValue.hasValue()) {
                        dataCenter.putSyncObject(key, syncValue.getJson(), false);
                    } else {
                        dataCenter.removeSyncData(key);
                    }
                }
                // 有需要的数据发生变化后，内部自动刷新
                if(isChangedData) {
                    if(layoutStatus) {
                        dataCenter.notifyDataChanged();
                        syncChGdata.setChangeCount(1);
                    } else {
                        for (String removeKey : syncChGdata.getRemovedKeys()) {
                            dataCenter.notifyKeyChanged(removeKey);
                        }
                        syncChGdata.setChangeCount(2);
                    }
                    return syncChGdata;
                }

                // Nothing known changed, so onComplete returns at once and linkListener gets no
                // onMicJson call.
                return null;
            }

            @Override
            public void onComplete(SyncChangedData data) {
                if(data == null) {
                    return;
                }
                int changeCount = data.getChangeCount();
                // Change count 1: the old root view leaves the container and the new one is added.
                // The container height is set to the seat area top minus the container's top
                // margin; for example, a top of 900 with a 120 margin gives 780. The container's
                // params must be RelativeLayout.LayoutParams for this cast.
                if(changeCount == 1) {
                    //布局有变化的情况
                    if(layoutManager != null) {
                        ProomRootView rootView = layoutManager.getRootView();
                        if(container == null) {
                            // After onDestroy the container is null, so a late result stops here
                            // and skips the listener calls below.
                            return;
                        }
                        container.removeView(MicHolder.this.rootView);
                        String TAG = MicHolder.TAG;
                        HLog.d(TAG, "移除麦序布局");
                        if(rootView != null) {
                            rootView.getBackgroundView();
                            MicHolder.this.rootView = rootView.getView();
                            container.addView(MicHolder.this.rootView);
                            RelativeLayout.LayoutParams rootParam2 = (RelativeLayout.LayoutParams) container.getLayoutParams();
                            rootParam2.height = layoutManager.getSeatAreaTop() - rootParam2.topMargin;
                            container.setLayoutParams(rootParam2);
                        } else {
                            HLog.d("proom-new", "onComplete rootView is null");
                        }
                        layoutManager.updateAllViews();
                        refreshLayout();
                    }

                    // Music rooms bind the parsed music bean to seat "0" after each rebuild, since
                    // the rebuild creates new seat views.
                    if(useMusicSeat && layoutManager != null) { // 音乐房间单独处理
                        ProomSeatView sleepSeat = layoutManager.getSeatView("0");
                        if(sleepSeat != null && sleepSeat.getSleepView() != null && sleepSeat.getSleepView().getMusicView() != null) {
                            musicView = sleepSeat.getSleepView().getMusicView();
                            if(music != null && musicView != null) {
                                musicView.setVisibility(View.VISIBLE);
                                musicView.bindMusic(music);
                                // The direction of the copy is fixed before setUid runs. If the
                                // music has no uid, uid and avatar are filled from the feed owner;
                                // otherwise the feed owner uid and avatar are overwritten from the
                                // music.
                                boolean musicUidEmpty = TextUtils.isEmpty(music.getUid());
                                if(musicUidEmpty && getProomData2().liveFeed != null) {
                                    music.setUid(getProomData2().liveFeed.owner_uid);
                                } else if (getProomData2().liveFeed != null) {
                                    getProomData2().liveFeed.owner_uid = music.getUid();
                                }

                                if(musicUidEmpty && getProomData2().liveFeed != null) {
                                    music.setAvatar(getProomData2().liveFeed.owner_avatar);
                                } else if(getProomData2().liveFeed != null) {
                                    getProomData2().liveFeed.owner_avatar = music.getAvatar();
                                }

                                // A tap builds an AuchorBean from the music uid and avatar plus
                                // the feed owner nickname and passes it to onAnchorSelected.
                                musicView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Tracker.onClick(v);
                                        if (linkListener != null) {
                                            AuchorBean auchorBean = new AuchorBean();
                                            auchorBean.uid = music.getUid();
                                            if (getProomData2().liveFeed != null) {
                                                auchorBean.nickname = getProomData2().liveFeed.owner_nickname;
                                            }
                                            auchorBean.avatar = (music.getAvatar());
                                            linkListener.onAnchorSelected(auchorBean);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else if(changeCount == 2) {
                    //布局没变化的情况
                    if(layoutManager != null) {
                        layoutManager.updateAllViews();
                    }
                }

                if(linkListener != null) {
                    // The JSON of the changed sync keys is sent only when the result is marked
                    // dirty; otherwise the listener gets null.
                    linkListener.onMicJson(data.getDirty() ? data.getData() : null);
                }
                //自由模式
                if (getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 5) {
                    String mStrIconOn = null;
                    String mStrIconOff = null;
                    try {
                        // getUserSeat returns a seat id here, despite the variable name; an empty
                        // id skips the seat part.
                        String myUid = layoutManager.getDataCenter().getUserSeat(getProomData2().getCurrentUid());
                        if (!TextUtils.isEmpty(myUid)) {
                            ProomSeatView myseatview = layoutManager.getSeatView(myUid);
                            if (myseatview != null && myseatview.getAudioView() != null) {
                                micEnabled = myseatview.getAudioView().isAllowSpeak();
                                if(layoutManager.getViewsById().get("jingyinanniu_0") != null && layoutManager.getViewsById().get("jingyinanniu_0") instanceof ProomMuteButton) {
                                    ProomMuteButton muteButton = (ProomMuteButton) layoutManager.getViewsById().get("jingyinanniu_0");
                                    if (muteButton != null) {
                                        mStrIconOn = ((ProomDyMuteButtonProps) muteButton.layoutProps).getOnSrc();
                                        mStrIconOff = ((ProomDyMuteButtonProps) muteButton.layoutProps).getOffSrc();
                                    }
                                }
                                if (liveView != null)
                                    liveView.setMuteIcon(!micEnabled, mStrIconOn, mStrIconOff);
                                //自由模式隐藏麦位
                                myseatview.setVisibility(View.INVISIBLE);
                            }
                        }
                        ProomLottieAnimView lampAnim = (ProomLottieAnimView) layoutManager.getViewsById().get("huxideng_0");
                        if (lampAnim != null) {
                            String mStrUrl = lampAnim.layoutProps.getUrl();
                            if (liveView != null){
                                    liveView.loadLottie(mStrUrl);
                                    liveView.setBreathLightConfig(lampAnim.getAnimConfig());
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in this block is only printed, so hideShiwolaAnim and the
                        // gradient pass below still run.
                        e.printStackTrace();
                    }
                }

                String uid = getProomData2().findAnchorUid;
                // Both run after every non-null result, because a rebuild replaces the seat views
                // that carry the animation and the name labels.
                hideShiwolaAnim(uid);
                applyNobleGradient();
            }

        });
    }

    /**
     * Reply of the periodic boss seat request. Status "open" shows the seat, stores info and rule,
     * and takes a positive count_down or else 0. Any other status hides the seat and clears the
     * info.
     */
    private void onBigBoss(BigBossBean bean) {
        if(powerSeatView != null && bean != null) {
            if(TextUtils.equals("open", bean.getStatus())){
                powerSeatView.setVisibility(View.VISIBLE);
                bossUserInfo = bean.getInfo();
                bossRule = bean.getRule();
                powerSeatView.setBossSeatInfo(bossUserInfo);
                bossCountDown = 0;
                if(bean.getInfo() != null && bean.getInfo().getCount_down() > 0) {
                    bossCountDown = bean.getInfo().getCount_down();
                }
                helper.updateBossSeat(bean.getInfo());
            }else{
                bossUserInfo = null;
                bossCountDown = 0;
                powerSeatView.setVisibility(View.GONE);
            }
        }
        // Re-armed even when the bean or the view is null, so one failed reply does not stop the
        // four-minute polling.
        handler.sendEmptyMessageDelayed(MSG_BOSS_REFRESH, BOSS_REFRESH_DELAY_MS);
    }

    private ProomPowerSeatView powerSeatView;
    @Override
    public void onCreate(int mode) {
        // The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
        // would reject.
        if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        helper = new MicHolderHelper(getContext());
        helper.setClickListener(new BossSeatDialog.OnClickListener() {
            @Override
            public void onSeatClick(int seat) {
                // The clicked seat value is stored as bossCountDown, and MSG_BOSS_COUNTDOWN then
                // handles it like a countdown value.
                bossCountDown = seat;
                handler.sendEmptyMessage(MSG_BOSS_COUNTDOWN);
            }

            @Override
            public void onCloseClick(BossSeatUserInfoBean infoBean) {
                if (linkListener != null){
                    // Closing the boss seat dialog reports a null anchor to linkListener.
                    linkListener.onAnchorChanged(null);
                }
            }
        });
        container = findViewById(R.id.Uj);
        liveView = (ProomLiveView) findViewById(R.id.my);
        liveView.setVisibility(View.VISIBLE);

        // A fresh manager is stored in the shared room data so others can reach it;
        // clearDataCenter drops state left from earlier use before the listener is attached.
        layoutManager = ProomLayoutManager.Companion.newInstance();
        getProomData2().layoutManager = layoutManager;
        layoutManager.clearDataCenter();
        layoutManager.setListener(layoutListener);
        // Receives per-uid volume levels. In pr_mode 5, the feed owner's level drives the live
        // view: above 1 with micEnabled it animates, otherwise it stops. Every seated uid then
        // gets setSpeaking(level > 1), so a level of 1 counts as silent.
        getLinkModel2().setVolumeListener(new LinkModel.ILinkModelVolumeListener() {
            @Override
            public void onVolumeIndication(Map<String, Integer> data) {
                if(data != null) {
                    for (String uid : data.keySet()) {
                        // Each uid is handled in its own try block, so a failure for one uid, such
                        // as a null level being unboxed, does not skip the rest.
                        try {
                            LiveFeed feed = getProomData2().liveFeed;
                            if(feed != null && getProomData2().liveFeed.pr_mode == 5) {
                                //自由模式房主
                                if(TextUtils.equals(getProomData2().liveFeed.owner_uid, uid)) {
                                    if(liveView != null) {
                                        if(data.get(uid) > 1) {
                                            if (micEnabled)
                                                liveView.startAnimation();
                                            else
                                                liveView.stopAnimation();
                                        }else{
                                            liveView.stopAnimation();
                                        }
                                    }
                                }
                            }
                            if(TextUtils.isEmpty(uid)) {
                                continue;
                            }
                            if(layoutManager == null) {
                                continue;
                            }
                            String seatId = layoutManager.getDataCenter().getUserSeat(uid);
                            if(TextUtils.isEmpty(seatId)) {
                                continue;
                            }
                            ProomSeatView seatView = layoutManager.getSeatView(seatId);
                            if(seatView != null) {
                                seatView.setSpeaking(data.get(uid) > 1);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Gift animations ask micListener for seat positions from now on.
        getGiftModel().setMicListener(micListener);
    }


    @Override
    public void onDestroy() {
        // The teardown order matters: views are detached and fields nulled first, so any late
        // onComplete returns at its container or manager null checks.
        super.onDestroy();
        if(EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        coverViews.clear();
        if(container != null && rootView != null) {
            container.removeView(rootView);
            container.removeAllViews();
        }
        this.container = null;
        this.rootView = null;
        // Removing the pending refresh ends the onBigBoss / requestBossSeat loop.
        handler.removeMessages(MSG_BOSS_REFRESH);
        if(musicView != null) {
            musicView.release();
        }
        if(layoutManager != null) {
            // reset is called before the field is nulled; every later entry point checks
            // layoutManager for null.
            layoutManager.reset();
            layoutManager = null;
        }
        if(helper != null) {
            helper.release();
        }
    }

    /**
     * Delivered on the main thread by EventBus; a wish-gift event with a uid shows that seat's
     * "shiwola_" animation through hideShiwolaAnim.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WishGiftEvent event) {
        if(event != null && !TextUtils.isEmpty(event.uid)) {
            hideShiwolaAnim(event.uid);
        }
    }

    @Override
    public List<LinkVideoView> getLinkVideoViews() {
        return null;
    }

    /**
     * Returns the first cover whose anchor uid matches. In live mode, a uid equal to the feed
     * owner matches the first cover that exists, whatever its anchor.
     */
    public ProomVideoCoverView getCoverView(String uid) {
        List<LinkVideoView> datas = getLinkVideoViews();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                LinkVideoView linkVideoView = datas.get(i);
                ProomVideoCoverView coverView = linkVideoView.getCoverView();
                if(coverView != null) {
                    if(coverView.anchor != null) {
                        if(TextUtils.equals(uid, coverView.anchor.uid)){
                            return coverView;
                        }
                    }
                    if(getProomData2().isLiveMode() && TextUtils.equals(uid, getProomData2().liveFeed.owner_uid)) {
                        return coverView;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores the layout type and mode; case 1 of onProomEvent also writes them for pr_mode 5 and
     * 6.
     */
    public void setLayoutMode(int layoutType, int count, int mode) {
        this.layoutType = layoutType;
        this.layoutMode = mode;
    }

    private void showFindAnchorAnim(LinkVideoView linkVideoView, boolean hide) {
        if (linkVideoView.getCoverView().anchor != null) {
            if(!getProomData2().isLiveMode() && !TextUtils.isEmpty(getProomData2().findAnchorUid) && getProomData2().findAnchorUid.equals(linkVideoView.getCoverView().anchor.uid)){
                final Observer<Long> observer = new Observer<Long>() {
                    @Override
                    public void onNext(Long value) {
                        ImageView imageView = linkVideoView.getCoverView().radioGroup.getAvatarView();
                        int heightMirco = (int) (imageView.getHeight() * 2.5f);
                        int widthMirco = (int) (imageView.getWidth() * 2.5f);
                        int margin = (int) (imageView.getWidth() * 1.5f)/2;
                        int[] location = new int[2];
                        imageView.getLocationInWindow(location);
                        int top = location[1] - DisplayUtils.getStatusBarHeight(getContext());
                        final LottieAnimationView lottieView = new LottieAnimationView(getContext());

                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthMirco, heightMirco);
                        layoutParams.leftMargin = location[0] - margin;
                        layoutParams.topMargin = top - margin;
                        lottieView.setLayoutParams(layoutParams);

                        lottieView.setImageAssetsFolder("images/");
                        lottieView.setAnimation("find_anchor.json");
                        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (lottieView != null) {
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
                        if (container != null) {
                            container.addView(lottieView);
                            lottieView.playAnimation();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                // Starts the effect after 1000 ms on the main thread. findAnchorUid is cleared at
                // once, so the effect fires only once per target.
                Observable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                getProomData2().findAnchorUid = "";
            }
            coverViews.put(linkVideoView.getCoverView().anchor.uid, linkVideoView.getCoverView());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * Pushes the permission to each link video view and to the layout manager; a missing manager
     * is skipped.
     */
    public void applyPermission(PRoomPermission permission) {
        if(linkViews != null) {
            for (LinkVideoView videoView : linkViews) {
                videoView.applyPermission(permission);
            }
        }

        if(layoutManager != null) {
            layoutManager.setPermission(permission);
        }
    }

    /**
     * An empty sender is ignored; a sender with no cover view gets no emoticon.
     */
    public void updateCover(String sender, String key, int count, int delay) {
        if(TextUtils.isEmpty(sender)) {
            return;
        }
        ProomVideoCoverView coverView = getCoverView(sender);
        if(coverView != null) {
            coverView.showEmoticon(key, count, delay);
        }
    }

    /**
     * The do-while(false) lets break jump to the return, so with no layout manager the reply is
     * null.
     */
    @Override
    public JSONObject handleSyncRequest(JSONObject req) throws JSONException {
        JSONObject resp = null;
        do {
            if(layoutManager == null) {
                break;
            }
            resp = layoutManager.getDataCenter().getSyncData(req);
        } while(false);
        return resp;
    }

    /**
     * Method calls need an Activity context; with no manager or with any other context the reply
     * is null.
     */
    @Override
    public JSONObject handleAsyncRequest(JSONObject req) throws JSONException{
        JSONObject resp = null;
        if(layoutManager == null
                || getContext() == null
                || !(getContext() instanceof Activity)) {
            return resp;
        }
        Activity activity = (Activity) getContext();
        if(activity == null) {
            return resp;
        }
        resp = layoutManager.invokeMethods(activity, req);

        return resp;
    }

    @Override
    public void onProomEvent(int what, EventData data) {
        // Code 50 carries a MultiSyncData payload, code 3 reapplies the shared permission, and
        // code 1 applies the live feed settings. Other codes are ignored.
        switch (what){
            case 50:
                if(data != null) {
                    Object payload = data.payload;
                    if(payload instanceof MultiSyncData) {
                        onSyncData((MultiSyncData) payload);
                    }
                }
                break;
            case 3:
            {
                applyPermission(getProomData2().permission);
            }
            break;
            case 1:
            {
                // Without a live feed, case 1 returns and none of the mode settings below change.
                if (getProomData2().liveFeed == null){
                    return;
                }
                // In modes 5 and 6 the layout type comes from the feed and the layout mode goes
                // back to 0.
                if (getProomData2().liveFeed.pr_mode == 5 || getProomData2().liveFeed.pr_mode == 6){
                    layoutType = getProomData2().liveFeed.layout_type;
                    layoutMode = 0;
                }
                prMode = getProomData2().liveFeed.pr_mode;
                if (prMode == 4){
                    useMusicSeat = true;
                }else{
                    useMusicSeat = false;
                }
                // 自由模式(房主)
                if(prMode == 5) {
                    // The avatar frame gets the feed cover and seat box. The owner flag is true
                    // when the current uid equals the room id.
                    liveView.setVisibility(View.VISIBLE);
                    liveView.showAvatarFrame(
                            getProomData2().liveFeed.pr_cover,
                            getProomData2().liveFeed.seat_box,
                            UserUtilsLite.getUid().equals(getProomData2().getProomId()),
                            getProomData2().getProomId(),
                            false
                    );
                    liveView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            if (linkListener != null) {
                                // A tap reports the room id, or the feed owner uid when the room
                                // id is empty.
                                if (!TextUtils.isEmpty(getProomData2().getProomId()))
                                    linkListener.onMicText(getProomData2().getProomId());
                                else {
                                    linkListener.onMicText(getProomData2().liveFeed.owner_uid);
                                }
                            }
                        }
                    });
                }else{
                    liveView.setVisibility(View.GONE);
                }

                // 控制声波图动画宽度，普通模式52，自由模式68
                if(getProomData2().liveFeed.pr_mode != 5) {
                    ProomLayoutManager.Companion.setWaveWidth(DisplayUtils.dp2px(52.0F));
                }else{
                    ProomLayoutManager.Companion.setWaveWidth(DisplayUtils.dp2px(68.0F));
                }

            }
            break;
        }
    }

    /**
     * Stores the pushed boss info and countdown before the view check, so handler messages see the
     * new info even if the view is missing.
     */
    @Override
    public void onBossSeat(ProomBossSeatBean bossSeatBean) {
        bossUserInfo = bossSeatBean.userInfo;
        bossCountDown = 0;
        if(bossUserInfo != null) {
            bossCountDown = bossUserInfo.getCount_down();
        }
        if(powerSeatView == null){
            return;
        }
        powerSeatView.setVisibility(View.VISIBLE);
        powerSeatView.setBossSeatInfo(bossUserInfo);
        helper.updateBossSeat(bossUserInfo);

        // "change" posts a tip for the new boss, and "close" hides the seat that was just shown.
        // Any other type leaves it visible.
        switch (bossSeatBean.type) {
            case "change":
                handler.sendEmptyMessage(MSG_BOSS_CHANGE_TIP);
                break;
            case "close":
                powerSeatView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onIncome(ChatPRoomInComeBean incomeBean) {

    }

    @Override
    public void onDynamicSeat(DynamicSeatChat chat) {

    }

    @Override
    public void onJsonMessage(JSONObject json) {
    }

    @Override
    public void onJsonEvent(JSONObject body) {

        if(layoutManager != null) {
            layoutManager.getDataCenter().applyParams(body);
        }
    }

    /**
     * Marks seated users as speaking when they wrote one of the given contents. pendingUid ends as
     * the state of the last user checked; for example, with users A and B and only A in the
     * contents, A is set and then B clears it to null. An empty or null list clears every seat.
     */
    @Override
    public void onContents(List<ContentsBean> contents) {
        if(contents != null && contents.size() > 0) {
            Set<String> userIds = new HashSet<>();
            for (int i = 0; i < contents.size(); i++) {
                ContentsBean content = contents.get(i);
                if(content == null
                        || content.getContent() == null
                        || content.getContent().getAuthor() == null
                        || TextUtils.isEmpty(content.getContent().getAuthor().getUid())) {
                    continue;
                }
                // A set, so an author with several contents is counted once.
                userIds.add(content.getContent().getAuthor().getUid());
            }

            if(getProomData2().users != null && getProomData2().users.getUsers().size() > 0) {
                for (int i = 0; i < getProomData2().users.getUsers().size(); i++) {
                    ProomUser user = (ProomUser) getProomData2().users.getUsers().get(i);
                    if(user == null || user.getUser() == null) {
                        continue;
                    }
                    String uid = user.getUser().getUid();
                    if(TextUtils.isEmpty(uid)) {
                        continue;
                    }
                    // uid在contentin中，设置发言样式
                    if(userIds.contains(uid)) {
                        setSpeaking(uid, true);
                    } else {
                        setSpeaking(uid, false);
                    }
                }
            }
        } else {
            clearLayout();
        }
    }

    /**
     * Synchronized, because the download callback can call it again from another thread while the
     * main path queues beans.
     */
    @Override
    public synchronized void onEmotion(final RoomEmotionBean re){
        ProomVideoCoverView coverView = null;
        if((coverView = getCoverView(re.sender)) == null){
            return;
        }

        if(re.emoticon == null) {
            return;
        }

        if(TextUtils.isEmpty(re.emoticon.pag_hash)){
            HLog.d(TAG, "pag_hash-->NULL");
            return;
        }

        // When the pag file is not stored locally, it is downloaded and this method runs again on
        // success. Until then the bean is not queued, so a later bean whose file is already cached
        // can play first.
        if(TextUtils.isEmpty(AppResLocalMgr.getInstance().getEmoticonPagPath(re.emoticon.pag_hash))){
            AppResLocalMgr.getInstance().downloadPagRes(re.emoticon.pag_url, AppResLocalMgr.Path.DEST_LOCAL_EMOTICON_PAG, re.emoticon.pag_hash +".pag", new AppResLocalMgr.OnLoadPageListener() {
                @Override
                public void onloadPagSuccess() {
                    onEmotion(re);
                }
            });
            return;
        }

        // Emoticons play one at a time per sender, in arrival order. The bean is queued first, and
        // if the cover is idle the head is taken straight away; otherwise onEmotionFinished takes the
        // next one.
        Queue queue = emoticonQueues.get(re.sender);
        if(queue == null){
            queue = new LinkedList();
            emoticonQueues.put(re.sender, queue);
        }
        queue.add(re);
        if(!coverView.isEmoticonPlaying()){
            RoomEmotionBean rb = (RoomEmotionBean)queue.poll();
            coverView.setEmotion(rb);
        }
    }

    /**
     * Passes the music switch to each link video view.
     */
    @Override
    public void onSwitchMusic(SwitchMusicBean bean) {
        for (LinkVideoView linkVideoView : linkViews) {
            linkVideoView.bindSwitchMusic(bean);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // MSG_BOSS_COUNTDOWN acts only on 0, which clears the seat info, and on 30, which shows
        // the countdown tip to the current boss user and hides it 5000 ms later.
        switch (msg.what) {
            case MSG_BOSS_COUNTDOWN:
                switch (bossCountDown) {
                    case 0:
                        if(powerSeatView != null) {
                            powerSeatView.setBossSeatInfo(null);
                        }
                        break;
                    case 30:
                        do {
                            if(bossUserInfo == null || countDownView == null) {
                                break;
                            }
                            if(TextUtils.equals(bossUserInfo.getUid(), UserUtilsLite.getUid())) {
                                handler.sendEmptyMessageDelayed(MSG_HIDE_COUNTDOWN_TIP, 5000);
                                countDownView.setText(StringUtils.getString(R.string.y2));

                                countDownView.setVisibility(View.VISIBLE);
                            }
                        } while(false);
                        break;
                }
                break;
            case MSG_HIDE_COUNTDOWN_TIP:
                if(countDownView != null) {
                    countDownView.setVisibility(View.GONE);
                }
                break;
            case MSG_BOSS_CHANGE_TIP:
                {
                    // The change tip dialog opens only when the new boss is the current user.
                    if(bossUserInfo != null && TextUtils.equals(bossUserInfo.getUid(), UserUtilsLite.getUid())) {
                        BossSeatTipDialog dialog = new BossSeatTipDialog(getContext());
                        dialog.setUserInfo(bossUserInfo);
                        dialog.show();
                    }
                }
                break;
            case MSG_BOSS_REFRESH:
                // The refresh request leads to onBigBoss, which posts the next refresh.
                requestBossSeat();
        }
    }

    /**
     * Asks the helper for boss info for the current room and routes the reply to onBigBoss. It
     * needs the helper that onCreate creates.
     */
    private void requestBossSeat() {
        String proomId = getProomData2().getProomId();
        helper.requestBossInfo(proomId, bean -> onBigBoss(bean));
    }
}
