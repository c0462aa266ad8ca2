/*
 * Binds one chat-panel message row: the level and design card, guard, noble and VIP badges,
 * avatar, nickname, message text with @-mention colouring and trailing taillight images, and a
 * bubble background picked by message style. onCreate must run first to look up the views;
 * onSetValues then calls setMsgContent, setUserIcon, setUserName and setMsgBubble in that order.
 * The text colour and the bubble both depend on whether AppResLocalMgr returns a local bubble path
 * for the same msgStyle. Clicking the avatar or the nickname posts the author to the default event
 * bus.
 */
package com.bralefen.views.chatpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.views.gradual.NoAlphaItemAnimator;

public class ChatPanelRecycleView extends RecyclerView {
    public boolean isPauseScroll = false;
    private LinearLayoutManager linearLayoutManager;

    private IChatPanelRecycleView mListener;

    public ChatPanelRecycleView(Context context) {
        this(context, null);
    }

    public ChatPanelRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPanelRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short list anchored at the bottom, as a chat list needs.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(linearLayoutManager);
        setItemAnimator(new NoAlphaItemAnimator());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event and needs a non-null adapter. With an empty adapter
                // both sides are -1 (no visible position, and count 0 minus 1), so the list counts
                // as at the end.
                if (linearLayoutManager.findLastVisibleItemPosition() != getAdapter().getItemCount() - 1) {
                    isPauseScroll = true;
                    if (mListener != null) {
                        mListener.onScrollToEnd(false);
                    }
                } else {
                    isPauseScroll = false;
                    if (mListener != null) {
                        mListener.onScrollToEnd(true);
                    }
                }
                // Returning false leaves the event unconsumed, so normal scrolling still happens
                // after the flag update.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asked on every event, so a scrolling parent cannot take the gesture away from this list.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public void reset() {
        Log.i("ChatPanelRecycleView", "reset");
        isPauseScroll = false;
    }

    /**
     * 滚动到底部
     */
    public void scrollToLastPosition() {
        try {
            if (linearLayoutManager != null) {
                // Any exception here, such as a null adapter, is caught and printed instead of
                // thrown.
                linearLayoutManager.scrollToPositionWithOffset(getAdapter().getItemCount() - 1, 0);
            }
            // Cleared even if the layout manager is null, which resumes auto-follow.
            isPauseScroll = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollToTarget(int position, int offset) {
        // The logged value is the last index, one less than the real item count.
        Log.i("ChatPanelRecycleView", "scrollToTarget--->position=" + position
                + ",getItemCount=" + (getAdapter().getItemCount() - 1));
        linearLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    public void setIChatPanelRecycleView(IChatPanelRecycleView l) {
        this.mListener = l;
    }

    public interface IChatPanelRecycleView {
        void onScrollToEnd(boolean isEnd);
    }
}
