/*
 * Shows one seat of a multi-seat room and switches between three child displays: an avatar panel
 * driven by ProomRadioGroup, a music view and a live view. updateSeat stores the seat type,
 * contents and flags, then picks the display. setPermission replays updateSeat with the stored
 * values, so a permission change rebinds the panel. Taps on the cover go to a ProomCoverListener,
 * routed by which display is visible. Gift emoticon images play a priority-gated scale-and-fade
 * animation, and PAG emoticons are sized to the visible display and reported through
 * OnRoomEmotionListener when they finish.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.DynamicSeatChat;
import com.bralefen.bean.chat.SwitchMusicBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.gift.view.GiftMultiplyView;
import com.bralefen.live.layout.bean.AvatarFrame;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.message.chat.group.RoomEmotionBean;
import com.prinono.zego.widgets.MyDragListener2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public class ProomVideoCoverView extends ConstraintLayout implements View.OnClickListener, ProomRadioGroup.OnClickControlView {

    /**
     * Stays -1 until setRoomIndex parses a number, and falls back to -1 on bad input; it is passed
     * to onRadioClick.
     */
    private int roomIndex = -1;
    /**
     * Set by showLiveRoom and sent to onLiveRoomClick when the live view is tapped.
     */
    private String roomKey;
    private ProomLiveView liveView;
    private View radioContainer;
    private ProomMusicView musicView;
    /**
     * Created here and bound to the inflated views in initView, so the other methods can forward
     * to it from construction on.
     */
    public ProomRadioGroup radioGroup = new ProomRadioGroup();
    private static final String TAG = "ProomVideoCoverView";

    /**
     * Kept together with seatType, contents and coverEnabled so refreshSeat can replay the last
     * updateSeat call.
     */
    private boolean roomFlag;
    private int seatType = 0;

    private SimpleDraweeView coverImage;
    private GiftMultiplyView giftMultiplyView;
    private ViewGroup emoticonContainer;
    /**
     * True from the moment showEmoticon accepts an emoticon until its animation ends or is
     * cancelled, or the image load fails.
     */
    private AtomicBoolean animRunning = new AtomicBoolean();
    private AnimatorSet animatorSet;
    /**
     * Scale runs from 0.1 to 1.5 with an overshoot, while alpha fades from 1 to 0.
     */
    private static final float SCALE_START = 0.1f;
    private static final float SCALE_END = 1.5f;
    private static final float ALPHA_START = 1.0f;
    private static final float ALPHA_END = 0.0f;
    /**
     * Priority of the emoticon now running; while one runs, a lower incoming priority is dropped
     * and an equal or higher one replaces it.
     */
    private int priority = 1;
    private ContentsBean contents;
    /**
     * Gates showEmoticon; set by updateSeat and cleared by reset.
     */
    private boolean coverEnabled = false;

    private PAGView emoticonView;
    private SimpleDraweeView emojiImage;
    /**
     * Mutable link state, filled from the contents and handed to onLinkControlChanged when the
     * control is tapped.
     */
    private LinkControlBean linkControl = new LinkControlBean();

    /**
     * True from PAG start until finishEmotion, which can be up to 3 seconds after the PAG ends
     * because of the result image.
     */
    private boolean emoticonPlaying;
    private RoomEmotionBean emotionBean;
    private OnRoomEmotionListener emotionListener;
    private PRoomPermission permission;
    private boolean radioActive = false;
    private boolean linkMode;
    private ProomCoverListener coverListener;
    public AuchorBean anchor;
    /**
     * Recomputed on each updateSeat; the shown code only logs it, and the avatar frame is applied
     * either way.
     */
    private boolean avatarFrameChanged = false;

    /**
     * reset clears this touch listener again.
     */
    public void setDragListener(MyDragListener2 myDragListener2) {
        this.setOnTouchListener(myDragListener2);
    }

    public interface ProomCoverListener {
        boolean canOpenRoom();

        void onLiveRoomClick(String liveid);

        void onCoverDispatch(String roomUid, boolean roomEnabled);

        void onRadioClick(PRoomPermission permission, int roomIndex);

        void onLinkControlChanged(PRoomPermission permission, LinkControlBean ctrl);

        void onLinkUserClick(ContentsBean ctrl);
    }

    /**
     * Does nothing when no listener is set; both callers in bindAnchor pass false.
     */
    private void dispatchCover(String uid, boolean isUserVideo) {
        if (coverListener != null) {
            coverListener.onCoverDispatch(uid, isUserVideo);
        }
    }

    /**
     * Locks the link control and shows only the avatar panel. Users allowed to manage links get
     * the admin binding; everyone else gets the ordinary one.
     */
    private void showLinkContent(ContentsBean contents) {
        linkControl.setLinkId(contents.getLinkId());
        linkControl.setLocked(true);
        radioContainer.setVisibility(View.VISIBLE);
        musicView.setVisibility(View.GONE);
        liveView.setVisibility(View.GONE);
        if (PRoomPermission.canManageLink(permission)) {
            applyAdminRadio(contents);
        } else {
            applyRadioMode(contents);
        }
    }

    /**
     * 检测更新前后avatarFrame是否变化
     */
    private void checkAvatarFrameChanged(ContentsBean contentsBean) {
        // A missing old or new contents counts as a change. This runs before updateSeat overwrites
        // contents, because it compares the stored value with the incoming one.
        if (contents == null || contentsBean == null) {
            avatarFrameChanged = true;
        } else {
            AvatarFrame mAvatarFrame = contents.getAvatarFrame();
            AvatarFrame tobeUpdatedAvatarFrame = contentsBean.getAvatarFrame();
            // Exactly one side has a frame, so the frame appeared or vanished.
            if (mAvatarFrame != null && tobeUpdatedAvatarFrame == null || mAvatarFrame == null && tobeUpdatedAvatarFrame != null) {
                avatarFrameChanged = true;
            } else if (mAvatarFrame == null) {
                avatarFrameChanged = false;
            } else {
                // TextUtils.equals treats two nulls as equal, so frames with image "a" and null
                // animation on both sides count as unchanged.
                if (!TextUtils.equals(mAvatarFrame.animation, tobeUpdatedAvatarFrame.animation)
                        || !TextUtils.equals(mAvatarFrame.image, tobeUpdatedAvatarFrame.image)) {
                    avatarFrameChanged = true;
                } else {
                    avatarFrameChanged = false;
                }
            }
        }
    }

    /**
     * Drops panel permissions and cancels any running emoticon animation.
     */
    private void resetRadioMode() {
        radioActive = false;
        if (radioGroup != null) {
            radioGroup.setPermission(false, null);
        }
        cancelAnimatorSet();
    }

    /**
     * Does not store contents itself; updateSeat has already stored the same object before this
     * runs.
     */
    private void applyAdminRadio(ContentsBean contents) {
        // With a linked user, binds that user's identity and anchor data to the panel.
        if (contents.hasLinkUser()) {
            linkControl.setUid(contents.getUserId());
            if (radioGroup != null) {
                // The panel gets control rights only when the linked user is the current user,
                // judged by linkControl.isMe.
                radioGroup.setPermission(linkControl.isMe(), permission);
            }
            bindAnchor(contents.getType(), contents.getContent().getAuthor(), contents.getSeat(),
                    contents.getContent()
                            .isIs_hidden_count(), contents.isHostRole(), contents.getAvatar_circlr_color());
            LivingLog.log("PROOM7", String.format(
                    "showRadioModeAdmin shouldRefreshAvatarFrame:%b", avatarFrameChanged));
            // The frame is applied on every update whether or not avatarFrameChanged is set.
            radioGroup.setAvatarFrame(contents.getAvatarFrame());

        } else {
            // With no linked user, the panel is cleared and its permissions are dropped.
            radioGroup.reset();
            resetRadioMode();
        }
    }

    /**
     * Same binding as applyAdminRadio for ordinary users, but it also stores contents.
     */
    private void applyRadioMode(ContentsBean contents) {
        this.contents = contents;
        if (contents.hasLinkUser()) {
            linkControl.setUid(contents.getUserId());
            if (radioGroup != null) {
                radioGroup.setPermission(linkControl.isMe(), permission);
            }
            bindAnchor(contents.getType(), contents.getContent().getAuthor(), contents.getSeat(),
                    contents.getContent()
                            .isIs_hidden_count(), contents.isHostRole(),
                    contents.getAvatar_circlr_color());
            LivingLog.log("PROOM7", String.format(
                    "showRadioModeAdmin shouldRefreshAvatarFrame:%b", avatarFrameChanged));
            radioGroup.setAvatarFrame(contents.getAvatarFrame());

        } else {
            radioGroup.reset();
            resetRadioState();
        }

    }

    private void resetRadioState() {
        radioActive = false;
        if (radioGroup != null) {
            radioGroup.setPermission(false, null);
        }
        cancelAnimatorSet();
    }

    public ProomVideoCoverView(Context context) {
        this(context, null);
    }

    public ProomVideoCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the layout is inflated and wired for every creation
     * path.
     */
    public ProomVideoCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds a fresh AnimatorSet on each call. The scale runs 600 ms; the fade waits 200 ms and
     * then runs 600 ms, so the whole effect lasts 800 ms before the container is hidden and
     * animRunning is cleared.
     */
    private void playEmoticonAnimation() {
        emoticonContainer.setVisibility(VISIBLE);
        animatorSet = new AnimatorSet();
        ValueAnimator scaleAnimator = ValueAnimator.ofObject(new FloatEvaluator(), SCALE_START, SCALE_END);
        scaleAnimator.setDuration(600);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float temp = (float) animation.getAnimatedValue();
                emoticonContainer.setScaleX(temp);
                emoticonContainer.setScaleY(temp);
            }
        });
        ValueAnimator alphaAnimator = ValueAnimator.ofObject(new FloatEvaluator(), ALPHA_START, ALPHA_END);
        alphaAnimator.setStartDelay(200);
        alphaAnimator.setDuration(600);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float temp = (float) animation.getAnimatedValue();
                emoticonContainer.setAlpha(temp);
            }
        });
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                emoticonContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                emoticonContainer.setVisibility(INVISIBLE);
                animRunning.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel only clears the flag; hiding is left to the end callback that Android
                // sends after a cancel of a running set.
                animRunning.set(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(scaleAnimator, alphaAnimator);
        animatorSet.start();
    }

    /**
     * Safe before the first animation; the cancel callbacks clear animRunning.
     */
    private void cancelAnimatorSet() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }


    /**
     * Forwards to setControlVisible.
     */
    public void setRadioLocked(boolean canKickOff) {
        radioGroup.setControlVisible(canKickOff);
    }

    public void setRadioEnabled(boolean active) {
        if (radioGroup != null) {
            radioGroup.setMicIcon(active);
        }
    }

    /**
     * Does nothing after reset or before the first updateSeat, because updateSeat returns early on
     * null contents.
     */
    private void refreshSeat() {
        updateSeat(seatType, contents, roomFlag, coverEnabled);
    }

    /**
     * Integer.parseInt throws on null or non-numeric text, so "3" gives 3 and "abc" or null gives
     * -1.
     */
    public void setRoomIndex(String roomIndex) {
        try {
            this.roomIndex = Integer.parseInt(roomIndex);
        } catch (Exception e) {
            LivingLog.logTag("PROOM6", String.format("setPRoomIndex:" + e.getLocalizedMessage()));
            this.roomIndex = -1;
        }
    }

    private int getRoomIndex() {
        return roomIndex;
    }

    /**
     * A null author clears the anchor field and returns without touching the panel. Content type 5
     * binds the anchor as offline with link control disabled; any other type binds it normally
     * with link control enabled.
     */
    private void bindAnchor(int contentType, AuchorBean auchorBean, String position, boolean isHideFansCount, boolean isHostRole, String
            avatar__circle_color) {
        anchor = auchorBean;
        if (anchor == null) {
            return;
        }
        if (contentType == 5) {
            linkMode = true;
            radioActive = false;
            radioGroup.bindAnchorOffline(anchor, position, isHideFansCount, isHostRole, avatar__circle_color, seatType);
            linkControl.setEnabled(false);
            linkControl.setSpeaking(false);
            dispatchCover(anchor.getUid(), false);
        } else {
            linkMode = false;
            radioActive = true;
            linkControl.setEnabled(true);
            linkControl.setSpeaking(false);
            radioGroup.bindAnchor(anchor, position, isHideFansCount, isHostRole, avatar__circle_color, seatType);
            dispatchCover(anchor.getUid(), false);
        }
    }

    /**
     * Wires the PAG emoticon view and its callbacks. Start hides the old result image; end, cancel
     * and the result timer all lead to finishEmotion.
     */
    private void bindEmoticonView(View v) {
        emoticonView = v.findViewById(R.id.Oy);
        emojiImage = v.findViewById(R.id.Py);
        emoticonView.addListener(new PAGView.PAGViewListener() {
            @Override
            public void onAnimationStart(PAGView pagView) {
                emojiImage.setVisibility(INVISIBLE);
                emoticonPlaying = true;
            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                if (pagView != null) {
                    pagView.setVisibility(INVISIBLE);
                }
                // For a "special" emoticon with at least one result, the first result URL is shown
                // as an image once the PAG ends; other emoticons finish immediately.
                if (emotionBean != null && "special".equals(emotionBean.emoticon.type) && emotionBean.result.size() > 0) {
                    String url = emotionBean.result.get(0);
                    if (!TextUtils.isEmpty(url)) {
                        emojiImage.setVisibility(VISIBLE);
                        FrescoImageLoader.getInstance().loadWithDefaults(emojiImage, url);
                        // hide the result image again after 3 seconds
                        Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                emojiImage.setVisibility(INVISIBLE);
                                finishEmotion();
                            }
                        });
                    } else {
                        finishEmotion();
                    }
                } else {
                    finishEmotion();
                }
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {

                // A cancelled PAG finishes without showing any result image.
                if (pagView != null) {
                    pagView.setVisibility(INVISIBLE);
                }
                finishEmotion();
            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {

            }
        });

    }

    private void initView(Context context) {
        // Gives the cover the id that onClick switches on, so taps on the cover itself are routed.
        this.setId(R.id.Tz);
        // Inflating with this as the root attaches the layout, and every later lookup through v
        // finds the inflated children.
        ViewGroup v = (ViewGroup) ViewGroup.inflate(context, R.layout.kb, this);
        // Turns off clipping so children, such as the emoticon container scaled up to 1.5, can
        // draw past their parents' bounds.
        v.setClipChildren(false);
        this.setClipChildren(false);

        radioGroup.bindViews(context, v);
        radioGroup.setOnClickControlView(this);
        liveView = v.findViewById(R.id.xz);
        radioContainer = v.findViewById(R.id.yz);
        musicView = v.findViewById(R.id.rz);
        coverImage = v.findViewById(R.id.Ne);
        giftMultiplyView = v.findViewById(R.id.M8);
        emoticonContainer = v.findViewById(R.id.we);
        ProomVideoCoverView.this.setOnClickListener(this);
        bindEmoticonView(v);
    }


    /**
     * Reports the sender of the stored bean, or null when none is stored.
     */
    private void finishEmotion() {
        emoticonPlaying = false;
        if (emotionListener != null) {
            emotionListener.onEmotionFinished(emotionBean != null ? emotionBean.sender : null);
        }
    }

    /**
     * A tap does nothing without a listener or contents. With the live view visible it opens the
     * live room by roomKey; otherwise it reports the linked user, or the empty seat with
     * permission and room index.
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (coverListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.Tz:
                if (contents != null) {
                    if (this.liveView.getVisibility() == View.VISIBLE) {
                        coverListener.onLiveRoomClick(roomKey);
                    } else {
                        if (contents.hasLinkUser()) {
                            coverListener.onLinkUserClick(contents);
                        } else {
                            coverListener.onRadioClick(permission, getRoomIndex());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Called by the panel when its control is tapped; passes the current permission and link
     * state.
     */
    @Override
    public void onControlClick() {
        if (coverListener != null) {
            coverListener.onLinkControlChanged(permission, linkControl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a playing PAG when the view leaves the window.
        if (emoticonView != null && emoticonView.isPlaying()) {
            emoticonView.stop();
        }
    }

    public void updateRadioSeat(ContentsBean contents, int seatType) {
        if (radioGroup != null) {
            radioGroup.setContents(contents, seatType);
        }
    }

    public void showViewerCount(long userCount) {
        // The count is formatted by NumberUtils with the argument 2 before the panel shows it.
        String formatUserCount = NumberUtils.formatCount(userCount, 2);
        radioGroup.setCount(formatUserCount);
    }

    /**
     * Ignored unless updateSeat enabled the cover. For example, with a priority-3 emoticon
     * running, a priority-2 request is dropped and a priority-3 request cancels it and replaces
     * it.
     */
    public void showEmoticon(String url, int priority, int comboCount) {
        if (coverEnabled) {
            if (emoticonContainer != null) {
                if (animRunning.get()) {
                    if (this.priority > priority) {
                        return;
                    } else if (animatorSet != null) {
                        // Cancelling before the flag is set again matters: the cancel callbacks
                        // clear animRunning and hide the container, and the lines below then
                        // restore both.
                        animatorSet.cancel();
                    }
                }
                animRunning.set(true);
                this.priority = priority;
                emoticonContainer.setVisibility(VISIBLE);
                // A combo count above 1 shows the multiplier; otherwise the multiplier is hidden.
                if (comboCount > 1) {
                    ViewUtils.show(giftMultiplyView);
                    giftMultiplyView.showCombo(comboCount);
                } else {
                    ViewUtils.hide(giftMultiplyView);
                }
                // The animation starts only once the final image is set, so a slow load delays it
                // while animRunning already blocks lower priorities.
                FrescoImageLoader.getInstance().loadWithOptions(coverImage, url, false, false, new ControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                        if (emoticonContainer != null) {
                            playEmoticonAnimation();
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // A failed load clears the flag and hides the container on the main
                        // thread, so later emoticons are not blocked.
                        animRunning.set(false);
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (emoticonContainer != null) {
                                    emoticonContainer.setVisibility(INVISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRelease(String id) {

                    }
                });
            }
        }
    }

    public void setSwitchMusic(SwitchMusicBean bean) {
        if (musicView != null) {
            musicView.switchMusic(bean);
        }
    }

    /**
     * Also counts the time when the result image is still showing after the PAG ended, since
     * emoticonPlaying stays true until finishEmotion.
     */
    public boolean isEmoticonPlaying() {
        return emoticonView != null && (emoticonPlaying || emoticonView.isPlaying());
    }

    /**
     * Sizes the PAG view to the avatar, with a 10 dp top margin, when the panel shows, or to the
     * live view's main image when that shows; otherwise it keeps the previous layout. It then
     * loads the PAG file from the local path for the name and plays it.
     */
    public void playEmoticon(String emoticonName) {
        if (emoticonView != null) {
            emoticonView.setVisibility(VISIBLE);
            if (radioContainer.getVisibility() == VISIBLE) {
                ConstraintLayout.LayoutParams l = (LayoutParams) emoticonView.getLayoutParams();
                l.topMargin = DisplayUtils.dip2px(10);
                l.width = radioGroup.getAvatarView().getWidth();
                l.height = radioGroup.getAvatarView().getHeight();
                emoticonView.setLayoutParams(l);
            } else if (liveView.getVisibility() == VISIBLE) {
                ConstraintLayout.LayoutParams l = (LayoutParams) emoticonView.getLayoutParams();
                l.width = liveView.getMainImage().getWidth();
                l.height = liveView.getMainImage().getHeight();
                l.topMargin = liveView.getMainImage().getTop();
                emoticonView.setLayoutParams(l);
            }
            PAGFile pagFile = PAGFile.Load(AppResLocalMgr.getInstance().getEmoticonPagPath(emoticonName));
            emoticonView.setFile(pagFile);
            emoticonView.play();
        }
    }

    /**
     * The PAG end callback and finishEmotion read whichever bean is stored when they run. A null
     * bean is stored without notifying the listener.
     */
    public void setEmotion(RoomEmotionBean emotionBean) {
        this.emotionBean = null;
        this.emotionBean = emotionBean;
        if (emotionListener != null && emotionBean != null) {
            emotionListener.onEmotionPlay(emotionBean);
        }
    }

    public void updateRadioContent(@Nullable ContentsBean contents, String roomId, String liveId, boolean roomFlag, int copyOK) {
        if (radioGroup != null) {
            radioGroup.bindContents(contents, roomId, liveId, roomFlag, copyOK);
        }
    }

    /**
     * Muted starts the panel's or the live view's animation and unmuted stops it; the music view
     * is left alone.
     */
    public void setMuted(boolean muted) {
        if (radioContainer.getVisibility() == View.VISIBLE) {
            if (muted) {
                radioGroup.startAnimation();
            } else {
                radioGroup.stopAnimation();
            }
        } else if (liveView.getVisibility() == View.VISIBLE) {
            if (muted) {
                liveView.startAnimation();
            } else {
                liveView.stopAnimation();
            }
        }
    }

    /**
     * Logs and skips when the music view was not found in the layout.
     */
    public void playMusicFeed(LiveFeed liveFeed) {
        if (musicView == null) {
            LivingLog.logTag("ProomMusicView", "mProomMusicView == null");
        }
        if (musicView != null) {
            musicView.setLiveFeed(liveFeed);
        }
    }

    /**
     * A null resource is ignored and all stored state stays as it was. Type 4 shows the music
     * view; type 5 shows the live view with mic ripple for a host and the avatar panel otherwise;
     * types 3, 6 and all others show the avatar panel.
     */
    public void updateSeat(int seatType, ContentsBean resource, boolean roomFlag, boolean coverEnabled) {
        if (resource == null) {
            return;
        }
        this.seatType = seatType;
        // Must run before contents is replaced, since it compares old with new.
        checkAvatarFrameChanged(resource);
        this.contents = resource;
        this.coverEnabled = coverEnabled;
        this.roomFlag = roomFlag;
        linkControl.setFlags(resource.getFlags());
        setVisibility(VISIBLE);
        switch (seatType) {
            case 3:
                showLinkContent(resource);
                break;
            case 4:
                radioContainer.setVisibility(View.GONE);
                liveView.setVisibility(View.GONE);
                musicView.setVisibility(View.VISIBLE);
                musicView.bindSeat(seatType, resource);
                break;
            case 5:
                // For seatType 5 with isHostRole false, control goes to showLinkContent and the
                // avatar panel, not the live view.
                if (resource.isHostRole()) {
                    radioContainer.setVisibility(View.GONE);
                    musicView.setVisibility(View.GONE);
                    liveView.setVisibility(View.VISIBLE);
                    liveView.showMicRipple(seatType, resource);
                } else {
                    showLinkContent(resource);
                }
                break;
            case 6:
                showLinkContent(resource);
                break;
            default:
                showLinkContent(resource);
                break;
        }
    }

    /**
     * Seat chat goes to the panel when it is visible, otherwise to the live view if that is
     * visible; with the music view showing, it is dropped.
     */
    public void showSeatChat(DynamicSeatChat message) {
        if (radioContainer.getVisibility() == VISIBLE) {
            if (radioGroup != null) {
                radioGroup.updateSeatBox(message);
                return;
            }
        }
        if (liveView.getVisibility() == View.VISIBLE) {
            liveView.showDynamicSeat(message);
        }
    }

    /**
     * Clearing contents makes refreshSeat and setPermission no-ops, and clearing coverEnabled
     * blocks emoticons until the next updateSeat.
     */
    public void reset() {
        contents = null;
        coverEnabled = false;
        this.setOnTouchListener(null);
        this.setVisibility(GONE);
    }

    /**
     * Only seat type 3 updates the panel name.
     */
    public void updateRadioLabel(int seatType, String labelStr) {
        if (seatType == 3) {
            if (radioGroup != null) {
                radioGroup.setName(labelStr);
            }
        }
    }

    public void setRadioPosition(int start, int end) {
        if (radioGroup != null) {
            radioGroup.setSizes(start, end);
        }
    }

    public interface OnRoomEmotionListener {
        void onEmotionFinished(String sender);

        void onEmotionPlay(RoomEmotionBean mEmotionBean);
    }

    public void setEmotionListener(OnRoomEmotionListener emotionListener) {
        this.emotionListener = emotionListener;
    }

    public void setRadioLayoutParams(RelativeLayout.LayoutParams radioLayoutParams) {
        if (radioGroup != null) {
            radioGroup.adjustSize(radioLayoutParams);
        }
    }

    /**
     * Hides the panel and music view and hands the media and flags to the live view; the live
     * view's own visibility is not changed here.
     */
    public void showLiveRoom(String liveImage, String liveVideo, boolean isUserVideo, String roomKey, boolean dispatchCover) {
        this.roomKey = roomKey;
        radioContainer.setVisibility(GONE);
        musicView.setVisibility(GONE);
        liveView.showAvatarFrame(liveImage, liveVideo, isUserVideo, roomKey, dispatchCover);
    }

    public ProomLiveView getLiveView() {
        return this.liveView;
    }

    public ProomMusicView getMusicView() {
        return musicView;
    }

    public ProomRadioGroup getRadioGroup() {
        return radioGroup;
    }

    public void setCoverListener(ProomCoverListener coverListener) {
        this.coverListener = coverListener;
    }

    /**
     * Replays the last updateSeat so the panel is rebound with admin or ordinary rights under the
     * new permission.
     */
    public void setPermission(PRoomPermission permission) {
        this.permission = permission;
        refreshSeat();
    }
}
