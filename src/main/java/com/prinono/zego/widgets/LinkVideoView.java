/*
 * A ConstraintLayout that inflates its own layout with a drag handle and a ProomVideoCoverView,
 * attaches a MyDragListener2 to the handle, and passes seat, room and music content on to the
 * cover. Touches are coordinated with an optional ScrollController: a press inside the view stops
 * the outer content scrolling and keeps the parent from intercepting, and a release or cancel
 * undoes this. A single touchEnabled flag, set by bindContent, show and enableTouch, can block
 * every touch. When made visible, the view pulls itself back inside the screen and updates the
 * drag bounds.
 */
package com.prinono.zego.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralefen.R;
import com.bralefen.bean.chat.SwitchMusicBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoCoverView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

import java.util.concurrent.atomic.AtomicInteger;

public class LinkVideoView extends ConstraintLayout implements
        MyDragListener2.OnDragTouchCallback {

    private static final String LOG_TAG = "wzt-link";

    /**
     * Counter shared by the whole process that starts at 1. next() increments before returning, so
     * the first view gets 2, the next 3, and so on. The counter is atomic, so views created on
     * different threads still get distinct values.
     */
    static class IndexMaker {
        static LinkVideoView.IndexMaker INSTANCE = new LinkVideoView.IndexMaker();
        private AtomicInteger counter = new AtomicInteger(1);

        static int next() {
            return INSTANCE.counter.addAndGet(1);
        }
    }

    public interface SmallVideoControlListener {
        void onReady();

        void onCloseClick();

        void onVideoViewAttached(LinkVideoView view);

        void onSlaveLinkChanged(SlaveLink slaveLink);

        void onLinkStarted();

        void onRectChanged(int videoIndex, Rect rect);
    }

    /**
     * @deprecated 没用
     */
    @Deprecated
    public static final int MODE_OLD = 0;
    public static final int MODE_DEFAULT = 1;

    /**
     * Handle inside the inflated layout; only this child receives MyDragListener2 touches.
     */
    private View dragView;
    private MyDragListener2 dragListener;
    /**
     * Starting drag axes: horizontal only. ensureInitialized copies them into the listener, and
     * the setters keep both in step.
     */
    private boolean dragEnabledX = true;
    private boolean dragEnabledY = false;
    private ProomVideoCoverView coverView;
    private int renderPos = 1;
    /**
     * Assigned once per instance from IndexMaker; getIndex and the log lines read it.
     */
    private AtomicInteger index = new AtomicInteger(IndexMaker.next());
    private boolean renderEnabled = true;
    private int videoMode = MODE_DEFAULT;
    /**
     * All three constructors call ensureInitialized, so later calls from setters find this true
     * and return without inflating the layout again.
     */
    private boolean initialized = false;

    public LinkVideoView(Context context) {
        super(context);
        ensureInitialized();
    }

    public LinkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ensureInitialized();
    }

    public LinkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ensureInitialized();
    }

    /**
     * Inflates R.layout.t8 into this view and turns off child clipping on both the inflated root
     * and this container, so children can draw past their bounds. It sets the drag axes on the
     * listener, installs the listener on the handle, registers this view for drag callbacks, and
     * then looks up the cover.
     */
    private void ensureInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
        ViewGroup vg = (ViewGroup) ViewGroup.inflate(getContext(), R.layout.t8, this);
        vg.setClipChildren(false);
        setClipChildren(false);
        dragView = vg.findViewById(R.id.Kn);
        dragListener = new MyDragListener2(this);
        dragListener.setDragEnabledX(dragEnabledX);
        dragListener.setDragEnabledY(dragEnabledY);
        dragView.setOnTouchListener(dragListener);
        dragListener.setDragTouchCallback(this);
        coverView = findViewById(R.id.Tz);
    }

    private void refreshCover() {
        if (!isRenderEnabled())
        {
            return;
        }
    }

    public void setRenderEnabled(boolean renderEnabled) {
        this.renderEnabled = renderEnabled;
    }

    /**
     * Each method that uses coverView checks for null first, because findViewById returns null if
     * the layout lacks that id.
     */
    public void setCoverEnabled(boolean enabled) {
        if (coverView != null) {
            coverView.setRadioEnabled(enabled);
        }
    }

    @Deprecated
    public void setCoverFocus(boolean enabled) {
    }

    /**
     * Only a non-null listener forces initialization. A null listener reaches the cover only if
     * the cover already exists.
     */
    public void setCoverListener(ProomVideoCoverView.ProomCoverListener listener) {
        if (listener != null) {
            ensureInitialized();
        }
        if (coverView != null) {
            coverView.setCoverListener(listener);
        }
    }

    public void setRenderPos(int renderPos) {
        this.renderPos = renderPos;
    }

    /**
     * Optional. When it is null, the touch overrides only apply the touchEnabled gate and skip
     * scroll locking.
     */
    private ScrollController scrollController;
    // when touch the link view, enable or disable scroll detail content
    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    /**
     * Stores the value so it survives until the listener exists, and forwards it when the listener
     * is present.
     */
    public void setDragEnabledX(boolean enabled) {
        dragEnabledX = enabled;
        if (dragListener != null) {
            dragListener.setDragEnabledX(enabled);
        }
    }

    public void setDragEnabledY(boolean enabled) {
        dragEnabledY = enabled;
        if (dragListener != null) {
            dragListener.setDragEnabledY(enabled);
        }
    }

    @Deprecated
    public void setSlaveIndex(int index) {
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    @Nullable
    public void setControlListener(SmallVideoControlListener listener) {
    }

    public void bindSwitchMusic(SwitchMusicBean music) {
        coverView.setSwitchMusic(music);
    }

    public void bindLiveFeed(LiveFeed liveFeed) {
        coverView.playMusicFeed(liveFeed);
    }

    public void setCoverLayoutParams(RelativeLayout.LayoutParams params) {
        if (coverView != null) {
            coverView.setRadioLayoutParams(params);
        }
    }

    @Deprecated
    public void setLinkStatus(int newStatus, String msg) {
    }

    @Deprecated
    public void setLinkState(int linkState) {
    }

    @Deprecated
    public void setLinkAudio(int audioFlags) {
    }

    @Deprecated
    public void setLinkVolume(int volume) {
    }

    @Deprecated
    public void setSlaveLinkWithFlag(SlaveLink slaveLink, boolean direct) {
    }

    @Deprecated
    public void setSlaveLink(SlaveLink slaveLink) {
    }

    @Deprecated
    public void clearLink() {
    }

    @Deprecated
    @Nullable
    public SlaveLink getSlaveLink() {
        return null;
    }

    public void applyPermission(PRoomPermission permission) {
        ensureInitialized();
        if (coverView != null) {
            coverView.setPermission(permission);
        }
    }

    /**
     * Returns early without a cover. The cover's anchor becomes the content author, or null when
     * content is missing. The viewer count is shown only when content exists, and gender stays ""
     * without an author. updateRadioSeat and updateSeat run even for a null contentsBean. The
     * radio label updates only when a link user sits in the boss position. The videoMode argument
     * goes only to the cover and does not change the field set by setVideoMode.
     */
    public void bindContent(int seat,
                            ContentsBean contentsBean,
                            boolean sameAnchor,
                            boolean isAnchor,
                            int videoMode)
    {
        ensureInitialized();
        if (coverView == null) {
            return;
        }

        if (contentsBean != null && contentsBean.getContent() != null) {
            coverView.anchor = contentsBean.getContent().getAuthor();
        } else {
            coverView.anchor = null;
        }

        if(contentsBean != null && contentsBean.getContent() != null) {
            coverView.showViewerCount(contentsBean.getContent().getCount());
        }

        String gender= "";
        if (contentsBean != null && contentsBean.getContent() != null && contentsBean.getContent().getAuthor() != null) {
            gender = contentsBean.getContent().getAuthor().gender;
        }
        coverView.updateRadioSeat(contentsBean, videoMode);
        coverView.updateSeat(seat, contentsBean, sameAnchor, isAnchor);
        if (contentsBean != null) {
            coverView.updateRadioContent(contentsBean, gender, contentsBean.getSeat(), contentsBean.isIs_boss_pos(), videoMode);

            if (contentsBean.hasLinkUser() && contentsBean.isIs_boss_pos()) {
                coverView.updateRadioLabel(seat, contentsBean.getPosition());
            }
            coverView.setRoomIndex(contentsBean.getPosition());
        }

        // A different anchor gets the drag listener and touch. The same anchor loses both, so
        // dispatchTouchEvent then drops every event. touchEnabled is assigned directly here,
        // leaving the listener's own touch flag as setTouchable last set it.
        if (!sameAnchor) {
            coverView.setDragListener(dragListener);
            touchEnabled = true;
        } else {
            coverView.setDragListener(null);
            touchEnabled = false;
        }

    }

    public ProomVideoCoverView getCoverView() {
        return coverView;
    }

    public int getRenderPos() {
        return renderPos;
    }

    public int getVideoMode() {
        return videoMode;
    }

    /**
     * Returns the value IndexMaker gave this instance at construction; it never changes
     * afterwards.
     */
    public int getIndex() {
        return index.get();
    }

    public void showCover(String roomTitle, String roomType, boolean smallCover, String url, boolean orientationV) {
        coverView.showLiveRoom( roomTitle, roomType, smallCover, url, orientationV);

    }



    /**
     * When false, dispatchTouchEvent and onInterceptTouchEvent return false at once, so neither
     * this view nor its children receive touches.
     */
    boolean touchEnabled = true;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (scrollController != null) {
                    scrollController.setCanScroll(false);
                    scrollController.requestDisallowInterceptTouchEvent(true);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (scrollController != null) {
                    scrollController.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (scrollController != null) {
                    scrollController.setCanScroll(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (scrollController != null) {
                    scrollController.setCanScroll(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDragTouchDown() {
        dragListener.updateState();
    }

    @Override
    public void onDragTouchUp() {
        dragListener.updateState();
    }

    /**
     * Keeps the container's gate and the listener's gate in step; bindContent sets only the
     * container's.
     */
    private void setTouchable(boolean touchable) {
        touchEnabled = touchable;
        if (dragListener != null) {
            dragListener.setTouchEnabled(touchable);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        if (scrollController != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(true);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(true);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(false);
                    }
                    break;

                default:
                    break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            LivingLog.logVerbose(LOG_TAG, "onLayout " + left + " " + top + " " + right + " " + bottom + "  RenderPos=" + renderPos + " index=" + index.get());
            refreshCover();
        }
    }

    public boolean isRenderEnabled() {
        return renderEnabled;
    }

    //try to keep the VideoView visible on the screen
    public void keepVisible() {
        ensureInitialized();
        if (DisplayUtils.isLandscape()) {
            dragListener.setDragBounds(DisplayUtils.getScreenHeight(), (DisplayUtils.getScreenWidth() - DisplayUtils.getStatusBarHeight(getContext())));
        } else {
            dragListener.setDragBounds(DisplayUtils.getScreenWidth(), (DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(getContext())));
        }

        Rect current = new Rect();
        this.getGlobalVisibleRect(current);
        LivingLog.log(LOG_TAG, "makePosVisiable current=" + current + "  w=" + this.getWidth() + "  h=" + this.getHeight());
        if (current.width() < this.getWidth()) {
            if (this.getX() < 0) {
                this.setX(0);
            } else {
                this.setX(getX() - (this.getWidth() - current.width()));
            }
        }
        if (current.height() < this.getHeight()) {
            if (this.getY() < 0) {
                this.setY(0);
            } else {
                this.setY(this.getY() - (this.getHeight() - current.height()));
            }
        }
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        refreshCover();
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        refreshCover();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            keepVisible();
            dragView.setEnabled(true);
        }
        if (dragView != null) {
            dragView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        LivingLog.log(LOG_TAG, "setX " + x + "  RenderPos=" + renderPos + " index=" + index.get());
        refreshCover();
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        LivingLog.log(LOG_TAG, "setY " + y + "  RenderPos=" + renderPos + " index=" + index.get());
        refreshCover();
    }

    public boolean isSmallWindow() {
        return false;
    }

    @Deprecated
    public void pauseLink() {
    }

    @Deprecated
    public void resumeLink() {
    }

    @Deprecated
    public void stopLink() {
    }

    @Deprecated
    public boolean isLinkPlaying() {
        return false;
    }

    /**
     * Turns touch back on for both the container and the drag listener, then resets the cover.
     */
    public void show() {
        setTouchable(true);
        if (coverView != null) {
            coverView.reset();
        }
    }

    @Deprecated
    public void reset() {
    }

    /**
     * Calls the same listener refresh used at the end of a drag.
     */
    public void stopDrag() {
        if (dragListener != null) {
            dragListener.updateState();
        }
    }

    /**
     * Initializes only when enabling. Disabling just clears the touch flags.
     */
    public void enableTouch(boolean enabled) {
        if (enabled) {
            ensureInitialized();
        }
        setTouchable(enabled);
    }

}
