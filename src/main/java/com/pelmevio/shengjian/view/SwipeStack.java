/*
 * Shows up to three adapter views stacked in this ViewGroup, adding each new card at child index 0
 * so the last child is always the top card, and only that card is attached to SwipeHelper.
 * fillStack takes views from the adapter in order, tracked by nextAdapterIndex. When SwipeHelper
 * reports a finished swipe through notifySwipedLeft or notifySwipedRight, removeTopView drops the
 * top card, advances swipedCount and refills from below. Each layout pass centres the cards,
 * shrinks and lowers the cards beneath by depth, then updateTopView hands a changed top card to
 * SwipeHelper and to topViewLifecycle.
 */
package com.pelmevio.shengjian.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.pelmevio.shengjian.manager.SwipeHelper;

/**
 * 声鉴卡片堆：按适配器顺序叠放卡片，只有顶部卡片可拖动；SwipeHelper 负责拖动与飞出动画，
 * 飞出结束后由 notifySwipedLeft/Right 移除顶部卡片并补上下一张。
 */
public class SwipeStack extends ViewGroup {

    /** 同时叠放的卡片数 */
    private static final int STACK_SIZE = 3;
    /** 下层卡片相对上一层的下移距离（dp） */
    private static final int STACK_SPACING_DP = 8;
    /** 下层卡片相对上一层的缩小比例 */
    private static final float STACK_SCALE_STEP = 0.05f;

    /**
     * Observed through dataObserver while set; setAdapter unregisters the old adapter before
     * swapping.
     */
    private Adapter adapter;
    /**
     * Created once per view; detached before every change of top card and attached only to the
     * current top.
     */
    private final SwipeHelper swipeHelper;
    private SwipeStackListener stackListener;
    private SwipeProgressListener progressListener;
    private SwipeTopViewLifecycle topViewLifecycle;

    /** 已滑走的卡片数，也就是顶部卡片在适配器中的位置 */
    private int swipedCount;
    /** 下一张要加入卡片堆的适配器位置 */
    private int nextAdapterIndex;
    /**
     * Both flags must be true for isSwipeEnabled; onPause clears active, and setActive(true)
     * restores it.
     */
    private boolean swipeEnabled = true;
    private boolean active = true;
    /** 0: 左右都可滑走；1: 不可右滑走；2: 不可左滑走 */
    private int mode;
    /**
     * The child last attached to SwipeHelper, or null after a reset or removal so that the next
     * updateTopView treats the new last child as a change.
     */
    private View topView;

    /**
     * onChanged only appends cards after nextAdapterIndex and leaves the views already stacked as
     * they are; onInvalidated rebuilds the whole stack from position 0.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // With 5 items and 2 cards already taken (nextAdapterIndex 2), this adds position 2
            // below the current cards; earlier cards are not rebound.
            fillStack();
        }

        @Override
        public void onInvalidated() {
            resetStack();
        }
    };

    public SwipeStack(Context context) {
        this(context, null);
    }

    public SwipeStack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeStack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeHelper = new SwipeHelper(this);
        // Lower cards are pushed down with translationY and the top card can be moved off its
        // laid-out spot, so clipping is turned off to keep them from being cut at the bounds or
        // the padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public interface SwipeStackListener {
        void onDragStarted();

        void onViewSwipedLeft(int position);

        void onViewSwipedRight(int position);

        void onStackEmpty();

        void onDragCancelled();

        void onDragFinished();
    }

    public interface SwipeProgressListener {
        void onSwipeReset(int position);

        void onSwipeProgress(int position, float progress);

        void onSwipeCompleted(int position);
    }

    public interface SwipeTopViewLifecycle {
        void onTopViewChanged(View view, int position);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Runs even when the same adapter is set again; with a null adapter the stack is emptied
        // and fillStack adds nothing.
        resetStack();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setStackListener(SwipeStackListener stackListener) {
        this.stackListener = stackListener;
    }

    public void setProgressListener(SwipeProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setTopViewLifecycle(SwipeTopViewLifecycle topViewLifecycle) {
        this.topViewLifecycle = topViewLifecycle;
    }

    public int getSwipedCount() {
        return swipedCount;
    }

    public int getMode() {
        return mode;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * 页面不在前台（inactive）时不可滑走
     */
    public boolean isSwipeEnabled() {
        return swipeEnabled && active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * 页面暂停：顶部卡片立即回位，停止响应滑动直到 setActive(true)
     */
    public void onPause() {
        active = false;
        swipeHelper.resetImmediately();
    }

    public void swipeTopViewToLeft() {
        // No card means SwipeHelper has no view attached, so the call is skipped.
        if (getChildCount() == 0) return;
        swipeHelper.swipeLeft();
    }

    public void swipeTopViewToRight() {
        if (getChildCount() == 0) return;
        swipeHelper.swipeRight();
    }

    private void resetStack() {
        // Detaching first keeps the helper from holding a card that is about to be removed;
        // removeAllViewsInLayout avoids a separate layout request, since fillStack requests one at
        // the end.
        swipeHelper.detachView();
        removeAllViewsInLayout();
        topView = null;
        swipedCount = 0;
        nextAdapterIndex = 0;
        fillStack();
    }

    /**
     * 卡片不足 STACK_SIZE 张且适配器还有数据时，在最底层补卡片
     */
    private void fillStack() {
        if (adapter == null) return;
        // Stops at three cards or at the adapter's end. With 5 items, after three swipes
        // nextAdapterIndex is already 5, so the stack shrinks to 2, then 1, then 0.
        while (getChildCount() < STACK_SIZE && nextAdapterIndex < adapter.getCount()) {
            // convertView is always null, so every position gets a new view; views are not
            // recycled.
            View child = adapter.getView(nextAdapterIndex, null, this);
            nextAdapterIndex++;
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // 新卡片在最底层（index 0），顶部卡片总是最后一个子 View
            addViewInLayout(child, 0, params, true);
        }
        // Requested even when nothing was added, which is how a removal or reset also gets laid
        // out again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are taken as given whatever the spec mode. Children get AT_MOST the space
        // inside the padding, clamped at 0; width 1080 with 32 px padding on each side gives
        // AT_MOST 1016.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // 8 dp in pixels, truncated; at density 3.0 this is 24 px.
        int spacing = (int) (STACK_SPACING_DP * getResources().getDisplayMetrics().density);
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // All cards share the same frame, centred horizontally at the top padding; depth shows
            // only through scale and translation.
            int left = getPaddingLeft() + (availableWidth - childWidth) / 2;
            int top = getPaddingTop();
            child.layout(left, top, left + childWidth, top + childHeight);
            // depth 0 是顶部卡片
            int depth = count - 1 - i;
            // Skipped only for the attached top card, so a relayout during a drag does not
            // overwrite its transform. At depth 2 a card gets scale 0.9 and translationY 48 px at
            // density 3.0; a freshly promoted top at depth 0 gets scale 1 and no offset.
            if (child != topView || depth != 0) {
                float scale = 1f - depth * STACK_SCALE_STEP;
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setTranslationY(depth * spacing);
            }
        }
        // Runs after the children are placed, so getX and getY of the new top card reflect its
        // final position.
        updateTopView();
    }

