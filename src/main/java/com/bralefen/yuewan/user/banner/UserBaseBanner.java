/*
 * Base for a profile banner: a horizontal RecyclerView paged by MyPageSnapHelper, a row of dots
 * marking the current page, and a live-state badge. Snap selections arrive as adapter positions in
 * onPageSelectInner, which stores the raw position and passes getRealPosition's result to
 * onPageSelectEvent; subclasses override both the mapping and the event. Scrolling stops automatic
 * paging and an idle list starts it again. setBannerContent rebuilds the dots for each new list.
 */
package com.bralefen.yuewan.user.banner;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.media.MyPageSnapHelper;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.player.RefreshTimer;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;

import java.util.List;

public abstract class UserBaseBanner<T> extends ItemViewHolder<T> {

    public SimpleDraweeView borderView;

    public ImageView bordeBgView;

    private ViewGroup mDotLayout;

    public RecyclerView bannerContent;

    /**
     * Last selected adapter position before mapping; -1 until a page is selected.
     */
    protected int currentStatePos = -1;

    private UserBannerListener mOnPageChangeListener;

    private RefreshTimer refreshTimer;

    private LinearLayout mLivingState;

    private TextView user_fans_info;

    private LottieAnimationView user_live_state;

    protected MyPageSnapHelper snapHelper;

    protected LinearLayoutManager layoutManager;

    /**
     * Adds one dot per item with the first marked as selected. With one item or none the row is
     * made invisible, so it still takes its space. Padding is in raw pixels.
     */
    private void createDotList(final List<LocalMediaData> list) {
        if (mDotLayout == null) {
            mDotLayout = getView().findViewById(R.id.ab);
        }
        mDotLayout.removeAllViews();
        mDotLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            final ImageView iv = new ImageView(getContext());
            toggleBackground(iv, 0, i);
            iv.setPadding(6, 0, 6, 0);
            mDotLayout.addView(iv);
        }
        mDotLayout.setVisibility(list.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void toggleBackground(final ImageView iv,
                                  final int position,
                                  final int index) {
        if (position == index) {
            iv.setImageResource(R.drawable.w1);
        } else {
            iv.setImageResource(R.drawable.e8);
        }
    }

    private void toggleCheckItem(final int i) {
        // i is a list index; an index outside the dot count leaves every dot unselected.
        for (int j = 0; j < mDotLayout.getChildCount(); j++) {
            toggleBackground((ImageView) mDotLayout.getChildAt(j), i, j);
        }
    }

    protected void addScrollListener() {
        // Any non-idle state, dragging or settling, calls stop and a return to idle calls start,
        // so paging does not advance under the user's finger.
        bannerContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    start();
                } else {
                    stop();
                }
            }
        });
    }

    @Override
    public void onCreate(int pos) {
        mLivingState = getView().findViewById(R.id.jh);
        borderView = getView().findViewById(R.id.a4);
        bordeBgView = getView().findViewById(R.id.b4);
        bannerContent = getView().findViewById(R.id.n3);
        user_fans_info = getView().findViewById(R.id.BQ);
        user_live_state = getView().findViewById(R.id.VQ);
        // The horizontal layout plus the snap helper make the list move one page at a time; the
        // helper reports selections as adapter positions.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        bannerContent.setLayoutManager(layoutManager);
        bannerContent.setHasFixedSize(true);
        addScrollListener();
        snapHelper = new MyPageSnapHelper();
        snapHelper.attachToRecyclerView(bannerContent);
        snapHelper.setOnPageSelectListener(new MyPageSnapHelper.OnPageSelectLisener() {
            @Override
            public void onPageSelected(int i) {
                onPageSelectInner(i);
            }
        });
    }

    /**
     * Receives a list index, so the dots and the listener never see the large adapter positions.
     */
    protected void onPageSelectEvent(int i) {
        toggleCheckItem(i);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(i);
        }
    }

    protected void onPageSelectInner(int pos) {
        this.currentStatePos = pos;
        onPageSelectEvent(getRealPosition(pos));
    }

    /**
     * Identity here; looping pagers override it to fold adapter positions into the list.
     */
    protected int getRealPosition(final int pos) {
        return pos;
    }

    public void setBannerContent(final List<LocalMediaData> data, boolean start) {
        createDotList(data);
    }

    public void setOnPageChangeListener(final UserBannerListener pageChangeListener) {
        this.mOnPageChangeListener = pageChangeListener;
    }

    protected abstract void onRefreshEvent();

    public void start() {
    }

    public void stop() {
        // Pauses the refresh timer only when one exists.
        if (refreshTimer != null) {
            refreshTimer.pause();
        }
    }

    public void updatePersonState(final AuchorBean data) {
        // A null bean leaves the badge as it was.
        if (data == null) {
            return;
        }
        // The badge shows only for an anchor who is linking and is not the signed-in user; every
        // other case hides it.
        if (data.is_anchor && data.is_linking && !TextUtils.equals(data.uid, UserUtilsLite.getUid())) {
            ViewUtils.setVisible(mLivingState);
            mLivingState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // Without liveinfo the tap does nothing. Otherwise it logs an event chosen by
                    // whether a token exists, records the room source in FinderCacheManeger and
                    // opens the room by its liveid.
                    if (data.liveinfo != null) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(),
                                UserUtilsLite.hasToken() ? "pelmevio_personal_click_room" :
                                        "pelmevio_personal_click_room_tourist");
                        FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("",
                                "我的个人页", "与我相关", "");
                        WatchIntent watchIntent =
                                new WatchIntent()
                                        .setRelativeId(String.valueOf(data.liveinfo.liveid))
                                        .setEnabled(true).setNewFrom("uc").setAnchorName(data.nickname)
                                        .setFormAnchorId(data.uid);
                        ActivityJumpCenter.startProomPlayActivity(getContext(), watchIntent);
                    }
                }
            });
            user_live_state.playAnimation();
        } else {
            ViewUtils.setGone(mLivingState);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.Cc;
    }
}
