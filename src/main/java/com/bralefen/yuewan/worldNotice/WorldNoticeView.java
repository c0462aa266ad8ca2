/*
 * Hosts one notice item at a time for WorldNoticeManager, which bindView and unBindView register
 * this view with. The package-private callbacks take an item through its run. onAnimationStart
 * inflates a layout chosen by notice type and places it at the right edge. onViewLocation moves
 * it, onEnterAnimationEnd selects its text, and onWorldAnimationEnd removes it. currentShowView is
 * the state these callbacks share. A tap on the item follows the notice's jump data, or offers the
 * notice to MyListener, or else opens the notice's live room.
 */
package com.bralefen.yuewan.worldNotice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;

public class WorldNoticeView extends FrameLayout {

    private View currentShowView;
    /**
     * These are public fields that callers set. They decide the golden_egg text and whether a tap
     * is first offered to myListener.
     */
    public boolean isInLivingRoom;
    public String curRelatId;
    /**
     * This can be null. Clicks check for null before calling it.
     */
    private MyListener myListener;

    public WorldNoticeView(Context context) {
        super(context);
        init();
    }

    public WorldNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WorldNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void bindView() {
        WorldNoticeManager.getInstance().bindView(WorldNoticeView.this);
    }

    /**
     * A null or unknown type falls to the last branch, because "gift".equals(null) is false. Only
     * the golden_egg branch replaces the bean's content with another text. Each layout must
     * contain a WorldNoticeTextView with id J8, because that view is looked up and used without a
     * null check.
     */
    void onAnimationStart(final WorldNoticeBean worldNoticeBean) {
        String content = worldNoticeBean.content;
        View views = null;
        if ("gift".equals(worldNoticeBean.type)) {
            views = LayoutInflater.from(getContext()).inflate(R.layout.Pd, this, false);
            SimpleDraweeView userIcon = views.findViewById(R.id.Qf);
            FrescoImageLoader.getInstance().loadRounded(userIcon, worldNoticeBean.userIcon);
            SimpleDraweeView giftIcon = views.findViewById(R.id.Qe);
            FrescoImageLoader.getInstance().loadWithDefaults(giftIcon, worldNoticeBean.giftIcon);
        } else if ("golden_egg".equals(worldNoticeBean.type)) {
            views = LayoutInflater.from(getContext()).inflate(R.layout.Qd, this, false);
            // Example: with isInLivingRoom true, liveid "7" and curRelatId "7", notice_in_room is
            // shown. With curRelatId "8", or with an empty liveid, notice_outer is shown.
            if (isInLivingRoom && !TextUtils.isEmpty(worldNoticeBean.liveid) && worldNoticeBean.liveid.equals(curRelatId)) {
                content = worldNoticeBean.notice_in_room;
            } else {
                content = worldNoticeBean.notice_outer;
            }
        } else {
            views = LayoutInflater.from(getContext()).inflate(R.layout.Rd, this, false);
        }
        WorldNoticeTextView textView = views.findViewById(R.id.J8);
        textView.setTextContent(content);
        addView(views);
        // The item is added first and then moved to x = getWidth(), so it starts just past the
        // right edge. If the frame has not been laid out yet, its width is 0 and the item starts
        // at the left.
        views.setX(getWidth());
        // The previous child is not removed here. Only onWorldAnimationEnd clears children, so
        // later callbacks act on this newest view alone.
        currentShowView = views;
        views.setOnClickListener(new ViewOnClickListener(worldNoticeBean) {
            @Override
            public void onClick(View view) {
                // The order of checks sets the priority. Jump data wins. Without it, the notice
                // needs a liveid, the in-room listener may consume the tap, and otherwise the live
                // room is opened.
                if (getJumpData() != null) {
                    CommonJumpUtils.getInstance().jump(getContext(), getJumpData());
                } else {
                    if (TextUtils.isEmpty(getRelativeId())) {
                        return;
                    }
                    // The listener is asked only when the viewer is in a room with a non-empty
                    // curRelatId. If it returns true, the room launch is skipped; if it returns
                    // false, the launch still happens.
                    if (isInLivingRoom && !TextUtils.isEmpty(curRelatId)) {
                        if (myListener != null) {
                            if (myListener.onItemClickInProom(getBean())) {
                                return;
                            }
                        }
                    }
                    // The join source is written to FinderCacheManeger before the activity starts,
                    // so it is already set when the room opens.
                    FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "世界公告", "平台推荐", "");
                    WatchIntent in = new WatchIntent().setRelativeId(getRelativeId())
                            .setEnabled(true).setGiftAnimJson(getGiftAnimJson());
                    ActivityJumpCenter.startProomPlayActivity(getContext(), in);
                }
            }
        });
    }

    /**
     * The liveid, jump data and gift animation JSON are copied when the listener is built. Later
     * edits to those fields on the bean are not seen by the getters, but getBean still returns the
     * same bean object.
     */
    public static abstract class ViewOnClickListener implements OnClickListener {
        private String relativeId;
        private String giftAnimJson;
        private BaseJumpData jumpData;
        private WorldNoticeBean bean;

        public ViewOnClickListener(WorldNoticeBean worldNoticeBean) {
            this.relativeId = worldNoticeBean.liveid;
            this.jumpData = worldNoticeBean.jump_data;
            this.giftAnimJson = worldNoticeBean.giftAnimJson;
            bean = worldNoticeBean;
        }


        public String getRelativeId() {
            return relativeId;
        }

        public String getGiftAnimJson() {
            return giftAnimJson;
        }

        public WorldNoticeBean getBean() {
            return bean;
        }

        public BaseJumpData getJumpData() {
            return jumpData;
        }
    }

    /**
     * This marks the text view of the current item as selected. It does nothing when no item is
     * showing.
     */
    void onEnterAnimationEnd() {
        if (currentShowView != null) {
            TextView viewById = currentShowView.findViewById(R.id.J8);
            viewById.setSelected(true);
        }
    }

    void onExitAnimationStart() {
        if (currentShowView != null) {
            TextView viewById = currentShowView.findViewById(R.id.J8);
        }
    }

    /**
     * This removes every child, not just the current item. Clearing currentShowView turns the
     * other callbacks into no-ops until the next onAnimationStart.
     */
    void onWorldAnimationEnd() {
        removeAllViews();
        currentShowView = null;
    }

    /**
     * x is an absolute position within this frame, not an offset from the current position.
     */
    void onViewLocation(float x) {
        if (currentShowView != null) {
            currentShowView.setX(x);
        }
    }

    public void unBindView() {
        WorldNoticeManager.getInstance().unBindView(WorldNoticeView.this);
    }

    public void setMyListener(MyListener myListener) {
        this.myListener = myListener;
    }

    /**
     * Returning true means the click was handled, which stops the default room launch.
     */
    public interface MyListener {
        boolean onItemClickInProom(WorldNoticeBean bean);
    }

}
