package com.bralefen.views.refresh;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Once scrolling comes to rest, reports the last visible adapter position; the subclass decides
 * whether that position (usually the footer) should load the next page.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int lastVisibleItemPosition;
    private int[] lastPositions;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0
                && newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollTriggerEvent(lastVisibleItemPosition);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            if (lastPositions == null || lastPositions.length != sglm.getSpanCount()) {
                lastPositions = new int[sglm.getSpanCount()];
            }
            sglm.findLastVisibleItemPositions(lastPositions);
            int max = lastPositions[0];
            for (int value : lastPositions) {
                max = Math.max(max, value);
            }
            lastVisibleItemPosition = max;
        }
    }

    public abstract void onScrollTriggerEvent(int lastVisibleItemPosition);
}