    private void updateTopView() {
        int count = getChildCount();
        View newTop = count > 0 ? getChildAt(count - 1) : null;
        // An unchanged top card is neither re-attached nor reported again on later layout passes.
        if (newTop == topView) return;
        swipeHelper.detachView();
        topView = newTop;
        if (newTop != null) {
            // Clears any scale or offset left over from its time as a lower card before attaching,
            // so getX and getY passed to the helper are the plain laid-out position.
            newTop.setScaleX(1f);
            newTop.setScaleY(1f);
            newTop.setTranslationY(0f);
            newTop.setRotation(0f);
            newTop.setAlpha(1f);
            swipeHelper.attachView(newTop, newTop.getX(), newTop.getY());
            if (topViewLifecycle != null) {
                // swipedCount is the adapter position of this card, because cards are added in
                // adapter order from position 0 after a reset.
                topViewLifecycle.onTopViewChanged(newTop, swipedCount);
            }
        }
    }

    /**
     * Removes the top card, then fillStack adds the next adapter view beneath; onStackEmpty fires
     * only when that refill leaves no card at all.
     */
    private void removeTopView() {
        int count = getChildCount();
        if (count == 0) return;
        View top = getChildAt(count - 1);
        swipeHelper.detachView();
        topView = null;
        removeView(top);
        swipedCount++;
        fillStack();
        if (getChildCount() == 0 && stackListener != null) {
            stackListener.onStackEmpty();
        }
    }

    public void notifySwipedLeft() {
        // 回调先于移除，回调里取到的顶部卡片仍是被滑走的这张
        if (stackListener != null) {
            // swipedCount has not been incremented yet, so this is the swiped card's adapter
            // position.
            stackListener.onViewSwipedLeft(swipedCount);
        }
        removeTopView();
    }

    public void notifySwipedRight() {
        // 回调先于移除，回调里取到的顶部卡片仍是被滑走的这张
        if (stackListener != null) {
            stackListener.onViewSwipedRight(swipedCount);
        }
        removeTopView();
    }

    /**
     * The three progress callbacks pass swipedCount so the listener knows which card the progress
     * belongs to; the drag callbacks below carry no position.
     */
    public void notifyProgressSwiped() {
        if (progressListener != null) {
            progressListener.onSwipeCompleted(swipedCount);
        }
    }

    public void notifyProgressReset() {
        if (progressListener != null) {
            progressListener.onSwipeReset(swipedCount);
        }
    }

    public void notifyProgressChanged(float progress) {
        if (progressListener != null) {
            progressListener.onSwipeProgress(swipedCount, progress);
        }
    }

    public void notifyDragStarted() {
        if (stackListener != null) {
            stackListener.onDragStarted();
        }
    }

    public void notifyDragCancelled() {
        if (stackListener != null) {
            stackListener.onDragCancelled();
        }
    }

    public void notifyDragFinished() {
        if (stackListener != null) {
            stackListener.onDragFinished();
        }
    }
}
