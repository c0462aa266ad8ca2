/*
 * A rotating banner that shows three recommendation cells at a time, flipping a ViewSwitcher
 * between the one* and the two* trio, both fed from one bean list. setData stores the list or
 * parks a newer one in mCacheList, fills the visible and the hidden trio, and allows switching
 * only when more than three entries exist. A main-looper WeakHandler drives the cycle: MSG_SWITCH
 * flips the trios every 3000 ms, and MSG_INIT_VIEW refills the hidden trio 1000 ms later, wrapping
 * round the list and swapping in the cached list at the wrap. Timer and animations run only while
 * the view is attached and isStart holds; clicks pass the cell's CommonJumpData to a
 * RecommendClickListener.
 */
package com.bralefen.views.recommend;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.CommonJumpData;
import com.prinono.zego.bean.PartyAnchorRecommendListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RecommendView extends RelativeLayout implements WeakHandler.IHandler, View.OnClickListener {
    // 标识： 消息来源于轮播
    private static final int MSG_SWITCH = 6800;
    // 初始化下一页的信息
    private static final int MSG_INIT_VIEW = 6801;
    /**
     * Milliseconds between two page flips while switching is allowed.
     */
    private static final long DELAYED_TIME = 3000;
    // 是否可以轮播
    private AtomicBoolean isCanSwitch = new AtomicBoolean(false);
    // 展示第一页还是第二页
    private AtomicBoolean isShowOneView = new AtomicBoolean(true);
    // 是否需要更新列表
    private AtomicBoolean isNeedUpdateList = new AtomicBoolean(false);

    /**
     * Flipped by showNextPage in step with isShowOneView, which records whether the one* or the
     * two* cells are on screen.
     */
    private ViewSwitcher mViewSwitcher;
    private RecommendItemView one1;
    private RecommendItemView one2;
    private RecommendItemView one3;
    private RecommendItemView two1;
    private RecommendItemView two2;
    private RecommendItemView two3;

    /**
     * Starts true, so the timer can run as soon as the view is attached even if onStart is never
     * called.
     */
    private boolean isStart = true;
    private boolean isAttach = false;

    /**
     * Bound to the main looper, so both message types run on the UI thread where the cells are
     * updated.
     */
    private WeakHandler mHandler;

    /**
     * The list the rotation reads from; once setData has filled it, it holds at least three
     * entries, which the index arithmetic in initWillShowPage depends on.
     */
    private ArrayList<PartyAnchorRecommendListBean> mList;
    /**
     * A newer list waiting to replace mList at the next wrap-around; null once it has been swapped
     * in or dropped.
     */
    private ArrayList<PartyAnchorRecommendListBean> mCacheList;

    private AtomicBoolean isUseCacheList = new AtomicBoolean(false);
    /**
     * Index in mList of the next entry to place on the hidden trio; each fill leaves it just past
     * the last entry used, wrapping to the start.
     */
    private AtomicInteger mCount = new AtomicInteger(0);
    private RecommendClickListener mRecommendClickListener;
    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecommendClickListener = null;
        mHandler = new WeakHandler(this, Looper.getMainLooper());
        mList = new ArrayList<>();
        mCacheList = new ArrayList<>();
        initView(context);
    }

    private void initView(Context context) {
        View view = RelativeLayout.inflate(context, R.layout.recommend_view, this);
        mViewSwitcher = view.findViewById(R.id.recommend_view_switcher);
        one1 = view.findViewById(R.id.recommend_one_1);
        one1.setOnClickListener(this);
        one2 = view.findViewById(R.id.recommend_one_2);
        one2.setOnClickListener(this);
        one3 = view.findViewById(R.id.recommend_one_3);
        one3.setOnClickListener(this);
        two1 = view.findViewById(R.id.recommend_two_1);
        two1.setOnClickListener(this);
        two2 = view.findViewById(R.id.recommend_two_2);
        two2.setOnClickListener(this);
        two3 = view.findViewById(R.id.recommend_two_3);
        two3.setOnClickListener(this);
        mViewSwitcher.setOutAnimation(getContext(), R.anim.recommend_switch_out);
        mViewSwitcher.setInAnimation(getContext(), R.anim.recommend_switch_in);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
        // Attaching and detaching only flip isAttach and let setTimer decide whether the switch
        // timer runs.
        setTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
        // setTimer removes only MSG_SWITCH here, so an already queued MSG_INIT_VIEW can still
        // refill the hidden trio after detaching.
        setTimer();
    }

    public void onStart() {
        isStart = true;
        setTimer();
    }

    public void onStop() {
        isStart = false;
        setTimer();
    }

    /**
     * Re-evaluates every condition on each call; removing MSG_SWITCH before sending keeps at most
     * one flip pending, so calling onStart twice does not double the rate. When inactive it
     * cancels the timer but leaves running animations playing.
     */
    private void setTimer() {
        if (isAttach && isStart) {
            try {
                // Starts the Lottie animations on the trio currently on screen; startPlay skips
                // cells that are already animating.
                if (isShowOneView.get()) {
                    one1.startPlay();
                    one2.startPlay();
                    one3.startPlay();
                } else {
                    two1.startPlay();
                    two2.startPlay();
                    two3.startPlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isAttach && isStart && isCanSwitch.get()) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_SWITCH);
                mHandler.sendEmptyMessageDelayed(MSG_SWITCH, DELAYED_TIME);
            }
        } else {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_SWITCH);
            }
        }
    }

    /**
     * Chooses one of three paths: a first list fills both trios at once, a later list of exactly
     * three replaces everything at once, and a later longer list waits in mCacheList until the
     * rotation wraps.
     */
    public void setData(List<PartyAnchorRecommendListBean> list) {
        // 只有列表不少于3条时才会展示
        if (list == null || list.size() < 3) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Example: a first call with five beans, one* on screen and mCount 0 gives the visible
        // trio beans 0, 1, 2 (mCount 3), and the hidden trio beans 3, 4, 0 (mCount 1).
        if (mList.size() == 0) {
            mList.addAll(list);
            initWillShowPage(isShowOneView.get());
            initNextPage();
            one1.postInvalidate();
            one1.startPlay();
            one2.startPlay();
            one3.startPlay();
        } else if (list.size() == 3) {
            // A list of exactly three items cannot switch, so it replaces both pages at once.
            mList.clear();
            mList.addAll(list);
            mCacheList = null;
            isNeedUpdateList.set(false);
            mCount.set(0);
            initWillShowPage(isShowOneView.get());
            initNextPage();
        } else {
           // 如果已添加过一次数据，那就先将新传递的数据放在cacheList里面
            // 当开始从第一个位置展示的时候，将mList指向cacheList，也就是展示最新的列表，这样用户就不会感觉内容被丢掉
            mCacheList = new ArrayList<>();
            // A later call before the wrap replaces the waiting list, so only the newest one is
            // ever swapped in.
            mCacheList.addAll(list);
            isNeedUpdateList.set(true);
        }
        // Switching is allowed if either list has more than three entries: with mList at three and
        // a cache of six, the timer runs so the rotation can reach a wrap and swap the cache in.
        if (mList == null || mList.size() <= 3) {
            if (mCacheList == null || mCacheList.size() <= 3) {
                isCanSwitch.set(false);
            } else {
                isCanSwitch.set(true);
            }
        } else {
            isCanSwitch.set(true);
        }
        // Starts or cancels the timer and the visible trio's animations under the new flag.
        setTimer();
    }

    /**
     * Fills the trio chosen by isShowOne with three entries starting at mCount, wrapping to index
     * 0 past the end, then advances mCount; it assumes mList holds at least three entries.
     */
    private void initWillShowPage(boolean isShowOne) {
        if (mList == null) {
            return;
        }
        if (isShowOne) {
            // 刚开始是显示one，那么就使用one对应的view来拿数据
            if (mCount.get() >= mList.size()) {
                // 已展示到末尾，从头开始取索引0,1,2
                changeList();
                // changeList runs before reading, so a swapped-in list is shown from its start,
                // here with mCount reset to 0 giving entries 0, 1, 2.
                PartyAnchorRecommendListBean item = mList.get(0);
                // A null bean is skipped, so that cell keeps whatever it showed before.
                if (item != null) {
                    one1.setData(item.getAvatar(), item.getNickname(), item.getJump_data());
                }
                PartyAnchorRecommendListBean item1 = mList.get(1);
                if (item1 != null) {
                    one2.setData(item1.getAvatar(), item1.getNickname(), item1.getJump_data());
                }
                PartyAnchorRecommendListBean item2 = mList.get(2);
                if (item2 != null) {
                    one3.setData(item2.getAvatar(), item2.getNickname(), item2.getJump_data());
                }
                mCount.set(3);
            } else if (mCount.get() == mList.size() -1) {
                // 当前展示的是最后一个
                PartyAnchorRecommendListBean item = mList.get(mCount.get());
                if (item != null) {
                    one1.setData(item.getAvatar(), item.getNickname(), item.getJump_data());
                }
                PartyAnchorRecommendListBean item1 = mList.get(0);
                if (item1 != null) {
                    one2.setData(item1.getAvatar(), item1.getNickname(), item1.getJump_data());
                }
                PartyAnchorRecommendListBean item2 = mList.get(1);
                if (item2 != null) {
                    one3.setData(item2.getAvatar(), item2.getNickname(), item2.getJump_data());
                }
                // Example with seven entries and mCount 6: the trio shows 6, 0, 1 and the next
                // fill starts at 2; changeList runs after filling, so if it swaps lists this trio
                // keeps the old entries and mCount becomes 0.
                mCount.set(2);
                changeList();
            } else if (mCount.get() >= mList.size() - 2) {
                // 展示的是倒数2,1索引的数据
                PartyAnchorRecommendListBean item = mList.get(mCount.get());
                if (item != null) {
                    one1.setData(item.getAvatar(), item.getNickname(), item.getJump_data());
                }
                PartyAnchorRecommendListBean item1 = mList.get(mCount.get() + 1);
                if (item1 != null) {
                    one2.setData(item1.getAvatar(), item1.getNickname(), item1.getJump_data());
                }
                PartyAnchorRecommendListBean item2 = mList.get(0);
                if (item2 != null) {
                    one3.setData(item2.getAvatar(), item2.getNickname(), item2.getJump_data());
                }
                // Reached only when mCount equals size minus 2: with five entries and mCount 3 the
                // trio shows 3, 4, 0 and the next fill starts at 1.
                mCount.set(1);
                changeList();
            } else {
                // Three consecutive entries fit before the end: with seven entries and mCount 0
                // the trio shows 0, 1, 2 and mCount becomes 3.
                PartyAnchorRecommendListBean item = mList.get(mCount.get());
                if (item != null) {
                    one1.setData(item.getAvatar(), item.getNickname(), item.getJump_data());
                }
                PartyAnchorRecommendListBean item1 = mList.get(mCount.get() + 1);
                if (item1 != null) {
                    one2.setData(item1.getAvatar(), item1.getNickname(), item1.getJump_data());
                }
                PartyAnchorRecommendListBean item2 = mList.get(mCount.get() + 2);
                if (item2 != null) {
                    one3.setData(item2.getAvatar(), item2.getNickname(), item2.getJump_data());
                }
                mCount.set(mCount.get() + 3);
            }
        } else {
            // 刚开始是显示two，那么就使用two对应的view来拿数据
            if (mCount.get() >= mList.size()) {
                // 已展示到末尾，从头开始取索引0,1,2
                changeList();
                // Same four cases as the one* branch, applied to the two* cells.
                PartyAnchorRecommendListBean item = mList.get(0);
                if (item != null) {
                    two1.setData(item.getAvatar(), item.getNickname(), item.getJump_data());
                }
                PartyAnchorRecommendListBean item1 = mList.get(1);
                if (item1 != null) {
                    two2.setData(item1.getAvatar(), item1.getNickname(), item1.getJump_data());
                }
                PartyAnchorRecommendListBean item2 = mList.get(2);
                if (item2 != null) {
                    two3.setData(item2.getAvatar(), item2.getNickname(), item2.getJump_data());
                }
                mCount.set(3);
            } else if (mCount.get() == mList.size() -1) {
                // 当前展示的是最后一个
                PartyAnchorRecommendListBean item = mList.get(mCount.get());
                if (item != null) {
                    two1.setData(item.getAvatar(), item.getNickname(), item.getJump_data());
                }
                PartyAnchorRecommendListBean item1 = mList.get(0);
                if (item1 != null) {
                    two2.setData(item1.getAvatar(), item1.getNickname(), item1.getJump_data());
                }
                PartyAnchorRecommendListBean item2 = mList.get(1);
                if (item2 != null) {
                    two3.setData(item2.getAvatar(), item2.getNickname(), item2.getJump_data());
                }
                mCount.set(2);
                changeList();
            } else if (mCount.get() >= mList.size() - 2) {
                // 展示的是倒数2,1索引的数据
                PartyAnchorRecommendListBean item = mList.get(mCount.get());
                if (item != null) {
                    two1.setData(item.getAvatar(), item.getNickname(), item.getJump_data());
                }
                PartyAnchorRecommendListBean item1 = mList.get(mCount.get() + 1);
                if (item1 != null) {
                    two2.setData(item1.getAvatar(), item1.getNickname(), item1.getJump_data());
                }
                PartyAnchorRecommendListBean item2 = mList.get(0);
                if (item2 != null) {
                    two3.setData(item2.getAvatar(), item2.getNickname(), item2.getJump_data());
                }
                mCount.set(1);
                changeList();
            } else {
                PartyAnchorRecommendListBean item = mList.get(mCount.get());
                if (item != null) {
                    two1.setData(item.getAvatar(), item.getNickname(), item.getJump_data());
                }
                PartyAnchorRecommendListBean item1 = mList.get(mCount.get() + 1);
                if (item1 != null) {
                    two2.setData(item1.getAvatar(), item1.getNickname(), item1.getJump_data());
                }
                PartyAnchorRecommendListBean item2 = mList.get(mCount.get() + 2);
                if (item2 != null) {
                    two3.setData(item2.getAvatar(), item2.getNickname(), item2.getJump_data());
                }
                mCount.set(mCount.get() + 3);
            }
        }
    }

    /**
     * Acts only when a newer list is waiting with more than three entries: the old list is
     * cleared, mList then refers to the cached list itself, the cache slot is emptied and mCount
     * is reset to 0 so the next fill starts at the new list's head.
     */
    private void changeList() {
        if (isNeedUpdateList.get()) {
            if (mCacheList != null && mCacheList.size() > 3) {
                mList.clear();
                mList = mCacheList;
                mCacheList = null;
                mCount.set(0);
                isNeedUpdateList.set(false);
                if (mList != null && mList.size() > 3) {
                    isCanSwitch.set(true);
                } else {
                    isCanSwitch.set(false);
                }
            }
        }
    }

    /**
     * The flag flips before showNext, so the incoming trio's animations start as it arrives and
     * the outgoing trio's animations stop.
     */
    private void showNextPage() {
        if (isShowOneView.get()) {
            isShowOneView.set(false);
            two1.startPlay();
            two2.startPlay();
            two3.startPlay();
            one1.stopPlay();
            one2.stopPlay();
            one3.stopPlay();
        } else {
            isShowOneView.set(true);
            one1.startPlay();
            one2.startPlay();
            one3.startPlay();
            two1.stopPlay();
            two2.stopPlay();
            two3.stopPlay();
        }
        mViewSwitcher.showNext();
        // Queues the next MSG_SWITCH 3000 ms ahead, or cancels it if the view is no longer active
        // or switching was disabled by a list swap.
        setTimer();
        if (mHandler != null) {
            // initNextPage reads the flipped flag, so it refills the trio that just left the
            // screen, 1000 ms after the flip and about 2000 ms before the next one.
            mHandler.sendEmptyMessageDelayed(MSG_INIT_VIEW, 1000);  // 延迟1秒初始化下一页
        }
    }

    private void initNextPage() {
        initWillShowPage(!isShowOneView.get());
    }

    /**
     * Other message codes fall through and are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SWITCH:
                showNextPage();
                break;
            case MSG_INIT_VIEW:
                initNextPage();
                break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the applog tracker first, even for cells that carry no jump
        // data or when no listener is set.
        Tracker.onClick(v);
        // Cells whose tag is null or not CommonJumpData, such as cells setData has not filled yet,
        // are ignored.
        if (v != null && v instanceof RecommendItemView && v.getTag() != null && v.getTag() instanceof CommonJumpData) {
            CommonJumpData data = (CommonJumpData) v.getTag();
            if (mRecommendClickListener != null) {
                mRecommendClickListener.onClickItem(data);
            }
        }
    }

    /**
     * Passing null removes the listener; clicks are then only tracked.
     */
    public void setRecommendClickListener(RecommendClickListener listener) {
        this.mRecommendClickListener = listener;
    }

    /**
     * Receives the jump data that RecommendItemView.setData stored on the clicked cell.
     */
    public interface RecommendClickListener {
        public void onClickItem(CommonJumpData data);
    }
}
